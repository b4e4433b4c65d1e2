/*
 * Starts TimeService each time this receiver gets a broadcast, whatever the intent's action.
 */
package com.tt.radio;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class autostart extends BroadcastReceiver {
	@Override
	public void onReceive(Context context, Intent intent) {
		Intent mainActivity = new Intent(context, TimeService.class);
		context.startService(mainActivity);
	}
}
