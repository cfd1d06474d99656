/*
 * Lists the game's input actions, each bound to a fixed key code, with -999 for NO_ACTION.
 */
package com.taltavik.graphics;

public enum GameAction {
    MOVE_FORWARD(22),
    MOVE_BACKWARD(21),

    ACTION_UP(19),
    ACTION_DOWN(20),

    JUMP(51),

    WEAPON(47),


    NO_ACTION(-999),


    SELECT(33),
    Back(40),

    ;

    public int keyCode = 0;

    private GameAction(int keyCode) {
        this.keyCode = keyCode;
    }
}
