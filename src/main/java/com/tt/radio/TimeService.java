package com.tt.radio;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;

import java.util.Calendar;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Runs while the app is closed. At the start of every minute it asks for an enabled alarm of that
 * day, hour and minute, and opens the player when one is set; each minute is asked once.
 */
public class TimeService extends Service {
	private Timer timer;

	@Override
	public void onCreate() {
		super.onCreate();
		final Handler handler = new Handler();
		timer = new Timer();
		long now = System.currentTimeMillis();
		timer.scheduleAtFixedRate(new TimerTask() {
			@Override
			public void run() {
				final Calendar minute = Calendar.getInstance();
				minute.setTimeInMillis(scheduledExecutionTime());
				handler.post(new Runnable() {
					public void run() {
						alarmKontrol(minute);
					}
				});
			}
		}, 60000L - now % 60000L, 60000L);
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onDestroy() {
		timer.cancel();
		super.onDestroy();
	}

	/**
	 * The day as AlarmDbProcess.getAllAlarm takes it: "2" Monday to "8" Sunday.
	 */
	public static String gun(Calendar zaman) {
		int gun = zaman.get(Calendar.DAY_OF_WEEK);
		return String.valueOf(gun == Calendar.SUNDAY ? 8 : gun);
	}

	public void alarmKontrol(Calendar zaman) {
		AlarmDbProcess db = new AlarmDbProcess(getApplicationContext());
		if (db.getAllAlarm(gun(zaman), String.valueOf(zaman.get(Calendar.HOUR_OF_DAY)),
				String.valueOf(zaman.get(Calendar.MINUTE)))) {
			Intent player = new Intent(this, MainActivity.class);
			player.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(player);
		}
	}
}
