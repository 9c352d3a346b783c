/*
 * Byte codes for the target of an embedded action, 0 for the parent file and 1 for a child, with
 * their text.
 */
package com.pspdfkit.internal.fbs;

@SuppressWarnings("unused")
public final class EmbeddedActionTargetType {
  private EmbeddedActionTargetType() { }
  /**
   * Parent file.
   */
  public static final byte PARENT = 0;
  /**
   * Child file.
   */
  public static final byte CHILD = 1;

  public static final String[] names = { "PARENT", "CHILD", };

  public static String name(int e) { return names[e]; }
}
