package com.lorderen.kilolocation.utils;

import android.content.Context;

/**
 * Input rules of the login and register screens. Each check that refuses shows why in a toast.
 */
public class InputCheckUtils {

	public static boolean checkPhoneNum(Context context, String phone) {
		if (phone == null || phone.length() == 0) {
			Util.showToast(context, "请输入手机号");
			return false;
		}
		// matches() needs the whole string: 11 digits, the first a 1, with no spaces or prefix.
		if (!phone.matches("1\\d{10}")) {
			Util.showToast(context, "请输入正确的11位手机号");
			return false;
		}
		return true;
	}

	public static boolean checkPwd(Context context, String pwd) {
		if (pwd == null || pwd.length() == 0) {
			Util.showToast(context, "请输入密码");
			return false;
		}
		// Counts chars, 6 to 16 inclusive; which chars is not checked.
		if (pwd.length() < 6 || pwd.length() > 16) {
			Util.showToast(context, "密码长度为6-16位");
			return false;
		}
		return true;
	}

	/**
	 * The password typed again must be the same as the first.
	 */
	public static boolean checkPwdIsSimple(Context context, String pwd, String pwd0) {
		if (pwd0 == null || pwd0.length() == 0) {
			Util.showToast(context, "请再次输入密码");
			return false;
		}
		// Called on pwd0, which is non-null here, so a null pwd simply fails.
		if (!pwd0.equals(pwd)) {
			Util.showToast(context, "两次输入的密码不一致");
			return false;
		}
		return true;
	}
}
