/*
 * Robolectric tests that drive MainActivity against the replacement station started by Host and
 * check what the player shows and what AudioSignal reports. Each test gets a fresh station before
 * it and has the player, services and station torn down after. Titles and covers come from
 * background threads talking to the station over HTTP, so the waits go through Host.waitFor, which
 * runs the main looper in step with real time. open launches the player together with its
 * AudioSignal.
 */
package com.tt.radio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.media.AudioManager;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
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
import org.robolectric.shadows.ShadowMediaPlayer;

@RunWith(RobolectricTestRunner.class)
public class PlayerTest {
	/**
	 * Set by open; each test that uses the player calls open first.
	 */
	ActivityController<MainActivity> controller;
	MainActivity player;

	@Before
	public void start() throws Exception {
		Host.startStation(0, 1, Host.TITLES);
	}

	@After
	public void end() {
		// EnableAutoplay is static and shared by all tests, so the one test that turns it off must
		// not leave it off.
		information.EnableAutoplay = "yes";
		Host.stop();
	}

	void open() {
		controller = Host.launch();
		player = controller.get();
	}

	String text(int id) {
		return ((TextView) player.findViewById(id)).getText().toString();
	}

	boolean shown(int id) {
		return player.findViewById(id).getVisibility() == View.VISIBLE;
	}

	/**
	 * Waits up to 5 seconds for both the Stop button and the playing status, since preparation
	 * takes a second of looper time.
	 */
	boolean playing() throws Exception {
		return Host.waitFor(5, () -> shown(R.id.BtnStop) && text(R.id.radioStatus).equals(player.getString(R.string.st_playing)));
	}

	NotificationManager notifications() {
		return (NotificationManager) player.getSystemService(Context.NOTIFICATION_SERVICE);
	}

	/**
	 * The tests read this width as the sign of what is shown: 64 where no cover is expected, 800
	 * once a cover has arrived.
	 */
	int backgroundWidth() {
		return ((BitmapDrawable) player.findViewById(R.id.MainPlayer).getBackground()).getBitmap().getWidth();
	}

	@Test
	public void openShowsStationInFontWithBannerAndNotification() {
		open();
		TextView name = player.findViewById(R.id.radioName);
		assertEquals(information.RadioName, name.getText().toString());
		assertNotNull(name.getTypeface());
		// One child means the banner view was added.
		assertEquals(1, ((LinearLayout) player.findViewById(R.id.adLayout)).getChildCount());
		assertNotNull(MainActivity.audioSignal);
		// The notification is posted on open, titled with the station name.
		assertEquals(information.RadioName, shadowOf(notifications()).getAllNotifications().get(0)
				.extras.getString(Notification.EXTRA_TITLE));
	}

	@Test
	public void playBuffersThenPlaysAndCounts() throws Exception {
		// With autoplay off the player waits for the Play button.
		information.EnableAutoplay = "no";
		open();
		assertTrue(shown(R.id.BtnPlay));
		player.findViewById(R.id.BtnPlay).performClick();
		// Idling delivers the BUFFERING broadcast without reaching the one-second preparation, so
		// the status is caught in between.
		shadowOf(player.getMainLooper()).idle();
		assertEquals(player.getString(R.string.st_buffering), text(R.id.radioStatus));
		assertTrue(playing());
		assertFalse(shown(R.id.BtnPlay));
		// The counter moves with AudioSignal's one-second tick.
		assertTrue(Host.waitFor(3, () -> !text(R.id.radioCounter).equals("00:00")));
		TextView counter = player.findViewById(R.id.radioCounter);
		controller.pause().stop().destroy();
		String last = counter.getText().toString();
		// After destroy the counter view must stay the same for 2 seconds.
		assertFalse(Host.waitFor(2, () -> !counter.getText().toString().equals(last)));
	}

