/*
 * Shows a connected vehicle unit's live readings and stored settings on two swipeable pages, using
 * a Bluetooth API service. onCreate finds the labels and builds a CallBackLogic around handler. It
 * then requests 24 resources once and starts a Timer that requests a short list every 500 ms.
 * Every reply lands in handler, which tells the one-time list from the polled ones by its length,
 * writes the values into labels and then works out the ETC/DRS/GPS rows from five stored state
 * fields. A failed reply before the full list has loaded opens an error dialog that resets
 * GlobalMemory and returns to device search. The timer stops in onDestroy.
 */
package com.cybelix.carsetting;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.RemoteException;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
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
import java.util.TimeZone;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 車速パルス確認
 *
 */
@SuppressLint({ "SimpleDateFormat", "HandlerLeak" }) public class P04SpeedPulseConfirm extends Activity {

	private IBluetoothApiService mBluetoothApiService;
	CallBackLogic mCallback;

	private TextView p04TxtDeviceName;
	private TextView p04TxtDevicePassword;
	private TextView p04TxtShowSpeed;
	private TextView p04TxtShowEngine;
	private TextView p04TxtShowEtc;
	private TextView p04TxtShowEtcState;
	private TextView p04TxtShowIgState;
	private TextView p04TxtCarNo;
	private TextView p04TxtDistance;
	private TextView p04TxtCarKind;
	private TextView p04TxtShowTime;
	private TextView p04TxtMachineEtcNum;
	private TextView p04TxtMachineSmpLinkNum;
	private Button p04SetBtn;
	private Button p04SetEndBtn;
	private TextView p04TxSpeedCh;
	private TextView p04TxSpeedPulse;
	private TextView p04TxEngCh;
	private TextView p04TxEngPulse;
	private TextView p04TxtGps;
	private TextView p04TxtGpsStatus;
	private TextView p04TxtNormalFirm;
	private TextView p04TxtDigiFirm;
	private TextView p04TxtTrfStsExtPulse;

	private TimerTask tt;

	private ErrDialog errDialog;
	private ProgressDialog myProgressDialog;

	private Timer timer;
	// Shared by both reply branches, and each branch sets the time zone before formatting. It is
	// only used inside handler, so it never runs on the Timer thread.
	private SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");

	// Becomes true once a full-list reply has been handled. From then on, failed replies are
	// ignored instead of opening the error dialog.
	private boolean isResourcesLoadComplete = false;

	// State kept between replies, because the ETC/DRS/GPS rows are recomputed after every reply
	// from these five values. etcKind and sysSetInsDrs come only from the full list; the other
	// three are also refreshed by the 10-second status poll.
	private int etcKind = 0;
	private int etcSelect = 0;
	private int etcStsComsts = 0;
	private int sysSetInsDrs = 0;
	private int drsStsComsts = 0;

	private LayoutInflater inflater;
	private PageView mPageView;
	private ScrollBar scrollBar;

	@Override protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// 車速パルス確認の画面構成を決定する.
		setContentView(R.layout.activity_p04_speed_pulse_confirm);

		inflater = LayoutInflater.from(this);
		mPageView = (PageView)findViewById(R.id.pageview);
		// Two pages are added here, which matches setPageCount(2) on the scroll bar below.
		LinearLayout page1 = (LinearLayout) inflater.inflate(R.layout.activity_p04_speed_pulse_confirm_page1, null);
		mPageView.addPage(page1);

