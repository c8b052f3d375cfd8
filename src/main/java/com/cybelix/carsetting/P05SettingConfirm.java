/*
 * Shows the car settings held in GlobalMemory for a final check and, on the end button, writes
 * them to the vehicle unit through the Bluetooth API service. onCreate binds a CallBackLogic to
 * the handler, fills the text views and starts a 500 ms timer task that refreshes the clock and
 * asks for resource 7500, whose reply sets carTime on the handler. The end button builds a map of
 * resource ids to encoded bytes on the UI thread. A worker thread then writes the map and sends
 * command 0x0241, posting MSG_ERR_RESOURCE_WRITE on failure. The handler, keyed on the same
 * READ_RESOURCE and SEND_COMMAND codes passed with the requests, finishes the reset step and shows
 * the closing or error dialog.
 */
package com.cybelix.carsetting;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.RemoteException;
import android.view.Menu;
import android.view.View;
import android.widget.Button;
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

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 確認入力画面
 */
public class P05SettingConfirm extends Activity {

	/** GlobalMemory取得する */
	private GlobalMemory gm;
	/** 戻るボタン */
	private Button p05SetBtn;
	/** 次へボタン */
	private Button p05SetEndBtn;
	/** 車両番号 */
	private TextView p05TxtCarNo;
	/** 積算走行距離 */
	private TextView p05TxtDistance;
	/** 速度パルスCH */
	private TextView p05TxSpeedCh;
	/** 速度パルス */
	private TextView p05TxSpeedPulse;
	/** エンジン回転CH */
	private TextView p05TxEngCh;
	/** エンジン回転 */
	private TextView p05TxEngPulse;
	/** デバイス名 */
	private TextView p05TxtDeviceName;
	/** パスワード */
	private TextView p05TxtDevicePassword;
	/** 車種（グループ番号） */
	private TextView p05TxtCarKind;
	/** 設定時時刻 */
	private TextView p05TxtShowTime;
	/** ETC表示 */
	private TextView p05TxtMachineEtcNum;
	/** スマホ連携表示 */
	private TextView p05TxtMachineSmpLinkNum;

	//// BluetoothApiServiceと連絡
	/** Bluetooth Api Service */
	private IBluetoothApiService mBluetoothApiService;
	
	// リソース書き込み処理結果正常終了
	public static final int RESPONSE_STATUS_OK = 0;
	/** タイマー */
	private Timer timer;
	/** タイマー */
	private TimerTask tt;
	/** 車両器時刻 */
	private long carTime = -1;

	/**
	 * Resource id to encoded value, rebuilt on every end press; its key set varies with the DRS
	 * flag, the ETC kind, a car kind change and whether carTime is known.
	 */
	private HashMap<Integer, byte[]> sendMap;

	/**
	 * Built around handler, so service replies reach handleMessage rather than the binder or timer
	 * threads.
	 */
	CallBackLogic mCallback;

	/** メッセージの種別（車両器時刻） */
	private final int MSG_WHAT_GET_CAR_TIME = CallBackLogic.READ_RESOURCE;
	/** メッセージの種別（時刻更新） */
	private final int MSG_WHAT_UPDATE_TIME = ComFinal.MESSAGE_WHAT_UPD_TIME;
	/** メッセージ（リソース書き込みエラー） */
	private final int MSG_ERR_RESOURCE_WRITE = 997;
	/** メッセージの種別（リセット） */
	private final int MSG_WHAT_RESET = CallBackLogic.SEND_COMMAND;
	/**
	 * Completion dialog shown after the reset write succeeds; its button disconnects Bluetooth and
	 * restarts from the search screen.
	 */
	private MyDialog dialog;

	/**
	 * Non-null while the error dialog is up, which stops showErrDialog from stacking a second one.
	 */
	private ErrDialog errDialog;

	/**
	 * Waiting spinner shown for the whole write, command and reset chain; closed only by the
	 * handler paths.
	 */
	private ProgressDialog myProgressDialog;

