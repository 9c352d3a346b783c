/*
 * Holds the one piece of note editor state that is kept across a Parcel: whether the style box is
 * expanded. The CREATOR rebuilds an instance through the protected Parcel constructor, so
 * writeToParcel and that constructor must read and write the same single byte.
 */
package com.pspdfkit.internal.annotations.note.adapter;

import android.os.Parcel;
import android.os.Parcelable;

import com.pspdfkit.internal.annotations.note.mvp.NoteEditorContract;

public class NoteEditorState implements NoteEditorContract.State, Parcelable {

    public static final Creator<NoteEditorState> CREATOR = new Creator<NoteEditorState>() {
        @Override
        public NoteEditorState createFromParcel(Parcel in) {
            return new NoteEditorState(in);
        }

        @Override
        public NoteEditorState[] newArray(int size) {
            return new NoteEditorState[size];
        }
    };

    private final boolean isStyleBoxExpanded;

    public NoteEditorState(boolean isStyleBoxExpanded) {
        this.isStyleBoxExpanded = isStyleBoxExpanded;
    }

    @Override
    public boolean isStyleBoxExpanded() {
        return isStyleBoxExpanded;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        // Stored as one byte, 1 for expanded and 0 for collapsed.
        parcel.writeByte(isStyleBoxExpanded ? (byte) 0x01 : 0x00);
    }

    protected NoteEditorState(Parcel in) {
        // Any nonzero byte counts as expanded, so the 1 written by writeToParcel reads back as
        // true.
        isStyleBoxExpanded = in.readByte() != 0x00;
    }
}
