/*
 * Test helper that launches the app the way the launcher does and drives the main looper for it.
 * start clears the static singletons and the library state, fixes the locale and the media info,
 * builds MainActivity, and waits until the splash screen has been replaced. waitFor polls a
 * condition while running the looper. seconds moves the looper's clock forward so that delayed
 * posts such as the level tick run.
 */
package br.com.pelrivio.gamemaker;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.RelativeLayout;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Locale;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;

/**
 * The host's part: starts MainActivity as the launcher does, with the app's singletons and the
 * stand-ins' state fresh, and runs the main looper for the app's threads.
 */
public class AppHost {

	public static ActivityController<MainActivity> controller;

	public static MainActivity start() throws Exception {
		// The singletons are static, so without this each test would get the panels and state left
		// by the one before.
		reset(ApplicationContext.class, "instance", null);
		reset(PnlTelaInicial.class, "instance", null);
		reset(PnlSelecaoFase.class, "instance", null);
		reset(PnlSelecionarIdioma.class, "instance", null);
		reset(PnlMultiplayerInicial.class, "instance", null);
		reset(br.com.pelrivio.labyrinthmouse.PnlImplementacaoTela.class, "instance", null);
		// Clears the static state kept by the session, request and application classes the app
		// links to.
		com.facebook.Session.reset();
		com.scoreloop.client.android.core.controller.RequestController.reset();
		com.zenvovex.api.operations.SKApplication.reset();
		// Fixed so that every test starts in the same locale, whatever an earlier language tap
		// set.
		Locale.setDefault(Locale.US);
		// Gives every data source a length of 1000 ms and no delay, so that the background player
		// can be prepared under Robolectric.
		ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(1000, 0));
		Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
		// setup takes the activity through create, start and resume, as a launch would.
		controller = Robolectric.buildActivity(MainActivity.class, launcher).setup();
		MainActivity activity = controller.get();
		// the splash is a plain RelativeLayout; every screen after it is a panel of its own class
		waitFor(() -> LayoutUtils.getContentView().getClass() != RelativeLayout.class);
		return activity;
	}

	/**
	 * Sets a static field by reflection, and works on private fields too.
	 */
	static void reset(Class<?> type, String name, Object value) throws Exception {
		Field field = type.getDeclaredField(name);
		field.setAccessible(true);
		field.set(null, value);
	}

	/** Runs the main looper until the condition holds, waiting for the app's own threads. */
	public static void waitFor(BooleanSupplier condition) throws InterruptedException {
		// The limit is ten seconds of real time, because the app's worker thread runs outside the
		// looper.
		long end = System.currentTimeMillis() + 10000;
		while (true) {
			// Runs everything due on the main looper, including work posted from other threads,
			// before the condition is tested.
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) {
				return;
			}
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out");
			}
			// Gives the worker thread real time to move forward between checks.
			Thread.sleep(20);
		}
	}

	/** Lets the level's clock run for the given seconds. */
	public static void seconds(int seconds) {
		// Advances the looper's clock, so each second runs one level tick.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
	}
}
