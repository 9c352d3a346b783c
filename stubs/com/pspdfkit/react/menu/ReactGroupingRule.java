// Stand-in for the React Native PDF view's toolbar grouping rule (the SDK's React Native bridge,
// not served here): the menu items of the annotation toolbar in the order JavaScript gives them.
package com.pspdfkit.react.menu;

import android.content.Context;
import com.facebook.react.bridge.ReadableArray;
import java.util.ArrayList;
import java.util.List;

public class ReactGroupingRule {
  private final List<String> items = new ArrayList<>();

  public ReactGroupingRule(Context context, ReadableArray menuItemGrouping) {
    for (int i = 0; i < menuItemGrouping.size(); i++) items.add(menuItemGrouping.getString(i));
  }
}
