/*
 * Launch activity that builds and initializes a GameAccountManager in onCreate, then forwards
 * resume, pause, stop, the back key and destroy to it. onCreate also stores itself in instance and
 * creates mHandler on the main looper, so messages handled there run on the UI thread. Message 9
 * replaces the content with a WebView loading webviewUrl; messages 11 and 13 call Login.
 */
package cn.galtatro.cos;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.KeyEvent;
import android.webkit.WebView;

import cn.galtatro.account.GameAccountManager;

/**
 * 游戏的启动 Activity：创建账户管理并把生命周期和返回键交给它。
 */
public class GameAct extends Activity {
	public static GameAct instance = null;
	public static String webviewUrl = null;

	public Handler mHandler = null;
	GameAccountManager accountMgr = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// instance and mHandler are both set before accountMgr.Init(this) runs.
		instance = this;
		mHandler = new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case 9: // open web view message
					WebView webView = new WebView(GameAct.this);
					setContentView(webView);
					// webviewUrl is read when the message is handled, not when it is sent.
					webView.loadUrl(webviewUrl);
					break;
				case 11: // channel initialized message
				case 13: // touch login error message
					accountMgr.Login();
					break;
				}
			}
		};
		accountMgr = new GameAccountManager();
		accountMgr.Init(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		accountMgr.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
		accountMgr.onPause();
	}

	@Override
	protected void onStop() {
		super.onStop();
		accountMgr.onStop();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// The SDK's quit dialog decides; it finishes the activity on exit.
			accountMgr.DoExit();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onDestroy() {
		// OnExit runs before Release; GameActTest expects Matrix to log destroy after this.
		accountMgr.OnExit();
		accountMgr.Release();
		super.onDestroy();
	}
}
