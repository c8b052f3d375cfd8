/*
 * First screen: it searches for vehicle units through the bound core service, lists them and
 * connects to the one the user taps. The search button drops any current link, clears deviceMap
 * and starts a remote search. Found-device broadcasts arrive only between onResume and onPause;
 * they fill deviceMap by address and rebuild list for MyAdapter. Tapping a row cancels the search
 * and starts one ConnectToDeviceThread, which retries and polls the connection status off the main
 * thread, then posts its result to handler. On success handler opens P02Menu and finishes this
 * screen; on failure it shows ErrDialog.
 */
package com.cybelix.carsetting;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.RemoteException;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.cybelix.application.CarSettingApplication;
import com.cybelix.common.BluetoothSearchViewHolder;
import com.cybelix.common.CarSettingLogger;
import com.cybelix.common.ComFinal;
import com.cybelix.common.ComMessage;
import com.cybelix.common.DTSCoreServiceConst;
import com.valdania.minidigi.common.android.coreservice.api.DTSDevice;
import com.valdania.minidigi.common.android.coreservice.api.DTSResultSet;
import com.valdania.minidigi.common.android.coreservice.api.IBluetoothApiService;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * 画面①：ブルートゥームの接続 ： ブルートゥームの接続
 * 
 */
public class P01BluetoothSearch extends Activity {
	/** 車載器サービス */
	private IBluetoothApiService mBluetoothApiService;
	/** リストビュー */
	private ListView p01List;
	/** デバイスリスト */
	private LinkedHashMap<String, String> deviceMap = new LinkedHashMap<String, String>();
	/** メッセージリスト */
	private List<Item> list;
	/** 検索ボタン */
	private Button p01SearchBtn;
	/** ログ */
	private CarSettingLogger logger = CarSettingLogger
			.getLogger(P01BluetoothSearch.class);
	/** Adapter */
	private MyAdapter adapter;
	/** 接続回数 */
	private int count = 0;
	/** 接続アドレス */
	private String connAddress = "";
	/** ダイアログ */
	private ProgressDialog myProgressDialog;
	/** エラーダイアログ */
	private ErrDialog errDialog;
	/** ダイアログ */
	private ProgressDialog searchDialog;
	/** バージョン用のTextView */
	private TextView p01Ver;
	/** 接続スレッド */
	private ConnectToDeviceThread connectToDeviceThread = null;

	// /* **************************** handler ******************************* */
	/** エラーコントロール */
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {

		/**
		 * handlerMessage処理
		 * 
		 * @see android.os.Handler#handleMessage(android.os.Message)
		 */
		@Override
		public void handleMessage(Message msg) {
			// Runs on the main thread that created this handler, so the worker's result is handled
			// where dialogs and activities may be touched.
			switch (msg.what) {
			case ConnectToDeviceThread.ERR_FLG:
				// 等待ダイアログクローズ
				closeWaitDialog();
				// エラーダイアログ
				showErrDialog();
				break;
			// Any failure dialog still open from an earlier attempt is closed and cleared before
			// leaving.
			case ConnectToDeviceThread.SUCCESS_FLG:
				// エラーダイアログ存在の場合
				if (errDialog != null) {
					errDialog.dismiss();
					errDialog = null;
				}

				closeWaitDialog();

				// メニュー画面へ遷移する
				Intent intentTo = new Intent();
				intentTo.setClass(getBaseContext(), P02Menu.class);
				startActivity(intentTo);

				// Finishing removes this screen, so going back from the menu does not return to
				// the search.
				finish();
				break;
			}
		}
	};

