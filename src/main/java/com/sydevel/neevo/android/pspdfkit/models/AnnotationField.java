package com.sydevel.neevo.android.pspdfkit.models;

import android.graphics.RectF;

/** Where a form field's widget sits: its annotation, page and bounding box. */
public class AnnotationField {

  public String uuid;
  public int pageIndex;
  public String name;
  public RectF boundingBox;

  /**
   * Stores the arguments as given; the box is kept by reference, so later changes to it show here.
   */
  public AnnotationField(String uuid, int pageIndex, String name, RectF boundingBox) {
    this.uuid = uuid;
    this.pageIndex = pageIndex;
    this.name = name;
    this.boundingBox = boundingBox;
  }
}
