package com.pspdfkit.internal.document.image;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

/** Headless fragment that lets the user pick an image through an intent chooser and hands on its address. */
public class IntentChooserImagePickerFragment extends Fragment {

    /** Told the outcome of a pick. */
    public interface OnImagePickedListener {
        void onImagePicked(@NonNull Uri uri);

        void onImagePickerCancelled();
    }

    @Nullable private String chooserTitle;
    @Nullable private OnImagePickedListener onImagePickedListener;

    /**
     * Registered as a field, at construction, since result launchers must be registered before the
     * fragment is created.
     */
    private final ActivityResultLauncher<Intent> launcher = registerForActivityResult(
            new ActivityResultContracts.StartActivityForResult(), result -> {
                // A result that arrives with no listener set, as after the fragment is recreated,
                // is dropped.
                if (onImagePickedListener == null) {
                    return;
                }
                final Uri uri = result.getData() != null ? result.getData().getData() : null;
                // A pick counts only with RESULT_OK and an address; anything else tells the
                // listener of a cancel.
                if (result.getResultCode() == Activity.RESULT_OK && uri != null) {
                    onImagePickedListener.onImagePicked(uri);
                } else {
                    onImagePickedListener.onImagePickerCancelled();
                }
            });

    public void setIntentChooserTitle(@Nullable String chooserTitle) {
        this.chooserTitle = chooserTitle;
    }

    public void setOnImagePickedListener(@Nullable OnImagePickedListener onImagePickedListener) {
        this.onImagePickedListener = onImagePickedListener;
    }

    /** Shows the chooser; false if the fragment is not attached or nothing can pick an image. */
    public boolean showImagePicker() {
        // Launching needs the fragment attached to a host.
        if (!isAdded()) {
            return false;
        }
        // CATEGORY_OPENABLE limits the offer to images that can be opened as a stream.
        final Intent pick = new Intent(Intent.ACTION_GET_CONTENT).setType("image/*").addCategory(Intent.CATEGORY_OPENABLE);
        try {
            launcher.launch(Intent.createChooser(pick, chooserTitle));
            return true;
        } catch (ActivityNotFoundException e) {
            return false;
        }
    }
}
