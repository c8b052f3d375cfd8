/*
 * Runs the vehicle settings screen, where the user edits car number, total distance, pulse
 * settings, ETC/DRS choice, car kind, device name and password, and smartphone link. On first
 * entry the values are read from the device through the Bluetooth service, and the reply reaches
 * handler as a READ_RESOURCE message that fills the fields. When gm is already marked ready, the
 * fields are restored from gm instead. The set button copies the fields into gm and opens the
 * confirm screen, while the back button and a connection error replace gm with a fresh one. A
 * timer refreshes the clock text, and the speed pulse inputs stay locked until a code derived from
 * the current date and the stored resource password is entered.
 */
package com.cybelix.carsetting;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.RemoteException;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Menu;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.SpinnerAdapter;
import android.widget.TextView;

import com.cybelix.application.CarSettingApplication;
import com.cybelix.common.CarSettingLogger;
import com.cybelix.common.ComFinal;
import com.cybelix.common.ComFun;
import com.cybelix.common.ComMessage;
import com.cybelix.common.ComResource;
import com.cybelix.common.DTSCoreServiceConst;
import com.cybelix.common.GlobalMemory;
import com.cybelix.common.HexUtil;
import com.valdania.minidigi.common.android.coreservice.api.DTSResultSet;
import com.valdania.minidigi.common.android.coreservice.api.IBluetoothApiService;
import com.valdania.minidigi.common.android.coreservice.logic.CallBackLogic;

import java.io.UnsupportedEncodingException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

@SuppressLint({ "SimpleDateFormat", "HandlerLeak" })
public class P03CarSetting extends Activity {
	// Spinner entries, and the values written back as the car kind, so each entry has to parse as
	// an int.
	private static final String[] CAR_KINDS = { "1", "2", "3", "4", "5", "6" };

	// Shared settings store that carries values to the confirm screen, and the source the locked
	// speed fields are restored from.
	private GlobalMemory gm;
	private IBluetoothApiService mBluetoothApiService = null;

	private TextView p03TxtShowTime;
	private EditText p03TxtCarNo;
	private EditText p03TxtPassword;
	private EditText p03TxtDistance;
	private Button p03SetBtn;
	private EditText p03TxSpeedCh;
	private EditText p03TxSpeedPulse;
	private EditText p03TxEngCh;
	private EditText p03TxEngPulse;

	private Button p03ReBtn;
	private RadioGroup p03RadioEtc;
	// Raw ETC kind and ETC model values from the device reply, held until every resource is
	// processed so the radio choice can be made once.
	private int etcKind = 0;
	private int etcSelect = 0;
	// DRS setting from the device reply, compared with ComFinal.DRS_EXIST when the radio is
	// chosen.
	private int sysSetInsDrs = 0;
	// Handed to the application, so service callbacks are delivered to this screen's handler.
	CallBackLogic mCallback;

	private CheckBox p03ChkCooperation;

	private TextView p03TxtDeviceName;

	private TextView p03TxtDevicePassword;

	private ArrayAdapter<String> adapter;

	private Spinner p03SpinnerCarKind;

	private EditText p03TxSpeedPulsePoint;

	private EditText p03TxEngPulsePoint;
	
	private CarSettingLogger logger = CarSettingLogger.getLogger(P03CarSetting.class);

	private ErrDialog errDialog ;

