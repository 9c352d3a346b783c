/*
 * Feeds a RecyclerView with a document outline shown as an indented, expandable tree, which can be
 * filtered by a case-insensitive title search. On a background scheduler, the constructor wraps
 * each OutlineElement in an OutlineView tree and records every node, in pre-order, in shallowList.
 * It also folds the groups whose element is not expanded, then passes the result to the base
 * adapter on the main thread. filter builds a flat list of matches plus their ancestors from
 * shallowList, and exitFilterMode restores the full list and the given group states. Row clicks
 * either toggle a group or report the tapped element, and group toggles are ignored while
 * filtering.
 */
package com.pspdfkit.internal.views.adapters;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.ColorInt;
import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.util.Pair;
import androidx.core.view.ViewCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.pspdfkit.R;
import com.pspdfkit.annotations.actions.Action;
import com.pspdfkit.annotations.actions.ActionType;
import com.pspdfkit.annotations.actions.GoToAction;
import com.pspdfkit.document.OutlineElement;
import com.pspdfkit.internal.Modules;
import com.pspdfkit.internal.utilities.RxJavaUtils;
import com.pspdfkit.internal.utilities.ViewUtils;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Single;
import io.reactivex.rxjava3.disposables.Disposable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Adapter for outline rows; the flat visible list and group folding live in the base adapter, and
 * this class supplies the OutlineView items and binds them to rows.
 */
public class OutlineAdapter extends MultilevelExpandableIndentableListAdapter {
    /**
     * Left padding added per nesting level, converted once to pixels in insetPx.
     */
    private static final int HIERARCHY_INSET_DP = 16;
    /**
     * Rows with children, or rows that are currently folded, use the group type, which shows a
     * rotating expand indicator.
     */
    private static final int VIEW_TYPE_GROUP = 0;
    private static final int VIEW_TYPE_ITEM = 1;
    private static final long GROUP_INDICATOR_ANIMATION_MS = 150L;
    private final LayoutInflater inflater;
    private final int insetPx;
    private final RecyclerView recyclerView;
    private final OnMultilevelItemClickListener onMultilevelItemClickListener;
    /**
     * Guards the indicator animation so that a second tap cannot toggle another group until the
     * running animation's end action clears it.
     */
    private final AtomicBoolean isAnimationInProgress;
    private final OnNoMatchesFoundListener onNoMatchesFoundListener;
    private final OnLoadingOutlineListCompleted onLoadingOutlineListCompleted;
    /**
     * Every node of the outline in pre-order (parent before its children), filled by buildGroup;
     * filtering and exitFilterMode read from it, so it must be complete before either runs.
     */
    private final ArrayList<OutlineView> shallowList;

    /**
     * Fallback text color for elements whose own color is black; it is only applied on the next
     * bind.
     */
    private int defaultTextColor;
    private boolean showPageLabels;
    /**
     * Transparent means "leave the indicator drawable untinted"; it is read only when view holders
     * are created, so it must be set before rows are inflated.
     */
    private int groupIndicatorIconColor = Color.TRANSPARENT;

    /**
     * Pending search work, disposed before a new search starts or filter mode ends, so that stale
     * results cannot replace newer ones.
     */
    private @Nullable Disposable filterSubscription;
    /**
     * While true, the group indicators are not clickable and their taps are ignored, because the
     * filtered list has no stable group structure to fold.
     */
    private boolean filterMode = false;

    public OutlineAdapter(
            @NonNull Context context,
            @NonNull List<OutlineElement> outlineElements,
            @NonNull RecyclerView recyclerView,
            @NonNull OnMultilevelItemClickListener onMultilevelItemClickListener,
            @NonNull OnNoMatchesFoundListener onNoMatchesFoundListener,
            @NonNull OnLoadingOutlineListCompleted onLoadingOutlineListCompleted,
            @NonNull String query) {
        this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.insetPx = ViewUtils.dpToPx(context, HIERARCHY_INSET_DP);
        this.recyclerView = recyclerView;
        this.onMultilevelItemClickListener = onMultilevelItemClickListener;
        this.onNoMatchesFoundListener = onNoMatchesFoundListener;
        this.onLoadingOutlineListCompleted = onLoadingOutlineListCompleted;
        this.isAnimationInProgress = new AtomicBoolean(false);
        this.shallowList = new ArrayList<>();
        // Loading is asynchronous, so the adapter holds no items until the completion listener
        // fires.
        buildExpandableList(outlineElements, query);
    }

