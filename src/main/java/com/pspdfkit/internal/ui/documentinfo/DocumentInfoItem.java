/*
 * Holds one labelled entry of document information (a type, a title, an optional value and an
 * editable flag) and can be written to and rebuilt from a Parcel. Keyword values are normalized on
 * every set so their comma separators read as ", ", and an item whose value is null or empty
 * reports itself as hidden.
 */
package com.pspdfkit.internal.ui.documentinfo;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class DocumentInfoItem implements Parcelable {

    public static final Creator<DocumentInfoItem> CREATOR = new Creator<DocumentInfoItem>() {
        @Override
        public DocumentInfoItem createFromParcel(Parcel in) {
            return new DocumentInfoItem(in);
        }

        @Override
        public DocumentInfoItem[] newArray(int size) {
            return new DocumentInfoItem[size];
        }
    };

    public enum Type {TITLE, AUTHOR, SUBJECT, KEYWORDS, CREATOR, PRODUCER, CREATION_DATE, MODIFICATION_DATE, NUMBER_OF_PAGES, FILE_SIZE, FILE_PATH, SIGNING_STATUS, PASSWORD, PERMISSIONS, PAGE_BINDING, CUSTOM}

    private final Type type;
    private final String labelTitle;
    private String labelValue;
    private final boolean isEditable;

    public DocumentInfoItem(Type type, String labelTitle, String labelValue, boolean isEditable) {
        this.type = type;
        this.labelTitle = labelTitle;
        setLabelValue(labelValue);
        this.isEditable = isEditable;
    }

    @NonNull
    public Type getType() {
        return type;
    }

    @NonNull
    public String getLabelTitle() {
        return labelTitle;
    }

    @Nullable
    public String getLabelValue(@NonNull Context context) {
        return labelValue;
    }

    public void setLabelValue(@Nullable String labelValue) {
        // For KEYWORDS only, whitespace around each comma collapses to one comma and one space,
        // e.g. "a ,b,  c" becomes "a, b, c"; the constructor also goes through here, and null or
        // other types pass unchanged.
        this.labelValue = type == Type.KEYWORDS && labelValue != null ? labelValue.replaceAll("\\s*,\\s*", ", ") : labelValue;
    }

    public boolean isEditable() {
        return isEditable;
    }

    public boolean isHidden() {
        return TextUtils.isEmpty(labelValue);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Type is stored by ordinal, with -1 for null, and is mapped back through Type.values()
        // when read, so the reading constructor must consume fields in this exact order.
        dest.writeInt(this.type == null ? -1 : this.type.ordinal());
        dest.writeString(this.labelTitle);
        dest.writeString(this.labelValue);
        dest.writeByte(this.isEditable ? (byte) 1 : (byte) 0);
    }

    protected DocumentInfoItem(Parcel in) {
        int tmpType = in.readInt();
        this.type = tmpType == -1 ? null : Type.values()[tmpType];
        this.labelTitle = in.readString();
        // Restored straight into the field, skipping setLabelValue, because the written value
        // already went through it.
        this.labelValue = in.readString();
        this.isEditable = in.readByte() != 0;
    }
}
