/*
 * Drives the car setting screen against the drive-recorder and ETC2.0 units. Covered are loading
 * the form from a connected unit and the error when none is connected. Also covered are the daily
 * password that unlocks the locked speed pulse fields and the rule for its decimal digit. Set is
 * expected to copy the form into GlobalMemory in the units the other screens use; Return starts
 * the menu with a new GlobalMemory.
 */
package com.cybelix.carsetting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.Spinner;

import com.cybelix.common.GlobalMemory;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.junit.Test;

public class P03CarSettingTest extends AppSupport {

	private P03CarSetting loaded() throws Exception {
		// Connecting before opening lets the screen's load read the unit; without it the load
		// fails, as in the failed-load test.
		connect(drsUnit);
		return open(P03CarSetting.class);
	}

	private static EditText field(P03CarSetting p03, int id) {
		return p03.findViewById(id);
	}

	/** Types into the password field and leaves it, which checks the password. */
	private static void enterPassword(P03CarSetting p03, String password) {
		EditText field = field(p03, R.id.m03_edit_machine_password);
		// The field is focused before its text is set, so that moving focus away afterwards counts
		// as leaving it.
		field.requestFocus();
		field.setText(password);
		field(p03, R.id.m03_edit_machine_carcode).requestFocus();
	}

	/** Each digit of yyyyMMdd plus the digit of 12345678 at its place, mod 10, then a check digit. */
	private static String todaysPassword() {
		String date = new SimpleDateFormat("yyyyMMdd").format(new Date());
		String stored = "12345678";
		StringBuilder digits = new StringBuilder();
		for (int i = 0; i < 8; i++) {
			// Subtracting '0' turns characters into digit values, and mod 10 keeps one digit, so 9
			// plus 8 appends 7.
			digits.append((date.charAt(i) - '0' + stored.charAt(i) - '0') % 10);
		}
		// Parsing and printing again drops leading zeros, so the digits 01234567 become 1234567.
		String number = String.valueOf(Integer.parseInt(digits.toString()));
		int sum = 0;
		for (char c : number.toCharArray()) {
			sum += c - '0';
		}
		// The check digit is the digit sum mod 10: for 1234567 the sum is 28, so the password is
		// 12345678.
		return number + sum % 10;
	}

	@Test
	public void loadFillsTheFormWithWhatTheUnitHolds() throws Exception {
		// Set before loading; the test expects 87 to show as engine pulse 8 with decimal 7.
		drsUnit.set(1009, 87);
		P03CarSetting p03 = loaded();
		assertNull(dialog());
		assertEquals("1234", text(p03, R.id.m03_edit_machine_carcode));
		assertEquals("12345", text(p03, R.id.m03_edit_machine_totaldist));
		assertEquals("2", text(p03, R.id.m03_edit_machine_spdch));
		assertEquals("25", text(p03, R.id.m03_edit_machine_spdpulse));
		assertEquals("4", text(p03, R.id.m03_edit_machine_spdpulse_point));
		assertEquals("1", text(p03, R.id.m03_edit_machine_engch));
		assertEquals("8", text(p03, R.id.m03_edit_machine_engpulse));
		assertEquals("7", text(p03, R.id.m03_edit_machine_engpulse_point));
		assertEquals(R.id.m03_rdbtn_machine_drs, ((RadioGroup) p03.findViewById(R.id.m03_rdgrp_machine_etc))
				.getCheckedRadioButtonId());
		assertEquals(View.VISIBLE, p03.findViewById(R.id.m03_rdbtn_machine_drs).getVisibility());
		assertEquals("DTS-C1001", text(p03, R.id.m03_txt_machine_bluetooth_idnum));
		assertEquals("0000", text(p03, R.id.m03_txt_machine_bluetooth_pwdnum));
		assertEquals("3", ((Spinner) p03.findViewById(R.id.m03_list_machine_carkind)).getSelectedItem());
		assertTrue(((CheckBox) p03.findViewById(R.id.m03_chbox_smp_smplink)).isChecked());
		assertFalse(field(p03, R.id.m03_edit_machine_spdpulse).isEnabled());
	}

	@Test
	public void aUnitWithEtc2AndNo4108ShowsEtc2AndNoDrs() throws Exception {
		connect(etcUnit);
		P03CarSetting p03 = open(P03CarSetting.class);
		assertEquals(R.id.m03_rdbtn_machine_etc2, ((RadioGroup) p03.findViewById(R.id.m03_rdgrp_machine_etc))
				.getCheckedRadioButtonId());
		assertEquals(View.GONE, p03.findViewById(R.id.m03_rdbtn_machine_drs).getVisibility());
		// The ETC2.0 unit carries its own speed pulse, 6 with decimal 3, unlike the drive-recorder
		// unit's 25 and 4.
		assertEquals("6", text(p03, R.id.m03_edit_machine_spdpulse));
		assertEquals("3", text(p03, R.id.m03_edit_machine_spdpulse_point));
		assertFalse(((CheckBox) p03.findViewById(R.id.m03_chbox_smp_smplink)).isChecked());
	}

	@Test
	public void aFailedLoadShowsTheErrorAndItsOkGoesBackToTheSearch() {
		// Kept to show that OK replaces GlobalMemory rather than reusing it.
		GlobalMemory before = app.getGlobalMemory();
		// Nothing is connected, so the load fails.
		P03CarSetting p03 = open(P03CarSetting.class);
		assertEquals(string(R.string.p07_text_1), error());
		dialog().findViewById(R.id.p07_txt_btn_ok).performClick();
		next(p03, P01BluetoothSearch.class);
		assertNotSame(before, app.getGlobalMemory());
	}

