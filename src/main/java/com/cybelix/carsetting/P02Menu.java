/*
 * Menu screen reached after a successful connection, offering two next screens: the car
 * sensitivity setting and the speed pulse confirmation. Each button opens its screen and finishes
 * this one, so going back from either does not return here.
 */
package com.cybelix.carsetting;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.widget.Button;

/**
 * 画面②：携帯側設定メニュー選択画面
 *
 */
public class P02Menu extends Activity {

	/** 車感度設定ボタン */
	private Button p02SetBtn;

	/** 速度パルス設定の確認ボタン */
	private Button p02SetEnsureBtn;
	
    /**
     * OnCreate
     * @param savedInstanceState
     * 			savedInstanceState
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_p02_menu);
        
        // 初期化処理
		p02SetBtn = (Button) findViewById(R.id.m02_btn_setting);
		p02SetEnsureBtn = (Button) findViewById(R.id.m02_btn_setting_spd_coun);
		
		// 車感度設定ボタンイベント
		p02SetBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				
				// ＮＥＸＴ
				Intent intentTo = new Intent();
				intentTo.setClass(getBaseContext(), P03CarSetting.class);
				startActivity(intentTo);
				
				// Finishing removes the menu, so returning to it needs a new start of P02Menu.
				finish();
			}
		});
		
		// 速度パルス設定の確認ボタンイベント
		p02SetEnsureBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				
				// ＮＥＸＴ
				Intent intentTo = new Intent();
				intentTo.setClass(getBaseContext(), P04SpeedPulseConfirm.class);
				startActivity(intentTo);
				
				// Same as the setting button: only the target activity differs.
				finish();
			}
		});
		
    }

    
    /**
     * onCreateOptionsMenu
     * @param menu
     *            Menu
     * @return true：表示
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflates the p02 menu resource; returning true makes the options menu show.
        getMenuInflater().inflate(R.menu.p02_menu, menu);
        return true;
    }
    
	
}
