package com.pspdfkit.annotations.actions;

/** The kinds of PDF actions. */
public enum ActionType {
    GOTO,
    JAVASCRIPT
}
