package cn.galtatro.cos;

import java.util.HashMap;

import cn.galtatro.util.ByteArray;

/**
 * 游戏端与 Java 端之间按名字调用的方法表。
 */
public class KUtil {
	public interface IMethodCallback {
		public ByteArray DoMethod(ByteArray dat);
	}

	/**
	 * A second registration under a name replaces the first. GameActTest relies on this and
	 * re-registers IF_OnLogin before each test.
	 */
	private static HashMap<String, IMethodCallback> methods = new HashMap<String, IMethodCallback>();

	public static void RegisterMethod(String name, IMethodCallback cb) {
		methods.put(name, cb);
	}

	/** The named method's reply, or null where no method has that name. */
	public static ByteArray DoMethod(String name, ByteArray dat) {
		IMethodCallback cb = methods.get(name);
		return cb == null ? null : cb.DoMethod(dat);
	}
}
