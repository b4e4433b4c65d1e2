/*
 * Keeps alarms in one SQLite table, with one row per alarm holding seven day flags, hour and
 * minute as text, and a DURUM status. addAlarm and updateAlarm write Alarm objects.
 * tumAlarmlariGetir reads every row back and puts the row Id into AlarmAdi. getAllAlarm reports
 * whether an enabled alarm matches a day and time. Updates match rows by Id, while
 * deleteAlarmByName matches the ALARMADI column. Read errors appear as a Toast instead of being
 * thrown.
 */
package com.tt.radio;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.widget.Toast;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Locale;

public class AlarmDbProcess extends SQLiteOpenHelper {

	private static final int DATABASE_VERSION = 1;

	private static final String DATABASE_NAME = "AAC_RADYO";

	private static final String TABLE_ALARM = "TBLALARM";

	private static String KEY_ALARMADI = "ALARMADI";
	private static final String KEY_PAZARTESI = "PAZARTESI";
	private static final String KEY_SALI = "SALI";
	private static final String KEY_CARSAMBA = "CARSAMBA";
	private static final String KEY_PERSEMBE = "PERSEMBE";
	private static final String KEY_CUMA = "CUMA";
	private static final String KEY_CUMARTESI = "CUMARTESI";
	private static final String KEY_PAZAR = "PAZAR";
	private static final String KEY_SAAT = "SAAT";
	private static final String KEY_DAKIKA = "DAKIKA";
	private static final String KEY_ID = "Id";
	private static final String KEY_DURUM = "DURUM";

	private SimpleDateFormat dateFormat = new SimpleDateFormat("dd.mm.yyyy",
			Locale.getDefault());

	private Context context;

	/**
	 * Opens or creates the AAC_RADYO database at version 1; the context is kept only for the
	 * Toasts shown on read errors.
	 */
	public AlarmDbProcess(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
		this.context = context;
	}

	// Tabloları Oluşturuyoruz
	@Override
	public void onCreate(SQLiteDatabase db) {

		// The column order sets the cursor indexes used below: Id 0, ALARMADI 1, day flags
		// PAZARTESI to PAZAR 2 to 8, SAAT 9, DAKIKA 10, DURUM 11. Reordering columns shifts every
		// getString index.
		String CREATE_ALARM_TABLE = "CREATE TABLE IF NOT EXISTS " + TABLE_ALARM
				+ " ( " + KEY_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, " + KEY_ALARMADI
				+ " INTEGER, " + KEY_PAZARTESI + " INTEGER, " + KEY_SALI
				+ " INTEGER, " + KEY_CARSAMBA + " INTEGER, " + KEY_PERSEMBE
				+ " INTEGER, " + KEY_CUMA + " INTEGER, " + KEY_CUMARTESI
				+ " INTEGER, " + KEY_PAZAR + " INTEGER, " + KEY_SAAT + " TEXT, "
				+ KEY_DAKIKA + " TEXT, " + KEY_DURUM + " INTEGER )";

		db.execSQL(CREATE_ALARM_TABLE);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

	}

	// Yeni bir alarm ekliyoruz
	public void addAlarm(Alarm alarm) {
		// Id is not put, so SQLite assigns the next autoincrement value; AlarmAdi goes into the
		// separate ALARMADI column.
		SQLiteDatabase db = this.getWritableDatabase();
		ContentValues values = new ContentValues();

		values.put(KEY_ALARMADI, alarm.AlarmAdi);
		values.put(KEY_PAZARTESI, alarm.PAZARTESI);
		values.put(KEY_SALI, alarm.SALI);
		values.put(KEY_CARSAMBA, alarm.CARSAMBA);
		values.put(KEY_PERSEMBE, alarm.PERSEMBE);
		values.put(KEY_CUMA, alarm.CUMA);
		values.put(KEY_CUMARTESI, alarm.CUMARTESI);
		values.put(KEY_PAZAR, alarm.PAZAR);
		values.put(KEY_SAAT, alarm.SAAT);
		values.put(KEY_DAKIKA, alarm.DAKIKA);
		values.put(KEY_DURUM, alarm.DURUM);

		// insert final
		db.insert(TABLE_ALARM, null, values);
		db.close();
	}

