package com.pspdfkit.internal.annotations.note.adapter.viewholder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.pspdfkit.R;
import com.pspdfkit.internal.annotations.note.adapter.item.NoteEditorStyleBoxCardItem;
import com.pspdfkit.internal.annotations.note.mvp.NoteEditorContract;
import com.pspdfkit.internal.annotations.note.mvp.item.NoteEditorContentCard;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

/**
 * Robolectric lets the layout be inflated and its resources resolved on the JVM.
 */
@RunWith(RobolectricTestRunner.class)
public class StyleBoxCardItemViewHolderTest {

    @Test
    public void showsTheStyleAndItsPickersWhileExpandedAndTellsOfHeaderTaps() {
        final Context context = RuntimeEnvironment.getApplication();
        final View view = LayoutInflater.from(context).inflate(R.layout.pspdf__note_editor_style_box_card_layout, null);
        final StyleBoxCardItemViewHolder holder = new StyleBoxCardItemViewHolder(view);
        final NoteEditorStyleBoxCardItem card = new NoteEditorStyleBoxCardItem();
        // Two icons and two colors, so each picker row must end up with exactly two children;
        // "Key" is second, so selection can be checked by position.
        card.setPickerIcons(Arrays.asList("Comment", "Key"));
        card.setPickerColors(Arrays.asList(Color.RED, Color.BLUE));
        card.setSelectedIcon("Key");
        card.setSelectedColor(Color.RED);
        card.setStyleText("Key");
        card.setExpanded(true);
        // A one-element array because the anonymous callbacks can only capture effectively final
        // locals, yet must count header taps.
        final int[] headerTaps = {0};
        // Only the expand/collapse callback is counted; every other callback is a no-op, as this
        // test clicks nothing else.
        final NoteEditorContract.AdapterCallbacks callbacks = new NoteEditorContract.AdapterCallbacks() {
            @Override public void onContentTextUpdated(NoteEditorContentCard contentCard, String text) { }
            @Override public boolean onAddNewReplyCardClicked() { return false; }
            @Override public void onSaveButtonClicked() { }
            @Override public void onCancelButtonClicked() { }
            @Override public void onContentCardItemStatusBarClicked(NoteEditorContentCard contentCard) { }
            @Override public void onContextualMenuItemClicked(NoteEditorContentCard contentCard, NoteEditorContract.AdapterView.ContextualMenuItem menuItem) { }
            @Override public void onStyleBoxExpandCollapseButtonClicked() { headerTaps[0]++; }
            @Override public void onStyleBoxIconClicked(String iconName) { }
            @Override public void onStyleBoxColorClicked(int color) { }
        };
        holder.bind(card, callbacks);
        // Bound twice, as a recycled holder is: the pickers are not doubled.
        holder.bind(card, callbacks);

        assertEquals("Key", ((TextView) view.findViewById(R.id.pspdf__note_item_style_box_current_style)).getText().toString());
        assertNotNull(((ImageView) view.findViewById(R.id.pspdf__note_item_style_box_preview_image)).getDrawable());
        assertEquals(View.VISIBLE, view.findViewById(R.id.pspdf__note_item_style_box_detail_view_root).getVisibility());
        final ViewGroup details = view.findViewById(R.id.pspdf__note_item_style_box_details);
        // The details hold two rows, icons at index 0 and colors at index 1; a third child would
        // mean a row was added again on rebind.
        assertEquals(2, details.getChildCount());
        final ViewGroup icons = (ViewGroup) details.getChildAt(0);
        assertEquals(2, icons.getChildCount());
        // Selection follows setSelectedIcon("Key"), the second icon, not the first.
        assertFalse(icons.getChildAt(0).isSelected());
        assertTrue(icons.getChildAt(1).isSelected());
        assertEquals(2, ((ViewGroup) details.getChildAt(1)).getChildCount());

        // The header tap only reports through the callback and does not collapse the view itself.
        view.findViewById(R.id.pspdf__note_item_style_box_header).performClick();
        assertEquals(1, headerTaps[0]);
        // Collapsing is driven by the card's state, so the test changes it and binds again, as the
        // presenter would.
        card.setExpanded(false);
        holder.bind(card, callbacks);
        assertEquals(View.GONE, view.findViewById(R.id.pspdf__note_item_style_box_detail_view_root).getVisibility());
    }
}