	private CarSettingLogger logger = CarSettingLogger.getLogger(P05SettingConfirm.class);
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_p05_setting_confirm);
		CarSettingApplication app = CarSettingApplication
				.getCarSettingApplication();
		gm = app.getGlobalMemory();

		gm.setReadyConfirm(true);

		// View取得
		p05SetBtn = (Button) findViewById(R.id.m05_btn_machine_back);
		p05SetEndBtn = (Button) findViewById(R.id.m05_btn_machine_end);
		p05TxtCarNo = (TextView) findViewById(R.id.m05_txt_machine_carcode_num);
		p05TxtDistance = (TextView) findViewById(R.id.m05_txt_machine_totaldist_num);
		p05TxSpeedCh = (TextView) findViewById(R.id.m05_txt_machine_spdch);
		p05TxSpeedPulse = (TextView) findViewById(R.id.m05_txt_machine_spdpulse);
		p05TxEngCh = (TextView) findViewById(R.id.m05_txt_machine_engch);
		p05TxEngPulse = (TextView) findViewById(R.id.m05_txt_machine_engpulse);
		p05TxtDeviceName = (TextView) findViewById(R.id.m05_txt_machine_bluetoothname);
		p05TxtDevicePassword = (TextView) findViewById(R.id.m05_txt_machine_bluetoothpwd);
		p05TxtCarKind = (TextView) findViewById(R.id.m05_txt_machine_carkind_num);
		p05TxtShowTime = (TextView) findViewById(R.id.m05_txt_machine_nowtime);
		p05TxtMachineEtcNum = (TextView) findViewById(R.id.m05_txt_machine_etcnum);
		p05TxtMachineSmpLinkNum = (TextView) findViewById(R.id.m05_txt_machine_smplinknum);

		mBluetoothApiService = CarSettingApplication
				.getCarSettingApplication().getBluetoothApiService();

		// コールバック作成
		mCallback = new CallBackLogic(handler);
		// Registers the callback with the application so replies to requests made below are routed
		// to this screen's handler.
		CarSettingApplication.getCarSettingApplication()
				.setCallback(mCallback);

		// 戻るボタンを押下
		p05SetBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				// Stops the polling task before leaving, so no further 7500 reads or clock updates
				// are queued for this finished screen.
				if (tt != null) {
					tt.cancel();
					tt = null;
				}
				Intent intentTo = new Intent();
				intentTo.setClass(getBaseContext(), P03CarSetting.class);
				startActivity(intentTo);
				finish();
			}
		});

		// 次へボタンを押下
		p05SetEndBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				
				// リソース書き込み中のダイアログ表示
				showWaitDialog();
				// A fresh map per press, so values from an earlier attempt never leak into this
				// one.
				sendMap = new HashMap<Integer, byte[]>();
				// 車両器番号
				sendMap.put(ComResource.RESOURCE_ID_20041, ComFun
						.convertResourceData(
								ComResource.RESOURCE_ID_20041,
								gm.getCarNo()));
				logger.debug("車両番号:" + String.valueOf(gm.getCarNo()));

				// 積算走行距離
				sendMap.put(ComResource.RESOURCE_ID_3205,
						ComFun.convertResourceData(
								ComResource.RESOURCE_ID_3205,
								gm.getDistance()));
				logger.debug("積算走行距離:" + String.valueOf(gm.getDistance()));

				// 車速パルスCH
				sendMap.put(ComResource.RESOURCE_ID_1005, ComFun
						.convertResourceData(ComResource.RESOURCE_ID_1005,
								gm.getSpeedCh()));
				logger.debug("速度パルスCH:" + String.valueOf(gm.getSpeedCh()));

				// 車速パルス
				sendMap.put(ComResource.RESOURCE_ID_1001, ComFun
						.convertResourceData(
								ComResource.RESOURCE_ID_1001,
								gm.getSpeedPulse()));
				logger.debug("速度パルス:" + String.valueOf(gm.getSpeedPulse()));

				// エンジン回転CH
				sendMap.put(ComResource.RESOURCE_ID_1010, ComFun
						.convertResourceData(
								ComResource.RESOURCE_ID_1010,
								gm.getEngCh()));
				logger.debug("エンジン回転CH:" + String.valueOf(gm.getEngCh()));

				// エンジン回転
				sendMap.put(ComResource.RESOURCE_ID_1009, ComFun
						.convertResourceData(
								ComResource.RESOURCE_ID_1009,
								gm.getEngPulse()));
				logger.debug("エンジン回転:" + String.valueOf(gm.getEngPulse()));

				// 外部機器連携ETC
				sendMap.put(ComResource.RESOURCE_ID_4005, ComFun
						.convertResourceData(
								ComResource.RESOURCE_ID_4005,
								gm.getEtcKind()));
				logger.debug("外部機器連携ETC:" + String.valueOf(gm.getEtcKind()));
				
				// DRS有りのとき、設定する
				if (gm.isHaveDrsRes()) {
					// 外部機器連携ドラレコ
					sendMap.put(ComResource.RESOURCE_ID_SYS_SET_INS_DRS, ComFun
							.convertResourceData(
									ComResource.RESOURCE_ID_SYS_SET_INS_DRS,
									gm.getSysSetInsDrs()));
					logger.debug("外部機器連携ドラレコ:" + String.valueOf(gm.getSysSetInsDrs()));
					
					// MNT有無
					sendMap.put(ComResource.RESOURCE_ID_SYS_SET_INS_MNT, ComFun
							.convertResourceData(
									ComResource.RESOURCE_ID_SYS_SET_INS_MNT, ComFinal.MNT_NONE));
					logger.debug("MNT有無:" + String.valueOf(ComFinal.MNT_NONE));
				}

				// ETCの場合
				if (gm.getEtcKind() == 0) {
					// ゲートレコード（F313)出力有無
					sendMap.put(ComResource.RESOURCE_ID_ETC_SET_GATE, ComFun
							.convertResourceData(
									ComResource.RESOURCE_ID_ETC_SET_GATE, 0));
					logger.debug("ゲートレコード（F313)出力有無:" + String.valueOf(0));
				} else if (gm.getEtcKind() == 1) {
					// ETC選択
					sendMap.put(ComResource.RESOURCE_ID_11019, ComFun
							.convertResourceData(
									ComResource.RESOURCE_ID_11019,
									gm.getEtcSelect()));
					logger.debug("ETC選択:" + String.valueOf(gm.getEtcSelect()));
					
					// ゲートレコード（F313)出力有無
					sendMap.put(ComResource.RESOURCE_ID_ETC_SET_GATE, ComFun
							.convertResourceData(
									ComResource.RESOURCE_ID_ETC_SET_GATE, 1));
					logger.debug("ゲートレコード（F313)出力有無:" + String.valueOf(1));
				}
				
				// 車種(グループ番号)
				sendMap.put(ComResource.RESOURCE_ID_CAR_KIND, ComFun
						.convertResourceData(
								ComResource.RESOURCE_ID_CAR_KIND,
								gm.getCarKind()));
				logger.debug("車種(グループ番号):" + String.valueOf(gm.getCarKind()));
				
				// 車種が変わった場合、作成日時を初期化する
				if (gm.getCarKind() != gm.getLastCarKind()) {
					sendMap.put(ComResource.RESOURCE_ID_PWD_FIRM_INF8_CRT_TIME, ComFun
							.convertResourceData(
									ComResource.RESOURCE_ID_PWD_FIRM_INF8_CRT_TIME, 0));
					sendMap.put(ComResource.RESOURCE_ID_PWD_FIRM_INF7_CRT_TIME, ComFun
							.convertResourceData(
									ComResource.RESOURCE_ID_PWD_FIRM_INF7_CRT_TIME, 0));
					sendMap.put(ComResource.RESOURCE_ID_PWD_FIRM_INF4_CRT_TIME, ComFun
							.convertResourceData(
									ComResource.RESOURCE_ID_PWD_FIRM_INF4_CRT_TIME, 0));
					
					logger.debug("作成日時:" + String.valueOf(0));
				}
				
				// Delivery status is written on every press, always with DELIVERY_STATUS_BACK.
				sendMap.put(ComResource.RESOURCE_ID_PWD_USR_DELIVERY_STS, ComFun
						.convertResourceData(ComResource.RESOURCE_ID_PWD_USR_DELIVERY_STS, ComFinal.DELIVERY_STATUS_BACK));
				
				// スマホ連携
				sendMap.put(ComResource.RESOURCE_ID_44000, ComFun
						.convertResourceData(
								ComResource.RESOURCE_ID_44000,
								gm.getCooperation()));
				logger.debug("スマホ連携有無:" + String.valueOf(gm.getCooperation()));
				
				// タイムチャート
				sendMap.put(ComResource.RESOURCE_ID_TIME_CHART_EXT, ComFun
						.convertResourceData(
								ComResource.RESOURCE_ID_TIME_CHART_EXT,
								ComFinal.TIME_CHART_EXT));
				logger.debug("タイムチャート:" + String.valueOf(ComFinal.TIME_CHART_EXT));	
				
				// carTime is -1 before the first read of 7500 arrives and after a failed one. The
				// time offset resources are then left out of the write.
				if (carTime != -1) {
					Calendar cl = Calendar.getInstance(Locale.JAPAN);
					logger.debug("スマホ時間:" + String.valueOf(cl.getTimeInMillis()));
					logger.debug("車載器時間:" + String.valueOf(carTime));
					// Offset in seconds between phone local time and unit time: e.g. phone epoch
					// 1,000,000 s, GMT offset 32,400 s and carTime 1,032,390 give 1,000,000 +
					// 32,400 − 1,032,390 = 10.
					long timeDiff = cl.getTimeInMillis() / 1000 + ComFun.getTimeDiffFromGMT(gm.getTimeZone()) - carTime;
					logger.debug("ＣＴＩＭＥの差:" + String.valueOf(timeDiff));
					
					// The difference is packed into 4 bytes directly rather than through
					// convertResourceData, and 4502 is set to 1 alongside it.
					sendMap.put(ComResource.RESOURCE_ID_4501, HexUtil.longToBytes(timeDiff, 4));
					sendMap.put(ComResource.RESOURCE_ID_4502, ComFun
							.convertResourceData(
									ComResource.RESOURCE_ID_4502,
									1));
				}
				// Polling stops before the write so no further 7500 reads are sent while the unit
				// is being written; the Timer itself lives until onDestroy.
				if (tt != null) {
					tt.cancel();
					tt = null;
				}
				
				
				// The service calls run off the UI thread; this thread reports back only through
				// handler messages, never by touching views.
				Thread writeResourceThread = new Thread(new Runnable() {					
					@Override
					public void run() {
						//// リソースの書き込み
						DTSResultSet result = null;
						
						// リソースの書き込み
						try {
							// A RemoteException leaves result null, which falls into the failure
							// branch and posts the error message.
							result = mBluetoothApiService
									.writeResources4Wait(sendMap);
						} catch (RemoteException e) {
							logger.error("リソースの書込が失敗しました。", e);
						}
						// リソースの書き込みが成功しました。
						if (result != null
								&& result.getInt(DTSCoreServiceConst.COMMAND_IF_RESPONSE) == DTSCoreServiceConst.COMMAND_RESPONSE_OK
								&& result.getInt(DTSCoreServiceConst.RESPONSE_STATUS) == RESPONSE_STATUS_OK) {
				
							// The 0x0241 command payload is built from the car number, speed pulse
							// and channel and engine pulse and channel, all passed as decimal
							// strings.
							byte[] commandData = ComFun.makeCommand241(
									String.valueOf(gm.getCarNo()),
									String.valueOf(gm.getSpeedPulse()),
									String.valueOf(gm.getSpeedCh()),
									String.valueOf(gm.getEngPulse()),
									String.valueOf(gm.getEngCh()));
				
							// Cleared so that a RemoteException from sendCommand is seen as a null
							// result, not as the earlier write result.
							result = null;
				
							try {
								result = mBluetoothApiService.sendCommand(
										CallBackLogic.SEND_COMMAND,
										0x0241,
										commandData, getPackageName());
							} catch (RemoteException e) {
								logger.error("コマンドの送信が失敗しました。", e);
								logger.error(HexUtil.bytesToHexStr(commandData));
							}
				
							// Only a failure is reported from here; on success the next step
							// arrives later as a SEND_COMMAND callback handled under
							// MSG_WHAT_RESET.
							if (result == null
									|| !result.isSuccess()
									|| result
											.getInt(DTSCoreServiceConst.COMMAND_IF_STATUS) != DTSCoreServiceConst.COMMAND_IF_OK) {
				
								logger.error("コマンドの送信が失敗しました。");
								if (result != null) {
									logger.error("COMMAND_IF_STATUS:" + String.valueOf(result
													.getInt(DTSCoreServiceConst.COMMAND_IF_STATUS)));
								}
								
								Message msg = handler.obtainMessage();
								msg.what = MSG_ERR_RESOURCE_WRITE;
								handler.sendMessage(msg);
							}
						} else {
							logger.error("リソースの書込が失敗しました。");
							if (result != null) {
								logger.error("COMMAND_IF_STATUS:" + String.valueOf(result
										.getInt(DTSCoreServiceConst.COMMAND_IF_STATUS)));
								logger.error("RESPONSE_STATUS:" + String.valueOf(result
										.getInt(DTSCoreServiceConst.RESPONSE_STATUS)));
							}
							Message msg = handler.obtainMessage();
							msg.what = MSG_ERR_RESOURCE_WRITE;
							handler.sendMessage(msg);
						}
					}
				});
				
				writeResourceThread.start();	
				
				// tt was already nulled above, so this is a no-op unless the task was recreated in
				// between.
				if (tt != null) {
					tt.cancel();
					tt = null;
				}
	
			}
		});

		p05TxtCarNo.setText(String.valueOf(gm.getCarNo()));
		p05TxtDistance.setText(ComFun.getDistanceTextValue(gm.getDistance()));
		p05TxSpeedCh.setText(String.valueOf(gm.getSpeedCh()));
		// Speed pulse is stored in hundredths: 63700 displays as 637.0.
		p05TxSpeedPulse.setText(String.format("%.1f", gm.getSpeedPulse() / 100.0));
		p05TxEngCh.setText(String.valueOf(gm.getEngCh()));
		// Engine pulse is stored in tenths: 25 displays as 2.5.
		p05TxEngPulse.setText(String.format("%.1f", gm.getEngPulse() / 10.0));
		// ETC kind 0 shows none; otherwise selection 0 or 3 picks the label, and any other
		// selection leaves the layout's text.
		if (gm.getEtcKind() == 0) {
			p05TxtMachineEtcNum.setText(R.string.com_text_none);
		} else {
			if (gm.getEtcSelect() == 0) {
				p05TxtMachineEtcNum.setText(R.string.com_text_etc);
			} else if (gm.getEtcSelect() == 3) {
				p05TxtMachineEtcNum.setText(R.string.com_text_etc2);
			}
		}
		
		// A DRS entry replaces whatever ETC label was set just above, so the one view shows either
		// ETC or the recorder.
		if (gm.getSysSetInsDrs() == ComFinal.DRS_EXIST) {
			p05TxtMachineEtcNum.setText(R.string.com_text_drs);
		}
		
		p05TxtDeviceName.setText(String.valueOf(gm.getDeviceName()));
		p05TxtDevicePassword.setText(String.valueOf(gm.getDevicePassword()));
		p05TxtCarKind.setText(String.valueOf(gm.getCarKind()));

		if (gm.getCooperation() == ComFinal.SMART_PHONE_LINK) {
			p05TxtMachineSmpLinkNum.setText(R.string.com_text_smartphone_exist);
		} else {
			p05TxtMachineSmpLinkNum.setText(R.string.com_text_smartphone_none);
		}

		// 時刻表示の更新と車載器時刻の定期取得
		tt = new TimerTask() {
			@Override
			public void run() {
				handler.sendEmptyMessage(MSG_WHAT_UPDATE_TIME);
				DTSResultSet result = null;
				try {
					// リソースの取得
					result = mBluetoothApiService.readResource(CallBackLogic.READ_RESOURCE,
							ComResource.RESOURCE_ID_7500, getPackageName());
				} catch (RemoteException e) {
					logger.error("リーソスの読込が失敗しました。", e);
				}
					
				// A successful request only means the read was queued; carTime itself is set when
				// the READ_RESOURCE callback reaches the handler.
				if (result != null
						&& result.isSuccess()
						&& result.getInt(DTSCoreServiceConst.COMMAND_IF_STATUS) == DTSCoreServiceConst.COMMAND_IF_OK) {
					return;
				} else {
					logger.error("車載器時刻の取得が失敗しました");
					// Marks the unit time as unknown, so an end press now leaves the time offset
					// out of the write.
					carTime = -1;
				}
			}
		};
		
		timer = new Timer();
		// First run is immediate, then every 500 ms until the task is cancelled or the timer is
		// cancelled in onDestroy.
		timer.schedule(tt, 0, 500);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.p05_speed_pulse_confirm, menu);
		return true;
	}

	/**
	 * The clock and car-time polling end with the screen, whichever way it is left.
	 */
	@Override
	protected void onDestroy() {
		timer.cancel();
		super.onDestroy();
	}

	/**
	 * Unlike the completion dialog, its button does not disconnect Bluetooth; it resets
	 * GlobalMemory and returns to the search screen.
	 */
	private void showErrDialog() {
		// ダイアログ作成
		if (errDialog == null) {
			// Created and shown only when none is up; the button nulls the field again after
			// dismissing.
			errDialog = new ErrDialog(P05SettingConfirm.this,
					R.style.mydialog,
					new ErrDialog.LeaveMyDialogListener() {
						public void onClick(View view) {
							if (tt != null) {
								tt.cancel();
								tt = null;
							}
							errDialog.dismiss();
							errDialog = null;
							// 最初からやり直し
							CarSettingApplication.getCarSettingApplication()
									.setGlobalMemory(new GlobalMemory());
							Intent intentTo = new Intent();
							intentTo.setClass(getBaseContext(),
									P01BluetoothSearch.class);
							startActivity(intentTo);
							finish();
						}
					}, R.string.p07_text_1);
			errDialog.setCancelable(false);
			errDialog.show();
		}
	}

	/**
	 * Dialog Setting
	 */
	private void showWaitDialog(){
		// Does nothing if a spinner already exists, so repeated presses share one dialog until
		// closeWaitDialog clears it.
		if (myProgressDialog == null) {
			myProgressDialog = new ProgressDialog(P05SettingConfirm.this);
			// スタイル・スピナー
			myProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			// メッセージ
			myProgressDialog.setMessage(ComMessage.WAIT_MESSAGE);
			myProgressDialog.setCancelable(false);
			
			myProgressDialog.show();
		}
	}
	
	private void closeWaitDialog(){
		// Safe to call when no spinner exists; nulling the field lets the next showWaitDialog
		// create a new one.
		if (myProgressDialog != null && myProgressDialog.isShowing()) {
			myProgressDialog.dismiss();
			myProgressDialog.cancel();
			myProgressDialog = null;
		}
	}
	
	/**
	 * Built at field initialisation on the activity's thread, so every branch below runs on the UI
	 * thread and may touch views.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			
			switch (msg.what) {
			case MSG_WHAT_GET_CAR_TIME:
				// リソース読み出し成功の場合
				if (msg.arg1 == CallBackLogic.CALLBACK_STATUS_OK) {
					// A successful callback without 7500 data still counts as unknown time and
					// sets carTime to -1.
					if (msg.getData().getByteArray(
							String.valueOf(ComResource.RESOURCE_ID_7500)) != null) {

						// The raw 7500 bytes become a long that the end button compares with phone
						// time in seconds.
						carTime = HexUtil.byteToLong(msg.getData().getByteArray(
								String.valueOf(ComResource.RESOURCE_ID_7500)));
					} else {
						carTime = -1;
					}
				} else {
					carTime = -1;
				}
				break;
			case MSG_ERR_RESOURCE_WRITE:
				// Replaces the spinner with the error dialog, whose only way out restarts the
				// flow.
				closeWaitDialog();
				showErrDialog();
				break;
			// On arg1 of 0, writes a single byte 1 to 4507. Once the service accepts it, the return
			// keeps the error dialog below from also showing.
			case MSG_WHAT_RESET:
				// リセット
				if (msg.arg1 == CallBackLogic.CALLBACK_STATUS_OK) {					
					// This write is made directly on the UI thread inside the handler, unlike the
					// earlier write done on the worker thread.
					DTSResultSet result = null;
					try {
						result = mBluetoothApiService.writeResource(
								CallBackLogic.WRITE_RESOURCE,
								ComResource.RESOURCE_ID_4507,
								HexUtil.intToBytes(1,
										1), getPackageName());
					} catch (RemoteException e) {
						logger.error("車載器のリセットが失敗しました。", e);
					}
					// A null result, a failed call or a non-OK interface status all end in the
					// error dialog, as for the earlier steps.
					if (result == null || !result.isSuccess()
							|| result.getInt(DTSCoreServiceConst.COMMAND_IF_STATUS) != DTSCoreServiceConst.COMMAND_IF_OK) {
						closeWaitDialog();
						showErrDialog();
						break;
					}
					
					// Reached only after the 4507 write is accepted; the spinner is closed before
					// the completion dialog replaces it.
					closeWaitDialog();
					dialog = new MyDialog(P05SettingConfirm.this,
							R.style.mydialog,
							new MyDialog.LeaveMyDialogListener() {
								public void onClick(View view) {
									// BTの切断
									try {
										if (mBluetoothApiService != null) {
											mBluetoothApiService.disConnectDevice();
										}
									} catch (RemoteException e) {
										logger.error("BT接続の切断が失敗しました。", e);
									}
					
									// 最初からやり直し
									CarSettingApplication
											.getCarSettingApplication()
											.setGlobalMemory(
													new GlobalMemory());
									Intent intentTo = new Intent();
									intentTo.setClass(
											getBaseContext(),
											P01BluetoothSearch.class);
									startActivity(intentTo);
									// The new activity is started before the dialog is dismissed
									// and this screen finished, and GlobalMemory is already
									// replaced with an empty one by then.
									dialog.dismiss();
									finish();
								}
							});
					dialog.setCancelable(false);
					dialog.show();
					return;
				}
				
				// A SEND_COMMAND callback whose status is not OK means the 0x0241 command failed
				// on the unit side.
				closeWaitDialog();
				showErrDialog();
				break;
			case MSG_WHAT_UPDATE_TIME:
				// 現在時刻の表示
				Calendar cl = Calendar.getInstance(Locale.JAPAN);
				Date date = cl.getTime();
				SimpleDateFormat sdf = new SimpleDateFormat(
						"yyyy年MM月dd日 HH:mm:ss");
				p05TxtShowTime.setText(sdf.format(date));
				break;
			}
		}
	};

}
