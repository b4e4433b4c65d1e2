/*
 * Runs the settings screen, a three-tab TabHost holding sharing, rating and exit actions, a sleep
 * timer, and up to three alarm rows. Alarm rows are filled from AlarmDbProcess by alarmlariGoster,
 * which runs on every resume and again after each delete, so the screen always reflects the stored
 * list. Row clicks and the add button set Globals.alarmGuncelle and Globals.SecilenAlarmAdi before
 * starting Alarmekle, which tells it whether to edit or add. The timer writes its length in
 * seconds into AudioSignal.remaintimeCounter, sets MainActivity.exittimeaktif and then returns to
 * MainActivity.
 */
package com.tt.radio;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TabHost;
import android.widget.TextView;
import android.widget.Toast;

import com.valmevex.zehra.R;
import com.tt.radio.data.information;

import java.util.ArrayList;

/**
 * Alarm data is held in three fixed slots, each with its own row layout, time label, days label,
 * toggle button, delete button, flag and name field, numbered 1 to 3 in the same order as the list
 * from the database.
 */
public class Ayarlar extends Activity {

	TabHost ayarlar;
	Button alarmekle;
	EditText sure;
	/**
	 * Minutes shown in sure; the step handlers keep it a multiple of 5 between 0 and 120.
	 */
	int dakika = 0;
	int e;
	String s;
	public static AudioSignal audioSignal;

	TextView txtgunler1;
	TextView txtgunler2;
	TextView txtgunler3;

	LinearLayout alarm1layout;
	LinearLayout alarm2layout;
	LinearLayout alarm3layout;

	TextView alarmAdi1;
	TextView alarmAdi2;
	TextView alarmAdi3;

	/**
	 * Mirror each slot's stored DURUM; alarmlariGoster sets them from the database and the toggle
	 * handlers flip them.
	 */
	boolean alarm1;
	boolean alarm2;
	boolean alarm3;

	/**
	 * Names of the alarms in each slot, used as the key for status updates and edit selection;
	 * they stay null until alarmlariGoster fills that slot.
	 */
	String alarmAd1;
	String alarmAd2;
	String alarmAd3;
	Button alarmaktif;
	Button alarmaktif1;
	Button alarmaktif2;

	Button btnAlarmsil1;
	Button btnAlarmsil2;
	Button btnAlarmsil3;

	@Override
	protected void onResume() {
		super.onResume();
		// The days labels are looked up here and not in onCreate; onResume always follows
		// onCreate, so they exist before alarmlariGoster writes to them.
		txtgunler1 = (TextView) findViewById(R.id.txtGunler1);
		txtgunler2 = (TextView) findViewById(R.id.txtGunler2);
		txtgunler3 = (TextView) findViewById(R.id.txtGunler3);
		alarmlariGoster();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ayarlar);

		alarmAdi1 = (TextView) findViewById(R.id.alarmAdi1);
		alarmAdi2 = (TextView) findViewById(R.id.alarmAdi2);
		alarmAdi3 = (TextView) findViewById(R.id.alarmAdi3);
		alarm1layout = (LinearLayout) findViewById(R.id.alarm_layout1);
		alarm2layout = (LinearLayout) findViewById(R.id.alarm_layout2);
		alarm3layout = (LinearLayout) findViewById(R.id.alarm_layout3);

		btnAlarmsil1 = (Button) findViewById(R.id.btnSil1);
		btnAlarmsil2 = (Button) findViewById(R.id.btnSil2);
		btnAlarmsil3 = (Button) findViewById(R.id.btnSil3);

		// Rows start hidden and are made visible only by alarmlariGoster, one per stored alarm.
		alarm1layout.setVisibility(View.INVISIBLE);
		alarm2layout.setVisibility(View.INVISIBLE);
		alarm3layout.setVisibility(View.INVISIBLE);

		ayarlar = (TabHost) findViewById(R.id.tabhost);
		// setup() must run before addTab because this TabHost is not hosted by a TabActivity.
		ayarlar.setup();

