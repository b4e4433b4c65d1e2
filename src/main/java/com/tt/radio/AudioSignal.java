/*
 * A bound service that streams the station through a MediaPlayer and announces each change as a
 * global broadcast whose action is one of the MODE constants; clients then read the state through
 * the getters. play starts asynchronous preparation, onPrepared starts playback and a reader
 * thread that takes ICY titles from a second connection, and both onError and stop go through
 * release. The reader and the cover look-up threads post their results to the main-thread Handler,
 * where an identity check against metadataThread decides whether a result is still current. A
 * Timer posts one-second ticks to the same Handler, so both counters are ticked on the main
 * thread.
 */
package com.tt.radio;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.support.v4.content.LocalBroadcastManager;

import com.valmevex.zehra.R;
import com.tt.radio.data.information;

import java.io.DataInputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Plays the station's stream and tells the player of each change through the MODE actions:
 * BUFFERING, PLAYING, STOPPED, ERROR, METADATA (a new title) and ALBUM (a cover).
 */
public class AudioSignal extends Service implements MediaPlayer.OnPreparedListener,
		MediaPlayer.OnErrorListener {
	public static final String MODE_ONE = "com.tt.radio.MODE_ONE";
	public static final String MODE_PLAYING = "com.tt.radio.MODE_PLAYING";
	public static final String MODE_THREE = "com.tt.radio.MODE_THREE";
	public static final String MODE_FOUR = "com.tt.radio.MODE_FOUR";
	public static final String MODE_ERROR = "com.tt.radio.MODE_ERROR";
	public static final String MODE_METADATA = "com.tt.radio.MODE_METADATA";
	public static final String MODE_SEVEN = "com.tt.radio.MODE_SEVEN";
	public static final String MODE_EIGHT = "com.tt.radio.MODE_EIGHT";
	public static final String MODE_NINE = "com.tt.radio.MODE_NINE";
	public static final String MODE_BUFFERING = "com.tt.radio.MODE_BUFFERING";
	public static final String MODE_ELEVEN = "com.tt.radio.MODE_ELEVEN";
	public static final String MODE_TWELVE = "com.tt.radio.MODE_TWELVE";
	public static final String MODE_ALBUM = "com.tt.radio.MODE_ALBUM";
	public static final String MODE_STOPPED = "com.tt.radio.MODE_STOPPED";
	private static final String ACTION_CLOSE = "com.tt.radio.action.close";
	private static final int NOTIFICATION_ID = 1;

	/**
	 * The sleep timer's seconds left; counted down once a second while above 0.
	 */
	public static int remaintimeCounter = 0;
	/**
	 * True from onPrepared until release; while it is true the tick adds to playingSeconds and
	 * play returns at once.
	 */
	public boolean isRadioPlaying = false;
	/**
	 * True between play and onPrepared or release, so a second play during preparation creates no
	 * second MediaPlayer.
	 */
	private boolean preparingStarted = false;
	/**
	 * Null while stopped; release frees and clears it.
	 */
	private MediaPlayer mediaPlayer;
	/**
	 * The current title reader; clearing or replacing it stops the old reader after its current
	 * block and makes postTitle drop whatever that reader still sends.
	 */
	private Thread metadataThread;
	/**
	 * Set before each state broadcast, so receivers that call getStatus read the new state.
	 */
	private String status = "";
	/**
	 * The last raw title accepted; an equal title is ignored, and a cover is kept only while this
	 * still matches its title.
	 */
	private String streamTitle = "";
	private String artist = "";
	private String track = "";
	private String album = "";
	/**
	 * Subtype of the stream's content type, e.g. "mpeg" from "audio/mpeg".
	 */
	private String stationType = "";
	private Bitmap albumCover;
	private int playingSeconds = 0;
	private Handler handler;
	private Timer timer;
	private final IBinder radioBinder = new RadioBinder();

	public class RadioBinder extends Binder {
		public AudioSignal getService() {
			return AudioSignal.this;
		}
	}

	@Override
	public void onCreate() {
		super.onCreate();
		handler = new Handler();
		timer = new Timer();
		// The first tick comes after one second, then one every second; the timer thread only
		// posts, so the counting runs on the main thread.
		timer.schedule(new TimerTask() {
			@Override
			public void run() {
				handler.post(new Runnable() {
					public void run() {
						if (isRadioPlaying)
							playingSeconds++;
						// Stops at 0, so a finished sleep timer stays at 00:00.
						if (remaintimeCounter > 0)
							remaintimeCounter--;
					}
				});
			}
		}, 1000L, 1000L);
	}

	@Override
	public IBinder onBind(Intent intent) {
		return radioBinder;
	}

	/**
	 * The notification's close action arrives here and is handed on to the player's close
	 * receiver.
	 */
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// Any other start, including a null intent, does nothing here.
		if (intent != null && ACTION_CLOSE.equals(intent.getAction()))
			LocalBroadcastManager.getInstance(this).sendBroadcast(
					new Intent("com.durga.action.close"));
		return START_NOT_STICKY;
	}

	@Override
	public void onDestroy() {
		// The timer is cancelled first so no tick is posted after the service is gone.
		timer.cancel();
		stop();
		super.onDestroy();
	}

	public void play() {
		// Repeated taps while playing or preparing create no second player.
		if (isRadioPlaying || preparingStarted)
			return;
		preparingStarted = true;
		status = getString(R.string.st_buffering);
		sendBroadcast(new Intent(MODE_BUFFERING));
		try {
			mediaPlayer = new MediaPlayer();
			mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
			mediaPlayer.setOnPreparedListener(this);
			mediaPlayer.setOnErrorListener(this);
			mediaPlayer.setDataSource(information.StreamUrl);
			// onPrepared or onError is called later on the looper of the thread that created the
			// player.
			mediaPlayer.prepareAsync();
		} catch (Exception e) {
			e.printStackTrace();
			// A source that fails at once takes the same path as a later error, so clients always
			// see ERROR; mediaPlayer may be null here, which release allows.
			onError(mediaPlayer, MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
		}
	}

	public void onPrepared(MediaPlayer mp) {
		mp.start();
		preparingStarted = false;
		isRadioPlaying = true;
		playingSeconds = 0;
		status = getString(R.string.st_playing);
		// The titles come from a separate connection to the same address; the MediaPlayer's own
		// data is not read for them.
		readMetadata(information.StreamUrl);
		sendBroadcast(new Intent(MODE_PLAYING));
	}

	/**
	 * release runs first, so isPlaying and isPreparingStarted are both false when ERROR arrives
	 * and play can start over; true marks the error as handled.
	 */
	public boolean onError(MediaPlayer mp, int what, int extra) {
		release();
		status = getString(R.string.st_error);
		sendBroadcast(new Intent(MODE_ERROR));
		return true;
	}

	public void stop() {
		release();
		status = getString(R.string.st_stopped);
		sendBroadcast(new Intent(MODE_STOPPED));
	}

	private void release() {
		if (mediaPlayer != null) {
			mediaPlayer.release();
			mediaPlayer = null;
		}
		// Clearing the reader ends it at its next block and voids titles it has already posted.
		metadataThread = null;
		isRadioPlaying = false;
		preparingStarted = false;
	}

	/**
	 * Reads the stream's ICY title metadata on its own thread: after every icy-metaint bytes of
	 * audio comes a length byte (times 16) and that many bytes of "StreamTitle='Artist - Track';".
	 * The thread ends once it is no longer the current one.
	 */
	private void readMetadata(final String address) {
		metadataThread = new Thread() {
			@Override
			public void run() {
				HttpURLConnection connection = null;
				try {
					connection = (HttpURLConnection) new URL(address).openConnection();
					// The header must be set before getContentType opens the connection; without
					// it the server sends no icy-metaint and no titles.
					connection.setRequestProperty("Icy-MetaData", "1");
					String type = connection.getContentType();
					// "audio/aacp" gives "aacp"; a type with no '/' gives the whole string, as
					// indexOf returns -1.
					final String kind = type == null ? "" : type.substring(type.indexOf('/') + 1);
					// A null title only records the type, so stationType is set even for streams
					// without titles.
					postTitle(this, null, kind);
					// 0 when the header is missing, which skips the loop and ends the thread.
					int metaint = connection.getHeaderFieldInt("icy-metaint", 0);
					DataInputStream in = new DataInputStream(connection.getInputStream());
					byte[] audio = new byte[metaint];
					// Each pass skips one audio block and reads one metadata block; the identity
					// check lets release or a newer reader end this one at a block boundary.
					while (metaint > 0 && metadataThread == this) {
						in.readFully(audio);
						// The length byte counts 16-byte units: 0 gives an empty block, 2 gives 32
						// bytes.
						byte[] meta = new byte[in.readUnsignedByte() * 16];
						in.readFully(meta);
						String text = new String(meta, "UTF-8");
						String key = "StreamTitle='";
						int start = text.indexOf(key);
						// end is searched from start so a "';" before the key is not used; a start
						// of -1 is rejected by the guard below.
						int end = text.indexOf("';", start);
						if (start >= 0 && end > start)
							postTitle(this, text.substring(start + key.length(), end), kind);
					}
				} catch (Exception e) {
					// A closed stream or failed read ends only the reader; playback goes on.
					e.printStackTrace();
				} finally {
					if (connection != null)
						connection.disconnect();
				}
			}
		};
		metadataThread.start();
	}

	private void postTitle(final Thread reader, final String title, final String kind) {
		handler.post(new Runnable() {
			public void run() {
				// A result from a reader that release or a restart has replaced is dropped here.
				if (metadataThread != reader)
					return;
				stationType = kind;
				// A repeated title changes nothing and sends no METADATA.
				if (title == null || title.equals(streamTitle))
					return;
				streamTitle = title;
				// Split at the first " - ": "A - B - C" gives artist "A" and track "B - C"; with
				// no dash the artist is empty and the whole title is the track.
				int dash = title.indexOf(" - ");
				artist = dash < 0 ? "" : title.substring(0, dash).trim();
				track = dash < 0 ? title.trim() : title.substring(dash + 3).trim();
				// The old album and cover are cleared before METADATA, so clients don't show them
				// for the new title.
				album = "";
				albumCover = null;
				sendBroadcast(new Intent(MODE_METADATA));
				if (information.EnableLastFm.equals("yes"))
					lookUpCover(title);
			}
		});
	}

	/**
	 * Looks up the title's cover off the main thread; a cover that comes back while its title still
	 * plays becomes the album cover.
	 */
	private void lookUpCover(final String title) {
		// Copied now, on the main thread, because a newer title may overwrite the fields before
		// the look-up runs.
		final String coverArtist = artist;
		final String coverTrack = track;
		new Thread() {
			@Override
			public void run() {
				final Bitmap cover = LastFMCover.getCover(coverArtist, coverTrack);
				// Read right after getCover on the same thread, since getCover leaves the album in
				// a static field.
				final String coverAlbum = LastFMCover.album;
				handler.post(new Runnable() {
					public void run() {
						// A late answer is kept only if playback hasn't stopped and its title is
						// still on.
						if (cover != null && isRadioPlaying && title.equals(streamTitle)) {
							albumCover = cover;
							album = coverAlbum;
							sendBroadcast(new Intent(MODE_ALBUM));
						}
					}
				});
			}
		}.start();
	}

	public boolean isPlaying() {
		return isRadioPlaying;
	}

	public boolean isPreparingStarted() {
		return preparingStarted;
	}

	public String getStatus() {
		return status;
	}

	public String StationName() {
		return information.RadioName;
	}

	public String getCurrentStationType() {
		return stationType;
	}

	public String getArtist() {
		return artist;
	}

	public String getTrack() {
		return track;
	}

	public String getAlbum() {
		return album;
	}

	public void setAlbum(String album) {
		this.album = album;
	}

	public Bitmap getAlbumCover() {
		return albumCover;
	}

	public void resetMetadata() {
		// Clearing streamTitle too makes the same title count as new when it is read again.
		streamTitle = "";
		artist = "";
		track = "";
		album = "";
		albumCover = null;
	}

	public String getPlayingTime() {
		return minutesAndSeconds(playingSeconds);
	}

	public String getRemainTime() {
		return minutesAndSeconds(remaintimeCounter);
	}

	private static String minutesAndSeconds(int seconds) {
		// Minutes are not wrapped into hours: 125 gives "02:05", 3725 gives "62:05".
		return String.format("%02d:%02d", seconds / 60, seconds % 60);
	}

	public void showNotification() {
		// The close button starts this service with ACTION_CLOSE, which onStartCommand turns into
		// the local close broadcast.
		Intent close = new Intent(this, AudioSignal.class).setAction(ACTION_CLOSE);
		Notification notification = new Notification.Builder(this)
				.setSmallIcon(R.drawable.icon)
				.setContentTitle(StationName())
				.setContentText(getString(R.string.app_name))
				.setOngoing(true)
				.setContentIntent(PendingIntent.getActivity(this, 0,
						new Intent(this, MainActivity.class), 0))
				.addAction(R.drawable.icon, getString(R.string.notification_close),
						PendingIntent.getService(this, 0, close, 0))
				.build();
		((NotificationManager) getSystemService(NOTIFICATION_SERVICE)).notify(
				NOTIFICATION_ID, notification);
	}

	public void exitNotification() {
		((NotificationManager) getSystemService(NOTIFICATION_SERVICE))
				.cancel(NOTIFICATION_ID);
	}
}
