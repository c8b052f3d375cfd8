/*
 * A themed dialog that shows the setting-end layout with one OK button. The click goes to the
 * listener given at construction, so the caller decides whether to dismiss.
 */
package com.cybelix.carsetting;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

/**
 * 提示用メッセージ
 *
 */
public class MyDialog extends Dialog implements android.view.View.OnClickListener {

	private LeaveMyDialogListener listener;
	
	/** OKボタン */
	private Button dialogButton;

	
	public MyDialog(Context context) {
		super(context);
	}
	/**
	 * 構造器
	 * @param context コンテキスト
	 * @param theme テーマ
	 * @param listener リスナー
	 */
    public MyDialog(Context context, int theme, LeaveMyDialogListener listener) {
        super(context, theme);
        // Stored for onClick; of the two constructors, only this one supplies a click handler.
        this.listener = listener;
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_p06_setting_end);
		dialogButton = (Button) findViewById(R.id.p06_txt_btn_ok);
		// OKボタンイベント
		dialogButton.setOnClickListener(this);
    }

    @Override
	public void onClick(View v) {
    	listener.onClick(v); 
	}
    /**
     * リスナー
     *
     */
    public interface LeaveMyDialogListener {
        /**
         * Receives the OK button's view on each click.
         */
        public void onClick(View v);
    }
	
}
