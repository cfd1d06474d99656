/*
 * Implements the engine's Platform interface on Android, keeping the launching activity as a
 * static context and using it for app metadata, store links, connectivity, toasts and dialogs.
 * Dialogs, text input and toasts are posted to the UI thread with runOnUiThread, and their results
 * return to GameApplication.instance through handleMessage, or through onButtonClicked from
 * DialogBox. Input-device queries scan InputDevice ids for gamepad, joystick or d-pad sources, and
 * hasKeyboard also writes its answer into Display.keyboardConnected. setView must run before
 * invalidateView posts a redraw, and many lifecycle and callback methods are empty here.
 */
package com.taltavik.newgameproject.android;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.text.InputFilter;
import android.util.DisplayMetrics;
import android.view.InputDevice;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.badlogic.gdx.graphics.Texture;
import com.taltavik.core.Display;
import com.taltavik.graphics.GameApplication;
import com.taltavik.graphics.Platform;
import com.taltavik.riextensions.device.Vibrator;
import com.taltavik.debug.Logger;
import com.taltavik.riextensions.utilities.MainThread;
import com.spaghetti.fast.intercept.RedirectTraffic;

public class AndroidPlatform implements Platform
{
    /**
     * Set to -1 whenever a dialog is shown; nothing in this class assigns it any other value.
     */
    static int lastDialogIndex = -1;

    /**
     * Most recently shown dialog; isDialogShowing reports on this instance only.
     */
    DialogBox dialog;
    Button[] dialogButtons;
    public static Context appContext;
    /**
     * Cleared by showTextInput and filled when its Ok button is clicked; textInput is stored
     * before the done flag is set, so a poller seeing done also sees the value.
     */
    boolean textInputDone;
    String textInput = "";
    private View gameView;

    /**
     * Pixel size of the default display, read once in the constructor.
     */
    int screenWidth, screenHeight;

    /**
     * context must be an Activity, because the constructor casts it to reach the window manager.
     */
    public AndroidPlatform(Context context)
    {
        appContext = context;

        DisplayMetrics metrics = new DisplayMetrics();
        ((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(metrics);
        screenWidth = metrics.widthPixels;
        screenHeight = metrics.heightPixels;
    }

    @Override
    public String getAppName()
    {
        // labelRes is the string resource id of the application label, resolved to text with
        // getString.
        int stringId = appContext.getApplicationInfo().labelRes;
        return appContext.getString(stringId);
    }

    @Override
    public String getVersionCode()
    {
        // Stays -1 when the package lookup throws, so a failed lookup returns the text -1.
        int versionCode = -1;
        try
        {
            versionCode = appContext.getPackageManager().getPackageInfo(appContext.getPackageName(), 0).versionCode;
        }
        catch (Exception e)
        {}

        return versionCode +"";
    }

    @Override
    public boolean hasGamepad()
    {
        boolean gamePad = false;
        // Stops at the first device reporting a gamepad or joystick source; with no such device,
        // or no devices at all, the result is false.
        int[] deviceIds = InputDevice.getDeviceIds();
        for (int deviceId : deviceIds) {
            InputDevice dev = InputDevice.getDevice(deviceId);
            // Each mask test keeps only that source's bits and needs all of them set; a device
            // with the gamepad bits plus other sources still matches.
            int sources = dev.getSources();

            // Verify that the device has gamepad buttons, control sticks, or both.
            if (((sources & InputDevice.SOURCE_GAMEPAD)
                    == InputDevice.SOURCE_GAMEPAD)
                    || ((sources & InputDevice.SOURCE_JOYSTICK)
                    == InputDevice.SOURCE_JOYSTICK)) {
                // This device is a game controller.
                gamePad = true;
                break;
            }

        }
        return gamePad;
    }

    @Override
    public boolean hasKeyboard() {
        int[] deviceIds = InputDevice.getDeviceIds();
        // The loop stops at the first matching device; if none matches, the last listed device
        // decides the result. With no devices, the previous value of Display.keyboardConnected is
        // returned.
        for (int deviceId : deviceIds) {
            InputDevice dev = InputDevice.getDevice(deviceId);
            int sources = dev.getSources();

            // Verify that the device has a d-pad and a non-alphabetic keyboard.
            if (((sources & InputDevice.SOURCE_DPAD) == InputDevice.SOURCE_DPAD) &&
              dev.getKeyboardType() == InputDevice.KEYBOARD_TYPE_NON_ALPHABETIC) {
                Display.keyboardConnected = true;
                break;
            }else {
                Display.keyboardConnected = false;
            }
        }
        // Display.keyboardConnected is shared state, so any other code reading it sees the result
        // of the latest call.
        return Display.keyboardConnected;
    }

    @Override
    public void showDialog(final String title, final String message, final String[] buttonNames)
    {
        ((Activity)appContext).runOnUiThread(new Runnable()
        {
            @Override
            public void run()
            {
                // Clears the previous choice before the new dialog is built.
                lastDialogIndex = -1;
                dialogButtons = new Button[buttonNames.length];

                dialog = new DialogBox(appContext, title, message, buttonNames);

                // Not cancelable, so the dialog closes only through one of its buttons, whose
                // handler reports the index to the engine.
                dialog.setCancelable(false);
                try
                {
                    // A failure from show is printed and not rethrown, so the caller gets no
                    // signal that nothing appeared.
                    dialog.show();
                }catch (Exception e){
                    e.printStackTrace();
                }

            }
        });

    }

    @Override
    public void onSuspend() {

    }

    @Override
    public void openMarketPage()
    {
        String pkg = appContext.getApplicationContext().getPackageName();
        Intent openStore = new Intent(Intent.ACTION_VIEW,
                Uri.parse(RedirectTraffic.checkConnectionUri("market://details?id="+pkg)));
        // Started from the stored context, which the constructor requires to be an Activity.
        appContext.startActivity(openStore);
    }

    @Override
    public void showTextInput(final String message) {
        // Reset on the calling thread before the dialog is posted, so a poller sees not-done until
        // Ok is clicked.
        textInputDone=false;
        textInput=null;
        ((Activity)appContext).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                AlertDialog.Builder alert = new AlertDialog.Builder(appContext);
                alert.setTitle("");
                alert.setMessage(message);
                final EditText input = new EditText(appContext);

                InputFilter[] FilterArray = new InputFilter[1];
                // Typing is capped at 15 characters.
                FilterArray[0] = new InputFilter.LengthFilter(15);
                input.setFilters(FilterArray);

                alert.setView(input);
                alert.setCancelable(false);

                alert.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int whichButton) {
                        textInput = input.getText().toString();
                        textInputDone = true;

                        // Input that is empty or only whitespace, such as three spaces, is sent as
                        // null; anything else is sent as typed, without trimming.
                        if(textInput != null && textInput.trim().equals(""))
                        {
                            GameApplication.instance.handleMessage(null);
                        }
                        else
                        {
                            GameApplication.instance.handleMessage(textInput);
                        }
                    }
                });

