/*
 * Starts GPSService when a broadcast arrives and the GPS-service switch in the default preferences
 * is on; when the switch is off or was never set, it does nothing.
 */
package com.dalmevio.lcc.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.preference.PreferenceManager;

import com.dalmevio.lcc.GPSService;
import com.dalmevio.lcc.R;

public class BootReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		if (PreferenceManager.getDefaultSharedPreferences(context).getBoolean(context.getString(R.string.key_gps_service), false)) {
			context.startService(new Intent(context, GPSService.class));
		}
	}
}
