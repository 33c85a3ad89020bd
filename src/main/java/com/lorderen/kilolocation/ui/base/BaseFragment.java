package com.lorderen.kilolocation.ui.base;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * Builds a fragment's view in order: content view, views, listeners, data. lazyLoad runs each
 * time the fragment becomes the one the user sees; messages sent to handler reach
 * handler(Message) on the main thread.
 */
public abstract class BaseFragment extends Fragment {

    protected Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            BaseFragment.this.handler(msg);
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Views are found in the inflated view itself, since getView() is still null until this
        // method returns.
        View view = initContentView(inflater, container, savedInstanceState);
        initFindViewById(view);
        setListeners();
        initData();
        return view;
    }

    /**
     * A ViewPager can call this before onCreateView, so lazyLoad must cope with views not yet
     * created.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            lazyLoad();
        }
    }

    public abstract View initContentView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle);

    protected abstract void initFindViewById(View view);

    protected abstract void setListeners();

    public abstract void initData();

    protected abstract void lazyLoad();

    protected abstract void handler(Message msg);
}
