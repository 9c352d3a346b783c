package com.pspdfkit.signatures;

import android.graphics.Bitmap;
import android.graphics.PointF;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * An electronic signature as the user made it: either ink lines drawn in one colour, or an image.
 * Points are in the coordinates of the canvas it was made on.
 */
public final class Signature {

    @ColorInt private final int inkColor;
    @NonNull private final List<List<PointF>> lines;
    @Nullable private final Bitmap bitmap;
    @Nullable private final String signerIdentifier;
    @Nullable private final BiometricSignatureData biometricData;

    private Signature(@ColorInt int inkColor, @NonNull List<List<PointF>> lines, @Nullable Bitmap bitmap,
                      @Nullable String signerIdentifier, @Nullable BiometricSignatureData biometricData) {
        this.inkColor = inkColor;
        this.lines = lines;
        this.bitmap = bitmap;
        this.signerIdentifier = signerIdentifier;
        this.biometricData = biometricData;
    }

    /** A drawn signature: each line is the points of one stroke. */
    @NonNull
    public static Signature createInkSignature(@ColorInt int inkColor, @NonNull List<List<PointF>> lines,
                                               @Nullable String signerIdentifier, @Nullable BiometricSignatureData biometricData) {
        final List<List<PointF>> copy = new ArrayList<>(lines.size());
        for (List<PointF> line : lines) {
            copy.add(Collections.unmodifiableList(new ArrayList<>(line)));
        }
        return new Signature(inkColor, Collections.unmodifiableList(copy), null, signerIdentifier, biometricData);
    }

    /** A signature made from an image. */
    @NonNull
    public static Signature createStampSignature(@NonNull Bitmap bitmap, @Nullable String signerIdentifier) {
        return new Signature(0, Collections.emptyList(), bitmap, signerIdentifier, null);
    }

    @ColorInt
    public int getInkColor() {
        return inkColor;
    }

    @NonNull
    public List<List<PointF>> getLines() {
        return lines;
    }

    @Nullable
    public Bitmap getBitmap() {
        return bitmap;
    }

    @Nullable
    public String getSignerIdentifier() {
        return signerIdentifier;
    }

    @Nullable
    public BiometricSignatureData getBiometricData() {
        return biometricData;
    }
}
