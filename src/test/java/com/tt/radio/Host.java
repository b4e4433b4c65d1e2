package com.tt.radio;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.os.Process;

import com.tt.radio.data.information;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowProcess;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

import radiostub.RadioStub;

/**
 * The host's part, as a phone does it: the station's replacement server on this machine, the
 * media player taking its stream, the launcher's start of the player and the system's binding of
 * AudioSignal.
 */
public class Host {
	static final String[] TITLES = {"Sezen Aksu - Gülümse | Gülümse", "Unknown Band - Not Known Anywhere"};
	static RadioStub stub;
	static final List<ServiceController<?>> services = new ArrayList<>();
	static final List<ActivityController<MainActivity>> players = new ArrayList<>();

	/** Starts the replacement server and points the app at it; preparing the stream takes a second. */
	static void startStation(int port, double secondsPerTitle, String... titles) throws Exception {
		stub = new RadioStub(port, secondsPerTitle, Arrays.asList(titles));
		information.StreamUrl = "http://127.0.0.1:" + stub.port() + "/stream";
		information.LastFmUrl = "http://127.0.0.1:" + stub.port() + "/2.0/";
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(Integer.MAX_VALUE, 1000));
		ShadowProcess.clearKilledProcesses();
		MainActivity.exittimeaktif = false;
		MainActivity.kapat = null;
	}

	static Application app() {
		return RuntimeEnvironment.getApplication();
	}

	/**
	 * Creates a service as the system does, and has bindService hand on its binder; as on a phone,
	 * a client's own unbind does not call its onServiceDisconnected.
	 */
	static <T extends android.app.Service> T service(Class<T> type) {
		ServiceController<T> controller = Robolectric.buildService(type).create();
		services.add(controller);
		Application app = RuntimeEnvironment.getApplication();
		shadowOf(app).setUnbindServiceCallsOnServiceDisconnected(false);
		shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, type),
				controller.get().onBind(new Intent(app, type)));
		return controller.get();
	}

	/** Opens the player from the launcher's intent, or from the given one. */
	static ActivityController<MainActivity> launch(Intent... intent) {
		service(AudioSignal.class);
		Application app = RuntimeEnvironment.getApplication();
		Intent start = intent.length > 0 ? intent[0]
				: app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		ActivityController<MainActivity> player = Robolectric.buildActivity(MainActivity.class, start).setup();
		players.add(player);
		return player;
	}

	/** The next service intent started for the given class, as the system would deliver it. */
	static Intent started(Class<?> type) {
		Intent intent;
		do {
			intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
		} while (intent != null && !intent.getComponent().getClassName().equals(type.getName()));
		return intent;
	}

	/** The app's full exit: the player finishes, the process is killed, TimeService is started. */
	static void assertExited(Activity player) {
		assertTrue(player.isFinishing());
		assertTrue(ShadowProcess.wasKilled(Process.myPid()));
		assertNotNull(started(TimeService.class));
	}

	/** Runs the main looper, the clock in step with real time, until the condition holds. */
	static boolean waitFor(double seconds, BooleanSupplier condition) throws InterruptedException {
		long end = System.currentTimeMillis() + (long) (seconds * 1000);
		while (System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
			if (condition.getAsBoolean())
				return true;
			Thread.sleep(50);
		}
		return false;
	}

	static void stop() {
		for (ActivityController<MainActivity> player : players)
			if (!player.get().isDestroyed())
				player.destroy();
		players.clear();
		for (ServiceController<?> controller : services)
			controller.destroy();
		services.clear();
		if (stub != null)
			stub.stop();
	}
}
