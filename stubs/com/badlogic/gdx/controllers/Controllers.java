// Stand-in for libGDX's Controllers: keeps the listeners; no controller is ever connected.
package com.badlogic.gdx.controllers;

import com.badlogic.gdx.utils.Array;

import java.util.ArrayList;
import java.util.List;

/** Game-controller registry with no devices. */
public class Controllers {
    private static final List<ControllerListener> listeners = new ArrayList<>();
    private static final Array<Object> controllers = new Array<>();

    public static void addListener(ControllerListener listener) {
        listeners.add(listener);
    }

    public static void removeListener(ControllerListener listener) {
        listeners.remove(listener);
    }

    /** Always empty. */
    public static Array<Object> getControllers() {
        return controllers;
    }
}
