/*
 * Loads images as textures and sprites and draws them through a shared PolygonSpriteBatch with
 * tint, rotation, scale, meshes, lines and text. A filename first goes through the asset mapping
 * read from mapDataMapping.csv, then findRegion searches the loaded atlas packages; with autoLoad
 * set, a missing image is packed into a cache atlas by AtlasBuilder. When a call that touches a
 * texture runs on a thread other than GameApplication.mainThreadId, the work is posted as a
 * Runnable and the caller polls a static or instance flag until that Runnable sets it. initialize
 * must run before any draw, because the draw helpers use the static tint, scratchSprite,
 * pixelBitmap, font and renderer that it sets.
 */
package com.taltavik.graphics;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.PixmapIO;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.BufferUtils;
import com.badlogic.gdx.utils.ScreenUtils;
import com.taltavik.debug.Logger;
import com.taltavik.core.Color8;
import com.taltavik.core.Display;
import com.taltavik.core.GameFont;
import com.taltavik.core.GeometryUtils;
import com.taltavik.core.QuadSprite;
import com.taltavik.core.Vector3;
import com.taltavik.riextensions.utilities.ByteData;

import java.io.IOException;

public class Bitmap {

    /**
     * Package names that start with this prefix are cache packages: findRegion searches them by
     * the full image name without removing a folder, and unloadPackage clears the matching
     * AtlasBuilder when one of them goes.
     */
    public static String texturePrefix="rt_";
    /**
     * Key under which addToPackage stores the atlas built by primaryCache.
     */
    public static String decorationPackage=texturePrefix +"decoration";
    /**
     * Key under which addToPackage stores the atlas built by secondaryCache.
     */
    public static String gameObjectPackage=texturePrefix +"gameObject";
    /**
     * Set from GameApplication.instance in initialize; drawMesh and loadAtlas go through it, so
     * they need initialize to have run.
     */
    static GameApplication renderer;

    /**
     * Source of each Bitmap's id, one more per constructed bitmap; initialize resets it to 0, so
     * ids start over after a second initialize.
     */
    static int instanceCount=0;

    /**
     * Loaded from donotdelete/pixel and stretched by drawRegionInTint, drawAtSize and drawLine to
     * paint filled rectangles and lines.
     */
    static public Bitmap pixelBitmap;
    public static GameFont font;
    /**
     * One Color object shared by every drawRegionTransformed call; its four channels are
     * overwritten on each call before the sprite takes it.
     */
    static Color tint;
    /**
     * Reused for every sub-region draw, so drawing part of a bitmap never changes the region of
     * the bitmap's own sprite.
     */
    static Sprite scratchSprite;

    /**
     * Keyed by normalised atlas path or by a cache name; stays null until loadPackage or
     * addToPackage first creates it.
     */
    public static Dictionary<String, TextureAtlas> packages;
    /**
     * Maps a source asset name to the name the constructor loads instead; filled by
     * loadAssetMapping.
     */
    public static Dictionary<String, String> assetMapping;

    /**
     * Handoff flag for the constructor, setFilter and setWrap: cleared before posting the Runnable
     * and set by it, while the calling thread polls it.
     */
    boolean loaded = false;
    /**
     * Handoff flag for deallocate, used the same way as loaded.
     */
    boolean disposed = false;
    /**
     * Set when the sprite comes from an atlas region; deallocate then leaves the texture
     * untouched, and subRegion copies it to its pieces.
     */
    boolean fromPackage = false;

    /**
     * Debug switch; drawRegionTransformed and drawMesh clear it while drawing an outline and its
     * label, so the nested draws do not outline themselves, then set it again.
     */
    public static boolean outlineEnabled = false;

    /**
     * Set by the Runnable that loadPackage posts, once the atlas is in packages.
     */
    static boolean packageReady;
    /**
     * Carries the atlas built inside the posted Runnable back to readAtlas.
     */
    static TextureAtlas loadedAtlas;
    static boolean atlasReady;

    /* cares about the decoration and gameObject cache*/
    public static AtlasBuilder primaryCache;
    /**
     * primaryCache packs into the atlas under decorationPackage and secondaryCache into the one
     * under gameObjectPackage; useSecondaryCache chooses between them in findRegion and
     * addToPackage.
     */
    public static AtlasBuilder secondaryCache;
    /**
     * Read on every findRegion call: when set, an image not found in any package is packed into a
     * cache atlas.
     */
    public static boolean autoLoad = false;
    public static boolean useSecondaryCache = false;
    /**
     * Scale applied by AtlasBuilder to each image it packs; read at the time of each addToPackage
     * call.
     */
    public static float scale = 1;
    /**
     * Wait flag for loadPackage: each caller polls until it is clear, then sets it and clears it
     * before each normal return.
     */
    public static boolean packageLoading = false;
    /**
     * Wait flag for readAtlas, used the same way as packageLoading.
     */
    public static boolean atlasLoading = false;



    public Texture texture;
    public Sprite sprite;
    public int id;
    public String path;

    /**
     * Only logs the collected bitmap and drops the texture reference; it calls nothing on the
     * texture.
     */
    protected void finalize() {
        Logger.print("GC : " + toString());
        texture = null;
    }

    /**
     * Restores the defaults, so later lookups stop packing into a cache and use scale 1 again.
     */
    public static void resetLoadFlags() {
        autoLoad = false;
        useSecondaryCache = false;
        scale = 1;
    }


    /**
     * The asset mapping is read before pixelBitmap is built, because the Bitmap constructor
     * already consults assetMapping for "donotdelete/pixel". If an IOException escapes, it is
     * logged and reported, and the remaining steps, resetCaches included, are skipped.
     */
    public static void initialize() {
        instanceCount = 0;
        tint = com.badlogic.gdx.graphics.Color.c;
        try {

            loadAssetMapping();
            // Goes through the full string constructor, so it can come from a loaded package or,
            // with autoLoad set, from a cache atlas.
            pixelBitmap = new Bitmap("donotdelete/pixel");
            font = new GameFont("/donotdelete/font", "A");
            renderer=GameApplication.instance;
            scratchSprite = new Sprite();
            outlineEnabled = false;

            /*
            initializes both caches -- rules to deside which cache to use : animations and tooltips require scaling, attaching effects and modifiers so they are in gameobject cache, rest goes to decoration cache -
             */
            resetCaches();

            // This lock flag is cleared so a load left unfinished earlier cannot block later
            // loads.
            atlasLoading=false;

        } catch (IOException e1) {

            Logger.logException("Bitmap->static initializer", e1);
            RandomUtil.reportException("Bitmap->static initializer",e1);

        }
    }

    /**
     * The new builders have no page yet, so their first image opens a fresh page; atlases already
     * built keep theirs. Pages are 2048 by 2048 with 2 pixels of padding and edge duplication.
     */
    public static void resetCaches() {
        primaryCache=null;
        secondaryCache=null;
        primaryCache = new AtlasBuilder(2048, 2048,2,true);
        secondaryCache = new AtlasBuilder(2048, 2048,2,true);
    }

