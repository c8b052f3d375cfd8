/*
 * Wraps a list of Parcelable elements together with the element class name so the list can cross a
 * parcel. writeToParcel stores the name and then the list. readFromParcel reads the name back,
 * resolves that class to obtain a class loader, and reads the elements with it. If the class
 * cannot be resolved, the stack trace is printed and list is left as an empty ArrayList.
 */
package com.valdania.minidigi.common.android.coreservice.api;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class ParcelableList<T extends Parcelable> implements Parcelable{
    public String className;
    public List<T> list;

    public ParcelableList(String name,List<T> list){
        className=name;
        this.list=list;
    }

    private ParcelableList(Parcel in) {
        readFromParcel(in);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(className);
        dest.writeList(list);
    }
    public void readFromParcel(Parcel in){
        className=in.readString();
        try {
            // The list is created before the class is resolved, so it is never null after a read.
            list = new ArrayList<>();
            in.readList(list, Class.forName(className).getClassLoader());
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
    }

    public static final Parcelable.Creator<ParcelableList> CREATOR = new Parcelable.Creator<ParcelableList>() {

        @Override
        public ParcelableList createFromParcel(Parcel source) {
            return new ParcelableList(source);
        }

        @Override
        public ParcelableList[] newArray(int size) {
            return new ParcelableList[size];
        }
    };
}