	private RadioButton rdoBtnDrs;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_p03_car_setting);

		p03SetBtn = (Button) findViewById(R.id.p03_btn_set);
		p03TxtCarNo = (EditText) findViewById(R.id.m03_edit_machine_carcode);
		p03TxtDistance = (EditText) findViewById(R.id.m03_edit_machine_totaldist);
		p03TxtPassword = (EditText) findViewById(R.id.m03_edit_machine_password);
		p03TxSpeedCh = (EditText) findViewById(R.id.m03_edit_machine_spdch);
		p03TxSpeedPulse = (EditText) findViewById(R.id.m03_edit_machine_spdpulse);
		p03TxEngCh = (EditText) findViewById(R.id.m03_edit_machine_engch);
		p03TxEngPulse = (EditText) findViewById(R.id.m03_edit_machine_engpulse);

		p03RadioEtc = (RadioGroup) findViewById(R.id.m03_rdgrp_machine_etc);
		p03ChkCooperation = (CheckBox) findViewById(R.id.m03_chbox_smp_smplink);
		p03TxtDeviceName = (TextView) findViewById(R.id.m03_txt_machine_bluetooth_idnum);
		p03TxtDevicePassword = (TextView) findViewById(R.id.m03_txt_machine_bluetooth_pwdnum);
		p03SpinnerCarKind = (Spinner) findViewById(R.id.m03_list_machine_carkind);
		adapter = new CarKindArrayAdapter(this, CAR_KINDS);
		p03SpinnerCarKind.setAdapter(adapter);
		p03TxtShowTime = (TextView) findViewById(R.id.m03_txt_machine_nowtime);
		p03TxSpeedPulsePoint = (EditText) findViewById(R.id.m03_edit_machine_spdpulse_point);
		p03TxEngPulsePoint = (EditText) findViewById(R.id.m03_edit_machine_engpulse_point);

		p03ReBtn = (Button) findViewById(R.id.p03_btn_ret);
		rdoBtnDrs = (RadioButton) findViewById(R.id.m03_rdbtn_machine_drs);
		gm = CarSettingApplication.getCarSettingApplication().getGlobalMemory();
		mBluetoothApiService = CarSettingApplication.getCarSettingApplication()
				.getBluetoothApiService();
		// Registered before the resource read below, so the asynchronous reply with what
		// READ_RESOURCE comes back to handler.
		mCallback = new CallBackLogic(handler);
		CarSettingApplication.getCarSettingApplication().setCallback(mCallback);

		// 初期表示の時は車速パルス関連の入力を無効にする
		p03TxSpeedCh.setEnabled(false);
		// Gray background marks a disabled field, and white marks an enabled one, throughout this
		// screen.
		p03TxSpeedCh.setBackgroundColor(Color.GRAY);
		p03TxSpeedPulse.setEnabled(false);
		p03TxSpeedPulse.setBackgroundColor(Color.GRAY);
		p03TxSpeedPulsePoint.setEnabled(false);
		p03TxSpeedPulsePoint.setBackgroundColor(Color.GRAY);
		// Default radio choice, which stays in place if the device reply later matches no ETC or
		// DRS case.
		p03RadioEtc.check(R.id.m03_rdbtn_machine_etcnot);

		// イベント制御
		p03TxtPassword.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View view, boolean hasFocus) {
				if (!hasFocus) {
					// 表示時間取得
					Calendar cl = Calendar.getInstance();
					// Only the date part matters, so the expected code changes once a day.
					Date date = cl.getTime();
					SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
					String strDate = sdf.format(date);

					// パスワード取得（登録で入力した値）
					String strResourcePassword = String
							.valueOf(gm.getResourcePassword());
					// For each of the 8 date digits, right to left, the date digit and the
					// password digit at the same offset are added, taken mod 10 and prepended, so
					// the result keeps the date's digit order.
					StringBuffer strPreRegPassword = new StringBuffer();
					for (int i = 0; i < strDate.length(); i++) {
						strPreRegPassword
								.insert(
										0,
										(ComFun
												.getIntValueFromStrByOffset(
														strDate, strDate
																.length()
																- 1 - i) + ComFun
												.getIntValueFromStrByOffset(
														strResourcePassword,
														strDate.length() - 1
																- i)) % 10);
					}

					// Integer.valueOf drops leading zeros, so digits 0,1,2 become "12", and the
					// expected code is then shorter than 9 characters.
					int iPreRegPassword = Integer.valueOf(strPreRegPassword
							.toString());
					int iRegPasswordTmp = 0;
					String iRegPassword = "";
					String iRegPasswordTmpStr = String
							.valueOf(iPreRegPassword);
					// A check digit is appended, made from the digit sum mod 10. For example,
					// 12345678 has digit sum 36, which gives "123456786".
					for (int i = 0; i < iRegPasswordTmpStr.length(); i++) {
						iRegPasswordTmp += Integer.valueOf(iRegPasswordTmpStr
								.substring(i, i + 1));
					}
					iRegPasswordTmp = iRegPasswordTmp % 10;
					iRegPassword = String.valueOf(iPreRegPassword)
							+ String.valueOf(iRegPasswordTmp);
					// A match unlocks speed CH and speed pulse. The decimal field is unlocked only
					// when the pulse is 2 to 25, the same range the text watcher uses.
					if (iRegPassword.equals(p03TxtPassword.getText().toString())) {
						p03TxSpeedCh.setEnabled(true);
						p03TxSpeedCh.setBackgroundColor(Color.WHITE);
						p03TxSpeedPulse.setEnabled(true);
						p03TxSpeedPulse.setBackgroundColor(Color.WHITE);
						if (ComFun.isNotEmpty(p03TxSpeedPulse.getText()
								.toString())) {
							Integer textVal = Integer.valueOf(p03TxSpeedPulse
									.getText().toString());
							if ((textVal.intValue() >= 2)
									&& (textVal.intValue() <= 25)) {
								p03TxSpeedPulsePoint.setEnabled(true);
								p03TxSpeedPulsePoint.setBackgroundColor(Color.WHITE);
							}
						}

					} else {
						p03TxSpeedCh.setEnabled(false);
						p03TxSpeedCh.setBackgroundColor(Color.GRAY);
						p03TxSpeedPulse.setEnabled(false);
						p03TxSpeedPulse.setBackgroundColor(Color.GRAY);
						p03TxSpeedPulsePoint.setEnabled(false);
						p03TxSpeedPulsePoint.setBackgroundColor(Color.GRAY);
						// A wrong code also discards any edits to the speed fields, by putting
						// back the values held in gm.
						p03TxSpeedCh.setText(String.valueOf(gm.getSpeedCh()));
						setPulseTextValue(p03TxSpeedPulse,p03TxSpeedPulsePoint, gm.getSpeedPulse(), ComFinal.SPEED_PULSE_PER);
					}
				}

			}
		});

		p03SetBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!ComFun.isNotEmpty(p03TxtCarNo.getText().toString())) {
					showErrDialog("車両番号を入力してください。",false);
				} else {
					// The clock task is stopped before leaving. The Timer itself is cancelled in
					// onDestroy.
					if (tt != null) {
						tt.cancel();
						tt = null;
					}
					// Only the car number is checked for emptiness. Any other numeric field that
					// is empty counts as 0.
					gm.setCarNo(Integer.valueOf(p03TxtCarNo.getText()
							.toString()));
					gm.setDistance(ComFun.convertStrToIntByMultiple(
							p03TxtDistance.getText().toString(), ComFinal.DISTANCE_PER));
					gm.setSpeedCh(ComFun.convertStrToIntByMultiple(p03TxSpeedCh.getText()
							.toString(), 1));
					gm.setSpeedPulse(getPulseFromTextValue(p03TxSpeedPulse, p03TxSpeedPulsePoint, ComFinal.SPEED_PULSE_PER));
					gm.setEngCh(ComFun.convertStrToIntByMultiple(p03TxEngCh.getText()
							.toString(), 1));
					gm.setEngPulse(getPulseFromTextValue(p03TxEngPulse,p03TxEngPulsePoint, ComFinal.ENG_PULSE_PER));
					// Kind 1 with model 0 or 3 marks the two ETC choices. DRS is stored as a
					// separate flag with kind 0. For the no-ETC and DRS choices etcSelect is left
					// as it was in gm.
					if (p03RadioEtc.getCheckedRadioButtonId() == R.id.m03_rdbtn_machine_etcnot) {
						gm.setEtcKind(0);
						gm.setSysSetInsDrs(ComFinal.DRS_NONE);
					} else if (p03RadioEtc.getCheckedRadioButtonId() == R.id.m03_rdbtn_machine_etc) {
						gm.setEtcKind(1);
						gm.setEtcSelect(0);
						gm.setSysSetInsDrs(ComFinal.DRS_NONE);
					} else if (p03RadioEtc.getCheckedRadioButtonId() == R.id.m03_rdbtn_machine_etc2) {
						gm.setEtcKind(1);
						gm.setEtcSelect(3);
						gm.setSysSetInsDrs(ComFinal.DRS_NONE);
					}else if (p03RadioEtc.getCheckedRadioButtonId() == R.id.m03_rdbtn_machine_drs) {
						gm.setEtcKind(0);
						gm.setSysSetInsDrs(ComFinal.DRS_EXIST);
					}

					gm.setDeviceName(p03TxtDeviceName.getText().toString());
					gm.setDevicePassword(p03TxtDevicePassword.getText()
							.toString());
					String carkind = p03SpinnerCarKind
							.getSelectedItem().toString();
					// The spinner entries are the strings "1" to "6" from CAR_KINDS, parsed back to an
					// int here.
					gm.setCarKind(Integer.valueOf(carkind));
					if (p03ChkCooperation.isChecked()) {
						gm.setCooperation(ComFinal.SMART_PHONE_LINK);
					} else {
						gm.setCooperation(ComFinal.SMART_PHONE_LINK_NONE);
					}

					// Only gm carries the entered values to the confirm screen, and this screen
					// closes itself.
					Intent intentTo = new Intent();
					intentTo.setClass(getBaseContext(), P05SettingConfirm.class);
					startActivity(intentTo);
					finish();
				}

			}
		});

		// スピードパルスの変更の列を制御するイベント
		p03TxSpeedPulse.addTextChangedListener(new TextWatcher() {
			// Guard that skips a nested call while one change is still being handled.
			private boolean isChanged = false;

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable edt) {
				if (!isChanged) {
					isChanged = true;
					// Empty text changes nothing, so clearing the field leaves the decimal field
					// in its current state.
					if (ComFun.isNotEmpty(edt.toString())) {
						Integer textVal = Integer.valueOf(edt.toString());
						if ((textVal.intValue() >= 2)
								&& (textVal.intValue() <= 25)) {
							// The decimal field is unlocked only while the pulse field itself is
							// enabled, that is, after the password check has passed.
							if(p03TxSpeedPulse.isEnabled()){
								p03TxSpeedPulsePoint.setEnabled(true);
								p03TxSpeedPulsePoint.setBackgroundColor(Color.WHITE);
							}
						}else{
							// Outside 2 to 25 the decimal part is forced to 0, so
							// getPulseFromTextValue adds no fraction.
							p03TxSpeedPulsePoint.setText("0");
							p03TxSpeedPulsePoint.setEnabled(false);
							p03TxSpeedPulsePoint.setBackgroundColor(Color.GRAY);
						}
					} 
					isChanged = false;
				}

			}
		});


		// 戻るボタンイベント
		p03ReBtn.setOnClickListener(new Button.OnClickListener() {
			public void onClick(View v) {
				if (tt != null) {
					tt.cancel();
					tt = null;
				}
				// Discards every value read or edited on this screen before returning to the menu.
				CarSettingApplication.getCarSettingApplication().setGlobalMemory(new GlobalMemory());
				Intent intentTo = new Intent();
				intentTo.setClass(P03CarSetting.this, P02Menu.class);
				startActivity(intentTo);
				finish();
			}
		});

		// When gm is not ready, the values are read from the device, and handler fills the fields
		// when message READ_RESOURCE arrives. Otherwise they are restored from gm.
		if (!gm.isReadyConfirm()) {
			// リーソスを読み込む
			showWaitDialog();
			// Fourteen resource IDs are requested. The handler applies the reply only when more
			// than 10 IDs come back.
			DTSResultSet result = null;
			int[] resid = new int[] { ComResource.RESOURCE_ID_20041, // 車両番号
					ComResource.RESOURCE_ID_3205, // マクロゲージ総距離
					ComResource.RESOURCE_ID_1010, // エンジンパルスCH数
					ComResource.RESOURCE_ID_1009, // エンジンパルス
					ComResource.RESOURCE_ID_1005, // 車速パルスCH数
					ComResource.RESOURCE_ID_1001, // 車速パルス
					ComResource.RESOURCE_ID_44608, // デバイスネーム
					ComResource.RESOURCE_ID_44610, // パスワード
					ComResource.RESOURCE_ID_4005, // ETCカード
					ComResource.RESOURCE_ID_11019, // ETC機種
					ComResource.RESOURCE_ID_CAR_KIND, // 車種設定
					ComResource.RESOURCE_ID_TIME_ZONE, // 時差
					ComResource.RESOURCE_ID_SYS_SET_INS_DRS, // 元々の外部機器ハードスイッチの値
					ComResource.RESOURCE_ID_44000 // 連携方式
					};
			// Only the request is checked here. A RemoteException leaves result null, which falls
			// into the connection error path below.
			try {
				// リーソスを読み込む
				result = mBluetoothApiService.readResources(CallBackLogic.READ_RESOURCE, resid,
						getPackageName());
			} catch (RemoteException re) {
				logger.error("リーソスの読込が失敗しました。", re);
			}
			if (result == null || !result.isSuccess()
					|| result.getInt(DTSCoreServiceConst.COMMAND_IF_STATUS) != DTSCoreServiceConst.COMMAND_IF_OK) {
				// APからの戻りエラーの場合
				closeWaitDialog();
				// A connection error dialog sends the user back to the device search screen once
				// it is closed.
				showErrDialog(null,true);
			}
		} else {
			// 前の画面からもらったデータ
			p03TxtCarNo.setText(String.valueOf(gm.getCarNo())); // 車両番号
			p03TxtDistance
					.setText(ComFun.getDistanceTextValue(gm.getDistance())); // マクロゲージ総距離値
			p03TxSpeedCh.setText(String.valueOf(gm.getSpeedCh())); // 車速パルスCH数
			setPulseTextValue(p03TxSpeedPulse,p03TxSpeedPulsePoint, gm.getSpeedPulse(), ComFinal.SPEED_PULSE_PER); // 車速パルス
			p03TxEngCh.setText(String.valueOf(gm.getEngCh())); // エンジンパルスCH数
			setPulseTextValue(p03TxEngPulse,p03TxEngPulsePoint, gm.getEngPulse(), ComFinal.ENG_PULSE_PER); // エンジンパルス

			// The ETC radio is chosen first. A DRS_EXIST setting then overrides it with the DRS
			// choice.
			if (gm.getEtcKind() == 0) {
				p03RadioEtc.check(R.id.m03_rdbtn_machine_etcnot);
			} else {
				if (gm.getEtcSelect() == 0) {
					p03RadioEtc.check(R.id.m03_rdbtn_machine_etc);
				} else if (gm.getEtcSelect() == 3) {
					p03RadioEtc.check(R.id.m03_rdbtn_machine_etc2);
				}
				
			}
			
			// The DRS option is shown only if the device earlier returned the DRS resource. gm
			// remembers this across screens.
			if(gm.isHaveDrsRes()){
				rdoBtnDrs.setVisibility(View.VISIBLE);
			}
			
			if(gm.getSysSetInsDrs() == ComFinal.DRS_EXIST){
				p03RadioEtc.check(R.id.m03_rdbtn_machine_drs);
		    }

			p03TxtDeviceName.setText(String.valueOf(gm.getDeviceName())); // デバイスネーム
			p03TxtDevicePassword
					.setText(String.valueOf(gm.getDevicePassword())); // パスワード
			setSpinnerItemSelectedByValue(p03SpinnerCarKind,
					String.valueOf(gm.getCarKind())); // 車種
			if (gm.getCooperation() == ComFinal.SMART_PHONE_LINK) {
				p03ChkCooperation.setChecked(true);
			} else {
				p03ChkCooperation.setChecked(false);
			}
		}

		// Every 500 ms, starting at once, message MESSAGE_WHAT_UPD_TIME is posted so the clock text
		// is updated on the thread that owns handler.
		tt = new TimerTask() {
			// Runs on the Timer thread, so it only posts a message and never touches views itself.
			@Override
			public void run() {
				handler.sendEmptyMessage(ComFinal.MESSAGE_WHAT_UPD_TIME);
			}
		};
		timer = new Timer();
		timer.schedule(tt, 0, 500);

	}

	/** TimerTask实例 */
	private TimerTask tt;
	/** Timer定时器 */
	private Timer timer;

	// Selects the first adapter item whose text equals value, for example "3" selects index 2.
	// With no match the selection is left unchanged.
	private void setSpinnerItemSelectedByValue(Spinner spinner, String value) {
		SpinnerAdapter apsAdapter = spinner.getAdapter();
		int k = apsAdapter.getCount();
		for (int i = 0; i < k; i++) {
			if (value.equals(apsAdapter.getItem(i).toString())) {
				spinner.setSelection(i, true);// 默认选中项
				break;
			}
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.p03_car_setting, menu);
		return true;
	}

	@Override
	protected void onDestroy() {
		// The clock ends with the screen, whichever way it is left.
		timer.cancel();
		super.onDestroy();
	}

	// Runs on the main thread and handles two kinds of message: clock updates, and the single
	// resource read reply.
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case ComFinal.MESSAGE_WHAT_UPD_TIME:
				// 時間を表示
				Calendar cl = Calendar.getInstance(Locale.JAPAN);
				// Calendar for Locale.JAPAN. Its time is the same instant and only the week rules
				// differ, so the text follows the default time zone of the SimpleDateFormat.
				Date date = cl.getTime();
				SimpleDateFormat sdf = new SimpleDateFormat("yyyy年MM月dd日 HH:mm:ss");
				p03TxtShowTime.setText(sdf.format(date));
				break;
			case CallBackLogic.READ_RESOURCE: // リーソスを読み込む

				// Each value arrives as a byte array in the message data, keyed by the decimal
				// string of its resource ID.
				if (msg.arg1 == CallBackLogic.CALLBACK_STATUS_OK) {
					int[] resId = msg.getData().getIntArray(CallBackLogic.CONST_RESOURCE_ID);
					int count = resId.length;
					// With 10 or fewer IDs nothing is applied and the wait dialog is not closed in
					// this branch.
					if (count > 10) {
						// 成功の場合のリソースを設置する
						for (int i : resId) {
							// A missing byte array skips that resource, so its field keeps the
							// value set in onCreate.
							if (msg.getData().getByteArray(String.valueOf(i)) != null) {
								switch (i) {
								case ComResource.RESOURCE_ID_20041:
									setCarNoToTextValue(msg.getData()
											.getByteArray(String.valueOf(i)));
									break;
								case ComResource.RESOURCE_ID_3205:
									setDistanceToTextValue(msg
											.getData()
											.getByteArray(String.valueOf(i)));
									break;
								case ComResource.RESOURCE_ID_1005:
									p03TxSpeedCh
											.setText(String.valueOf(HexUtil
													.bytesToInt(msg
															.getData()
															.getByteArray(
																	String
																			.valueOf(i)))));
									// The speed CH and speed pulse values are stored in gm as well
									// as shown, because a wrong password restores these fields
									// from gm.
									gm.setSpeedCh(HexUtil
											.bytesToInt(msg.getData()
													.getByteArray(
															String.valueOf(i))));
									break;
								case ComResource.RESOURCE_ID_1001:
									setPulseTextValue(
											p03TxSpeedPulse,p03TxSpeedPulsePoint,
											HexUtil.bytesToInt(msg.getData()
													.getByteArray(
															String.valueOf(i))),ComFinal.SPEED_PULSE_PER);
									gm.setSpeedPulse(HexUtil.bytesToInt(
											msg.getData().getByteArray(
													String.valueOf(i))));
									break;
								case ComResource.RESOURCE_ID_1010:
									p03TxEngCh.setText(String.valueOf(HexUtil
											.bytesToInt(msg.getData()
													.getByteArray(
															String.valueOf(i)))));
									gm.setEngCh(HexUtil
											.bytesToInt(msg.getData()
													.getByteArray(
															String.valueOf(i))));
									break;
								case ComResource.RESOURCE_ID_1009:
									setPulseTextValue(p03TxEngPulse, p03TxEngPulsePoint,
											HexUtil.bytesToInt(msg.getData()
													.getByteArray(
															String.valueOf(i))),ComFinal.ENG_PULSE_PER);
									gm.setEngPulse(HexUtil.bytesToInt(msg
											.getData().getByteArray(
													String.valueOf(i))));
									break;
								case ComResource.RESOURCE_ID_4005:
									etcKind = HexUtil.bytesToInt(msg.getData()
											.getByteArray(String.valueOf(i)));
									break;
								case ComResource.RESOURCE_ID_11019:
									etcSelect = HexUtil.bytesToInt(msg.getData()
											.getByteArray(String.valueOf(i)));
									break;
								case ComResource.RESOURCE_ID_CAR_KIND:
									setSpinnerItemSelectedByValue(
											p03SpinnerCarKind,
											String.valueOf(HexUtil
													.bytesToInt(msg.getData()
															.getByteArray(
																	String
																			.valueOf(i)))));
									// Car kind and time zone are stored on the application's
									// global memory, not only in the fields.
									CarSettingApplication.getCarSettingApplication()
											.getGlobalMemory()
											.setLastCarKind(
													HexUtil.bytesToInt(msg
															.getData()
															.getByteArray(
																	String
																			.valueOf(i))));
									break;
								case ComResource.RESOURCE_ID_TIME_ZONE:
									// 時差
									CarSettingApplication.getCarSettingApplication()
											.getGlobalMemory().setTimeZone(HexUtil.bytesToInt(msg.getData().getByteArray(String.valueOf(i))));
									break;
								case ComResource.RESOURCE_ID_44608:
									try {
										p03TxtDeviceName.setText(HexUtil.bytesToStr(msg.getData().getByteArray(String.valueOf(i))));
									} catch (UnsupportedEncodingException uee) {
										logger.error("デバイスネームの変換が失敗しました。", uee);
									}
									break;
								case ComResource.RESOURCE_ID_44610:
									try {
										p03TxtDevicePassword.setText(HexUtil.bytesToStr(msg.getData().getByteArray(String.valueOf(i))));
									} catch (UnsupportedEncodingException uee) {
										logger.error("パスキーの変換が失敗しました。", uee);
									}
									break;
								case ComResource.RESOURCE_ID_SYS_SET_INS_DRS:
									//システム設定の読み込み
									sysSetInsDrs = HexUtil.bytesToInt(msg
                                            .getData().getByteArray(
                                                    String.valueOf(i)));
									// Receiving this resource at all marks the device as DRS
									// capable, whatever its value, and shows the DRS option.
									gm.setHaveDrsRes(true);
									rdoBtnDrs.setVisibility(View.VISIBLE);
									break;
								case ComResource.RESOURCE_ID_44000:
									//システム設定の読み込み
                                    int cooperation = HexUtil.bytesToInt(msg
											.getData().getByteArray(
													String.valueOf(i)));
                                    // The link choice is only shown here. It reaches gm when the
                                    // set button is pressed.
                                    if(cooperation == ComFinal.SMART_PHONE_LINK){
                                        p03ChkCooperation.setChecked(true);
                                    }else{
                                    	p03ChkCooperation.setChecked(false);
                                    }
                                    break;
								}

							}

						}
						// Applied after the loop because ETC kind, ETC model and DRS may arrive in
						// any order. ETC kind 1 wins over DRS, and a model other than 0 or 3
						// leaves the radio unchanged.
						if (etcKind == 1) {
							if (etcSelect == 0) {
								p03RadioEtc
										.check(R.id.m03_rdbtn_machine_etc);
							} else if (etcSelect == 3) {
								p03RadioEtc
										.check(R.id.m03_rdbtn_machine_etc2);
							}
						} else {
							if (sysSetInsDrs == ComFinal.DRS_EXIST) {
								p03RadioEtc
										.check(R.id.m03_rdbtn_machine_drs);
							} else {
								p03RadioEtc
										.check(R.id.m03_rdbtn_machine_etcnot);
							}
						}
						closeWaitDialog();
					}
				} else {
					// チャネルNG
					closeWaitDialog();
					// A failed callback status is treated as a connection error, just like a
					// failed request.
					showErrDialog(null,true);
				}
				break;
			}
		}
	};

	/**
	 * エラーダイアログを表示する<br>
	 * 接続エラーの場合は閉じた後に検索画面へ戻る
	 *
	 * @param msg
	 * @param isConnErr
	 */
	private void showErrDialog(String msg,boolean isConnErr) {
		// Only one error dialog at a time. A request made while one is open is dropped.
		if (errDialog == null) {
			if(isConnErr){
				// Connection error: the fixed message resource is shown, and closing the dialog
				// resets gm and returns to the device search screen.
				errDialog = new ErrDialog(this, R.style.mydialog, new ErrDialog.LeaveMyDialogListener() {
					@Override
					public void onClick(View v) {
						errDialog.dismiss();
						errDialog = null;
						CarSettingApplication.getCarSettingApplication().setGlobalMemory(new GlobalMemory());
						Intent intentTo = new Intent();
						intentTo.setClass(getBaseContext(), P01BluetoothSearch.class);
						startActivity(intentTo);
						finish();
					}
				},R.string.p07_text_1);
			}else{
				// Input error: the given text is shown, and closing the dialog only dismisses it,
				// so the user stays on this screen.
				errDialog = new ErrDialog(this, R.style.mydialog, new ErrDialog.LeaveMyDialogListener() {
					@Override
					public void onClick(View v) {
						errDialog.dismiss();
						errDialog = null;
					}
				}, msg);
			}
			// Not cancelable, so the dialog can only be left through its button and its listener
			// always runs.
			errDialog.setCancelable(false);
			errDialog.show();
		}
	}

	/** 待つプログレスのDialog */
	private ProgressDialog myProgressDialog;

	/**
	 * 処理用ダイアログを表示します。<br>
	 * 通信時間下の表示のために待つプログレスを設置して<br>
	 * 操作が終わった後何するについて防ぐ
	 */
	private void showWaitDialog() {
		// Only one wait dialog. A second call while one exists does nothing.
		if (myProgressDialog == null) {
			myProgressDialog = new ProgressDialog(this);
			myProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			myProgressDialog
					.setMessage(ComMessage.WAIT_MESSAGE);
			myProgressDialog.setCancelable(false);
			myProgressDialog.show();
		}
	}

	/**
	 * 処理用ダイアログを閉めます。<br>
	 * 通信時間下の表示のために待つプログレスを設置して<br>
	 * 操作が終わった後何するについて防ぐ
	 */
	private void closeWaitDialog() {
		// The reference is cleared only when the dialog is showing. Otherwise it is kept, and
		// later showWaitDialog calls do nothing.
		if (myProgressDialog != null) {
			if (myProgressDialog.isShowing()) {
				myProgressDialog.dismiss();
				myProgressDialog.cancel();
				myProgressDialog = null;
			}
		}
	}

	/**
	 * リソースの車速パルス数値をテキストボックスの値に設置する
	 */
	private void setPulseTextValue(EditText intPart, EditText pointPart,int resVal,int precision) {
		if (intPart != null && pointPart != null) {
			// Splits a fixed-point value into an integer part and a single decimal digit. With
			// precision 100, 475 gives 4 and 75*10/100 = 7, and the last digit is dropped.
			int intPartNum = resVal / precision;
			int pointPartNum = (resVal % precision) * 10 / precision;
			intPart.setText(String.valueOf(intPartNum));
			pointPart.setText(String.valueOf(pointPartNum));
		}
	}

	/**
	 * テキストボックスの値から車速パルスのリソースを取る
	 */
	private int getPulseFromTextValue(EditText intPart, EditText pointPart,int precision) {
		// Inverse of setPulseTextValue. With precision 100, 4 and 7 give 400 + 7*100/10 = 470, so
		// a round trip keeps one decimal digit. Null views give 0.
		int reVal = 0;
		if (intPart != null && pointPart != null) {
			int intPartNum = 0;
			int pointPartNum = 0;
			// An empty part counts as 0.
			if(ComFun.isNotEmpty(intPart.getText().toString())){
				intPartNum = Integer.valueOf(intPart.getText().toString());
			}
			if(ComFun.isNotEmpty(pointPart.getText().toString())){
				pointPartNum = Integer.valueOf(pointPart.getText().toString());
			}
			reVal = intPartNum * precision + pointPartNum * precision / 10;
		}
		return reVal;
	}

	/**
	 * リソースの車両番用の値をテキストボックスの値に設置する
	 */
	private void setCarNoToTextValue(byte[] data) {
		int carNo = HexUtil.bytesToInt(data);
		// A device value of 0 is shown as an empty field, so the set button asks for a car number
		// before continuing.
		if (carNo == 0) {
			p03TxtCarNo.setText("");
		} else {
			p03TxtCarNo.setText(String.valueOf(carNo));
		}
	}

	/**
	 * リソースの総距離用の値をテキストボックスの値に設置する
	 */
	private void setDistanceToTextValue(byte[] data) {
		String distance = ComFun.getDistanceTextValue(HexUtil
				.bytesToInt(data));
		// A zero distance is shown as an empty field, and an empty field is again stored as 0 when
		// the set button is pressed.
		if (distance.equals("0")) {
			p03TxtDistance.setText("");
		} else {
			p03TxtDistance.setText(distance);
		}
	}
}
