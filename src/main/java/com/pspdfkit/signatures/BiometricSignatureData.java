package com.pspdfkit.signatures;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.List;

/**
 * What the hand left while drawing a signature: the pressure and time of each touch point, the
 * input method and the touch radius. Every part is optional.
 */
public final class BiometricSignatureData {

    /** What the signature was drawn with. */
    public enum InputMethod {
        FINGER,
        STYLUS,
        MOUSE
    }

    /**
     * The pressure and time lists are independent; nothing here requires them to be the same
     * length.
     */
    @Nullable private final List<Float> pressurePoints;
    @Nullable private final List<Long> timePoints;
    @Nullable private final InputMethod inputMethod;
    @Nullable private final Float touchRadius;

    /**
     * The builder's lists are held as given, not copied: changing them after build changes this
     * object too.
     */
    private BiometricSignatureData(@NonNull Builder builder) {
        pressurePoints = builder.pressurePoints;
        timePoints = builder.timePoints;
        inputMethod = builder.inputMethod;
        touchRadius = builder.touchRadius;
    }

    @Nullable
    public List<Float> getPressurePoints() {
        return pressurePoints;
    }

    @Nullable
    public List<Long> getTimePoints() {
        return timePoints;
    }

    @Nullable
    public InputMethod getInputMethod() {
        return inputMethod;
    }

    @Nullable
    public Float getTouchRadius() {
        return touchRadius;
    }

    /**
     * Every part defaults to null; each setter accepts null to clear it and returns the builder
     * for chaining.
     */
    public static final class Builder {
        @Nullable private List<Float> pressurePoints;
        @Nullable private List<Long> timePoints;
        @Nullable private InputMethod inputMethod;
        @Nullable private Float touchRadius;

        public Builder setPressurePoints(@Nullable List<Float> pressurePoints) {
            this.pressurePoints = pressurePoints;
            return this;
        }

        public Builder setTimePoints(@Nullable List<Long> timePoints) {
            this.timePoints = timePoints;
            return this;
        }

        public Builder setInputMethod(@Nullable InputMethod inputMethod) {
            this.inputMethod = inputMethod;
            return this;
        }

        public Builder setTouchRadius(@Nullable Float touchRadius) {
            this.touchRadius = touchRadius;
            return this;
        }

        /**
         * Can be called repeatedly; each object takes the builder's current values, sharing any
         * lists with earlier ones.
         */
        public BiometricSignatureData build() {
            return new BiometricSignatureData(this);
        }
    }
}
