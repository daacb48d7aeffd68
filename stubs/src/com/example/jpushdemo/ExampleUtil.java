/*
 * Stand-in for JPush's sample helper com.example.jpushdemo.ExampleUtil, which cannot be had here
 * (it ships with the JPush demo, not as a library). Only the two methods the app calls.
 */
package com.example.jpushdemo;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class ExampleUtil {

	/** is a network connected */
	public static boolean isConnected(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	/** null or blank */
	public static boolean isEmpty(String s) {
		return s == null || s.trim().length() == 0;
	}
}
