// Stand-in for libGDX's Input: hands the game view's touches and the activity's keys to the InputProcessor.
package com.badlogic.gdx;

import android.view.MotionEvent;

/** Input of the game view; events arrive on the main thread, which is also the game thread. */
public class Input {
    private InputProcessor processor;
    private int x, y;

    /** setInputProcessor */
    public void a(InputProcessor processor) {
        this.processor = processor;
    }

    /** getX of the first pointer */
    public int a() {
        return x;
    }

    /** getY of the first pointer */
    public int c() {
        return y;
    }

    /** Passes a down, move or up of each pointer on as touchDown, touchDragged or touchUp. */
    public boolean onTouch(MotionEvent event) {
        if (processor == null) return true;
        int action = event.getActionMasked();
        for (int i = 0; i < event.getPointerCount(); i++) {
            if (action != MotionEvent.ACTION_MOVE && i != event.getActionIndex()) continue;
            int px = (int) event.getX(i), py = (int) event.getY(i), pointer = event.getPointerId(i);
            if (pointer == 0) {
                x = px;
                y = py;
            }
            if (action == MotionEvent.ACTION_MOVE) processor.touchDragged(px, py, pointer);
            else if (action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_POINTER_DOWN) processor.a(px, py, pointer, 0);
            else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_POINTER_UP
                    || action == MotionEvent.ACTION_CANCEL) processor.b(px, py, pointer, 0);
        }
        return true;
    }

    /** Android key codes are libGDX key codes, so they pass unchanged. */
    public void onKey(int keyCode, boolean down) {
        if (processor == null) return;
        if (down) processor.a(keyCode);
        else processor.b(keyCode);
    }
}
