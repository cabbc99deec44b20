/*
 * Runs one scripted session and prints every step. Robolectric sets up GameAct, and IF_OnLogin is
 * registered to print the flag and the two strings it receives. The session then calls KUtil as
 * the game would: it stores five ext-info values, logs in, switches account and recharges an order
 * priced 6. Finally it presses back, prints whether GameAct is finishing, then pauses, stops and
 * destroys it. ShadowLog.stream sends Android log lines to standard output, so Matrix's request
 * lines appear between the game lines.
 */
package cn.galtatro.cos;

import android.view.KeyEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import cn.galtatro.util.ByteArray;

/**
 * The README's start: Android (Robolectric) launches GameAct, and this plays the game engine's
 * part through KUtil. Run with: mvn -B test -Dtest=GameActExample
 */
@RunWith(RobolectricTestRunner.class)
public class GameActExample {
	@Test
	public void run() {
		ShadowLog.stream = System.out;
		ActivityController<GameAct> launch = Robolectric.buildActivity(GameAct.class).setup();

		KUtil.RegisterMethod("IF_OnLogin", new KUtil.IMethodCallback() {
			public ByteArray DoMethod(ByteArray dat) {
				// The reads follow the order in which the sender writes: after a login,
				// GameActTest expects true, an empty string, then token= and a code.
				System.out.println("game: IF_OnLogin " + dat.readBoolean() + ", \"" + dat.readUTF()
						+ "\", \"" + dat.readUTF() + "\"");
				return new ByteArray();
			}
		});
		setExtInfo("access_token", "at-7f3a");
		setExtInfo("user_id", "360-20481");
		setExtInfo("back_url", "http://localhost:8080/pay/notify");
		setExtInfo("NickName", "小明");
		setExtInfo("userID", "player-42");

		System.out.println("game: IF_AccountLogin");
		KUtil.DoMethod("IF_AccountLogin", new ByteArray());
		System.out.println("game: IF_AccountOpen");
		// GameActTest expects this switch to deliver a second IF_OnLogin with a different token.
		KUtil.DoMethod("IF_AccountOpen", new ByteArray());

		ByteArray order = new ByteArray();
		order.writeUTF("order-1001");
		order.writeUTF("gem.60");
		order.writeUTF("六十颗宝石");
		order.writeInt(6);
		System.out.println("game: IF_AccountRecharge order-1001, gem.60, 六十颗宝石, 6");
		KUtil.DoMethod("IF_AccountRecharge", order);

		System.out.println("player: back key");
		// The back key reaches DoExit; Matrix answers quit with which=exit, so the next line
		// prints true.
		launch.get().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		System.out.println("GameAct finishing: " + launch.get().isFinishing());
		launch.pause().stop().destroy();
	}

	/**
	 * Writes the key, then the value, each as a UTF string; GameActTest expects a later value for
	 * a key to replace the earlier one.
	 */
	private static void setExtInfo(String key, String val) {
		ByteArray dat = new ByteArray();
		dat.writeUTF(key);
		dat.writeUTF(val);
		System.out.println("game: IF_SetExtInfo " + key + " = " + val);
		KUtil.DoMethod("IF_SetExtInfo", dat);
	}
}
