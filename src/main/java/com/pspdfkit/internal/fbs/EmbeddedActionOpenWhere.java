package com.pspdfkit.internal.fbs;

@SuppressWarnings("unused")
public final class EmbeddedActionOpenWhere {
  private EmbeddedActionOpenWhere() { }
  /**
   * Open in a new window.
   */
  public static final byte InNewWindow = 0;
  /**
   * Open in the same window.
   */
  public static final byte InSameWindow = 1;
  /**
   * Use the reader's preference.
   */
  public static final byte ReadersPreference = 2;

  /**
   * The index of each entry must match its constant's value.
   */
  public static final String[] names = { "InNewWindow", "InSameWindow", "ReadersPreference", };

  /**
   * The value must lie in 0..2.
   */
  public static String name(int e) { return names[e]; }
}
