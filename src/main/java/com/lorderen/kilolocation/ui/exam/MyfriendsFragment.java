/*
 * Shows the user's friend list, which is loaded from the server when the screen opens, on a
 * swipe-down refresh, or when a screen started with request code 999 returns. initData wires the
 * refresh layout, and the runnable it posts makes the first getData call. getData sends one
 * request, and its callbacks stop all refresh and loading indicators before handling the reply.
 * Each reply replaces the whole list with a fresh adapter built from the parsed rows. The hint
 * text shows when the list is empty or the reply is rejected.
 */
package com.lorderen.kilolocation.ui.exam;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.support.design.widget.FloatingActionButton;
import android.support.design.widget.Snackbar;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.demievil.library.RefreshLayout;
import com.lorderen.kilolocation.R;
import com.lorderen.kilolocation.entity.Friends;
import com.lorderen.kilolocation.entity.MessageBean;
import com.lorderen.kilolocation.httputils.HttpListener;
import com.lorderen.kilolocation.properties.Url;
import com.lorderen.kilolocation.ui.adater.FriendsListAdapter;
import com.lorderen.kilolocation.ui.base.BaseFragment;
import com.lorderen.kilolocation.utils.JsonUtil;
import com.lorderen.kilolocation.utils.ResponseUtils;
import com.yolanda.nohttp.rest.Response;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 我的好友界面
 */
public class MyfriendsFragment extends BaseFragment {
    private TextView tvContent;
    private RefreshLayout mRefreshLayout;
    private ListView mFriendsListView;
    private FriendsListAdapter friendsListAdapter;
    private FloatingActionButton fabSendMsg;
    /**
     * Set back to 1 before every reload.
     */
    private int pageNo = 1;
    private int pageSize = 10;
    private boolean isCanLodMore = true;
    /**
     * Footer row holding a progress bar, which is hidden after every reply.
     */
    private View footerLayout;
    private ProgressBar mLoadingBar;

    @Override
    public View initContentView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        return layoutInflater.inflate(R.layout.fragment_my_friends, viewGroup, false);
    }

    @Override
    protected void initFindViewById(View view) {
        tvContent = view.findViewById(R.id.tvContent);
        mRefreshLayout = view.findViewById(R.id.swipe_container);
        mFriendsListView = view.findViewById(R.id.lvOrderList);
        // Inflated without a parent, since addFooterView attaches it to the list.
        footerLayout = getActivity().getLayoutInflater().inflate(R.layout.listview_footer_new, null);
        mLoadingBar = footerLayout.findViewById(R.id.load_progress_bar);
        // The footer goes in before any adapter, because setAdapter is only called once a reply
        // arrives.
        mFriendsListView.addFooterView(footerLayout);
        mRefreshLayout.setChildView(mFriendsListView);
        // Unlike the request screen, the hint is not hidden here, so it keeps the visibility the
        // layout gives it until the first reply.
        tvContent.setText("您还没有添加好友");
    }

    @Override
    protected void setListeners() {

    }

    @Override
    public void initData() {
        initListView();
    }

    @Override
    protected void lazyLoad() {

    }

    @Override
    protected void handler(Message msg) {

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any result other than a canceled one reloads the list for request code 999.
        if (resultCode != Activity.RESULT_CANCELED) {
            switch (requestCode) {
                case 999:
                    getData();
                    break;
            }
        }
    }

    public void initListView() {
        // Four identical colors keep the spinner one color throughout.
        mRefreshLayout.setColorSchemeResources(R.color.colorPrimary, R.color.colorPrimary, R.color.colorPrimary, R.color.colorPrimary);
        // Posting delays the first load until the view is attached, so setRefreshing(true) is
        // visibly drawn.
        mRefreshLayout.post(new Runnable() {
            @Override
            public void run() {
                mRefreshLayout.setRefreshing(true);
                pageNo = 1;
                getData();
            }
        });
        // A swipe already shows the spinner, so this only resets the page and reloads.
        mRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                pageNo = 1;
                getData();
            }
        });
    }

    public void getData() {

        HttpListener<JSONObject> httpListener = new HttpListener<JSONObject>() {
            @Override
            public void onSucceed(int what, Response<JSONObject> response) {
                // Indicators stop first, before any parsing, so a bad reply cannot leave the
                // spinner running.
                mRefreshLayout.stopNestedScroll();
                mRefreshLayout.setRefreshing(false);
                mRefreshLayout.setLoading(false);
                mLoadingBar.setVisibility(View.GONE);
                JSONObject obj = response.get();
                MessageBean msgBean = JsonUtil.classFromJson(obj.toString(), MessageBean.class);
                if (ResponseUtils.isRequestOk(msgBean, getActivity())) {
                        // A null value or an empty array shows the hint.
                        if (msgBean.getValue() != null) {
                            // The value is turned back into text and parsed as an array of
                            // friends; for example [] parses to an empty list, which makes the
                            // hint visible.
                            List<Friends> friendsList = JsonUtil.parseArray(msgBean.getValue().toString(),Friends.class);
                            tvContent.setVisibility(friendsList.isEmpty() ? View.VISIBLE : View.GONE);
                            //加载数据
                            friendsListAdapter = new FriendsListAdapter(getActivity(), friendsList);
                            mFriendsListView.setAdapter(friendsListAdapter);
                        } else {
                            List<Friends> friendsList=new ArrayList<>();
                            //加载数据
                            friendsListAdapter = new FriendsListAdapter(getActivity(), friendsList);
                            mFriendsListView.setAdapter(friendsListAdapter);
                            tvContent.setVisibility(View.VISIBLE);
                        }
                    }
                else {
                    // When the reply is rejected, the list is emptied with a blank adapter and the
                    // hint is shown.
                    tvContent.setVisibility(View.VISIBLE);
                    List<Friends> friendsList=new ArrayList<>();
                    //加载数据
                    friendsListAdapter = new FriendsListAdapter(getActivity(), friendsList);
                    mFriendsListView.setAdapter(friendsListAdapter);
                }
            }

            @Override
            public void onFailed(int what, String url, Object tag, Exception message, int responseCode, long networkMillis) {
                mRefreshLayout.stopNestedScroll();
                mRefreshLayout.setRefreshing(false);
                mRefreshLayout.setLoading(false);
                mLoadingBar.setVisibility(View.GONE);
                // A failed request keeps the previous adapter, so the rows already shown remain
                // and only a message appears.
                Snackbar.make(mFriendsListView, "服务器请求失败", Snackbar.LENGTH_LONG)
                        .setAction("Action", null).show();
            }

        };
        // Identical to the request screen's call apart from the first argument, which is 2 here
        // instead of 1.
        Url.getFriendsList(2, httpListener, getActivity(), 1);
    }
}
