package com.pspdfkit.internal.jni;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Stand-in for the PDF engine's PDF object (native code that can't be had here): a value of one
 * of the {@link NativePDFObjectType}s.
 */
public final class NativePDFObject {

    private final NativePDFObjectType type;
    private final Object value;

    private NativePDFObject(NativePDFObjectType type, Object value) {
        this.type = type;
        this.value = value;
    }

    public static NativePDFObject createBool(boolean value) {
        return new NativePDFObject(NativePDFObjectType.BOOLEAN, value);
    }

    public static NativePDFObject createInteger(long value) {
        return new NativePDFObject(NativePDFObjectType.INTEGER, value);
    }

    public static NativePDFObject createDouble(double value) {
        return new NativePDFObject(NativePDFObjectType.DOUBLE, value);
    }

    public static NativePDFObject createString(String value) {
        return new NativePDFObject(NativePDFObjectType.STRING, value);
    }

    public static NativePDFObject createArray(ArrayList<NativePDFObject> value) {
        return new NativePDFObject(NativePDFObjectType.ARRAY, value);
    }

    public static NativePDFObject createDictionary(HashMap<String, NativePDFObject> value) {
        return new NativePDFObject(NativePDFObjectType.DICTIONARY, value);
    }

    public NativePDFObjectType type() {
        return type;
    }

    public boolean booleanValue() {
        return (Boolean) value;
    }

    public long integerValue() {
        return (Long) value;
    }

    public double doubleValue() {
        return (Double) value;
    }

    public String stringValue() {
        return (String) value;
    }

    @SuppressWarnings("unchecked")
    public ArrayList<NativePDFObject> arrayValue() {
        return (ArrayList<NativePDFObject>) value;
    }

    @SuppressWarnings("unchecked")
    public HashMap<String, NativePDFObject> dictionaryValue() {
        return (HashMap<String, NativePDFObject>) value;
    }
}
