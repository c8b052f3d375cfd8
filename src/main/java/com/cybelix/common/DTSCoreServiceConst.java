package com.cybelix.common;

/**
 * DTSCoreService連携用定数
 */
public class DTSCoreServiceConst {

	/**
	 * DTS接続状態をBroadcastに乗せるKey名
	 **/
	public static final String COM_VALDANIA_DTS_CONNECTION_STATE = "com_valdania_dts_connection_state";

	/**
	 * DTS接続状態変更時にBroadcastに乗せるKey名
	 **/
	public static final String COM_VALDANIA_DTS_CONNECTION_STATE_CHANGED = "com_valdania_dts_connection_state_changed";

	/**
	 * 「ＦＴＰ接続状況」の状態をBroadcastに乗せるKey名
	 **/
	public static final String COM_VALDANIA_DTS_CONNECTION_FTP_STATE = "com_valdania_dts_connection_ftp_state";

	/**
	 * 「ＦＴＰ接続状況」の状態を変更時にBroadcastに乗せるKey名
	 **/
	public static final String COM_VALDANIA_DTS_CONNECTION_FTP_CHANGED = "com_valdania_dts_connection_ftp_changed";

	/**
	 * 端末情報（BluetoothDevice）をBroadcastに乗せるKey名
	 **/
	public static final String COM_VALDANIA_DTS_DTS_DEVICE = "com_valdania_dts_device";

	/**
	 * DTSの発見を知らせるBroadcastのAction名
	 **/
	public static final String COM_VALDANIA_DTS_FOUND = "com_valdania_dts_found";

	/**
	 * DTSの検索終了を知らせるBroadcastのAction名
	 **/
	public static final String COM_VALDANIA_DTS_SEARCH_COMPLETE = "com_valdania_dts_search_complete";
	
	/**
	 * DTSCoreServiceとの接続アクション名
	 */
	public static final String DTSCORESERVICE_ACTION = "com.valdania.minidigi.common.android.coreservice.api.IBluetoothApiService";
	
	// Bluetooth関連定数
	/**
	 * BluetoothValueKeyName
	 */
	public static final String BLUETOOTH_OPEN_RESULT = "BLUETOOTH_OPEN_RESULT";
	/**
	 * Bluetooth接続OK
	 */
	public static final int BLUETOOTH_OPENED = 0;
	/**
	 * Bluetooth接続失敗
	 */
	public static final int BLUETOOTH_OPEN_FAILED = 1;
	/**
	 * OpeningFlag
	 */
	public static final int BLUETOOTH_OPENING = 2;
	
	
	/**
	 * Bluetoothスキャン終了結果 OK
	 */
	public static final int BLUETOOTH_CANCEL_SEARCH_OK = 0;
	/**
	 * Bluetoothスキャン終了結果 NG
	 */
	public static final int BLUETOOTH_CANCEL_SEARCH_FAILED = 1;	
	/**
	 * BluetoothValueKeyName
	 */
	public static final String BLUETOOTH_CANCEL_SEARCH_RESULT = "BLUETOOTH_CANCEL_SEARCH_RESULT";
	
	
	/**
	 * 引き渡されたパラメータに対するErrorコードKeyName
	 */
	public static final String SIMPLEAPI_RESPONSE_DATA = "simpleapi_response_data";
	/**
	 * 接続失敗回数KeyName
	 */
	public static final String NOWRITE_COUNT = "NOWRITE_COUNT";
	
	// DTS接続関連定数
	/**
	 * FTPサーバーに接続	成功
	 */
	public static final int DTS_CONNECTION_FTP_CONNECT_SUCCESS = 1;
	/**
	 * FTPサーバーに接続	失敗
	 */
	public static final int DTS_CONNECTION_FTP_CONNECT_FAILED = 0;
	/**
	 * ディテール接続状態	初期値
	 */
	public static final int DTS_CONNECTION_STATE_NONE = 0;
	/**
	 * ディテール接続状態	Bluetooth開始
	 */
	public static final int DTS_CONNECTION_STATE_BLUETOOTH_OPEN = 1;
	/**
	 * ディテール接続状態	Bluetooth終了&FTP切断
	 */
	public static final int DTS_CONNECTION_STATE_BLUETOOTH_CLOSE = 2;
	/**
	 * ディテール接続状態	Bluetooth接続中
	 */
	public static final int DTS_CONNECTION_STATE_CONNECTING = 3;
	/**
	 * ディテール接続状態	Bluetooth接続成功
	 */
	public static final int DTS_CONNECTION_STATE_CONNECTED = 4;
	/**
	 * ディテール接続状態	Bluetooth接続失敗
	 */
	public static final int DTS_CONNECTION_STATE_CONNECT_FAILED = 5;
	/**
	 * ディテール接続状態	Bluetooth接続切断・ロスト
	 */
	public static final int DTS_CONNECTION_STATE_CONNECT_LOST = 6;
	/**
	 * callbackIdKeyName
	 */
	public static final String CALLBACK_ID = "callback_id";
	/**
	 * Responseステータス保持keyName
	 */
	public static final String RESPONSE_STATUS = "response_status";
	