		btnAlarmsil1.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// The tag holds the alarm name set by alarmlariGoster. deleteAlarm hides every
				// row, and the following alarmlariGoster call shows the remaining alarms again
				// from slot 1, so a deleted first alarm moves the second one up.
				deleteAlarm(btnAlarmsil1.getTag().toString());
				alarmlariGoster();

			}
		});

		btnAlarmsil2.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				deleteAlarm(btnAlarmsil2.getTag().toString());
				alarmlariGoster();

			}
		});

		btnAlarmsil3.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				deleteAlarm(btnAlarmsil3.getTag().toString());
				alarmlariGoster();

			}
		});

		TabHost.TabSpec tabOzellikleri = ayarlar.newTabSpec("tab1");
		tabOzellikleri.setContent(R.id.tab1);
		tabOzellikleri.setIndicator(getString(R.string.genel_ayarlar));
		ayarlar.addTab(tabOzellikleri);

		tabOzellikleri = ayarlar.newTabSpec("tab2");
		tabOzellikleri.setContent(R.id.tab2);
		tabOzellikleri.setIndicator(getString(R.string.zaman_ayarlari));
		ayarlar.addTab(tabOzellikleri);

		tabOzellikleri = ayarlar.newTabSpec("tab3");
		tabOzellikleri.setContent(R.id.tab3);
		tabOzellikleri.setIndicator(getString(R.string.alarm_ayarlari));
		ayarlar.addTab(tabOzellikleri);

		// Runs after all three tabs are added, because it only adjusts indicators that already
		// exist.
		tabhostMenuOrtala();

		Button share = (Button) findViewById(R.id.btnFacebook);
		share.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				share();
			}
		});

		// The name of the alarm in this slot is passed through Globals together with the edit
		// flag, so Alarmekle opens in update mode for that alarm.
		alarm1layout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Globals.SecilenAlarmAdi = alarmAd1;
				Globals.alarmGuncelle = true;
				showAlarmEkle();
			}
		});

		alarm2layout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showAlarmEkle();
				Globals.alarmGuncelle = true;
				Globals.SecilenAlarmAdi = alarmAd2;
			}
		});

		alarm3layout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showAlarmEkle();
				Globals.alarmGuncelle = true;
				Globals.SecilenAlarmAdi = alarmAd3;
			}
		});

		Button rate = (Button) findViewById(R.id.rate);
		rate.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				rate();
			}
		});

		Button off = (Button) findViewById(R.id.btnOff);
		off.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Off();
			}

		});

		sure = (EditText) findViewById(R.id.exit_dakika);
		// Starts at "00", which parses to 0. The field is not focusable, so only the step buttons
		// change it.
		sure.setText("00");
		sure.setFocusable(false);

		dakika = Integer.parseInt(sure.getText().toString());

		final Button dakikaart = (Button) findViewById(R.id.dakikaup);
		dakikaart.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Re-reads the text first, so reset's "00" is seen here. At 120 nothing changes;
				// 115 steps to 120.
				dakika = Integer.parseInt(sure.getText().toString());
				if (dakika < 120) {
					dakika = dakika + 5;
					sure.setText(Integer.toString(dakika));
				}
			}
		});

		final Button dakikaazalt = (Button) findViewById(R.id.dakikadown);
		dakikaazalt.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// This handler does not re-read the field and relies on dakika matching the text.
				// With steps of 5 from 0, the value never drops below 0.
				if (dakika > 0) {
					dakika = dakika - 5;
					sure.setText(Integer.toString(dakika));
				}
			}
		});
		// One helper is shared by the three toggle handlers; it is final so the anonymous
		// listeners can capture it.
		final AlarmDbProcess db = new AlarmDbProcess(this.getApplicationContext());

		alarmaktif = (Button) findViewById(R.id.btnalarmaktif);
		alarmaktif.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Flips slot 1 between active and passive, swaps the background to match, and
				// stores DURUM "1" or "0" under alarmAd1. The SDK branch only chooses which setter
				// applies the same drawable.
				if (alarm1 == false) {
					alarm1 = true;
					if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
						alarmaktif.setBackgroundDrawable(getResources()
								.getDrawable(R.drawable.alarm_aktif));
					} else {
						alarmaktif
								.setBackgroundResource(R.drawable.alarm_aktif);
					}

					//veritabanına durum güncelle
					Alarm alarm = new Alarm();
					alarm.AlarmAdi = alarmAd1;
					alarm.DURUM = "1";

					db.updateAlarmStatus(alarm);

				} else {
					alarm1 = false;
					if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
						alarmaktif.setBackgroundDrawable(getResources()
								.getDrawable(R.drawable.alarm_pasif));
					} else {
						alarmaktif.setBackgroundResource(R.drawable.alarm_pasif);
					}
					//veritabanına durum güncelle

					Alarm alarm = new Alarm();
					alarm.AlarmAdi = alarmAd1;
					alarm.DURUM = "0";

					db.updateAlarmStatus(alarm);


				}
			}
		});

		alarmaktif1 = (Button) findViewById(R.id.btnalarmaktif1);
		alarmaktif1.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Same toggle for slot 2, keyed by alarmAd2.
				if (alarm2 == false) {
					alarm2 = true;
					if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
						alarmaktif1.setBackgroundDrawable(getResources()
								.getDrawable(R.drawable.alarm_aktif));
					} else {
						alarmaktif1
								.setBackgroundResource(R.drawable.alarm_aktif);

					}

					//veritabanına durum güncelle

					Alarm alarm = new Alarm();
					alarm.AlarmAdi = alarmAd2;
					alarm.DURUM = "1";

					db.updateAlarmStatus(alarm);


				} else {
					alarm2 = false;
					if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
						alarmaktif1.setBackgroundDrawable(getResources()
								.getDrawable(R.drawable.alarm_pasif));
					} else {
						alarmaktif1
								.setBackgroundResource(R.drawable.alarm_pasif);
					}

					//veritabanına durum güncelle

					Alarm alarm = new Alarm();
					alarm.AlarmAdi = alarmAd2;
					alarm.DURUM = "0";

					db.updateAlarmStatus(alarm);


				}
			}
		});

		alarmaktif2 = (Button) findViewById(R.id.btnalarmaktif2);
		alarmaktif2.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Same toggle for slot 3, keyed by alarmAd3.
				if (alarm3 == false) {
					alarm3 = true;
					if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
						alarmaktif2.setBackgroundDrawable(getResources()
								.getDrawable(R.drawable.alarm_aktif));
					} else {
						alarmaktif2
								.setBackgroundResource(R.drawable.alarm_aktif);
					}

					//veritabanına durum güncelle

					Alarm alarm = new Alarm();
					alarm.AlarmAdi = alarmAd3;
					alarm.DURUM = "1";

					db.updateAlarmStatus(alarm);


				} else {
					alarm3 = false;
					if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
						alarmaktif2.setBackgroundDrawable(getResources()
								.getDrawable(R.drawable.alarm_pasif));
					} else {
						alarmaktif2
								.setBackgroundResource(R.drawable.alarm_pasif);
					}

					//veritabanına durum güncelle

					Alarm alarm = new Alarm();
					alarm.AlarmAdi = alarmAd3;
					alarm.DURUM = "0";

					db.updateAlarmStatus(alarm);


				}
			}
		});

		final Button baslat = (Button) findViewById(R.id.starttime);
		baslat.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Accepts only 1 to 120 minutes. For example 0 fails the first check and shows the
				// Uyku_degeri toast, while 45 passes and becomes 2700 seconds.
				dakika = Integer.parseInt(sure.getText().toString());
				boolean kontrol = true;
				kontrol &= (dakika > 0);
				kontrol &= (dakika < 121);
				if (kontrol) {
					// Steppers and field stay disabled while the timer runs, until reset
					// re-enables them.
					dakikaart.setEnabled(false);
					dakikaazalt.setEnabled(false);
					sure.setEnabled(false);
					MainActivity.exittimeaktif = true;

					int aktifsure = dakika * 60;
					AudioSignal.remaintimeCounter = aktifsure;
					Toast.makeText(getApplicationContext(),
							R.string.StartTimeinformation, Toast.LENGTH_LONG)
							.show();
					// Returns to MainActivity once the counter and flag are set.
					gerigit();
				} else {
					Toast.makeText(getApplicationContext(),
							R.string.Uyku_degeri, Toast.LENGTH_LONG).show();
				}
			}
		});

		final Button resettime = (Button) findViewById(R.id.resettime);
		resettime.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Does nothing unless a timer is running. Otherwise it zeroes the counter, clears
				// the flag, restores "00" and re-enables the controls.
				if (MainActivity.exittimeaktif) {
					dakikaart.setEnabled(true);
					dakikaazalt.setEnabled(true);
					sure.setEnabled(true);
					MainActivity.exittimeaktif = false;
					AudioSignal.remaintimeCounter = 0;
					sure.setText("00");
					Toast.makeText(getApplicationContext(),
							R.string.ResetTimeinformation, Toast.LENGTH_LONG)
							.show();
					gerigit();
				}
			}
		});

		Button alarmekle = (Button) findViewById(R.id.btnalarmekle);
		alarmekle.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				try {
					AlarmDbProcess dbprocess = new AlarmDbProcess(Ayarlar.this);
					// At most three alarms can be added because the screen has three slots;
					// alarmGuncelle false puts Alarmekle in add mode. Any exception here is caught
					// and ignored, so the click then has no effect.
					if (dbprocess.getAlarmCount() < 3) {
						Globals.alarmGuncelle = false;
						Intent intent = new Intent(Ayarlar.this, Alarmekle.class);
						startActivity(intent);
					} else {
						Toast.makeText(Ayarlar.this, R.string.alarm_uyari,
								Toast.LENGTH_LONG).show();
					}
				} catch (Exception e) {
				}

			}
		});

	}

	/**
	 * Removes the alarm with the given name and hides all three rows; callers must follow with
	 * alarmlariGoster to show the ones left.
	 */
	private void deleteAlarm(String id) {
		AlarmDbProcess process = new AlarmDbProcess(getApplicationContext());

		process.deleteAlarm(id);

		alarm1layout.setVisibility(View.INVISIBLE);
		alarm2layout.setVisibility(View.INVISIBLE);
		alarm3layout.setVisibility(View.INVISIBLE);
	}

	public void gerigit() {
		Intent i = new Intent(this, MainActivity.class);
		// With CLEAR_TOP, an existing MainActivity in the task is brought forward and the
		// activities above it, this one included, are closed.
		i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(i);
	}

	public void share() {
		// information.Goplay is sent as plain text through a chooser, with share_msj as the
		// subject.
		String urlToShare = information.Goplay;
		Intent intent = new Intent(android.content.Intent.ACTION_SEND);
		intent.setType("text/plain");

		intent.putExtra(android.content.Intent.EXTRA_SUBJECT, getResources()
				.getString(R.string.share_msj));
		intent.putExtra(android.content.Intent.EXTRA_TEXT, urlToShare);

		startActivity(Intent.createChooser(intent,
				getResources().getString(R.string.share_via)));
	}

	public void rate() {
		// The same value is parsed as a URI and opened with ACTION_VIEW.
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(information.Goplay));
		startActivity(intent);
	}

	public void Off() {

		AlertDialog.Builder ad = new AlertDialog.Builder(this);
		ad.setTitle(information.RadioName);
		ad.setMessage(getResources().getString(R.string.exit_msj));
		ad.setCancelable(true);
		ad.setIcon(R.drawable.icon);
		ad.setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				// Sets the KAPAT marker on MainActivity before finishing this screen; "no" has a
				// null listener and only dismisses the dialog.
				MainActivity.kapat = "KAPAT";
				finish();
			}
		});
		ad.setNegativeButton(R.string.no, null);
		ad.show();
	}

	/**
	 * Scales each tab indicator to 90% of its height, truncated by the int cast (95 becomes 85).
	 * Titles are centred and may wrap onto several lines.
	 */
	public void tabhostMenuOrtala() {
		int tabCount = ayarlar.getTabWidget().getTabCount();
		for (int i = 0; i < tabCount; i++) {
			View view = ayarlar.getTabWidget().getChildTabViewAt(i);
			if (view != null) {
				ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
				layoutParams.height = (int) (layoutParams.height * 0.9);
				View textView = view.findViewById(android.R.id.title);
				if (textView instanceof TextView) {
					((TextView) textView).setGravity(Gravity.CENTER);
					((TextView) textView).setSingleLine(false);
					textView.getLayoutParams().height = ViewGroup.LayoutParams.MATCH_PARENT;
					textView.getLayoutParams().width = ViewGroup.LayoutParams.WRAP_CONTENT;
				}
			}
		}
	}

	public void showAlarmEkle() {
		Intent intent = new Intent(Ayarlar.this, Alarmekle.class);
		startActivity(intent);
	}

	@SuppressLint("NewApi")
	public void alarmlariGoster() {

		AlarmDbProcess alarmDbProcess = new AlarmDbProcess(getApplicationContext());


		ArrayList<Alarm> alarms = alarmDbProcess.tumAlarmlariGetir();

		String gunler1 = "";
		String gunler2 = "";
		String gunler3 = "";

		// Each day flag equal to 1 adds the localized day name plus a comma, from Monday through
		// Sunday.
		if (alarms.size() > 0) {
			alarm1layout.setVisibility(View.VISIBLE);
			if (alarms.get(0).PAZARTESI == 1) {
				gunler1 += getResources().getString(R.string.pazartesi) + ",";
			}
			if (alarms.get(0).SALI == 1) {
				gunler1 += getResources().getString(R.string.sali) + ",";
			}
			if (alarms.get(0).CARSAMBA == 1) {
				gunler1 += getResources().getString(R.string.carsamba) + ",";
			}
			if (alarms.get(0).PERSEMBE == 1) {
				gunler1 += getResources().getString(R.string.persembe) + ",";
			}
			if (alarms.get(0).CUMA == 1) {
				gunler1 += getResources().getString(R.string.cuma) + ",";
			}
			if (alarms.get(0).CUMARTESI == 1) {
				gunler1 += getResources().getString(R.string.cumartesi) + ",";
			}
			if (alarms.get(0).PAZAR == 1) {
				gunler1 += getResources().getString(R.string.pazar) + ",";
			}

			// The name goes both into the field used by the toggle and edit handlers and into the
			// delete button's tag.
			alarmAd1 = alarms.get(0).AlarmAdi;
			btnAlarmsil1.setTag(alarms.get(0).AlarmAdi);

			String alarmSaati = "";

			// Hour and minute are joined as stored with a colon; if they hold 7 and 5 the label
			// reads 7:5, with no padding.
			alarmSaati += alarms.get(0).SAAT + ":";
			alarmSaati += alarms.get(0).DAKIKA;

			alarmAdi1.setText(alarmSaati);

			alarmAdi1.setTextSize(20);

			// Keeps the toggle flag and background in line with the stored status, so the next
			// click flips from the real state.
			if (alarms.get(0).DURUM.equals("1")) {
				// keep the toggle state in line with the stored status
				alarm1 = true;
				if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
					alarmaktif.setBackgroundDrawable(getResources().getDrawable(R.drawable.alarm_aktif));
				} else {
					alarmaktif.setBackgroundResource(R.drawable.alarm_aktif);
				}
			} else {
				alarm1 = false;
				// The passive branch sets the resource directly, without the SDK check.
				alarmaktif.setBackgroundResource(R.drawable.alarm_pasif);
			}
		}

		if (alarms.size() > 1) {
			alarm2layout.setVisibility(View.VISIBLE);
			if (alarms.get(1).PAZARTESI == 1) {
				gunler2 += getResources().getString(R.string.pazartesi) + ",";
			}
			if (alarms.get(1).SALI == 1) {
				gunler2 += getResources().getString(R.string.sali) + ",";
			}
			if (alarms.get(1).CARSAMBA == 1) {
				gunler2 += getResources().getString(R.string.carsamba) + ",";
			}
			if (alarms.get(1).PERSEMBE == 1) {
				gunler2 += getResources().getString(R.string.persembe) + ",";
			}
			if (alarms.get(1).CUMA == 1) {
				gunler2 += getResources().getString(R.string.cuma) + ",";
			}
			if (alarms.get(1).CUMARTESI == 1) {
				gunler2 += getResources().getString(R.string.cumartesi) + ",";
			}
			if (alarms.get(1).PAZAR == 1) {
				gunler2 += getResources().getString(R.string.pazar) + ",";
			}
			// Slot 2 follows the same steps as slot 1, using list index 1.
			alarmAd2 = alarms.get(1).AlarmAdi;
			btnAlarmsil2.setTag(alarms.get(1).AlarmAdi);
			String alarmSaati = "";

			alarmSaati += alarms.get(1).SAAT + ":";
			alarmSaati += alarms.get(1).DAKIKA;

			alarmAdi2.setText(alarmSaati);

			alarmAdi2.setTextSize(20);

			if (alarms.get(1).DURUM.equals("1")) {
				alarm2 = true;
				if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
					alarmaktif1.setBackgroundDrawable(getResources().getDrawable(R.drawable.alarm_aktif));
				} else {
					alarmaktif1.setBackgroundResource(R.drawable.alarm_aktif);

				}

			} else {
				alarm2 = false;
				alarmaktif1.setBackgroundResource(R.drawable.alarm_pasif);
			}
		}

		if (alarms.size() > 2) {
			alarm3layout.setVisibility(View.VISIBLE);
			if (alarms.get(2).PAZARTESI == 1) {
				gunler3 += getResources().getString(R.string.pazartesi) + ",";
			}
			if (alarms.get(2).SALI == 1) {
				gunler3 += getResources().getString(R.string.sali) + ",";
			}
			if (alarms.get(2).CARSAMBA == 1) {
				gunler3 += getResources().getString(R.string.carsamba) + ",";
			}
			if (alarms.get(2).PERSEMBE == 1) {
				gunler3 += getResources().getString(R.string.persembe) + ",";
			}
			if (alarms.get(2).CUMA == 1) {
				gunler3 += getResources().getString(R.string.cuma) + ",";
			}
			if (alarms.get(2).CUMARTESI == 1) {
				gunler3 += getResources().getString(R.string.cumartesi) + ",";
			}
			if (alarms.get(2).PAZAR == 1) {
				gunler3 += getResources().getString(R.string.pazar) + ",";
			}

			// Slot 3 follows the same steps, using list index 2.
			alarmAd3 = alarms.get(2).AlarmAdi;
			btnAlarmsil3.setTag(alarms.get(2).AlarmAdi);

			String alarmSaati = "";

			alarmSaati += alarms.get(2).SAAT + ":";
			alarmSaati += alarms.get(2).DAKIKA;

			alarmAdi3.setText(alarmSaati);

			alarmAdi3.setTextSize(20);

			if (alarms.get(2).DURUM.equals("1")) {
				alarm3 = true;
				if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
					alarmaktif2.setBackgroundDrawable(getResources().getDrawable(R.drawable.alarm_aktif));
				} else {
					alarmaktif2.setBackgroundResource(R.drawable.alarm_aktif);
				}

			} else {
				alarm3 = false;
				alarmaktif2.setBackgroundResource(R.drawable.alarm_pasif);
			}
		}

		// drop the trailing comma
		if (gunler1.length() > 0) {
			gunler1 = gunler1.substring(0, gunler1.length() - 1);
		}
		if (gunler2.length() > 0) {
			gunler2 = gunler2.substring(0, gunler2.length() - 1);
		}

		if (gunler3.length() > 0) {
			gunler3 = gunler3.substring(0, gunler3.length() - 1);
		}


		// All three labels are written even when their row is hidden, which clears text left over
		// from a deleted alarm.
		txtgunler1.setText(gunler1);
		txtgunler2.setText(gunler2);
		txtgunler3.setText(gunler3);

	}
}
