package com.pspdfkit.annotations.stamps;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/** The stamps that the stamp picker offers, each with the stamp name it is saved under. */
public enum PredefinedStampType {
    APPROVED("Approved"),
    COMPLETED("Completed"),
    FINAL("Final"),
    VOID("Void"),
    NOT_APPROVED("NotApproved"),
    INITIAL_HERE("InitialHere"),
    SIGN_HERE("SignHere"),
    WITNESS("Witness"),
    ACCEPTED("Accepted"),
    REJECTED("Rejected"),
    CUSTOM("Custom");

    @NonNull private final StampType stampType;

    /**
     * Each constant builds its own StampType from the name, so compare stamp types with equals,
     * not ==.
     */
    PredefinedStampType(@NonNull String name) {
        stampType = StampType.fromName(name);
    }

    @NonNull
    public StampType getStampType() {
        return stampType;
    }

    /** The predefined type saved under the stamp type's name, or null for another (or no) stamp type. */
    @Nullable
    public static PredefinedStampType fromStampType(@Nullable StampType stampType) {
        // Scans all eleven constants; a null argument matches none, because StampType.equals
        // rejects null.
        for (PredefinedStampType type : values()) {
            if (type.stampType.equals(stampType)) {
                return type;
            }
        }
        return null;
    }
}
