package com.pspdfkit.document.image;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import java.io.File;
import java.io.IOException;

/**
 * Lets the user pick an image from the gallery or take a photo with the camera. A headless
 * fragment under the given tag starts the picking and tells the listener the image's address; a
 * photo is written to a temporary file of the app, which {@link #deleteTemporaryFile} removes.
 */
public class ImagePicker {

    /** Told the outcome of a pick. */
    public interface OnImagePickedListener {
        void onImagePicked(@NonNull Uri imageUri);

        void onImagePickerCancelled();
    }

    @NonNull private final FragmentManager fragmentManager;
    @NonNull private final String fragmentTag;
    @Nullable private OnImagePickedListener onImagePickedListener;

    public ImagePicker(@NonNull FragmentManager fragmentManager, @NonNull String fragmentTag) {
        this.fragmentManager = fragmentManager;
        this.fragmentTag = fragmentTag;
        // A fragment still in the manager (after a configuration change) delivers its result here.
        final ImagePickerFragment fragment = findFragment();
        if (fragment != null) {
            fragment.imagePicker = this;
        }
    }

    public void setOnImagePickedListener(@Nullable OnImagePickedListener onImagePickedListener) {
        this.onImagePickedListener = onImagePickedListener;
    }

    /** Opens the gallery (any app that gives images); false if nothing can. */
    public boolean startImageGallery() {
        return getFragment().startImageGallery();
    }

    /** Opens the camera, which takes a photo into a temporary file; false if nothing can. */
    public boolean startImageCapture() {
        return getFragment().startImageCapture();
    }

    /** Removes a photo the camera took into a temporary file; other addresses are left alone. */
    public static void deleteTemporaryFile(@NonNull Context context, @Nullable Uri imageUri) {
        // Only addresses under this app's image authority are deleted, so a gallery image from
        // another app is never touched.
        if (imageUri != null && getAuthority(context).equals(imageUri.getAuthority())) {
            context.getContentResolver().delete(imageUri, null, null);
        }
    }

    @NonNull
    private static String getAuthority(@NonNull Context context) {
        // The same string is passed to FileProvider.getUriForFile, so a provider declared with
        // exactly this authority must exist.
        return context.getPackageName() + ".pspdfkit.images";
    }

    @Nullable
    private ImagePickerFragment findFragment() {
        return (ImagePickerFragment) fragmentManager.findFragmentByTag(fragmentTag);
    }

    @NonNull
    private ImagePickerFragment getFragment() {
        ImagePickerFragment fragment = findFragment();
        if (fragment == null) {
            fragment = new ImagePickerFragment();
            // commitNow rather than commit: the fragment must be attached before its launchers can
            // launch, and a launch follows right after this returns.
            fragmentManager.beginTransaction().add(fragment, fragmentTag).commitNow();
        }
        // Set even on a fragment that was found, so the result goes to the picker that started
        // this pick.
        fragment.imagePicker = this;
        return fragment;
    }

    private void onResult(@Nullable Uri imageUri) {
        // With no listener set, the result is dropped, and a photo's temporary file stays until
        // deleteTemporaryFile removes it.
        if (onImagePickedListener == null) {
            return;
        }
        // A null address means the user backed out or the camera took no photo.
        if (imageUri != null) {
            onImagePickedListener.onImagePicked(imageUri);
        } else {
            onImagePickedListener.onImagePickerCancelled();
        }
    }

    /** Headless fragment that starts the gallery or camera and receives their result. */
    public static class ImagePickerFragment extends Fragment {

        private static final String STATE_PHOTO_URI = "PSPDFKit.ImagePicker.photoUri";

        /**
         * Not kept in saved state. After recreation it stays null until a picker with the same tag
         * is made, and results that arrive before then are dropped.
         */
        @Nullable private ImagePicker imagePicker;
        /** Where the camera writes the photo being taken. */
        @Nullable private Uri photoUri;

        /**
         * Registered in field initializers, that is while the fragment is constructed, because
         * launchers have to be registered before the fragment is created.
         */
        private final ActivityResultLauncher<String> galleryLauncher =
                registerForActivityResult(new ActivityResultContracts.GetContent(), this::deliver);

        private final ActivityResultLauncher<Uri> cameraLauncher =
                registerForActivityResult(new ActivityResultContracts.TakePicture(), taken -> {
                    final Uri uri = photoUri;
                    // Cleared before delivering, so a later result can't reuse or delete the same
                    // file.
                    photoUri = null;
                    if (!taken) {
                        // createTempFile left an empty file; when no photo was taken, that file is
                        // removed before the cancel is reported.
                        deleteTemporaryFile(requireContext(), uri);
                    }
                    deliver(taken ? uri : null);
                });

        @Override
        public void onCreate(@Nullable Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            if (savedInstanceState != null) {
                // Restores the pending photo's address, so a camera result that arrives after
                // recreation still finds its file.
                photoUri = savedInstanceState.getParcelable(STATE_PHOTO_URI);
            }
        }

        @Override
        public void onSaveInstanceState(@NonNull Bundle outState) {
            super.onSaveInstanceState(outState);
            // A null address is stored as well and restores as null.
            outState.putParcelable(STATE_PHOTO_URI, photoUri);
        }

        boolean startImageGallery() {
            try {
                // This MIME filter lets any app that gives images of any kind answer.
                galleryLauncher.launch("image/*");
                return true;
            } catch (android.content.ActivityNotFoundException e) {
                return false;
            }
        }

        boolean startImageCapture() {
            try {
                final File directory = new File(requireContext().getCacheDir(), "images");
                // The folder is made only if missing. Failing to make it ends the capture before
                // any file is created or anything is launched.
                if (!directory.isDirectory() && !directory.mkdirs()) {
                    return false;
                }
                // createTempFile puts a random number between the prefix and suffix, so each
                // capture gets a fresh file.
                final File photo = File.createTempFile("photo", ".jpg", directory);
                photoUri = FileProvider.getUriForFile(requireContext(), getAuthority(requireContext()), photo);
                // Kept in photoUri before launching, because the result callback reads the address
                // from there; the contract doesn't return it.
                cameraLauncher.launch(photoUri);
                return true;
            } catch (IOException | android.content.ActivityNotFoundException e) {
                // Removes a file made before the failure. If creating the file itself failed,
                // photoUri is not this app's new address and nothing new is deleted.
                deleteTemporaryFile(requireContext(), photoUri);
                photoUri = null;
                return false;
            }
        }

        private void deliver(@Nullable Uri imageUri) {
            if (imagePicker != null) {
                imagePicker.onResult(imageUri);
            }
        }
    }
}