                alert.show();
            }
        });

    }

    @Override
    public String getDeviceModel() {
        return android.os.Build.MODEL;
    }

    @Override
    public void onStop() {
    }

    @Override
    public void onDestroy() {
    }

    @Override
    public void vibrate(long delay) {
        Vibrator.vibrate(delay);
    }

    @Override
    public void preloadTexture(String name, Texture texture) {

    }

    @Override
    public void invalidateView() {
        // The runnable reads gameView only when it runs, so setView must have been called by then.
        MainThread.post(new Runnable() {
            @Override
            public void run() {

                gameView.invalidate();
            }
        });
    }

    @Override
    public void setView(Object view) {
        gameView = (View)view;
    }

    @Override
    public Object runExternalProcess(String fileName) {
        // Always logs and returns null on this platform.
        Logger.log("runExternalProcess currently not supported on Android");

        return null;
    }

    @Override
    public void sendInputToProcess(Object process, String value) {
        Logger.log("sendInputToProcess currently not supported on Android");
    }

    @Override
    public boolean isNetworkConnected() {
        // Connected only when an active network exists and reports itself connected; no active
        // network gives false.
        ConnectivityManager connectivityManager = (ConnectivityManager) appContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }

    @Override
    public void onBackground() {

    }

    @Override
    public String getId() {
        return "android";
    }

    @Override
    public String getName() {
        return "Android";
    }

    @Override
    public boolean isAndroid() {
        return true;
    }

    @Override
    public boolean isIOS() {
        return false;
    }

    @Override
    public boolean isDesktop() {
        return false;
    }

    @Override
    public boolean isWebGL() {
        return false;
    }

    @Override
    public boolean isConsole() {
        return false;
    }

    @Override
    public boolean isMouseDevice() {
        return false;
    }

    /** Fire TV models are the TVs this build runs on. */
    @Override
    public boolean isTv() {
        return AndroidLauncher.isFireTablet();
    }

    @Override
    public boolean isLoading() {
        // Reads the loading flag directly from the shared GameApplication instance.
        return GameApplication.instance.loading;
    }

    @Override
    public boolean isDialogShowing() {
        // False before any dialog has been shown, since dialog starts null.
        return dialog != null && dialog.isShowing();
    }

    @Override
    public void showToast(final String message) {
        ((Activity) appContext).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Posted to the UI thread, so showToast may be called from any thread.
                Toast.makeText(appContext, message, Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    public void onDialogDismissed() {
    }

    @Override
    public void onTimeout(long callbackId) {
    }

    @Override
    public void onFrame() {
    }

    @Override
    public void onTouchUp() {
    }

    @Override
    public void onBackPressed() {
    }
}
