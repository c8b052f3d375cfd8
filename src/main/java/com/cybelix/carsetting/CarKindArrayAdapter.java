/*
 * Shows the given car kinds in a spinner, using the platform's standard layouts for the closed
 * item and for the drop-down list.
 */
package com.cybelix.carsetting;

import android.content.Context;
import android.widget.ArrayAdapter;

/**
 * 車種スピナー用Adapter
 */
public class CarKindArrayAdapter extends ArrayAdapter<String> {

	public CarKindArrayAdapter(Context context, String[] carKinds) {
		super(context, android.R.layout.simple_spinner_item, carKinds);
		setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
	}
}
