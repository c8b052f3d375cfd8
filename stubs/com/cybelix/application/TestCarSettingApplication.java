/*
 * Test host only: Robolectric creates this in place of the manifest's CarSettingApplication. It
 * starts the stand-in DTS core service with two vehicle units in range, serves the app's bind with
 * it and makes the app's implicit bind Intent explicit (Robolectric refuses implicit ones), then
 * runs the app's own onCreate.
 */
package com.cybelix.application;

import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;

import com.cybelix.common.ComResource;
import com.valdania.minidigi.common.android.coreservice.StandInCoreService;
import com.valdania.minidigi.common.android.coreservice.StandInVehicleUnit;

import org.robolectric.Robolectric;
import org.robolectric.util.ReflectionHelpers;

public class TestCarSettingApplication extends CarSettingApplication {

	private static final ComponentName CORE_SERVICE = new ComponentName(
			"com.valdania.minidigi.common.android.coreservice", StandInCoreService.class.getName());

	public StandInCoreService coreService;

	@Override
	public void onCreate() {
		coreService = Robolectric.setupService(StandInCoreService.class);
		// The static instance survives from one test to the next in one sandbox.
		ReflectionHelpers.setStaticField(CarSettingApplication.class, "carSettingApplication", null);
		// A unit with a drive recorder (resource 4108) and one with ETC2.0 and no 4108.
		coreService.units.add(unit("00:1B:DC:0F:10:01", "DTS-C1001")
				.set(ComResource.RESOURCE_ID_20041, 1234)
				.set(ComResource.RESOURCE_ID_1001, 2548)
				.set(ComResource.RESOURCE_ID_4005, 0)
				.set(ComResource.RESOURCE_ID_SYS_SET_INS_DRS, 1)
				.set(ComResource.RESOURCE_ID_DRS_STS_COMSTS, 1)
				.set(ComResource.RESOURCE_ID_CAR_KIND, 3)
				.set(ComResource.RESOURCE_ID_44000, 1));
		coreService.units.add(unit("00:1B:DC:0F:10:02", "DTS-C1002")
				.set(ComResource.RESOURCE_ID_20041, 5678)
				.set(ComResource.RESOURCE_ID_1001, 637)
				.set(ComResource.RESOURCE_ID_4005, 1)
				.set(ComResource.RESOURCE_ID_11019, 3)
				.set(ComResource.RESOURCE_ID_CAR_KIND, 5)
				.set(ComResource.RESOURCE_ID_44000, 0));
		shadowOf(this).setComponentNameAndServiceForBindService(CORE_SERVICE, coreService.onBind(null));
		super.onCreate();
	}

	@Override
	public boolean bindService(Intent service, ServiceConnection conn, int flags) {
		if (service.getComponent() == null) {
			service.setComponent(CORE_SERVICE);
		}
		return super.bindService(service, conn, flags);
	}

	/** A unit in range with the settings and live readings both units share. */
	private static StandInVehicleUnit unit(String address, String name) {
		return new StandInVehicleUnit(address, name)
				.set(ComResource.RESOURCE_ID_3205, 1234567)
				.set(ComResource.RESOURCE_ID_1005, 2)
				.set(ComResource.RESOURCE_ID_1010, 1)
				.set(ComResource.RESOURCE_ID_1009, 45)
				.setText(ComResource.RESOURCE_ID_44608, name)
				.setText(ComResource.RESOURCE_ID_44610, "0000")
				.set(ComResource.RESOURCE_ID_11019, 0)
				.set(ComResource.RESOURCE_ID_TIME_ZONE, 9)
				.set(ComResource.RESOURCE_ID_7598, 452)
				.set(ComResource.RESOURCE_ID_7596, 1800)
				.set(ComResource.RESOURCE_ID_TRF_STS_EXT_PULSE, 98)
				.set(ComResource.RESOURCE_ID_11500, 0x21)
				.set(ComResource.RESOURCE_ID_11543, 1)
				.set(ComResource.RESOURCE_ID_7507, 1)
				.set(ComResource.RESOURCE_ID_3050, 1030)
				.set(ComResource.RESOURCE_ID_3060, 2010);
	}
}