		LinearLayout page2 = (LinearLayout) inflater.inflate(R.layout.activity_p04_speed_pulse_confirm_page2, null);
		mPageView.addPage(page2);
		// 「一覧に戻る」ボタンの定義.
		p04SetBtn = (Button) findViewById(R.id.m04_btn_machine_back);
		// 「設定終了」ボタンの定義
		p04SetEndBtn = (Button) findViewById(R.id.m04_btn_machine_end);
		// 車速数値の表示ラベルの定義.
		p04TxtShowSpeed = (TextView) findViewById(R.id.m04_txt_machine_carspd_num);
		// エンジン回転数の測定値ラベルの定義.
		p04TxtShowEngine = (TextView) findViewById(R.id.m04_edit_machine_engrev_num);
		// ETC/DRS/MP4の表示ラベルの定義.
		p04TxtShowEtc = (TextView) findViewById(R.id.m04_txt_machine_etcdisp);
		// ETC/DRS/MP4接続状態の表示ラベルの定義.
		p04TxtShowEtcState = (TextView) findViewById(R.id.m04_txt_machine_etccomsts);
		// IG状態の表示ラベルの定義.
		p04TxtShowIgState = (TextView) findViewById(R.id.m04_txt_machine_igsts);
		// 車両番号の表示ラベルの定義
		p04TxtCarNo = (TextView) findViewById(R.id.m04_txt_machine_carcode_num);
		// 累計走行距離の表示ラベルの定義
		p04TxtDistance = (TextView) findViewById(R.id.m04_txt_machine_totaldist_num);
		// 車速CHの表示ラベルの定義
		p04TxSpeedCh = (TextView) findViewById(R.id.m04_txt_machine_spdch);
		// 車速パルス値の表示ラベルの定義
		p04TxSpeedPulse = (TextView) findViewById(R.id.m04_txt_machine_spdpulse);
		// エンジンCHの表示ラベルの定義
		p04TxEngCh = (TextView) findViewById(R.id.m04_txt_machine_engch);
		// エンジンパルス値の表示ラベルの定義
		p04TxEngPulse = (TextView) findViewById(R.id.m04_txt_machine_engpulse);
		// Bluetoothネームの表示ラベルの定義.
		p04TxtDeviceName = (TextView) findViewById(R.id.m04_txt_machine_bluetoothname);
		// Bluetoothパスキーの表示ラベルの定義.
		p04TxtDevicePassword = (TextView) findViewById(R.id.m04_txt_machine_bluetoothpwd);
		// 車種ID種別の表示ラベルの定義
		p04TxtCarKind = (TextView) findViewById(R.id.m04_txt_machine_carkind_num);
		// 現在時間の表示ラベルの定義
		p04TxtShowTime = (TextView) findViewById(R.id.m04_txt_machine_nowtime);
		// 機器数(ETC/DRS/MG4)の表示ラベルの定義
		p04TxtMachineEtcNum = (TextView) findViewById(R.id.m04_txt_machine_etcnum);
		// スマートリンク機器数の表示ラベルの定義
		p04TxtMachineSmpLinkNum = (TextView) findViewById(R.id.m04_txt_machine_smplinknum);
		// GPS機器表示ラベルの定義
		p04TxtGps = (TextView) findViewById(R.id.m04_txt_gps);
		// GPS機器接続状態表示ラベルの定義
		p04TxtGpsStatus = (TextView) findViewById(R.id.m04_txt_gps_status);
		// ノーマルモードFWの表示ラベルの定義
		p04TxtNormalFirm = (TextView) findViewById(R.id.m04_txt_normal_firm);
		// デジタルモードFWの表示ラベルの定義
		p04TxtDigiFirm = (TextView) findViewById(R.id.m04_txt_digi_firm);
		// 外部回転数表示ラベルの定義
		p04TxtTrfStsExtPulse = (TextView) findViewById(R.id.m04_txt_trf_sts_ext_pulse);

		scrollBar = (ScrollBar)findViewById(R.id.scrollBar);
		mPageView.setScrollBar(scrollBar);
		scrollBar.setPageCount(2);
		scrollBar.setCurrentPage(0);

		//初期値はETCステータスが見えないようにする
		p04TxtShowEtc.setVisibility(View.INVISIBLE);
		p04TxtShowEtcState.setVisibility(View.INVISIBLE);
		p04TxtGps.setVisibility(View.INVISIBLE);
		p04TxtGpsStatus.setVisibility(View.INVISIBLE);

		// アプリからBluetooth-APIサービスを取得する.
		mBluetoothApiService = CarSettingApplication.getCarSettingApplication().getBluetoothApiService();
		// API接続ロジックインスタンスを生成する.
		mCallback = new CallBackLogic(handler);
		// アプリにAPI接続ロジックインスタンスを格納する.
		CarSettingApplication.getCarSettingApplication().setCallback(mCallback);

		// 「一覧に戻る」ボタンが押下されたら…
		p04SetBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// 500ミリ秒に一回 状態を取得するタイマー処理を停止する.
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

