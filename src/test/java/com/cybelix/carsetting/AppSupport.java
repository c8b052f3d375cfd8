/*
 * Base for the Robolectric screen tests. Before each test it picks the two units from the app's
 * core service; after each it destroys every screen the test opened. Helpers open screens in the
 * order of the app's flow and run the paused main looper so posted work is delivered. Others wait
 * in real time for work on the app's own threads, and read labels, dialogs and strings. One static
 * list of controllers is shared by open, create and destroyScreens.
 */
package com.cybelix.carsetting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.os.RemoteException;
import android.widget.TextView;

import com.cybelix.application.TestCarSettingApplication;
import com.valdania.minidigi.common.android.coreservice.StandInVehicleUnit;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/**
 * The app as Robolectric starts it from the manifest, bound to the stand-in core service, whose
 * first unit has a drive recorder and whose second has ETC2.0.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppSupport {
	protected TestCarSettingApplication app;
	protected StandInVehicleUnit drsUnit;
	protected StandInVehicleUnit etcUnit;

	/** Screens opened in this test. */
	private static final List<ActivityController<?>> opened = new ArrayList<>();

	@Before
	public void findApp() {
		app = (TestCarSettingApplication) RuntimeEnvironment.getApplication();
		drsUnit = app.coreService.units.get(0);
		etcUnit = app.coreService.units.get(1);
	}

	/**
	 * Destroys this test's screens, as the system does once they are left, so that their clock and
	 * polling Timers stop: Robolectric would keep those threads running into the next test.
	 */
	@After
	public void destroyScreens() {
		for (ActivityController<?> controller : opened) {
			// Skips screens already destroyed, such as one passed to assertDestroyStopsTimers, so
			// each is destroyed once.
			if (!controller.get().isDestroyed()) {
				controller.destroy();
			}
		}
		opened.clear();
	}

	private static List<Timer> timers(Activity screen) throws IllegalAccessException {
		List<Timer> timers = new ArrayList<>();
		// Looks only at fields declared by the screen's own class, not inherited ones;
		// setAccessible lets private Timer fields be read.
		for (Field field : screen.getClass().getDeclaredFields()) {
			if (field.getType() == Timer.class) {
				field.setAccessible(true);
				timers.add((Timer) field.get(screen));
			}
		}
		return timers;
	}

	/** Destroys the screen, as the system does once it is left, and checks that its Timers are cancelled. */
	protected static void assertDestroyStopsTimers(Activity screen) throws IllegalAccessException {
		for (ActivityController<?> controller : opened) {
			if (controller.get() == screen) {
				controller.destroy();
			}
		}
		for (Timer timer : timers(screen)) {
			try {
				// Scheduling on a cancelled Timer throws IllegalStateException, which passes; a
				// live Timer accepts the empty task and the test fails.
				timer.schedule(new TimerTask() {
					public void run() {}
				}, 0);
				fail("a Timer still runs after onDestroy");
			} catch (IllegalStateException cancelled) {
			}
		}
	}

	protected static void idle() {
		// Runs the tasks that are due on the main looper now; delayed ones wait until its clock
		// moves.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Connects a unit through the app's bound service. */
	protected void connect(StandInVehicleUnit unit) throws RemoteException {
		// Idling first delivers the bound service's connection; before that,
		// getBluetoothApiService can still return null.
		idle();
		app.getBluetoothApiService().connectDevice(unit.address);
	}

	protected static <T extends Activity> T open(Class<T> screen) {
		return open(screen, new Intent(RuntimeEnvironment.getApplication(), screen));
	}

	/** Opens a screen once the app's bind has completed, as it has on a device by then. */
	protected static <T extends Activity> T open(Class<T> screen, Intent intent) {
		idle();
		// setup() takes the screen through create, start, resume and becoming visible; the idle
		// after it runs what those steps posted.
		ActivityController<T> controller = Robolectric.buildActivity(screen, intent).setup();
		opened.add(controller);
		idle();
		return controller.get();
	}

	/** Only creates a screen: what its threads post to the main looper waits until the test idles. */
	protected static <T extends Activity> T create(Class<T> screen, Intent intent) {
		// Unlike open, nothing is idled, so a test can act on the screen before its posted results
		// arrive.
		ActivityController<T> controller = Robolectric.buildActivity(screen, intent).create();
		opened.add(controller);
		return controller.get();
	}

	/** Opens the screen that `from` started last, which must be `screen`. */
	protected static <T extends Activity> T next(Activity from, Class<T> screen) {
		// getNextStartedActivity also takes the intent off the shadow's queue, so a second call
		// sees the one after it; with nothing started it returns null.
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertEquals(screen.getName(), intent.getComponent().getClassName());
		return open(screen, intent);
	}

	/** Lets the main looper run until the condition holds, for work on the app's own threads. */
	protected static void waitFor(BooleanSupplier condition, long seconds) throws InterruptedException {
		// The deadline is in wall-clock time because the awaited work runs on real threads; each
		// round sleeps 10 ms and idles again so the results they post reach the screen.
		long end = System.currentTimeMillis() + seconds * 1000;
		idle();
		while (!condition.getAsBoolean()) {
			assertTrue("timed out", System.currentTimeMillis() < end);
			Thread.sleep(10);
			idle();
		}
	}

	protected static String text(Activity screen, int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}

	/** The dialog shown last, if it is still showing. */
	protected static Dialog dialog() {
		Dialog dialog = ShadowDialog.getLatestDialog();
		// A dismissed dialog counts as none, so tests can assert that a dialog has closed.
		return dialog != null && dialog.isShowing() ? dialog : null;
	}

	/** The message of the error dialog showing now. */
	protected static String error() {
		// Requires a showing dialog whose layout has p07_textview, or this throws.
		return ((TextView) dialog().findViewById(R.id.p07_textview)).getText().toString();
	}

	protected static String string(int id) {
		return RuntimeEnvironment.getApplication().getString(id);
	}
}
