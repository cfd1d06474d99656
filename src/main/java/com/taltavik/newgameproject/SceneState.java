/*
 * Holds scene-wide static state, namely the running and over flags, a shared offset, a listener
 * list and an active object, which reset returns to empty values. Constructing an instance
 * replaces the shared DebugGizmo.
 */
package com.taltavik.newgameproject;

import com.taltavik.core.GameObject;
import com.taltavik.core.Vector3;
import com.taltavik.debug.DebugGizmo;
import com.taltavik.graphics.ObjectList;

public class SceneState {

    final float friction = 0.03f;
    final float defaultWidth = 480;
    final float defaultHeight = 680;
    final float maxWidth = 480;
    final float maxHeight = 680;
    int lastIndex = 0;
    int step = 1;
    int index = 0;
    public static boolean isRunning;
    public static boolean isOver;
    public static Vector3 offset = null;
    public static ObjectList<Object> listeners = new ObjectList<Object>();
    static DebugGizmo timer;
    private static GameObject activeObject = null;
    /**
     * reset installs a new listener list rather than emptying the old one, so code holding the
     * previous list keeps its entries.
     */
    public static void reset() {
        isRunning = false;
        isOver = false;
        listeners = new ObjectList<Object>();
        activeObject = null;
        offset = null;
    }

    public SceneState() {
        timer = new DebugGizmo();
    }

    public static void setActiveObject(GameObject activeObject) {
        SceneState.activeObject = activeObject;
    }

}
