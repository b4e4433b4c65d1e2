package com.tt.radio.data;

/**
 * The station's settings. The stream and cover look-up addresses point at this machine, where
 * the replacement server of stubs/server answers; a run that starts it elsewhere sets them.
 */
public class information {

	public static String RadioName = "Zehra Radyo";
	public static String Goplay = "https://play.google.com/store/apps/details?id=com.valmevex.zehra";
	public static String PublisherID = "ca-app-pub-0000000000000000/0000000000";
	public static String DbName = "AAC_RADYO";
	public static String EnableLastFm = "yes";
	public static String EnableAutoplay = "yes";
	public static String EnableAds = "yes";
	public static String StreamUrl = "http://localhost:8000/stream";
	public static String LastFmUrl = "http://localhost:8000/2.0/";
	public static String TwitterUrl = "https://twitter.com/zehraradyo";
	public static String FacebookUrl = "https://www.facebook.com/zehraradyo";

	public static String Enableads(String dbName) {
		return EnableAds;
	}
}
