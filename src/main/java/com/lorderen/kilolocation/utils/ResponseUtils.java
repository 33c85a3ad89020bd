/*
 * Holds server result codes and a check that a response's result equals "success"; comparing from
 * the constant makes a null result false, but msg itself must be non-null.
 */
package com.lorderen.kilolocation.utils;

import android.content.Context;

import com.lorderen.kilolocation.entity.MessageBean;

public class ResponseUtils {

	//请求服务器成功
	public static final String success = "success";
	//请求服务器出错
	public static final String error = "error";
	//请求服务器超时
	public static final String tiemOut = "tiemOut";
	
	public static final String Refresh = "Refresh";
	
	public static boolean isRequestOk(MessageBean msg, Context ctx) {
		if (success.equals(msg.getResult())){
			return true;
		} else {
			return false;
		}
			
	}
}
