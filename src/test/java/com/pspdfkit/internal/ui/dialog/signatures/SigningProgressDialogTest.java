package com.pspdfkit.internal.ui.dialog.signatures;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.EditText;

import androidx.appcompat.app.AppCompatActivity;

import com.pspdfkit.R;
import com.pspdfkit.internal.Modules;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SigningProgressDialogTest {

    @Test
    public void signsOnlyWithANonBlankPasswordAndHidesTheFormWhileSigning() {
        // Signing is licensed and the licence offers no signatures: this begins behind that check.
        assertFalse(Modules.getFeatures().isElectronicSignaturesAvailable());
        final AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        final SigningProgressDialog dialog = new SigningProgressDialog(activity);
        // A cancel is recorded as null, so it stays distinguishable from any entered password.
        final List<String> passwords = new ArrayList<>();
        dialog.setListener(new SigningProgressDialog.OnSignClickedListener() {
            @Override
            public void onPasswordCanceled() {
                passwords.add(null);
            }

            @Override
            public void onPasswordEntered(String password) {
                passwords.add(password);
            }
        });
        final EditText password = dialog.findViewById(R.id.pspdf__signature_password_edittext);
        final View sign = dialog.findViewById(R.id.pspdf__signature_sign_button);

        // A whitespace-only password counts as blank and keeps the sign button disabled.
        password.setText("   ");
        assertFalse(sign.isEnabled());
        password.setText(" secret ");
        assertTrue(sign.isEnabled());
        sign.performClick();
        // The password reaches the listener untrimmed; trimming is used only to decide whether the
        // button is enabled.
        assertEquals(" secret ", passwords.get(0));

        // The throbber replaces the form; INVISIBLE rather than GONE keeps the form's space in the
        // layout.
        dialog.showSignatureThrobber();
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.pspdf__signature_throbber).getVisibility());
        assertEquals(View.INVISIBLE, dialog.findViewById(R.id.pspdf__signature_text_container).getVisibility());
    }
}
