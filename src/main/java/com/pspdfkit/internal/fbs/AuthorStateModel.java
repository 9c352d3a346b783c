/*
 * Two state model codes, 0 for Marked and 1 for Review, with name() mapping each to its text.
 */
package com.pspdfkit.internal.fbs;

@SuppressWarnings("unused")
public final class AuthorStateModel {
  private AuthorStateModel() { }
  public static final short Marked = 0;
  public static final short Review = 1;

  public static final String[] names = { "Marked", "Review", };

  public static String name(int e) { return names[e]; }
}
