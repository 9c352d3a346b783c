/*
 * Translates PDF values between the native object model and PdfValue trees, and turns native XMP
 * metadata records into PdfValue. The two PDF converters recurse element by element through arrays
 * and dictionaries, building a new list or HashMap at each level, so nested structures convert to
 * any depth. A null input yields null in every method, and some inner cases also yield null, which
 * then sits as a null element or entry in the enclosing container.
 */
package com.pspdfkit.internal.document;

import com.pspdfkit.document.PdfValue;
import com.pspdfkit.internal.jni.NativePDFObject;
import com.pspdfkit.internal.jni.NativeXMPMetadataRecord;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class MetadataConverters {
    public static PdfValue nativePdfObjectToPdfValue(NativePDFObject nativePDFObject) {
        if (nativePDFObject == null) {
            return null;
        }
        // Switches on the native type tag; any tag not listed falls to default and becomes an
        // empty PdfValue instead of failing.
        switch (nativePDFObject.type()) {
            case BOOLEAN:
                return new PdfValue(nativePDFObject.booleanValue());
            case DOUBLE:
                return new PdfValue(nativePDFObject.doubleValue());
            case NAME:
            // NAME and STRING both become string values, so a PDF name comes back through
            // createString as a string, not a name.
            case STRING:
                String stringValue = nativePDFObject.stringValue();
                return stringValue == null ? new PdfValue() : new PdfValue(stringValue);
            case INTEGER:
                return new PdfValue(nativePDFObject.integerValue());
            case ARRAY:
                List<NativePDFObject> arrayValue = nativePDFObject.arrayValue();
                if (arrayValue == null) {
                    // An array or dictionary whose contents are missing returns null instead of an
                    // empty container; the same holds for the dictionary case below.
                    return null;
                }
                List<PdfValue> elements = new ArrayList<>();
                for (NativePDFObject element : arrayValue) {
                    elements.add(nativePdfObjectToPdfValue(element));
                }
                return new PdfValue(elements);
            case DICTIONARY:
                Map<String, NativePDFObject> dictionaryValue = nativePDFObject.dictionaryValue();
                if (dictionaryValue == null) {
                    return null;
                }
                Map<String, PdfValue> entries = new HashMap<>();
                for (Map.Entry<String, NativePDFObject> entry : dictionaryValue.entrySet()) {
                    entries.put(entry.getKey(), nativePdfObjectToPdfValue(entry.getValue()));
                }
                return new PdfValue(entries);
            default:
                return new PdfValue();
        }
    }

    public static NativePDFObject pdfValueToNativePdfObject(PdfValue pdfValue) {
        if (pdfValue == null) {
            return null;
        }
        // Reverse mapping: each PdfValue type picks the matching NativePDFObject factory, and a
        // type not handled here throws IllegalArgumentException.
        switch (pdfValue.getType()) {
            case ARRAY:
                List<PdfValue> array = pdfValue.getArray();
                ArrayList<NativePDFObject> elements = new ArrayList<>();
                // getArray is iterated without a null check, so an ARRAY value must carry a list;
                // nested NULLOBJ elements end up as null entries in the native list.
                for (PdfValue element : array) {
                    elements.add(pdfValueToNativePdfObject(element));
                }
                return NativePDFObject.createArray(elements);
            case BOOLEAN:
                return NativePDFObject.createBool(pdfValue.getBoolean());
            case DICTIONARY:
                Map<String, PdfValue> dictionary = pdfValue.getDictionary();
                HashMap<String, NativePDFObject> entries = new HashMap<>();
                for (Map.Entry<String, PdfValue> entry : dictionary.entrySet()) {
                    entries.put(entry.getKey(), pdfValueToNativePdfObject(entry.getValue()));
                }
                return NativePDFObject.createDictionary(entries);
            case DOUBLE:
                return NativePDFObject.createDouble(pdfValue.getDouble());
            case INTEGER:
                return NativePDFObject.createInteger(pdfValue.getLong());
            case NULLOBJ:
                // A PDF null has no native object counterpart.
                return null;
            case STRING:
                return NativePDFObject.createString(pdfValue.getString());
            default:
                throw new IllegalArgumentException("PdfValue type " + pdfValue.getType() + " cannot be serialized to native!");
        }
    }

    public static PdfValue nativeXmpObjectToPdfValue(NativeXMPMetadataRecord nativeXMPMetadataRecord) {
        if (nativeXMPMetadataRecord == null) {
            return null;
        }
        // A single value takes precedence: if present, the record becomes one PdfValue and any
        // multiple values are ignored.
        if (nativeXMPMetadataRecord.getSingleValue() != null) {
            return new PdfValue(nativeXMPMetadataRecord.getSingleValue());
        }
        if (nativeXMPMetadataRecord.getMultipleValues() != null) {
            // Each map in the list becomes a dictionary PdfValue whose entries are all string
            // values; for example, two records of {"name": "a"} give an array of two one-entry
            // dictionaries.
            ArrayList<HashMap<String, String>> multipleValues = nativeXMPMetadataRecord.getMultipleValues();
            List<PdfValue> elements = new ArrayList<>();
            Iterator<HashMap<String, String>> iterator = multipleValues.iterator();
            while (iterator.hasNext()) {
                HashMap<String, String> record = iterator.next();
                Map<String, PdfValue> entries = new HashMap<>();
                for (Map.Entry<String, String> entry : record.entrySet()) {
                    entries.put(entry.getKey(), new PdfValue(entry.getValue()));
                }
                elements.add(new PdfValue(entries));
            }
            return new PdfValue(elements);
        }
        // A record with neither a single value nor multiple values converts to null, the same as a
        // null record.
        return null;
    }
}
