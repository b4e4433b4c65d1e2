/*
 * Shows a radio player screen that drives the AudioSignal service and mirrors its state. onCreate
 * registers a local close broadcast, binds the service, listens for call state and styles the
 * views and volume bar through MusicOn. When the service connects, radioConnection fills in
 * status, metadata and album art, starts the once-a-second play timer and may autoplay. While the
 * screen is in the foreground, UpdateReceiver turns service broadcasts into button swaps and text
 * or background refreshes. Exit paths stop playback, start TimeService and kill the process, and
 * static fields let receivers, timers and the static stopchangeicon reach the service and views.
 */
package com.tt.radio;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.database.ContentObserver;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.StrictMode;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.support.v4.content.LocalBroadcastManager;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.valmevex.zehra.R;
import com.tt.radio.data.information;

import java.util.Timer;
import java.util.TimerTask;

/**
 * Lint's NewApi check is silenced for the whole class, so calls above the minimum API level are
 * not flagged; StrictMode use in onCreate is guarded by a runtime SDK check instead.
 */
@SuppressLint("NewApi")
public class MainActivity extends BaseActivity {
	/**
	 * MusicOn hides the artist view only when this equals "yes"; with the initial "no" it stays
	 * visible.
	 */
	String ShowArtist = "no";
	/**
	 * Same rule as ShowArtist, for the track view.
	 */
	String ShowTrack = "no";
	final Context context = this;
	/**
	 * Set on a ringing call to whether the service was playing; the idle and off-hook branches and
	 * onResume read it to restore playback.
	 */
	private boolean audioOncall = false;
	/**
	 * Assigned in onServiceConnected and cleared on disconnect; static so receivers, the timer and
	 * static helpers reach it. Most callers use it directly, so they expect the service to have
	 * connected first.
	 */
	public static AudioSignal audioSignal;
	/**
	 * Static so the static stopchangeicon can reach them; they point at the views found by the
	 * latest MusicOn call.
	 */
	private static Button BtnPlay, BtnStop;
	private static TextView radioCounter, radioStatus;
	private TextView radioName;
	private static TextView artistName;
	private static TextView trackName;
	static boolean audiOff;
	/**
	 * onResume compares this with the literal "KAPAT" and sets it back to null after acting, so
	 * each setting triggers one exit.
	 */
	static String kapat = null;
	/**
	 * Picks what the play timer shows: true means a countdown that exits at zero, false means
	 * elapsed playing time.
	 */
	static Boolean exittimeaktif = false;
	private AudioManager AudioMgr;
	/**
	 * Compared with the service's station type in the metadata branch of UpdateReceiver.
	 */
	private static final String SIGNAL_AAC = "aac";
	private String LOADING;
	private UpdateReceiver updateReceiver;
	private Intent bindIntent;
	private ContentObserver mVolumeObserver;
	private AdView adView;
	private TelephonyManager phoneMngr;
	private SeekBar volControl;
	private Button btn_ayarlar;
	/**
	 * Registered only through LocalBroadcastManager, so only in-process broadcasts with the close
	 * action reach it. Any exception, for example when audioSignal is still null, ends the
	 * sequence silently before the process is killed.
	 */
	BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals("com.durga.action.close")) {
				try {
					audioSignal.exitNotification();
					audioSignal.stop();
					audiOff = true;
					startService(new Intent(MainActivity.this,
							TimeService.class));
					finish();
					// The process ends right after finish(), so the unregistering in onDestroy
					// cannot be counted on to run on this path.
					android.os.Process.killProcess(android.os.Process
							.myPid());
				} catch (Exception e) {
				}
			}
		}
	};
	LocalBroadcastManager mLocalBroadcastManager;
	private Handler handler;
	private Timer timer;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The close receiver is registered before the layout is set, so a close broadcast can
		// already act while the screen is being built.
		mLocalBroadcastManager = LocalBroadcastManager.getInstance(this);
		// Next create the intent filter
		IntentFilter mIntentFilter = new IntentFilter();
		// Add the custom close action to filter on
		mIntentFilter.addAction("com.durga.action.close");
		mLocalBroadcastManager.registerReceiver(mBroadcastReceiver,
				mIntentFilter);
		setContentView(R.layout.playerfinal);
		// Every exit path starts TimeService; stopping it at launch ends one left running from an
		// earlier exit.
		stopService(new Intent(this, TimeService.class));
		// Resets the shared countdown the play timer checks; while exittimeaktif is true, a zero
		// value makes the next tick exit.
		AudioSignal.remaintimeCounter = 0;
		// permitAll lifts the main-thread StrictMode checks on devices above API 9, so blocking
		// work done on the main thread is not stopped by them.
		if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD) {
			StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder()
					.permitAll().build();
			StrictMode.setThreadPolicy(policy);
		}
		btn_ayarlar = (Button) findViewById(R.id.menu);
		btn_ayarlar.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(MainActivity.this, Ayarlar.class);
				startActivity(intent);

			}
		});
		// Init and Connect
		try {
			bindIntent = new Intent(this, AudioSignal.class);
			// Binding is asynchronous and BIND_AUTO_CREATE creates the service if needed;
			// audioSignal becomes usable only once radioConnection is called.
			bindService(bindIntent, radioConnection, Context.BIND_AUTO_CREATE);
		} catch (Exception e) {
		}
		// Init Phone Telephony Manager
		phoneMngr = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
		// Call-state callbacks drive pause and resume around calls; onDestroy removes this
		// listener with LISTEN_NONE.
		if (phoneMngr != null)
			phoneMngr.listen(phoneStateListener,
					PhoneStateListener.LISTEN_CALL_STATE);
		handler = new Handler();
		// MusicOn runs while onCreate is still on the main thread, and onServiceConnected is
		// delivered later on that thread, so the views it updates are already found by then.
		MusicOn();
	}

	/**
	 * Finds and styles the player views, wires the volume bar to the music stream in both
	 * directions and sets up the ad. The whole body is one try block, so an early failure leaves
	 * every later view unassigned and skips the observer and ad.
	 */
	public void MusicOn() {
		try {

			Typeface font2 = Typeface.createFromAsset(getAssets(), "main.ttf");

			String SizeMain = getResources().getString(
					R.string.radioname_text_size);
			// Sizes are kept as plain integer strings; a value such as "18" works, while "18sp"
			// throws NumberFormatException and aborts the rest of MusicOn.
			int sizemain = Integer.parseInt(SizeMain);

			String SizeStatus = getResources().getString(
					R.string.radiostatus_text_size);
			int sizestatus = Integer.parseInt(SizeStatus);

			String SizeCounter = getResources().getString(
					R.string.radiocounter_text_size);
			int sizecounter = Integer.parseInt(SizeCounter);

			String SizeTrack = getResources().getString(
					R.string.trackname_text_size);
			int sizetrack = Integer.parseInt(SizeTrack);

			String SizeArtist = getResources().getString(
					R.string.artistname_text_size);
			int sizeartist = Integer.parseInt(SizeArtist);

			BtnPlay = (Button) findViewById(R.id.BtnPlay);
			BtnStop = (Button) findViewById(R.id.BtnStop);
			// Play starts enabled and Stop disabled; service broadcasts switch them later.
			BtnPlay.setEnabled(true);
			BtnStop.setEnabled(false);
			radioName = (TextView) findViewById(R.id.radioName);
			// Color.parseColor accepts forms such as "#RRGGBB" or "#AARRGGBB"; anything else
			// throws and ends MusicOn at this point.
			radioName.setTextColor(Color.parseColor(getResources().getString(
					R.string.radioname_tex_color)));
			radioName.setTypeface(font2);
			radioName
					.setTextSize(TypedValue.COMPLEX_UNIT_SP, sizemain);
			radioCounter = (TextView) findViewById(R.id.radioCounter);
			radioCounter.setTextColor(Color.WHITE);
			radioCounter.setTypeface(font2);

			radioCounter.setTextSize(TypedValue.COMPLEX_UNIT_SP,
					sizecounter);
			radioStatus = (TextView) findViewById(R.id.radioStatus);
			radioStatus.setTextColor(Color.WHITE);
			radioStatus.setTypeface(font2);
			radioStatus.setTextSize(TypedValue.COMPLEX_UNIT_SP,
					sizestatus);
			artistName = (TextView) findViewById(R.id.artistName);
			artistName.setTextColor(Color.WHITE);
			artistName.setTypeface(font2);
			if (ShowArtist.equals("yes")) {
				artistName.setVisibility(View.GONE);
			}
			artistName.setTextSize(TypedValue.COMPLEX_UNIT_SP,
					sizeartist);
			trackName = (TextView) findViewById(R.id.trackName);
			trackName.setTextColor(Color.WHITE);
			trackName.setTypeface(font2);
			trackName.setTextSize(TypedValue.COMPLEX_UNIT_SP,
					sizetrack);
			if (ShowTrack.equals("yes")) {
				trackName.setVisibility(View.GONE);
			}
			LOADING = getResources().getString(R.string.st_buffering);
			this.AudioMgr = ((AudioManager) getSystemService(Context.AUDIO_SERVICE));
			// The bar's range equals the stream's index range, for example 0 to 15, so one step of
			// progress is one volume step.
			int maxVolume = this.AudioMgr
					.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
			int curVolume = this.AudioMgr
					.getStreamVolume(AudioManager.STREAM_MUSIC);
			volControl = (SeekBar) findViewById(R.id.volumebar);
			volControl.setMax(maxVolume);
			volControl.setProgress(curVolume);
			volControl
					.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

						// Fires for user drags and also for programmatic setProgress from
						// onKeyDown and the volume observer; flag 0 changes the volume without
						// showing system volume UI.
						public void onProgressChanged(SeekBar seekBar,
								int progress, boolean fromUser) {

							MainActivity.this.AudioMgr.setStreamVolume(
									AudioManager.STREAM_MUSIC, progress, 0);
						}

						public void onStartTrackingTouch(SeekBar seekBar) {
						}

						public void onStopTrackingTouch(SeekBar seekBar) {
						}

					});

			Handler mHandler = new Handler();
			// The observer's handler is made on the main thread, so onChange may touch the seek
			// bar directly.
			mVolumeObserver = new ContentObserver(mHandler) {
				public void onChange(boolean selfChange) {
					super.onChange(selfChange);

					if ((MainActivity.this.volControl != null)
							&& (MainActivity.this.AudioMgr != null)) {
						int volume = MainActivity.this.AudioMgr
								.getStreamVolume(AudioManager.STREAM_MUSIC);
						MainActivity.this.volControl.setProgress(volume);
					}
				}
			};
			// The settings key for the music stream lets the bar follow volume changes made
			// outside this screen; onDestroy unregisters the observer.
			getContentResolver().registerContentObserver(
					Settings.System
							.getUriFor(Settings.System.VOLUME_SETTINGS[AudioManager.STREAM_MUSIC]),
					false, mVolumeObserver);

			displayAd();
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Volume keys are consumed here and step the seek bar by one, whose listener then sets the
	 * stream volume; setProgress clamps, so at 0 a further down press changes nothing. Other keys
	 * fall through to the back handling and super.onKeyDown.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean handled;
		volControl = (SeekBar) findViewById(R.id.volumebar);
		if (keyCode == KeyEvent.KEYCODE_VOLUME_UP) {
			int index = volControl.getProgress();
			volControl.setProgress(index + 1);
			handled = true;
		} else if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) {
			int index = volControl.getProgress();
			volControl.setProgress(index - 1);
			handled = true;
		} else {
			if (event.getAction() == KeyEvent.ACTION_DOWN)
				switch (keyCode) {
				case KeyEvent.KEYCODE_BACK:

					// Back while idle runs the full exit sequence; back while playing sends the
					// task to the background so playback continues.
					if (!audioSignal.isRadioPlaying) {
						audioSignal.exitNotification();
						audioSignal.stop();
						audiOff = true;
						startService(new Intent(MainActivity.this,
								TimeService.class));
						finish();
						android.os.Process.killProcess(android.os.Process
								.myPid());
						break;
					}

					if (audioSignal.isRadioPlaying == true) {
						moveTaskToBack(true);
					}

					break;

				}
			// Runs after the switch for every non-volume key, including back, and its result is
			// returned.
			handled = super.onKeyDown(keyCode, event);
		}
		return handled;
	}

	/**
	 * Shows a smart banner when the stored flag is "yes", otherwise collapses the ad area. A
	 * previous AdView is destroyed before a new one is made, and out-of-memory errors are caught
	 * alongside other exceptions.
	 */
	public void displayAd() {

		String enableads = information.Enableads(information.DbName);

		if (enableads.equals("yes")) {

			try {
				if (adView != null) {
					adView.destroy();
				}

				adView = new AdView(this);
				adView.setAdSize(AdSize.SMART_BANNER);
				adView.setAdUnitId(information.PublisherID);
				LinearLayout layout = (LinearLayout) findViewById(R.id.adLayout);
				layout.addView(adView);
				// Requests from the emulator are marked as test requests.
				AdRequest adRequest = new AdRequest.Builder()
						.addTestDevice(AdRequest.DEVICE_ID_EMULATOR)
						.addTestDevice("ANDY EMULATOR").build();
				adView.loadAd(adRequest);

			} catch (OutOfMemoryError e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			LinearLayout layout = (LinearLayout) findViewById(R.id.adLayout);
			// Zero-by-zero layout params make the ad area take no space, not just hide it.
			layout.setLayoutParams(new LinearLayout.LayoutParams(0, 0));
			layout.setVisibility(View.INVISIBLE);
		}
	}

	/**
	 * The Timer fires on its own thread every 1000 ms, starting at once, so each tick is posted
	 * through a Handler made on the calling thread. That is the main thread when called from
	 * onServiceConnected, where the TextViews may be touched. Each call replaces the Timer of the
	 * last one, and onDestroy cancels it.
	 */
	public void updatePlayTimer() {

		final Handler handler = new Handler();
		if (timer != null)
			timer.cancel();
		timer = new Timer();
		TimerTask doAsynchronousTask = new TimerTask() {
			@Override
			public void run() {
				handler.post(new Runnable() {
					public void run() {

						if (exittimeaktif) {

							// Zero remaining time runs the same exit sequence as the close
							// broadcast.
							if (AudioSignal.remaintimeCounter == 0) {
								audioSignal.exitNotification();
								audioSignal.stop();
								audiOff = true;
								startService(new Intent(MainActivity.this,
										TimeService.class));
								finish();
								android.os.Process.killProcess(android.os.Process
										.myPid());
							} else {
								radioCounter.setText(audioSignal
										.getRemainTime());
							}

						} else {
							radioCounter.setText(audioSignal.getPlayingTime());
						}
					}
				});
			}
		};
		// No initial delay, then one tick every 1000 ms.
		timer.schedule(doAsynchronousTask, 0L, 1000L);

	}

	/**
	 * The View parameter matches the signature a layout onClick attribute requires.
	 */
	public void StartMusic(View view) {
		audioSignal.play();

	}

	/**
	 * Called for a ringing call; stopOncall is its counterpart.
	 */
	public void startOncall() {
		audioSignal.stop();

	}

	/**
	 * Static so it works without an activity reference; it shows Play, hides Stop and blanks the
	 * status text.
	 */
	public static void stopchangeicon() {
		BtnPlay.setVisibility(View.VISIBLE);
		BtnPlay.setEnabled(true);
		BtnStop.setEnabled(false);
		BtnStop.setVisibility(View.INVISIBLE);
		radioStatus.setText("");

	}

	/**
	 * Stop comes first so resetMetadata reads the status the service reports after stopping, then
	 * the background returns to the logo and the notification is removed.
	 */
	public void StopMusic(View view) {
		audioSignal.stop();
		resetMetadata();
		UpdatetoLogo();
		audioSignal.exitNotification();

	}

	public void stopOncall() {
		audioSignal.play();

	}

	PhoneStateListener headphones = new PhoneStateListener() {
	};

	/**
	 * Decodes the background drawable on every call and sets it as the player background; failures
	 * are printed and the old background stays.
	 */
	public void UpdatetoLogo() {

		try {
			Bitmap bitlogo = BitmapFactory.decodeResource(context.getResources(),
					R.drawable.background);
			BitmapDrawable logo = new BitmapDrawable(bitlogo);

			LinearLayout linear = (LinearLayout) findViewById(R.id.MainPlayer);

			linear.setBackgroundDrawable(logo);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Replaces the player background with the album cover cropped to an 800 by 800 circle, but
	 * only when a cover exists and artist or track is non-empty; otherwise the logo is shown.
	 */
	public void updateAlbum() {
		final LinearLayout linear = (LinearLayout) findViewById(R.id.MainPlayer);
		String artist = audioSignal.getArtist();
		String track = audioSignal.getTrack();

		Bitmap albumCover = audioSignal.getAlbumCover();

		if ((albumCover != null) && (!artist.equals("") || (!track.equals("")))) {
			int targetWidth = 800; // Desired target width
			int targetHeight = 800;

			Bitmap targetBitmap = Bitmap.createBitmap(targetWidth, targetHeight,
					Bitmap.Config.ARGB_8888);

			BitmapShader shader = new BitmapShader(albumCover,
					Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);

			Paint mPaint = new Paint();
			mPaint.setAntiAlias(true);
			mPaint.setShader(shader);

			Canvas canvas = new Canvas(targetBitmap);
			Path path = new Path();
			// The circle is centred at (399.5, 399.5) with radius 400, so it touches all four
			// edges of the target bitmap.
			path.addCircle(((float) targetWidth - 1) / 2,
					((float) targetHeight - 1) / 2,
					(Math.min(((float) targetWidth), ((float) targetHeight)) / 2),
					Path.Direction.CCW);

			mPaint.setXfermode(new PorterDuffXfermode(
					PorterDuff.Mode.SRC_IN));
			mPaint.setStyle(Paint.Style.STROKE);
			// The cover is drawn with a null paint, so only this clip shapes it: the whole source
			// is stretched to 800 by 800, for example a 300 by 200 cover scales 8/3 across and 4
			// down, and pixels outside the circle stay transparent.
			canvas.clipPath(path);
			canvas.drawBitmap(albumCover,
					new Rect(0, 0, albumCover.getWidth(), albumCover
							.getHeight()), new Rect(0, 0, targetWidth,
							targetHeight), null);
			BitmapDrawable d = new BitmapDrawable(targetBitmap);
			linear.setBackgroundDrawable(d);

			// After a cover is shown, LastFMCover.album is passed to the service.
			audioSignal.setAlbum(LastFMCover.album);
		} else {
			UpdatetoLogo();
		}

	}

	public void updateMetadata() {
		String artist = audioSignal.getArtist();
		artistName.setText(artist);
		String track = audioSignal.getTrack();
		// Dashes and carriage returns become spaces before trimming, so "Artist - Song\r" is shown
		// as "Artist   Song".
		trackName.setText(track.replace('-', ' ').replace('\r', ' ').trim());
	}

	public void resetMetadata() {
		// The status is read before the service resets its metadata, so the shown status is the
		// one from before the reset; the counter shows "00:00" until the next timer tick.
		String status = audioSignal.getStatus();
		audioSignal.resetMetadata();
		artistName.setText("");
		trackName.setText("");
		radioCounter.setText("00:00");
		radioStatus.setText(status);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		// Save first time settings
		SharedPreferences prefs = PreferenceManager
				.getDefaultSharedPreferences(this);
		SharedPreferences.Editor editor = prefs.edit();
		// commit writes the flag synchronously before the rest of the teardown.
		editor.putBoolean("first_time", false);
		editor.commit();

		// The service is stopped only when it is neither playing nor preparing, so playback
		// started here can outlive the screen.
		if ((audioSignal != null) && (!audioSignal.isPlaying())
				&& (!audioSignal.isPreparingStarted()))
			audioSignal.stopService(bindIntent);

		if (adView != null)
			adView.destroy();

		if (timer != null)
			timer.cancel();
		// Unbinding comes after the stop decision, which still needs audioSignal.
		unbindService(radioConnection);
		mLocalBroadcastManager.unregisterReceiver(mBroadcastReceiver);
		getContentResolver().unregisterContentObserver(mVolumeObserver);

		if (phoneMngr != null)
			phoneMngr.listen(phoneStateListener, PhoneStateListener.LISTEN_NONE);

		// Releasing drawable callbacks and child views lets the background bitmaps be freed with
		// the activity.
		unbindDrawables(findViewById(R.id.MainPlayer));

		Runtime.getRuntime().gc();

	}

	/**
	 * Walks the tree depth-first, clearing each background's callback, then removes a group's
	 * children after visiting them all. Exceptions are printed and stop the walk at that point.
	 */
	private void unbindDrawables(View view) {
		try {
			if (view.getBackground() != null)

				view.getBackground().setCallback(null);
			if (view instanceof ViewGroup) {
				for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
					unbindDrawables(((ViewGroup) view).getChildAt(i));
				}
				((ViewGroup) view).removeAllViews();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * updateReceiver is registered only between onResume and onPause, so service updates reach the
	 * screen only while it is in the foreground.
	 */
	@Override
	protected void onPause() {
		super.onPause();
		if (this.updateReceiver != null)
			unregisterReceiver(this.updateReceiver);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// When the flag is set, a bound service gets the full exit sequence; without one the home
		// screen is opened and the process stays.
		if (kapat == "KAPAT") {
			if (audioSignal != null) {
				audioSignal.exitNotification();
				audioSignal.stop();
				audiOff = true;
				startService(new Intent(this, TimeService.class));
				finish();
				android.os.Process
						.killProcess(android.os.Process.myPid());
			} else {
				Intent setIntent = new Intent(Intent.ACTION_MAIN);
				setIntent.addCategory(Intent.CATEGORY_HOME);
				setIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(setIntent);
			}
			kapat = null;

		}

		// One receiver instance is kept across resumes so the single unregisterReceiver in onPause
		// matches every registration.
		if (this.updateReceiver == null) {
			this.updateReceiver = new UpdateReceiver();

		}

		// The same receiver is registered once per action. A single unregisterReceiver in onPause
		// removes all fourteen filters. A new action needs both a filter here and a branch in
		// UpdateReceiver.
		registerReceiver(this.updateReceiver, new IntentFilter(AudioSignal.MODE_ONE));
		registerReceiver(this.updateReceiver, new IntentFilter(AudioSignal.MODE_STOPPED));
		registerReceiver(this.updateReceiver, new IntentFilter(AudioSignal.MODE_ERROR));
		registerReceiver(this.updateReceiver, new IntentFilter(AudioSignal.MODE_PLAYING));
		registerReceiver(this.updateReceiver, new IntentFilter(AudioSignal.MODE_THREE));
		registerReceiver(this.updateReceiver, new IntentFilter(AudioSignal.MODE_FOUR));
		registerReceiver(this.updateReceiver, new IntentFilter(AudioSignal.MODE_METADATA));
		registerReceiver(this.updateReceiver, new IntentFilter(AudioSignal.MODE_SEVEN));
		registerReceiver(this.updateReceiver, new IntentFilter(AudioSignal.MODE_EIGHT));
		registerReceiver(this.updateReceiver, new IntentFilter(AudioSignal.MODE_NINE));
		registerReceiver(this.updateReceiver, new IntentFilter(AudioSignal.MODE_BUFFERING));
		registerReceiver(this.updateReceiver, new IntentFilter(AudioSignal.MODE_ELEVEN));
		registerReceiver(this.updateReceiver, new IntentFilter(AudioSignal.MODE_TWELVE));
		registerReceiver(this.updateReceiver, new IntentFilter(AudioSignal.MODE_ALBUM));

		// This resumes playback that was interrupted by a ringing call, once the call is over. The
		// flag is cleared so the next resume does not start it again.
		if (audioOncall && phoneMngr.getCallState() == TelephonyManager.CALL_STATE_IDLE) {
			audioSignal.play();
			audioOncall = false;
		}

	}

	/**
	 * Each setText has its own try block, so a failure on the name does not skip the status.
	 */
	public void updateStatus() {
		String status = audioSignal.getStatus();
		String title = audioSignal.StationName();

		try {
			radioName.setText(title);
		} catch (Exception e) {
			e.printStackTrace();
		}
		try {
			radioStatus.setText(status);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	public void btnShare(View view) {
		String appname = getResources().getString(R.string.app_name);
		String radioname = information.RadioName;
		String packurl = information.Goplay;

		Intent sharingIntent = new Intent(Intent.ACTION_SEND);
		sharingIntent.setType("text/plain");
		sharingIntent.putExtra(Intent.EXTRA_TEXT, "I'm listening " + radioname
				+ " on " + appname + " " + packurl);
		startActivity(Intent.createChooser(sharingIntent, "Share via"));
	}

	private final ServiceConnection radioConnection = new ServiceConnection() {
		// Runs on the main thread once the bind completes. The timer is started only here because
		// its ticks dereference audioSignal, which is set on the first line. Autoplay, when
		// enabled, comes last after the screen is filled.
		public void onServiceConnected(ComponentName name, IBinder service) {
			audioSignal = ((AudioSignal.RadioBinder) service).getService();
			MainActivity.this.updateStatus();
			MainActivity.this.updateMetadata();
			if (information.EnableLastFm.equals("yes"))
				MainActivity.this.updateAlbum();
			else
				System.out.println("LastFm is not enable");
			MainActivity.this.updatePlayTimer();
			audioSignal.showNotification();

			if (information.EnableAutoplay.equals("yes"))
				audioSignal.play();

		}

		public void onServiceDisconnected(ComponentName name) {
			// Later uses of audioSignal expect a new connection before they run.
			audioSignal = null;
		}
	};
	PhoneStateListener phoneStateListener = new PhoneStateListener() {
		@Override
		public void onCallStateChanged(int state, String incomingNumber) {
			switch (state) {
			// After a call that interrupted playback, the screen is reset and MainActivity is
			// started again. Once the phone is idle, its onResume calls play() and clears
			// audioOncall.
			case TelephonyManager.CALL_STATE_IDLE:
				if (audioOncall) {
					resetMetadata();
					UpdatetoLogo();
					Intent restart = new Intent(getApplicationContext(),
							MainActivity.class);
					startActivity(restart);
				}
				break;
			// Answering the call takes the same reset-and-restart path as the idle state.
			case TelephonyManager.CALL_STATE_OFFHOOK:
				if (audioOncall) {
					resetMetadata();
					UpdatetoLogo();
					Intent restart = new Intent(getApplicationContext(),
							MainActivity.class);
					startActivity(restart);
				}
				break;
			case TelephonyManager.CALL_STATE_RINGING:
				// Whether the service was playing is recorded before stopping, so only playback
				// that was actually interrupted is resumed later.
				audioOncall = audioSignal.isPlaying();
				startOncall();
				break;
			default:
				break;
			}
			super.onCallStateChanged(state, incomingNumber);
		}
	};

	/**
	 * Actions are dispatched as follows. MODE_ONE is ignored. STOPPED, ERROR, FOUR, EIGHT and NINE
	 * show Play. PLAYING, THREE and METADATA show Stop. BUFFERING and ELEVEN refresh only the
	 * status. SEVEN uses stopchangeicon, which also blanks the status. TWELVE falls back to the
	 * logo. ALBUM only refreshes the album.
	 */
	private class UpdateReceiver extends BroadcastReceiver {
		public void onReceive(Context context, Intent intent) {
			if (!intent.getAction().equals(AudioSignal.MODE_ONE)) {
				if (intent.getAction().equals(AudioSignal.MODE_STOPPED)) {
					MainActivity.BtnPlay.setVisibility(View.VISIBLE);
					MainActivity.BtnPlay.setEnabled(true);
					MainActivity.BtnStop.setEnabled(false);
					MainActivity.BtnStop.setVisibility(View.INVISIBLE);
					// STOPPED is the only branch that sets the logo first; with LastFm enabled,
					// updateAlbum may then replace it with a cover.
					MainActivity.this.UpdatetoLogo();
					MainActivity.this.updateMetadata();

					MainActivity.this.updateStatus();
					if (information.EnableLastFm.equals("yes"))
						MainActivity.this.updateAlbum();
					else
						System.out.println("LastFm is not enable");

				} else if (intent.getAction().equals(AudioSignal.MODE_ERROR)) {
					MainActivity.BtnPlay.setVisibility(View.VISIBLE);
					MainActivity.BtnPlay.setEnabled(true);
					MainActivity.BtnStop.setEnabled(false);
					MainActivity.BtnStop.setVisibility(View.INVISIBLE);
					MainActivity.this.updateStatus();
					MainActivity.this.updateMetadata();
					if (information.EnableLastFm.equals("yes"))
						MainActivity.this.updateAlbum();
					else
						System.out.println("LastFm is not enable");

				} else if (intent.getAction().equals(AudioSignal.MODE_PLAYING)) {
					MainActivity.BtnStop.setVisibility(View.VISIBLE);
					MainActivity.BtnStop.setEnabled(true);
					MainActivity.BtnPlay.setVisibility(View.INVISIBLE);
					MainActivity.BtnPlay.setEnabled(false);
					MainActivity.this.updateStatus();
					MainActivity.this.updateMetadata();

					if (information.EnableLastFm.equals("yes"))
						MainActivity.this.updateAlbum();
					else
						System.out.println("LastFm is not enable");

				} else if (intent.getAction().equals(AudioSignal.MODE_THREE)) {
					MainActivity.BtnStop.setVisibility(View.VISIBLE);
					MainActivity.BtnStop.setEnabled(true);
					MainActivity.BtnPlay.setVisibility(View.INVISIBLE);
					MainActivity.BtnPlay.setEnabled(false);
					MainActivity.this.updateStatus();
					MainActivity.this.updateMetadata();
					if (information.EnableLastFm.equals("yes"))
						MainActivity.this.updateAlbum();
					else
						System.out.println("LastFm is not enable");

				} else if (intent.getAction().equals(AudioSignal.MODE_FOUR)) {
					MainActivity.BtnPlay.setVisibility(View.VISIBLE);
					MainActivity.BtnPlay.setEnabled(true);
					MainActivity.BtnStop.setVisibility(View.INVISIBLE);
					MainActivity.BtnStop.setEnabled(false);
					// Here the album is refreshed before status and metadata, unlike the other
					// Play-showing branches.
					if (information.EnableLastFm.equals("yes"))
						MainActivity.this.updateAlbum();
					else
						System.out.println("LastFm is not enable");
					MainActivity.this.updateStatus();
					MainActivity.this.updateMetadata();

				} else if (intent.getAction().equals(AudioSignal.MODE_BUFFERING)) {
					MainActivity.this.updateStatus();

				} else if (intent.getAction().equals(AudioSignal.MODE_ELEVEN)) {
					MainActivity.this.updateStatus();

				} else if (intent.getAction().equals(AudioSignal.MODE_METADATA)) {

					// Both station types show Stop, refresh metadata and album; the status is
					// refreshed after either branch.
					if (audioSignal.getCurrentStationType().equals(SIGNAL_AAC)) {
						MainActivity.BtnStop.setVisibility(View.VISIBLE);
						MainActivity.BtnStop.setEnabled(true);
						MainActivity.BtnPlay.setVisibility(View.INVISIBLE);
						MainActivity.BtnPlay.setEnabled(false);
						MainActivity.this.updateMetadata();
						if (information.EnableLastFm.equals("yes"))
							MainActivity.this.updateAlbum();
						else
							System.out.println("LastFm is not enable");

					} else {
						MainActivity.BtnStop.setVisibility(View.VISIBLE);
						MainActivity.BtnStop.setEnabled(true);
						MainActivity.BtnPlay.setVisibility(View.INVISIBLE);
						MainActivity.BtnPlay.setEnabled(false);
						MainActivity.this.updateMetadata();
						if (information.EnableLastFm.equals("yes"))
							MainActivity.this.updateAlbum();
						else
							System.out.println("LastFm is not enable");

					}
					MainActivity.this.updateStatus();

				} else if (intent.getAction().equals(AudioSignal.MODE_SEVEN)) {
					MainActivity.stopchangeicon();
				} else if (intent.getAction().equals(AudioSignal.MODE_EIGHT)) {
					MainActivity.BtnPlay.setVisibility(View.VISIBLE);
					MainActivity.BtnPlay.setEnabled(true);
					MainActivity.BtnStop.setVisibility(View.INVISIBLE);
					MainActivity.BtnStop.setEnabled(false);
					MainActivity.this.updateStatus();
					MainActivity.this.updateMetadata();
					if (information.EnableLastFm.equals("yes"))
						MainActivity.this.updateAlbum();
					else
						System.out.println("LastFm is not enable");

				} else if (intent.getAction().equals(AudioSignal.MODE_NINE)) {
					MainActivity.BtnPlay.setVisibility(View.VISIBLE);
					MainActivity.BtnPlay.setEnabled(true);
					MainActivity.BtnStop.setVisibility(View.INVISIBLE);
					MainActivity.BtnStop.setEnabled(false);
					MainActivity.this.updateStatus();
					MainActivity.this.updateMetadata();
				} else if (intent.getAction().equals(AudioSignal.MODE_TWELVE)) {

					MainActivity.this.updateMetadata();
					MainActivity.this.updateStatus();
					MainActivity.this.UpdatetoLogo();

				} else if (intent.getAction().equals(AudioSignal.MODE_ALBUM)) {

					if (information.EnableLastFm.equals("yes"))
						MainActivity.this.updateAlbum();
					else
						System.out.println("LastFm is not enable");

				}
			}
		}
	}

	public void rate() {

		// Opens the stored store link with whatever app handles an ACTION_VIEW of that URI.
		Intent intent = new Intent(android.content.Intent.ACTION_VIEW,
				Uri.parse(information.Goplay));
		startActivity(intent);

	}

	/**
	 * Shares only the store link as text, with a subject from resources and a chooser titled by
	 * resources.
	 */
	public void share() {
		String urlToShare = information.Goplay;
		Intent intent = new Intent(android.content.Intent.ACTION_SEND);
		intent.setType("text/plain");
		// add a subject
		intent.putExtra(android.content.Intent.EXTRA_SUBJECT, getResources()
				.getString(R.string.share_msj));

		intent.putExtra(android.content.Intent.EXTRA_TEXT, urlToShare);

		// start the chooser for sharing
		startActivity(Intent.createChooser(intent,
				getResources().getString(R.string.share_via)));
	}

	/**
	 * Asks for confirmation before exiting; audiOff is set as soon as the dialog is built, before
	 * any answer. Yes runs the exit sequence when the service is bound and otherwise opens the
	 * home screen; No only dismisses.
	 */
	public void Off() {

		audiOff = true;

		AlertDialog.Builder ad = new AlertDialog.Builder(this);
		ad.setTitle(information.RadioName);
		ad.setMessage(getResources().getString(R.string.exit_msj));
		ad.setCancelable(true);
		ad.setIcon(R.drawable.icon);
		ad.setPositiveButton(R.string.yes,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {

						if (audioSignal != null) {
							audioSignal.exitNotification();
							audioSignal.stop();
							audiOff = true;
							startService(new Intent(MainActivity.this,
									TimeService.class));
							finish();
							android.os.Process
									.killProcess(android.os.Process.myPid());
						} else {
							Intent setIntent = new Intent(Intent.ACTION_MAIN);

							setIntent.addCategory(Intent.CATEGORY_HOME);

							setIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							startActivity(setIntent);
						}

					}
				});
		ad.setNegativeButton(R.string.no, null);
		ad.show();

	}

	/**
	 * Each of the three button handlers opens its own screen from the application context and
	 * passes no extras.
	 */
	public void btnTwitter(View v) {
		Intent twitter = new Intent(getApplicationContext(), TwActivity.class);
		startActivity(twitter);
	}

	public void btnAbout(View v) {
		Intent about = new Intent(getApplicationContext(), AboutActivity.class);
		startActivity(about);
	}

	public void btnFacebook(View v) {
		Intent facebook = new Intent(getApplicationContext(), FbActivity.class);
		startActivity(facebook);
	}

}
