/*
 * Screen that creates or edits one alarm. Globals.alarmGuncelle selects edit mode, and in that
 * mode degerleriAta loads the alarm named by Globals.SecilenAlarmAdi into the form. Tapping the
 * time area opens TimePickerTheme1class, which writes "HH:mm" into txtSaat. Save parses that text
 * and builds an Alarm with DURUM "1". It adds or updates the alarm only when at least one day is
 * checked. Both Globals values must be set before the screen starts.
 */
package com.tt.radio;

import android.app.Activity;
import android.app.Dialog;
import android.app.DialogFragment;
import android.app.TimePickerDialog;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import com.valmevex.zehra.R;

import java.sql.Time;
import java.util.ArrayList;

public class Alarmekle extends Activity {

	TextView txtSaat;
	LinearLayout layoutKaydet;
	DialogFragment dialogfragment;

	CheckBox chkPazartesi, chkSali, chkCarsamba, chkPersembe, chkCuma,
			chkCumartesi, chkPazar;
	TimePickerDialog timepickerdialog1;
	LinearLayout layoutSaat, layoutGeri;

	/**
	 * Fills the form from the row whose Id text equals Globals.SecilenAlarmAdi, because
	 * tumAlarmlariGetir stores the Id in AlarmAdi; if no row matches, the form is left unchanged.
	 */
	public void degerleriAta() {

		AlarmDbProcess dbProc = new AlarmDbProcess(getApplicationContext());
		ArrayList<Alarm> alarmlar = dbProc.tumAlarmlariGetir();

		for (Alarm item : alarmlar) {

			if (item.AlarmAdi.equals(Globals.SecilenAlarmAdi)) {

				chkPazartesi.setChecked(item.PAZARTESI == 1);
				chkSali.setChecked(item.SALI == 1);
				chkCarsamba.setChecked(item.CARSAMBA == 1);
				chkPersembe.setChecked(item.PERSEMBE == 1);
				chkCuma.setChecked(item.CUMA == 1);
				chkCumartesi.setChecked(item.CUMARTESI == 1);
				chkPazar.setChecked(item.PAZAR == 1);

				// Saat Yikleme
				Integer dakika = Integer.valueOf(item.DAKIKA);
				Integer saat = Integer.valueOf(item.SAAT);

				String saat2 = "";
				String dakika2 = "";

				if (saat < 10) {
					saat2 = "0" + saat.toString();
				} else {
					saat2 = saat.toString();
				}

				if (dakika < 10) {
					dakika2 = "0" + dakika.toString();
					txtSaat.setText(saat2 + ":" + dakika2);
				} else {
					dakika2 = dakika.toString();
					txtSaat.setText(saat2 + ":" + dakika2);
				}

				TextView baslik = (TextView) findViewById(R.id.textView1);
				baslik.setText(R.string.EditSaat);
			}
		}

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.alarm_ekle);

		txtSaat = (TextView) findViewById(R.id.txtSaat);
		layoutSaat = (LinearLayout) findViewById(R.id.layoutSaat);
		layoutKaydet = (LinearLayout) findViewById(R.id.layoutKaydet);
		layoutGeri = (LinearLayout) findViewById(R.id.layoutGeri);
		chkPazartesi = (CheckBox) findViewById(R.id.chkPazartesi);
		chkSali = (CheckBox) findViewById(R.id.chkSali);
		chkCarsamba = (CheckBox) findViewById(R.id.chkCarsamba);
		chkPersembe = (CheckBox) findViewById(R.id.chkPersembe);
		chkCuma = (CheckBox) findViewById(R.id.chkCuma);
		chkCumartesi = (CheckBox) findViewById(R.id.chkCumartesi);
		chkPazar = (CheckBox) findViewById(R.id.chkPazar);

		// Runs after the views are bound, because degerleriAta writes into them.
		if (Globals.alarmGuncelle == true) {
			degerleriAta();
		}

