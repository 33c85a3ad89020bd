/*
 * Thin wrappers over fastjson's JSON: they parse a string into one object or a list of a class,
 * and write any object as JSON.
 */
package com.lorderen.kilolocation.utils;

import com.alibaba.fastjson.JSON;

import java.util.List;

public class JsonUtil {

	public static <T> T classFromJson(String json, Class<T> clazz) {
		return JSON.parseObject(json, clazz);
	}

	public static String toJson(Object object) {
		return JSON.toJSONString(object);
	}

	public static <T> List<T> parseArray(String json, Class<T> clazz) {
		return JSON.parseArray(json, clazz);
	}
}
