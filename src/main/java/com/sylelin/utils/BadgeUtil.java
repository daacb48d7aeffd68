package com.sylelin.utils;

import android.content.Context;
import android.content.Intent;

/**
 * The unread count on the launcher icon, sent as the badge broadcast that launchers read.
 */
public class BadgeUtil {

	public static void setBadgeCount(Context context, int count) {
		String packageName = context.getPackageName();
		Intent launch = context.getPackageManager().getLaunchIntentForPackage(packageName);
		Intent intent = new Intent("android.intent.action.BADGE_COUNT_UPDATE");
		intent.putExtra("badge_count", count);
		intent.putExtra("badge_count_package_name", packageName);
		// Needs a launcher activity for this package; the broadcast names its class.
		intent.putExtra("badge_count_class_name", launch.getComponent().getClassName());
		context.sendBroadcast(intent);
	}

	public static void resetBadgeCount(Context context) {
		// Clearing the badge is a count of 0.
		setBadgeCount(context, 0);
	}
}