		layoutGeri.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				finish();

			}
		});

		layoutSaat.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Creating dialog fragment object.
				dialogfragment = new TimePickerTheme1class();
				// Showing Dialog Fragment.
				dialogfragment.show(getFragmentManager(),
						"Time Picker with Theme 1");
			}
		});

		layoutKaydet.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				String sTime = txtSaat.getText().toString();

				// Blank text means no time was chosen, so nothing is saved.
				if (sTime.isEmpty()) {
					Toast.makeText(getApplicationContext(),
							R.string.eksik_saat_secimi, Toast.LENGTH_LONG)
							.show();

				} else {
					AlarmDbProcess aldb = new AlarmDbProcess(
							getApplicationContext());
					Alarm al = new Alarm();
					// Expects the "HH:mm" text that onTimeSet and degerleriAta write: "07:05"
					// gives hour 7 from characters 0 and 1 and minute 5 from index 3 on. Both are
					// stored unpadded as "7" and "5", the form getAllAlarm's text match compares.
					Integer saat = Integer.valueOf(txtSaat.getText().toString()
							.substring(0, 2));
					Integer dakika = 0;

					String d = "";
					try {
						d = txtSaat.getText()
								.toString()
								.substring(3, txtSaat.getText().length());
					} catch (Exception ex) {

					}

					dakika = Integer.valueOf(d);

					al.SAAT = String.valueOf(saat);
					al.DAKIKA = String.valueOf(dakika);
					// In add mode this name goes into ALARMADI; in edit mode it is the Id that
					// updateAlarm matches.
					al.AlarmAdi = Globals.SecilenAlarmAdi;

					// Day flags default to 0 in Alarm, so only checked days need setting.
					if (chkPazartesi.isChecked()) {
						al.PAZARTESI = 1;
					}

					if (chkSali.isChecked()) {
						al.SALI = 1;
					}

					if (chkCarsamba.isChecked()) {
						al.CARSAMBA = 1;
					}

					if (chkPersembe.isChecked()) {
						al.PERSEMBE = 1;
					}

					if (chkCuma.isChecked()) {
						al.CUMA = 1;
					}

					if (chkCumartesi.isChecked()) {
						al.CUMARTESI = 1;
					}

					if (chkPazar.isChecked()) {
						al.PAZAR = 1;
					}

					// New alarms start enabled; updateAlarm does not write DURUM, so an edited
					// alarm keeps its stored status.
					al.DURUM = "1";

					// If no day is checked, a Toast is shown and the screen stays open.
					if (chkPazartesi.isChecked() || chkSali.isChecked()
							|| chkCarsamba.isChecked()
							|| chkPersembe.isChecked() || chkCuma.isChecked()
							|| chkCumartesi.isChecked() || chkPazar.isChecked()) {
						if (Globals.alarmGuncelle == false) {
							aldb.addAlarm(al);
						} else {
							aldb.updateAlarm(al);
						}

						finish();

					} else {
						Toast.makeText(Alarmekle.this,
								R.string.eksik_gun_secimi, Toast.LENGTH_LONG)
								.show();

					}
				}

			}
		});

	}

	/**
	 * Static, so the system can restore it when the screen is made again after a rotation. The
	 * chosen time is written into the txtSaat of the screen it belongs to.
	 */
	public static class TimePickerTheme1class extends DialogFragment implements
			TimePickerDialog.OnTimeSetListener {

		@Override
		public Dialog onCreateDialog(Bundle savedInstanceState) {

			// Stores the dialog in the activity's field and opens it at the current hour and
			// minute in 24-hour mode.
			Alarmekle ekran = (Alarmekle) getActivity();
			ekran.timepickerdialog1 = new TimePickerDialog(ekran,
					TimePickerDialog.THEME_HOLO_LIGHT, this,
					(new Time(System.currentTimeMillis())).getHours(),
					(new Time(System.currentTimeMillis())).getMinutes(), true);

			return ekran.timepickerdialog1;
		}

		/**
		 * Two-digit formatting, e.g. 9 and 5 to "09:05", keeps the fixed positions the save
		 * handler's substrings rely on.
		 */
		@Override
		public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
			((Alarmekle) getActivity()).txtSaat.setText(String.format("%02d", hourOfDay) + ":"
					+ String.format("%02d", minute));
		}
	}
}
