/*
 * Writes each uncaught exception to a log file in the cache directory and emails the saved logs on
 * a later start. init makes this the default handler, keeping the previous one, and starts
 * UploadLogThread. A crash passes through handleException and writeLog, which overwrite the
 * device's log file and record its path in the "Log" preferences under its file name. On the next
 * init the thread walks those entries, mails each file that still exists, and removes the entry
 * and file once sent. Both writeLog and the deletion step lock this handler, which keeps them from
 * running over one another.
 */
package com.lorderen.kilolocation.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.util.Log;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.SimpleDateFormat;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;

import javax.mail.Authenticator;
import javax.mail.Message;
import javax.mail.PasswordAuthentication;
import javax.mail.Session;
import javax.mail.Transport;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeMessage;

public class CrashHandler implements java.lang.Thread.UncaughtExceptionHandler {

	/**
	 * Default handler that was in place before init; every crash is handed on to it once the log
	 * has been written.
	 */
	private java.lang.Thread.UncaughtExceptionHandler uncaughtExceptionHandler;
	private Context context;

	public void init(Context context) {
		this.context = context;
		uncaughtExceptionHandler = Thread.getDefaultUncaughtExceptionHandler();
		Thread.setDefaultUncaughtExceptionHandler(this);
		// A new upload thread starts on every init, so a log written during a crash is sent on the
		// following start, not while the process is failing.
		UploadLogThread uploadLog = new UploadLogThread(context);
		uploadLog.setName("UploadLogThread");
		uploadLog.start();
	}

	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
		// The log is written before handing on, because the earlier handler may end the process.
		handleException(ex);
		uncaughtExceptionHandler.uncaughtException(thread, ex);
	}

	public class UploadLogThread extends Thread {
		private Context context;
		private SharedPreferences sharedPreferences;

		public UploadLogThread(Context context) {
			super();
			this.context = context;
		}

		@Override
		public void run() {
			Log.d("UploadLogThread", "is start");
			UploadLog();
			Log.d("UploadLogThread", "is stop");
			super.run();
		}

		private void UploadLog() {
			// Entries map a log file name to the file's absolute path, as writeLog stores them.
			sharedPreferences = context.getSharedPreferences("Log", Context.MODE_PRIVATE);
			Map<String, ?> hashMap = sharedPreferences.getAll();
			Iterator iterator = hashMap.entrySet().iterator();
			while (iterator.hasNext()) {
				// The cast holds because writeLog only ever puts String values into this
				// preferences file.
				Map.Entry<String, String> entry = (Map.Entry<String, String>) iterator.next();
				String key = entry.getKey();
				String value = entry.getValue();
				final File file = new File(value);
				if (file.exists()) {
					// When Tools.getNetworkType returns -1, nothing is sent and the file and its
					// entry both stay for a later start.
					if (Tools.getNetworkType(context) != -1) {
						Log.d("UploadLogThread", key + "日志文件开始上传");
						try {
							// Taken before the send so the check after it can tell whether a crash
							// rewrote the file in the meantime.
							long modified = file.lastModified();
							//创建邮件配置  
							final Properties properties = new Properties();
							properties.setProperty("mail.store.protocol", "smtp");// 协议  
							properties.setProperty("mail.smtp.host", "smtp.163.com");// 主机  
							properties.setProperty("mail.smtp.port", "465");// 端口  
							// The mail goes over TLS to a server whose certificate names the host.
							properties.put("mail.smtp.ssl.enable", "true");
							properties.put("mail.smtp.ssl.checkserveridentity", "true");
							properties.put("mail.smtp.auth", "true");
							// The account is a setting of the running app, not part of its code.
							properties.put("mail.user", System.getProperty("kilolocation.mail.user", ""));
							properties.put("mail.password", System.getProperty("kilolocation.mail.password", ""));
							//创建验证器  
							Authenticator authenticator = new Authenticator() {
								@Override
								protected PasswordAuthentication getPasswordAuthentication() {
									String userName = properties.getProperty("mail.user");
									String password = properties.getProperty("mail.password");
									return new PasswordAuthentication(userName, password);
								}
							};

							Session mailSession = Session.getInstance(properties, authenticator);//创建会话   
							MimeMessage mimeMessage = new MimeMessage(mailSession);
							// Sender and recipient are both the configured account, so each log
							// lands in that account's own mailbox under the label "错误日志".
							InternetAddress from = new InternetAddress(properties.getProperty("mail.user"), "错误日志");
							mimeMessage.setFrom(from);
							InternetAddress to = new InternetAddress(properties.getProperty("mail.user"), "错误日志");
							mimeMessage.setRecipient(Message.RecipientType.TO, to);
							// The subject is the preferences key, which is the log file name built
							// from app label, version, manufacturer and model.
							mimeMessage.setSubject(key);

							StringBuilder sb = new StringBuilder();
							BufferedReader reader = new BufferedReader(new FileReader(file));
							String temp = "";
							// readLine strips line terminators, so the "\r\n" endings written by
							// writeLog arrive as "\n" in the mail body.
							while ((temp = reader.readLine()) != null) {
								sb.append(temp + "\n");
							}
							reader.close();
							mimeMessage.setContent(sb.toString(), "text/plain;charset=utf-8");

							Transport.send(mimeMessage);
							Log.d("UploadLogThread", key + "日志文件上传成功");
							// writeLog is synchronized on this same handler, so it cannot rewrite
							// the file between the timestamp check and the delete.
							synchronized (CrashHandler.this) {
								// A crash written during the send has replaced the file; it and its
								// entry stay for the next start.
								if (file.lastModified() == modified) {
									SharedPreferences.Editor editor = sharedPreferences.edit();
									editor.remove(key);
									editor.commit();
									file.delete();
								}
							}
						} catch (Exception e) {
							// Any read or send failure lands here and leaves both the file and its
							// entry in place for another try.
							e.printStackTrace();
							Log.d("UploadLogThread", key + "日志文件上传失败");
						}
					}
				} else {
					// The path no longer exists, so the entry is dropped and is not checked on
					// later starts.
					SharedPreferences.Editor editor = sharedPreferences.edit();
					editor.remove(key);
					editor.commit();
				}
			}
		}

	}

	private void handleException(Throwable ex) {
		// A null throwable writes no log, and uncaughtException still hands it on.
		if (ex == null) {
			return;
		}
		try {
			StringWriter sw = new StringWriter();
			PrintWriter pw = new PrintWriter(sw);
			ex.printStackTrace(pw);
			// Only breaks followed by a tab become CRLF, e.g. "E\n\tat a.b" turns into "E\r\n\tat
			// a.b", while a "Caused by" line keeps its plain "\n".
			String ErrorMsg = sw.toString().replaceAll("\n\t", "\r\n\t");
			pw.close();
			sw.close();
			writeLog(ErrorMsg);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	//生成本地日志文件
	private synchronized void writeLog(String ErrorMsg) {
		try {
			String Info = getInfo();
			ApplicationInfo packageInfo = context.getApplicationInfo();
			// The name is the app label, version name, manufacturer and model, each inside 【】, so
			// one version on one device always reuses the same file.
			String file_name = "【" + context.getString(packageInfo.labelRes) + "】" + "【" + getVersionName(context) + "】【" + Build.MANUFACTURER + "】【" + Build.MODEL + "】";
			File file = new File(context.getCacheDir(), file_name);
			// Either branch ends with the stream below creating or truncating the file, so only
			// the newest crash is kept.
			if (file.exists()) {
				file.delete();
			} else {
				file.createNewFile();
			}
			// The first line of the file is the crash time, down to milliseconds, in the device's
			// locale.
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss:SSS", Locale.getDefault());

			FileOutputStream fileOutputStream = new FileOutputStream(file);
			try {
				fileOutputStream.write(sdf.format(System.currentTimeMillis()).getBytes());
				fileOutputStream.write("\r\n".getBytes());
				fileOutputStream.write(Info.getBytes());
				fileOutputStream.write("\r\n".getBytes());
				fileOutputStream.write(ErrorMsg.getBytes());
			} finally {
				fileOutputStream.close();
			}

			// commit writes synchronously, so the entry is stored before the earlier handler is
			// called.
			SharedPreferences sp = context.getSharedPreferences("Log", Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = sp.edit();
			editor.putString(file_name, file.getAbsolutePath());
			editor.commit();
		} catch (IOException e) {
			e.printStackTrace();
		}

	}

	//获取手机信息
	private String getInfo() {
		// One labelled line per field, each ending "\r\n", plus a blank line that separates the
		// block from the stack trace.
		StringBuffer stringBuffer = new StringBuffer();
		stringBuffer.append("【品牌信息】：" + getBrandName());
		stringBuffer.append("\r\n");
		stringBuffer.append("【产品信息】：" + getProductName());
		stringBuffer.append("\r\n");
		stringBuffer.append("【设备信息】：" + getModelName());
		stringBuffer.append("\r\n");
		stringBuffer.append("【制造商信息】：" + getManufacturerName());
		stringBuffer.append("\r\n");
		stringBuffer.append("【操作系统版本号】：" + getOSVersionCode());
		stringBuffer.append("\r\n");
		stringBuffer.append("【操作系统版本名】：" + getOSVersionName());
		stringBuffer.append("\r\n");
		stringBuffer.append("【操作系统版本显示名】：" + getOSVersionDisplayName());
		stringBuffer.append("\r\n");
		stringBuffer.append("【App版本名】：" + getVersionName(context));
		stringBuffer.append("\r\n");
		stringBuffer.append("【App版本号】：" + getVersionCode(context));
		stringBuffer.append("\r\n");
		stringBuffer.append("【主机地址】：" + getHost());
		stringBuffer.append("\r\n");
		stringBuffer.append("\r\n");
		return stringBuffer.toString();
	}

	/**
	 * These getters return fields of android.os.Build unchanged.
	 */
	public static String getBrandName() {
		return Build.BRAND;
	}

	public static String getProductName() {
		return Build.PRODUCT;
	}

	public static String getModelName() {
		return Build.MODEL;
	}

	public static String getManufacturerName() {
		return Build.MANUFACTURER;
	}

	public static int getOSVersionCode() {
		return Build.VERSION.SDK_INT;
	}

	public static String getOSVersionName() {
		return Build.VERSION.RELEASE;
	}

	public static String getOSVersionDisplayName() {
		return Build.DISPLAY;
	}

	public static String getVersionName(Context context) {
		// 获取packagemanager的实例
		String s = "未知应用版本号";
		PackageManager packageManager = context.getPackageManager();
		PackageInfo packInfo;
		try {
			packInfo = packageManager.getPackageInfo(
					context.getPackageName(), 0);
			s = packInfo.versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return s;
	}

	public static int getVersionCode(Context context) {
		// 获取packagemanager的实例
		int i = -1;
		PackageManager packageManager = context.getPackageManager();
		PackageInfo packInfo;
		try {
			packInfo = packageManager.getPackageInfo(
					context.getPackageName(), 0);
			i = packInfo.versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return i;
	}

	public static String getHost() {
		return Build.HOST;
	}
}
