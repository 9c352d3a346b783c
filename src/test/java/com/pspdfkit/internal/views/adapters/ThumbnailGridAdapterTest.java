package com.pspdfkit.internal.views.adapters;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.pspdfkit.configuration.PdfConfiguration;
import com.pspdfkit.document.ListsPdf;
import com.pspdfkit.document.PdfDocumentLoader;
import com.pspdfkit.internal.model.InternalPdfDocument;
import com.pspdfkit.internal.views.document.editor.ThumbnailGridDragAndDropListener;
import com.pspdfkit.internal.views.document.editor.ThumbnailGridItemStyleConfiguration;
import com.pspdfkit.internal.views.document.editor.ThumbnailGridItemView;
import com.pspdfkit.internal.views.document.editor.ThumbnailGridPageSelectionManager;
import com.pspdfkit.internal.views.document.editor.ThumbnailGridTouchHelper;
import com.pspdfkit.internal.views.drawables.FadeInDrawable;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ThumbnailGridAdapterTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void showsRenderedPagesAndADragMovesAPageOverAnother() throws Exception {
        final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        final InternalPdfDocument document = (InternalPdfDocument)
                PdfDocumentLoader.openDocument(activity, Uri.fromFile(ListsPdf.write(folder.newFile("lists.pdf"))));
        final RecyclerView grid = new RecyclerView(activity);
        grid.setLayoutManager(new GridLayoutManager(activity, 2));
        activity.setContentView(grid);
        final List<Integer> tapped = new ArrayList<>();
        grid.setAdapter(new ThumbnailGridAdapter(activity, document,
                new ThumbnailGridItemStyleConfiguration(android.R.style.TextAppearance_Small, 0),
                tapped::add, new ThumbnailGridPageSelectionManager(), new PdfConfiguration(), 100, true, false));
        final List<String> drags = new ArrayList<>();
        final ThumbnailGridTouchHelper touchHelper = new ThumbnailGridTouchHelper(new ThumbnailGridDragAndDropListener() {
            @Override
            public void onPagePicked(RecyclerView.ViewHolder viewHolder) {
                // Positions are read at the time of the callback, so they already include earlier
                // notifyItemMoved calls.
                drags.add("picked " + viewHolder.getAdapterPosition());
            }

            @Override
            public void onPageMoved(RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
                drags.add("moved " + viewHolder.getAdapterPosition() + " to " + target.getAdapterPosition());
                // The listener has to move the item itself. That is why the drop reports position
                // 2, not 0.
                grid.getAdapter().notifyItemMoved(viewHolder.getAdapterPosition(), target.getAdapterPosition());
            }

            @Override
            public void onPageDropped(RecyclerView.ViewHolder viewHolder) {
                drags.add("dropped " + viewHolder.getAdapterPosition());
            }
        });
        new ItemTouchHelper(touchHelper).attachToRecyclerView(grid);

        // Pages render one after another once binding has settled.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        // The wait is for the fourth page's drawable, the last to render, and ends after at most
        // 500 rounds.
        for (int i = 0; i < 500 && !(item(grid, 3).getThumbnailView().getDrawable() instanceof FadeInDrawable); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(10);
        }
        for (int page = 0; page < 4; page++) {
            // Page labels are one-based: grid position 0 shows "1".
            assertEquals(String.valueOf(page + 1), ((TextView) item(grid, page).getChildAt(1)).getText().toString());
            assertTrue(item(grid, page).getThumbnailView().getDrawable() instanceof FadeInDrawable);
        }
        final Bitmap portrait = ((BitmapDrawable) item(grid, 0).getThumbnailView().getDrawable()).getBitmap();
        final Bitmap landscape = ((BitmapDrawable) item(grid, 3).getThumbnailView().getDrawable()).getBitmap();
        // Both bitmaps are 99 wide and take their height from the page's shape: 141 for the tall
        // page, 70 for the wide one.
        assertEquals(List.of(99, 141, 99, 70),
                List.of(portrait.getWidth(), portrait.getHeight(), landscape.getWidth(), landscape.getHeight()));
        // An empty page renders as white paper.
        assertEquals(Color.WHITE, portrait.getPixel(50, 70));

        // The tap reports the page index, which matches the grid position here.
        item(grid, 2).performClick();
        assertEquals(List.of(2), tapped);

        // A long press picks the first page up, the drag takes it over the third, and it is let go.
        final RecyclerView.ViewHolder first = grid.findViewHolderForLayoutPosition(0);
        assertTrue(touchHelper.isLongPressDragEnabled());
        // onSelectedChanged is called directly, as ItemTouchHelper does when a long press starts a
        // drag.
        touchHelper.onSelectedChanged(first, ItemTouchHelper.ACTION_STATE_DRAG);
        assertTrue(touchHelper.onMove(grid, first, grid.findViewHolderForLayoutPosition(2)));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // clearView ends the drag. By then the page sits at position 2, so the drop is reported
        // there.
        touchHelper.clearView(grid, first);
        assertEquals(List.of("picked 0", "moved 0 to 2", "dropped 2"), drags);
    }

    private static ThumbnailGridItemView item(RecyclerView grid, int position) {
        return (ThumbnailGridItemView) grid.findViewHolderForLayoutPosition(position).itemView;
    }
}
