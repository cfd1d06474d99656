/*
 * Hosts the game as an Android activity: onCreate builds launch parameters, creates the
 * GameApplication engine over an AndroidPlatform, puts the engine's view inside a RelativeLayout
 * that becomes the content view, and then initializes ExtensionHost with that layout. The other
 * lifecycle, result and back callbacks call the superclass and then forward to ExtensionHost. Back
 * presses also reach the engine's screen manager when it exists. GameController.purchaseRestored
 * selects the build-type value and whether KeyboardSelector visibility is set from the device
 * model check.
 */
package com.taltavik.newgameproject.android;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.RelativeLayout;

import com.badlogic.gdx.backends.android.AndroidApplication;
import com.badlogic.gdx.backends.android.AndroidApplicationConfiguration;
import com.taltavik.core.KeyboardSelector;
import com.taltavik.graphics.GameAction;
import com.taltavik.graphics.GameApplication;
import com.taltavik.newgameproject.GameController;
import com.taltavik.riextensions.ExtensionHost;
import com.taltavik.riextensions.utilities.EventParams;

public class AndroidLauncher extends AndroidApplication
{
    GameApplication engine;
    RelativeLayout layout;

    private GameAction backAction = GameAction.NO_ACTION;
    private GameAction menuAction = GameAction.NO_ACTION;
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // The parameters gathered here are only consumed by ExtensionHost.initialize below, so
        // every put must happen before that call.
        EventParams eventParams = new EventParams();
        if (GameController.purchaseRestored)
            eventParams.put("buildType", "amazon");
        else eventParams.put("buildType", "sdk_update_29_12_2017");
        eventParams.put("applicationPackage", getApplicationContext().getPackageName());
        // Builds the fully qualified activity class name, here com.taltavik.newgameproject.android
        // plus a dot plus AndroidLauncher.
        eventParams.put("mainActivityPackage", getClass().getPackage().getName() + "." + getClass().getSimpleName());

        eventParams.put("vungle_app_id", "YOUR_VUNGLE_APP_ID");

        // The layout is both the content view and the container passed to ExtensionHost, so
        // extensions get the same parent that holds the game view.
        layout = new RelativeLayout(this);

        AndroidApplicationConfiguration config = new AndroidApplicationConfiguration();

        config.h = false;
        config.j = false;
        config.t = true;

        // AndroidPlatform stores this activity as its static context, which its dialog, toast and
        // store methods later cast back to Activity.
        engine = new GameApplication(new AndroidPlatform(this));

        View gameView = a(engine, config);
        // invalidateView calls invalidate on this stored view, so it is handed over as soon as the
        // view exists.
        engine.platform.setView(gameView);

        layout.addView(gameView);

        setContentView(layout);

        // Runs after setContentView, so the layout handed over is already the activity's content
        // view.
        ExtensionHost.initialize(this, eventParams, layout);

        // When purchaseRestored is false, KeyboardSelector.visible keeps whatever value it already
        // holds.
        if (GameController.purchaseRestored)
        {
            if (isFireTablet())
            {
                KeyboardSelector.visible = true;
            }
            else KeyboardSelector.visible = false;
        }

    }

    @Override
    public void onBackPressed()
    {
        // The engine sees the back press only when it has a screen manager, while ExtensionHost is
        // told in every case.
        if (engine.screenManager != null)
            engine.screenManager.onBackPressed();

        ExtensionHost.onBackPressed(AndroidLauncher.this);
    }

    @Override
    protected void onResume() {
        super.onResume();

        ExtensionHost.onResume(AndroidLauncher.this);

    }

    @Override
    protected void onPause()
    {
        super.onPause();
        ExtensionHost.onPause(AndroidLauncher.this);
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        ExtensionHost.onDestroy(AndroidLauncher.this);
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        ExtensionHost.onActivityResult(requestCode, resultCode, data);
    }


    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        // An exception from the framework's focus handling is printed and swallowed instead of
        // propagating out of the callback.
        try
        {
            super.onWindowFocusChanged(hasFocus);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    protected void onStart() {
        super.onStart();
        ExtensionHost.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
        ExtensionHost.onStop();
    }

    public static boolean isFireTablet()
    {
        // True when the device model string contains the substring AFT; AndroidPlatform.isTv
        // returns this same result.
        return Build.MODEL.contains("AFT");

    }

    @Override
    public void onContentChanged()
    {
        super.onContentChanged();
        // Both content-changed hooks of the base class run, the standard one first.
        super.onCustomContentChanged();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        // The custom key hook runs before the standard handling, and whatever it returns is not
        // used; only super.onKeyDown decides the return value.
        super.onCustomKeyDown(keyCode,event);

        return super.onKeyDown(keyCode, event);
    }
}
