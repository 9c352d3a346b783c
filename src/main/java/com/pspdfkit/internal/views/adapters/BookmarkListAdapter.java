/*
 * Shows bookmarks in a RecyclerView. Each row has a title, a page number or page label, the page
 * text and a thumbnail, and the text and thumbnail are loaded off the main thread from an optional
 * metadata resolver. Call setItemColorsAndIcons before the first bind, because every bind reads
 * the colors, the drag icon and the arrow drawable it sets. Drag-and-drop callbacks reorder the
 * shared list in place. The new positions reach the listener only when editing ends or an item is
 * deleted. Each view holder clears its own pending loads before a rebind starts new ones, so a
 * late result cannot land on a reused row.
 */
package com.pspdfkit.internal.views.adapters;

import android.animation.ArgbEvaluator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.ColorInt;
import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.pspdfkit.R;
import com.pspdfkit.bookmarks.Bookmark;
import com.pspdfkit.internal.utilities.ColorUtils;
import com.pspdfkit.internal.utilities.LocalizationUtils;
import com.pspdfkit.internal.utilities.ViewUtils;
import com.pspdfkit.internal.views.adapters.bookmarks.BookmarkMetadataResolver;
import com.pspdfkit.internal.views.utils.bookmarks.BookmarksItemTouchHelper;
import com.pspdfkit.utils.Size;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.disposables.CompositeDisposable;
import io.reactivex.rxjava3.schedulers.Schedulers;

import java.util.Collections;
import java.util.List;

