package com.pspdfkit.internal.document.image

import androidx.fragment.app.FragmentManager
import com.pspdfkit.internal.document.image.IntentChooserImagePickerFragment.OnImagePickedListener
import com.pspdfkit.internal.utilities.FragmentUtils
import com.pspdfkit.internal.utilities.requireArgumentNotNull

/**
 * Helper wrapping [IntentChooserImagePickerFragment] that handles fragment instantiation and communication.
 */
internal class IntentChooserPickerHolder(private val fragmentManager: FragmentManager) {
    /**
     * A callback that is called when the image is chosen from the intent-chooser dialog.
     */
    private var onImagePickedListener: OnImagePickedListener? = null

    /**
     * The active fragment used to show the intent-chooser dialog.
     */
    private var activeImagePickerFragment: IntentChooserImagePickerFragment? = null

    /**
     * Sets a callback that will be called when the image is picked.
     *
     * @param onImagePickedListener A callback to notify about picked images.
     */
    fun setOnImagePickedListener(onImagePickedListener: OnImagePickedListener?) {
        this.onImagePickedListener = onImagePickedListener

        // Update the fragment if it's not null.
        activeImagePickerFragment?.let {
            // A fragment found by tag in init has no listener yet, so a listener set later is
            // passed straight to it.
            it.setOnImagePickedListener(onImagePickedListener)
        }
    }

    /**
     * Starts an intent chooser for picking an image.
     *
     * @param chooserTitle Optional title to be displayed for the intent chooser.
     * @return The result of showing the image picker.
     */
    fun startIntentChooser(chooserTitle: String? = null): Boolean {
        // The first call reuses a fragment found under the shared tag and creates one only if none
        // is found.
        if (activeImagePickerFragment == null) {
            // Reuse a picker fragment already in the fragment manager, if any.
            var photoPickFragment: IntentChooserImagePickerFragment? =
                fragmentManager.findFragmentByTag("com.pspdfkit.internal.document.image.IntentChooserImagePickerFragment.FRAGMENT_TAG") as IntentChooserImagePickerFragment?
            // Need to create one.
            if (photoPickFragment == null) {
                photoPickFragment = IntentChooserImagePickerFragment()
            }
            activeImagePickerFragment = photoPickFragment
        }

        activeImagePickerFragment!!.setIntentChooserTitle(chooserTitle)
        // Update callback if supplied before.
        onImagePickedListener?.let {
            // A null listener is not passed here, so a listener the fragment already has stays in
            // place.
            activeImagePickerFragment!!.setOnImagePickedListener(it)
        }

        if (FragmentUtils.addFragment(fragmentManager, activeImagePickerFragment!!, "com.pspdfkit.internal.document.image.IntentChooserImagePickerFragment.FRAGMENT_TAG", false)) {
            // Runs the add transaction now instead of later, so the fragment is attached before
            // showImagePicker is called below.
            fragmentManager.executePendingTransactions()
        }

        // Called after the pending transactions have run, so the fragment is attached when the
        // picker is shown.
        return activeImagePickerFragment!!.showImagePicker()
    }

    /**
     * Picks up a picker fragment the fragment manager still holds under the shared tag, so a
     * listener set later reaches it.
     */
    init {
        requireArgumentNotNull<FragmentManager>(fragmentManager, "fragmentManager")
        activeImagePickerFragment =
            fragmentManager.findFragmentByTag("com.pspdfkit.internal.document.image.IntentChooserImagePickerFragment.FRAGMENT_TAG") as IntentChooserImagePickerFragment?
    }
}
