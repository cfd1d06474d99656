/*
 * Sends an error text to one of several outputs chosen by an integer target, with an alert dialog
 * as the default.
 */
package com.taltavik.debug;

import com.taltavik.graphics.RandomUtil;

public class ErrorReporter {
    public static void reportError(String error) {
        reportErrorTo(error, 1);
    }

    /**
     * Target 0 throws, 1 shows an alert, 2 logs, 3 shows an on-screen message for 100000 ms, and
     * any other value logs.
     */
    public static void reportErrorTo(String error, int target) {
        switch (target) {
            case 0:  // throw an Error
                throwError(error);
                break;
            case 1:  // alert dialog
                RandomUtil.showAlert("GAME ERROR", error);
                break;
            case 2:  // log
                Logger.logError(error);
                break;
            case 3:  // temporary on-screen message
                StatsDebugView.showMessage(error, 100000);
                break;
            default:  // log
                Logger.logError(error);
                break;
        }
    }

    /**
     * An active recording is stopped first, which encodes its captured frames before the Error
     * unwinds the stack.
     */
    public static void throwError(String error) {
        if (ScreenRecorder.isRecording()) {
            ScreenRecorder.stopRecording();
        }
        throw new Error(error);
    }
}
