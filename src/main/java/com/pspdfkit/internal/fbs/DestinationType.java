package com.pspdfkit.internal.fbs;

/**
 * Defines the type of the destination.
 */
@SuppressWarnings("unused")
public final class DestinationType {
  private DestinationType() { }
  /**
   * Fits the entire page within the window.
   */
  public static final short FitPage = 0;
  /**
   * Fits the page using the set zoom and left/top.
   */
  public static final short OriginAndZoom = 1;
  /**
   * Fits the page width within the window.
   */
  public static final short FitWidth = 2;
  /**
   * Fits the page height within the window.
   */
  public static final short FitHeight = 3;
  /**
   * Fits the page in a rectangle.
   */
  public static final short FitRectangle = 4;
  /**
   * Fits the page bounding box within the window.
   */
  public static final short FitPageBoundingBox = 5;
  /**
   * Fits the page bounding box width within the window.
   */
  public static final short FitPageBoundingBoxWidth = 6;
  /**
   * Fits the page bounding box height within the window.
   */
  public static final short FitPageBoundingBoxHeight = 7;

  /**
   * The index of each entry must match its constant's value.
   */
  public static final String[] names = { "FitPage", "OriginAndZoom", "FitWidth", "FitHeight", "FitRectangle", "FitPageBoundingBox", "FitPageBoundingBoxWidth", "FitPageBoundingBoxHeight", };

  /**
   * The value must lie in 0..7; anything else throws.
   */
  public static String name(int e) { return names[e]; }
}
