/*
 * Drives GameAct under Robolectric the way the game engine would, through KUtil method names.
 * Results are checked through the IF_OnLogin replies it collects and through log lines tagged
 * Matrix and SdkUserBaseActivity. Each test starts from a freshly set-up GameAct, with IF_OnLogin
 * registered to append "flag|string|string" to logins.
 */
package cn.galtatro.cos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.webkit.WebView;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import cn.galtatro.account.GameAccount;
import cn.galtatro.account.GameAccountManager;
import cn.galtatro.util.ByteArray;
import cn.galtatro.util.Utils;

@RunWith(RobolectricTestRunner.class)
public class GameActTest {
	private ActivityController<GameAct> launch;
	private final List<String> logins = new ArrayList<String>();

	@Before
	public void launch() {
		// setup runs onCreate through onResume; startInitsTheSdk expects the SDK's startup answer
		// to be logged by then.
		launch = Robolectric.buildActivity(GameAct.class).setup();
		// KUtil keeps one callback per name in a static map, so registering here replaces the
		// previous test's callback, which wrote to that test's own logins list.
		KUtil.RegisterMethod("IF_OnLogin", dat -> {
			logins.add(dat.readBoolean() + "|" + dat.readUTF() + "|" + dat.readUTF());
			return new ByteArray();
		});
	}

	@Test
	public void startInitsTheSdk() {
		assertSame(launch.get(), GameAct.instance);
		assertSame(Looper.getMainLooper(), GameAct.instance.mHandler.getLooper());
		assertEquals("matrix startup callback,result is {\"errno\":0,\"errmsg\":\"started\"}",
				ShadowLog.getLogsForTag("--------------------------!!").get(0).msg);
	}

	@Test
	public void loginAnswersATokenWithANewCodeEachTime() {
		KUtil.DoMethod("IF_AccountLogin", new ByteArray());
		KUtil.DoMethod("IF_AccountLogin", new ByteArray());
		assertEquals(2, logins.size());
		// The pattern is flag true, an empty second string, then token= and word characters;
		// Matrix makes a new random code for each call, so the two entries differ.
		assertTrue(logins.get(0), logins.get(0).matches("true\\|\\|token=\\w+"));
		assertNotEquals(logins.get(0), logins.get(1));
	}

	@Test
	public void nullOrEmptyCodeFailsTheLogin() {
		GameAccount account = new GameAccount();
		account.Init(launch.get(), new GameAccountManager());
		// Calls the listener directly, without Matrix; the null code and the empty code each
		// produce false with two empty strings.
		account.onGotAuthorizationCode(null);
		account.onGotAuthorizationCode("");
		assertEquals(List.of("false||", "false||"), logins);
	}

	@Test
	public void switchAccountAnswersAnotherToken() {
		KUtil.DoMethod("IF_AccountLogin", new ByteArray());
		KUtil.DoMethod("IF_AccountOpen", new ByteArray());
		assertEquals(2, logins.size());
		assertTrue(logins.get(1), logins.get(1).matches("true\\|\\|token=\\w+"));
		assertNotEquals(logins.get(0), logins.get(1));
	}

	@Test
	public void rechargeHandsTheSdkEveryPayField() {
		setExtInfo("access_token", "at");
		setExtInfo("user_id", "u360");
		setExtInfo("back_url", "http://localhost/notify");
		setExtInfo("NickName", "小明");
		setExtInfo("userID", "p42");
		KUtil.DoMethod("IF_AccountLogin", new ByteArray());
		recharge("o1", "gem", "宝石", 6);
		// Matrix logs the extras sorted by key, so this single string pins every pay field,
		// including amount=600 and rate=10 for a price of 6.
		assertEquals("request from cn.galtatro.tgf.qihu: access_token=at amount=600 app_name=Security"
				+ " app_order_id=o1 app_user_id=p42 app_user_name=小明 function=pay"
				+ " notify_uri=http://localhost/notify product_id=gem product_name=宝石 qihoo_user_id=u360"
				+ " rate=10 screen_landscape=true", lastLog("Matrix"));
		// Matrix answers every pay with errno 1, which doSdkPay only logs.
		assertEquals("pay answer: {\"errno\":1,\"errmsg\":\"unpaid\"}", lastLog("SdkUserBaseActivity"));
	}

