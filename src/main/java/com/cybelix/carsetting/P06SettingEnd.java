package com.cybelix.carsetting;

import android.app.Activity;
import android.os.Bundle;
import android.view.Menu;

/**
 * 完了画面
 */
public class P06SettingEnd extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The completion screen only shows its layout. It makes no Bluetooth calls and reads no
		// settings.
		setContentView(R.layout.activity_p06_setting_end);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.p06_setting_end, menu);
		return true;
	}
}
