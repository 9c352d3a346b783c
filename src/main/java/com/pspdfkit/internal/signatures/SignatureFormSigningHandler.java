package com.pspdfkit.internal.signatures;

/** Signs a signature form field when it is tapped. Digital signing needs a licence feature, refused here. */
public class SignatureFormSigningHandler {
}
