/*
 * Short constants for the kind of named action stored in a NamedAction table. They run from None
 * at 0 to Unknown at 17, with a matching entry in names at each position.
 */
package com.pspdfkit.internal.fbs;

@SuppressWarnings("unused")
public final class NamedActionType {
  private NamedActionType() { }
  public static final short None = 0;
  public static final short NextPage = 1;
  public static final short PrevPage = 2;
  public static final short FirstPage = 3;
  public static final short LastPage = 4;
  public static final short GoBack = 5;
  public static final short GoForward = 6;
  public static final short GoToPage = 7;
  public static final short Find = 8;
  public static final short Print = 9;
  public static final short Outline = 10;
  public static final short Search = 11;
  public static final short Brightness = 12;
  public static final short ZoomIn = 13;
  public static final short ZoomOut = 14;
  public static final short SaveAs = 15;
  public static final short Info = 16;
  public static final short Unknown = 17;

  public static final String[] names = { "None", "NextPage", "PrevPage", "FirstPage", "LastPage", "GoBack", "GoForward", "GoToPage", "Find", "Print", "Outline", "Search", "Brightness", "ZoomIn", "ZoomOut", "SaveAs", "Info", "Unknown", };

  /**
   * Looks the label up by position, so name(7) returns "GoToPage". Any value outside 0 to 17
   * throws ArrayIndexOutOfBoundsException.
   */
  public static String name(int e) { return names[e]; }
}
