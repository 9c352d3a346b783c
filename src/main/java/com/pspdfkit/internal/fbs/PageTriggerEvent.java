package com.pspdfkit.internal.fbs;

/**
 * Trigger event for a [PageAction](PageAction). Identifies the event that triggers the page action.
 */
@SuppressWarnings("unused")
public final class PageTriggerEvent {
  private PageTriggerEvent() { }
  /**
   * This event is triggered when a page is opened.
   */
  public static final byte OpenPage = 0;
  /**
   * This event is triggered when a page is closed.
   */
  public static final byte ClosePage = 1;

  /**
   * Index equals the byte value; only 0 and 1 are valid.
   */
  public static final String[] names = { "OpenPage", "ClosePage", };

  public static String name(int e) { return names[e]; }
}
