/*
 * Reports whether a package's process is running with foreground importance by scanning
 * ActivityManager's running processes. A null list, or no process whose name equals packageName
 * exactly, gives false.
 */
package cn.galtatro.util;

import android.app.ActivityManager;

import java.util.List;

public class Utils {
	/** True when the running process of packageName has foreground importance. */
	public static boolean isAppOnForeground(ActivityManager am, String packageName) {
		List<ActivityManager.RunningAppProcessInfo> processes = am.getRunningAppProcesses();
		if (processes == null) {
			return false;
		}
		for (ActivityManager.RunningAppProcessInfo process : processes) {
			if (process.processName.equals(packageName)
					&& process.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
				return true;
			}
		}
		return false;
	}
}
