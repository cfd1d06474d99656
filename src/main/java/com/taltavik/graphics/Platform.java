package com.taltavik.graphics;

import com.badlogic.gdx.graphics.Texture;

/**
 * What the host device provides to the game: dialogs, system events, external processes and
 * answers about the kind of device and input it has. GameApplication holds the one in use.
 */
public interface Platform {
    String getAppName();

    String getVersionCode();

    String getDeviceModel();

    String getId();

    String getName();

    boolean isAndroid();

    boolean isIOS();

    boolean isDesktop();

    boolean isWebGL();

    boolean isConsole();

    boolean isTv();

    boolean isMouseDevice();

    /** A d-pad keyboard (a remote) is attached: keys and the keyboard selector drive the screens. */
    boolean hasKeyboard();

    boolean hasGamepad();

    boolean isLoading();

    boolean isDialogShowing();

    boolean isNetworkConnected();

    void showDialog(String title, String message, String[] buttons);

    void showTextInput(String message);

    void showToast(String message);

    void onDialogDismissed();

    void onTimeout(long callbackId);

    void onFrame();

    void onTouchUp();

    void onBackPressed();

    void onSuspend();

    void onBackground();

    void onStop();

    void onDestroy();

    void openMarketPage();

    void vibrate(long delay);

    void preloadTexture(String name, Texture texture);

    void setView(Object view);

    void invalidateView();

    /** Starts an external program from a command line and returns its process. */
    Object runExternalProcess(String command);

    /** Sends a value to the standard input of a process from runExternalProcess. */
    void sendInputToProcess(Object process, String value);
}
