package com.tt.radio;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.tt.radio.data.information;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.InputStream;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Scanner;

/**
 * Asks the cover look-up service (information.LastFmUrl) for a track's album and loads the album's
 * cover image. An unknown track or a failed look-up gives no cover.
 */
public class LastFMCover {
	public static String album = "";

	public static Bitmap getCover(String artist, String track) {
		album = "";
		try {
			String address = information.LastFmUrl + "?method=track.getInfo&format=json&artist="
					+ URLEncoder.encode(artist, "UTF-8") + "&track="
					+ URLEncoder.encode(track, "UTF-8");
			InputStream in = new URL(address).openStream();
			JSONObject answer = new JSONObject(new Scanner(in, "UTF-8").useDelimiter("\\A").next());
			in.close();
			JSONObject albumInfo = answer.getJSONObject("track").getJSONObject("album");
			JSONArray images = albumInfo.getJSONArray("image");
			// The last image is the largest.
			in = new URL(images.getJSONObject(images.length() - 1).getString("#text")).openStream();
			Bitmap cover = BitmapFactory.decodeStream(in);
			in.close();
			album = albumInfo.getString("title");
			return cover;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}
}