		// 「設定終了」ボタンが押下されたら…
		p04SetEndBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// 500ミリ秒に一回 状態を取得するタイマー処理を停止する.
				if (tt != null) {
					tt.cancel();
					tt = null;
				}
				// アプリを終了する.
				CarSettingApplication.getCarSettingApplication().exitApp();
			}
		});

		// 500ミリ秒に一回 状態を取得するタイマー処理を追加する.
		tt = new TimerTask() {
			private int count;
			{
				count = 0;
			}
			@Override
			public void run() {
				int[] resid;
				// count starts at 0, so the first run (at time 0) and every 20th run after it ask
				// for the 8-id status list. For example, runs 0, 20 and 40 happen at 0 s, 10 s and
				// 20 s. The 19 runs in between ask only for the 4 fast-changing values.
				if (count % 20 == 0) {
					// 車速, エンジン回転数, 現在時刻, ETC選択, ETC接続状態, DRS接続状態, GPS状態, IG状態
					resid = new int[]{ComResource.RESOURCE_ID_7598,
							ComResource.RESOURCE_ID_7596,
							ComResource.RESOURCE_ID_7500,
							ComResource.RESOURCE_ID_11019,
							ComResource.RESOURCE_ID_11500,
							ComResource.RESOURCE_ID_DRS_STS_COMSTS,
							ComResource.RESOURCE_ID_11543,
							ComResource.RESOURCE_ID_7507,
					};
				}
				else {
					// 車速, エンジン回転数, 外部回転数, 現在時刻
					resid = new int[]{ComResource.RESOURCE_ID_7598,
							ComResource.RESOURCE_ID_7596,
							ComResource.RESOURCE_ID_TRF_STS_EXT_PULSE,
							ComResource.RESOURCE_ID_7500,
					};
				}

				try {
					// Runs on the Timer thread and only sends the request; the reply is applied in
					// handler. Both lists here have fewer than 20 ids, which handler relies on to
					// tell them apart from the full list.
					mBluetoothApiService.readResources(CallBackLogic.READ_RESOURCE, resid, getPackageName());
				} catch (RemoteException e) {
					logger.error("リーソースの読込が失敗しました。", e);
				}
				count++;
			}
		};
		timer = new Timer();
		// No initial delay, so the first status request goes out at the same time as the full-list
		// request below.
		timer.schedule(tt, 0, 500);

		// 画面初期表示時
		showWaitDialog();
		isResourcesLoadComplete = false;
		// 一覧リソースを取得する.
		int[] resid = new int[]{ComResource.RESOURCE_ID_7598
				, ComResource.RESOURCE_ID_7596
				, ComResource.RESOURCE_ID_11500
				, ComResource.RESOURCE_ID_11543
				, ComResource.RESOURCE_ID_7507
				, ComResource.RESOURCE_ID_20041
				, ComResource.RESOURCE_ID_3205
				, ComResource.RESOURCE_ID_1010
				, ComResource.RESOURCE_ID_1009
				, ComResource.RESOURCE_ID_1005
				, ComResource.RESOURCE_ID_1001
				, ComResource.RESOURCE_ID_44608
				, ComResource.RESOURCE_ID_44610
				, ComResource.RESOURCE_ID_4005
				, ComResource.RESOURCE_ID_CAR_KIND
				, ComResource.RESOURCE_ID_44000
				, ComResource.RESOURCE_ID_TIME_ZONE
				, ComResource.RESOURCE_ID_TRF_STS_EXT_PULSE
				, ComResource.RESOURCE_ID_SYS_SET_INS_DRS
				, ComResource.RESOURCE_ID_DRS_STS_COMSTS
				, ComResource.RESOURCE_ID_7500
				, ComResource.RESOURCE_ID_11019
				, ComResource.RESOURCE_ID_3050
				, ComResource.RESOURCE_ID_3060
		};

		DTSResultSet resultset = null;
		try {
			resultset = mBluetoothApiService.readResources(CallBackLogic.READ_RESOURCE, resid, getPackageName());
		} catch (RemoteException e) {
			logger.error("リーソースの読込が失敗しました。", e);
		}
		// The synchronous result only says whether the request was accepted; the values arrive
		// later in handler. A null result (also left null by a RemoteException) or any status
		// other than COMMAND_IF_OK ends the wait and offers re-detection.
		if (resultset == null || !resultset.isSuccess() || resultset.getInt(DTSCoreServiceConst.COMMAND_IF_STATUS) != DTSCoreServiceConst.COMMAND_IF_OK) {
			closeWaitDialog();
			showErrDialog();
		}
	}

	// Created while the activity is constructed on the main thread, so messages run on that
	// thread's looper. That lets it change views even for requests sent from the Timer thread.
	private Handler handler = new Handler() {

		public void handleMessage(Message msg) {
			if(msg.what==CallBackLogic.READ_RESOURCE) {
				// Runs for every reply, including polled ones; closeWaitDialog does nothing once
				// the dialog has been cleared.
				closeWaitDialog();

				// サービス側からの値取得の成否を判定する.
				if (msg.arg1 == CallBackLogic.CALLBACK_STATUS_OK) {
					int[] resId = msg.getData().getIntArray(CallBackLogic.CONST_RESOURCE_ID);
					// A length of 20 or more marks the one-time full list; a polled reply has only
					// 8 or 4 ids.
					if (resId.length >= 20) {
						// 一覧リソースの取得結果
						for(int ids : resId) {
							// An id without data is skipped, and its label keeps its previous
							// value.
							if (msg.getData().getByteArray(String.valueOf(ids)) == null) {
								continue;
							}

							if (ids == ComResource.RESOURCE_ID_7598) {
								// The raw value is in tenths and is cut by integer division, so
								// both 605 and 609 show as "60".
								p04TxtShowSpeed.setText(String.valueOf(HexUtil.bytesToInt(msg.getData().getByteArray(String.valueOf(ids))) / 10));
							} else if (ids == ComResource.RESOURCE_ID_7596) {
								p04TxtShowEngine.setText(String.valueOf(HexUtil.bytesToInt(msg.getData().getByteArray(String.valueOf(ids)))));

							} else if (ids == ComResource.RESOURCE_ID_7500) {
								// The unit's seconds are shown in its zone, as in the timer branch;
								// id 14003 comes earlier in the same list and sets that zone.
								int timeZone = CarSettingApplication.getCarSettingApplication().getGlobalMemory().getTimeZone();
								sdf.setTimeZone(ComFun.getTimeZoneDiffFromGMT(timeZone));
								p04TxtShowTime.setText(sdf.format(ComFun.convertCTimeToDate(HexUtil.byteToLong(msg.getData().getByteArray(String.valueOf(ids))), timeZone)));

							} else if (ids == ComResource.RESOURCE_ID_11019) {
								etcSelect = HexUtil.bytesToInt(msg.getData().getByteArray(String.valueOf(ids)));

							} else if (ids == ComResource.RESOURCE_ID_11500) {
								etcStsComsts = HexUtil.bytesToInt(msg.getData().getByteArray(String.valueOf(ids)));

							} else if (ids == ComResource.RESOURCE_ID_SYS_SET_INS_DRS) {
								sysSetInsDrs = HexUtil.bytesToInt(msg.getData().getByteArray(String.valueOf(ids)));

							} else if (ids == ComResource.RESOURCE_ID_DRS_STS_COMSTS) {
								drsStsComsts = HexUtil.bytesToInt(msg.getData().getByteArray(String.valueOf(ids)));

							} else if (ids == ComResource.RESOURCE_ID_11543) {
								if (HexUtil.bytesToInt(msg.getData().getByteArray(String.valueOf(ids))) == ComFinal.GPS_RECEIVE) {
									p04TxtGpsStatus.setText(R.string.com_text_gps_exist);
								} else {
									p04TxtGpsStatus.setText(R.string.com_text_gps_none);
								}

							} else if (ids == ComResource.RESOURCE_ID_7507) {
								if (HexUtil.bytesToInt(msg.getData().getByteArray(String.valueOf(ids))) != ComFinal.IG_ON) {
									p04TxtShowIgState.setText(R.string.com_text_ig_off);
								} else {
									p04TxtShowIgState.setText(R.string.com_text_ig_on);
								}

							} else if (ids == ComResource.RESOURCE_ID_20041) {
								p04TxtCarNo.setText(String.valueOf(HexUtil.bytesToInt(msg.getData().getByteArray(String.valueOf(ids)))));

							} else if (ids == ComResource.RESOURCE_ID_3205) {
								p04TxtDistance.setText(ComFun.getDistanceTextValue(HexUtil.bytesToInt(msg.getData().getByteArray(String.valueOf(ids)))));

							} else if (ids == ComResource.RESOURCE_ID_1005) {
								p04TxSpeedCh.setText(String.valueOf(HexUtil.bytesToInt(msg.getData().getByteArray(String.valueOf(ids)))));

							} else if (ids == ComResource.RESOURCE_ID_1001) {
								// The raw value is in hundredths and shown with one decimal; for
								// example, 63750 shows as "637.5".
								p04TxSpeedPulse.setText(String.format("%.1f", HexUtil.bytesToInt(msg.getData().getByteArray(String.valueOf(ids))) / 100.0d));

							} else if (ids == ComResource.RESOURCE_ID_1010) {
								p04TxEngCh.setText(String.valueOf(HexUtil.bytesToInt(msg.getData().getByteArray(String.valueOf(ids)))));

							} else if (ids == ComResource.RESOURCE_ID_1009) {
								// The raw value is in tenths; for example, 125 shows as "12.5".
								p04TxEngPulse.setText(String.format("%.1f", HexUtil.bytesToInt(msg.getData().getByteArray(String.valueOf(ids))) / 10.0d));

							} else if (ids == ComResource.RESOURCE_ID_44608) {
								try {
									// If conversion fails, the error is logged and the label keeps
									// its previous text; the passkey below is handled the same
									// way.
									p04TxtDeviceName.setText(HexUtil.bytesToStr(msg.getData().getByteArray(String.valueOf(ids))));
								} catch (UnsupportedEncodingException e) {
									logger.error("デバイスネームの変換が失敗しました。", e);
								}

							} else if (ids == ComResource.RESOURCE_ID_44610) {
								try {
									p04TxtDevicePassword.setText(HexUtil.bytesToStr(msg.getData().getByteArray(String.valueOf(ids))));
								} catch (UnsupportedEncodingException e) {
									logger.error("パスキーの変換が失敗しました。", e);
								}

							} else if (ids == ComResource.RESOURCE_ID_4005) {
								// Only the full list carries this id, so the ETC kind stays fixed
								// for the life of the screen after the first load.
								etcKind = HexUtil.bytesToInt(msg.getData().getByteArray(String.valueOf(ids)));

							}else if (ids == ComResource.RESOURCE_ID_44000) {
								if (HexUtil.bytesToInt(msg.getData().getByteArray(String.valueOf(ids))) == ComFinal.SMART_PHONE_LINK) {
									p04TxtMachineSmpLinkNum.setText(R.string.com_text_smartphone_exist);
								} else {
									p04TxtMachineSmpLinkNum.setText(R.string.com_text_smartphone_none);
								}

							} else if (ids == ComResource.RESOURCE_ID_CAR_KIND) {
								p04TxtCarKind.setText(String.valueOf(HexUtil.bytesToInt(msg.getData().getByteArray(String.valueOf(ids)))));

							} else if (ids == ComResource.RESOURCE_ID_3050) {
								p04TxtNormalFirm.setText(String.valueOf(HexUtil.bytesToInt(msg.getData().getByteArray(String.valueOf(ids)))));

							} else if (ids == ComResource.RESOURCE_ID_3060) {
								p04TxtDigiFirm.setText(String.valueOf(HexUtil.bytesToInt(msg.getData().getByteArray(String.valueOf(ids)))));

							} else if (ids == ComResource.RESOURCE_ID_TIME_ZONE) {
								// Stored in GlobalMemory, where both branches read it when
								// formatting the unit's time.
								CarSettingApplication
										.getCarSettingApplication().getGlobalMemory().setTimeZone(
												HexUtil.bytesToInt(msg.getData().getByteArray(String.valueOf(ids))));

							} else if (ids == ComResource.RESOURCE_ID_TRF_STS_EXT_PULSE) {
								p04TxtTrfStsExtPulse.setText(String.valueOf(HexUtil.bytesToInt(msg.getData().getByteArray(String.valueOf(ids)))));
							}
						}
						// Set only after the whole list has been processed, so later failed
						// replies no longer show the error dialog.
						isResourcesLoadComplete = true;
					}
					else {
						// タイマー処理による取得結果
						for(int ids : resId) {
							if (msg.getData().getByteArray(String.valueOf(ids)) == null) {
								continue;
							}

							if (ids == ComResource.RESOURCE_ID_7598) {
								p04TxtShowSpeed.setText(String.valueOf(HexUtil.bytesToInt(msg.getData().getByteArray(String.valueOf(ids))) / 10));
							} else if (ids == ComResource.RESOURCE_ID_7596) {
								p04TxtShowEngine.setText(String.valueOf(HexUtil.bytesToInt(msg.getData().getByteArray(String.valueOf(ids)))));

							} else if (ids == ComResource.RESOURCE_ID_7500) {
								// UTC+0で取得しているからGlobalMemoryの値でいれてあげる
								TimeZone tz = ComFun.getTimeZoneDiffFromGMT(CarSettingApplication.
										getCarSettingApplication().getGlobalMemory().getTimeZone());
								// The zone comes from GlobalMemory, which the full list result
								// updates from id 14003.
								sdf.setTimeZone(tz);
								p04TxtShowTime.setText(sdf.format(
										ComFun.convertCTimeToDate(
												HexUtil.byteToLong(msg.getData().getByteArray(String.valueOf(ids))),
												CarSettingApplication.
														getCarSettingApplication().getGlobalMemory().getTimeZone()))
								);

							} else if (ids == ComResource.RESOURCE_ID_11019) {
								etcSelect = HexUtil.bytesToInt(msg.getData().getByteArray(String.valueOf(ids)));

							} else if (ids == ComResource.RESOURCE_ID_11500) {
								etcStsComsts = HexUtil.bytesToInt(msg.getData().getByteArray(String.valueOf(ids)));

							} else if (ids == ComResource.RESOURCE_ID_DRS_STS_COMSTS) {
								drsStsComsts = HexUtil.bytesToInt(msg.getData().getByteArray(String.valueOf(ids)));

							} else if (ids == ComResource.RESOURCE_ID_11543) {
								if (HexUtil.bytesToInt(msg.getData().getByteArray(String.valueOf(ids))) == ComFinal.GPS_RECEIVE) {
									p04TxtGpsStatus.setText(R.string.com_text_gps_exist);
								} else {
									p04TxtGpsStatus.setText(R.string.com_text_gps_none);
								}

							} else if (ids == ComResource.RESOURCE_ID_7507) {
								if (HexUtil.bytesToInt(msg.getData().getByteArray(String.valueOf(ids))) != ComFinal.IG_ON) {
									p04TxtShowIgState.setText(R.string.com_text_ig_off);
								} else {
									p04TxtShowIgState.setText(R.string.com_text_ig_on);
								}

							} else if (ids == ComResource.RESOURCE_ID_TRF_STS_EXT_PULSE) {
								p04TxtTrfStsExtPulse.setText(String.valueOf(HexUtil.bytesToInt(msg.getData().getByteArray(String.valueOf(ids)))));
							}
						}
					}

					// Runs after every successful reply, using the stored fields. etcKind 0 with
					// DRS_NONE shows "none" and hides the state and GPS rows. etcKind 1 shows ETC
					// whatever the DRS setting. Otherwise DRS_EXIST shows DRS. Any other
					// combination, such as etcKind 2, leaves the rows unchanged.
					if ((etcKind == 0) && (sysSetInsDrs == ComFinal.DRS_NONE)) {
						// ETCもDRSも接続されていないとき
						p04TxtMachineEtcNum.setText(R.string.com_text_none);
						p04TxtShowEtc.setVisibility(View.VISIBLE);
						p04TxtShowEtc.setText(R.string.com_text_none);
						p04TxtShowEtcState.setVisibility(View.INVISIBLE);
						p04TxtGps.setVisibility(View.INVISIBLE);
						p04TxtGpsStatus.setVisibility(View.INVISIBLE);
					} else {
						if (etcKind == 1) {
							// ETCが接続されているとき
							p04TxtShowEtc.setVisibility(View.VISIBLE);
							p04TxtShowEtcState.setVisibility(View.VISIBLE);

							// Only bit 0x20 counts as connected; for example, 0x21 shows connected
							// and 0x01 does not.
							if ((etcStsComsts & 0x20) == 0x20) {
								p04TxtShowEtcState.setText(R.string.com_text_comsts_conn);
							} else {
								p04TxtShowEtcState.setText(R.string.com_text_comsts_none);
							}

							// Only selection 3 shows the ETC2 labels and the GPS row, whose state
							// the 11543 branch fills in.
							if (etcSelect == 3) {
								// ETC選択値が3の場合
								p04TxtShowEtc.setText(R.string.com_text_etc2);
								p04TxtMachineEtcNum.setText(R.string.com_text_etc2);
								p04TxtGps.setText(R.string.com_text_gps);
								p04TxtGps.setVisibility(View.VISIBLE);
								p04TxtGpsStatus.setVisibility(View.VISIBLE);
							} else {
								// それ以外の場合
								p04TxtShowEtc.setText(R.string.com_text_etc);
								p04TxtMachineEtcNum.setText(R.string.com_text_etc);
								p04TxtGps.setVisibility(View.INVISIBLE);
								p04TxtGpsStatus.setVisibility(View.INVISIBLE);
							}
						} else {
							if (sysSetInsDrs == ComFinal.DRS_EXIST) {
								// DRSが接続されているとき
								p04TxtMachineEtcNum.setText(R.string.com_text_drs);

								p04TxtShowEtc.setVisibility(View.VISIBLE);
								p04TxtShowEtc.setText(R.string.com_text_drs);

								p04TxtShowEtcState.setVisibility(View.VISIBLE);
								// DRS uses exact equality with the connected constant, not a bit
								// test as ETC does.
								if (drsStsComsts == ComFinal.DRS_STS_COMSTS_CONN) {
									p04TxtShowEtcState.setText(R.string.com_text_comsts_conn);
								} else {
									p04TxtShowEtcState.setText(R.string.com_text_comsts_none);
								}

								p04TxtGps.setVisibility(View.INVISIBLE);
								p04TxtGpsStatus.setVisibility(View.INVISIBLE);
							}
						}
					}

				} else {
					// サービスからの値取得が失敗した場合.
					if (!isResourcesLoadComplete) {
						showErrDialog();
					}
				}
			}
		}
	};

	/*=========================================================================*
	 * メニューの作成
	 *=========================================================================*/
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Returning true makes Android show the inflated menu.
		getMenuInflater().inflate(R.menu.p05_speed_pulse_confirm, menu);
		return true;
	}

	// The polling ends with the screen, whichever way it is left.
	@Override protected void onDestroy() {
		// Cancels the Timer thread and its task, whichever way the screen ends, including the case
		// where neither button was pressed.
		timer.cancel();
		super.onDestroy();
	}

	// Also used from the Timer thread when a request throws RemoteException.
	private CarSettingLogger logger = CarSettingLogger.getLogger(P04SpeedPulseConfirm.class);

	/*=========================================================================*
	 * エラーダイアログの表示と処理
	 *=========================================================================*/
	private void showErrDialog() {
		// The null check keeps repeated failures from opening more than one dialog; the field is
		// cleared only when the button is pressed.
		if (errDialog == null) {
			errDialog = new ErrDialog(this, R.style.mydialog, new ErrDialog.LeaveMyDialogListener() {

				@Override public void onClick(View v) {
					errDialog.dismiss();
					errDialog = null;

					// 再検出へ
					CarSettingApplication.getCarSettingApplication().setGlobalMemory(new GlobalMemory());

					Intent intentTo = new Intent();
					intentTo.setClass(getBaseContext(), P01BluetoothSearch.class);
					startActivity(intentTo);
					finish();

				}
			}, R.string.p07_text_1);
			// The dialog can't be dismissed without pressing its button, so the only way out is
			// back to device search.
			errDialog.setCancelable(false);
			errDialog.show();
		}
	}

	/*=========================================================================*
	 * 待機ダイアログの表示と処理
	 *=========================================================================*/
	private void showWaitDialog() {
		// Opens at most one dialog; closeWaitDialog clears the field so that a later call can
		// create a new one.
		if (myProgressDialog == null) {
			myProgressDialog = new ProgressDialog(this);
			myProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			myProgressDialog.setMessage(ComMessage.WAIT_MESSAGE);
			myProgressDialog.setCancelable(false);
			myProgressDialog.show();
		}
	}

	/*=========================================================================*
	 * 待機ダイアログの処理
	 *=========================================================================*/
	private void closeWaitDialog() {
		// A repeat call, such as one from every polled reply, finds the field null and does
		// nothing.
		if ((myProgressDialog != null) && myProgressDialog.isShowing()) {
			myProgressDialog.dismiss();
			myProgressDialog.cancel();
			myProgressDialog = null;
		}
	}

}
