package com.taltavik.graphics;

import com.taltavik.core.Button2;

/**
 * A store page (or the store itself) whose items and buttons report to it.
 */
public interface GameScene {
    void onSelected(int itemId);

    void onMessage(int messageId, float value, String message);

    boolean onKeyDown(Button2 button);

    boolean onBackPressed(Button2 button);
}
