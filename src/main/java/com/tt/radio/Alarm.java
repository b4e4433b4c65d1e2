package com.tt.radio;

/**
 * Day flags are 1 when the alarm rings that day and 0 otherwise; hour and minute are kept as text.
 */
public class Alarm {

	public String AlarmAdi; // Alarmin Id si alarm adi olarak tutuluyor
	public Integer PAZARTESI = 0;
	public Integer SALI = 0;
	public Integer CARSAMBA = 0;
	public Integer PERSEMBE = 0;
	public Integer CUMA = 0;
	public Integer CUMARTESI = 0;
	public Integer PAZAR = 0;
	public String SAAT;
	public String DAKIKA;
	public String DURUM;

}