	/**
	 * OnCreate
	 * 
	 * @param savedInstanceState
	 *            savedInstanceState
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_p01_bluetooth_search);

		// 初期化処理
		p01List = (ListView) super.findViewById(R.id.m01_list_machine);
		p01SearchBtn = (Button) findViewById(R.id.m01_btn_machine_search);
		p01Ver = (TextView) findViewById(R.id.p01_ver);
		// バージョン情報を表示する
		try {
			// Shows this package's versionName; a failed lookup is only logged and leaves the text
			// as laid out.
			p01Ver.setText(getPackageManager().getPackageInfo(getPackageName(),
					0).versionName);
		} catch (PackageManager.NameNotFoundException e1) {
			logger.error("アプリバージョンの取得が失敗しました。", e1);
		}
		// 検索ボタンイベント
		p01SearchBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				logger.debug("検索ボタン押下");
				// Fetched again on each press because binding completes asynchronously, and the
				// proxy may have appeared or been cleared since onCreate.
				mBluetoothApiService = CarSettingApplication
						.getCarSettingApplication().getBluetoothApiService();

				// AIDL接続失敗の場合、何も処理しない
				if (mBluetoothApiService != null) {
					// 接続状態を取得する
					int connectStatus = CarSettingApplication
							.getCarSettingApplication().getConnectStatus();
					// 接続済みの場合、車両器を切断する
					if (connectStatus != 0) {
						// Any nonzero status, including a pending one, counts as connected here,
						// so an existing link is dropped before the search.
						try {
							// 車載機切断
							mBluetoothApiService.disConnectDevice();
						} catch (RemoteException e) {
							logger.error("車載機の切断が失敗しました。", e);
						}
					}

					// デバイスリスト
					deviceMap = new LinkedHashMap<String, String>();
					// A fresh map plus init empties the shown list before new results arrive; the
					// adapter is created here on the first search.
					init();

					try {
						// 車載機検索
						mBluetoothApiService.searchBluetoothDevice();
					} catch (RemoteException e) {
						logger.error("Search Device Failed");
					}
					// Shown even if starting the search threw. It closes on the search-complete
					// broadcast or through its Cancel button.
					showSearchDialog();
				}

			}
		});

		// デバイス接続
		p01List.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				logger.debug("接続ボタン押下");
				// ボタン押下の場合、対応のデバイスを接続する
				Item item = list.get(position);
				initAdapter();
				// Searching is stopped before connecting; a failure to cancel is logged and the
				// connection still goes ahead.
				try {
					// 車載機検索のキャンセル
					mBluetoothApiService.cancelSearchBluetoothDevice();
				} catch (RemoteException e) {
					logger.error("車載機検索のキャンセルが失敗しました。", e);
				}
				// Only one connection thread runs at a time; a tap while one is active is ignored.
				if (connectToDeviceThread == null
						|| !connectToDeviceThread.isRunning()) {
					showWaitDialog();
					// item.key is the device address, as stored from DTSDevice.getAddress in
					// btReceiver.
					connectToDeviceThread = new ConnectToDeviceThread(item.key);
					connectToDeviceThread.start();
				}
			}
		});

		// May still be null if binding has not completed; the search button fetches it again.
		mBluetoothApiService = CarSettingApplication
				.getCarSettingApplication().getBluetoothApiService();
	}

	/**
	 * onCreateOptionsMenu
	 * 
	 * @param menu
	 *            Menu
	 * @return true：表示
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflates the p01 menu resource; returning true shows it.
		getMenuInflater().inflate(R.menu.p01_bluetooth_search, menu);
		return true;
	}

	/**
	 * onPause
	 */
	@Override
	protected void onPause() {
		// Paired with the registration in onResume, so device broadcasts are handled only while
		// this screen is in the foreground.
		super.onPause();
		// ＬＩＳＴＥＮＥＲを解除する
		unregisterReceiver(btReceiver);
	}

	/**
	 * onResume
	 */
	@Override
	protected void onResume() {
		super.onResume();
		// ＬＩＳＴＥＮＥＲを設定する
		IntentFilter intent = new IntentFilter(
				DTSCoreServiceConst.COM_VALDANIA_DTS_FOUND);
		// One receiver handles both the found-device and the search-complete actions.
		intent.addAction(DTSCoreServiceConst.COM_VALDANIA_DTS_SEARCH_COMPLETE);
		registerReceiver(btReceiver, intent);
	}

