/*
 * Defines submit-form action flags, each a distinct power of two, so several combine into one long
 * with bitwise OR and are tested with AND.
 */
package com.pspdfkit.internal.fbs;

@SuppressWarnings("unused")
public final class SubmitFormActionFlag {
  private SubmitFormActionFlag() { }
  /**
   * Example: get_method (8) | XFDF (32) gives 40, and 40 & 8 is nonzero, so get_method is set.
   */
  public static final long include_exclude = 1L;
  public static final long include_no_value_fields = 2L;
  public static final long export_format = 4L;
  public static final long get_method = 8L;
  public static final long submit_coordinates = 16L;
  public static final long XFDF = 32L;
  public static final long include_append_saves = 64L;
  public static final long include_annotations = 128L;
  public static final long submit_PDF = 256L;
  public static final long canonical_format = 512L;
  public static final long excl_non_user_annots = 1024L;
  public static final long excl_fkey = 2048L;
  public static final long unused1 = 4096L;
  public static final long embed_form = 8192L;

}