public class BookmarkListAdapter extends RecyclerView.Adapter<BookmarkListAdapter.BookmarkViewHolder>
    implements BookmarksItemTouchHelper.DragDropListener {

  /**
   * Alpha out of 255 used to make the highlight a translucent version of the accent color.
   */
  private static final int HIGHLIGHT_ALPHA = 64;
  private static final int HIGHLIGHT_DURATION_MS = 1000;
  /**
   * Start delay of the highlight flash, which is 1000 * 3 / 4 = 750 ms.
   */
  private static final int HIGHLIGHT_DELAY_MS = HIGHLIGHT_DURATION_MS * 3 / 4;

  private final Context context;

  private List<Bookmark> bookmarks;

  private int currentPageIndex;
  private boolean currentlyEditing;

  private int defaultTextColor;
  private int defaultSubTextColor;
  private int accentColor;
  private int highlightColor;
  private int backgroundColor;
  private int dragHandleIconColor;

  private int dragHandleIcon;
  private Drawable arrowDrawable;
  /**
   * Set by any drag move and cleared when editing starts. While it is set, ending the edit or
   * deleting a row first reports every bookmark's index to the listener.
   */
  private boolean itemsWereMoved;
  private final @Nullable BookmarkListAdapterListener listener;
  /**
   * Adapter position to flash on its next bind. The value -1 means no row, and it is reset after
   * one use.
   */
  private int itemToHighlight;

  private @Nullable BookmarkMetadataResolver metadataResolver;
  private boolean showPageLabels;

  public BookmarkListAdapter(
      @NonNull Context context,
      @Nullable BookmarkListAdapterListener listener
  ) {
    this.context = context;

    this.currentPageIndex = 0;
    currentlyEditing = false;
    bookmarks = Collections.emptyList();
    itemsWereMoved = false;
    itemToHighlight = -1;
    showPageLabels = true;

    this.listener = listener;

    // Ids come from getItemId, which derives them from each bookmark's UUID, so a row keeps its id
    // when it moves.
    setHasStableIds(true);
  }

  @NonNull
  @Override
  public BookmarkViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
    final View itemView = LayoutInflater.from(parent.getContext())
        .inflate(R.layout.pspdf__outline_bookmarks_list_item, parent, false);

    return new BookmarkViewHolder(itemView);
  }

  @Override
  public void onBindViewHolder(@NonNull BookmarkViewHolder holder, int position) {
    final Bookmark bookmark = bookmarks.get(position);

    setColorsAndIcon(holder);
    displayBookmark(holder, bookmark);
  }

  private void displayBookmark(BookmarkViewHolder holder, Bookmark bookmark) {
    if (bookmark.getName() == null) {
      holder.text.setText(R.string.pspdf__bookmark);
    } else {
      holder.text.setText(sanitizeTitle(bookmark.getName()));
    }

    // Page numbers are shown 1-based, so page index 4 is shown as 5. A page label from the
    // resolver may replace this text further down.
    holder.pageNumber.setText(
        LocalizationUtils.getString(
            context,
            R.string.pspdf__annotation_list_page,
            holder.pageNumber,
            bookmark.getPageIndex() + 1
        )
    );

    // Rows are recycled, so both branches must set the arrow and the text color. setColorsAndIcon
    // has already reset the drag icon to its default tint for non-current rows.
    if (currentPageIndex == bookmark.getPageIndex()) {
      holder.pageNumber.setCompoundDrawablesRelativeWithIntrinsicBounds(arrowDrawable, null, null, null);
      holder.pageNumber.setTextColor(accentColor);
      holder.dragHandle.setImageDrawable(ViewUtils.getDrawable(context, dragHandleIcon, accentColor));
    } else {
      holder.pageNumber.setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, null, null);
      holder.pageNumber.setTextColor(defaultSubTextColor);
    }

    // Init with empty text, so we don't show something old for the previous item while loading new.
    holder.description.setText("");

    // The reset to -1 happens before the animation runs, so a later rebind of the same position
    // does not flash again.
    if (holder.getAdapterPosition() == itemToHighlight) {
      itemToHighlight = -1;

      // The color goes from the background to the highlight and back, and each interpolated ARGB
      // value is applied to the row background.
      ValueAnimator anim = ValueAnimator
          .ofObject(new ArgbEvaluator(), backgroundColor, highlightColor, backgroundColor);
      anim.setStartDelay(HIGHLIGHT_DELAY_MS);
      anim.setDuration(HIGHLIGHT_DURATION_MS);
      anim.addUpdateListener(animator -> holder.itemView
          .setBackgroundColor((int) animator.getAnimatedValue()));
      anim.start();
    }

    // Load data from metadata resolver (page label, page text, page thumbnail).
    if (metadataResolver != null) {
      // Clear already loading data from previous load, so we don't override current result with the
      // result from the previous call.
      holder.metadataDisposable.clear();

      // Load page label.
      @Nullable final String label =
          showPageLabels ? metadataResolver.getPageLabel(bookmark) : null;
      // The label replaces the numeric page text only when labels are enabled and the resolver
      // returns one.
      if (label != null) {
        holder.pageNumber.setText(label);
      }

      // Load page text.
      if (metadataResolver.getCachedPageText(bookmark) != null) {
        // A cached page text is applied at once. Otherwise the text is fetched on the io scheduler
        // and set on the main thread, and an error leaves it empty.
        holder.description.setText(metadataResolver.getCachedPageText(bookmark));
      } else {
        holder.metadataDisposable.add(
            metadataResolver.getPageText(bookmark) //
                .subscribeOn(Schedulers.io()) //
                .observeOn(AndroidSchedulers.mainThread()) //
                .subscribe(holder.description::setText, ex -> holder.description.setText(""))
        );
      }

      // If the page index or render configuration changed, or the page image is still hidden,
      // hide it and load a new thumbnail.
      if (holder.lastPageIndex != bookmark.getPageIndex() ||
          holder.lastRenderConfigurationId != metadataResolver.getRenderConfigurationId() ||
          holder.pageImageContainer.getAlpha() == 0.f) {
        // Remembering the page index and render configuration lets a rebind of the same page skip
        // reloading, as long as its image is already visible.
        holder.lastPageIndex = bookmark.getPageIndex();
        holder.lastRenderConfigurationId = metadataResolver.getRenderConfigurationId();

        // The image stays transparent until the thumbnail arrives and then fades in, so the old
        // bitmap of a recycled row is never shown.
        holder.pageImageContainer.setAlpha(0.f);
        holder.pageImage.setImageBitmap(null);
        holder.pageImage.setVisibility(View.VISIBLE);

        final int defaultImageWidth = context.getResources()
            .getDimensionPixelSize(R.dimen.pspdf__bookmark_page_image_width);
        final int defaultImageHeight = context.getResources()
            .getDimensionPixelSize(R.dimen.pspdf__bookmark_page_image_height);

        // The container is reset to the default dimensions, and the same size is passed to the
        // resolver as the thumbnail request size.
        holder.pageImageContainer.getLayoutParams().width = defaultImageWidth;
        holder.pageImageContainer.getLayoutParams().height = defaultImageHeight;

        holder.metadataDisposable.add(
            metadataResolver.getPageThumbnail(bookmark, new Size(defaultImageWidth, defaultImageHeight)) //
                .subscribeOn(Schedulers.io()) //
                .observeOn(AndroidSchedulers.mainThread()) //
                .subscribe(
                    pageImage -> {
                      // The container is resized to the real bitmap size, which may differ from
                      // the requested size.
                      holder.pageImageContainer.getLayoutParams().width = pageImage.getWidth();
                      holder.pageImageContainer.getLayoutParams().height = pageImage.getHeight();

                      holder.pageImage.setImageBitmap(pageImage);

                      holder.pageImageContainer.animate().alpha(1.f);
                    },
                    (ex) -> {
                      // hide it but leave space for it
                      holder.pageImageContainer.getLayoutParams().height = 1;
                      // The width stays at the default, so the text column stays aligned with rows
                      // that do have an image.
                      holder.pageImage.setVisibility(View.GONE);
                    }
                )
        );
      }
    }
  }

  private String sanitizeTitle(String title) {
    // Newlines become spaces, so "Intro\nPart" is shown as "Intro Part" on one line.
    return title.replace('\n', ' ');
  }

  private void setColorsAndIcon(@NonNull BookmarkViewHolder holder) {
    // Background colors.
    holder.itemView.setBackgroundColor(backgroundColor);

    // Font colors.
    holder.text.setTextColor(defaultTextColor);
    holder.pageNumber.setTextColor(defaultSubTextColor);
    holder.description.setTextColor(defaultSubTextColor);

    // Drag icon.
    Drawable dragDrawable = ViewUtils.getDrawable(context, dragHandleIcon, dragHandleIconColor);
    holder.dragHandle.setImageDrawable(dragDrawable);
    // The drag handle is visible only in editing mode. setEditing rebinds all rows to apply a
    // change.
    holder.dragHandle.setVisibility(currentlyEditing ? View.VISIBLE : View.GONE);
  }

  @Override
  public long getItemId(int position) {
    // The id is the hashCode of the bookmark's UUID, so it follows the bookmark rather than its
    // position.
    return bookmarks.get(position).getUuid().hashCode();
  }

  @Override
  public int getItemCount() {
    return bookmarks.size();
  }

  public void setBookmarks(List<Bookmark> bookmarks, @Nullable BookmarkMetadataResolver metadataResolver) {
    this.bookmarks = bookmarks;
    this.metadataResolver = metadataResolver;
    // The caller's list is sorted in place by Bookmark's natural order and then kept. It must be
    // mutable, because drag moves swap its entries and deletes remove from it.
    Collections.sort(bookmarks);
    notifyDataSetChanged();
  }

  public void setCurrentPageIndex(int currentPageIndex) {
    this.currentPageIndex = currentPageIndex;
    notifyDataSetChanged();
  }

  public void setItemColorsAndIcons(
      @ColorInt int textColor,
      @ColorInt int accentColor,
      @ColorInt int backgroundColor,
      @ColorInt int iconColor,
      @DrawableRes int dragHandleIcon
  ) {
    defaultTextColor = textColor;
    // Secondary text (page number and description) uses a brightened variant of the main text
    // color.
    defaultSubTextColor = ColorUtils.brightenColor(defaultTextColor);
    this.accentColor = accentColor;
    // The highlight keeps the accent's RGB and uses alpha 64, about 25% opacity.
    highlightColor = Color.argb(HIGHLIGHT_ALPHA, Color.red(accentColor), Color.green(accentColor),
        Color.blue(accentColor));
    this.backgroundColor = backgroundColor;
    this.dragHandleIcon = dragHandleIcon;
    this.dragHandleIconColor = iconColor;
    arrowDrawable = ViewUtils.tintDrawable(
        ContextCompat.getDrawable(context, R.drawable.pspdf__arrow_right),
        accentColor);
  }

  @Override
  public void onItemMoved(int initialPosition, int targetPosition) {
    // Adjacent swaps shift one item along the list. Moving 1 to 3 swaps (1,2) and then (2,3), so
    // the item ends at 3 and the old items 2 and 3 move up by one.
    if (initialPosition < targetPosition) {
      for (int i = initialPosition; i < targetPosition; i++) {
        Collections.swap(bookmarks, i, i + 1);
      }
    } else {
      for (int i = initialPosition; i > targetPosition; i--) {
        Collections.swap(bookmarks, i, i - 1);
      }
    }
    // Only the adapter is notified here. The listener learns the new order later through
    // notifyPositionSetForAllBookmarks.
    notifyItemMoved(initialPosition, targetPosition);
    itemsWereMoved = true;
  }

  @Override
  public void onItemDeleted(int position) {
    // Pending moves are reported first, so the listener's indices match the list before this
    // position is removed.
    if (itemsWereMoved) {
      notifyPositionSetForAllBookmarks();
    }
    final Bookmark bookmark = bookmarks.get(position);
    // The row is removed only if a listener exists and returns true. Otherwise the list is
    // unchanged.
    final boolean itemRemoved = listener != null && listener.onItemRemoved(bookmark, position);
    if (itemRemoved) {
      bookmarks.remove(position);
      notifyItemRemoved(position);
    }
  }

  public void setEditing(boolean editing) {
    // Starting an edit clears the move flag. Ending an edit after any move reports all positions
    // once.
    if (editing != currentlyEditing) {
      currentlyEditing = editing;
      notifyDataSetChanged();
      if (editing) {
        itemsWereMoved = false;
      } else if (itemsWereMoved) {
        notifyPositionSetForAllBookmarks();
      }
    }
  }

  /**
   * Rebinds only the given row, and displayBookmark starts the flash when it sees this position.
   */
  public void highlightItem(int position) {
    itemToHighlight = position;
    notifyItemChanged(position);
  }

  private void notifyPositionSetForAllBookmarks() {
    if (listener != null) {
      for (int i = 0; i < bookmarks.size(); i++) {
        // Each bookmark is reported with its current index in the reordered list.
        listener.onItemPositionSet(bookmarks.get(i), i);
      }
    }
  }

  /**
   * No rebind is requested, so the setting takes effect on the next bind.
   */
  public void setShowPageLabels(boolean showPageLabels) {
    this.showPageLabels = showPageLabels;
  }

  public class BookmarkViewHolder extends RecyclerView.ViewHolder {

    public final View pageImageContainer;
    public final ImageView pageImage;
    public final TextView text;
    public final TextView pageNumber;
    public final TextView description;
    public final ImageView dragHandle;

    // Data loading for a certain config.
    public int lastPageIndex = -1;
    /**
     * Both last-loaded fields start at -1, so the first bind always loads a thumbnail.
     */
    public int lastRenderConfigurationId = -1;
    /**
     * Cleared at the start of each bind that has a resolver, which drops the text and thumbnail
     * loads of the row's previous bookmark.
     */
    public final CompositeDisposable metadataDisposable = new CompositeDisposable();

    BookmarkViewHolder(View itemView) {
      super(itemView);
      pageImageContainer = itemView.findViewById(R.id.pspdf__bookmark_list_page_image_container);
      pageImage = (ImageView) itemView.findViewById(R.id.pspdf__bookmark_list_page_image);
      text = (TextView) itemView.findViewById(R.id.pspdf__bookmark_list_item_title);
      pageNumber = (TextView) itemView.findViewById(R.id.pspdf__bookmark_list_item_page_number);
      description = (TextView) itemView.findViewById(R.id.pspdf__bookmark_list_item_description);
      dragHandle = (ImageView) itemView.findViewById(R.id.pspdf__bookmark_list_drag_handle);

      itemView.setOnClickListener(view -> {
        if (listener != null) {
          final int pos = getAdapterPosition();
          // The position is read at click time, so clicks after a drag map to the bookmark now in
          // that row.
          listener.onItemClicked(bookmarks.get(pos), pos);
        }
      });
    }
  }

  public interface BookmarkListAdapterListener {

    void onItemClicked(Bookmark bookmark, int index);

    /**
     * Called once per bookmark with its new index after the user reorders the list.
     */
    void onItemPositionSet(Bookmark bookmark, int index);

    /**
     * Returning true lets the adapter drop the bookmark from its list and animate the removal.
     */
    boolean onItemRemoved(Bookmark bookmark, int index);
  }
}
