/*
 * A singleton debug view that saves screenshots and records the screen as numbered PNG frames,
 * which ffmpeg then joins into an MP4. Key code 163 saves one screenshot, and key code 162 starts
 * or stops a recording. While recording, each render call captures a half-size frame on the
 * calling thread and passes the PNG writing to a fixed pool of worker threads. Stopping waits for
 * that pool, then runs ffmpeg on the frame folder. All recording state is static, so the instance
 * and the static methods share it.
 */
package com.taltavik.debug;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.badlogic.gdx.graphics.g3d.ModelBatch;
import com.taltavik.graphics.Bitmap;
import com.taltavik.graphics.GameApplication;
import com.taltavik.graphics.RandomUtil;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

public class ScreenRecorder extends DebugView {

    private static ScreenRecorder instance;
    private static boolean recording = false;
    /**
     * How many seconds shutdownExecutor waits for queued frames. The constructor sets it and
     * stopThread replaces it.
     */
    private static long timeoutSeconds;
    private static ExecutorService executor;
    private static int threadCount;
    private static String folder;
    private static long recordStart;

    private static Bitmap cursorIcon;


    /**
     * Number of the next frame file. startRecording resets it, so files are named 0.png, 1.png and
     * so on, which is the sequence the %d pattern in encodeVideo reads.
     */
    private static int frameIndex = 0;

    public static ScreenRecorder getInstance() {
        if (instance == null) {
            // Two writer threads, and a 60-second wait when the pool shuts down.
            instance = new ScreenRecorder(2, 60);
        }
        return instance;
    }

    @Override
    public void update() {

    }

    @Override
    public void render(PolygonSpriteBatch polygonSpriteBatch, float v) {

    }


    /**
     * The constructor writes static fields, so getInstance must run before startRecording. Until
     * then threadCount is 0, and a fixed pool of zero threads is rejected.
     */
    private ScreenRecorder(int threadCount, int timeoutSeconds) {
        this.threadCount = threadCount;
        this.timeoutSeconds = timeoutSeconds;
        cursorIcon = new Bitmap("/donotdelete/pointer.png");
    }

    /**
     * Captures the full 800 by 480 area at scale 1 and writes the PNG on the calling thread.
     */
    public static void takeScreenshot(String path)  {
        ScreenshotTask task = new ScreenshotTask(path);
        task.captureRegion(0, 0, 800, 480, 1);
        task.writePng(true);

    }

    /**
     * Logs and returns if a recording is already running. A trailing slash is added so frame names
     * can be appended, and each recording gets a new pool.
     */
    public static void startRecording(String folder) {
        if (recording) {
            Logger.log("Already recording video!!!", (short) 2);
            return;
        }
        if (!folder.endsWith("/")) {
            folder += "/";
        }
        frameIndex = 0;
        ScreenRecorder.folder = folder;
        executor = Executors.newFixedThreadPool(threadCount);
        recording = true;
        recordStart = RandomUtil.currentTimeMillis();
    }

    public static void stopRecording() {
        if (!recording) {
            Logger.log("Not recording video!!!", (short) 2);
            return;
        }
        // The flag is cleared before encoding, so render stops capturing.
        recording = false;
        encodeVideo();
    }

    public static boolean isRecording() {
        return recording;
    }

    private static void captureFrame() {
        Calendar calendar = Calendar.getInstance();
        SimpleDateFormat sdf = new SimpleDateFormat("hh-mm-ss a (dd-MMM)");

        String path = folder + (frameIndex++) + ".png";
        ScreenshotTask task = new ScreenshotTask(path);
        // Pixels are read here at half scale (400 by 240) on the render thread, and only the PNG
        // writing runs on the pool.
        task.captureRegion(0, 0, 800, 480, .5f);
        executor.execute(task);

        // restart the worker pool every five minutes
        if (RandomUtil.currentTimeMillis() - recordStart > 300000) {
            // The old pool finishes its queued frames before it is replaced, which can hold up
            // this frame for up to timeoutSeconds.
            shutdownExecutor();
            executor = Executors.newFixedThreadPool(threadCount);
            recordStart = RandomUtil.currentTimeMillis();
        }
    }

    /**
     * Waits for the pool so every frame file exists, then builds the ffmpeg command. It reads the
     * %d.png frames at 30 per second and encodes them with libx264 at an output rate of 60, pixel
     * format yuv420p and a vertical flip. If audio.mp3 is in the folder, it is added as a second
     * input.
     */
    private static void encodeVideo() {
        shutdownExecutor();

        String root = ScreenRecorder.class.getClassLoader().getResource("").getPath();
        // The ffmpeg location comes from the class loader's resource root. The first character is
        // dropped and the path is cut at the last occurrence of the project folder name.
        root = root.substring(1, root.lastIndexOf("NewGameProject"));
        root += "NewGameProject";
        String path = root + "/tools/ffmpeg/bin/ffmpeg";
        String imgPath = "\"" + folder + "%d.png" + "\"";
        // The video is named after the folder: for .../debug/X/ the output is .../debug/X.mp4.
        String videoPath = "\"" + folder.substring(0, folder.length() - 1) + ".mp4" + "\"";

        File audFile = new File(folder + "audio.mp3").getAbsoluteFile();
        if (audFile.exists()) {
            String args = "\"" + path + "\" -framerate 30 -i " + imgPath + " -i \"" + (folder + "audio.mp3") + "\" -c:v libx264 -r 60 -pix_fmt yuv420p -vf vflip " + videoPath;
            GameApplication.instance.platform.runExternalProcess(args);
        } else {
            String args = "\"" + path + "\" -framerate 30" + " -i " + imgPath + " -c:v libx264 -r 60 -pix_fmt yuv420p -vf vflip " + videoPath;
            GameApplication.instance.platform.runExternalProcess(args);
        }
    }