    /**
     * Used by subRegion, which fills texture, sprite and path itself; only the id is assigned
     * here.
     */
    public Bitmap() {
        id = instanceCount;
        instanceCount += 1;
    }

    /**
     * The sprite spans the whole texture from (0, 0) and is given the same b(false, true) call as
     * every other constructor's sprite.
     */
    public Bitmap(Texture texture) throws Exception {
        if (texture == null) {
            throw (new Exception("texture2d null"));
        }
        this.texture = texture;
        sprite = new Sprite(texture, 0, 0, texture.e(), texture.a());
        sprite.b(false, true);

        id = instanceCount;
        instanceCount += 1;
    }

    /**
     * Resolves the name, then prefers an atlas region over a file. Example: with the mapping
     * "ui/button.png>art/btn.png", "ui/button" misses the exact key, hits "ui/button.png", and
     * becomes "art/btn.png"; it already ends in .png, so findRegion and, failing that, the file
     * load use "art/btn.png".
     */
    public Bitmap(String filename) {


        String assetName = filename.substring(0);


        // Three lookups in order: the exact name, the name plus .png, and for a .tex name the same
        // name with .png in place of .tex.
        if (assetMapping != null) {

            if (assetMapping.containsKey(assetName)) {
                assetName = assetMapping.get(assetName);
                Logger.print("/*-/*-/*-/-" + filename + " found on location " + assetName + ".tex");
            } else if (assetMapping.containsKey(assetName + ".png")) {
                assetName = assetMapping.get(assetName + ".png");

            } else if (assetName.endsWith(".tex")) {
                assetName = assetMapping.get(assetName.replace(".tex", "") + ".png");
            }
        }
        // When a lookup yields null, the name passed in is kept.
        if (assetName != null) {
            filename = assetName;
        }


        // A name with neither extension gets .png, so "ui/icon" becomes "ui/icon.png".
        if (!filename.endsWith(".png") && !filename.endsWith(".tex"))
            filename += ".png";


        if (!filename.endsWith(".png") && !filename.endsWith(".tex"))
            filename += ".png";
        // String.replace removes every occurrence of "Content/", not only the leading one.
        if (filename.startsWith("Content/"))
            filename = filename.replace("Content/", "");

        if (filename.startsWith("/"))
            filename = filename.substring(1);

            Logger.log("Loading Bitmap..." + filename, (short) 64);


        // path keeps the resolved name; the outline label and toString show it.
        path = filename;
        path.replace('/', '\\');
        // With autoLoad set, this call can also pack the file into a cache atlas and return the
        // new region.
        com.badlogic.gdx.graphics.g2d.TextureAtlas.AtlasRegion  r = findRegion(filename);
        if (r != null) {
            sprite = new Sprite(r);
            texture = sprite.m();
            fromPackage = true;
        } else {
            // Off the main thread, creation is posted as a Runnable; loaded is set in finally, so
            // the polling loop below ends even when the Texture constructor throws.
            if(Thread.currentThread().getId()!=GameApplication.mainThreadId){
                loaded =false;
                final String texturePath=filename;
                // textures have to be created on the GL thread
                Gdx.a.a(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            texture = new Texture(Gdx.e.b(texturePath));
                        } finally {
                            loaded =true;
                        }
                    }
                });
                while (!loaded){
                    RandomUtil.sleep(5);
                }
            }
            else {
                texture = new Texture(Gdx.e.b(filename));
            }


            // A failed registration is printed and ignored; the bitmap is still built.
            try {
                GameApplication.instance.textureRegistry.register(filename, texture);
            } catch (Exception e) {
                e.printStackTrace();
            }
            sprite = new Sprite(texture, 0, 0, texture.e(), texture.a());
        }
        sprite.b(false, true);
        // 2 is not 1, so both filters become Linear; on a background thread this posts another
        // Runnable and waits again.
        setFilter(2, 2);
        id = instanceCount;




        instanceCount += 1;


    }

    public int getWidth() {
        return (int) sprite.e();
    }

    public int getHeight() {
        return (int) sprite.f();
    }

    /**
     * Package-backed bitmaps return before any call on the texture; their atlas is dealt with by
     * unloadPackage.
     */
    public void deallocate() {
        Logger.print("BITMAP DEALLOCATE  " + path);
        if (fromPackage) return;

        // Same handoff as the constructor, with disposed as the flag; on the main thread the call
        // runs directly.
        if (Thread.currentThread().getId() != GameApplication.mainThreadId) {
            disposed =false;
            Gdx.a.a(new Runnable() {
                @Override
                public void run() {
                    texture.c();
                    disposed =true;
                }
            });
            while (!disposed){
                RandomUtil.sleep(5);
            }
        } else {
            disposed =true;
            texture.c();
        }


    }

    /// 1 selects nearest filtering, anything else linear.
    public void setFilter(final int minFilter, final int magFilter) {

        // Reuses the instance's loaded flag for its handoff, so it waits the same way the
        // constructor does.
        if (Thread.currentThread().getId() != GameApplication.mainThreadId) {
            loaded =false;
            Gdx.a.a(new Runnable() {
                @Override
                public void run() {
                    texture.b(minFilter == 1 ? Texture.TextureFilter.Nearest : Texture.TextureFilter.Linear
                            , magFilter == 1 ? Texture.TextureFilter.Nearest : Texture.TextureFilter.Linear);
                    loaded =true;
                }
            });
            while (!loaded){
                RandomUtil.sleep(5);
            }
        } else {
            texture.b(minFilter == 1 ? Texture.TextureFilter.Nearest : Texture.TextureFilter.Linear
                    , magFilter == 1 ? Texture.TextureFilter.Nearest : Texture.TextureFilter.Linear);
        }

    }

    /// 1 selects repeat wrapping, anything else clamp to edge.
    public void setWrap(final int wrapX, final int wrapY) {

        // Same handoff as setFilter, also through loaded.
        if (Thread.currentThread().getId() != GameApplication.mainThreadId) {
            loaded =false;
            Gdx.a.a(new Runnable() {
                @Override
                public void run() {
                    texture.b(wrapX == 1 ? Texture.TextureWrap.Repeat : Texture.TextureWrap.ClampToEdge
                            , wrapY == 1 ? Texture.TextureWrap.Repeat : Texture.TextureWrap.ClampToEdge);
                    loaded =true;
                }
            });
            while (!loaded){
                RandomUtil.sleep(5);
            }
        } else {
            texture.b(wrapX == 1 ? Texture.TextureWrap.Repeat : Texture.TextureWrap.ClampToEdge
                    , wrapY == 1 ? Texture.TextureWrap.Repeat : Texture.TextureWrap.ClampToEdge);
        }

    }

    /**
     * Each 0 to 255 channel is divided by 255, so 255 gives 1.0 and 128 gives about 0.502.
     */
    public static void setClearColor(Color8 color) {
        Gdx.g.glClearColor(color.red / 255.0f, color.green / 255.0f,
                color.blue / 255.0f, color.alpha / 255.0f);
    }

    /**
     * Clears only the colour buffer, to the colour last given to setClearColor.
     */
    public static void clearColorBuffer() {
        // GL_COLOR_BUFFER_BIT
        Gdx.g.glClear(16384);
    }


    /**
     * Draws the part of the bitmap swept from the positive x axis up to the given angle,
     * as a textured mesh around the bitmap's centre.
     * A positive angle turns from the positive x axis towards negative y.
     * @param  spriteBatch
     * @param  bitmap
     * @param locationX
     * @param locationY
     * @param  a sweep angle in degrees, up to 360
     * @param originY
     * @param scaleX
     * @param scaleY
     * @param r tint red, 0 to 255
     * @param g tint green, 0 to 255
     * @param b tint blue, 0 to 255
     * @param alpha tint alpha, 0 to 255
     */
    public static void drawPieSlice(PolygonSpriteBatch spriteBatch, Bitmap bitmap,int locationX, int locationY, float a, float originY, float scaleX, float scaleY, int r, int g, int b, int alpha) {
        // Each vertex takes five floats, X, Y, colour, U, V. Grid points sit around the centre at
        // (0, 0): with a 64 by 32 bitmap, offsetX is 32 and offsetY is -16, so point 1 is (32, 0)
        // with uv (1, 0.5) and point 2 is (32, -16) with uv (1, 0).
        float[] data=null;
        short[] triangleIndex=null;

        int offsetX=bitmap.getWidth()/2;
        int offsetY=-bitmap.getHeight()/2;

        float tint = Color.c(1, 1, 1, 1);

        //first slice
        if (a <= 90) {

            // Beside the fixed grid points, the last vertex lies on the sweep angle; its uv is 0.5
            // plus or minus half the cosine and sine terms, so it maps to the matching place in
            // the image.
            data = new float[]{
                    0, 0, tint, .5f, .5f,                                                // grid point 0 in u,v
                    offsetX, 0, tint, 1, .5f,                                        // grid point 1 in u,v
                    offsetX, offsetY, tint, 1, 0,                                // grid point 2 in u,v
                    offsetX * GeometryUtils.cosDegrees(a), offsetY * GeometryUtils.sinDegrees(a), tint, 0.5f + GeometryUtils.cosDegrees(a) / 2f, 0.5f - GeometryUtils.sinDegrees(a) / 2f
            };

            // The indices refer to vertices by position in data, three per triangle.
            triangleIndex = new short[]{0, 1, 3, 3, 1, 2};


        }

        //second slice
        else if (a <= 180) {
            // Adds grid point 3, the corner opposite point 2 on the same edge, as the sweep passes
            // 90 degrees.
            data = new float[]{
                    0, 0, tint, .5f, .5f,                                                // grid point 0 in u,v
                    offsetX, 0, tint, 1, .5f,                                        // grid point 1 in u,v
                    offsetX, offsetY, tint, 1, 0,                                // grid point 2 in u,v
                    -bitmap.getWidth() / 2, offsetY, tint, 0, 0,                                    // grid point 3 in u,v
                    offsetX * GeometryUtils.cosDegrees(a), offsetY * GeometryUtils.sinDegrees(a), tint, 0.5f + GeometryUtils.cosDegrees(a) / 2f, 0.5f - GeometryUtils.sinDegrees(a) / 2f
            };


            triangleIndex = new short[]{4, 0, 1, 4, 1, 2, 3, 4, 2};
        }


        //third slice
        else if (a <= 270) {

            // Adds grid point 4 as well, at (-width/2, height/2) with uv (0, 1).
            data = new float[]{
                    0, 0, tint, .5f, .5f,                                                // grid point 0 in u,v
                    offsetX, 0, tint, 1, .5f,                                        // grid point 1 in u,v
                    offsetX, offsetY, tint, 1, 0,                                // grid point 2 in u,v
                    -bitmap.getWidth() / 2, offsetY, tint, 0, 0,                                    // grid point 3 in u,v
                    -bitmap.getWidth() / 2, bitmap.getHeight() / 2, tint, 0, 1,                    // grid point 4 in u,v
                    offsetX * GeometryUtils.cosDegrees(a), offsetY * GeometryUtils.sinDegrees(a), tint, 0.5f + GeometryUtils.cosDegrees(a) / 2f, 0.5f - GeometryUtils.sinDegrees(a) / 2f
            };



            triangleIndex = new short[]{3, 0, 1, 3, 1, 2, 3, 5, 0, 3, 4, 5};
        }


        //fourth slice
        else if (a <= 360) {
            // Adds grid point 5 at (offsetX, height/2) with uv (1, 1), so all four corners are
            // present.
            data = new float[]{
                    0, 0, tint, .5f, .5f,                                                // grid point 0 in u,v
                    offsetX, 0, tint, 1, .5f,                                        // grid point 1 in u,v
                    offsetX, offsetY, tint, 1, 0,                                // grid point 2 in u,v
                    -bitmap.getWidth() / 2, offsetY, tint, 0, 0,                                    // grid point 3 in u,v
                    -bitmap.getWidth() / 2, bitmap.getHeight() / 2, tint, 0, 1,                    // grid point 4 in u,v
                    offsetX, bitmap.getHeight() / 2, tint, 1, 1,
                    offsetX * GeometryUtils.cosDegrees(a), offsetY * GeometryUtils.sinDegrees(a), tint, 0.5f + GeometryUtils.cosDegrees(a) / 2f, 0.5f - GeometryUtils.sinDegrees(a) / 2f
            };



            triangleIndex = new short[]{3, 0, 1, 3, 1, 2, 3, 4, 0, 0, 4, 6, 6, 4, 5};
        }

        // The mesh is placed at the location plus half the bitmap size, so its (0, 0) centre lands
        // on the bitmap's centre.
        drawMesh(spriteBatch, data, locationX + bitmap.getWidth() / 2, locationY + bitmap.getHeight() / 2, 0, originY, scaleX, scaleY, triangleIndex, bitmap, r,g,b,alpha);

    }


    public static void drawRegionTransformed(PolygonSpriteBatch spriteBatch, Bitmap bmp, int a, int b, int u, int v, int width, int height, int r, int g, int blue, int alpha, float originX, float originY, float angle, float scaleX, float scaleY) {

        // Negated here, so callers pass angles of the opposite sign to what the sprite receives.
        angle=-angle;
        // Example: alpha 128 becomes about 0.502 in tint.L; the other three channels are scaled
        // the same way.
        tint.I = (r ) / 255.0f;
        tint.J = (g ) / 255.0f;
        tint.K = (blue ) / 255.0f;
        tint.L = (alpha ) / 255.0f;

        // Any of u, v, width, height other than -1 selects a sub-region drawn through
        // scratchSprite; all four at -1 draw the bitmap's own sprite.
        if (u != -1 || v != -1 || width != -1 || height != -1) {
            // The bitmap's flip state is saved and cleared before its region is read, then
            // restored, so the draw leaves that sprite as it was.
            boolean flipX = bmp.sprite.v(), flipY = bmp.sprite.w();
            bmp.sprite.a(false, false);
            scratchSprite.a(bmp.texture);
            // The region starts at the bitmap sprite's r() and s() values plus u and v and uses
            // the signed width and height, while the size set next takes their absolute values.
            scratchSprite.a(bmp.sprite.r() + u, bmp.sprite.s() + v, width, height);
            scratchSprite.a(Math.abs(width), Math.abs(height));
            scratchSprite.b(false, true);

            bmp.sprite.a(flipX, flipY);

            scratchSprite.a(tint);
            scratchSprite.b(a, b);
            // Each setter runs only when the value differs from what the sprite already holds.
            if (scratchSprite.g() != originX || scratchSprite.h() != originY)
                scratchSprite.d(originX, originY);
            if (scratchSprite.a() != angle)
                scratchSprite.a(angle);
            if (scratchSprite.i() != scaleX || scratchSprite.j() != scaleY)
                scratchSprite.e(scaleX, scaleY);

            scratchSprite.a(spriteBatch);
        } else {


            bmp.sprite.a(tint);
            bmp.sprite.b(a, b);
            if (bmp.sprite.g() != originX || bmp.sprite.h() != originY)
                bmp.sprite.d(originX, originY);
            if (bmp.sprite.a() != angle)
                bmp.sprite.a(angle);
            if (bmp.sprite.i() != scaleX || bmp.sprite.j() != scaleY)
                bmp.sprite.e(scaleX, scaleY);


            bmp.sprite.a(spriteBatch);

            // Pixel and font bitmaps are never outlined; the flag is cleared during the nested
            // drawPolyline, which reaches drawRegionTransformed again through drawLine.
            if (outlineEnabled && bmp.path != null && (!bmp.path.contains("pixel.png")) && (! bmp.path.contains("font"))) {
                outlineEnabled=false;
                // The returned array is read in strides of five, so indices 0, 1, 5, 6, 10, 11,
                // 15, 16 give the x and y of four corners.
                float points[] = bmp.sprite.b();
                if (u != -1 || v != -1 || width != -1 || height != -1)
                    points = scratchSprite.b();

                // Example: a view scale of 0.5 gives thickness 2, a scale of 2 gives round(0.5) =
                // 1, and a scale of 3 gives 0.
                int thickness=Math.round(1/Display.viewSetup.scale);

               float outlinePoints[] = new float[]{
                        points[0], points[1],
                        points[5], points[6],
                        points[10], points[11],
                        points[15], points[16],
                };

                drawPolyline(spriteBatch, outlinePoints, thickness, 4, 226, 70, 226, 255, 0, 0);


                if(bmp.path !=null)drawTextWithScale(spriteBatch,bmp.path,a,b,0,0,255,255,.5f);
                outlineEnabled=true;
            }
            // Example: a 32 by 16 bitmap at scale 2 by 2 adds 32 × 2 × 16 × 2 = 2048 to the fill
            // total.
            if (Logger.enabled) {
                if (u == -1 && v == -1 && width == -1 && height == -1)
                    GameApplication.pixelFillTotal += bmp.getWidth() * scaleX * bmp.getHeight() * scaleY;
                else
                    GameApplication.pixelFillTotal += width * height;
            }
        }

    }

    /**
     * width and height go in as scaleX and scaleY, so the filled area is width by height only when
     * pixelBitmap is one pixel in each direction.
     */
    public static void drawRegionInTint(PolygonSpriteBatch ppb, int x, int y, int width, int height, int r, int g, int blue, int alpha) {
        drawRegionTransformed(ppb, pixelBitmap, x, y, -1, -1, -1, -1, r, g, blue, alpha, 0, 0, 0, width, height);
    }

    /**
     * Truncates the floats and draws an outline through drawQuad, whose last argument is the line
     * thickness.
     */
    public static void drawRegionFloat(PolygonSpriteBatch ppb, float x, float y, float width, float height, int r, int g, int b, int a, int alpha) {
        drawQuad(ppb, (int) x, (int) y, (int) width, (int) height, r, g, b, a, alpha);

    }

    /**
     * Corners run (x, y), (x + width, y), (x + width, y + height), (x, y + height); drawPolyline
     * closes the loop, so four lines are drawn. Example: 10, 20, 30, 5 gives (10, 20), (40, 20),
     * (40, 25), (10, 25).
     */
    public static void drawQuad(PolygonSpriteBatch ppb, int x, int y, int width, int height, int r, int g, int blue, int alpha, int line) {
        float[] points = new float[]{
                x, y, x + width, y,
                x + width, y + height, x, y + height,
        };

        drawPolyline(ppb, points, line, 4, r, g, blue, alpha, 0, 0);
    }

    /**
     * Like drawRegionInTint, but takes floats, which are truncated for the position while width
     * and height keep their fractions as scale.
     */
    public static void drawAtSize(PolygonSpriteBatch ppb, float x, float y, float width, float height, int r, int g, int blue, int alpha) {
        drawRegionTransformed(ppb, pixelBitmap, (int) x, (int) y, -1, -1, -1, -1, r, g, blue, alpha, 0, 0, 0, width, height);
    }

    /**
     * Always red at full alpha.
     */
    public static void drawText(PolygonSpriteBatch ppb, String text, float x, float y) {
        drawTextAt(ppb, text, (int) x, (int) y, 0xff, 0, 0, 0xff);
    }

    /**
     * x and y are truncated first, then the offset is subtracted.
     */
    public static void drawTextOffset(PolygonSpriteBatch ppb, String text, float x, float y, Vector3 offset) {
        drawTextTinted(ppb, text, (int) (x) - offset.x, (int) (y) - offset.y, 0xff, 0, 0, 0xff);
    }

    /**
     * Red at full alpha, scaled by scale1.
     */
    public static void drawTextScaled(PolygonSpriteBatch ppb, String text, float x, float y, float scale1) {
        font.drawString(text, ppb, x, y, 0xff, 0, 0, 0xff, scale1);
    }

    public static void drawTextAt(PolygonSpriteBatch ppb, String text, int x, int y, int r, int g, int blue, int alpha) {
        font.drawString(text, ppb, x, y, r, g, blue, alpha);
    }

    public static void drawTextTinted(PolygonSpriteBatch ppb, String text, float x, float y, int r, int g, int blue, int alpha) {
        font.drawString(text, ppb, (int) (x), (int) (y), r, g, blue, alpha);
    }

    public static void drawTextWithScale(PolygonSpriteBatch ppb, String text, float x, float y, int r, int g, int blue, int alpha, float scale) {
        font.drawString(text, ppb, x, y, r, g, blue, alpha, scale);
    }

    public static void drawTextFull(PolygonSpriteBatch ppb, String text, float x, float y, int r, int g, int blue, int alpha, float scalex, float scaley, float originX, float originY) {
        font.drawStringTransformed(text, ppb, x, y, r, g, blue, alpha, scalex, scaley, originX, originY);
    }

    public static int getTextWidth(String t) {
        return font.getStringWidth(t);
    }

    public static int getLineHeight() {
        return font.getLineHeight();
    }


    ///<summary>Draws a textured mesh through the renderer.
    ///
    /// Each vertex in data is: (float) X, (float) Y, (float) Color, (float) U, (float) V.
    /// triangleIndex lists the vertex indices of each triangle.
    /// When outlines are enabled, the mesh bounds and the bitmap path are drawn as well.
    ///</summary>
    public static void drawMesh(PolygonSpriteBatch spritebatch, float[] data, float locationX, float locationY, float originX, float originY, float scaleX, float scaleY, short[] triangleIndex, Bitmap bitmap, int r, int g, int b, int alpha) {
        // After drawing, the outline box is the bounding box of all vertex positions: the x loop
        // starts at 5 and the y loop at 6 and both step by 5, seeded from the first vertex.
        // Example: x values 0, 32, 32, 20 at locationX 100 give a box from 100 to 132.
        renderer.skeletonRenderer.draw(spritebatch, data, locationX, locationY, originX, originY, scaleX, scaleY, triangleIndex, bitmap, r, g, b, alpha);

        if (outlineEnabled && (!bitmap.path.contains("pixel.png"))) {
            outlineEnabled = false;
            int  thickness=Math.round(1/Display.viewSetup.scale);

            float minx = data[0];
            float maxx = data[0];
            for (int i = 5; i < data.length; i += 5) {
                if (data[i] < minx) minx = data[i];
                if (data[i] > maxx) maxx = data[i];
            }

            float miny = data[1];
            float maxy = data[1];
            for (int i = 6; i < data.length; i += 5) {
                if (data[i] < miny) miny = data[i];
                if (data[i] > maxy) maxy = data[i];
            }

            minx=minx+locationX;
            maxx=maxx+locationX;
            miny=miny+locationY;
            maxy=maxy+locationY;

            float outlinePoints[] = new float[]{
                    minx, miny,
                    maxx, miny,
                    maxx, maxy,
                    minx, maxy,
            };

            drawPolyline(spritebatch,outlinePoints,thickness, 4,226, 70, 226,255,0,0);

            drawTextWithScale(spritebatch, bitmap.path, locationX, locationY, 0, 0, 255, 255, .5f);

            outlineEnabled=true;
        }
    }
