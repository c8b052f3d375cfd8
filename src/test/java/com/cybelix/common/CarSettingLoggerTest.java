/*
 * Presses the search button on the P01BluetoothSearch screen and then finds the root logger's
 * log4j FileAppender. It checks that the appender's file is CarSetting/Log/CarSetting.log under
 * external storage and that it holds that screen's DEBUG line.
 */
package com.cybelix.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Environment;

import com.cybelix.carsetting.AppSupport;
import com.cybelix.carsetting.P01BluetoothSearch;
import com.cybelix.carsetting.R;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Collections;

import org.apache.log4j.FileAppender;
import org.apache.log4j.Logger;
import org.junit.Test;

public class CarSettingLoggerTest extends AppSupport {

	@Test
	public void aScreensLineGoesToCarSettingLogUnderExternalStorage() throws Exception {
		open(P01BluetoothSearch.class).findViewById(R.id.m01_btn_machine_search).performClick();

		// Configured once, when the class first loaded: in the external storage of that test.
		File log = null;
		// If there are several FileAppenders the last one is taken; if there are none, log stays
		// null and the walk up its parents fails.
		for (Object appender : Collections.list(Logger.getRootLogger().getAllAppenders())) {
			if (appender instanceof FileAppender) {
				log = new File(((FileAppender) appender).getFile());
			}
		}
		// Three parents up from the file are Log, CarSetting and then the storage root. Only the
		// root's name is compared, because that root belongs to whichever test first loaded the
		// logger.
		File storage = log.getParentFile().getParentFile().getParentFile();
		assertEquals(new File(storage, "CarSetting/Log/CarSetting.log"), log);
		assertEquals(Environment.getExternalStorageDirectory().getName(), storage.getName());
		String lines = new String(Files.readAllBytes(log.toPath()), StandardCharsets.UTF_8);
		assertTrue(lines.contains("DEBUG::com.cybelix.carsetting.P01BluetoothSearch::"));
		assertTrue(lines.contains("] - 検索ボタン押下\n"));
	}
}
