/*
 * Main screen after login. initContentView reads "isLogin" from the preferences; when it is false
 * it starts LoginActivity and finishes, and BaseActivity then stops before any view is looked up.
 * Otherwise initData builds a three-page pager tied to the tabs and gets the LocationManager.
 * Between onStart and onStop the screen listens for friend-list refresh broadcasts and GPS fixes.
 * Each fix goes to updateLocation, and adding a friend checks the number, then the network, then
 * posts the request and toasts the server's text.
 */
package com.lorderen.kilolocation.ui;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Message;
import android.support.design.widget.TabLayout;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.lorderen.kilolocation.R;
import com.lorderen.kilolocation.clickview.OnClickAvoidForceListener;
import com.lorderen.kilolocation.entity.MessageBean;
import com.lorderen.kilolocation.httputils.HttpListener;
import com.lorderen.kilolocation.properties.Constant;
import com.lorderen.kilolocation.properties.Url;
import com.lorderen.kilolocation.ui.base.BaseActivity;
import com.lorderen.kilolocation.ui.exam.FriendsReqFragment;
import com.lorderen.kilolocation.ui.exam.MyfriendsFragment;
import com.lorderen.kilolocation.ui.login.LoginActivity;
import com.lorderen.kilolocation.ui.mine.MineFragment;
import com.lorderen.kilolocation.utils.InputCheckUtils;
import com.lorderen.kilolocation.utils.JsonUtil;
import com.lorderen.kilolocation.utils.ResponseUtils;
import com.lorderen.kilolocation.utils.SharedPreferencesConfig;
import com.lorderen.kilolocation.utils.ToastManagerUtils;
import com.lorderen.kilolocation.utils.Util;
import com.yolanda.nohttp.rest.Response;

import org.json.JSONObject;

/**
 * The launcher. Without a saved session it opens LoginActivity; with one it shows My friends,
 * Friend requests and Mine as tabs, adds friends by phone number and sends each location fix to
 * the server.
 */
public class MainActivity extends BaseActivity {
    /**
     * Lets onRequestPermissionsResult tell that an answer belongs to the request made in
     * startLocation.
     */
    private static final int REQUEST_LOCATION = 1;
    private EditText etFriendPhone;
    private Button btAddFriend;
    private TabLayout tabLayout;
    private ViewPager viewPager;
    /**
     * Null until initData sets it; startLocation and onStop both use it.
     */
    private LocationManager locationManager;