///<summary>
///Draws a thick line from (x1, y1) to (x2, y2).
///
///</summary>
///<param name="spriteBatch">PolyBatch.</param>
///<param name="x1">X1.</param>
///<param name="y1">Y1.</param>
///<param name="x2">X2.</param>
///<param name="y2">Y2.</param>
///<param name="lineThickness">Line thickness.</param>
///<param name="r">The red component.</param>
///<param name="g">The green component.</param>
///<param name="b">The blue component.</param>
///<param name="alpha">Alpha.</param>

    public static void drawLine(PolygonSpriteBatch spriteBatch, float x1, float y1, float x2, float y2, int lineThickness, int r, int g, int b, int alpha) {
        // Example: from (0, 0) to (3, 4) the length is 5 and atan2 gives about 53.13 degrees,
        // stored here as -53.13; drawRegionTransformed negates it again, so the sprite receives
        // 53.13.
        final float rotation = -(float) (Math.atan2(y2 - y1, x2 - x1) * 180.0d / Math.PI);
        final float length = (float) Math.sqrt(Math.pow(x2 - x1, 2) + Math.pow(y2 - y1, 2));


        // The pixel bitmap is drawn from (x1, y1) with origin (0, 0), stretched to length by
        // lineThickness, so it turns about the start point.
        drawRegionTransformed(spriteBatch, pixelBitmap, (int) (x1), (int) y1, -1, -1, -1, -1, r, g, b, alpha, 0, 0, rotation, length, lineThickness);
    }

    ///<summary>Draws a closed line loop through the first size points of data, offset by (x, y).
    ///
