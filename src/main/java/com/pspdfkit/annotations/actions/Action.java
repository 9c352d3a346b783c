package com.pspdfkit.annotations.actions;

/** A PDF action, run when its trigger fires. */
public abstract class Action {

    public abstract ActionType getType();
}
