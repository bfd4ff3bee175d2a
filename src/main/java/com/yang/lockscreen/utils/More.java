/*
 * Builds an ACTION_SEND intent with a fixed subject, the text and, when a path is given, that file
 * as a picture, then opens it through the system chooser.
 */
package com.yang.lockscreen.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import java.io.File;

public class More {

	/**
	 * 通过系统分享发送文字，imgPath不为空时附带该图片
	 */
	public static void shareFriends(Context context, String text, String imgPath) {
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.putExtra(Intent.EXTRA_SUBJECT, "分享");
		intent.putExtra(Intent.EXTRA_TEXT, text);
		if (imgPath == null) {
			intent.setType("text/plain");
		} else {
			intent.setType("image/*");
			intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(imgPath)));
		}
		Intent chooser = Intent.createChooser(intent, "分享");
		if (!(context instanceof Activity)) {
			// Starting an activity from a non-Activity context needs FLAG_ACTIVITY_NEW_TASK, so
			// services and the application context can share too.
			chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		context.startActivity(chooser);
	}
}
