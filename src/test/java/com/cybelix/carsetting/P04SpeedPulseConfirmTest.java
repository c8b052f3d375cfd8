/*
 * Drives the speed pulse confirmation screen, which reads the connected unit in full when opened
 * and then keeps polling it. It shows the unit's values over two pages of a PageView with a
 * matching ScrollBar. Tests cover the labels for a drive-recorder and an ETC2.0 unit, the error on
 * a failed first read, and Back with its Timers stopped. They also cover End, which disconnects,
 * unbinds and exits the process.
 */
package com.cybelix.carsetting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application.ActivityLifecycleCallbacks;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.security.Permission;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.TimeZone;

import org.junit.Test;

public class P04SpeedPulseConfirmTest extends AppSupport {

	private static void assertShows(P04SpeedPulseConfirm p04, int id, int string) {
		// Checks visibility as well as text, since some labels are hidden for one kind of unit,
		// such as the GPS label for the drive recorder.
		assertEquals(View.VISIBLE, p04.findViewById(id).getVisibility());
		assertEquals(string(string), text(p04, id));
	}

	/** Parses a clock label's text in the unit's zone (code 9) and checks it is within a few seconds of now. */
	private static void assertNowInTheUnitsZone(String shown) throws Exception {
		SimpleDateFormat clock = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
		// The shown time carries no zone, so it is parsed as GMT+9 and compared with the phone's
		// clock; 5000 ms allows for the delay between reading and asserting.
		clock.setTimeZone(TimeZone.getTimeZone("GMT+9"));
		assertTrue(shown, Math.abs(System.currentTimeMillis() - clock.parse(shown).getTime()) < 5000);
	}

