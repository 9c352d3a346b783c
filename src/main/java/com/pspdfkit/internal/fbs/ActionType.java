/*
 * Maps each action kind to a short code from 0 to 19, and each code back to its text through
 * names.
 */
package com.pspdfkit.internal.fbs;

@SuppressWarnings("unused")
public final class ActionType {
  private ActionType() { }
  public static final short Unkown = 0;
  public static final short Goto = 1;
  public static final short GotoR = 2;
  public static final short GotoE = 3;
  public static final short Launch = 4;
  public static final short Thread = 5;
  public static final short URI = 6;
  public static final short Sound = 7;
  public static final short Movie = 8;
  public static final short Hide = 9;
  public static final short Named = 10;
  public static final short SubmitForm = 11;
  public static final short ResetForm = 12;
  public static final short ImportData = 13;
  public static final short JavaScript = 14;
  public static final short SetOCGState = 15;
  public static final short Rendition = 16;
  public static final short Trans = 17;
  public static final short Goto3dView = 18;
  public static final short RichMediaExecute = 19;

  /**
   * Order must match the constants, since name() looks a code up by position; a new constant needs
   * its string at the same index.
   */
  public static final String[] names = { "Unkown", "Goto", "GotoR", "GotoE", "Launch", "Thread", "URI", "Sound", "Movie", "Hide", "Named", "SubmitForm", "ResetForm", "ImportData", "JavaScript", "SetOCGState", "Rendition", "Trans", "Goto3dView", "RichMediaExecute", };

  /**
   * No range check: a code outside 0..19 throws ArrayIndexOutOfBoundsException, while name(6)
   * returns "URI".
   */
  public static String name(int e) { return names[e]; }
}
