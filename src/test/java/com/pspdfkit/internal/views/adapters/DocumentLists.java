package com.pspdfkit.internal.views.adapters;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.pspdfkit.R;
import com.pspdfkit.annotations.actions.GoToAction;
import com.pspdfkit.bookmarks.Bookmark;
import com.pspdfkit.configuration.PdfConfiguration;
import com.pspdfkit.document.ListsPdf;
import com.pspdfkit.document.PdfDocument;
import com.pspdfkit.internal.model.InternalPdfDocument;
import com.pspdfkit.internal.ui.documentinfo.DocumentInfoItem;
import com.pspdfkit.internal.views.document.editor.ThumbnailGridItemStyleConfiguration;
import com.pspdfkit.internal.views.document.editor.ThumbnailGridItemView;
import com.pspdfkit.internal.views.document.editor.ThumbnailGridPageSelectionManager;
import com.pspdfkit.internal.views.utils.bookmarks.BookmarksItemTouchHelper;
import com.pspdfkit.ui.PdfFragment;
import com.sydevel.neevo.android.MainApplication;

import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * For the launcher (README): shows the lists of the document that the running CustomPdfView's
 * fragment has open over MainActivity, as the SDK's outline, bookmark, thumbnail and document
 * info views would, and plays the user on them.
 */
public final class DocumentLists {

    /**
     * One list is shared by all calls. show() replaces it, and the later calls act on whichever
     * list was shown last.
     */
    private static RecyclerView list;

    /** Writes the lists' test document (ListsPdf) to the path; returns the path. */
    public static String write(String path) throws Exception {
        return ListsPdf.write(new File(path)).getPath();
    }

    /** Shows the outline; a tap on a row moves the fragment to the row's page. */
    public static String outline() throws Exception {
        final PdfFragment fragment = fragment();
        // A one-element array lets the lambda set the flag, since a lambda can capture only
        // effectively final locals.
        final boolean[] loaded = {false};
        show(new LinearLayoutManager(activity()));
        // Tapping an element whose action is not a GoToAction throws ClassCastException. The third
        // callback marks the outline as loaded.
        final OutlineAdapter adapter = new OutlineAdapter(activity(), fragment.getDocument().getOutline(), list,
                element -> fragment.setPageIndex(((GoToAction) element.getAction()).getPageIndex()),
                empty -> { }, () -> loaded[0] = true, "");
        adapter.setDefaultTextColor(Color.BLACK);
        list.setAdapter(adapter);
        // The wait ends after at most 100 idle() rounds, each over 700 ms of looper time. After
        // that the rows are read even if loading has not finished.
        for (int i = 0; i < 100 && !loaded[0]; i++) idle();
        return rows(R.id.pspdf__outline_text);
    }

    /** Taps the outline's row; returns the fragment's page after it. */
    public static String tapOutline(String title) throws Exception {
        // row() searches only the attached child views. A title scrolled off screen throws
        // IllegalArgumentException.
        row(R.id.pspdf__outline_text, title).performClick();
        idle();
        // The page index is zero-based, so it is one less than the page label shown in the list.
        return "page " + fragment().getPageIndex();
    }

    /** Taps the row's expand indicator; returns the rows shown after it. */
    public static String toggleOutline(String title) throws Exception {
        row(R.id.pspdf__outline_text, title).findViewById(R.id.pspdf__outline_expand_group).performClick();
        idle();
        return rows(R.id.pspdf__outline_text);
    }

    /** Shows the bookmarks. */
    public static String bookmarks() throws Exception {
        final PdfDocument document = fragment().getDocument();
        show(new LinearLayoutManager(activity()));
        final BookmarkListAdapter adapter = new BookmarkListAdapter(activity(), new BookmarkListAdapter.BookmarkListAdapterListener() {
            @Override
            public void onItemClicked(Bookmark bookmark, int index) {
                fragment().setPageIndex(bookmark.getPageIndex());
            }

            @Override
            public void onItemPositionSet(Bookmark bookmark, int index) {
                bookmark.setSortKey(index);
            }

            @Override
            public boolean onItemRemoved(Bookmark bookmark, int index) {
                return document.getBookmarkProvider().removeBookmark(bookmark);
            }
        });
        adapter.setItemColorsAndIcons(Color.BLACK, Color.BLUE, Color.WHITE, Color.GRAY, R.drawable.pspdf__arrow_right);
        adapter.setBookmarks(document.getBookmarkProvider().getBookmarks(), null);
        list.setAdapter(adapter);
        idle();
        return rows(R.id.pspdf__bookmark_list_item_title);
    }