	@Test
	public void afterTheFullReadTheLabelsShowTheUnitOnTwoPages() throws Exception {
		connect(drsUnit);
		// Every text the clock label shows from its creation on, before the test idles again.
		List<String> clockTexts = new ArrayList<>();
		// onActivityPostCreated runs right after the screen's onCreate and before setup() resumes
		// it, so the watcher misses no later text.
		app.registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
			public void onActivityPostCreated(Activity activity, Bundle state) {
				if (activity instanceof P04SpeedPulseConfirm) {
					((TextView) activity.findViewById(R.id.m04_txt_machine_nowtime)).addTextChangedListener(new TextWatcher() {
						public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
						public void onTextChanged(CharSequence s, int start, int before, int count) {}
						public void afterTextChanged(Editable s) {
							clockTexts.add(s.toString());
						}
					});
				}
			}
			// The remaining callbacks are required by the interface and do nothing.
			public void onActivityCreated(Activity activity, Bundle state) {}
			public void onActivityStarted(Activity activity) {}
			public void onActivityResumed(Activity activity) {}
			public void onActivityPaused(Activity activity) {}
			public void onActivityStopped(Activity activity) {}
			public void onActivitySaveInstanceState(Activity activity, Bundle state) {}
			public void onActivityDestroyed(Activity activity) {}
		});
		P04SpeedPulseConfirm p04 = open(P04SpeedPulseConfirm.class);
		assertNull(dialog());
		// The full read and the first poll both show the unit's clock, in whichever order they came.
		assertFalse(clockTexts.isEmpty());
		// Every text is checked, so one showing a time in another zone, even briefly, fails the
		// test.
		for (String shown : clockTexts) {
			assertNowInTheUnitsZone(shown);
		}
		assertEquals(2, ((ViewGroup) p04.findViewById(R.id.pageview)).getChildCount());
		assertEquals(2, ((ViewGroup) p04.findViewById(R.id.scrollBar)).getChildCount());
		assertEquals("45", text(p04, R.id.m04_txt_machine_carspd_num));
		assertEquals("1800", text(p04, R.id.m04_edit_machine_engrev_num));
		assertEquals("98", text(p04, R.id.m04_txt_trf_sts_ext_pulse));
		assertShows(p04, R.id.m04_txt_machine_etcdisp, R.string.com_text_drs);
		assertShows(p04, R.id.m04_txt_machine_etccomsts, R.string.com_text_comsts_conn);
		assertEquals(View.INVISIBLE, p04.findViewById(R.id.m04_txt_gps).getVisibility());
		assertEquals(string(R.string.com_text_ig_on), text(p04, R.id.m04_txt_machine_igsts));
		assertEquals("1234", text(p04, R.id.m04_txt_machine_carcode_num));
		assertEquals("12345", text(p04, R.id.m04_txt_machine_totaldist_num));
		assertEquals("25.5", text(p04, R.id.m04_txt_machine_spdpulse));
		assertEquals("4.5", text(p04, R.id.m04_txt_machine_engpulse));
		assertEquals(string(R.string.com_text_drs), text(p04, R.id.m04_txt_machine_etcnum));
		assertEquals(string(R.string.com_text_smartphone_exist), text(p04, R.id.m04_txt_machine_smplinknum));
		assertEquals("DTS-C1001", text(p04, R.id.m04_txt_machine_bluetoothname));
		assertEquals("1030", text(p04, R.id.m04_txt_normal_firm));

		// Polled every 500 ms: the speed as it changes, and the unit's clock in its zone (code 9).
		drsUnit.set(7598, 601);
		// The test expects 601 to appear as 60 and waits up to 3 s of real time for a poll to show
		// it.
		waitFor(() -> text(p04, R.id.m04_txt_machine_carspd_num).equals("60"), 3);
		assertNowInTheUnitsZone(text(p04, R.id.m04_txt_machine_nowtime));

		// A quick second tap comes before the screen has gone.
		p04.findViewById(R.id.m04_btn_machine_back).performClick();
		p04.findViewById(R.id.m04_btn_machine_back).performClick();
		// Only the first started screen is taken, and it must be P03CarSetting.
		next(p04, P03CarSetting.class);
		assertDestroyStopsTimers(p04);
	}

	@Test
	public void anEtc2UnitShowsItsConnectionAndGps() throws Exception {
		connect(etcUnit);
		// Set before opening so the first read already sees it; the test expects the ignition-off
		// label.
		etcUnit.set(7507, 0);
		P04SpeedPulseConfirm p04 = open(P04SpeedPulseConfirm.class);
		assertShows(p04, R.id.m04_txt_machine_etcdisp, R.string.com_text_etc2);
		assertShows(p04, R.id.m04_txt_machine_etccomsts, R.string.com_text_comsts_conn);
		assertShows(p04, R.id.m04_txt_gps, R.string.com_text_gps);
		assertShows(p04, R.id.m04_txt_gps_status, R.string.com_text_gps_exist);
		assertEquals(string(R.string.com_text_ig_off), text(p04, R.id.m04_txt_machine_igsts));
		assertEquals("6.4", text(p04, R.id.m04_txt_machine_spdpulse));
	}

	@Test
	public void aFailedFirstReadShowsTheError() {
		// No unit is connected, so the first read fails.
		P04SpeedPulseConfirm p04 = open(P04SpeedPulseConfirm.class);
		assertEquals(string(R.string.p07_text_1), error());
		dialog().findViewById(R.id.p07_txt_btn_ok).performClick();
		next(p04, P01BluetoothSearch.class);
	}

	@Test
	public void endDisconnectsUnbindsAndExits() throws Exception {
		connect(drsUnit);
		P04SpeedPulseConfirm p04 = open(P04SpeedPulseConfirm.class);
		// checkExit turns System.exit into a SecurityException carrying the status, so the test
		// JVM keeps running. The empty checkPermission lets the manager be installed and lets
		// other operations pass.
		System.setSecurityManager(new SecurityManager() {
			@Override
			public void checkExit(int status) {
				throw new SecurityException("exit " + status);
			}

			@Override
			public void checkPermission(Permission perm) {
			}
		});
		try {
			p04.findViewById(R.id.m04_btn_machine_end).performClick();
			// Reached only if the click returns without calling System.exit.
			fail("the app did not exit");
		} catch (SecurityException exit) {
			assertEquals("exit 0", exit.getMessage());
		} finally {
			// Removed in finally so that nothing later in the JVM is kept from exiting.
			System.setSecurityManager(null);
		}
		assertNull(app.coreService.connected());
		// The app released exactly one service connection.
		assertEquals(1, shadowOf(app).getUnboundServiceConnections().size());
	}
}
