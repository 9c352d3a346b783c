/*
 * A view that asks for a signing password and then shows a progress indicator while signing runs.
 * The sign and cancel buttons pass their clicks to one OnSignClickedListener, and clicks are
 * dropped while no listener is set. Callers switch between the password state and the progress
 * state with showPasswordDialog and showSignatureThrobber, and report failures through the
 * password field's error.
 */
package com.pspdfkit.internal.ui.dialog.signatures;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.AttrRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.material.textfield.TextInputEditText;
import com.pspdfkit.R;
import com.pspdfkit.internal.utilities.listeners.SimpleTextWatcher;

public class SigningProgressDialog extends FrameLayout {

    // Default style definition to use.
    public static final int DEF_STYLE_RES = R.style.PSPDFKit_SharingDialog;
    @AttrRes
    public static final int DEF_STYLE_ATTR = R.attr.pspdf__sharingDialogStyle;

    /**
     * Callbacks for the cancel button and the sign button; the second one receives the field's
     * text.
     */
    public interface OnSignClickedListener {
        void onPasswordCanceled();

        void onPasswordEntered(@NonNull final String password);
    }

    private TextInputEditText passwordEditText;
    private View textContainer;
    private View signingThrobber;
    private TextView signButton;

    /**
     * Can be null; both click handlers check it before calling it.
     */
    private OnSignClickedListener listener;

    public SigningProgressDialog(@NonNull final Context context) {
        super(context);
        init(context);
    }

    public SigningProgressDialog(@NonNull final Context context, @Nullable final AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public SigningProgressDialog(@NonNull final Context context, @Nullable final AttributeSet attrs, final int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(@NonNull final Context context) {
        final View contentView = LayoutInflater.from(context).inflate(R.layout.pspdf__signature_list_dialog, this, true);
        textContainer = contentView.findViewById(R.id.pspdf__signature_text_container);
        passwordEditText = contentView.findViewById(R.id.pspdf__signature_password_edittext);
        // The watcher reads signButton, which is assigned a few lines later in init, so it only
        // works for edits made after init returns.
        passwordEditText.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void onTextChanged(CharSequence input, int start, int before, int count) {
                // Trimming before measuring means that whitespace-only input such as "   " counts
                // as empty and disables the sign button.
                final boolean isEmpty = input.toString().trim().length() == 0;
                signButton.setEnabled(!isEmpty);
            }
        });

        signingThrobber = contentView.findViewById(R.id.pspdf__signature_throbber);
        signButton = contentView.findViewById(R.id.pspdf__signature_sign_button);
        signButton.setOnClickListener(v -> {
            if (listener != null) {
                // The text is passed untrimmed, so spaces around the password reach the listener.
                listener.onPasswordEntered(passwordEditText.getText().toString());
            }
        });
        contentView.findViewById(R.id.pspdf__signature_sign_cancel).setOnClickListener(v -> {
            if (listener != null) {
                listener.onPasswordCanceled();
            }
        });
    }

    public void setListener(final OnSignClickedListener listener) {
        this.listener = listener;
    }

    /**
     * Returns to the entry state and clears any error left over from an earlier attempt.
     */
    public void showPasswordDialog() {
        textContainer.setVisibility(VISIBLE);
        signingThrobber.setVisibility(GONE);
        passwordEditText.setError(null);
    }

    public void showPasswordError() {
        // Replaces any error already on the field with this fixed message.
        passwordEditText.setError("Invalid password.");
    }

    public void showError(@NonNull final String error) {
        passwordEditText.setError(error);
    }

    public void showSignatureThrobber() {
        signingThrobber.setVisibility(VISIBLE);
        // INVISIBLE rather than GONE keeps the text container's space in the layout while the
        // throbber shows.
        textContainer.setVisibility(INVISIBLE);
    }
}
