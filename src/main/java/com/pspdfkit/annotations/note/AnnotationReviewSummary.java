package com.pspdfkit.annotations.note;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.List;
import java.util.Map;
import java.util.Objects;

/** The review states that authors gave an annotation: the authors' names by state, and the current user's state. */
public final class AnnotationReviewSummary {

    @NonNull
    private final Map<AuthorState, List<String>> reviewNames;
    @Nullable
    private final AuthorState currentUserState;

    /**
     * The map is kept as given, not copied, so later changes to it show through here and in
     * equals.
     */
    public AnnotationReviewSummary(@NonNull Map<AuthorState, List<String>> reviewNames, @Nullable AuthorState currentUserState) {
        this.reviewNames = reviewNames;
        this.currentUserState = currentUserState;
    }

    @NonNull
    public Map<AuthorState, List<String>> getReviewNames() {
        return reviewNames;
    }

    @Nullable
    public AuthorState getCurrentUserState() {
        return currentUserState;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof AnnotationReviewSummary)) {
            return false;
        }
        final AnnotationReviewSummary that = (AnnotationReviewSummary) o;
        // States compare by identity; a null current-user state equals only another null.
        return reviewNames.equals(that.reviewNames) && currentUserState == that.currentUserState;
    }

    @Override
    public int hashCode() {
        return Objects.hash(reviewNames, currentUserState);
    }
}
