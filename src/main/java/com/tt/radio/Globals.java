/*
 * Static state shared between screens: the selected alarm and edit mode.
 */
package com.tt.radio;

public class Globals {
	public static String SecilenAlarmAdi;
	public static boolean alarmGuncelle = false;

}
