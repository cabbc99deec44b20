/*
 * Connects the game's named method calls to GameAccount. Init sets up the account bridge with this
 * manager as its callback and registers handlers through KUtil, each reading its arguments from a
 * ByteArray in a fixed order. Login results return through OnAccoutLogin, are written into a
 * ByteArray and sent as IF_OnLogin. Other callbacks post numbered messages to the GameAct handler,
 * and lifecycle calls forward to GameAccount.
 */
package cn.galtatro.account;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.util.Log;

import cn.galtatro.cos.GameAct;
import cn.galtatro.cos.KUtil;
import cn.galtatro.tgf.qihu.R;
import cn.galtatro.util.ByteArray;
import cn.galtatro.util.Utils;

/**
 * 独立于全局，进行账户相关的处理
 * 
 */
public class GameAccountManager implements GameAccount.IAccountCallback {

	Activity context = null;
	GameAccount gameAcc = new GameAccount();

	public void Init(final Activity act) {
		this.context = act;
		gameAcc.Init(act, this);

		KUtil.RegisterMethod("IF_SetExtInfo", new KUtil.IMethodCallback() {
			public ByteArray DoMethod(ByteArray dat) {
				ByteArray ret = new ByteArray();
				// The key is read first, then the value, so the caller must write them in that
				// order.
				String key = dat.readUTF();
				String val = dat.readUTF();
				gameAcc.SetExtInfo(key, val);
				return ret;
			}
		});
		KUtil.RegisterMethod("IF_AccountLogin", new KUtil.IMethodCallback() {
			public ByteArray DoMethod(ByteArray dat) {
				ByteArray ret = new ByteArray();
				// 传递游戏名称参数;
				gameAcc.SetExtInfo("AppName", context
						.getString(R.string.app_name));
				gameAcc.Login();
				return ret;
			}
		});
		KUtil.RegisterMethod("IF_AccountOpen", new KUtil.IMethodCallback() {
			public ByteArray DoMethod(ByteArray dat) {
				ByteArray ret = new ByteArray();
				gameAcc.OpenCenter();
				return ret;
			}
		});
		KUtil.RegisterMethod("IF_AccountRecharge", new KUtil.IMethodCallback() {
			public ByteArray DoMethod(ByteArray dat) {
				ByteArray ret = new ByteArray();
				// Reads three strings then an int, in the order the caller wrote them; the price
				// is stored as decimal text, so 12 becomes "12" here and "1200" in the pay info.
				String orderID = dat.readUTF();
				String iapID = dat.readUTF();
				String proName = dat.readUTF();
				int price = dat.readInt();
				gameAcc.SetExtInfo("orderID", orderID);
				gameAcc.SetExtInfo("iapID", iapID);
				gameAcc.SetExtInfo("proName", proName);
				gameAcc.SetExtInfo("price", String.valueOf(price));
				gameAcc.Pay();
				return ret;
			}
		});
		KUtil.RegisterMethod("IF_AccountOpenBBS", new KUtil.IMethodCallback() {
			public ByteArray DoMethod(ByteArray dat) {
				ByteArray ret = new ByteArray();
				return ret;
			}
		});
		KUtil.RegisterMethod("IF_AccountGMPage", new KUtil.IMethodCallback() {
			public ByteArray DoMethod(ByteArray dat) {
				ByteArray ret = new ByteArray();
				return ret;
			}
		});
		KUtil.RegisterMethod("IF_AccountPausePage",
				new KUtil.IMethodCallback() {
					public ByteArray DoMethod(ByteArray dat) {
						ByteArray ret = new ByteArray();
						return ret;
					}
				});
	}

	public void Release() {
		gameAcc.Release();
	}

	public void Login() {
		// Marks the Thread entry as Main only for the duration of the Login call, then as Touch.
		gameAcc.SetExtInfo("Thread", "Main");
		gameAcc.Login();
		gameAcc.SetExtInfo("Thread", "Touch");
	}

	@Override
	public void OnAccoutLogin(boolean success, String msg, String token) {
		ByteArray ar = new ByteArray();
		// Written as success, msg, token; the IF_OnLogin receiver must read them in that order.
		ar.writeBoolean(success);
		ar.writeUTF(msg);
		ar.writeUTF(token);
		KUtil.DoMethod("IF_OnLogin", ar);
	}

	public void OnTouchLoginErr() {
		// 13: touch login error message
		GameAct.instance.mHandler.sendEmptyMessageDelayed(13, 0);
	}

	public void OnInitCB() {
		Log.d("--------", "Nd channel has initialized");
		// 11: channel initialized message
		GameAct.instance.mHandler.sendEmptyMessageDelayed(11, 0);
	}

	public void OnOpenWebView(String url) {
		// Stored before the message is posted so the handler can read the URL when it runs.
		GameAct.webviewUrl = url;
		// 9: open web view message
		GameAct.instance.mHandler.sendEmptyMessageDelayed(9, 0);
	}

	public boolean DoExit() {
		return gameAcc.DoExit();
	}

	public void OnExit() {
		gameAcc.OnExit();
	}

	public void onResume() {
		gameAcc.onResume();
	}

	public void onPause() {
		gameAcc.onPause();
	}

	public void onStop() {
		ActivityManager am = (ActivityManager) context
				.getSystemService(Context.ACTIVITY_SERVICE);
		Utils.isAppOnForeground(am, context.getPackageName());
	}
}
