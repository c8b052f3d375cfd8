/*
 * Carries a typed key-value result across Binder as a Parcelable. Each put method records a type
 * tag in typeMap and stores the value in objMap under the same key, and the typed getters read
 * objMap back with a cast. writeToParcel emits the status code, the whole type table, the entry
 * count, and then each key followed by its value in the encoding its tag selects. readFromParcel
 * must read in exactly that order, using the type table it has already read to decode each value.
 * A new instance reports success, because the status field defaults to zero.
 */
package com.valdania.minidigi.common.android.coreservice.api;

import android.os.BadParcelableException;
import android.os.Parcel;
import android.os.Parcelable;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DTSResultSet  implements Parcelable{
    /**
     * Status codes, written first to the parcel. isSuccess tests only for 0, so any other value
     * reads as failure.
     */
    private static final int SUCCESS = 0;
    private static final int FAILED = 1;
    /**
     * Type tags are stored per key in typeMap and written to the parcel, so the writing and
     * reading sides must use the same tag values.
     */
    private static final int TYPE_STRING = 1;
    private static final int TYPE_INT = 2;
    private static final int TYPE_OBJECT = 3;
    private static final int TYPE_LIST = 4;
    private static final int TYPE_BYTE_ARRAY = 5;
    private static final int TYPE_STRING_ARRAY = 6;
    private static final int TYPE_INT_ARRAY = 7;
    private static final int TYPE_MAP = 8;
    /**
     * Starts at SUCCESS (0). Once setFailed has run, only reading a parcel can change it back.
     */
    private int retCode;

    public boolean isSuccess(){
        return retCode==SUCCESS;
    }
    public void setFailed(){
        retCode=FAILED;
    }



    /*************** objects **********************/
    private HashMap<String,Integer> typeMap;//保存类型信息
    private HashMap<String,Object> objMap;//保存各类型信息
    /**
     * Every put writes the tag and the value under the same key. A later put of another type under
     * that key replaces both, so the two maps stay keyed alike, which writeToParcel relies on when
     * it looks up each key's tag.
     */
    public void putString(String key, String value){
        typeMap.put(key, TYPE_STRING);
        objMap.put(key, value);
    }
    public void putInt(String key, int value){
        typeMap.put(key, TYPE_INT);
        objMap.put(key, value);
    }
    public void putBytes(String key, byte[] value){
        typeMap.put(key, TYPE_BYTE_ARRAY);
        objMap.put(key, value);
    }
    public void putStringArray(String key, String[] value){
        typeMap.put(key, TYPE_STRING_ARRAY);
        objMap.put(key, value);
    }
    public void putIntArray(String key, int[] value){
        typeMap.put(key, TYPE_INT_ARRAY);
        objMap.put(key, value);
    }
    public void putObj(String key, ParcelableObject value){
        typeMap.put(key, TYPE_OBJECT);
        objMap.put(key, value);
    }
    /**
     * Wraps the list together with its element class name so the reader can find a class loader
     * for the elements. getList unwraps it again.
     */
    public <T extends Parcelable> void putList(String key, String className, List<T> value){
        typeMap.put(key, TYPE_LIST);
        ParcelableList list = new ParcelableList<T>(className,value);
        objMap.put(key, list);
    }
    public void putMap(String key, Map value) {
        typeMap.put(key, TYPE_MAP);
        objMap.put(key, value);
    }

    /**
     * Getters return null when the key is absent, and getInt returns -1. A key that holds another
     * type fails the cast with ClassCastException.
     */
    public String getString(String key) {
        return objMap.containsKey(key)?(String)objMap.get(key):null;
    }
    public int getInt(String key) {
        return objMap.containsKey(key)?(int)objMap.get(key):-1;
    }
    public byte[] getBytes(String key) {
        return objMap.containsKey(key)?(byte[])objMap.get(key):null;
    }
    public String[] getStringArray(String key) {
        return objMap.containsKey(key)?(String[])objMap.get(key):null;
    }
    public int[] getIntArray(String key) {
        return objMap.containsKey(key)?(int[])objMap.get(key):null;
    }
    public Parcelable getObj(String key) {
        // Values stored by putObj are ParcelableObject wrappers, so this returns the wrapped
        // object field, not the wrapper.
        return objMap.containsKey(key)?(Parcelable)((ParcelableObject)objMap.get(key)).object:null;
    }
    public <T extends Parcelable> List<T> getList(String key) {
        return objMap.containsKey(key)?(List<T>)((ParcelableList)objMap.get(key)).list:null;
    }
    public Map getMap(String key) {
        return objMap.containsKey(key)?(Map)objMap.get(key):null;
    }

    /*************** parcel **********************/
    public DTSResultSet(){
        // Both maps start empty, so a fresh result set writes a count of zero.
        typeMap = new HashMap<String, Integer>();
        objMap = new HashMap<String, Object>();
    }

    /**
     * Used by CREATOR. readFromParcel assigns both maps, so they need no initialisation before it
     * runs.
     */
    private DTSResultSet(Parcel in){
        readFromParcel(in);
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so no content flags apply.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order is fixed: status, type table, entry count, then key/value pairs.
        // readFromParcel reads the same sequence.
        dest.writeInt(retCode);
        // The type table goes before the values so the reader knows how to decode each key as it
        // meets it.
        dest.writeMap(typeMap);
        dest.writeInt(objMap.size());
        for(String key : objMap.keySet()) {
            dest.writeString(key);
            // Every objMap key must have a tag here. The put methods keep the two maps in step.
            int type = typeMap.get(key).intValue();
            switch(type) {
                case TYPE_STRING:
                    dest.writeString((String)objMap.get(key));
                    break;
                case TYPE_INT:
                    dest.writeInt((int)objMap.get(key));
                    break;
                case TYPE_BYTE_ARRAY:
                    byte[] data = (byte[])objMap.get(key);
                    // This explicit length comes before Parcel's own array encoding so the reader
                    // can allocate an array of the right size before calling the fill-style
                    // readByteArray. The two other array types below use the same pattern.
                    dest.writeInt(data.length);
                    dest.writeByteArray(data);
                    break;
                case TYPE_STRING_ARRAY:
                    String[] array =(String[])objMap.get(key);
                    dest.writeInt(array.length);
                    dest.writeStringArray(array);
                    break;
                case TYPE_INT_ARRAY:
                    int[] intArray =(int[])objMap.get(key);
                    dest.writeInt(intArray.length);
                    dest.writeIntArray(intArray);
                    break;
                case TYPE_OBJECT:
                    // The ParcelableObject and ParcelableList wrappers go through writeValue,
                    // which records their class so readValue can rebuild them through their
                    // CREATOR.
                    dest.writeValue(objMap.get(key));
                    break;
                case TYPE_LIST:
                    dest.writeValue(objMap.get(key));
                    break;
                case TYPE_MAP:
                    dest.writeMap((Map)objMap.get(key));
                    break;
                default:
                    break;
            }
        }
    }
    public void readFromParcel(Parcel in){
        retCode = in.readInt();
        // The type table is read first so each later key can be decoded by its tag.
        typeMap = in.readHashMap(HashMap.class.getClassLoader());
        int count = in.readInt();
        // A new map is built, so values held by this object before the read are dropped.
        objMap = new HashMap<String, Object>();
        for(int i=0;i<count;i++) {
            String key = in.readString();
            int type = typeMap.get(key).intValue();
            switch(type){
                case TYPE_STRING:
                    objMap.put(key, in.readString());
                    break;
                case TYPE_INT:
                    objMap.put(key, in.readInt());
                    break;
                case TYPE_BYTE_ARRAY:
                    // The length is checked before allocation, so a bad prefix cannot request an
                    // array larger than the remaining data.
                    int len = readArrayLength(in);
                    byte[] b = new byte[len];
                    in.readByteArray(b);
                    objMap.put(key, b);
                    break;
                case TYPE_STRING_ARRAY:
                    int length = readArrayLength(in);
                    String[] array = new String[length];
                    in.readStringArray(array);
                    objMap.put(key, array);
                    break;
                case TYPE_INT_ARRAY:
                    int leng = readArrayLength(in);
                    int[] intArray = new int[leng];
                    in.readIntArray(intArray);
                    objMap.put(key, intArray);
                    break;
                case TYPE_OBJECT:
                    // The wrapper's class loader is passed so readValue can find
                    // ParcelableObject's CREATOR.
                    objMap.put(key, (ParcelableObject)in.readValue(ParcelableObject.class.getClassLoader()));
                    break;
                case TYPE_LIST:
                    objMap.put(key, (ParcelableList)in.readValue(ParcelableList.class.getClassLoader()));
                    break;
                case TYPE_MAP:
                    objMap.put(key, in.readHashMap(HashMap.class.getClassLoader()));
                    break;
            }
        }
    }

    /**
     * Rejects a negative length or one larger than the bytes left in the parcel. For example, with
     * 8 bytes remaining, a prefix of 100 throws BadParcelableException while a prefix of 2 passes.
     * The bound counts bytes, not elements, so it is only an upper limit for every element type.
     */
    private static int readArrayLength(Parcel in) {
        int len = in.readInt();
        if (len < 0 || len > in.dataAvail()) {
            throw new BadParcelableException("bad array length " + len);
        }
        return len;
    }

    /**
     * Required by Parcelable. readValue and readParcelable use it to build instances from a
     * parcel.
     */
    public static final Parcelable.Creator<DTSResultSet> CREATOR = new Parcelable.Creator<DTSResultSet>() {

        @Override
        public DTSResultSet createFromParcel(Parcel source) {
            return new DTSResultSet(source);
        }

        @Override
        public DTSResultSet[] newArray(int size) {
            return new DTSResultSet[size];
        }
    };
}
