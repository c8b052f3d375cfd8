package com.cybelix.carsetting;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

/**
 * 車載機に接続できない場合のエラーメッセージ
 *
 */
public class ErrDialog extends Dialog implements android.view.View.OnClickListener {
	/** 提示用メッセージ */
	private String msg;
	/** リスナー */
	private LeaveMyDialogListener listener;
	/** ユーザーボタン */
	private Button dialogButton;
	/** メッセージ */
	private TextView textView;
	/** リソースID */
	private int resId;
	
	public ErrDialog(Context context) {
		super(context);
	}
	/**
	 * 構造器
	 * @param context コンテクスト
	 * @param theme テーマ
	 * @param listener リスナー
	 * @param resId リソースID
	 */
    public ErrDialog(Context context, int theme, LeaveMyDialogListener listener, int resId) {
        // Constructor for a string resource message; msg stays null.
        super(context, theme);
        this.listener = listener;
        this.resId = resId;
    }
    /**
     * 構造器
     * @param context コンテクスト
     * @param theme テーマ
     * @param listener リスナー
     * @param msg 提示用メッセージ
     */
    public ErrDialog(Context context, int theme, LeaveMyDialogListener listener, String msg){
    	// Constructor for a plain string message; resId stays 0, so onCreate shows msg.
    	super(context, theme);
    	this.listener = listener;
    	this.msg = msg;
    }
    /**
     * エラーメッセージ表示
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_p07_error);
		dialogButton = (Button) findViewById(R.id.p07_txt_btn_ok);
		// OKボタンイベント
		dialogButton.setOnClickListener(this);
		textView = (TextView) findViewById(R.id.p07_textview);
		
		// リソースIDが指定されていない場合、文字列メッセージを表示する
		if (resId != 0) {
			textView.setText(resId);
		} else {
			textView.setText(msg);
		}		
    }
    
    @Override
	public void onClick(View v) {
    	// The dialog never dismisses itself; the listener must call dismiss().
    	listener.onClick(v); 
	}
    /**
     * リスナー
     *
     */
    public interface LeaveMyDialogListener {
        public void onClick(View v);
    }	
}