	/**
	 * ＬＩＳＴＥＮＥＲ
	 */
	private final BroadcastReceiver btReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			// A device found again at the same address replaces its name but keeps its first
			// position, since LinkedHashMap keeps insertion order on re-put. The list is rebuilt
			// after each find.
			if (action.equals(DTSCoreServiceConst.COM_VALDANIA_DTS_FOUND)) {
				DTSDevice device = (DTSDevice) intent
						.getParcelableExtra(DTSCoreServiceConst.COM_VALDANIA_DTS_DTS_DEVICE);
				String key = device.getAddress();
				String value = device.getName();
				deviceMap.put(key, value);
				init();
			}
			// 検索が完了の場合
			if (action.equals(DTSCoreServiceConst.COM_VALDANIA_DTS_SEARCH_COMPLETE)) {
				// Has no effect if the user already pressed Cancel, because closeSearchDialog acts
				// only on a dialog that is showing.
				closeSearchDialog();
			}
		}
	};

	/**
	 * 画面初期化処理
	 */
	private void init() {
		// The same list object is reused because the adapter reads it directly.
		if (list == null) {
			list = new ArrayList<Item>();
		} else {
			list.clear();
		}
		if (deviceMap != null) {
			Iterator<String> it = deviceMap.keySet().iterator();
			while (it.hasNext()) {
				String key = it.next();
				// Rows follow deviceMap insertion order, which is discovery order.
				list.add(new Item(key, deviceMap.get(key)));
			}
		}
		initAdapter();

	}

	/**
	 * Adapterの初期化処理 リスト画面の情報を設定する 適用layout:listview_item_text_image.xml
	 */
	public void initAdapter() {
		// The adapter is attached once; later calls only notify it to redraw from list.
		if (adapter == null) {
			adapter = new MyAdapter();
			p01List.setAdapter(adapter);
		} else {
			adapter.notifyDataSetChanged();
		}
	}

	/**
	 * エラーダイアログ
	 */
	private void showErrDialog() {
		// At most one failure dialog at a time. Its OK button dismisses it and clears the field so
		// the next failure can build a new one.
		if (errDialog == null) {
			errDialog = new ErrDialog(this, R.style.mydialog,
					new ErrDialog.LeaveMyDialogListener() {
						@Override
						public void onClick(View v) {
							errDialog.dismiss();
							errDialog = null;
						}
					}, R.string.p07_text_2);
			// Back does not close it; only its OK button or a later success does.
			errDialog.setCancelable(false);
			errDialog.show();
		}
	}

	/**
	 * 等待ダイアログを表示
	 */
	private void showWaitDialog() {
		// Built only when none exists; closeWaitDialog clears the field, so the next connection
		// builds a fresh one.
		if (myProgressDialog == null) {
			myProgressDialog = new ProgressDialog(this);
			myProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			myProgressDialog.setMessage(ComMessage.WAIT_MESSAGE);
			myProgressDialog.setCancelable(false);

			myProgressDialog.show();
		}
	}

	/**
	 * 等待ダイアログを非表示
	 */
	private void closeWaitDialog() {
		if (myProgressDialog != null && myProgressDialog.isShowing()) {
			myProgressDialog.dismiss();
			myProgressDialog.cancel();
			myProgressDialog = null;
		}
	}

	/**
	 * 検索ダイアログを表示
	 */
	private void showSearchDialog() {
		// Built once and then reused. Back is blocked, which leaves the neutral Cancel button; it
		// stops the remote search and dismisses the dialog.
		if (searchDialog == null) {
			searchDialog = new ProgressDialog(this);
			searchDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			searchDialog.setMessage(ComMessage.SEARCH_MESSAGE);
			searchDialog.setCancelable(false);
			searchDialog.setButton(DialogInterface.BUTTON_NEUTRAL, ComMessage.TEXT_CANCEL,
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							try {
								// 車載機検索のキャンセル
								mBluetoothApiService
										.cancelSearchBluetoothDevice();
							} catch (RemoteException e) {
								logger.error("車載機検索のキャンセルが失敗しました。", e);
							}
						}
					});
		}
		// show runs even on a reused dialog, so searching again after Cancel reopens it.
		searchDialog.show();
	}

	/**
	 * 検索ダイアログを非表示
	 */
	private void closeSearchDialog() {
		if (searchDialog != null && searchDialog.isShowing()) {
			searchDialog.dismiss();
			searchDialog.cancel();
			searchDialog = null;
		}
	}

	/**
	 * 車載機接続スレッド
	 */
	public class ConnectToDeviceThread extends Thread {

		/** 接続失敗メッセージ */
		private static final int ERR_FLG = ComFinal.MESSAGE_WHAT_CONNECT_FAIL;

		/** 接続成功メッセージ */
		private static final int SUCCESS_FLG = ComFinal.MESSAGE_WHAT_CONNECT_SUCCESS;

		/** 接続フラグ */
		private static final int CONNECTED_FLG = 0;

		/** デバイスアドレス */
		private String deviceAddr = "";

		/** 接続回数 */
		private int reConnCount = 0;

		/** 実行中フラグ */
		// True from creation, so a tap made before run() starts already sees it.
		private boolean isRunning = true;

		/**
		 * 
		 * @param deviceAddr
		 *            デバイスアドレス
		 */
		public ConnectToDeviceThread(String deviceAddr) {
			// The address is fixed per thread; each tap builds a new thread for the tapped device.
			this.deviceAddr = deviceAddr;
		}

		/**
		 * ブルートゥームの接続
		 * 
		 * @return 0 : 接続成功、0以外 : 接続失敗
		 * @throws RemoteException
		 *             例外
		 * @throws InterruptedException
		 *             例外
		 */
		private int connectToDevice() throws RemoteException,
				InterruptedException {

			logger.debug("Connect Device");
			logger.debug("接続回数:" + String.valueOf(reConnCount));

			// 未接続、または前回と異なるデバイスの場合、接続し直す
			if (!(getConnectStatus() == DTSCoreServiceConst.DTS_CONNECTION_STATE_CONNECTED && deviceAddr
					.equals(connAddress))) {
				// Reconnects unless the unit is already connected to this same address.
				// connAddress lives on the activity, so a later attempt that finds the same device
				// connected skips straight to the status check.
				mBluetoothApiService.disConnectDevice();
				mBluetoothApiService.connectDevice(deviceAddr);
				// Recorded as soon as the connect request is made, before the link is up.
				connAddress = deviceAddr;
			}
			// 接続中の場合、待機処理
			while (DTSCoreServiceConst.DTS_CONNECTION_STATE_CONNECTING == getConnectStatus()) {
				// 待機
				Thread.sleep(ComFinal.WAIT_CONN_TIME);
			}

			// Returns CONNECTED_FLG (0) on success, and otherwise the current attempt number. For
			// example, a failure on attempt 2 returns 2; attempts start at 1, so a failure is
			// never read as success.
			return (getConnectStatus() != DTSCoreServiceConst.DTS_CONNECTION_STATE_CONNECTED ? reConnCount
					: CONNECTED_FLG);
		}

		/**
		 * get接続状態
		 * 
		 * @return 接続状態（取得できない場合は0）
		 */
		public int getConnectStatus() {
			// 接続状態
			int connectionStatus = 0;
			// Returns 0 when the call throws or the result is null or unsuccessful.
			try {
				DTSResultSet result = mBluetoothApiService
						.getConnectionStatus();
				// 返却値が空ではない出来る接続状態を設定する
				if (result != null && result.isSuccess()) {
					connectionStatus = result
							.getInt(DTSCoreServiceConst.CONNECTION_STATUS);
				}
			} catch (RemoteException e) {
				logger.error("Connect status Failed");
			}
			return connectionStatus;
		}

		/**
		 * 実行中フラグを取得する
		 * 
		 * @return boolean
		 */
		public boolean isRunning() {
			return this.isRunning;
		}

		/**
		 * 実行処理
		 * 
		 * @see java.lang.Thread#run()
		 */
		@Override
		public void run() {
			logger.error("車載器の接続が開始します。");
			this.isRunning = true;
			// 接続回数を1で初始化
			reConnCount = 1;
			// Each pass is one attempt. Success breaks out, while a failed status or a
			// RemoteException advances the count, and the loop ends once the count reaches
			// MAX_RECONNECT_COUNT. With a limit of 3, attempts run at counts 1 and 2, and the
			// second failure raises the count to 3 and ends the loop.
			do {
				try {
					reConnCount = connectToDevice();
					// コントローラ接続成功の場合ループを抜ける
					if (reConnCount == CONNECTED_FLG) {
						break;
					} else {
						// Waits CONN_INTERVAL_TIME between attempts.
						Thread.sleep(ComFinal.CONN_INTERVAL_TIME);
						reConnCount++;
					}
				} catch (InterruptedException e) {
					// An interruption is logged without advancing the count, so the same attempt
					// number is tried again.
					logger.error("接続お待ち異常が発生しました。", e);
				} catch (RemoteException e) {
					logger.error("ミドル側で接続異常が発生しました。", e);
					// サービス異常の場合も接続回数に数える
					reConnCount++;
				}
				// 最大接続回数を越えるまで繰り返す
			} while (reConnCount < ComFinal.MAX_RECONNECT_COUNT
					&& reConnCount > CONNECTED_FLG);

			// reConnCount is 0 only after a successful attempt, so any other value is reported to
			// handler as a failure.
			if (reConnCount != CONNECTED_FLG) {
				logger.error("最大接続回数を越えるので、接続失敗しました。");
				// 接続失敗フラグをメッセージ通知する
				Message msg = handler.obtainMessage();
				msg.what = ERR_FLG;
				handler.sendMessage(msg);
			} else {
				// 接続成功フラグをメッセージ通知する
				Message msg = handler.obtainMessage();
				msg.what = SUCCESS_FLG;
				handler.sendMessage(msg);
			}
			// Cleared after the result is posted, so a later tap can start a new thread.
			this.isRunning = false;
			logger.error("車載器の接続が終了します。");
		}
	}

	/**
	 * 個々の明細保持
	 */
	class Item {
		/** キー */
		public String key;
		/** 値 */
		public String value;

		/**
		 * 明細
		 * 
		 * @param k
		 *            　キー
		 * @param v
		 *            値
		 */
		public Item(String k, String v) {
			// key holds the device address and value holds the device name.
			key = k;
			value = v;
		}
	};

	/**
	 * ListView用Adapter 適用layout:listview_item_text_image.xml
	 * */
	class MyAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			// Reads the shared list directly, so changes appear once initAdapter notifies.
			return list.size();
		}

		@Override
		public Item getItem(int position) {
			return list.get(position);
		}

		@Override
		public long getItemId(int position) {
			// The position doubles as the id.
			return position;
		}

		@Override
		public View getView(int position, View view, ViewGroup parent) {
			BluetoothSearchViewHolder vh;
			// convertViewは使い回しされているので、nullの時だけ新しく作る
			if (view == null) {
				// A fresh row is inflated, and its three views are cached in a holder on the tag
				// so reused rows skip findViewById.
				view = View.inflate(P01BluetoothSearch.this,
						R.layout.listview_item_text_image, null);
				vh = new BluetoothSearchViewHolder();
				vh.value = (TextView) view.findViewById(R.id.item_text_img_value);
				vh.img = (ImageView) view.findViewById(R.id.item_text_img_img);
				vh.key = (TextView) view.findViewById(R.id.item_text_img_key);
				view.setTag(vh);
			} else {
				// Tagを使ってviewHolderを取得
				vh = (BluetoothSearchViewHolder) view.getTag();
				// viewHolderが無い場合、新しく作る
				if (vh == null) {
					// A recycled view without a holder is replaced by a newly inflated row instead
					// of being reused.
					view = View.inflate(P01BluetoothSearch.this,
							R.layout.listview_item_text_image, null);
					vh = new BluetoothSearchViewHolder();
					vh.value = (TextView) view.findViewById(R.id.item_text_img_value);
					vh.img = (ImageView) view.findViewById(R.id.item_text_img_img);
					vh.key = (TextView) view.findViewById(R.id.item_text_img_key);
					view.setTag(vh);
				}
			}
			// ListViewに表示するもの
			Item item = getItem(position);
			// Every row shows the launcher icon, with the device name and its address.
			vh.img.setImageResource(R.drawable.ic_launcher);
			vh.value.setText(item.value);
			vh.key.setText(String.valueOf(item.key));
			return view;
		}
	}

}
