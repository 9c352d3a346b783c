package com.pspdfkit.internal.views.adapters;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;

/**
 * Adapter that creates a multi level expandable list. It supports inserting child items by passing an items parent in to the groups.
 */
public abstract class MultilevelExpandableIndentableListAdapter extends RecyclerView.Adapter {

  /** The currently visible items of the list, this does not contain the children of collapsed groups.*/
  private final List<ExpandableItem> expandableItems = new ArrayList<>();

  /** Group child item map from a collapsed group parent to its hidden children.*/
  private final HashMap<ExpandableItem, List<? extends ExpandableItem>> groups = new HashMap<>();

  /** Set if we should automatically notify the adapter when a item is added or removed or updated.*/
  private boolean notifyOnChange = true;

  /**
   * Subclasses supply the view holders.
   */
  protected MultilevelExpandableIndentableListAdapter() {
  }

  @UiThread
  public void add(@Nullable ExpandableItem item) {
    if (item != null) {
      expandableItems.add(item);
      if (notifyOnChange) {
        notifyItemInserted(expandableItems.size() - 1);
      }
    }
  }

  @UiThread
  public void addAll(int position, @Nullable Collection<? extends ExpandableItem> items) {
    // Null or empty collections are ignored.
    if (items != null && items.size() > 0) {
      expandableItems.addAll(position, items);
      if (notifyOnChange) {
        notifyItemRangeInserted(position, items.size());
      }
    }
  }

  @UiThread
  public void addAll(@Nullable Collection<? extends ExpandableItem> items) {
    addAll(expandableItems.size(), items);
  }

  @UiThread
  public void insert(int position, ExpandableItem item) {
    expandableItems.add(position, item);
    if (notifyOnChange) {
      notifyItemInserted(position);
    }
  }

  @UiThread
  public void clear() {
    if (expandableItems.size() > 0) {
      int size = expandableItems.size();
      expandableItems.clear();
      // Saved collapsed groups are dropped with the items, since they refer to items no longer
      // listed.
      groups.clear();

      if (notifyOnChange) {
        notifyItemRangeRemoved(0, size);
      }
    }
  }

  /**
   * Removes the item that is passed in, and drops its saved collapsed group if it has one.
   *
   * @param expandableItem The expandable item that should be removed.
   * @return true if successful, false otherwise.
   */
  @UiThread
  public boolean remove(@Nullable ExpandableItem expandableItem) {
    return remove(expandableItem, false);
  }

  @UiThread
  public boolean remove(@Nullable ExpandableItem expandableItem, boolean expand) {
    // Returns false for null or for an item that is not currently visible. Hidden children of
    // collapsed groups are not found.
    if (expandableItem != null) {
      int position = expandableItems.indexOf(expandableItem);
      if (position != -1) {
        if (expand && groups.containsKey(expandableItem)) {
          expandGroup(position);
        }
        boolean containsKey = expandableItems.remove(expandableItem);
        if (containsKey) {
          if (groups.containsKey(expandableItem)) {
            groups.remove(expandableItem);
          }

          if (notifyOnChange) {
            notifyItemRemoved(position);
          }
        }

        return containsKey;
      }
    }

    return false;
  }

  @UiThread
  @NonNull
  public ExpandableItem getItemAt(int position) {
    return expandableItems.get(position);
  }

  @UiThread
  public boolean exists(int position) {
    return position >= 0 && position < expandableItems.size();
  }

  @UiThread
  @Override
  public int getItemCount() {
    return expandableItems.size();
  }

  @UiThread
  public void expandGroup(int position) {
    // Only a collapsed item is expanded. Its hidden children are taken out of groups and inserted
    // directly after it.
    ExpandableItem item = expandableItems.get(position);
    if (!item.isGroupCollapsed()) {
      return;
    }

    List<? extends ExpandableItem> expandableItemList = groups.remove(item);

    item.setGroupSize(0);

    addAll(position + 1, expandableItemList);
  }

  @UiThread
  public void collapseGroup(int position) {
    int count = 0;
    // This notification is sent even when notifyOnChange is false or the position is out of range.
    notifyItemChanged(position);
    if (!exists(position)) {
      return;
    }

    ExpandableItem item = expandableItems.get(position);
    if (item.getChildren() != null && !item.getChildren().isEmpty()) {
      List<ExpandableItem> itemToPutToGroup = new ArrayList<>();
      List<ExpandableItem> childrenToExpand = new ArrayList<>();

      // Children are pushed in reverse so they pop in list order. This gives a depth-first
      // pre-order walk that matches the visible order.
      for (int i = item.getChildren().size() - 1; i >= 0; i--) {
        childrenToExpand.add(item.getChildren().get(i));
      }
      while (!childrenToExpand.isEmpty()) {
        ExpandableItem child = childrenToExpand.remove(childrenToExpand.size() - 1);
        itemToPutToGroup.add(child);

        count++;
        // Children of an already collapsed child are not visible, so they are skipped and stay in
        // that child's own group entry. For example, a parent with A(A1, A2) and B removes A, A1,
        // A2 and B, so count is 4.
        if (child.getChildren() != null && !child.getChildren().isEmpty() && !child.isGroupCollapsed()) {
          for (int y = child.getChildren().size() - 1; y >= 0; y--) {
            childrenToExpand.add(child.getChildren().get(y));
          }
        }
        expandableItems.remove(child);
      }

      groups.put(item, itemToPutToGroup);

      item.setGroupSize(count);

      // Always notifies, whatever notifyOnChange is set to.
      notifyItemRangeRemoved(position + 1, count);
    }
  }

