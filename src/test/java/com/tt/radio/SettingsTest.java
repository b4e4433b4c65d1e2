/*
 * Robolectric tests for the settings screen (Ayarlar) and the alarm screen (Alarmekle), both
 * reached from the player's menu button. Before each test a station is started through Host and
 * MainActivity is launched. open() then replays the intent that the menu click starts, so Ayarlar
 * is built with whatever the player sent. Alarms are written straight into AlarmDbProcess before
 * open(), so the list on the settings screen loads them when it is created. Some tests read static
 * state (AudioSignal.remaintimeCounter, MainActivity.exittimeaktif) that the settings screen and
 * the player both use.
 */
package com.tt.radio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TabHost;
import android.widget.TextView;

import com.tt.radio.data.information;
import com.valmevex.zehra.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
	ActivityController<MainActivity> playerController;
	MainActivity player;
	ActivityController<Ayarlar> controller;
	ActivityController<Alarmekle> alarmController;
	Ayarlar settings;

	@Before
	public void start() throws Exception {
		// Runs before every test, so each test starts with a freshly launched player and with no
		// settings screen yet.
		Host.startStation(0, 1, Host.TITLES);
		playerController = Host.launch();
		player = playerController.get();
	}

	@After
	public void end() {
		Host.stop();
	}

	/** Opens the settings from the player's menu button. */
	void open() {
		player.findViewById(R.id.menu).performClick();
		// Robolectric records the started intent but does not create the activity, so the intent
		// is built by hand here; pausing the player first keeps the usual lifecycle order, with
		// the player leaving the foreground before the settings screen appears.
		Intent intent = shadowOf(player).getNextStartedActivity();
		playerController.pause();
		controller = Robolectric.buildActivity(Ayarlar.class, intent).setup();
		settings = controller.get();
	}

	void click(int id) {
		settings.findViewById(id).performClick();
	}

	String text(int id) {
		return ((TextView) settings.findViewById(id)).getText().toString();
	}

	String toast() {
		return ShadowToast.getTextOfLatestToast().toString();
	}

	/**
	 * days[0] sets Monday (PAZARTESI) and an optional second value sets Friday (CUMA); at least
	 * one day value is required, or days[0] throws. For example addAlarm("7", "5", "1", 1, 1)
	 * stores Monday and Friday, which the list shows as "pazartesi,cuma" with the time "07:05".
	 */
	static void addAlarm(String hour, String minute, String on, int... days) {
		Alarm alarm = new Alarm();
		alarm.SAAT = hour;
		alarm.DAKIKA = minute;
		alarm.DURUM = on;
		alarm.PAZARTESI = days[0];
		alarm.CUMA = days.length > 1 ? days[1] : 0;
		new AlarmDbProcess(Host.app()).addAlarm(alarm);
	}

	/**
	 * Fails unless the last thing started was Alarmekle. The settings controller is paused here,
	 * and a later controller.resume() stands for returning to the list.
	 */
	Alarmekle alarmScreen() {
		Intent intent = shadowOf(settings).getNextStartedActivity();
		assertEquals(Alarmekle.class.getName(), intent.getComponent().getClassName());
		controller.pause();
		alarmController = Robolectric.buildActivity(Alarmekle.class, intent).setup();
		return alarmController.get();
	}

	@Test
	public void generalTabSharesRatesAndExits() {
		open();
		TabHost tabs = settings.findViewById(R.id.tabhost);
		assertEquals(settings.getString(R.string.alarm_ayarlari), shadowOf(shadowOf(tabs).getSpecByTag("tab3")).getIndicatorLabel());
		click(R.id.btnFacebook);
		// The share button starts a wrapping intent that holds the real share intent under
		// EXTRA_INTENT, as a chooser does, and information.Goplay is the text being shared.
		Intent share = shadowOf(settings).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(information.Goplay, share.getStringExtra(Intent.EXTRA_TEXT));
		click(R.id.rate);
		Intent rate = shadowOf(settings).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, rate.getAction());
		assertEquals(information.Goplay, rate.getDataString());
		click(R.id.btnOff);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Idling the main looper runs the work that the dialog's click posted, so the finish has
		// happened before isFinishing is checked. Resuming the player then lets Host check that it
		// exited too.
		shadowOf(settings.getMainLooper()).idle();
		assertTrue(settings.isFinishing());
		playerController.resume();
		Host.assertExited(player);
	}

	@Test
	public void sleepTimerLocksCountsDownAndExits() throws Exception {
		open();
		click(R.id.dakikaup);
		click(R.id.starttime);
		assertEquals(settings.getString(R.string.StartTimeinformation), toast());
		assertFalse(settings.findViewById(R.id.dakikaup).isEnabled());
		assertFalse(settings.findViewById(R.id.dakikadown).isEnabled());
		// A single up step followed by start gives 300 seconds, so each step is five minutes.
		assertEquals(300, AudioSignal.remaintimeCounter);
		Intent back = shadowOf(settings).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), back.getComponent().getClassName());
		// The intent back to the player is delivered through newIntent. Within 3 s the counter
		// must show 04:5x, meaning it counts down from 05:00.
		playerController.newIntent(back).resume();
		TextView counter = player.findViewById(R.id.radioCounter);
		assertTrue(Host.waitFor(3, () -> counter.getText().toString().startsWith("04:5")));
		AudioSignal.remaintimeCounter = 2; // two seconds before the end
		// The countdown is expected to pick up the changed static counter and finish the player
		// within 5 seconds.
		assertTrue(Host.waitFor(5, () -> player.isFinishing()));
		Host.assertExited(player);
	}

	@Test
	public void sleepTimerStepsOfFiveWithinBoundsAndZeroRefused() {
		open();
		click(R.id.starttime);
		// Starting at zero minutes is refused with Uyku_degeri, and the timer flag stays false.
		assertEquals(settings.getString(R.string.Uyku_degeri), toast());
		assertFalse(MainActivity.exittimeaktif);
		for (int i = 0; i < 30; i++)
			click(R.id.dakikaup);
		// Thirty up steps of five would pass 120, so the value is capped at 120. Thirty down steps
		// from 115 stop at 0 rather than going negative.
		assertEquals("120", text(R.id.exit_dakika));
		click(R.id.dakikadown);
		assertEquals("115", text(R.id.exit_dakika));
		for (int i = 0; i < 30; i++)
			click(R.id.dakikadown);
		assertEquals("0", text(R.id.exit_dakika));
	}

	@Test
	public void resetUnlocksAndStopsTheTimer() {
		open();
		click(R.id.resettime);
		// Resetting when no timer is running starts no activity.
		assertNull(shadowOf(settings).getNextStartedActivity());
		click(R.id.dakikaup);
		click(R.id.starttime);
		// Takes the intent that starting the timer sends to the player, so it is out of the queue.
		shadowOf(settings).getNextStartedActivity();
		click(R.id.resettime);
		assertTrue(settings.findViewById(R.id.dakikaup).isEnabled());
		assertFalse(MainActivity.exittimeaktif);
		assertEquals(0, AudioSignal.remaintimeCounter);
		// After a reset the field shows "00", unlike the "0" that the down steps reach.
		assertEquals("00", text(R.id.exit_dakika));
		assertEquals(settings.getString(R.string.ResetTimeinformation), toast());
	}

	@Test
	public void alarmListShowsThreeSlotsAndRefusesAFourth() {
		// Three alarms fill every slot; the third has only Friday set and is stored switched off.
		// A fourth add is refused with alarm_uyari and opens no screen.
		addAlarm("7", "5", "1", 1, 1);
		addAlarm("18", "30", "1", 1);
		addAlarm("23", "0", "0", 0, 1);
		open();
		assertEquals("07:05", text(R.id.alarmAdi1));
		assertEquals(settings.getString(R.string.pazartesi) + "," + settings.getString(R.string.cuma), text(R.id.txtGunler1));
		assertEquals("18:30", text(R.id.alarmAdi2));
		assertEquals("23:00", text(R.id.alarmAdi3));
		assertEquals(View.VISIBLE, settings.findViewById(R.id.alarm_layout3).getVisibility());
		click(R.id.btnalarmekle);
		assertEquals(settings.getString(R.string.alarm_uyari), toast());
		assertNull(shadowOf(settings).getNextStartedActivity());
	}

	@Test
	public void addAlarmNeedsATimeAndADay() {
		open();
		click(R.id.btnalarmekle);
		Alarmekle add = alarmScreen();
		add.findViewById(R.id.layoutKaydet).performClick();
		assertEquals(add.getString(R.string.eksik_saat_secimi), toast());
		add.findViewById(R.id.layoutSaat).performClick();
		shadowOf(add.getMainLooper()).idle();
		// Recreating the activity with the picker open, and only then taking the latest dialog,
		// checks that the picker still writes its chosen time into the new screen's txtSaat.
		add = alarmController.recreate().get(); // the screen turns with the picker open
		shadowOf(add.getMainLooper()).idle();
		TimePickerDialog picker = (TimePickerDialog) ShadowDialog.getLatestDialog();
		// Choosing 7 and 5 and confirming shows "07:05".
		picker.updateTime(7, 5);
		picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		assertEquals("07:05", ((TextView) add.findViewById(R.id.txtSaat)).getText().toString());
		add.findViewById(R.id.layoutKaydet).performClick();
		assertEquals(add.getString(R.string.eksik_gun_secimi), toast());
		// Saving without any day shows eksik_gun_secimi and keeps the screen open. Once Sunday is
		// ticked, saving finishes it.
		assertFalse(add.isFinishing());
		((CheckBox) add.findViewById(R.id.chkPazar)).setChecked(true);
		add.findViewById(R.id.layoutKaydet).performClick();
		assertTrue(add.isFinishing());
		// Resuming the settings screen reloads the list from the database, so the new alarm
		// appears in the first slot.
		controller.resume();
		assertEquals("07:05", text(R.id.alarmAdi1));
		assertEquals(settings.getString(R.string.pazar), text(R.id.txtGunler1));
	}

	@Test
	public void editAlarmOpensFilledAndSaves() {
		addAlarm("9", "45", "1", 1);
		open();
		// Clicking a slot's layout opens Alarmekle filled with that alarm, titled EditSaat instead
		// of the add title.
		settings.findViewById(R.id.alarm_layout1).performClick();
		Alarmekle edit = alarmScreen();
		assertEquals("09:45", ((TextView) edit.findViewById(R.id.txtSaat)).getText().toString());
		assertTrue(((CheckBox) edit.findViewById(R.id.chkPazartesi)).isChecked());
		assertEquals(edit.getString(R.string.EditSaat), ((TextView) edit.findViewById(R.id.textView1)).getText().toString());
		((CheckBox) edit.findViewById(R.id.chkSali)).setChecked(true);
		edit.findViewById(R.id.layoutKaydet).performClick();
		controller.resume();
		// Saving an edited alarm updates the stored row rather than adding one, so the count stays
		// 1.
		assertEquals(1, new AlarmDbProcess(settings).getAlarmCount());
		assertEquals(settings.getString(R.string.pazartesi) + "," + settings.getString(R.string.sali), text(R.id.txtGunler1));
	}

	@Test
	public void deleteAndSwitchAlarmsAreKept() {
		addAlarm("6", "0", "1", 1);
		addAlarm("8", "15", "0", 1);
		open();
		AlarmDbProcess db = new AlarmDbProcess(settings);
		// btnalarmaktif1 acts on the second alarm from tumAlarmlariGetir (08:15, stored off). The
		// first click turns it on and the second turns it off again.
		click(R.id.btnalarmaktif1);
		assertEquals("1", db.tumAlarmlariGetir().get(1).DURUM);
		click(R.id.btnalarmaktif1);
		assertEquals("0", db.tumAlarmlariGetir().get(1).DURUM);
		// btnSil1 removes the 06:00 alarm. That moves 08:15 into the first slot and leaves slot 2
		// INVISIBLE.
		click(R.id.btnSil1);
		assertEquals(1, db.getAlarmCount());
		assertEquals("08:15", text(R.id.alarmAdi1));
		assertEquals(View.INVISIBLE, settings.findViewById(R.id.alarm_layout2).getVisibility());
		click(R.id.btnalarmaktif); // the switched-off alarm now in slot 1 is switched on
		assertEquals("1", db.tumAlarmlariGetir().get(0).DURUM);
		// An alarm holding only a name is added and then removed by that name, which leaves the
		// count at 1.
		Alarm named = new Alarm();
		named.AlarmAdi = "Sabah";
		db.addAlarm(named);
		db.deleteAlarmByName("Sabah");
		assertEquals(1, db.getAlarmCount());
	}
}