	public int getMaxAlarmId() {
		int SonId = 0;
		// An aggregate query yields one row even on an empty table, so moveToFirst succeeds and
		// column 0 is read.
		String query = "SELECT MAX(Id) FROM " + TABLE_ALARM;
		SQLiteDatabase db = this.getWritableDatabase();
		Cursor cursor = db.rawQuery(query, null);

		if (cursor.moveToFirst()) {
			SonId = cursor.getInt(0);
		}
		cursor.close();

		return SonId;
	}

	public int getAlarmCount() {
		int sayi = 0;
		// Id is the primary key and never null, so this counts every row.
		String query = "SELECT count(Id) FROM " + TABLE_ALARM;
		SQLiteDatabase db = this.getWritableDatabase();
		Cursor cursor = db.rawQuery(query, null);

		if (cursor.moveToFirst()) {
			sayi = cursor.getInt(0);
		}
		cursor.close();

		return sayi;
	}

	/**
	 * Returns true if any row with DURUM 1 and the given hour and minute has the flag for
	 * secilenGun set. secilenGun is compared with "2" to "8", which equal the day flags' column
	 * indexes, so "4" checks column 4. Hour and minute are compared as trimmed text, so "7" does
	 * not match "07"; Alarmekle stores them unpadded.
	 */
	public boolean getAllAlarm(String secilenGun, String saat, String dakika) {
		ArrayList<Alarm> arr = new ArrayList<Alarm>();
		try {
			SQLiteDatabase db = this.getWritableDatabase();
			String sql = "SELECT * FROM " + TABLE_ALARM + " WHERE DURUM = '1' AND TRIM("
					+ KEY_SAAT + ") = ? AND TRIM(" + KEY_DAKIKA
					+ ") = ?  ";

			Cursor cursor = db.rawQuery(sql, new String[] { saat.trim(), dakika.trim() });
			if (cursor.moveToFirst()) {
				do {
					Alarm alarm = new Alarm();
					Integer I;
					I = Integer.valueOf(cursor.getString(2));
					if (I == 1 && secilenGun.equals("2")) {
						arr.add(alarm);
						// continue goes to the while test, so each row is added at most once.
						continue;
					}
					I = Integer.valueOf(cursor.getString(3));
					if (I == 1 && secilenGun.equals("3")) {
						arr.add(alarm);
						continue;
					}
					I = Integer.valueOf(cursor.getString(4));
					if (I == 1 && secilenGun.equals("4")) {
						arr.add(alarm);
						continue;
					}
					I = Integer.valueOf(cursor.getString(5));
					if (I == 1 && secilenGun.equals("5")) {
						arr.add(alarm);
						continue;
					}
					I = Integer.valueOf(cursor.getString(6));
					if (I == 1 && secilenGun.equals("6")) {
						arr.add(alarm);
						continue;
					}
					I = Integer.valueOf(cursor.getString(7));
					if (I == 1 && secilenGun.equals("7")) {
						arr.add(alarm);
						continue;
					}
					I = Integer.valueOf(cursor.getString(8));
					if (I == 1 && secilenGun.equals("8")) {
						arr.add(alarm);
						continue;
					}
				} while (cursor.moveToNext());
			}
			cursor.close();
		} catch (Exception ex) {
			// A failure such as a non-numeric day flag shows a Toast, and the result reflects only
			// the rows checked before it.
			Toast toast = Toast.makeText(this.context, ex.getMessage(),
					Toast.LENGTH_SHORT);
			toast.show();
		}
		return arr.size() > 0;
	}

	// Alarm silmek
	public void deleteAlarmByName(String adi) {
		SQLiteDatabase db = this.getWritableDatabase();
		// Matches the ALARMADI column, not Id, so every row sharing that name is removed.
		db.delete(TABLE_ALARM, KEY_ALARMADI + " = ?",
				new String[] { adi });
		db.close();
	}

	// alarm silmek id li icin
	public void deleteAlarm(String id) {
		SQLiteDatabase db = this.getWritableDatabase();
		db.delete(TABLE_ALARM, KEY_ID + " = ?", new String[] { id });
		db.close();
	}