	/**
	 * レスポンス正常
	 */
	public static final int COMMAND_RESPONSE_OK = 1;
	
	/**
	 * レスポンスタイムアウト
	 */
	public static final int COMMAND_RESPONSE_TIME_OUT = 2;
	
	/**
	 * コマンド汎用IFKey
	 */
	public static final String COMMAND_IF_STATUS = "COMMAND_IF_STATUS";
	
	/**
	 * コマンド汎用IF汎用Repsonse保持Key
	 */
	public static final String COMMAND_IF_RESPONSE = "COMMAND_IF_RESPONSE";
	
	/**
	 * コマンド汎用IFステータスOK
	 */
	public static final int COMMAND_IF_OK = 1;
	
	/**
	 * コマンド汎用IFステータスParamError
	 */
	public static final int COMMAND_IF_NO_PARAM_ERROR = 2;
	
	/**
	 * コマンド汎用IFステータスパラメータ上限値ステータス	
	 */
	public static final int COMMAND_IF_PARAM_MAX_ERROR = 3;
	
	/**
	 * コマンド汎用IFステータスDTS接続NG
	 */
	public static final int COMMAND_IF_CONNECTION_ERROR = 4;

	/**
	 * 撮影IFステータスOK
	 */
	public static final int PHOTOGRAPH_IF_OK = 1;
	
	/**
	 * 撮影IFステータス汎用Key
	 */
	public static final String PHOTOGRAPH_IF_STATUS = "PHOTOGRAPH_IF_STATUS";
	
	/**
	 * 撮影IFステータスWriteResourceError
	 */
	public static final int PHOTOGRAPH_IF_WRITERESOURCE_ERROR = 2;
	
	/**
	 * 撮影IFステータスGETResourceError
	 */
	public static final int PHOTOGRAPH_IF_GET_ERROR = 3;
	
	/**
	 * 撮影IFステータスTimeOut
	 */
	public static final int PHOTOGRAPH_IF_TIMEOUT = 4;
	
	/**
	 * 撮影IF撮影後パスKey
	 */
	public static final String PHOTOGRAPH_PATH = "PHOTOGRAPH_PATH";
	
	// 以下、Properties取得関連
	/**
	 * Properties取得IFステータスKey
	 */
	public static final String GET_PROPERTY_STATUS = "GET_PROPERTY_STATUS";
	
	/**
	 * Properties取得IFステータス結果自身
	 */
	public static final String USER_FILE_VALUE = "USER_FILE_VALUE";
	
	/**
	 * Properties取得IFステータスOK
	 */
	public static final int GET_PROPERTY_OK = 1;
	
	/**
	 * Properties取得IFステータスParamError
	 */
	public static final int GET_PROPERTY_PARAM_ERROR = 2;
	
	/**
	 * 速度調整設定IFステータス
	 */
	public static final String SETTING_STATUS = "SETTING_STATUS";
	
	/**
	 * 速度調整設定IFステータスOK
	 */
	public static final int SETTING_OK = 1;
	
	/**
	 * 速度調整設定時Param異常Error
	 */
	public static final int SETTING_PARAM_ERROR = 2;
	
	/**
	 * 速度調整設定時保持ValueKey
	 */
	public static final String SETTING_VALUE = "SETTING_VALUE";

	/**
	 * 車載動画記録装置通信情報Action
	 */
	public static final String VIOLATE_EVENT_DATAS = "VIOLATE_EVENT_DATAS";
	
	/**
	 * イベントKey
	 */
	public static final String EVENT_DATAS = "EVENT_DATAS";
	
	/**
	 * リソースKeys
	 */
	public static final String RESOURCE_IDS = "RESOURCE_IDS";
	
	/**
	 * 接続済みデバイスKey
	 */
	public static final String BONDED_DEVICES = "BONDED_DEVICES";

	/**
	 * DTS接続状態Key
	 */
	public static final String CONNECTION_STATUS = "CONNECTION_STATUS";

	/**
	 * インスタンス化は不要なので空
	 */
	private DTSCoreServiceConst(){}
	
}
