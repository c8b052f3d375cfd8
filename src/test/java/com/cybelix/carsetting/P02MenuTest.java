/*
 * Checks that each menu button starts its own screen and finishes the menu.
 */
package com.cybelix.carsetting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;

public class P02MenuTest extends AppSupport {

	private static String opened(int button) {
		// Opens a fresh menu for each button, since a click finishes the menu it is on.
		P02Menu p02 = open(P02Menu.class);
		p02.findViewById(button).performClick();
		assertTrue(p02.isFinishing());
		return shadowOf(p02).getNextStartedActivity().getComponent().getClassName();
	}

	@Test
	public void eachButtonOpensItsScreen() {
		assertEquals(P03CarSetting.class.getName(), opened(R.id.m02_btn_setting));
		assertEquals(P04SpeedPulseConfirm.class.getName(), opened(R.id.m02_btn_setting_spd_coun));
	}
}
