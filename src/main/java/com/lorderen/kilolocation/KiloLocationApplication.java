package com.lorderen.kilolocation;

import android.app.Application;

import com.lorderen.kilolocation.utils.CrashHandler;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

/**
 * Starts, once a process, the crash log and the image loader.
 */
public class KiloLocationApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        new CrashHandler().init(this);
        // ImageLoader.getInstance() throws on display until init has run, so this runs once per
        // process before any screen.
        ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
    }
}
