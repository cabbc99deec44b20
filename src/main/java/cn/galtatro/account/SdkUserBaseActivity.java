/*
 * Sends 360 SDK requests through Matrix.execute and turns each JSON answer into an action.
 * getRequest builds every request Intent with a function name and the screen_landscape flag. Login
 * and switch_account share doSdkAuthorization, which calls onGotAuthorizationCode on errno 0 and
 * onGotError otherwise. Pay adds the eleven fields of the QihooPayInfo that the subclass builds,
 * and only logs the answer. Quit finishes act when the answer's which is exit. Every request
 * passes act to Matrix.execute, so the subclass has to set act before calling any of these
 * methods.
 */
package cn.galtatro.account;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import com.qihoo.gamecenter.sdk.common.IDispatcherCallback;
import com.qihoopay.insdk.matrix.Matrix;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 360 SDK 调用的基类：登录、切换账号、支付和退出都作为一个请求交给 Matrix，
 * 应答（JSON）转给 SdkAccountListener、写入日志，或在退出时结束 act。
 * It is no Android activity: the subclass is made with new and sets act itself.
 */
public abstract class SdkUserBaseActivity implements SdkAccountListener {
	private static final String TAG = "SdkUserBaseActivity";

	protected Activity act = null;

	/**
	 * doSdkPay passes its isPayByInApp straight through, then calls every getter on the result, so
	 * this must not return null.
	 */
	protected abstract QihooPayInfo getQihooPayInfo(boolean isPayByInApp);

	protected void doSdkLogin(boolean isLandScape, boolean isBgTransparent) {
		this.doSdkAuthorization("login", isLandScape, isBgTransparent);
	}

	protected void doSdkSwitchAccount(boolean isLandScape, boolean isBgTransparent) {
		this.doSdkAuthorization("switch_account", isLandScape, isBgTransparent);
	}

	protected void doSdkPay(boolean isLandScape, boolean isPayByInApp) {
		QihooPayInfo pay = this.getQihooPayInfo(isPayByInApp);
		Intent request = this.getRequest("pay", isLandScape);
		request.putExtra("access_token", pay.getAccessToken());
		request.putExtra("qihoo_user_id", pay.getQihooUserId());
		request.putExtra("amount", pay.getMoneyAmount());
		request.putExtra("rate", pay.getExchangeRate());
		request.putExtra("product_name", pay.getProductName());
		request.putExtra("product_id", pay.getProductId());
		request.putExtra("notify_uri", pay.getNotifyUri());
		request.putExtra("app_name", pay.getAppName());
		request.putExtra("app_user_name", pay.getAppUserName());
		request.putExtra("app_user_id", pay.getAppUserId());
		request.putExtra("app_order_id", pay.getAppOrderId());
		Matrix.execute(this.act, request, new IDispatcherCallback() {
			public void onFinished(String data) {
				Log.d(TAG, "pay answer: " + data);
			}
		});
	}

	protected void doSdkQuit(boolean isLandScape) {
		Matrix.execute(this.act, this.getRequest("quit", isLandScape), new IDispatcherCallback() {
			public void onFinished(String data) {
				// parse turns an unreadable answer into an empty object, whose which reads as an
				// empty string, so act stays open.
				if ("exit".equals(parse(data).optString("which"))) {
					act.finish();
				}
			}
		});
	}

	// Login and switch answer an authorization code, or an error number.
	private void doSdkAuthorization(String function, boolean isLandScape, boolean isBgTransparent) {
		// Only login and switch add bg_transparent; pay and quit requests carry function,
		// screen_landscape and their own fields.
		Intent request = this.getRequest(function, isLandScape).putExtra("bg_transparent", isBgTransparent);
		Matrix.execute(this.act, request, new IDispatcherCallback() {
			public void onFinished(String data) {
				JSONObject answer = parse(data);
				// A missing errno defaults to -1, so an empty or unreadable answer goes to
				// onGotError(-1) and never counts as success.
				int errno = answer.optInt("errno", -1);
				if (errno == 0) {
					onGotAuthorizationCode(answer.optString("code"));
				} else {
					onGotError(errno);
				}
			}
		});
	}

	private Intent getRequest(String function, boolean isLandScape) {
		return new Intent().putExtra("function", function).putExtra("screen_landscape", isLandScape);
	}

	// An unreadable answer reads as an empty one.
	private static JSONObject parse(String data) {
		try {
			return new JSONObject(data);
		} catch (JSONException e) {
			Log.e(TAG, "unreadable answer: " + data);
			return new JSONObject();
		}
	}
}
