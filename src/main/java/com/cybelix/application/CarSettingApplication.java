/*
 * Holds the app's process-wide state: a static instance set in onCreate, the bound vehicle-unit
 * service proxy and a shared GlobalMemory. onCreate binds the core service by action, and when the
 * connection arrives the proxy is stored and the unit is told to disconnect, so screens begin from
 * a disconnected state. Screens fetch the proxy through
 * getCarSettingApplication().getBluetoothApiService(), which is null until binding completes or
 * after unbinding. getConnectStatus turns every failure into 0, and exitApp disconnects, unbinds
 * and ends the process.
 */
package com.cybelix.application;

import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.res.Configuration;
import android.os.IBinder;
import android.os.RemoteException;
import android.util.Log;

import com.cybelix.common.DTSCoreServiceConst;
import com.cybelix.common.GlobalMemory;
import com.valdania.minidigi.common.android.coreservice.api.DTSResultSet;
import com.valdania.minidigi.common.android.coreservice.api.IBluetoothApiService;
import com.valdania.minidigi.common.android.coreservice.logic.CallBackLogic;

/**
 * Application
 *
 */
public class CarSettingApplication extends Application {
	
	private static final String TAG = "CarSetting";
    
    /** Application */
    private static CarSettingApplication carSettingApplication;    
    /** 車載器サービス */
    private IBluetoothApiService mBluetoothApiService;    
    /** グローバルメモリ */
    private GlobalMemory globalMemory = new GlobalMemory();
    
    /**
     * Application
     * 
     * @return Application
     */
    public static CarSettingApplication getCarSettingApplication(){
    	// Null until onCreate has run in this process.
    	return carSettingApplication;
    }


	@Override
	public void onCreate() {
		Log.i(TAG, "onCreate");
		super.onCreate();
		// Only the first instance is kept, and the shown code never clears the field.
		if(carSettingApplication == null){
			carSettingApplication = this;
		}
	    //車載器
		bindCoreService();
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}
    
	/**
	 * 車載器サービスバインド
	 */
	public void bindCoreService(){
	    Intent intent = new Intent(DTSCoreServiceConst.DTSCORESERVICE_ACTION);
	    // BIND_AUTO_CREATE starts the service if needed. The proxy arrives later in conn, so it is
	    // not available as soon as this returns.
	    bindService(intent, conn, Context.BIND_AUTO_CREATE);  	
	}
	
	/**
	 * 車載器サービスバインド解除
	 */
	public void unBindCoreService(){
		// Cleared here because onServiceDisconnected is not called on an explicit unbind.
		mBluetoothApiService = null;
		unbindService(conn);
	}

	
    /**
     * 車載器サービス制御用
     */
    private ServiceConnection conn  = new ServiceConnection() {
        public void onServiceConnected(ComponentName className, IBinder service) {
        	mBluetoothApiService = IBluetoothApiService.Stub.asInterface(service);
        	// Each new binding drops any existing vehicle-unit link; a failure is only printed.
        	try {
        		//車載機切断
				mBluetoothApiService.disConnectDevice();
			} catch (RemoteException e) {
				e.printStackTrace();
			}		
        }
        public void onServiceDisconnected(ComponentName className) {
        	// Called when the service process goes away, after which callers see a null proxy.
        	mBluetoothApiService = null;
        }
    };


	@Override
	public void onLowMemory() {
		Log.i(TAG, "onLowMemory");
		super.onLowMemory();
	}
    
    /**
     * アプリ終了処理
     */
    public void exitApp(){
	    // Skips the remote disconnect when binding never completed, but still unbinds.
	    if(mBluetoothApiService !=null){
	    	try {
				//車載機切断
	    		mBluetoothApiService.disConnectDevice();
			} catch (RemoteException e) {
				e.printStackTrace();
			}
	    }
		//車載器サービスバインド解除
	    unbindService(conn);
		// Ends the whole process with status 0 once the service link is released.
		System.exit(0);
    }


	@Override
	public void onTerminate() {
		Log.i(TAG, "onTerminate");
		super.onTerminate();
	}
    
    public IBluetoothApiService getBluetoothApiService() {
		return mBluetoothApiService;
	}
	public void setBluetoothApiService(IBluetoothApiService mBluetoothApiService) {
		this.mBluetoothApiService = mBluetoothApiService;
	}
	
	/**
	 * コールバック設定
	 * 
	 * @param callback
	 */
	public void setCallback(CallBackLogic callback){
		// コールバック登録
		try {
			// Expects the service to be bound already. Registration is keyed by this package name,
			// so cancelCallback must pass the same callback.
			mBluetoothApiService.registerCallback(callback, getPackageName());
		} catch (RemoteException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * コールバック解除
	 * 
	 * @param callback
	 */
	public void cancelCallback(CallBackLogic callback){
		// コールバック解除
		try {
			mBluetoothApiService.unregisterCallback(callback, getPackageName());
		} catch (RemoteException e) {
			e.printStackTrace();
		}
	}


	public GlobalMemory getGlobalMemory() {
		return globalMemory;
	}
	public void setGlobalMemory(GlobalMemory globalMemory) {
		this.globalMemory = globalMemory;
	}
	
	/**
	 * 接続状態チェック
	 * 
	 * @return 接続状態（取得できない場合は0）
	 */
	public int getConnectStatus(){
		// 0 means unknown: it is returned when the service is not bound, when the result is null
		// or unsuccessful, and when the remote call throws.
		int connectionStatus = 0;
		try {
			if(mBluetoothApiService != null) {
				DTSResultSet rs = mBluetoothApiService.getConnectionStatus();
				if (rs != null && rs.isSuccess()) {
					connectionStatus = rs.getInt(DTSCoreServiceConst.CONNECTION_STATUS);
				}
			}
		} catch (RemoteException e) {
		}
		return connectionStatus;
	}

	
}
