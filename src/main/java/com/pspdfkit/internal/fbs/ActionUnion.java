/*
 * Numbers the kinds of action value with byte codes 0 to 13, where NONE at 0 marks that no action
 * is set, and maps each code back to its text.
 */
package com.pspdfkit.internal.fbs;

@SuppressWarnings("unused")
public final class ActionUnion {
  private ActionUnion() { }
  public static final byte NONE = 0;
  public static final byte GoToAction = 1;
  public static final byte GoToRemoteAction = 2;
  public static final byte GoToEmbeddedAction = 3;
  public static final byte LaunchAction = 4;
  public static final byte GenericAction = 5;
  public static final byte URIAction = 6;
  public static final byte HideAction = 7;
  public static final byte NamedAction = 8;
  public static final byte SubmitFormAction = 9;
  public static final byte ResetFormAction = 10;
  public static final byte JavaScriptAction = 11;
  public static final byte RenditionAction = 12;
  public static final byte RichMediaExecuteAction = 13;

  /**
   * This numbering is separate from ActionType: HideAction is 7 here while ActionType.Hide is 9,
   * so codes from the two classes must not be swapped.
   */
  public static final String[] names = { "NONE", "GoToAction", "GoToRemoteAction", "GoToEmbeddedAction", "LaunchAction", "GenericAction", "URIAction", "HideAction", "NamedAction", "SubmitFormAction", "ResetFormAction", "JavaScriptAction", "RenditionAction", "RichMediaExecuteAction", };

  public static String name(int e) { return names[e]; }
}
