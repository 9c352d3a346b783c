package com.pspdfkit.annotations.actions;

import androidx.annotation.NonNull;

/** A PDF JavaScript action. */
public class JavaScriptAction extends Action {

    @NonNull
    private final String script;

    public JavaScriptAction(@NonNull String script) {
        this.script = script;
    }

    @NonNull
    public String getScript() {
        return script;
    }

    @Override
    public ActionType getType() {
        return ActionType.JAVASCRIPT;
    }
}
