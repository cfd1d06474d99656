/*
 * Base class for debug screens. An enabled flag is changed through enable, disable or toggle, and
 * each change runs the subclass's onEnable or onDisable hook.
 */
package com.taltavik.debug;

import com.taltavik.core.ScreenContext;

public abstract class DebugView extends ScreenContext {
    public boolean enabled;

    public DebugView() {
        super("DebugView");
    }

    /**
     * Final, so the flag is already set when the hook runs.
     */
    public final void enable(String param) {
        enabled = true;
        onEnable(param);
    }

    public final void disable(String param) {
        enabled = false;
        onDisable(param);
    }

    public void toggle(String param) {
        if (enabled) {
            disable(param);
        } else {
            enable(param);
        }
    }

    /**
     * A user selection reaches the subclass as onMessage(-999, selection).
     */
    @Override
    public void onUserSelection(int param) {
        onMessage(-999, param);
    }

    public abstract void onMessage(int param, int param2);

    public abstract void onEnable(String param);

    public abstract void onDisable(String param);

    @Override
    public void onNotice(String param) {

    }

    @Override
    public void onUserInput(String param) {

    }
}