  /**
   * Add all collapsed group that are saved.
   *
   * @param collapsedGroup Map of all collapsed groups.
   */
  @UiThread
  public void addAllCollapsedGroups(@NonNull HashMap<ExpandableItem, List<? extends ExpandableItem>> collapsedGroup) {
    // Existing entries for the same items are replaced.
    groups.putAll(collapsedGroup);
  }

  /**
   * Add a whole list of collapsed items to the list.
   *
   * @param list list of items to put inside the list.
   * @param savedGroup Map of all saved groups, this holds all children of the parent.
   */
  @UiThread
  public void addCollapsedList(@Nullable Collection<? extends ExpandableItem> list, @NonNull HashMap<ExpandableItem, List<? extends ExpandableItem>> savedGroup) {
    addAll(list);
    this.addAllCollapsedGroups(savedGroup);
  }

  @UiThread
  public void toggleGroup(int position) {
    if (position < 0 || position >= expandableItems.size()) {
      return;
    }

    ExpandableItem item = getItemAt(position);
    if (item.isGroupCollapsed()) {
      expandGroup(position);
    } else {
      collapseGroup(position);
    }
  }

  @UiThread
  private void expandAllGroups() {
    for (int i = 0; i < expandableItems.size(); i++) {
      if (expandableItems.get(i).isGroupCollapsed()) {
        expandGroup(i);
      }
    }
  }

  @UiThread
  public ArrayList<Integer> saveGroups() {
    return saveGroups(false);
  }

  @UiThread
  public ArrayList<Integer> saveGroups(boolean collapseGroups) {
    boolean wasNotifyingOnChange = notifyOnChange;
    notifyOnChange = false;
    ArrayList<Integer> expandedGroups = new ArrayList<>();
    // Expanding at i inserts children after i, so the loop goes on into them and also expands
    // nested collapsed groups. The recorded indexes refer to the fully expanded list.
    for (int i = 0; i < expandableItems.size(); i++) {
      if (expandableItems.get(i).isGroupCollapsed()) {
        expandGroup(i);
        expandedGroups.add(i);
      }
    }
    if (collapseGroups) {
      // Groups are collapsed from last to first, so collapsing a later group never shifts the
      // indexes of earlier ones.
      for (int i = expandedGroups.size() - 1; i >= 0; --i) {
        int position = expandedGroups.get(i);
        collapseGroup(position);
      }
    }
    // Nothing is notified here; callers with notifications on must refresh themselves.
    notifyOnChange = wasNotifyingOnChange;
    return expandedGroups;
  }

  @UiThread
  public void restoreGroups(@Nullable List<Integer> expandedGroups) {
    restoreGroups(expandedGroups, true);
  }

  @UiThread
  public void restoreGroups(@Nullable List<Integer> expandedGroups, boolean expandFirst) {
    if (expandedGroups == null) {
      return;
    }

    // We shouldn't do expand/collapse operations with notify
    boolean wasNotifyingOnChange = notifyOnChange;
    notifyOnChange = false;

    // it's best to expand everything first to ensure that we won't do index out of bounds here:
    if (expandFirst) {
      // Saved indexes refer to the fully expanded list, so everything is expanded before
      // collapsing.
      expandAllGroups();
    }

    for (int i = expandedGroups.size() - 1; i >= 0; --i) {
      int position = expandedGroups.get(i);
      collapseGroup(position);
    }
    notifyOnChange = wasNotifyingOnChange;

    // One full refresh replaces the notifications suppressed above.
    if (notifyOnChange) {
      // Reset adapter
      notifyDataSetChanged();
    }
  }

  /**
   * Interface of an expandable item.
   */
  public interface ExpandableItem {

    /**
     * Return the children of a parent.
     *
     * @return list of all its children.
     */
    @Nullable
    List<? extends ExpandableItem> getChildren();

    /**
     * Get the amount of children an item has, and all its children children.
     *
     * @return size of hierarchy below item.
     */
    int getGroupSize();

    /**
     * @return Gets the indentation of an item.
     */
    int getIndentation();

    /**
     * Returns if the group of this item is collapsed.
     */
    boolean isGroupCollapsed();

    /**
     * Sets the group size of an item.
     */
    void setGroupSize(int size);

    /**
     * Set how much this item should be indented.
     *
     * @param indent the amount of levels this item is indented.
     */
    void setIndentation(int indent);
  }
}
