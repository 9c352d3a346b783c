package com.pspdfkit.annotations.stamps;

import androidx.annotation.NonNull;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

/** The kind of a stamp, by the name it has in the PDF (/Name of a rubber stamp annotation). */
public final class StampType {

    /** The stamp names that the PDF specification defines. */
    private static final Set<String> STANDARD_NAMES = new HashSet<>(Arrays.asList(
            "Approved", "Experimental", "NotApproved", "AsIs", "Expired", "NotForPublicRelease", "Confidential",
            "Final", "Sold", "Departmental", "ForComment", "TopSecret", "Draft", "ForPublicRelease"));

    @NonNull private final String name;

    private StampType(@NonNull String name) {
        this.name = name;
    }

    @NonNull
    public static StampType fromName(@NonNull String name) {
        // Makes a new instance on every call; two types with the same name are equal but not
        // identical.
        return new StampType(name);
    }

    @NonNull
    public String getName() {
        return name;
    }

    /** Whether this is one of the stamps that the PDF specification defines. */
    public boolean isStandard() {
        // The match is exact and case-sensitive: "Approved" is standard, "approved" is not.
        return STANDARD_NAMES.contains(name);
    }

    @Override
    public boolean equals(Object other) {
        // Null and other classes are never equal, since instanceof is false for them.
        return other instanceof StampType && ((StampType) other).name.equals(name);
    }

    @Override
    public int hashCode() {
        return name.hashCode();
    }
}
