/*
 * Bridges the game to the 360 SDK through its base activity class. Init stores the callback and
 * activity and starts Matrix, SetExtInfo fills a string map, and Login, OpenCenter, Pay and DoExit
 * call base-class SDK methods. getQihooPayInfo builds pay info from that map, and login results go
 * to the stored IAccountCallback.
 */
package cn.galtatro.account;

import android.app.Activity;
import android.util.Log;

import com.qihoo.gamecenter.sdk.common.IDispatcherCallback;
import com.qihoopay.insdk.matrix.Matrix;

import java.util.HashMap;

/**
 * 封装360账户逻辑，设置一个中转账户类
 * 
 */
public class GameAccount extends SdkUserBaseActivity {
	protected final static String RESPONSE_TYPE_CODE = "code";

	public interface IAccountCallback {
		public void OnAccoutLogin(boolean success, String msg, String token);
	}
	/**
	 * Strings read by getQihooPayInfo; a key never set reads as null, and setting a key again
	 * replaces its value.
	 */
	private HashMap<String, String> infoList = new HashMap<String, String>();
	
	Activity context = null;
	IAccountCallback accountCB = null;

	public void Init(Activity context, IAccountCallback accCB) {
		this.accountCB = accCB;
		this.context = context;
		this.act = context;

		Matrix.init(this.context, true, new IDispatcherCallback() {

			public void onFinished(String data) {
				Log.d("--------------------------!!",
						"matrix startup callback,result is " + data);
			}
		});
		
		Log.d("======================","【】    360  init"); 		
	}

	public void Release() {
		Matrix.destroy(this.context);
	}
	public void SetExtInfo(String key, String val) {
		this.infoList.put(key, val);
	}
	public void Login() {
		// 调用SDK提供的登陆接口
		this.doSdkLogin(true, false);
	}
	public void OpenCenter() {
		this.doSdkSwitchAccount(true,false);
	}
	public void Pay() {
		this.doSdkPay(true,false);
	}
	public boolean DoExit() {
		// 调用360sdk退出接口
		this.doSdkQuit(true);
		// Always reports false, whatever the quit call does.
		return false;
	}
	public void OnExit() {
	}

	public void onResume() {
	}

	public void onPause() {
	}

	@Override
	protected QihooPayInfo getQihooPayInfo(boolean isPayByInApp) {
		QihooPayInfo mQihooPayInfo = new QihooPayInfo();

		mQihooPayInfo.setAccessToken(this.infoList.get("access_token"));
		mQihooPayInfo.setQihooUserId(this.infoList.get("user_id"));

		// Appends two zeros to the price text, so a price of 6 becomes 600.
		mQihooPayInfo.setMoneyAmount( this.infoList.get("price")+"00");
		mQihooPayInfo.setExchangeRate("10");
		mQihooPayInfo.setProductName(this.infoList.get("proName"));
		mQihooPayInfo.setProductId(this.infoList.get("iapID"));

		mQihooPayInfo.setNotifyUri(this.infoList.get("back_url"));
		mQihooPayInfo.setAppName(this.infoList.get("AppName"));
		mQihooPayInfo.setAppUserName(this.infoList.get("NickName"));
		mQihooPayInfo.setAppUserId(this.infoList.get("userID"));
		mQihooPayInfo.setAppOrderId(this.infoList.get("orderID"));

		return mQihooPayInfo;
	}

	@Override
	public void onGotAuthorizationCode(String code) {
		// A null or empty code counts as a failed login; otherwise the code is passed as token=
		// followed by the code, so abc becomes token=abc.
		if(code != null && !code.isEmpty()){
			accountCB.OnAccoutLogin(true, "", "token="+code);
		}
		else{
			accountCB.OnAccoutLogin(false, "", "");
		}
	}

	@Override
	public void onGotError(int errType) {
		// Every error type is reported the same way, as a failed login with empty message and
		// token; accountCB is set only by Init.
		accountCB.OnAccoutLogin(false, "", "");
	}
}
