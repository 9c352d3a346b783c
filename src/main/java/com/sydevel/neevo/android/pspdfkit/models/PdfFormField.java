package com.sydevel.neevo.android.pspdfkit.models;

import com.pspdfkit.forms.FormType;

/** A form field as it is sent to JavaScript (through Gson): its type, name and state. */
public class PdfFormField {

  public FormType type;
  public String name;
  public boolean isRequired;
  public boolean isFilled;

  /**
   * isFilled is not set here, so it stays false until a caller sets it.
   */
  public PdfFormField(FormType type, String name, boolean isRequired) {
    this.type = type;
    this.name = name;
    this.isRequired = isRequired;
  }
}
