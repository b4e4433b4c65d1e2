package com.tt.radio;

import android.widget.TextView;

import com.valmevex.zehra.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.nio.file.Files;
import java.nio.file.Paths;

/**
 * Starts the app as a phone would, with the station's replacement server of stubs/server on this
 * machine, and prints what the player shows as it changes, for start.seconds (30) seconds:
 * mvn -q test -Dtest=PlayerStart -Dstart.seconds=30
 */
@RunWith(RobolectricTestRunner.class)
public class PlayerStart {
	static final int[] SHOWN = {R.id.radioName, R.id.radioStatus, R.id.radioCounter, R.id.artistName, R.id.trackName};

	@Test
	public void run() throws Exception {
		Host.startStation(Integer.getInteger("start.port", 8000), 5,
				Files.readAllLines(Paths.get("stubs/server/titles.txt")).toArray(new String[0]));
		MainActivity player = Host.launch().get();
		String[] last = {""};
		Host.waitFor(Long.getLong("start.seconds", 30), () -> {
			StringBuilder shown = new StringBuilder();
			for (int id : SHOWN)
				shown.append(((TextView) player.findViewById(id)).getText()).append(" | ");
			shown.append(MainActivity.audioSignal.getAlbumCover() == null ? "logo" : "cover " + MainActivity.audioSignal.getAlbum());
			if (!shown.toString().equals(last[0]))
				System.out.println(last[0] = shown.toString());
			return false;
		});
		Host.stop();
	}
}
