/*
 * Drives the confirmation screen that Set on P03CarSetting opens, after the car number has been
 * changed to 4321 and the speed pulse to 8.6. Next is expected to write the settings to the unit,
 * send command 0x0241 and end in MyDialog. That dialog's OK returns to the search with the unit
 * disconnected. With the unit gone, Next ends in ErrDialog instead.
 */
package com.cybelix.carsetting;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.EditText;

import com.cybelix.common.ComFun;

import java.util.Arrays;

import org.junit.Test;

public class P05SettingConfirmTest extends AppSupport {

	/** The confirmation that set() opens. */
	private P05SettingConfirm confirming() throws Exception {
		return next(set(), P05SettingConfirm.class);
	}

	/** P03 loaded from the drive-recorder unit, its car number changed to 4321 and its speed pulse to 8.6, then Set. */
	private P03CarSetting set() throws Exception {
		connect(drsUnit);
		P03CarSetting p03 = open(P03CarSetting.class);
		((EditText) p03.findViewById(R.id.m03_edit_machine_carcode)).setText("4321");
		((EditText) p03.findViewById(R.id.m03_edit_machine_spdpulse)).setText("8");
		((EditText) p03.findViewById(R.id.m03_edit_machine_spdpulse_point)).setText("6");
		p03.findViewById(R.id.p03_btn_set).performClick();
		return p03;
	}

	@Test
	public void nextWritesTheSettingsSendsCommand241AndResetsTheUnit() throws Exception {
		P05SettingConfirm p05 = confirming();
		assertEquals("4321", text(p05, R.id.m05_txt_machine_carcode_num));
		assertEquals("12345", text(p05, R.id.m05_txt_machine_totaldist_num));
		assertEquals("8.6", text(p05, R.id.m05_txt_machine_spdpulse));
		assertEquals("4.5", text(p05, R.id.m05_txt_machine_engpulse));
		assertEquals(string(R.string.com_text_drs), text(p05, R.id.m05_txt_machine_etcnum));
		assertEquals(string(R.string.com_text_smartphone_exist), text(p05, R.id.m05_txt_machine_smplinknum));
		assertEquals("DTS-C1001", text(p05, R.id.m05_txt_machine_bluetoothname));
		assertEquals("3", text(p05, R.id.m05_txt_machine_carkind_num));

		p05.findViewById(R.id.m05_btn_machine_end).performClick();
		// Writing runs off the main thread, so the test waits up to 10 s for MyDialog.
		waitFor(() -> dialog() instanceof MyDialog, 10);
		assertEquals(4321, drsUnit.get(20041));
		// Speed pulse 8.6 is written as 860 and engine pulse 4.5 as 45.
		assertEquals(860, drsUnit.get(1001));
		assertEquals(45, drsUnit.get(1009));
		assertEquals(1, drsUnit.get(4108));
		assertEquals(1, drsUnit.get(4507));
		// The unit's clock arrived before Next: the offset to the phone's clock is about 0 s.
		assertEquals(1, drsUnit.get(4502));
		// Allows up to 2 for the offset between the unit's clock and the phone's, rather than
		// exactly 0.
		assertTrue(drsUnit.get(4501) <= 2);
		// Only indices 6 to 46 of the received command are compared with one built by
		// makeCommand241 from the same values; bytes outside that range are not checked.
		assertArrayEquals(Arrays.copyOfRange(ComFun.makeCommand241("4321", "860", "2", "45", "1"), 6, 47),
				Arrays.copyOfRange(drsUnit.commands.get(0x0241), 6, 47));

		dialog().findViewById(R.id.p06_txt_btn_ok).performClick();
		next(p05, P01BluetoothSearch.class);
		assertNull(app.coreService.connected());
	}

	@Test
	public void nextBeforeTheUnitsClockArrivesWritesNoTimeOffset() throws Exception {
		// create() leaves the main looper unidled, so the unit's clock read posted while opening
		// has not reached the screen when Next is pressed.
		P05SettingConfirm p05 = create(P05SettingConfirm.class, shadowOf(set()).getNextStartedActivity());
		p05.findViewById(R.id.m05_btn_machine_end).performClick();
		waitFor(() -> dialog() instanceof MyDialog, 10);
		assertEquals(4321, drsUnit.get(20041));
		// Both keys are expected to stay at -1, since no time offset is written.
		assertEquals(-1, drsUnit.get(4501));
		assertEquals(-1, drsUnit.get(4502));
	}

	@Test
	public void nextWithTheUnitGoneShowsTheErrorAndWritesNothing() throws Exception {
		P05SettingConfirm p05 = confirming();
		// Disconnecting after the confirmation opens makes Next's write fail.
		app.getBluetoothApiService().disConnectDevice();
		p05.findViewById(R.id.m05_btn_machine_end).performClick();
		waitFor(() -> dialog() instanceof ErrDialog, 10);
		assertEquals(string(R.string.p07_text_1), error());
		// The car number key keeps the loaded 1234, showing that nothing was written.
		assertEquals(1234, drsUnit.get(20041));
		dialog().findViewById(R.id.p07_txt_btn_ok).performClick();
		next(p05, P01BluetoothSearch.class);
	}

	@Test
	public void backOpensTheSettingsFilledFromGlobalMemory() throws Exception {
		P05SettingConfirm p05 = confirming();
		p05.findViewById(R.id.m05_btn_machine_back).performClick();
		P03CarSetting p03 = next(p05, P03CarSetting.class);
		assertEquals("4321", text(p03, R.id.m03_edit_machine_carcode));
		// The values come back from GlobalMemory, not from the unit: 4321, 8 and 6 as typed.
		assertEquals("8", text(p03, R.id.m03_edit_machine_spdpulse));
		assertEquals("6", text(p03, R.id.m03_edit_machine_spdpulse_point));
		assertEquals(View.VISIBLE, p03.findViewById(R.id.m03_rdbtn_machine_drs).getVisibility());
		assertDestroyStopsTimers(p05);
	}
}