    /** Drags the bookmark at one place of the list to another in edit mode, and saves the document. */
    public static String dragBookmark(int from, int to) throws Exception {
        final BookmarkListAdapter adapter = (BookmarkListAdapter) list.getAdapter();
        // A new helper is made on every call and never attached to the list. Only its onMove is
        // used.
        final BookmarksItemTouchHelper touchHelper = new BookmarksItemTouchHelper(adapter);
        touchHelper.setEditing(true);
        adapter.setEditing(true);
        idle();
        touchHelper.onMove(list, list.findViewHolderForLayoutPosition(from), list.findViewHolderForLayoutPosition(to));
        // Only the adapter leaves edit mode. The helper is dropped with the call.
        adapter.setEditing(false);
        // The save result is ignored. A move that changes nothing leaves nothing to write.
        fragment().getDocument().saveIfModified();
        idle();
        return rows(R.id.pspdf__bookmark_list_item_title);
    }

    /** Shows the thumbnail grid; returns each thumbnail's label and rendered size. */
    public static String thumbnails() throws Exception {
        show(new GridLayoutManager(activity(), 2));
        list.setBackgroundColor(Color.LTGRAY);
        list.setAdapter(new ThumbnailGridAdapter(activity(), (InternalPdfDocument) fragment().getDocument(),
                new ThumbnailGridItemStyleConfiguration(android.R.style.TextAppearance_Small, 0),
                pageIndex -> fragment().setPageIndex(pageIndex), new ThumbnailGridPageSelectionManager(),
                new PdfConfiguration(), 100, true, false));
        // There is no early exit here: all 100 rounds always run. The BitmapDrawable cast below
        // expects every thumbnail to be rendered by then.
        for (int i = 0; i < 100; i++) idle();
        final List<String> thumbnails = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            // The second child of a grid item is its page-number label.
            final ThumbnailGridItemView item = (ThumbnailGridItemView) list.findViewHolderForLayoutPosition(i).itemView;
            final BitmapDrawable thumbnail = (BitmapDrawable) item.getThumbnailView().getDrawable();
            thumbnails.add(((TextView) item.getChildAt(1)).getText() + " "
                    + thumbnail.getBitmap().getWidth() + "x" + thumbnail.getBitmap().getHeight());
        }
        return String.join(", ", thumbnails);
    }

    /** The document info items that the document's metadata fills, hidden ones left out. */
    public static String info() throws Exception {
        final PdfDocument document = fragment().getDocument();
        final List<String> items = new ArrayList<>();
        // Each pair is a DocumentInfoItem.Type constant name and the metadata key that fills it.
        final String[][] keys = {{"TITLE", "Title"}, {"AUTHOR", "Author"}, {"SUBJECT", "Subject"},
                {"KEYWORDS", "Keywords"}, {"CREATION_DATE", "CreationDate"}, {"MODIFICATION_DATE", "ModDate"}};
        for (String[] key : keys) {
            final DocumentInfoItem item = new DocumentInfoItem(DocumentInfoItem.Type.valueOf(key[0]), key[1],
                    document.getMetadata().containsKey(key[1]) ? document.getMetadata().get(key[1]).getString() : null, true);
            if (!item.isHidden()) items.add(item.getLabelTitle() + "=" + item.getLabelValue(activity()));
        }
        items.add("Pages=" + document.getPageCount());
        return String.join(", ", items);
    }

    private static void show(RecyclerView.LayoutManager layoutManager) {
        // The earlier list is taken off its parent, so only one list covers the activity at a
        // time.
        if (list != null) ((ViewGroup) list.getParent()).removeView(list);
        list = new RecyclerView(activity());
        list.setLayoutManager(layoutManager);
        list.setBackgroundColor(Color.WHITE);
        // addContentView adds the list on top of the existing content instead of replacing it, so
        // the fragment stays in place.
        activity().addContentView(list, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    private static View row(int textId, String text) {
        for (int i = 0; i < list.getChildCount(); i++) {
            if (((TextView) list.getChildAt(i).findViewById(textId)).getText().toString().equals(text)) return list.getChildAt(i);
        }
        throw new IllegalArgumentException("no row " + text);
    }

    private static String rows(int textId) {
        final List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            // findViewHolderForLayoutPosition returns null for a position that is not laid out. A
            // list longer than the screen would then throw NullPointerException here.
            rows.add(((TextView) list.findViewHolderForLayoutPosition(i).itemView.findViewById(textId)).getText().toString());
        }
        return String.join(", ", rows);
    }

    private static Activity activity() {
        // This works only while the app runs with a React context that has a current activity.
        // Otherwise a call in the chain returns null.
        return ((MainApplication) RuntimeEnvironment.getApplication())
                .getReactNativeHost().getReactInstanceManager().getCurrentReactContext().getCurrentActivity();
    }

    private static PdfFragment fragment() {
        // The fragment must be added under the tag "pdfView", or this returns null.
        return (PdfFragment) ((FragmentActivity) activity()).getSupportFragmentManager().findFragmentByTag("pdfView");
    }

    private static void idle() throws InterruptedException {
        // Real sleeps between looper runs give work on other threads time to post back. The final
        // 500 ms runs the delayed tasks.
        for (int i = 0; i < 20; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(500));
    }
}
