package com.pspdfkit.internal.ui.inspector;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.LinearLayout;

import com.pspdfkit.ui.inspector.PropertyInspector;
import com.pspdfkit.ui.inspector.views.InkAnnotationPreviewInspectorView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AnnotationCreationInspectorDividerDecorationTest {

    @Test
    public void keepsRoomForTheThemesDividerBelowThePreviewOnly() {
        final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        final PropertyInspector inspector = new PropertyInspector(activity);
        final InkAnnotationPreviewInspectorView preview = new InkAnnotationPreviewInspectorView(activity);
        final View thickness = new View(activity);
        inspector.addInspectorView(preview);
        inspector.addInspectorView(() -> thickness);
        inspector.addItemDecoration(new AnnotationCreationInspectorDividerDecoration(activity, null));

        // The expected margin is read from the theme's listDivider, the same drawable the
        // decoration should reserve room for.
        final int dividerHeight = activity.obtainStyledAttributes(new int[] {android.R.attr.listDivider})
                .getDrawable(0).getIntrinsicHeight();
        // Without this, a theme with a zero-height divider would let both margin checks pass
        // trivially.
        assertTrue(dividerHeight > 0);
        assertEquals(dividerHeight, ((LinearLayout.LayoutParams) preview.getLayoutParams()).bottomMargin);
        // Views after the preview get no extra margin.
        assertEquals(0, ((LinearLayout.LayoutParams) thickness.getLayoutParams()).bottomMargin);
    }
}