	@Test
	public void todaysPasswordUnlocksTheSpeedPulseAndAnyOtherLocksAndRestoresIt() throws Exception {
		P03CarSetting p03 = loaded();
		enterPassword(p03, todaysPassword());
		assertTrue(field(p03, R.id.m03_edit_machine_spdch).isEnabled());
		assertTrue(field(p03, R.id.m03_edit_machine_spdpulse).isEnabled());
		assertTrue(field(p03, R.id.m03_edit_machine_spdpulse_point).isEnabled());

		field(p03, R.id.m03_edit_machine_spdch).setText("3");
		field(p03, R.id.m03_edit_machine_spdpulse).setText("9");
		field(p03, R.id.m03_edit_machine_spdpulse_point).setText("9");
		// Appending a digit makes the password wrong; relocking then puts the loaded 2, 25 and 4
		// back over the typed 3, 9 and 9.
		enterPassword(p03, todaysPassword() + "0");
		assertFalse(field(p03, R.id.m03_edit_machine_spdch).isEnabled());
		assertFalse(field(p03, R.id.m03_edit_machine_spdpulse).isEnabled());
		assertFalse(field(p03, R.id.m03_edit_machine_spdpulse_point).isEnabled());
		assertEquals("2", text(p03, R.id.m03_edit_machine_spdch));
		assertEquals("25", text(p03, R.id.m03_edit_machine_spdpulse));
		assertEquals("4", text(p03, R.id.m03_edit_machine_spdpulse_point));
	}

	@Test
	public void theDecimalDigitIsEditableOnlyFor2To25() throws Exception {
		P03CarSetting p03 = loaded();
		EditText pulse = field(p03, R.id.m03_edit_machine_spdpulse);
		EditText point = field(p03, R.id.m03_edit_machine_spdpulse_point);
		enterPassword(p03, todaysPassword());
		// 26 lies above the range, so the decimal is disabled and reset to 0; 1 lies below it and
		// is disabled too.
		pulse.setText("26");
		assertFalse(point.isEnabled());
		assertEquals("0", point.getText().toString());
		pulse.setText("2");
		assertTrue(point.isEnabled());
		pulse.setText("1");
		assertFalse(point.isEnabled());
	}

	@Test
	public void setWithoutACarNumberAsksForOneAndStays() throws Exception {
		P03CarSetting p03 = loaded();
		field(p03, R.id.m03_edit_machine_carcode).setText("");
		p03.findViewById(R.id.p03_btn_set).performClick();
		assertEquals("車両番号を入力してください。", error());
		// OK only closes the message: no screen is started and this one does not finish.
		dialog().findViewById(R.id.p07_txt_btn_ok).performClick();
		assertNull(dialog());
		assertNull(shadowOf(p03).getNextStartedActivity());
		assertFalse(p03.isFinishing());
	}

	@Test
	public void setKeepsTheFormInGlobalMemoryAndOpensTheConfirmation() throws Exception {
		P03CarSetting p03 = loaded();
		field(p03, R.id.m03_edit_machine_carcode).setText("4321");
		// A quick second tap comes before the screen has gone.
		p03.findViewById(R.id.p03_btn_set).performClick();
		p03.findViewById(R.id.p03_btn_set).performClick();
		// next reads only the first started intent, and it must be the confirmation screen.
		next(p03, P05SettingConfirm.class);
		GlobalMemory gm = app.getGlobalMemory();
		assertEquals(4321, gm.getCarNo());
		// Distance and speed pulse are kept in hundredths: the loaded 12345 becomes 1234500, and
		// 25 with decimal 4 becomes 2540. Engine pulse 4.5 is kept in tenths as 45.
		assertEquals(1234500, gm.getDistance());
		assertEquals(2, gm.getSpeedCh());
		assertEquals(2540, gm.getSpeedPulse());
		assertEquals(1, gm.getEngCh());
		assertEquals(45, gm.getEngPulse());
		assertEquals(0, gm.getEtcKind());
		assertEquals(1, gm.getSysSetInsDrs());
		assertEquals("DTS-C1001", gm.getDeviceName());
		assertEquals("0000", gm.getDevicePassword());
		assertEquals(3, gm.getCarKind());
		assertEquals(1, gm.getCooperation());
	}

	@Test
	public void setTakesAnEmptyEngineChannelAsZero() throws Exception {
		P03CarSetting p03 = loaded();
		field(p03, R.id.m03_edit_machine_engch).setText("");
		p03.findViewById(R.id.p03_btn_set).performClick();
		next(p03, P05SettingConfirm.class);
		assertEquals(0, app.getGlobalMemory().getEngCh());
	}

	@Test
	public void returnOpensTheMenuWithAFreshGlobalMemory() throws Exception {
		P03CarSetting p03 = loaded();
		GlobalMemory before = app.getGlobalMemory();
		p03.findViewById(R.id.p03_btn_ret).performClick();
		next(p03, P02Menu.class);
		assertNotSame(before, app.getGlobalMemory());
		assertFalse(app.getGlobalMemory().isReadyConfirm());
		// Return must also leave no Timer of the screen running once it is destroyed.
		assertDestroyStopsTimers(p03);
	}
}
