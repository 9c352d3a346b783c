package com.pspdfkit.internal.fbs;

@SuppressWarnings("unused")
public final class AnnotationType {
  private AnnotationType() { }
  /**
   * No Annotation Type
   */
  public static final short None = 0;
  /**
   * An undefined annotation
   */
  public static final short Undefined = 1;
  /**
   * Link annotation
   */
  public static final short Link = 2;
  /**
   * Highlighted text
   */
  public static final short Highlight = 3;
  /**
   * Strikeout annotation
   */
  public static final short Strikeout = 4;
  /**
   * Underlined text
   */
  public static final short Underline = 5;
  /**
   * Squiggly-underlined text
   */
  public static final short Squiggly = 6;
  /**
   * Free text annotation
   */
  public static final short FreeText = 7;
  /**
   * Ink annotation
   */
  public static final short Ink = 8;
  /**
   * Square annotation
   */
  public static final short Square = 9;
  /**
   * Circle annotation
   */
  public static final short Circle = 10;
  /**
   * Line annotation
   */
  public static final short Line = 11;
  /**
   * Note annotation
   */
  public static final short Note = 12;
  /**
   * Stamp Annotation
   */
  public static final short Stamp = 13;
  /**
   * Caret Annotation
   */
  public static final short Caret = 14;
  /**
   * RichMedia Annotation
   */
  public static final short RichMedia = 15;
  /**
   * Screen Annotation
   */
  public static final short Screen = 16;
  /**
   * Widget Annotation
   */
  public static final short Widget = 17;
  /**
   * File Attachment Annotation
   */
  public static final short File = 18;
  /**
   * Sound Annotation
   */
  public static final short Sound = 19;
  /**
   * Polygon Annotation
   */
  public static final short Polygon = 20;
  /**
   * Polyline Annotation
   */
  public static final short PolyLine = 21;
  /**
   * Pop-up Annotation
   */
  public static final short Popup = 22;
  /**
   * Watermark Annotation
   */
  public static final short Watermark = 23;
  /**
   * Trapnet Annotation
   */
  public static final short Trapnet = 24;
  /**
   * Type3D annotation
   */
  public static final short Type3D = 25;
  /**
   * Redact annotation
   */
  public static final short Redact = 26;

  /**
   * There are 27 entries, indexed 0..26, each at the position equal to its constant. Keep this
   * array in step with the constants when adding types.
   */
  public static final String[] names = { "None", "Undefined", "Link", "Highlight", "Strikeout", "Underline", "Squiggly", "FreeText", "Ink", "Square", "Circle", "Line", "Note", "Stamp", "Caret", "RichMedia", "Screen", "Widget", "File", "Sound", "Polygon", "PolyLine", "Popup", "Watermark", "Trapnet", "Type3D", "Redact", };

  /**
   * Values outside 0..26 throw ArrayIndexOutOfBoundsException.
   */
  public static String name(int e) { return names[e]; }
}
