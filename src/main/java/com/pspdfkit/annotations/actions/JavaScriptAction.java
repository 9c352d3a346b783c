package com.pspdfkit.annotations.actions;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.List;

/** A PDF JavaScript action. */
public class JavaScriptAction extends Action {

    @NonNull
    private final String script;

    public JavaScriptAction(@NonNull String script) {
        // No sub-actions: Action turns null into an empty list.
        this(script, null);
    }

    public JavaScriptAction(@NonNull String script, @Nullable List<Action> subActions) {
        super(subActions);
        // The script is stored as given; nothing here parses or runs it.
        this.script = script;
    }

    @NonNull
    @Override
    public ActionType getType() {
        return ActionType.JAVASCRIPT;
    }

    @NonNull
    public String getScript() {
        return script;
    }
}