    /**
     * Checks each start index from the end of str back to zero, and runs the full case-insensitive
     * regionMatches only where the first character matches in either case. Example: "Chapter One"
     * with "one" starts at i = 8, where 'O' equals the uppercase first char, so the region matches
     * and the result is true. A null str gives false, and an empty needle gives true.
     */
    private static boolean containsIgnoreCase(final String str, final String needle) {
        if (str == null) {
            return false;
        }

        int len = needle.length();
        if (len == 0) {
            return true;
        }

        char firstLo = Character.toLowerCase(needle.charAt(0));
        char firstUp = Character.toUpperCase(needle.charAt(0));

        for (int i = str.length() - len; i >= 0; --i) {
            char ch = str.charAt(i);
            if (ch == firstLo || ch == firstUp) {
                if (str.regionMatches(true, i, needle, 0, len)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * In the callable, the first loop flattens all trees in pre-order. The second loop folds
     * non-expanded elements from the last to the first, so deeper groups are folded before their
     * ancestors. An already folded child then keeps its hidden descendants in its own map entry,
     * and the ancestor stores only what is still visible.
     */
    private void buildExpandableList(@NonNull final List<OutlineElement> outlineElements, @NonNull final String query) {
        Single.fromCallable(() -> {
                    final var outlineList = new ArrayList<OutlineView>();
                    final var collapsedMap = new HashMap<ExpandableItem, List<? extends ExpandableItem>>();

                    for (int i = 0; i < outlineElements.size(); i++) {
                        final var outlineView = new OutlineView(outlineElements.get(i), 0, null);
                        buildGroup(outlineView, outlineList);
                    }

                    for (int i = shallowList.size() - 1; i >= 0; i--) {
                        final var item = shallowList.get(i);
                        if (!item.outlineElement.isExpanded()) {
                            collapseElement(item, outlineList, collapsedMap);
                        }
                    }
                    return new Pair<>(outlineList, collapsedMap);
                })
                .subscribeOn(Modules.getThreading().getBackgroundScheduler())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(result -> {
                    // Only an empty query hands the folded tree to the base adapter; a non-empty
                    // query instead goes straight to filter, which fills the list with matches.
                    if (query.isEmpty()) {
                        addCollapsedList(result.first, result.second);
                    }
                    if (query != null) {
                        filter(query);
                    }
                    // Runs after the list or the search has been started, on the main thread.
                    onLoadingOutlineListCompleted.onLoadingOutlineListCompleted();
                });
    }

    /**
     * Walks the descendants of item depth-first with an explicit stack, pushing children in
     * reverse so they pop in order. It does not descend into subgroups that are already folded.
     * Each visited node is removed from outlineList (matched through OutlineView.equals) and
     * stored under item in collapsedMap, and item's group size becomes the number of hidden rows.
     * A childless item is left unchanged, with size 0.
     */
    private void collapseElement(OutlineView item, ArrayList<OutlineView> outlineList, HashMap<ExpandableItem, List<? extends ExpandableItem>> collapsedMap) {
        if (item.getChildren() == null || item.getChildren().isEmpty()) {
            return;
        }

        final var collapsedList = new ArrayList<OutlineView>();
        final var relativeQueue = new ArrayList<OutlineView>();

        for (int i = item.getChildren().size() - 1; i >= 0; i--) {
            relativeQueue.add(item.getChildren().get(i));
        }

        int numOfChildren = 0;
        while (!relativeQueue.isEmpty()) {
            final var relation = relativeQueue.remove(relativeQueue.size() - 1);
            collapsedList.add(relation);
            numOfChildren++;

            // Descendants of a folded subgroup are already held in that subgroup's own entry, so
            // they are skipped here.
            if (relation.getChildren() != null && !relation.getChildren().isEmpty() && !relation.isGroupCollapsed()) {
                for (int i = relation.getChildren().size() - 1; i >= 0; i--) {
                    relativeQueue.add(relation.getChildren().get(i));
                }
            }
            outlineList.remove(relation);
        }
        collapsedMap.put(item, collapsedList);
        item.setGroupSize(numOfChildren);
    }

    /**
     * Adds the node, then its subtree, to both lists, which gives pre-order. Example: A with
     * children B and C yields A, B, C.
     */
    private void buildGroup(
            @NonNull OutlineView currentParent,
            @NonNull ArrayList<OutlineView> outlineList) {

        shallowList.add(currentParent);

        outlineList.add(currentParent);
        for (OutlineView child : currentParent.getChildren()) {
            buildGroup(child, outlineList);
        }
    }

    public void setDefaultTextColor(@ColorInt int defaultTextColor) {
        this.defaultTextColor = defaultTextColor;
    }

    public void setShowPageLabels(boolean showPageLabels) {
        this.showPageLabels = showPageLabels;
    }

    public void setGroupIndicatorIconColor(@ColorInt int color) {
        this.groupIndicatorIconColor = color;
    }

    /**
     * Returns null unless the action is a GoTo. Otherwise it returns the element's label when
     * labels are enabled and present, or else the page index plus one, so index 0 shows "1".
     */
    private String getPageLabelOrPageNumber(@NonNull final OutlineElement outlineElement) {
        String pageLabel = null;
        Action action = outlineElement.getAction();
        if (action != null && action.getType() == ActionType.GOTO) {
            pageLabel = outlineElement.getPageLabel() != null && showPageLabels ? outlineElement.getPageLabel() : String.valueOf(((GoToAction) action).getPageIndex() + 1);
        }
        return pageLabel;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Both view types share one layout; they differ only in how onBindViewHolder sets the
        // indicator.
        if (viewType == VIEW_TYPE_GROUP || viewType == VIEW_TYPE_ITEM) {
            @LayoutRes int resource = R.layout.pspdf__outline_pager_outline_list_item;
            final var view = inflater.inflate(resource, parent, false);
            final var holder = new OutlineElementViewHolder(view, groupIndicatorIconColor);

            holder.view.findViewById(R.id.pspdf__outline_expand_group).setOnClickListener(v -> {
                if (filterMode) {
                    return;
                }

                // Toggles the group at the holder's current layout position, then rotates the
                // indicator by 180 degrees. The end action resets the rotation from the real
                // folded state (180 when folded), which keeps the icon right even if the row moved
                // meanwhile.
                if (isAnimationInProgress.compareAndSet(false, true)) {
                    toggleGroup(recyclerView.getChildLayoutPosition(holder.view));

                    ViewCompat.animate(v).setDuration(GROUP_INDICATOR_ANIMATION_MS)
                            .rotation(v.getRotation() == 180f ? 0f : 180f)
                            .withEndAction(() -> {
                                final var position = recyclerView.getChildLayoutPosition(holder.view);
                                // The position is checked because the row may have been scrolled
                                // away or the list replaced during the animation.
                                if (position >= 0 && position < getItemCount()) {
                                    v.setRotation(getItemAt(position).isGroupCollapsed() ? 180f : 0f);
                                }
                                isAnimationInProgress.set(false);
                            });
                }
            });

            holder.view.setOnClickListener(view1 -> {
                final var position = recyclerView.getChildLayoutPosition(holder.view);
                // Taps on rows with no layout position, or with a position the base adapter does
                // not hold, are ignored.
                if (position == RecyclerView.NO_POSITION || !exists(position)) {
                    return;
                }
                final var multilevelElement = (OutlineView) getItemAt(position);
                onMultilevelItemClickListener.onOutlineElementContainerClick(multilevelElement.outlineElement);
            });
            return holder;
        } else {
            throw new IllegalStateException("unknown viewType");
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int position) {
        // The indicator rotation is set on every bind because recycled holders keep the rotation
        // of the row they showed before.
        switch (getItemViewType(position)) {
            case VIEW_TYPE_GROUP:
                final var multilevelElement = (OutlineView) getItemAt(position);
                final var holder = getOutlineElementViewHolder(viewHolder, multilevelElement);
                holder.expandGroup.setClickable(!filterMode);
                if (multilevelElement.isGroupCollapsed()) {
                    holder.expandGroup.setRotation(180f);
                } else {
                    holder.expandGroup.setRotation(0f);
                }
                break;
            case VIEW_TYPE_ITEM:
                final var bookmarkItemHolder = getOutlineElementViewHolder(viewHolder, (OutlineView) getItemAt(position));
                // Leaf rows keep the indicator's space (INVISIBLE, not GONE), so their titles line
                // up with group titles at the same depth.
                bookmarkItemHolder.expandGroup.setVisibility(View.INVISIBLE);
                break;
            default:
                throw new IllegalStateException("unknown viewType");
        }
    }

    @Override
    public int getItemViewType(int position) {
        // A folded row counts as a group even when its children list is empty in this copy.
        return getItemAt(position).isGroupCollapsed() || getItemAt(position).getChildren().size() != 0 ? VIEW_TYPE_GROUP : VIEW_TYPE_ITEM;
    }

    /**
     * Fills the shared row fields. The page label view first gets the raw label, then the GoTo
     * branch replaces it or the view is hidden. Indentation 0 gives no padding, and depth 2 gives
     * 2 * insetPx.
     */
    private OutlineElementViewHolder getOutlineElementViewHolder(RecyclerView.ViewHolder holder, OutlineView multilevelElement) {
        OutlineElementViewHolder h = (OutlineElementViewHolder) holder;
        h.outlineText.setText(multilevelElement.outlineElement.getTitle());
        h.pageLabel.setText(multilevelElement.outlineElement.getPageLabel());
        h.outlineText.setTextColor(getColor(multilevelElement));
        h.outlineText.setTypeface(null, multilevelElement.outlineElement.getStyle());
        Action action = multilevelElement.outlineElement.getAction();
        if (action != null && action.getType() == ActionType.GOTO) {
            h.pageLabel.setVisibility(View.VISIBLE);
            h.pageLabel.setText(getPageLabelOrPageNumber(multilevelElement.outlineElement));
            h.pageLabel.setTextColor(getColor(multilevelElement));
        } else {
            h.pageLabel.setVisibility(View.GONE);
        }


        if (multilevelElement.getIndentation() == 0) {
            h.setPaddingLeft(0);
        } else {
            h.setPaddingLeft(insetPx * multilevelElement.getIndentation());
        }

        return h;
    }

    @ColorInt
    private int getColor(OutlineView multilevelElement) {
        // Black is treated as "no custom color", so the default text color is used in its place;
        // any other color is shown as is.
        return multilevelElement.outlineElement.getColor() != Color.BLACK ? multilevelElement.outlineElement.getColor() : defaultTextColor;
    }

    /**
     * Runs on every query change. An empty query only hides the empty message and leaves the
     * current items in place. A non-empty query enables filter mode at once, then builds the
     * result off the main thread and swaps it in on the main thread.
     */
    public void filter(@NonNull final String query) {
        RxJavaUtils.safelyDispose(filterSubscription);

        if (query.isEmpty()) {
            onNoMatchesFoundListener.showEmptyMessage(false);
            return;
        }

        // This is set on the main thread, where click handlers read it.
        this.filterMode = true;

        this.filterSubscription = Single.fromCallable(() -> {
                    final var filteredList = new ArrayList<OutlineView>();

                    // shallowList is in pre-order, so each element is visited before its
                    // descendants; any ancestor a later match needs is then either already in
                    // filteredList or added by addParents.
                    for (final var outline : shallowList) {
                        if (containsIgnoreCase(outline.outlineElement.getTitle(), query)) {
                            // Ancestors are added root first so that the flat list reads top-down.
                            // The match itself is copied and folded to its direct child count.
                            addParents(outline.parent, filteredList);
                            filteredList.add(collapseSearched(new OutlineView(outline)));
                        }
                    }
                    return filteredList;
                })
                .subscribeOn(Modules.getThreading().getIoScheduler(10))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(filteredList -> {
                    clear();
                    addAll(filteredList);
                    onNoMatchesFoundListener.showEmptyMessage(filteredList.isEmpty());
                });
    }

    /**
     * Recurses up to the root before adding, so the outermost ancestor lands first. An ancestor
     * that is already present, for example an earlier match that was added folded, is unfolded.
     * Example: "Intro" matches and is added folded; when its child "Intro notes" matches, "Intro"
     * is found by equals and its size set to 0.
     */
    private void addParents(OutlineView multilevelElement, ArrayList<OutlineView> filteredList) {
        if (multilevelElement == null) {
            return;
        }
        addParents(multilevelElement.parent, filteredList);
        final var existingElement = filteredList.indexOf(multilevelElement);
        if (existingElement == -1) {
            filteredList.add(new OutlineView(multilevelElement));
        } else {
            final var parent = filteredList.get(existingElement);
            expandSearched(parent);
        }
    }

    /**
     * Marks the element as expanded by clearing its collapsed group size.
     */
    private OutlineView expandSearched(@NonNull OutlineView multilevelElement) {
        // Setting 0 is enough because isGroupCollapsed only tests for a positive size.
        multilevelElement.collapsedGroupSize = 0;
        return multilevelElement;
    }

    /**
     * Marks the element as collapsed by setting its group size to the number of its direct children.
     */
    private OutlineView collapseSearched(@NonNull OutlineView multilevelElement) {
        // Childless elements keep size 0 and therefore show as plain items.
        if (multilevelElement.children != null && !multilevelElement.children.isEmpty()) {
            multilevelElement.collapsedGroupSize = multilevelElement.children.size();
        }
        return multilevelElement;
    }

    /**
     * Drops any pending search, then refills from shallowList in pre-order and passes groupStates
     * to the base adapter to fold groups again.
     */
    public void exitFilterMode(List<Integer> groupStates) {
        RxJavaUtils.safelyDispose(filterSubscription);
        filterMode = false;
        onNoMatchesFoundListener.showEmptyMessage(false);
        clear();
        addAll(shallowList);
        restoreGroups(groupStates, false);
    }

    /**
     * Receives the element of a tapped row.
     */
    public interface OnMultilevelItemClickListener {
        void onOutlineElementContainerClick(@NonNull OutlineElement outlineElement);
    }

    /**
     * Told whether the current search produced no rows; false also hides the message when
     * filtering ends or the query is empty.
     */
    public interface OnNoMatchesFoundListener {
        void showEmptyMessage(boolean empty);
    }

    /**
     * Fired once, on the main thread, after the initial list and any initial query have been
     * applied.
     */
    public interface OnLoadingOutlineListCompleted {
        void onLoadingOutlineListCompleted();
    }

    /**
     * A wrapper around an outline element that also stores references to parent and children in the tree.
     */
    private static class OutlineView implements ExpandableItem {
        final OutlineElement outlineElement;
        private final OutlineView parent;
        private final List<OutlineView> children;
        private int indentation;
        private int collapsedGroupSize;

        /**
         * Copies share the original's children list and parent but start unfolded. Because equals
         * ignores the group size, a copy equals its original, and this lets indexOf in addParents
         * find copies in the filtered list.
         */
        private OutlineView(OutlineView outlineView) {
            this.outlineElement = outlineView.outlineElement;
            this.indentation = outlineView.indentation;
            this.children = outlineView.getChildren();
            this.parent = outlineView.parent;
            this.collapsedGroupSize = 0;
        }

        /**
         * Builds the whole subtree at once, with each child one level deeper than its parent.
         */
        private OutlineView(OutlineElement outlineElement, int indentation, OutlineView parent) {
            this.outlineElement = outlineElement;
            this.indentation = indentation;
            this.children = new ArrayList<>(outlineElement.getChildren().size());
            this.parent = parent;
            initChildren();
        }

        private void initChildren() {
            for (final var child : outlineElement.getChildren()) {
                children.add(new OutlineView(child, indentation + 1, this));
            }
        }

        @Override
        public List<OutlineView> getChildren() {
            return children;
        }

        @Override
        public boolean isGroupCollapsed() {
            return collapsedGroupSize > 0;
        }

        @Override
        public int getIndentation() {
            return indentation;
        }

        @Override
        public int getGroupSize() {
            return collapsedGroupSize;
        }

        @Override
        public void setGroupSize(int size) {
            this.collapsedGroupSize = size;
        }

        @Override
        public void setIndentation(int indentation) {
            this.indentation = indentation;
        }

        /**
         * Identity is the element, the depth and the parent chain (compared recursively), so the
         * same element reached through different parents stays distinct. hashCode uses the same
         * three values.
         */
        @Override
        public boolean equals(Object o) {
            if (this == o) {
                return true;
            }
            if (!(o instanceof OutlineView)) {
                return false;
            }

            final var that = (OutlineView) o;

            if (indentation != that.indentation) return false;
            if (!outlineElement.equals(that.outlineElement)) return false;
            return parent != null ? parent.equals(that.parent) : that.parent == null;

        }

        @Override
        public int hashCode() {
            int result = indentation;
            result = 31 * result + outlineElement.hashCode();
            result = 31 * result + (parent != null ? parent.hashCode() : 0);
            return result;
        }
    }

    /**
     * Holds the row views; the indicator gets a transparent background and is tinted only when a
     * non-transparent color was given.
     */
    public static class OutlineElementViewHolder extends RecyclerView.ViewHolder {
        View view;
        TextView outlineText;
        TextView pageLabel;
        LinearLayout container;
        ImageView expandGroup;

        OutlineElementViewHolder(@NonNull final View view, @ColorInt int tintColor) {
            super(view);
            this.view = view;
            this.outlineText = view.findViewById(R.id.pspdf__outline_text);
            this.pageLabel = view.findViewById(R.id.pspdf__outline_page_number);
            this.container = view.findViewById(R.id.pspdf__outline_bookmark_item_container);
            this.expandGroup = view.findViewById(R.id.pspdf__outline_expand_group);
            expandGroup.setBackgroundColor(Color.TRANSPARENT);
            if (tintColor != Color.TRANSPARENT) {
                expandGroup.setImageDrawable(ViewUtils.tintDrawable(expandGroup.getDrawable(), tintColor));
            }
        }

        /**
         * Replaces the row's whole padding, so the top, right and bottom paddings become 0.
         */
        public void setPaddingLeft(int padding) {
            view.setPadding(padding, 0, 0, 0);
        }
    }
}
