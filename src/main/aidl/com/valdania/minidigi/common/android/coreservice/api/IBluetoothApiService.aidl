package com.valdania.minidigi.common.android.coreservice.api;

import com.valdania.minidigi.common.android.coreservice.api.DTSResultSet;
import com.valdania.minidigi.common.android.coreservice.api.ICallback;

interface IBluetoothApiService {
    void disConnectDevice();
    void connectDevice(String address);
    DTSResultSet getConnectionStatus();
    void searchBluetoothDevice();
    void cancelSearchBluetoothDevice();
    void registerCallback(ICallback callback, String packageName);
    void unregisterCallback(ICallback callback, String packageName);
    DTSResultSet readResources(int callbackId, in int[] resourceIds, String packageName);
    DTSResultSet readResource(int callbackId, int resourceId, String packageName);
    DTSResultSet writeResources4Wait(in Map resources);
    DTSResultSet writeResource(int callbackId, int resourceId, in byte[] data, String packageName);
    DTSResultSet sendCommand(int callbackId, int commandId, in byte[] data, String packageName);
}
