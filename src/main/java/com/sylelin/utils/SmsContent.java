package com.sylelin.utils;

import android.app.Activity;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.widget.EditText;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Watches the SMS store; on a change reads the newest inbox message from the sender and puts the
 * verification code from its body into the EditText.
 */
public class SmsContent extends ContentObserver {

	Activity activity;
	EditText editText;
	String sender;

	public SmsContent(Activity activity, Handler handler, EditText editText, String sender) {
		super(handler);
		this.activity = activity;
		this.editText = editText;
		this.sender = sender;
	}

	@Override
	public void onChange(boolean selfChange) {
		super.onChange(selfChange);
		// Newest first and from the given sender only; only the first row is read.
		Cursor cursor = activity.getContentResolver().query(Uri.parse("content://sms/inbox"),
				new String[] { "address", "body", "date" }, "address=?", new String[] { sender },
				"date desc");
		if (cursor == null) {
			return;
		}
		if (cursor.moveToFirst()) {
			String body = cursor.getString(cursor.getColumnIndex("body"));
			// A run of 4 to 6 digits, not part of a longer number
			Matcher matcher = Pattern.compile("(?<!\\d)\\d{4,6}(?!\\d)").matcher(body);
			if (matcher.find()) {
				// Only the first match is used. Example: "code 1234, ref 20150630" yields 1234,
				// since the eight-digit run is not split.
				editText.setText(matcher.group());
			}
		}
		// Reached on the empty and no-match paths alike, so the cursor is closed either way.
		cursor.close();
	}
}