	@Test
	public void stopClearsTitleAndNotificationAndShowsPlay() throws Exception {
		open();
		// Waiting for a title first means stop must clear a shown one.
		assertTrue(Host.waitFor(5, () -> !text(R.id.artistName).isEmpty()));
		player.findViewById(R.id.BtnStop).performClick();
		shadowOf(player.getMainLooper()).idle();
		assertFalse(MainActivity.audioSignal.isPlaying());
		assertEquals("", text(R.id.artistName));
		assertEquals("", text(R.id.trackName));
		// The background goes back from a possible cover to the 64-wide image.
		assertEquals(64, backgroundWidth());
		assertTrue(shadowOf(notifications()).getAllNotifications().isEmpty());
		assertTrue(shown(R.id.BtnPlay));
		assertFalse(shown(R.id.BtnStop));
	}

	@Test
	public void nowPlayingFollowsTheStreamTitle() throws Exception {
		open();
		assertTrue(Host.waitFor(5, () -> text(R.id.artistName).equals("Sezen Aksu")));
		assertEquals("Gülümse", text(R.id.trackName));
		// The second title replaces the first within 5 seconds, as each title lasts one second at
		// the station.
		assertTrue(Host.waitFor(5, () -> text(R.id.artistName).equals("Unknown Band")));
		assertEquals("Not Known Anywhere", text(R.id.trackName));
	}

	@Test
	public void albumCoverBecomesTheBackground() throws Exception {
		// A single title held for 60 seconds keeps its cover from being dropped, since AudioSignal
		// drops a cover whose title has changed.
		Host.stub.stop();
		Host.startStation(0, 60, Host.TITLES[0]);
		open();
		assertTrue(Host.waitFor(5, () -> MainActivity.audioSignal.getAlbumCover() != null));
		assertTrue(Host.waitFor(5, () -> backgroundWidth() == 800));
		assertEquals("Gülümse", MainActivity.audioSignal.getAlbum());
	}

	@Test
	public void unknownTitleKeepsTheLogo() throws Exception {
		Host.stub.stop();
		Host.startStation(0, 60, "Unknown Band - Not Known Anywhere");
		open();
		assertTrue(Host.waitFor(5, () -> text(R.id.artistName).equals("Unknown Band")));
		assertFalse(Host.waitFor(2, () -> MainActivity.audioSignal.getAlbumCover() != null));
		// Asked directly, the look-up also gives no cover for this title.
		assertNull(LastFMCover.getCover("Unknown Band", "Not Known Anywhere"));
		assertEquals(64, backgroundWidth());
	}

	@Test
	public void streamThatFailsShowsErrorAndPlay() throws Exception {
		// With no media info for the stream, play fails, and the status is checked right after
		// open without a wait.
		ShadowMediaPlayer.setMediaInfoProvider(source -> null);
		open();
		assertEquals(player.getString(R.string.st_error), text(R.id.radioStatus));
		assertTrue(shown(R.id.BtnPlay));
		assertFalse(MainActivity.audioSignal.isPlaying() || MainActivity.audioSignal.isPreparingStarted());
	}

