package com.pspdfkit.internal.document.checkpoint;

/** Configures default behaviour of the {@link DocumentCheckpointer} */
public class CheckpointerConfiguration {

    /** The maximum life time of a checkpointed file. Defaults to 7 days. */
    public final long maxAllowedCheckpointAgeMs;

    /** The folder used to temporarily store checkpoint files. */
    public final String checkpointFolder;

    /**
     * Interval at which timed checkpoints are created.
     * Defaults to 30 seconds.
     */
    public final long timedCheckpointIntervalMs;

    /**
     * Values are stored as given, with no range or null checks, so a zero or negative age or
     * interval and a null folder pass through unchanged.
     */
    private CheckpointerConfiguration(
            long maxAllowedCheckpointAgeMs, String checkpointFolder, long timedCheckpointIntervalMs) {
        this.maxAllowedCheckpointAgeMs = maxAllowedCheckpointAgeMs;
        this.checkpointFolder = checkpointFolder;
        this.timedCheckpointIntervalMs = timedCheckpointIntervalMs;
    }

    /**
     * Each setter returns this so calls can be chained; build can be called repeatedly and each
     * call takes the builder's current values.
     */
    public static class Builder {

        /**
         * 604800000 ms is 7 days: 7 × 24 × 60 × 60 × 1000.
         */
        private long maxAllowedCheckpointAgeMs = 604800000L;

        private String checkpointFolder = "PSPDFDocumentCheckpoints";

        /**
         * 30000 ms is 30 seconds, matching the documented default interval.
         */
        private long timedCheckpointIntervalMs = 30000L;

        public Builder setMaxAllowedCheckpointAgeMs(long maxAllowedCheckpointAgeMs) {
            this.maxAllowedCheckpointAgeMs = maxAllowedCheckpointAgeMs;
            return this;
        }

        public Builder setCheckpointFolder(String checkpointFolder) {
            this.checkpointFolder = checkpointFolder;
            return this;
        }

        public Builder setTimedCheckpointIntervalMs(long timedCheckpointIntervalMs) {
            this.timedCheckpointIntervalMs = timedCheckpointIntervalMs;
            return this;
        }

        public CheckpointerConfiguration build() {
            return new CheckpointerConfiguration(
                    maxAllowedCheckpointAgeMs, checkpointFolder, timedCheckpointIntervalMs);
        }
    }
}
