/*
 * Stand-in for the DTS core service, the other app that CarSettingApplication binds and that
 * drives the vehicle units over Bluetooth. Test code only: whoever starts it puts the units in
 * range into `units`; it answers the IBluetoothApiService calls the app makes from what those
 * units hold, at once, and calls back each package's registered ICallback.
 */
package com.valdania.minidigi.common.android.coreservice;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.RemoteException;

import com.cybelix.common.DTSCoreServiceConst;
import com.valdania.minidigi.common.android.coreservice.api.DTSDevice;
import com.valdania.minidigi.common.android.coreservice.api.DTSResultSet;
import com.valdania.minidigi.common.android.coreservice.api.IBluetoothApiService;
import com.valdania.minidigi.common.android.coreservice.api.ICallback;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class StandInCoreService extends Service {
    private static final long SCAN_MILLIS = 1000;
    /** The units in range, in the order a search finds them. */
    public final List<StandInVehicleUnit> units = new CopyOnWriteArrayList<>();
    private final Map<String, ICallback> callbacks = new ConcurrentHashMap<>();
    private final Handler search = new Handler(Looper.getMainLooper());
    private volatile StandInVehicleUnit connected;
    private volatile int connectionStatus = DTSCoreServiceConst.DTS_CONNECTION_STATE_NONE;

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    /** The unit connected now, or null. */
    public StandInVehicleUnit connected() {
        return connected;
    }

    private final IBluetoothApiService.Stub binder = new IBluetoothApiService.Stub() {
        @Override
        public void disConnectDevice() {
            connected = null;
            connectionStatus = DTSCoreServiceConst.DTS_CONNECTION_STATE_NONE;
        }

        @Override
        public void connectDevice(String address) {
            connected = null;
            for (StandInVehicleUnit unit : units) {
                if (unit.address.equals(address)) {
                    connected = unit;
                }
            }
            connectionStatus = connected != null ? DTSCoreServiceConst.DTS_CONNECTION_STATE_CONNECTED
                    : DTSCoreServiceConst.DTS_CONNECTION_STATE_CONNECT_FAILED;
        }

        @Override
        public DTSResultSet getConnectionStatus() {
            DTSResultSet answer = new DTSResultSet();
            answer.putInt(DTSCoreServiceConst.CONNECTION_STATUS, connectionStatus);
            return answer;
        }

        @Override
        public void searchBluetoothDevice() {
            // Like a Bluetooth scan, it finds one unit a second, then completes.
            search.removeCallbacksAndMessages(null);
            long after = 0;
            for (StandInVehicleUnit unit : units) {
                search.postDelayed(() -> sendBroadcast(new Intent(DTSCoreServiceConst.COM_VALDANIA_DTS_FOUND)
                        .putExtra(DTSCoreServiceConst.COM_VALDANIA_DTS_DTS_DEVICE,
                                new DTSDevice(unit.address, unit.name))), after += SCAN_MILLIS);
            }
            search.postDelayed(() -> sendBroadcast(new Intent(DTSCoreServiceConst.COM_VALDANIA_DTS_SEARCH_COMPLETE)),
                    after + SCAN_MILLIS);
        }

        @Override
        public void cancelSearchBluetoothDevice() {
            search.removeCallbacksAndMessages(null);
        }

        @Override
        public void registerCallback(ICallback callback, String packageName) {
            callbacks.put(packageName, callback);
        }

        @Override
        public void unregisterCallback(ICallback callback, String packageName) {
            callbacks.remove(packageName, callback);
        }

        @Override
        public DTSResultSet readResources(int callbackId, int[] resourceIds, String packageName)
                throws RemoteException {
            StandInVehicleUnit unit = connected;
            DTSResultSet answer = status(unit);
            if (unit != null) {
                DTSResultSet result = response(callbackId);
                result.putIntArray(DTSCoreServiceConst.RESOURCE_IDS, resourceIds);
                for (int id : resourceIds) {
                    byte[] data = unit.read(id);
                    if (data != null) {
                        result.putBytes(String.valueOf(id), data);
                    }
                }
                callBack(packageName, result);
            }
            return answer;
        }

        @Override
        public DTSResultSet readResource(int callbackId, int resourceId, String packageName)
                throws RemoteException {
            return readResources(callbackId, new int[] { resourceId }, packageName);
        }

        @Override
        public DTSResultSet writeResources4Wait(Map resources) {
            StandInVehicleUnit unit = connected;
            DTSResultSet answer = status(unit);
            if (unit != null) {
                for (Object entry : resources.entrySet()) {
                    Map.Entry<?, ?> resource = (Map.Entry<?, ?>) entry;
                    unit.write((Integer) resource.getKey(), (byte[]) resource.getValue());
                }
                answer.putInt(DTSCoreServiceConst.COMMAND_IF_RESPONSE, DTSCoreServiceConst.COMMAND_RESPONSE_OK);
                answer.putInt(DTSCoreServiceConst.RESPONSE_STATUS, 0);
            }
            return answer;
        }

        @Override
        public DTSResultSet writeResource(int callbackId, int resourceId, byte[] data, String packageName)
                throws RemoteException {
            StandInVehicleUnit unit = connected;
            DTSResultSet answer = status(unit);
            if (unit != null) {
                unit.write(resourceId, data);
                callBack(packageName, response(callbackId));
            }
            return answer;
        }

        @Override
        public DTSResultSet sendCommand(int callbackId, int commandId, byte[] data, String packageName)
                throws RemoteException {
            StandInVehicleUnit unit = connected;
            DTSResultSet answer = status(unit);
            if (unit != null) {
                unit.commands.put(commandId, data.clone());
                DTSResultSet result = response(callbackId);
                // The unit acknowledges with the command's id.
                result.putBytes(DTSCoreServiceConst.SIMPLEAPI_RESPONSE_DATA,
                        new byte[] { (byte) (commandId >> 8), (byte) commandId });
                callBack(packageName, result);
            }
            return answer;
        }
    };

    private static DTSResultSet status(StandInVehicleUnit unit) {
        DTSResultSet answer = new DTSResultSet();
        answer.putInt(DTSCoreServiceConst.COMMAND_IF_STATUS, unit != null
                ? DTSCoreServiceConst.COMMAND_IF_OK : DTSCoreServiceConst.COMMAND_IF_CONNECTION_ERROR);
        return answer;
    }

    private static DTSResultSet response(int callbackId) {
        DTSResultSet result = new DTSResultSet();
        result.putInt(DTSCoreServiceConst.CALLBACK_ID, callbackId);
        result.putInt(DTSCoreServiceConst.COMMAND_IF_RESPONSE, DTSCoreServiceConst.COMMAND_RESPONSE_OK);
        result.putInt(DTSCoreServiceConst.RESPONSE_STATUS, 0);
        return result;
    }

    private void callBack(String packageName, DTSResultSet result) throws RemoteException {
        ICallback callback = callbacks.get(packageName);
        if (callback != null) {
            callback.doCallback(result);
        }
    }
}
