/*
 * Static helper that shows a short Android toast for a context and message.
 */
package com.ap.mt.m08.util;

import android.content.Context;

public class ToolsUtil {
	/** Shows a short toast. */
	public static void Toast(Context context, String msg) {
		android.widget.Toast.makeText(context, msg, android.widget.Toast.LENGTH_SHORT).show();
	}
}
