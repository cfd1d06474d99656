// Stand-in for libGDX's AndroidApplication: an Activity whose plain game view drives the listener from the main looper; no GL.
package com.badlogic.gdx.backends.android;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.ApplicationAdapter;
import com.badlogic.gdx.Files;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Graphics;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.graphics.GL20;

import java.util.ArrayList;
import java.util.List;

/**
 * Hosts the game. The main thread is the game thread: the first frame calls create and resize,
 * every frame (16 ms apart) runs the posted runnables, then render. Touches on the view and the
 * activity's keys go to the input processor; pause and resume reach the listener.
 */
public class AndroidApplication extends Activity implements Application {
    private static final int IMMERSIVE = View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_FULLSCREEN
            | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
            | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<Runnable> posted = new ArrayList<>();
    private ApplicationAdapter listener;
    private Graphics graphics;
    private boolean immersive, created, paused;

    private final Runnable frame = new Runnable() {
        @Override
        public void run() {
            if (!created) {
                created = true;
                listener.a();
                listener.a_(graphics.d(), graphics.e());
            }
            if (!paused) {
                Runnable[] queued;
                synchronized (posted) {
                    queued = posted.toArray(new Runnable[0]);
                    posted.clear();
                }
                for (Runnable runnable : queued) runnable.run();
                listener.b();
            }
            handler.postDelayed(this, 16);
        }
    };

    /** initializeForView: sets up Gdx and returns the game view; create waits for the first frame. */
    public View a(ApplicationAdapter listener, AndroidApplicationConfiguration config) {
        this.listener = listener;
        immersive = config.t;
        final Input input = new Input();
        View view = new View(this) {
            @Override
            protected void onSizeChanged(int width, int height, int oldWidth, int oldHeight) {
                if (created) AndroidApplication.this.listener.a_(width, height);
            }

            @Override
            public boolean onTouchEvent(MotionEvent event) {
                return input.onTouch(event);
            }
        };
        Gdx.a = this;
        Gdx.b = graphics = new Graphics(view);
        Gdx.d = input;
        Gdx.e = Gdx.files = new Files(getAssets(), getFilesDir());
        Gdx.g = new GL20();
        handler.post(frame);
        return view;
    }

    /** postRunnable */
    @Override
    public void a(Runnable runnable) {
        synchronized (posted) {
            posted.add(runnable);
        }
    }

    /** exit */
    @Override
    public void f() {
        finish();
    }

    /** Once the layout is the content, hides the system bars if the configuration asked for immersive mode. */
    public void onCustomContentChanged() {
        if (immersive) getWindow().getDecorView().setSystemUiVisibility(IMMERSIVE);
    }

    /** Key presses the subclass passes on from onKeyDown. */
    public void onCustomKeyDown(int keyCode, KeyEvent event) {
        Gdx.d.onKey(keyCode, true);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        Gdx.d.onKey(keyCode, false);
        return super.onKeyUp(keyCode, event);
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (created && !paused) listener.c();
        paused = true;
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (created && paused) listener.d();
        paused = false;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        handler.removeCallbacks(frame);
    }
}