    /**
     * FriendsReqListAdapter sends Constant.ACTION_REFRESH_FRIENDLIST_ACTION after an accept or a
     * refuse.
     */
    private BroadcastReceiver friendsListReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // After a recreate the pager shows the fragments restored from the saved state.
            for (Fragment fragment : getSupportFragmentManager().getFragments()) {
                // Only MyfriendsFragment reloads on this broadcast; the other pages ignore it
                // here.
                if (fragment instanceof MyfriendsFragment) {
                    ((MyfriendsFragment) fragment).getData();
                }
            }
        }
    };

    /**
     * Only onLocationChanged acts. Provider changes are ignored, so a disabled GPS just stops
     * sending fixes.
     */
    private LocationListener locationListener = new LocationListener() {
        @Override
        public void onLocationChanged(Location location) {
            updateLocation(location);
        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {

        }

        @Override
        public void onProviderEnabled(String provider) {

        }

        @Override
        public void onProviderDisabled(String provider) {

        }
    };

    @Override
    protected void initContentView(Bundle savedInstanceState) {
        // getBoolConfig defaults to false, so on a first launch, with nothing saved, the user goes
        // to login.
        if (!SharedPreferencesConfig.getBoolConfig(this, "isLogin")) {
            startActivity(new Intent(this, LoginActivity.class));
            // Because the activity is finishing, BaseActivity.onCreate returns before findViews,
            // so none of the view fields are set.
            finish();
            return;
        }
        setContentView(R.layout.activity_main);
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle(R.string.app_name);
        setSupportActionBar(toolbar);
    }

    @Override
    protected void findViews() {
        etFriendPhone = findViewById(R.id.etFriendPhone);
        btAddFriend = findViewById(R.id.btAddFriend);
        tabLayout = findViewById(R.id.tabLayout);
        viewPager = findViewById(R.id.viewPager);
    }

    @Override
    protected void setListeners() {
        btAddFriend.setOnClickListener(new OnClickAvoidForceListener() {
            @Override
            public void onClickAvoidForce(View v) {
                addFriend(etFriendPhone.getText().toString());
            }
        });
    }

    @Override
    protected void initData() {
        // The fragments are made once and handed out by position. titles must keep the same order
        // and length, because getPageTitle reads it at that same position.
        final Fragment[] fragments = {new MyfriendsFragment(), new FriendsReqFragment(), new MineFragment()};
        final String[] titles = {"我的好友", "好友请求", "我的"};
        // All three stay created, so each receives its broadcasts.
        viewPager.setOffscreenPageLimit(fragments.length - 1);
        viewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                return fragments[position];
            }

            @Override
            public int getCount() {
                return fragments.length;
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return titles[position];
            }
        });
        // setupWithViewPager takes each tab's title from getPageTitle, so the adapter has to be
        // set first.
        tabLayout.setupWithViewPager(viewPager);
        // onStart runs after onCreate, so startLocation finds this already set.
        locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
    }

    @Override
    protected void handler(Message msg) {

    }

    @Override
    protected void onStart() {
        super.onStart();
        // This is paired with unregisterReceiver in onStop, so broadcasts reach only a started
        // screen. If the pair gets out of balance, unregisterReceiver throws
        // IllegalArgumentException.
        registerReceiver(friendsListReceiver, new IntentFilter(Constant.ACTION_REFRESH_FRIENDLIST_ACTION));
        startLocation();
    }

    @Override
    protected void onStop() {
        super.onStop();
        unregisterReceiver(friendsListReceiver);
        // GPS updates stop while the screen is stopped; onStart asks for them again.
        locationManager.removeUpdates(locationListener);
    }

    private void startLocation() {
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            // Uses the GPS provider only. A new fix needs at least 10000 ms since the last one and
            // a move of at least 10 metres, so a phone lying still sends nothing new.
            locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 10000, 10, locationListener);
        } else {
            // The answer arrives in onRequestPermissionsResult. After a refusal, location stays
            // off until the next onStart asks again.
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, REQUEST_LOCATION);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // grantResults can be empty when the request is interrupted, so its length is checked
        // before index 0 is read.
        if (requestCode == REQUEST_LOCATION && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            startLocation();
        }
    }

    /**
     * Sends the fix to the server; once it is taken, the location is saved as "location" and
     * Constant.ACTION_REFRESH_ACTION tells MineFragment to show it.
     */
    private void updateLocation(Location location) {
        // Latitude comes first, then longitude: a fix at 31.2, 121.5 gives "31.2,121.5". This same
        // string is sent and, once accepted, saved.
        final String text = location.getLatitude() + "," + location.getLongitude();
        HttpListener<JSONObject> httpListener = new HttpListener<JSONObject>() {
            @Override
            public void onSucceed(int what, Response<JSONObject> response) {
                MessageBean msgBean = JsonUtil.classFromJson(response.get().toString(), MessageBean.class);
                if (ResponseUtils.isRequestOk(msgBean, MainActivity.this)) {
                    SharedPreferencesConfig.saveStringConfig(MainActivity.this, "location", text);
                    sendBroadcast(new Intent(Constant.ACTION_REFRESH_ACTION));
                }
            }

            @Override
            public void onFailed(int what, String url, Object tag, Exception exception, int responseCode, long networkMillis) {
                // The next fix is sent again.
            }
        };
        // Longitude and latitude also go as separate strings, in the opposite order to text. The
        // last argument is 2 here, while add_friends gets 1.
        Url.updateLocation(text, String.valueOf(location.getLongitude()), String.valueOf(location.getLatitude()), httpListener, this, 2);
    }

    private void addFriend(String friendsPhone) {
        // checkPhoneNum toasts its own reason, so this method just returns. For example, "1234"
        // fails the rule of 1 followed by ten digits.
        if (!InputCheckUtils.checkPhoneNum(this, friendsPhone)) {
            return;
        }
        HttpListener<JSONObject> httpListener = new HttpListener<JSONObject>() {
            @Override
            public void onSucceed(int what, Response<JSONObject> response) {
                MessageBean msgBean = JsonUtil.classFromJson(response.get().toString(), MessageBean.class);
                if (ResponseUtils.isRequestOk(msgBean, MainActivity.this)) {
                    // The field is cleared only on acceptance. The server's text is toasted either
                    // way, so a refusal says why.
                    etFriendPhone.setText("");
                }
                ToastManagerUtils.getInstance(MainActivity.this).showToast(msgBean.getText());
            }

            @Override
            public void onFailed(int what, String url, Object tag, Exception exception, int responseCode, long networkMillis) {
                ToastManagerUtils.getInstance(MainActivity.this).showToast(Url.URL_ERROR);
            }
        };
        // The network is checked after the number, so an invalid number shows the input error and
        // not the network one.
        if (Util.isNetworkAvailable(this)) {
            Url.add_friends(friendsPhone, httpListener, this, 1);
        } else {
            Util.showToast(this, "网络不可用");
        }
    }
}
