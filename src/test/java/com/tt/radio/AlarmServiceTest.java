/*
 * Robolectric tests of the alarm path: an alarm saved through the settings screens, TimeService's
 * minute check, its day numbering and its start at boot. The tests call alarmKontrol with a chosen
 * Calendar instead of waiting for TimeService's timer, since only day, hour and minute are
 * compared.
 */
package com.tt.radio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.KeyEvent;
import android.widget.CheckBox;

import com.valmevex.zehra.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.Calendar;

@RunWith(RobolectricTestRunner.class)
public class AlarmServiceTest {
	/**
	 * Monday first; a Calendar DAY_OF_WEEK d maps to index (d + 5) % 7, so Sunday (1) gives 6 and
	 * Monday (2) gives 0.
	 */
	static final int[] DAYS = {R.id.chkPazartesi, R.id.chkSali, R.id.chkCarsamba, R.id.chkPersembe,
			R.id.chkCuma, R.id.chkCumartesi, R.id.chkPazar};

	@Before
	public void start() throws Exception {
		Host.startStation(0, 1, Host.TITLES);
	}

	@After
	public void end() {
		Host.stop();
	}

	@Test
	public void alarmOpensThePlayerAtItsMinuteAndItPlays() throws Exception {
		ActivityController<MainActivity> playerController = Host.launch();
		MainActivity player = playerController.get();
		player.findViewById(R.id.menu).performClick();
		Ayarlar settings = Robolectric.buildActivity(Ayarlar.class, shadowOf(player).getNextStartedActivity()).setup().get();
		settings.findViewById(R.id.btnalarmekle).performClick();
		Alarmekle add = Robolectric.buildActivity(Alarmekle.class, shadowOf(settings).getNextStartedActivity()).setup().get();
		Calendar at = Calendar.getInstance();
		at.add(Calendar.MINUTE, 1);
		add.findViewById(R.id.layoutSaat).performClick();
		// The click shows the time picker through the main looper, which must run before the
		// latest dialog is read.
		shadowOf(add.getMainLooper()).idle();
		TimePickerDialog picker = (TimePickerDialog) ShadowDialog.getLatestDialog();
		picker.updateTime(at.get(Calendar.HOUR_OF_DAY), at.get(Calendar.MINUTE));
		picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		((CheckBox) add.findViewById(DAYS[(at.get(Calendar.DAY_OF_WEEK) + 5) % 7])).setChecked(true);
		add.findViewById(R.id.layoutKaydet).performClick();
		settings.finish();

		// Exit: nothing plays, the back key closes the app and starts TimeService.
		player.findViewById(R.id.BtnStop).performClick();
		player.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertNotNull(Host.started(TimeService.class));
		TimeService alarms = Host.service(TimeService.class);
		// Only day, hour and minute of this Calendar reach getAllAlarm, so its seconds don't
		// matter.
		alarms.alarmKontrol(at);

		Intent open = shadowOf(alarms.getApplication()).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), open.getComponent().getClassName());
		// The flag is needed because the start comes from a service context, not an activity.
		assertTrue((open.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
		Host.launch(open);
		assertTrue(Host.waitFor(5, () -> MainActivity.audioSignal.isPlaying()));
	}

	@Test
	public void daysRunFromMondayTwoToSundayEight() {
		Calendar day = Calendar.getInstance();
		day.set(2026, Calendar.DECEMBER, 14); // a Monday
		assertEquals("2", TimeService.gun(day));
		day.set(2026, Calendar.DECEMBER, 19);
		// Other days keep Calendar's numbers, so Saturday stays 7; only Sunday moves from 1 to 8.
		assertEquals("7", TimeService.gun(day));
		day.set(2026, Calendar.DECEMBER, 20);
		assertEquals("8", TimeService.gun(day));
	}

	@Test
	public void switchedOffAlarmOpensNothing() {
		Calendar at = Calendar.getInstance();
		at.set(2026, Calendar.DECEMBER, 14, 7, 5); // Monday 07:05
		SettingsTest.addAlarm("7", "5", "0", 1);
		TimeService alarms = Host.service(TimeService.class);
		// Only the third addAlarm argument differs between the two calls, and only the second
		// alarm opens the player at the same minute.
		alarms.alarmKontrol(at);
		assertNull(shadowOf(alarms.getApplication()).getNextStartedActivity());
		SettingsTest.addAlarm("7", "5", "1", 1);
		alarms.alarmKontrol(at);
		assertNotNull(shadowOf(alarms.getApplication()).getNextStartedActivity());
	}

	@Test
	public void bootStartsTheAlarmService() {
		Host.app().sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
		// The boot broadcast is delivered through the main looper, so it is idled first.
		shadowOf(Host.app().getMainLooper()).idle();
		assertNotNull(Host.started(TimeService.class));
	}
}
