/*
 * Drives the search screen: opening it through the launcher intent, searching for the core
 * service's two units, cancelling a search, and tapping a unit to connect it. Searches finish on
 * Robolectric's clock, which scan advances. Connecting runs on the app's own threads, so the tests
 * wait for it in real time with waitFor.
 */
package com.cybelix.carsetting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.valdania.minidigi.common.android.coreservice.api.IBluetoothApiService;

import java.time.Duration;

import org.junit.Test;

public class P01BluetoothSearchTest extends AppSupport {

	private P01BluetoothSearch searched() {
		P01BluetoothSearch p01 = open(P01BluetoothSearch.class);
		p01.findViewById(R.id.m01_btn_machine_search).performClick();
		// Pressing search must show the progress dialog before scan runs the search to its end.
		assertNotNull(dialog());
		scan();
		return p01;
	}

	/** Lets the stand-in's search run to its end, in Robolectric's clock. */
	private static void scan() {
		// idleFor moves the main looper's clock five seconds and runs the delayed tasks that fall
		// due in that span.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
	}

	private static String row(P01BluetoothSearch p01, int position, int id) {
		ListView list = p01.findViewById(R.id.m01_list_machine);
		// A null convert view makes the adapter build a fresh row, so the text read is what the
		// adapter puts at that position now.
		View row = list.getAdapter().getView(position, null, list);
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	private static void tap(P01BluetoothSearch p01, int position) {
		ListView list = p01.findViewById(R.id.m01_list_machine);
		// The row's position also serves as its id.
		list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
	}

	@Test
	public void startBindsTheCoreServiceDropsAnOpenConnectionAndShowsTheVersion() throws Exception {
		// Connects the first unit before the app's bind has completed, through a binder taken
		// straight from the service; the app's own binder is still null then.
		IBluetoothApiService.Stub.asInterface(app.coreService.onBind(null)).connectDevice(drsUnit.address);
		assertNull(app.getBluetoothApiService());

		Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		assertEquals(P01BluetoothSearch.class.getName(), launcher.getComponent().getClassName());
		P01BluetoothSearch p01 = open(P01BluetoothSearch.class, launcher);

		assertEquals("1.0", text(p01, R.id.p01_ver));
		// Once the screen is open, the app holds the same binder the service hands out, and the
		// earlier connection has been dropped.
		assertSame(app.coreService.onBind(null), app.getBluetoothApiService());
		assertNull(app.coreService.connected());
	}

	@Test
	public void searchListsEachUnitAndClosesTheDialogWhenComplete() {
		P01BluetoothSearch p01 = searched();
		assertNull(dialog());
		ListView list = p01.findViewById(R.id.m01_list_machine);
		assertEquals(2, list.getAdapter().getCount());
		assertEquals("DTS-C1001", row(p01, 0, R.id.item_text_img_value));
		assertEquals("00:1B:DC:0F:10:01", row(p01, 0, R.id.item_text_img_key));
		assertEquals("DTS-C1002", row(p01, 1, R.id.item_text_img_value));
		assertEquals("00:1B:DC:0F:10:02", row(p01, 1, R.id.item_text_img_key));
	}

	@Test
	public void unitsFoundBeforeTheSearchButtonIsPressedAreListed() throws Exception {
		P01BluetoothSearch p01 = open(P01BluetoothSearch.class);
		// A search that the core service runs for an earlier screen, one gone since.
		app.getBluetoothApiService().searchBluetoothDevice();
		scan();
		assertEquals(2, ((ListView) p01.findViewById(R.id.m01_list_machine)).getAdapter().getCount());
		assertEquals("DTS-C1002", row(p01, 1, R.id.item_text_img_value));
	}

	@Test
	public void cancelStopsTheSearch() {
		P01BluetoothSearch p01 = open(P01BluetoothSearch.class);
		p01.findViewById(R.id.m01_btn_machine_search).performClick();
		((ProgressDialog) dialog()).getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
		scan();
		assertNull(dialog());
		assertEquals(0, ((ListView) p01.findViewById(R.id.m01_list_machine)).getAdapter().getCount());
	}

	@Test
	public void tappingAUnitConnectsItAndOpensTheMenu() throws Exception {
		P01BluetoothSearch p01 = searched();
		tap(p01, 1);
		// Connecting happens off the main thread, so the test waits up to 10 s for the menu to be
		// started.
		waitFor(() -> shadowOf(p01).peekNextStartedActivity() != null, 10);
		next(p01, P02Menu.class);
		assertSame(etcUnit, app.coreService.connected());
		assertNull(dialog());
	}

	@Test
	public void aUnitThatCannotBeConnectedEndsInTheErrorDialog() throws Exception {
		P01BluetoothSearch p01 = searched();
		// Taken out of the service's list, the unit can no longer be connected.
		app.coreService.units.remove(etcUnit);
		tap(p01, 1);
		// The app tries four times, five seconds apart.
		waitFor(() -> dialog() != null && dialog().findViewById(R.id.p07_textview) != null, 30);
		assertEquals(string(R.string.p07_text_2), error());
		assertNull(shadowOf(p01).peekNextStartedActivity());
		assertNull(app.coreService.connected());
	}
}
