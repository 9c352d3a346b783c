package com.pspdfkit.internal.views.adapters;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.pspdfkit.R;
import com.pspdfkit.annotations.actions.GoToAction;
import com.pspdfkit.document.ListsPdf;
import com.pspdfkit.document.OutlineElement;
import com.pspdfkit.document.PdfDocument;
import com.pspdfkit.document.PdfDocumentLoader;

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
public class OutlineAdapterTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void showsTheDocumentsOutlineGoesToATappedPageAndCollapsesAndExpandsGroups() throws Exception {
        final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        final PdfDocument document =
                PdfDocumentLoader.openDocument(activity, Uri.fromFile(ListsPdf.write(folder.newFile("lists.pdf"))));
        final RecyclerView list = new RecyclerView(activity);
        list.setLayoutManager(new LinearLayoutManager(activity));
        activity.setContentView(list);
        // Rows are rebound in place, so an indicator keeps its view through a toggle.
        list.setItemAnimator(null);
        final List<OutlineElement> tapped = new ArrayList<>();
        final boolean[] loaded = {false};
        final OutlineAdapter adapter = new OutlineAdapter(activity, document.getOutline(), list, tapped::add,
                empty -> { }, () -> loaded[0] = true, "");
        list.setAdapter(adapter);
        // The wait ends after at most 500 rounds, each a looper run plus a 10 ms real sleep, about
        // 5 s in all.
        for (int i = 0; i < 500 && !loaded[0]; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        settle();

        // Chapter 2 is closed in the document, so its section is hidden.
        assertEquals(List.of("Chapter 1 1", "Section 1.1 2", "Section 1.2 3", "Chapter 2 4"), rows(list));

        // Row 2 is Section 1.2, labelled page 3, so the tapped element goes to page index 2.
        row(list, 2).performClick();
        assertEquals(2, ((GoToAction) tapped.get(0).getAction()).getPageIndex());

        final View firstIndicator = row(list, 0).findViewById(R.id.pspdf__outline_expand_group);
        firstIndicator.performClick();
        settle();
        assertEquals(List.of("Chapter 1 1", "Chapter 2 4"), rows(list));
        // A collapsed group's indicator rests at 180° and an expanded one at 0°.
        assertEquals(180f, row(list, 0).findViewById(R.id.pspdf__outline_expand_group).getRotation(), 0f);

        // Row 1 is now Chapter 2, because Chapter 1's sections are hidden.
        row(list, 1).findViewById(R.id.pspdf__outline_expand_group).performClick();
        settle();
        assertEquals(List.of("Chapter 1 1", "Chapter 2 4", "Section 2.1 4"), rows(list));

        row(list, 0).findViewById(R.id.pspdf__outline_expand_group).performClick();
        settle();
        assertEquals(List.of("Chapter 1 1", "Section 1.1 2", "Section 1.2 3", "Chapter 2 4", "Section 2.1 4"), rows(list));
        assertEquals(0f, row(list, 0).findViewById(R.id.pspdf__outline_expand_group).getRotation(), 0f);
        // Section 1.1 has no children. Its indicator is INVISIBLE, not GONE, so it keeps its space
        // in the row.
        assertTrue(row(list, 1).findViewById(R.id.pspdf__outline_expand_group).getVisibility() == View.INVISIBLE);

        // The first group is expanded again while its indicator turns: when the turn ends, the
        // indicator shows the group's real state.
        row(list, 0).findViewById(R.id.pspdf__outline_expand_group).performClick();
        // Toggling again before settle() runs lands while the click's turn is still going.
        adapter.toggleGroup(0);
        settle();
        assertEquals(5, rows(list).size());
        // Five rows and 0° mean the group ended up expanded and the indicator agrees.
        assertEquals(0f, row(list, 0).findViewById(R.id.pspdf__outline_expand_group).getRotation(), 0f);
    }

    private static void settle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    private static View row(RecyclerView list, int position) {
        return list.findViewHolderForLayoutPosition(position).itemView;
    }

    /** Each shown row as its title and page label. */
    private static List<String> rows(RecyclerView list) {
        final List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            final View row = row(list, i);
            rows.add(((TextView) row.findViewById(R.id.pspdf__outline_text)).getText() + " "
                    + ((TextView) row.findViewById(R.id.pspdf__outline_page_number)).getText());
        }
        return rows;
    }
}
