/*
 * Carries a device's address and name through a Parcel, writing and reading the two strings in the
 * same order.
 */
package com.valdania.minidigi.common.android.coreservice.api;

import android.os.Parcel;
import android.os.Parcelable;

public class DTSDevice implements Parcelable {
    private String address;
    private String name;

    public DTSDevice(String address, String name) {
        this.address = address;
        this.name = name;
    }

    private DTSDevice(Parcel in) {
        // Must read in the order writeToParcel writes, address then name, or the two values swap.
        address = in.readString();
        name = in.readString();
    }

    public String getAddress() {
        return address;
    }

    public String getName() {
        return name;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(address);
        dest.writeString(name);
    }

    /**
     * Parcel readers look up this static field by its name to rebuild instances.
     */
    public static final Parcelable.Creator<DTSDevice> CREATOR = new Parcelable.Creator<DTSDevice>() {

        @Override
        public DTSDevice createFromParcel(Parcel source) {
            return new DTSDevice(source);
        }

        @Override
        public DTSDevice[] newArray(int size) {
            return new DTSDevice[size];
        }
    };
}