	@Test
	public void laterExtInfoReplacesTheEarlier() {
		setExtInfo("NickName", "first");
		setExtInfo("NickName", "second");
		recharge("o1", "gem", "宝石", 6);
		// The spaces on both sides keep this from matching a longer name or value.
		assertTrue(lastLog("Matrix").contains(" app_user_name=second "));
	}

	@Test
	public void pageMethodsReplyEmptyAndUnknownNamesNothing() {
		for (String name : new String[] { "IF_AccountOpenBBS", "IF_AccountGMPage", "IF_AccountPausePage" }) {
			ByteArray reply = KUtil.DoMethod(name, new ByteArray());
			assertNotNull(name, reply);
			// An empty reply has no bytes, so the first read runs past the end and ByteBuffer.wrap
			// throws IndexOutOfBoundsException.
			assertThrows(IndexOutOfBoundsException.class, reply::readBoolean);
		}
		// KUtil.DoMethod returns null for a name that no one registered.
		assertNull(KUtil.DoMethod("IF_NotRegistered", new ByteArray()));
	}

	@Test
	public void backQuitsThroughTheSdkAndDestroyReleasesIt() {
		launch.get().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		// Matrix answers quit at once with which=exit, so doSdkQuit's callback finishes the
		// activity during the key dispatch.
		assertTrue(launch.get().isFinishing());
		assertFalse(launch.get().accountMgr.DoExit());
		launch.pause().stop().destroy();
		// destroy runs GameAct.onDestroy, and the last Matrix line is expected to be the destroy
		// entry for this package.
		assertEquals("destroy cn.galtatro.tgf.qihu", lastLog("Matrix"));

		// A released SDK answers an error, which fails the login.
		KUtil.DoMethod("IF_AccountLogin", new ByteArray());
		// With Matrix not initialized, login gets errno 2, which doSdkAuthorization turns into
		// onGotError, the single false entry.
		assertEquals(List.of("false||"), logins);
	}

	@Test
	public void lifecycleReachesTheManager() {
		launch.pause().resume().pause().stop();
		ActivityManager am = (ActivityManager) launch.get().getSystemService(Context.ACTIVITY_SERVICE);
		// This is the package name that Matrix logs as the request source in these tests.
		assertTrue(Utils.isAppOnForeground(am, "cn.galtatro.tgf.qihu"));
		assertFalse(Utils.isAppOnForeground(am, "cn.galtatro.other"));
	}

	@Test
	public void channelMessagesOpenTheWebViewAndLogIn() {
		GameAccountManager manager = launch.get().accountMgr;
		manager.OnOpenWebView("http://localhost/notice");
		manager.OnInitCB();
		manager.OnTouchLoginErr();
		// idle runs the messages queued on the main looper, where mHandler handles them, before
		// anything is checked.
		shadowOf(Looper.getMainLooper()).idle();

		ViewGroup content = launch.get().findViewById(android.R.id.content);
		assertEquals("http://localhost/notice", shadowOf((WebView) content.getChildAt(0)).getLastLoadedUrl());
		// Both the init message and the touch-login-error message call Login, which gives two
		// entries.
		assertEquals(2, logins.size());
	}

	private static void setExtInfo(String key, String val) {
		ByteArray dat = new ByteArray();
		dat.writeUTF(key);
		dat.writeUTF(val);
		KUtil.DoMethod("IF_SetExtInfo", dat);
	}

	/**
	 * The fields are written in the order IF_AccountRecharge reads them: order id, product id,
	 * product name, then the price as a four-byte int.
	 */
	private static void recharge(String orderID, String iapID, String proName, int price) {
		ByteArray dat = new ByteArray();
		dat.writeUTF(orderID);
		dat.writeUTF(iapID);
		dat.writeUTF(proName);
		dat.writeInt(price);
		KUtil.DoMethod("IF_AccountRecharge", dat);
	}

	private static String lastLog(String tag) {
		List<ShadowLog.LogItem> items = ShadowLog.getLogsForTag(tag);
		// Throws if nothing was logged under tag, because the list is then empty.
		return items.get(items.size() - 1).msg;
	}
}
