/*
 * Groups two TextViews and an ImageView as public fields, initially null.
 */
package com.cybelix.common;

import android.widget.ImageView;
import android.widget.TextView;

public class BluetoothSearchViewHolder {

	public TextView key = null;
	public TextView value = null;
	public ImageView img = null;
	
}
