package com.pspdfkit.datastructures;

/** Text selected on a page. Text selection needs the engine's text parser; none is made here. */
public class TextSelection {
}
