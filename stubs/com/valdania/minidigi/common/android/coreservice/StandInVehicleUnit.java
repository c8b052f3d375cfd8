/*
 * Stand-in for a vehicle unit (a device the DTS core service drives over Bluetooth). Test code
 * only: it holds its resources as bytes by id, in the widths of ComResource.resSizeMap, keeps the
 * commands sent to it, and reads its clock (7500) from the time now and its time-zone code (14003).
 */
package com.valdania.minidigi.common.android.coreservice;

import com.cybelix.common.ComFun;
import com.cybelix.common.ComResource;
import com.cybelix.common.HexUtil;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class StandInVehicleUnit {
    public final String address;
    public final String name;
    /** Resource bytes by id, as the unit holds them. */
    public final Map<Integer, byte[]> resources = new ConcurrentHashMap<>();
    /** The data of the last command sent, by command id. */
    public final Map<Integer, byte[]> commands = new ConcurrentHashMap<>();

    public StandInVehicleUnit(String address, String name) {
        this.address = address;
        this.name = name;
    }

    /** Holds a number, big-endian, in the resource's width. */
    public StandInVehicleUnit set(int resourceId, long value) {
        resources.put(resourceId, HexUtil.longToBytes(value, ComResource.resSizeMap.get(resourceId)));
        return this;
    }

    /** Holds a text in the resource's width, padded with 0x00. */
    public StandInVehicleUnit setText(int resourceId, String text) {
        resources.put(resourceId, Arrays.copyOf(text.getBytes(StandardCharsets.UTF_8),
                ComResource.resSizeMap.get(resourceId)));
        return this;
    }

    /** The number a resource holds, read big-endian; -1 when it holds none. */
    public long get(int resourceId) {
        byte[] data = read(resourceId);
        return data == null ? -1 : HexUtil.byteToLong(data);
    }

    byte[] read(int resourceId) {
        if (resourceId == ComResource.RESOURCE_ID_7500) {
            long zone = resources.containsKey(ComResource.RESOURCE_ID_TIME_ZONE)
                    ? get(ComResource.RESOURCE_ID_TIME_ZONE) : 0;
            set(resourceId, System.currentTimeMillis() / 1000 + ComFun.getTimeDiffFromGMT((int) zone));
        }
        return resources.get(resourceId);
    }

    void write(int resourceId, byte[] data) {
        resources.put(resourceId, data.clone());
    }
}