	@Test
	public void volumeBarKeysAndOutsideChanges() throws Exception {
		open();
		AudioManager audio = (AudioManager) player.getSystemService(Context.AUDIO_SERVICE);
		SeekBar bar = player.findViewById(R.id.volumebar);
		// The bar's range matches the music stream's, so progress maps to volume one to one.
		assertEquals(audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC), bar.getMax());
		bar.setProgress(4);
		assertEquals(4, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
		// The volume-up key raises the music volume by one step, here from 4 to 5.
		player.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP));
		assertEquals(5, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
		audio.setStreamVolume(AudioManager.STREAM_MUSIC, 2, 0);
		// A change made outside the app reaches the bar only through this settings URI
		// notification.
		player.getContentResolver().notifyChange(Settings.System.getUriFor(
				Settings.System.VOLUME_SETTINGS[AudioManager.STREAM_MUSIC]), null);
		assertTrue(Host.waitFor(2, () -> bar.getProgress() == 2));
	}

	@Test
	public void backKeyGoesToBackgroundWhilePlayingAndExitsWhenStopped() throws Exception {
		open();
		assertTrue(playing());
		KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
		// While playing, back only moves the task to the back, and the player keeps running.
		player.onKeyDown(KeyEvent.KEYCODE_BACK, back);
		assertTrue(shadowOf(player).isTaskMovedToBack());
		assertFalse(player.isFinishing());
		assertTrue(MainActivity.audioSignal.isPlaying());
		player.findViewById(R.id.BtnStop).performClick();
		// Once stopped, the same key exits the app entirely.
		player.onKeyDown(KeyEvent.KEYCODE_BACK, back);
		Host.assertExited(player);
	}

	@Test
	public void ringingCallStopsAndPlayAgainAfterTheCall() throws Exception {
		open();
		assertTrue(playing());
		TelephonyManager phone = (TelephonyManager) player.getSystemService(Context.TELEPHONY_SERVICE);
		shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_RINGING);
		shadowOf(player.getMainLooper()).idle();
		assertFalse(MainActivity.audioSignal.isPlaying());
		assertTrue(shown(R.id.BtnPlay));
		shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_OFFHOOK);
		// The intent the player started during the call is delivered while the call is off-hook,
		// and playback must not start yet.
		controller.pause().newIntent(shadowOf(player.getApplication()).getNextStartedActivity()).resume();
		assertFalse(MainActivity.audioSignal.isPreparingStarted()); // not during the call
		shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_IDLE);
		// Going idle starts MainActivity again, and delivering that intent restarts playback.
		Intent restart = shadowOf(player.getApplication()).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), restart.getComponent().getClassName());
		controller.pause().newIntent(restart).resume();
		assertTrue(playing());
	}

	@Test
	public void closeFromTheNotificationExitsTheApp() throws Exception {
		open();
		Notification notification = shadowOf(notifications()).getAllNotifications().get(0);
		PendingIntent close = notification.actions[0].actionIntent;
		assertTrue(shadowOf(close).isServiceIntent());
		// The test hands the saved close intent to onStartCommand, as the system would; idling
		// lets the local close broadcast reach the player.
		MainActivity.audioSignal.onStartCommand(shadowOf(close).getSavedIntent(), 0, 1);
		shadowOf(player.getMainLooper()).idle();
		Host.assertExited(player);
		assertTrue(shadowOf(notifications()).getAllNotifications().isEmpty());
	}

	@Test
	public void shareTwitterAboutFacebook() throws Exception {
		open();
		player.findViewById(R.id.btnShare).performClick();
		Intent chooser = shadowOf(player).getNextStartedActivity();
		Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		// The share text joins the station name, the app name and the store address.
		assertEquals("I'm listening " + information.RadioName + " on " + player.getString(R.string.app_name)
				+ " " + information.Goplay, share.getStringExtra(Intent.EXTRA_TEXT));

		player.findViewById(R.id.btnTwitter).performClick();
		TwActivity twitter = Robolectric.buildActivity(TwActivity.class,
				shadowOf(player).getNextStartedActivity()).setup().get();
		// TwActivity loads the Twitter address from information, and FbActivity loads the Facebook
		// one below.
		assertEquals(information.TwitterUrl, shadowOf((WebView) twitter.findViewById(R.id.webview)).getLastLoadedUrl());

		player.findViewById(R.id.btnAbout).performClick();
		AboutActivity about = Robolectric.buildActivity(AboutActivity.class,
				shadowOf(player).getNextStartedActivity()).setup().get();
		assertEquals(player.getString(R.string.about_text),
				((TextView) about.findViewById(R.id.aboutText)).getText().toString());

		player.findViewById(R.id.btnFacebook).performClick();
		FbActivity facebook = Robolectric.buildActivity(FbActivity.class,
				shadowOf(player).getNextStartedActivity()).setup().get();
		assertEquals(information.FacebookUrl, shadowOf((WebView) facebook.findViewById(R.id.webview)).getLastLoadedUrl());
	}
}
