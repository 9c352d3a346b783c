/*
 * Review state codes 0 to 6 with their text; None is the last code, 6, so 0 means Marked, not an
 * empty state.
 */
package com.pspdfkit.internal.fbs;

@SuppressWarnings("unused")
public final class AuthorState {
  private AuthorState() { }
  public static final short Marked = 0;
  public static final short Unmarked = 1;
  public static final short Accepted = 2;
  public static final short Rejected = 3;
  public static final short Cancelled = 4;
  public static final short Completed = 5;
  public static final short None = 6;

  public static final String[] names = { "Marked", "Unmarked", "Accepted", "Rejected", "Cancelled", "Completed", "None", };

  public static String name(int e) { return names[e]; }
}
