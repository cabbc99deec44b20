/*
 * Stand-in for the Qihoo game-center SDK, a sign-in and billing service that no registry serves.
 * It logs each request with its fields and answers in JSON through IDispatcherCallback: a new
 * authorization code for each login or account switch, every pay unpaid, and quit with exit.
 * Before init, or after destroy, every request gets an error.
 */
package com.qihoopay.insdk.matrix;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.qihoo.gamecenter.sdk.common.IDispatcherCallback;

import java.util.TreeSet;
import java.util.UUID;

public class Matrix {
	private static final String TAG = "Matrix";

	private static boolean initialized = false;

	public static void init(Activity activity, boolean isLandScape, IDispatcherCallback callback) {
		Log.d(TAG, "init " + activity.getPackageName() + " screen_landscape=" + isLandScape);
		initialized = true;
		callback.onFinished("{\"errno\":0,\"errmsg\":\"started\"}");
	}

	public static void destroy(Context context) {
		Log.d(TAG, "destroy " + context.getPackageName());
		initialized = false;
	}

	public static void execute(Context context, Intent request, IDispatcherCallback callback) {
		StringBuilder fields = new StringBuilder();
		Bundle extras = request.getExtras();
		for (String key : new TreeSet<String>(extras.keySet())) {
			fields.append(' ').append(key).append('=').append(extras.get(key));
		}
		Log.d(TAG, "request from " + context.getPackageName() + ":" + fields);

		String function = request.getStringExtra("function");
		String answer;
		if (!initialized) {
			answer = "{\"errno\":2,\"errmsg\":\"not initialized\"}";
		} else if ("login".equals(function) || "switch_account".equals(function)) {
			String code = UUID.randomUUID().toString().replace("-", "");
			answer = "{\"errno\":0,\"code\":\"" + code + "\"}";
		} else if ("pay".equals(function)) {
			answer = "{\"errno\":1,\"errmsg\":\"unpaid\"}";
		} else if ("quit".equals(function)) {
			answer = "{\"errno\":0,\"which\":\"exit\"}";
		} else {
			answer = "{\"errno\":3,\"errmsg\":\"unknown function\"}";
		}
		callback.onFinished(answer);
	}
}