/// </summary>
/// <param name="spriteBatch">Spritebatch.</param>
/// <param name="data">Point coordinates as x, y pairs.</param>
/// <param name="lineThickness">Line thickness.</param>
/// <param name="size">Number of points.</param>
/// <param name="r">The red component.</param>
/// <param name="g">The green component.</param>
/// <param name="b">The blue component.</param>
/// <param name="alpha">Alpha.</param>
/// <param name="x">X offset.</param>
/// <param name="y">Y offset.</param>
    public static void drawPolyline(PolygonSpriteBatch spriteBatch, float[] data, int lineThickness, int size, int r, int g, int b, int alpha, float x, float y) {
        // The loop draws size - 1 segments and the last call joins the final point to the first.
        // Example: size 4 runs i = 0, 2, 4 for three segments, then one from data[6], data[7] back
        // to data[0], data[1]. With size 1 only a zero-length closing line is drawn.
        if (size > 0) {
            for (int i = 0; i < size * 2 - 2; i += 2) {
                drawLine(spriteBatch, data[i] + x, data[i + 1] + y, data[i + 2] + x, data[i + 3] + y, lineThickness, r, g, b, alpha);
            }

            drawLine(spriteBatch, data[(size << 1) - 2] + x, data[(size << 1) - 1] + y, data[0] + x, data[1] + y, lineThickness, r, g, b, alpha);
        }
    }


    /**
     * The region's x is the source sprite's r() plus a, and its y is s() minus the source height
     * plus b; the new bitmap gets its own id and path but no entry in the texture registry.
     */
    public static Bitmap subRegion(Bitmap bmp, int a, int b, int width, int height) {

        Bitmap split = new Bitmap();
        split.path = bmp.path;
        split.texture = bmp.texture;
        split.fromPackage = bmp.fromPackage;
        // The new bitmap shares bmp.texture, so deallocate on either one, unless it came from a
        // package, calls c() on that same texture.
        split.sprite = new Sprite(split.texture, bmp.sprite.r() + a, bmp.sprite.s() - bmp.getHeight() + b, width, height);
        split.sprite.b(false,true);


        return split;
    }

    /**
     * width and height are column and row counts, not pixels. Example: a 100 by 50 bitmap split 3
     * by 2 gives 33 by 25 cells at index y × 3 + x, and the last pixel column is left out by
     * integer division.
     */
    public static Bitmap[] splitGrid(Bitmap bmp, int a, int b, int width, int height) {
        Bitmap[] split = new Bitmap[width * height];
        int splitWidth = bmp.getWidth() / width;
        int splitHeight = bmp.getHeight() / height;
        int c;
        int y;
        int x;

        for (y = c = 0; y < height; ++y)
            for (x = 0; x < width; ++x, ++c) {
                split[c] = subRegion(bmp, a + x * splitWidth, b + y * splitHeight, splitWidth, splitHeight);
            }

        return split;
    }



    ////////////////===================================  PACKAGE MANAGER ////////////////////////////


    public static void loadPackage(final String name) {
        // Names are normalised before the lookup: "ui/pack.png" and "/ui/pack" both become
        // "ui/pack.atlas". An already loaded or absent package logs and returns without loading
        // anything.
        while(packageLoading){
            RandomUtil.sleep(2);
        }
        packageLoading =true;
        if(packages==null)packages=new Dictionary<String, TextureAtlas>();

        String p=name;
        if (p.endsWith(".png")) {
            p= p.replace(".png", "");
        }
            if (!p.endsWith(".atlas")) {
               p += ".atlas";
            }
            if (p.startsWith("/"))
                p = p.substring(1);

            if (packages.containsKey(p)) {
            Logger.log("***Package already loaded " + p, (short) 2);
            packageLoading =false;

            return;

        }
        if(!AssetReader.exists(p)){
            Logger.log("***Package does not exist***" + p, (short) 2);
            packageLoading =false;
            return;
        }

        Logger.log("***Loading Package..." + p, (short) 1);



        // Off the main thread the atlas is built in a posted Runnable and the caller polls
        // packageReady.
        if (Thread.currentThread().getId() != GameApplication.mainThreadId) {
            packageReady =false;
            final String packageName=p;
            Gdx.a.a(new Runnable() {
                @Override
                public void run() {
                    packages.put(packageName, new TextureAtlas(packageName));
                    packageReady =true;
                }
            });
            while (!packageReady){
                RandomUtil.sleep(5);
            }
        } else {packages.put(p, new TextureAtlas(p));}
        packageLoading =false;

    }

    /**
     * A cache name is removed as given and its builder cleared; the name is then normalised as in
     * loadPackage, so "rt_decoration" is looked up again as "rt_decoration.atlas". Exceptions from
     * c() are printed and ignored.
     */
    public static void unloadPackage(String name) {
        if (name.startsWith(texturePrefix)){
            if(packages.containsKey(name)){
                TextureAtlas t = packages.remove(name);
                try {
                    t.c();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // The builder's page went with the atlas, so its next image opens a new page.
                if (name.equals(decorationPackage)) primaryCache.clear();
                if (name.equals(gameObjectPackage)) secondaryCache.clear();
                Logger.print("***Removed package");
            }
        }
        String p=name;
        if (p.endsWith(".png")) {
            p= p.replace(".png", "");
        }
        if (!p.endsWith(".atlas")) {
            p+= ".atlas";
        }
        if (p.startsWith("/"))
            p = p.substring(1);

        if (!packages.containsKey(p)) {
            Logger.log("***Package not found: " + p, (short) 2);
            return;
        } else {

            try {
                TextureAtlas t = packages.remove(p);
                t.c();
                Logger.print("***Removed package");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Each key goes through unloadPackage, including its normalisation; keys are read once into an
     * array before any removal.
     */
    public static void unloadAllPackages() {

        if(packages!=null){
            Object[] atlasNames = packages.keys();
            for (int p = 0; p < atlasNames.length; p++) {
              unloadPackage((String)atlasNames[p]);
            }
        }
    }
    /**
     * Searches like findRegion but removes the package's folder from the name for every package,
     * cache ones included, and never auto-loads. Example: package "ui/pack.atlas" with file
     * "ui\\icons\\a.png" searches for "icons/a".
     */
    public static boolean hasRegion(String fileName){
        boolean isPresent=false;
        if(packages==null){return  isPresent;}
        TextureAtlas.AtlasRegion  sprite_ = null;
        fileName = fileName.replace('\\', '/');
        fileName = fileName.replace(".png", "");

        Object[] atlasNames = packages.keys();
        for (int p = 0; p < atlasNames.length; p++) {
            TextureAtlas atlas = packages.get((String) atlasNames[p]);

            String filterverse = ((String)atlasNames[p]).substring(0, ((String)atlasNames[p]).lastIndexOf("/") + 1);
            String fileName1 = fileName.replace(filterverse, "");
            sprite_ = atlas.a(fileName1);
            if (sprite_ != null) return true;

        }

        return isPresent;
    }

    /// Looks the region up in every loaded package; with autoLoad set, a missing region is added to a cache package.
    public static synchronized TextureAtlas.AtlasRegion  findRegion(String fileName) {
        // The method is synchronized, so one caller at a time searches and fills the packages.
        // With no packages yet and autoLoad off there is nothing to search. With autoLoad on,
        // addToPackage creates the dictionary and the first cache atlas before the search loop
        // runs.
        if(packages==null){
            if(autoLoad){
                addToPackage(fileName, useSecondaryCache ? gameObjectPackage : decorationPackage,scale);
            }
            else{
                return null;
            }
        }
        TextureAtlas.AtlasRegion  sprite_ = null;
        // Backslashes become slashes and ".png" is removed, so "ui\\icons\\a.png" becomes
        // "ui/icons/a".
        fileName = fileName.replace('\\', '/');
        fileName = fileName.replace(".png", "");

        Object[] atlasNames = packages.keys();
        for (int p = 0; p < atlasNames.length; p++) {
            TextureAtlas atlas = packages.get((String) atlasNames[p]);

            String fileName1;
            // Cache packages hold regions under the full image name; other packages are searched
            // with their own folder removed, as hasRegion does.
            if (atlasNames[p].toString().startsWith(texturePrefix)) {
                fileName1 = fileName;


            } else {
                String filterverse = ((String)atlasNames[p]).substring(0, ((String)atlasNames[p]).lastIndexOf("/") + 1);
                fileName1 = fileName.replace(filterverse, "");
            }
            // The first package whose a() gives a non-null region wins, in the order
            // packages.keys() returns them.
            sprite_ = atlas.a(fileName1);
            if (sprite_ != null) {
                Logger.log("***Found in package: Bitmap: " + fileName + ", Package:" + atlasNames[p], (short) 64);
               return atlas.a(fileName1);


            }
            sprite_=null;
        }

        // The image goes into the cache chosen by useSecondaryCache and is then read back from
        // that same package under the full name.
        if(autoLoad){
            addToPackage(fileName, useSecondaryCache ? gameObjectPackage : decorationPackage,scale);
            return  packages.get(useSecondaryCache ? gameObjectPackage : decorationPackage).a(fileName);
        }
        else{
            return null;
        }
    }

    /**
     * Only when autoLoad is set or the atlas image is already in a package are the atlas's regions
     * moved onto the cached image's texture; otherwise the atlas comes back as read.
     */
    public static TextureAtlas loadAtlas(String atlasFile){
        Logger.print("loadddddd tex");
        TextureAtlas t=readAtlas(atlasFile);
        if(autoLoad || hasRegion(atlasFile.replace(".atlas",""))) {
            TextureAtlas.AtlasRegion decopar = findRegion(atlasFile.replace(".atlas",""));

            // re-point every region of the atlas into the cached region
            // The cached image may be scaled, so region offsets and sizes follow its size.
            Texture source = t.b().b();
            // Example: with decopar.t() = 256 and source.e() = 512, sx is 0.5, so a region at
            // offset 10 lands 5 past decopar.r() and a width of 40 becomes 20.
            float sx = decopar.t() / (float) source.e(), sy = decopar.u() / (float) source.a();
            Array<TextureAtlas.AtlasRegion> l = t.a();
            for (int i = 0; i < l.b; i++) {
                TextureAtlas.AtlasRegion r = l.a(i);
                // Region offsets, scaled like the cached image, are added to the cached image's
                // offsets. With decopar.r() = 512 and r.r() = 10 at scale 1, x becomes 522. Width
                // and height are scaled the same way.
                int x = decopar.r() + Math.round(r.r() * sx);
                int y = decopar.s() + Math.round(r.s() * sy);
                int width = Math.round(r.t() * sx);
                int height = Math.round(r.u() * sy);


                r.a(decopar.m());
                r.a(x, y, width, height);

            }
            // Registration failures are ignored silently.
            try {
                renderer.textureRegistry.register(atlasFile.replace(".atlas",".png"),t.b().b());
            } catch (Exception e) {
            }



        }
        return t;
    }


    /**
     * Waits for atlasLoading, then builds the atlas on the main thread or in a posted Runnable
     * while polling atlasReady.
     */
    private static TextureAtlas readAtlas(final String path){

        Logger.print("readddd tex" + atlasLoading);
        while (atlasLoading){
            RandomUtil.sleep(2);
        }
        atlasLoading =true;
        loadedAtlas=null;
        if(Thread.currentThread().getId()!=GameApplication.instance.mainThreadId){
            atlasReady =false;
            Gdx.a.a(new Runnable() {
                @Override
                public void run() {
                    loadedAtlas= new TextureAtlas(Gdx.e.b(path));
                    atlasReady =true;
                }
            });

            while(!atlasReady){
                RandomUtil.sleep(2);
            }
        }
        else {
            loadedAtlas= new TextureAtlas(Gdx.e.b(path));

        }
        // Copied before the flag is cleared, because the next caller sets loadedAtlas to null as
        // soon as it takes the flag.
        TextureAtlas result = loadedAtlas;
        atlasLoading=false;
        return result;

    }


    public static void setOutlineEnabled(boolean outlineEnabled) {
        Bitmap.outlineEnabled = outlineEnabled;
    }

    /** Draws the Bitmap at the specified position. */
    public static void drawAt (PolygonSpriteBatch ppb, Bitmap bitmap,float x, float y) {
        // White tint at full alpha, no rotation, scale 1.
        drawRegionTransformed(ppb, bitmap, (int)(x), (int)y, -1, -1, -1, -1, 255, 255, 255, 255, 0, 0, 0, 1, 1);
    }

    public static void drawWithTint (PolygonSpriteBatch ppb, Bitmap bitmap,int x, int y, int r, int g, int b, int a) {
        drawRegionTransformed(ppb, bitmap, x, y, -1, -1, -1, -1, r, g, b, a, 0, 0, 0, 1, 1);
    }




    public static void drawScaled (PolygonSpriteBatch ppb, Bitmap bitmap,float x, float y, float originX, float originY, float rotation, float scaleX, float scaleY) {
        drawRegionTransformed(ppb, bitmap, (int) x, (int) y, -1, -1, -1, -1, 255, 255, 255, 255, originX, originY, rotation, scaleX, scaleY);
    }

    public static void drawScaledWithAlpha (PolygonSpriteBatch ppb,Bitmap bitmap, float x, float y, float originX, float originY, float rotation, float scaleX, float scaleY,float alpha) {
        // alpha is truncated to int, so 127.9 becomes 127.
        drawRegionTransformed(ppb, bitmap, (int) x, (int) y, -1, -1, -1, -1, 255, 255, 255, (int)alpha, originX, originY, rotation, scaleX, scaleY);
    }
    public static void drawAtOffset(PolygonSpriteBatch ppb, AnimFrame aF, float x, float y) {
        // The frame's offsets are added before truncation, so an offset of 0.6 with x 0.6 gives 1.
        drawRegionTransformed(ppb, aF.bitmap, (int) (aF.offsetX + x), (int) (aF.offsetY + y), -1, -1, -1, -1, 255, 255, 255, 255, 0, 0, 0, 1, 1);
    }

    /** Draw a polygon with some thickness
     * @param p  Array of polygon points.
     * @param lineThickness  Thickness in pixels.
     * @param s  Polygon: <strong>True</strong>  Line: <strong>False</strong> */
    public static void drawPolygon(PolygonSpriteBatch ppb,Vector3[] p, int lineThickness, int size, int r, int g, int b, int alpha,
                                   float x, float y, boolean s) {
        // With s false the first size points form an open path of size - 1 lines; with s true one
        // more line joins the last point to the first, so three points give two or three lines.
        if (size > 0) {
            for (int i = 0; i < size - 1; i++) {
                drawLine(ppb, p[i].x + x, p[i].y + y, p[i + 1].x + x, p[i + 1].y + y, lineThickness, r, g, b, alpha);
            }
            if (s) {
                drawLine(ppb, p[size - 1].x + x, p[size - 1].y + y, p[0].x + x, p[0].y + y, lineThickness, r, g, b, alpha);
            }
        }
    }

    /**
     * Draws an animation frame (a set of meshes)
     *
     * @param item        the target animation frame you want to draw
     * @param x           the x location of the display object
     * @param y           the y location of the display object
     */
    public static void drawAnimationFrame(PolygonSpriteBatch ppb, QuadSprite item, float x, float y) {
        for (PolygonMesh pm : item.meshes) {
            pm.draw(ppb, x, y, 0, 0, 1, 1, item.alpha, item.blue, item.green, item.red);
        }
    }

    /** Draw a 5x5 dot on the screen at (x, y).
     * @param ppb  PolyBatch. */
    public static void drawDot (PolygonSpriteBatch ppb,float x,float y) {
        // A 5 by 5 square in 50, 255, 255 at full alpha, drawn with the stretched pixel bitmap.
        drawRegionInTint(ppb , (int) (x), (int) (y), 5, 5, 50, 255, 255, 255);
    }

    public static void drawDotOffset (PolygonSpriteBatch ppb,float x, float y, Vector3 offset) {
        drawDot(ppb , x - offset.x, y - offset.y);
    }

    /** Draw a dot on the screen, using the specified Vector3 (only x and y).
     * @param ppb  PolyBatch.
     * @param p    dot location (x and y only). */
    public static void drawDotAt (PolygonSpriteBatch ppb, Vector3 p) {
        drawDot(ppb , p.x, p.y);
    }

    public static void drawDotBetween (PolygonSpriteBatch ppb, Vector3 p1,Vector3 p2) {
        // Draws at the difference of the two points: (10, 10) and (4, 3) put the dot at (6, 7).
        drawDot(ppb , p1.x - p2.x, p1.y - p2.y);
    }

    @Override
    public String toString() {
        return super.toString()+" : "+path;
    }


    /** Reads mapDataMapping.csv: entries are separated by ';', each entry is <code>source&gt;target</code>. */
    public static void loadAssetMapping(){

        // A missing file leaves an empty mapping; a reader or read failure returns early and keeps
        // whatever mapping was there.
        if(!AssetReader.exists("mapDataMapping.csv")){
            assetMapping = new Dictionary<>();
            Logger.print("Asset Mapping file not found");
            return;
        }

        AssetLineReader assetLineReader;

        try {
            assetLineReader=  new AssetLineReader("mapDataMapping.csv");

        } catch (Exception e) {
            Logger.print("Asset Mapping file not found");
            e.printStackTrace();
            return;
        }


        String[] lines;
        try {
            // The whole file is split on ';', so line breaks only matter as part of an entry and
            // are removed by trim. Example: "a.png > b.png;" maps "a.png" to "b.png".
            lines = assetLineReader.readAll().split(";");
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }

        String[] mapData;

        // Cleared first, so a reload replaces the old entries instead of merging with them.
        if(assetMapping==null)assetMapping = new Dictionary<String, String>();
        assetMapping.clear();
        for (int i = 0; i < lines.length; i++) {
            // An entry without '>' is logged and skipped; "x>y>z" keeps only "x" to "y".
            mapData= lines[i].split(">");
            if (mapData.length < 2) {
                Logger.print("Stop");
            } else {
                Logger.print("Added " + mapData[0] + " -> " + mapData[1]);
                assetMapping.put(mapData[0].trim(), mapData[1].trim());
            }
        }
        try {
            assetLineReader.close();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    /**
     * The first image for a cache package creates its atlas; later ones are added to the stored
     * atlas by the builder that useSecondaryCache selects.
     */
    private static void addToPackage(String name, String packageType, float scale) {
        if(packages==null)packages=new Dictionary<String, TextureAtlas>();
        TextureAtlas p = packages.get(packageType);

        if (p == null) {
            TextureAtlas atlas = useSecondaryCache ?  secondaryCache.createAtlas(name, scale) : primaryCache.createAtlas(name,scale);
            packages.put(packageType, atlas);
        }
        else {
            if(useSecondaryCache) secondaryCache.addToAtlas(name,p,Bitmap.scale);
            else primaryCache.addToAtlas(name, p, Bitmap.scale);
        }
        Logger.print("Added bitmap " + name + " to package " + packageType);
    }
     /**
      * Makes the same b().b() call that AtlasBuilder makes before g() only when
      * doesRequiredBinding is false. The pixmap is written through PixmapIO to the handle named
      * mypixmap.png and that handle's p() bytes are wrapped, so every call reuses that one file
      * name.
      */
     public ByteData toByteData(boolean doesRequiredBinding) {

                 if(!doesRequiredBinding) {    this.texture.b().b();}
                 Pixmap p = this.texture.b().g();
                 PixmapIO.a(Gdx.e.e("mypixmap.png"), p);
                 byte[] imgBytes =Gdx.e.e("mypixmap.png").p();



                 return new ByteData(imgBytes);
    }

    public static Bitmap captureScreen() throws Exception {

        // The pixels, sized Gdx.b.d() by Gdx.b.e(), are copied into an RGBA8888 Pixmap of the same
        // size, which backs the new Texture and Bitmap.
        final byte[] pixels = ScreenUtils.a(0, 0, Gdx.b.d(), Gdx.b.e(), true);

        Pixmap pixmap = new Pixmap(Gdx.b.d(), Gdx.b.e(), Pixmap.Format.RGBA8888);
        BufferUtils.a(pixels, 0, pixmap.h(),pixels.length);


         return new Bitmap(new Texture(pixmap));
    }




    /**
     * Packs images into atlases, row by row on pages of a fixed size. Each image keeps padding
     * pixels free around it, filled from its edges when duplicateBorder is set.
     */
    public static class AtlasBuilder {
        /**
         * page is the page being filled; x and y are the cursor on it, and rowHeight is the
         * tallest cell in the current row.
         */
        final int pageWidth, pageHeight, padding;
        final boolean duplicateBorder;
        Texture page;
        int x, y, rowHeight;

        public AtlasBuilder(int pageWidth, int pageHeight, int padding, boolean duplicateBorder) {
            this.pageWidth = pageWidth;
            this.pageHeight = pageHeight;
            this.padding = padding;
            this.duplicateBorder = duplicateBorder;
        }

        /** A new atlas holding the image name + ".png" as the region called name. */
        public TextureAtlas createAtlas(String name, float scale) {
            TextureAtlas atlas = new TextureAtlas();
            addToAtlas(name, atlas, scale);
            return atlas;
        }

        /** Packs the image name + ".png", scaled, into atlas as the region called name. */
        public void addToAtlas(String name, TextureAtlas atlas, float scale) {
            // Example: on a 2048 page with padding 2, a 100 by 50 image at scale 1 needs a 104 by
            // 54 cell; at x = 2000 it does not fit, so the row moves down by rowHeight. The cell
            // is drawn at the cursor, the region at (x + 2, y + 2) is 100 by 50, and x then grows
            // by 104. At scale 0.5, a width of 101 rounds to 51.
            Texture image = new Texture(Gdx.e.b(name + ".png"));
            int width = Math.round(image.e() * scale), height = Math.round(image.a() * scale);
            int cellWidth = width + 2 * padding, cellHeight = height + 2 * padding;
            if (x + cellWidth > pageWidth) {
                x = 0;
                y += rowHeight;
                rowHeight = 0;
            }
            // When no page exists or the cell runs past the bottom, a blank page replaces it and
            // the cursor resets; earlier pages stay with the atlases that already use them.
            if (page == null || y + cellHeight > pageHeight) {
                Pixmap blank = new Pixmap(pageWidth, pageHeight, Pixmap.Format.RGBA8888);
                page = new Texture(blank);
                blank.c();
                x = y = rowHeight = 0;
            }
            image.b().b();
            Pixmap source = image.b().g(), cell = new Pixmap(cellWidth, cellHeight, Pixmap.Format.RGBA8888);
            if (duplicateBorder) {
                // stretched over the whole cell, so the padding takes the colours of the edges
                cell.drawPixmap(source, 0, 0, image.e(), image.a(), 0, 0, cellWidth, cellHeight);
            }
            // Drawn after the stretched copy, so only the padding ring keeps the stretched edge
            // colours.
            cell.drawPixmap(source, 0, 0, image.e(), image.a(), padding, padding, width, height);
            page.draw(cell, x, y);
            atlas.addRegion(name, page, x + padding, y + padding, width, height);
            // c() is called on source, cell and image once the cell is written into the page; only
            // page stays referenced.
            source.c();
            cell.c();
            image.c();
            x += cellWidth;
            rowHeight = Math.max(rowHeight, cellHeight);
        }

        /** Starts over: the next image opens a new page. Atlases already made keep theirs. */
        public void clear() {
            page = null;
            // The cursor goes back to the top left along with dropping the page.
            x = y = rowHeight = 0;
        }
    }
}