	public void alarmlariSil() {
		SQLiteDatabase db = this.getWritableDatabase();
		// A null where clause removes all rows.
		db.delete(TABLE_ALARM, null, null);
		db.close();
	}

	// Tum Alarmlari getiriyoruz
	public ArrayList<Alarm> tumAlarmlariGetir() {
		ArrayList<Alarm> arr = new ArrayList<Alarm>();

		String sqlQuery = "SELECT  * FROM " + TABLE_ALARM + " ";

		try {
			SQLiteDatabase db = this.getWritableDatabase();
			Cursor cursor = db.rawQuery(sqlQuery, null);

			if (cursor.moveToFirst()) {
				do {
					Alarm alarm = new Alarm();
					// AlarmAdi gets the Id from column 0, not ALARMADI; this is the value
					// updateAlarm and updateAlarmStatus later match against Id.
					alarm.AlarmAdi = String.valueOf(cursor.getInt(0));
					alarm.PAZARTESI = Integer.valueOf(cursor.getString(2));
					alarm.SALI = Integer.valueOf(cursor.getString(3));
					alarm.CARSAMBA = Integer.valueOf(cursor.getString(4));
					alarm.PERSEMBE = Integer.valueOf(cursor.getString(5));
					alarm.CUMA = Integer.valueOf(cursor.getString(6));
					alarm.CUMARTESI = Integer.valueOf(cursor.getString(7));
					alarm.PAZAR = Integer.valueOf(cursor.getString(8));
					alarm.SAAT = cursor.getString(9);

					// One-digit values are left-padded, so SAAT "7" becomes "07" and "12" stays as
					// it is.
					if (alarm.SAAT.length() == 1) {
						alarm.SAAT = "0" + alarm.SAAT;
					}

					alarm.DAKIKA = cursor.getString(10);
					if (alarm.DAKIKA.length() == 1) {
						alarm.DAKIKA = "0" + alarm.DAKIKA;
					}
					alarm.DURUM = cursor.getString(11);
					arr.add(alarm);
				} while (cursor.moveToNext());
			}
			cursor.close();
		} catch (Exception ex) {
			Toast toast = Toast.makeText(this.context, ex.getMessage(),
					Toast.LENGTH_SHORT);
			toast.show();
		}
		return arr;
	}

	// seçilen alarmı güncelliyoruz
	public void updateAlarm(Alarm alarm) {
		SQLiteDatabase db = this.getWritableDatabase();

		// Only the day flags, hour and minute are written; ALARMADI and DURUM keep their stored
		// values.
		ContentValues newValues = new ContentValues();
		newValues.put(KEY_PAZARTESI, alarm.PAZARTESI);
		newValues.put(KEY_SALI, alarm.SALI);
		newValues.put(KEY_CARSAMBA, alarm.CARSAMBA);
		newValues.put(KEY_PERSEMBE, alarm.PERSEMBE);
		newValues.put(KEY_CUMA, alarm.CUMA);
		newValues.put(KEY_CUMARTESI, alarm.CUMARTESI);
		newValues.put(KEY_PAZAR, alarm.PAZAR);
		newValues.put(KEY_DAKIKA, alarm.DAKIKA);
		newValues.put(KEY_SAAT, alarm.SAAT);
		// alarm.AlarmAdi must hold the row Id, as tumAlarmlariGetir fills it; if no row matches,
		// nothing changes.
		String where = "Id" + "=" + "'" + alarm.AlarmAdi + "'";
		db.update(TABLE_ALARM, newValues, where, null);
	}

	public void updateAlarmStatus(Alarm alarm) {
		SQLiteDatabase db = this.getWritableDatabase();

		ContentValues newValues = new ContentValues();
		// Writes only DURUM, which turns an alarm on or off without touching its days or time;
		// getAllAlarm only considers rows where it is 1.
		newValues.put(KEY_DURUM, alarm.DURUM);
		String where = "Id" + "=" + "'" + alarm.AlarmAdi + "'";
		db.update(TABLE_ALARM, newValues, where, null);
	}
}
