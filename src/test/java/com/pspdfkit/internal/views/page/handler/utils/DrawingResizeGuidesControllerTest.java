package com.pspdfkit.internal.views.page.handler.utils;

import static org.junit.Assert.assertEquals;

import android.graphics.PointF;

import com.pspdfkit.configuration.PdfConfiguration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A shape dragged out near its diagonal snaps to it; the snap allowance shrinks as the page is zoomed in. */
@RunWith(RobolectricTestRunner.class)
public class DrawingResizeGuidesControllerTest {

    @Test
    public void dragNearTheDiagonalSnapsToIt() {
        final DrawingResizeGuidesController guides = new DrawingResizeGuidesController(new PdfConfiguration());

        // The drag (94, -100) from (10, -10) is 6 off the diagonal; at zoom 1 that is close
        // enough, so x snaps to 110.
        assertEquals(new PointF(110, -110), guides.snapToGuides(10, -10, new PointF(104, -110), 1f));
        // At zoom 4 those 6 are too far for a snap.
        assertEquals(new PointF(104, -110), guides.snapToGuides(10, -10, new PointF(104, -110), 4f));
        // (100, 60) from the start is nowhere near a diagonal.
        assertEquals(new PointF(110, 50), guides.snapToGuides(10, -10, new PointF(110, 50), 1f));
    }
}