    /** At exit: shuts the frame-writing pool down, waiting up to timeout seconds for queued frames. */
    public static void stopThread(long timeout) {
        if (executor != null) {
            timeoutSeconds = timeout;
            shutdownExecutor();
        }
    }

    /**
     * Requires a non-null executor. If the wait is interrupted, the pool's remaining tasks are
     * cancelled.
     */
    private static void shutdownExecutor() {
        executor.shutdown();
        try {
            executor.awaitTermination(timeoutSeconds, TimeUnit.SECONDS);
        } catch (InterruptedException e) {
            executor.shutdownNow();
        }
    }

    /**
     * Only while recording: captures a frame after the cursor icon is drawn, so recorded frames
     * show the pointer.
     */
    @Override
    public void render(PolygonSpriteBatch polygonSpriteBatch) {
        if (recording) {
            if (polygonSpriteBatch.h()) {
                Bitmap.drawAt(polygonSpriteBatch, cursorIcon, Gdx.d.a(), Gdx.d.c());
            }
            polygonSpriteBatch.d();

            captureFrame();
        }
    }

    @Override
    public void render3D(ModelBatch modelBatch) {

    }

    @Override
    public void onKeyPressed(int i) {
    }


    /**
     * Handle that runExternalProcess returned for the audio capture started with a recording. Key
     * 162 sends it q when stopping.
     */
    Object ffmpegProcess = null;

    @Override
    public void onKeyReleased(int i) {
        // Saves a screenshot named with the current time, then flashes green and shows a message.
        if (i == 163) {
            Calendar calendar = Calendar.getInstance();
            SimpleDateFormat sdf = new SimpleDateFormat("hh-mm-ss a (dd-MMM)");
            String s = "C:/Users/DevUser/Desktop/debug/" + sdf.format(calendar.getTime()) + ".png";
            ScreenRecorder.takeScreenshot(s);
            StatsDebugView.startFlash(0, 255, 0, 150, 200);
            StatsDebugView.showMessage("Screenshot Saved", 3000);
        }

        if (i == 162) {
            if(ScreenRecorder.isRecording()){
                // Logger is enabled first because showMessage drops every message while it is off.
                Logger.setEnabled(true);
                GameApplication.instance.platform.sendInputToProcess(ffmpegProcess, "q");  //q to stop
                // The audio capture is asked to quit before stopRecording encodes, because
                // encoding looks for audio.mp3.
                ScreenRecorder.stopRecording();
                StatsDebugView.startFlash(255, 255, 255, 150, 200);
                StatsDebugView.showMessage("Saved Video", 6000);
            }else{
                Logger.setEnabled(true);
                Calendar calendar = Calendar.getInstance();
                SimpleDateFormat sdf = new SimpleDateFormat("hh-mm-ss a (dd-MMM)");
                // Each recording gets a folder named with the time, under Desktop/debug in the
                // user's home. Backslashes become slashes so later string handling sees one kind
                // of separator.
                String s = System.getProperty("user.home") + "/Desktop/debug/" + sdf.format(calendar.getTime()) + "/";
                s = s.replace("\\", "/");
                new File(s).mkdirs();
                ScreenRecorder.startRecording(s);

                String root = ScreenRecorder.class.getClassLoader().getResource("").getPath();
                root = root.substring(1, root.lastIndexOf("NewGameProject"));
                root += "NewGameProject";
                String path = root + "/tools/ffmpeg/bin/ffmpeg";
                String mediaName = "Stereo Mix (Realtek High Definition Audio)";

                String exe = path;
                // Starts a second ffmpeg that records audio from the dshow device into audio.mp3
                // in the same folder, and -y overwrites any existing file.
                String args = " -y -f dshow -i audio=\"" + mediaName + "\" \"" + s + "audio.mp3\"";
                String cmd = exe + args;
                ffmpegProcess = GameApplication.instance.platform.runExternalProcess(cmd);

                // Pauses one second after starting the audio capture, before showing the message.
                RandomUtil.sleep(1000);
                StatsDebugView.showMessage("Recording", 3000);
                StatsDebugView.startFlash(255, 0, 0, 150, 200);

            }
        }
    }

    @Override
    public void onPointerPressed(int pointer, int x, int y) {

    }

    @Override
    public void onPointerReleased(int pointer, int x, int y) {

    }

    @Override
    public void onPointerDragged(int pointer, int x, int y) {

    }

    @Override
    public void onBackKey() {

    }

    @Override
    public void onSwipe(int i, int i1) {

    }

    @Override
    public void pause() {

    }

    @Override
    public void resume() {

    }

    @Override
    public void deallocate() {

    }

    @Override
    public void onMessage(String s) {

    }

    @Override
    public void onMessage(int i, int i1) {

    }

    @Override
    public void onEnable(String s) {

    }

    @Override
    public void onDisable(String s) {

    }

    @Override
    public void onNotice(String s) {

    }

    @Override
    public void onUserInput(String s) {

    }
}
