/*
 * Builds one POST request per server endpoint and queues it on the CallServer singleton, passing
 * along the caller's HttpListener and nowWhat code. Every endpoint except the URL lookup sits
 * under the base URL, which the kilolocation.service system property can replace when the class
 * loads. Most calls take the signed-in user's phone, and some also the id, from
 * SharedPreferencesConfig, so those keys must be stored before the calls are made. The two
 * trailing booleans given to CallServer are false, false for updateLocation and getFriendsList and
 * false, true for all the other calls.
 */
package com.lorderen.kilolocation.properties;

import android.content.Context;

import com.lorderen.kilolocation.httputils.CallServer;
import com.lorderen.kilolocation.httputils.HttpListener;
import com.lorderen.kilolocation.utils.SharedPreferencesConfig;
import com.yolanda.nohttp.NoHttp;
import com.yolanda.nohttp.RequestMethod;
import com.yolanda.nohttp.rest.Request;

import org.json.JSONObject;

/**
 * App路径
 */

public class Url {

    /**
     * Fixed error text kept here for callers to show when a request fails.
     */
    public static final String URL_ERROR = "服务器请求失败";

    // Settings: the system properties kilolocation.service and kilolocation.url.service point the
    // app at other servers; the literals are the defaults.
    public static final String URL = System.getProperty("kilolocation.service", "http://203.0.113.10:8080/FriendsLocationService/");

    /**
     * Reads kilolocation.url.service on every call, unlike URL, which is read once; changing the
     * property later therefore affects this request only. No parameters are sent.
     */
    public static void getCompanyUrl(HttpListener httpListener,Context context,int nowWhat){
        Request<JSONObject> request = NoHttp.createJsonObjectRequest(System.getProperty("kilolocation.url.service", "http://203.0.113.20:8080/url/app_select_url.htm"), RequestMethod.POST);
        CallServer.getRequestInstance().add(context, nowWhat, request, httpListener, false, true);
    }

    /**
     * Takes the phone as an argument instead of reading it from SharedPreferencesConfig, so it
     * works before any phone is stored.
     */
    public static void isReg(String phone,HttpListener httpListener,Context context,int nowWhat){
        Request<JSONObject> request = NoHttp.createJsonObjectRequest(URL + "isReg.htm", RequestMethod.POST);
        request.add("phone",phone);
        CallServer.getRequestInstance().add(context, nowWhat, request, httpListener, false, true);

    }

    /**
     * Posts the same two parameters as login, but to reg.htm.
     */
    public static void reg(String phone,String password,HttpListener httpListener,Context context,int nowWhat){
        Request<JSONObject> request = NoHttp.createJsonObjectRequest(URL + "reg.htm", RequestMethod.POST);
        request.add("phone",phone);
        request.add("password",password);
        CallServer.getRequestInstance().add(context, nowWhat, request, httpListener, false, true);

    }

    /**
     * Phone and password come from the caller; this method does not store them, so the later calls
     * that read phone and id from preferences rely on some other code saving those keys.
     */
    public static void login(String phone,String password,HttpListener httpListener,Context context,int nowWhat){
        Request<JSONObject> request = NoHttp.createJsonObjectRequest(URL + "login.htm", RequestMethod.POST);
        request.add("phone",phone);
        request.add("password",password);
        CallServer.getRequestInstance().add(context, nowWhat, request, httpListener, false, true);

    }

    /**
     * Location text and coordinates arrive as strings and are sent unchanged; id and phone are
     * read from stored preferences, for example getStringConfig(context,"id").
     */
    public static void updateLocation(String location,String lng,String lat,HttpListener httpListener,Context context,int nowWhat){
        Request<JSONObject> request = NoHttp.createJsonObjectRequest(URL + "updateLocation.htm", RequestMethod.POST);
        request.add("id", SharedPreferencesConfig.getStringConfig(context,"id"));
        request.add("phone",SharedPreferencesConfig.getStringConfig(context,"phone"));
        request.add("location",location);
        request.add("lng",lng);
        request.add("lat",lat);
        // Passes false, false, whereas the account and friend-edit calls pass false, true.
        CallServer.getRequestInstance().add(context, nowWhat, request, httpListener, false, false);
    }

    /**
     * Sends friends_state, an int of the same kind that Friends holds, together with the stored
     * phone.
     */
    public static void getFriendsList(int friends_state,HttpListener httpListener,Context context,int nowWhat){
        Request<JSONObject> request = NoHttp.createJsonObjectRequest(URL + "selectFriendsByPhone.htm", RequestMethod.POST);
        request.add("friends_state",friends_state);
        request.add("phone",SharedPreferencesConfig.getStringConfig(context,"phone"));
        CallServer.getRequestInstance().add(context,nowWhat,request,httpListener,false,false);
    }

    /**
     * The signature lists id first, but it is added third, after phone and friends_phone; the
     * order of form parameters does not change their names.
     */
    public static void updateFriendsState(String id,int friends_state,String friends_phone,HttpListener httpListener,Context context,int nowWhat){
        Request<JSONObject> request = NoHttp.createJsonObjectRequest(URL + "updateFriendsState.htm", RequestMethod.POST);
        request.add("phone",SharedPreferencesConfig.getStringConfig(context,"phone"));
        request.add("friends_phone",friends_phone);
        request.add("id",id);
        request.add("friends_state",friends_state);
        CallServer.getRequestInstance().add(context,nowWhat,request,httpListener,false,true);

    }

    /**
     * Identifies the requester by stored id and phone, and the friend by the friends_phone passed
     * in.
     */
    public static void checkFriendsLocation(String friends_phone,HttpListener httpListener,Context context,int nowWhat){
        Request<JSONObject> request = NoHttp.createJsonObjectRequest(URL + "checkFriendLocation.htm", RequestMethod.POST);
        request.add("id",SharedPreferencesConfig.getStringConfig(context,"id"));
        request.add("phone",SharedPreferencesConfig.getStringConfig(context,"phone"));
        request.add("friends_phone",friends_phone);
        CallServer.getRequestInstance().add(context,nowWhat,request,httpListener,false,true);
    }

    /**
     * Sends only the stored phone; updatePayState sends the same single parameter to a different
     * endpoint.
     */
    public static void checkPayState(HttpListener httpListener,Context context,int nowWhat){
        Request<JSONObject> request = NoHttp.createJsonObjectRequest(URL + "checkPayState.htm", RequestMethod.POST);
        request.add("phone",SharedPreferencesConfig.getStringConfig(context,"phone"));
        CallServer.getRequestInstance().add(context,nowWhat,request,httpListener,false,true);
    }

    /**
     * Sends the stored phone and the friend's phone, the same pair updateFriendsState sends but
     * without id or state.
     */
    public static void add_friends(String friends_phone,HttpListener httpListener,Context context,int nowWhat){
        Request<JSONObject> request = NoHttp.createJsonObjectRequest(URL + "add_friends.htm", RequestMethod.POST);
        request.add("phone",SharedPreferencesConfig.getStringConfig(context,"phone"));
        request.add("friends_phone",friends_phone);
        CallServer.getRequestInstance().add(context,nowWhat,request,httpListener,false,true);
    }

    /**
     * Like checkPayState, this sends only the stored phone and differs only in the endpoint.
     */
    public static void updatePayState(HttpListener httpListener,Context context,int nowWhat){
        Request<JSONObject> request = NoHttp.createJsonObjectRequest(URL + "updatePayState.htm", RequestMethod.POST);
        request.add("phone",SharedPreferencesConfig.getStringConfig(context,"phone"));
        CallServer.getRequestInstance().add(context,nowWhat,request,httpListener,false,true);
    }

}
