/*
 * Application subclass holding app-wide state that screens share, such as the access token and the
 * isMsg unread flag, and setting up libraries once when the process starts. onCreate first
 * configures the Universal Image Loader singleton, then initializes JPush and resumes its push
 * delivery. initDisplayOptions produces stretched, memory-cached RGB_565 images. initImageLoader
 * makes those the default and limits the loader to two threads.
 */
package com.sylelin.utils;

import android.app.Application;
import android.content.Context;
import android.graphics.Bitmap;
import android.util.Log;

import cn.jpush.android.api.JPushInterface;

import com.lorrenor.model.Trademark;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.utils.StorageUtils;

import java.io.File;

/**
 * Application 全局参数,UsefulForAppGlobally
 */
public class GlobalParam extends Application {

	private static final String TAG = "LorreNor";
	ImageLoaderConfiguration config;
	DisplayImageOptions options;
	File cacheDir;
	/**
	 * When true, AlertFragment asks the server only for unread alerts; AlertActivity sets it back
	 * to false on pause and destroy.
	 */
	public boolean isMsg = false;
	
	
	public boolean isMsg() {
		return isMsg;
	}

	public void setMsg(boolean isMsg) {
		this.isMsg = isMsg;
	}

	/**
	 * Null until assigned; AlertFragment sends its current value with each alert request, and
	 * AlertActivity passes it to every tab.
	 */
	public String access_token = null;
	public Trademark.Data.Result result;
	public String formName = null;
	public String time = null;
	

	@Override
	public void onCreate() {
		Log.i(TAG,"--Application---onCreate--");
		super.onCreate();
		initImageLoader(getApplicationContext());
		JPushInterface.setDebugMode(false);// 设置开启日志,发布时请关闭日志
		JPushInterface.init(this);
		
		JPushInterface.resumePush(getApplicationContext()); 
		
	}
	
	public static DisplayImageOptions initDisplayOptions(boolean isShowDefault) {
		DisplayImageOptions.Builder displayImageOptionsBuilder = new DisplayImageOptions.Builder();
		displayImageOptionsBuilder.imageScaleType(ImageScaleType.EXACTLY_STRETCHED);
		displayImageOptionsBuilder.cacheInMemory(true);
		displayImageOptionsBuilder.bitmapConfig(Bitmap.Config.RGB_565);

		return displayImageOptionsBuilder.build();
	}

	public static void initImageLoader(Context context) {
		StorageUtils.getOwnCacheDirectory(context,"mnt/sdcard/gofun/cache");
		ImageLoaderConfiguration.Builder builder = new ImageLoaderConfiguration.Builder(context);
		builder.threadPoolSize(2);
		builder.defaultDisplayImageOptions(initDisplayOptions(true));
		// ImageLoader.getInstance() is a process-wide singleton, so initializing it from
		// Application.onCreate sets it up before any activity is created.
		ImageLoader.getInstance().init(builder.build());
	}

}
