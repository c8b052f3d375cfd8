/*
 * The start (README): runs the app in Robolectric, the host it runs in here, as Android would
 * start it: the launcher activity opened by its launcher intent, with CarSettingApplication (as
 * TestCarSettingApplication) bound to the stand-in core service. Prints the screen's title and
 * version and saves a picture of it as target/P01BluetoothSearch.png. Not one of the tests.
 */
package com.cybelix.carsetting;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import java.io.FileOutputStream;
import java.io.OutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

	@Test
	public void start() throws Exception {
		Intent launcher = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
		Activity screen = Robolectric.buildActivity(
				Class.forName(launcher.getComponent().getClassName()).asSubclass(Activity.class), launcher)
				.setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		System.out.println("Screen:  " + screen.getClass().getSimpleName() + " \"" + screen.getTitle() + "\"");
		System.out.println("Version: " + ((TextView) screen.findViewById(R.id.p01_ver)).getText());

		View root = screen.getWindow().getDecorView();
		Bitmap picture = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(picture));
		try (OutputStream out = new FileOutputStream("target/P01BluetoothSearch.png")) {
			picture.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("Picture: target/P01BluetoothSearch.png");
	}
}
