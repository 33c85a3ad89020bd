/*
 * Gathers app-wide constants: broadcast action strings, activity request codes, fallback values
 * and two mutable static fields that serve as shared state across the process.
 */
package com.lorderen.kilolocation.properties;

/**
 * App常量类
 */
public class Constant {

    /**
     * Not final, so any code can reassign it at runtime, and every later reader sees the new
     * value.
     */
    public static String LOOK_INTRDOUCE_VERSION = "LOOK_INTRDOUCE";

    public static final String ACTION_TOKEN_OLD = "app.tokenold.action";//token失效广播

    public static final String ACTION_MSG_COUNT_REFRESH = "app.msg.action";//消息数量更新广播

    public static final String ACTION_FORCE_OFFLINE = "app.forceoffline.action";//下线广播

    public static final String ACTION_CHANGE_FRAG = "main.change.frg.action";//切换fragment广播

    public static final String ACTION_CHANGE_FRAG_GET_DATA = "main.change.frg.get.data.action";//切换fragment并且请求数据

    public static final String ACTION_NEW_VERSION = "apk.update.action";//最新广播

    /**
     * Matches the Android system connectivity action, so a receiver registered for it gets the
     * platform's network change broadcasts.
     */
    public static final String ACTION_NETWORK_CHANGE = "android.net.conn.CONNECTIVITY_CHANGE";//网络变化广播

    public static final String ACTION_PUSH_DATA = "fm.data.push.action";//处理接收到的ApI数据

    public static final String ACTION_REFRESH_ACTION = "main.refresh.action";//刷新activity广播

    public static final String ACTION_REFRESH_FRIENDLIST_ACTION = "main.refresh.friendlist.action";//刷新好友列表广播

    public static final String ACTION_BAIDU_LOCATION_CHANGE = "main.loaction.change";//定位信息变化

    public static final String CHARSER_ENCODING = "UTF-8";//字符集编码

    /**
     * The three request codes 0, 1 and 2 must stay distinct so a returning result can be matched
     * to the image, camera or result flow.
     */
    public static final int CAMERA_REQUEST_CODE = 1;//相机请求码
    public static final int RESULT_REQUEST_CODE = 2;//结果请求码
    public static final int IMAGE_REQUEST_CODE = 0;//图片请求码

    public static final String EMPTY_STRING = "";//空字符

    public static final int ZERO_INT = 0;//0
    public static final int NEGATIVE_ONE = -1;//-1
    public static final int ADAPTER_REFRESH = 666;//刷新adapter标识

    /**
     * The four-letter text null, distinct from a null reference, for comparing against strings
     * that contain it.
     */
    public static final String NULL_STRING = "null";//null字符

    public static final boolean DEFAULT_BOOL = false;//false

    /**
     * Mutable statics shared by every class in the process; both start at their initial values
     * here and change only when some code assigns them.
     */
    public static boolean ISITEMSCROLL = false;

    public static Integer PAGENUMHOW = 0;//分页数量


}
