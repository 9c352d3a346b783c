package com.pspdfkit.internal.views.adapters;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.widget.TextView;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.pspdfkit.R;
import com.pspdfkit.bookmarks.Bookmark;
import com.pspdfkit.document.ListsPdf;
import com.pspdfkit.document.PdfDocument;
import com.pspdfkit.document.PdfDocumentLoader;
import com.pspdfkit.internal.views.utils.bookmarks.BookmarksItemTouchHelper;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class BookmarkListAdapterTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void showsTheDocumentsBookmarksAndADragReordersAndSavesThem() throws Exception {
        final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The fixture goes into a temporary file because the test reopens that same file later to
        // check what was saved.
        final File file = ListsPdf.write(folder.newFile("lists.pdf"));
        final PdfDocument document = PdfDocumentLoader.openDocument(activity, Uri.fromFile(file));
        final RecyclerView list = new RecyclerView(activity);
        list.setLayoutManager(new LinearLayoutManager(activity));
        activity.setContentView(list);
        final BookmarkListAdapter adapter = new BookmarkListAdapter(activity, new BookmarkListAdapter.BookmarkListAdapterListener() {
            @Override
            public void onItemClicked(Bookmark bookmark, int index) {
            }

            @Override
            public void onItemPositionSet(Bookmark bookmark, int index) {
                // The sort key stores the index the adapter reports for a moved bookmark. The
                // reopened document has the new order only because of it.
                bookmark.setSortKey(index);
            }

            @Override
            public boolean onItemRemoved(Bookmark bookmark, int index) {
                // Removing the bookmark through the provider is what drops the document's count to
                // 1 at the end.
                return document.getBookmarkProvider().removeBookmark(bookmark);
            }
        });
        adapter.setItemColorsAndIcons(Color.BLACK, Color.BLUE, Color.WHITE, Color.GRAY, R.drawable.pspdf__arrow_right);
        adapter.setBookmarks(document.getBookmarkProvider().getBookmarks(), null);
        list.setAdapter(adapter);
        final BookmarksItemTouchHelper touchHelper = new BookmarksItemTouchHelper(adapter);
        new ItemTouchHelper(touchHelper).attachToRecyclerView(list);
        // Rows are bound only once the main looper runs. Before that,
        // findViewHolderForLayoutPosition returns null.
        settle();
        // The rows keep the provider's order, not page order: "Results" on page 3 comes before
        // "Start" on page 1.
        assertEquals(List.of("Results Page 3", "Start Page 1"), rows(list));

        // In edit mode a row can be dragged; the drag drops "Start" on the first row.
        touchHelper.setEditing(true);
        // The helper and the adapter each keep their own editing flag, and both are switched: the
        // helper decides the drag flags, the adapter the rows.
        adapter.setEditing(true);
        settle();
        // Non-zero flags mean the helper allows the row to be dragged or swiped while editing.
        assertNotEquals(0, touchHelper.getMovementFlags(list, list.findViewHolderForLayoutPosition(1)));
        // onMove is called directly, with no touch events, to move row 1 onto row 0.
        touchHelper.onMove(list, list.findViewHolderForLayoutPosition(1), list.findViewHolderForLayoutPosition(0));
        settle();
        assertEquals(List.of("Start Page 1", "Results Page 3"), rows(list));
        touchHelper.setEditing(false);
        adapter.setEditing(false);

        // saveIfModified returns true only if something changed. Here the reorder must have marked
        // the document modified.
        assertEquals(true, document.saveIfModified());
        // A second document opened from the file reads what was written, not the provider held in
        // memory.
        final List<Bookmark> saved = PdfDocumentLoader.openDocument(activity, Uri.fromFile(file)).getBookmarkProvider().getBookmarks();
        assertEquals(List.of("Start", "Results"), List.of(saved.get(0).getName(), saved.get(1).getName()));

        // A swipe deletes the row and the document's bookmark.
        touchHelper.setEditing(true);
        adapter.setEditing(true);
        settle();
        touchHelper.onSwiped(list.findViewHolderForLayoutPosition(0), ItemTouchHelper.LEFT);
        settle();
        assertEquals(List.of("Results Page 3"), rows(list));
        assertEquals(1, document.getBookmarkProvider().getBookmarks().size());
    }

    private static void settle() {
        // idleFor moves the paused main looper's clock on by one second, running posted and
        // delayed tasks on the way.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    /** Each shown row as its title and page. */
    private static List<String> rows(RecyclerView list) {
        final List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            final BookmarkListAdapter.BookmarkViewHolder holder =
                    (BookmarkListAdapter.BookmarkViewHolder) list.findViewHolderForLayoutPosition(i);
            rows.add(holder.text.getText() + " " + ((TextView) holder.pageNumber).getText());
        }
        return rows;
    }
}
