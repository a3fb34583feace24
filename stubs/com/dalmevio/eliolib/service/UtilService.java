/* Stand-in for the maker's eliolib (served nowhere): whether a service runs, from ActivityManager. */
package com.dalmevio.eliolib.service;

import android.app.ActivityManager;
import android.content.Context;

public class UtilService {

	public static boolean isMyServiceRunning(Context context, String className) {
		ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		for (ActivityManager.RunningServiceInfo info : manager.getRunningServices(Integer.MAX_VALUE)) {
			if (info.service.getClassName().equals(className)) return true;
		}
		return false;
	}
}
