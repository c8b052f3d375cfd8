/*
 * Wraps any Parcelable so it can be sent where the exact type is not fixed. The wrapped object's
 * class name goes into the Parcel first, and on reading it picks the class loader used to rebuild
 * the object.
 */
package com.valdania.minidigi.common.android.coreservice.api;

import android.os.Parcel;
import android.os.Parcelable;

public class ParcelableObject implements Parcelable {
    public Parcelable object;

    public ParcelableObject(Parcelable object) {
        this.object = object;
    }

    private ParcelableObject(Parcel in) {
        readFromParcel(in);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // object must be non-null here, or getClass throws.
        dest.writeString(object.getClass().getName());
        dest.writeParcelable(object, flags);
    }
    public void readFromParcel(Parcel in){
        String className = in.readString();
        try {
            object = in.readParcelable(Class.forName(className).getClassLoader());
        } catch (ClassNotFoundException e) {
            // On a missing class the failure is only printed and object stays as it was, which is
            // null for a newly unmarshalled instance.
            e.printStackTrace();
        }
    }

    public static final Parcelable.Creator<ParcelableObject> CREATOR = new Parcelable.Creator<ParcelableObject>() {

        @Override
        public ParcelableObject createFromParcel(Parcel source) {
            return new ParcelableObject(source);
        }

        @Override
        public ParcelableObject[] newArray(int size) {
            return new ParcelableObject[size];
        }
    };
}
