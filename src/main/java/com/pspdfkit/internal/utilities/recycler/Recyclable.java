package com.pspdfkit.internal.utilities.recycler;

/** Something that can be cleared of what it shows and bound again to new content. */
public interface Recyclable {
    /**
     * Clears the current content; the object stays usable for new content.
     */
    void recycle();
}
