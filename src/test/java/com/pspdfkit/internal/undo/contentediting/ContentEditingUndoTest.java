package com.pspdfkit.internal.undo.contentediting;

import static org.junit.Assert.assertEquals;

import android.graphics.PointF;
import android.graphics.RectF;

import com.pspdfkit.internal.contentediting.models.Alignment;
import com.pspdfkit.internal.contentediting.models.TextBlock;
import com.pspdfkit.internal.contentediting.models.TextBlockState;
import com.pspdfkit.internal.contentediting.models.UpdateInfo;
import com.pspdfkit.internal.contentediting.models.Vec2;
import com.pspdfkit.internal.specialMode.handler.ContentEditingSpecialModeHandler;
import com.pspdfkit.internal.views.page.handler.ContentEditingModeHandler;
import com.pspdfkit.utils.Size;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.UUID;

/** A text block's move and resize undone and redone, through the page handler and without one. */
@RunWith(RobolectricTestRunner.class)
public class ContentEditingUndoTest {

    private final ContentEditingSpecialModeHandler handler = new ContentEditingSpecialModeHandler();
    /**
     * The executor works through the same special mode handler the page handlers are built with.
     */
    private final ContentEditingTextBlockMoveAndResizeUndoExecutor executor =
            new ContentEditingTextBlockMoveAndResizeUndoExecutor(handler, null);
    /**
     * The block starts at anchor (10, 20) with width 100, text "Hello", and 12 as the third
     * UpdateInfo value.
     */
    private final TextBlock block = new TextBlock(UUID.randomUUID(),
            new TextBlockState(new Vec2(10, 20), Alignment.BEGIN), new UpdateInfo("Hello", 100, 12));

    /** Moves the block as the user does on page 0 of a 600 x 800 page and returns the edit. */
    private ContentEditingTextBlockMoveAndResizeEdit userMovesBlock(ContentEditingModeHandler page) {
        // The page rect must be computed from the page size first; page y is flipped against the
        // 800 height.
        block.calculatePageRectFromInstantJsonCoordinates(new Size(600, 800));
        page.moveAndResizeTextBlock(block, new PointF(50, 60), 200f);
        // The edit records page 0, then the old and new anchor and the old and new width.
        return new ContentEditingTextBlockMoveAndResizeEdit(0, block.getId(),
                new Vec2(10, 20), new Vec2(50, 60), 100f, 200f);
    }

    @Test
    public void undoAndRedoThroughThePageHandlerSelectTheBlock() {
        ContentEditingModeHandler page = new ContentEditingModeHandler(handler, RuntimeEnvironment.getApplication(), 0);
        ContentEditingTextBlockMoveAndResizeEdit edit = userMovesBlock(page);
        // Anchor (50, 60) with width 200: left 50, top 800 - 60 = 740, right 50 + 200 = 250,
        // bottom 740 - 12 = 728.
        assertEquals(new RectF(50, 740, 250, 728), block.getPageRect().getPageRect());

        executor.undo(edit);
        // Back to anchor (10, 20) with width 100: 10, 800 - 20 = 780, 110, 780 - 12 = 768.
        assertEquals(new RectF(10, 780, 110, 768), block.getPageRect().getPageRect());
        assertEquals(block.getId(), page.getSelectedTextBlockId());

        executor.redo(edit);
        assertEquals(new Vec2(50, 60), block.getState().getAnchor());
        assertEquals(200f, block.getUpdateInfo().getWidth(), 0f);
    }

    @Test
    public void undoWithoutPageHandlerUpdatesTheModel() {
        ContentEditingModeHandler page = new ContentEditingModeHandler(handler, RuntimeEnvironment.getApplication(), 0);
        ContentEditingTextBlockMoveAndResizeEdit edit = userMovesBlock(page);
        // After exit the page handler no longer serves the block, so undo has to update the model
        // directly.
        page.onExitMode();

        executor.undo(edit);
        assertEquals(new RectF(10, 780, 110, 768), block.getPageRect().getPageRect());
        assertEquals("Hello", block.getText());

        // A block the handler doesn't know is skipped.
        executor.undo(new ContentEditingTextBlockMoveAndResizeEdit(0, UUID.randomUUID(), new Vec2(0, 0), null, null, null));
        // The anchor from the earlier undo is unchanged.
        assertEquals(new Vec2(10, 20), block.getState().getAnchor());
    }
}
