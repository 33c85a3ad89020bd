/*
 * Wraps the shared Universal Image Loader instance with preset display options, one per kind of
 * image. Each preset names a placeholder drawable for loading, empty-URI and failure, may round
 * corners through RoundedBitmapDisplayer, and turns on memory and disk caching. The disPlay
 * methods pass a URI, target view and preset to displayImage, which loads in the background and
 * fills the view later. The shared loader needs to be initialised before any of these methods is
 * called. disPlayShow1 also hands back a Bitmap, taking it from the memory-cache callback when
 * that has already fired, or else loading it synchronously.
 */
package com.lorderen.kilolocation.utils;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.lorderen.kilolocation.R;

public class ImageUIL {
	
	/**
	 * Written by the listener in disPlayShow1 and shared by every call on this instance; only
	 * onLoadingStarted resets it.
	 */
	Bitmap bmp;
	/**  UIL的使用  */  
    private DisplayImageOptions topImgOptions = new DisplayImageOptions.Builder()
                                    .showImageOnLoading(R.drawable.ic_boy) 
                                    .showImageForEmptyUri(R.drawable.ic_boy) 
                                    .showImageOnFail(R.drawable.ic_boy) 
                                    .delayBeforeLoading(0)
                                    .displayer(new RoundedBitmapDisplayer(360)) // 图片圆角
                                    .cacheInMemory(true)
                                    .cacheOnDisk(true)
                                    .build();
    /**
     * Declared but never assigned here, so it stays null.
     */
    private DisplayImageOptions isRegTopImgOptions;
    private DisplayImageOptions itemImgOptions = new DisplayImageOptions.Builder()
		                            .showImageOnLoading(R.drawable.ic_default_error) 
		                            .showImageForEmptyUri(R.drawable.ic_default_error) 
		                            .showImageOnFail(R.drawable.ic_default_error) 
		                            .delayBeforeLoading(0)
		                            .cacheInMemory(true)
		                            .cacheOnDisk(true)
		                            .build();
    
    /**
     * Like the item preset but with 20 px rounded corners and the no-pictures placeholder.
     */
    private DisplayImageOptions gridImgImgOptions = new DisplayImageOptions.Builder()
                                    .showImageOnLoading(R.drawable.plugin_camera_no_pictures) 
                                    .showImageForEmptyUri(R.drawable.plugin_camera_no_pictures) 
                                    .showImageOnFail(R.drawable.plugin_camera_no_pictures) 
                                    .displayer(new RoundedBitmapDisplayer(20)) // 图片圆角
                                    .delayBeforeLoading(0)
                                    .cacheInMemory(true)
                                    .cacheOnDisk(true)
                                    .build();
    private DisplayImageOptions addgridImgImgOptions = new DisplayImageOptions.Builder()
			                        .showImageOnLoading(R.drawable.plugin_camera_no_pictures) 
			                        .showImageForEmptyUri(R.drawable.plugin_camera_no_pictures) 
			                        .showImageOnFail(R.drawable.plugin_camera_no_pictures) 
			                        .displayer(new RoundedBitmapDisplayer(16)) // 图片圆角
			                        .delayBeforeLoading(0)
			                        .cacheInMemory(true)
			                        .cacheOnDisk(true)
			                        .build();
    
    /**
     * No placeholders are set, so the view keeps its current content while loading or after a
     * failure.
     */
    private DisplayImageOptions showImgOptions = new DisplayImageOptions.Builder()
                                    .delayBeforeLoading(0)
                                    .cacheInMemory(true)
                                    .cacheOnDisk(true)
                                    .build();
    private DisplayImageOptions officialImgOptions = new DisplayImageOptions.Builder()
		                                    .showImageOnLoading(R.drawable.ic_launcher) 
		                                    .showImageForEmptyUri(R.drawable.ic_launcher) 
		                                    .showImageOnFail(R.drawable.ic_launcher) 
		                                    .displayer(new RoundedBitmapDisplayer(16)) // 图片圆角
		                                    .delayBeforeLoading(0)
		                                    .cacheInMemory(true)
		                                    .cacheOnDisk(true)
		                                    .build();
    
    public ImageUIL(){
    	// Rebuilds two presets with the same settings as their initialisers, so each instance ends
    	// up with new option objects for them.
    	addgridImgImgOptions = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.plugin_camera_no_pictures) 
				.showImageForEmptyUri(R.drawable.plugin_camera_no_pictures) 
				.showImageOnFail(R.drawable.plugin_camera_no_pictures) 
				.displayer(new RoundedBitmapDisplayer(16)) // 图片圆角
				.delayBeforeLoading(0)
				.cacheInMemory(true)
				.cacheOnDisk(true)
				.build();
    	showImgOptions = new DisplayImageOptions.Builder()
				.delayBeforeLoading(0)
				.cacheInMemory(true)
				.cacheOnDisk(true)
				.build();
    }
    
 
    /**
     * A null or empty uri shows ic_boy at once through showImageForEmptyUri, with no load started.
     */
    public void disPlayTop(String uri,ImageView imageView){
    	ImageLoader.getInstance().displayImage(uri, imageView, topImgOptions);
    }
    public void disPlayItemGrid(String uri,ImageView imageView){
    	ImageLoader.getInstance().displayImage(uri, imageView, itemImgOptions);
    }
    public void disPlayShow(String uri,ImageView imageView){
    	ImageLoader.getInstance().displayImage(uri, imageView, showImgOptions);
    }
    public void disPlayGridAdd(String uri,ImageView imageView){
    	ImageLoader.getInstance().displayImage(uri, imageView, addgridImgImgOptions);
    }
    public void disPlayOfficialGridAdd(String uri,ImageView imageView){
    	ImageLoader.getInstance().displayImage(uri, imageView, officialImgOptions);
    }
    /**
     * displayImage returns before loading finishes, so unless the memory cache completes it at
     * once, the bitmap returned is loaded here, on the calling thread.
     */
    public Bitmap disPlayShow1(String uri,ImageView imageView){
    	ImageLoader.getInstance().displayImage(uri, imageView, showImgOptions,
                new ImageLoadingListener() {

                    @Override
                    public void onLoadingStarted(String imageUri, View view) {
                    	bmp = null;
                    }
                    @Override
                    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                    }
                    @Override
                    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                    	bmp = loadedImage;
                    }
                    @Override
                    public void onLoadingCancelled(String imageUri, View view) {
                    }
                });
    	
    	// If the listener left bmp null, the image is loaded synchronously with the same options
    	// and taken from cache when present.
    	return bmp != null ? bmp : ImageLoader.getInstance().loadImageSync(uri, showImgOptions);
    	
    }
	

}
