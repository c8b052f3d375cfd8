/*
 * Opens the P06SettingEnd screen through AppSupport's open and checks that its OK button is shown
 * and reads "OK".
 */
package com.cybelix.carsetting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.Button;

import org.junit.Test;

public class P06SettingEndTest extends AppSupport {

	@Test
	public void opensWithItsButton() {
		P06SettingEnd p06 = open(P06SettingEnd.class);
		Button ok = p06.findViewById(R.id.p06_txt_btn_ok);
		assertTrue(ok.isShown());
		assertEquals("OK", ok.getText().toString());
	}
}
