package com.pspdfkit.internal.ui.dialog.stamps;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;
import android.view.ContextThemeWrapper;

import com.pspdfkit.R;
import com.pspdfkit.annotations.stamps.PredefinedStampType;
import com.pspdfkit.annotations.stamps.StampPickerItem;
import com.pspdfkit.internal.utilities.LocalizationUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/** The custom stamp creator's date and time switches. */
@RunWith(RobolectricTestRunner.class)
public class CustomStampCreatorLayoutTest {

    @Test
    public void switchesChooseTheSubtitleOfTheCreatedStamp() {
        // The context is wrapped in the app theme so the layout's views inflate with the
        // attributes they need.
        final Context context = new ContextThemeWrapper(RuntimeEnvironment.getApplication(), com.sydevel.neevo.android.R.style.AppTheme);
        final List<StampPickerItem> created = new ArrayList<>();
        // Every stamp the floating button creates is collected in order.
        final CustomStampCreatorLayout layout = new CustomStampCreatorLayout(context, created::add);
        layout.setCustomStamp(StampPickerItem.fromPredefinedType(context, PredefinedStampType.CUSTOM).withTitle("Paid").build());
        // Both switches start on, so the subtitle holds date and time.
        assertEquals(LocalizationUtils.getLocalizedDateTime(context), layout.getCustomStamp().getSubtitle());

        layout.setTimeSwitchState(false);
        assertEquals(LocalizationUtils.getLocalizedDate(context), layout.getCustomStamp().getSubtitle());
        layout.setDateSwitchState(false);
        // With both switches off the subtitle is null, not an empty string.
        assertNull(layout.getCustomStamp().getSubtitle());
        // Time only: the created stamp should then carry just the time.
        layout.setTimeSwitchState(true);

        layout.findViewById(R.id.pspdf__custom_stamp_creator_dialog_floating_button).performClick();
        assertEquals("Paid", created.get(0).getTitle());
        assertEquals(LocalizationUtils.getLocalizedTime(context), created.get(0).getSubtitle());
    }
}
