/*
 * A full-screen gift overlay that loads its Spine skeletons and font on the first updateGift call.
 * It then draws a dimmed backdrop, a title, a stars animation behind the gift character, and a
 * claim label. The caller drives it through updateGift, which returns true once claim has set
 * exiting, and at that point the font and Facebook assets are dropped; the regular update hook
 * does nothing. Atlases and skeleton data sit in static fields, so every instance shares them.
 */
package com.taltavik.newgameproject;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.esotericsoftware.spine.SkeletonBinary;
import com.esotericsoftware.spine.SkeletonData;
import com.taltavik.core.GameFont;
import com.taltavik.core.GameObject;
import com.taltavik.core.SkeletonAnimation;
import com.taltavik.core.Vector3;
import com.taltavik.graphics.Bitmap;
import com.taltavik.graphics.SoundEffect;
import com.taltavik.graphics.SpineAnimation;
import com.taltavik.newgameproject.playerstate.Player;

import java.io.IOException;

public class FacebookGiftScreen extends GameObject {
    public static TextureAtlas facebookAtlas;
    public static SkeletonData facebookSkeleton;
    public static TextureAtlas giftAtlas;
    public static SkeletonData giftSkeleton;

    SpineAnimation starsAnim;
    boolean initialized;
    GameFont font;
    SoundEffect pickupSound;

    /**
     * Clears all four shared references, whereas unload clears only the Facebook pair and the
     * font.
     */
    public static void releaseStaticAssets(){
        facebookAtlas = null;
        facebookSkeleton = null;
        giftAtlas = null;
        giftSkeleton = null;
    }

    /**
     * Runs from updateGift on the first frame, and the assets must load before any animation is
     * built from them. Position 400,240 is the centre of the 800 by 480 area that draw dims.
     */
    public void init(){
        loadFacebookAssets();
        loadGiftAssets();

        position = new Vector3(400, 240);

        animation = new SkeletonAnimation(this, new SpineAnimation(this, facebookAtlas, facebookSkeleton));
        starsAnim = new SpineAnimation(this, giftAtlas, giftSkeleton);
        animation.setState(AnimIds.idleAnim, true, -1);
        starsAnim.setAnimation("stars", -1);
        starsAnim.skeleton.setPosition(position.x, position.y);
        pickupSound = new SoundEffect(100, "audio/pickUps/1upTreasure", 1);

        initialized = true;
        try {
            font = new GameFont("/Images/GUI/HUD/fonts", "FbFont");
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public void loadFacebookAssets(){
        String path = Assets.resolvePath(Player.SkinType.FACEBOOK);
        facebookAtlas = Assets.loadAtlas(path + ".atlas");
        SkeletonBinary reader = new SkeletonBinary(facebookAtlas);
        // The scale must be set before readSkeletonData, because Spine applies it while reading
        // the bone and attachment data.
        reader.setScale(0.085f);
        facebookSkeleton = reader.readSkeletonData(Gdx.files.b(path + ".skel"));
    }

    public void loadGiftAssets(){
        // The gift atlas and skeleton come from Assets, which loads them; only the references are
        // copied here.
        Assets.loadGiftAtlas();
        giftAtlas = Assets.giftAtlas;
        giftSkeleton = Assets.giftSkeleton;
    }

    @Override
    public void onSpawn() {

    }

    @Override
    public void onAnimationComplete(int id) {

    }

    @Override
    public void onAnimationEvent(int id, float time, String event) {

    }

    @Override
    public void deallocate() {

    }

    @Override
    public boolean onCollide(GameObject obj) {
        return false;
    }

    boolean exiting;

    @Override
    public void update() {

    }

    /**
     * Returns true on every call after claim, and unload runs again each time, because exiting and
     * initialized are never reset.
     */
    public boolean updateGift() {
        if (exiting) {
            unload();
            return true;
        }
        if (!initialized) {
            init();
        }

        starsAnim.update();
        animation.update();
        return false;
    }

    public void unload(){
        font = null;
        facebookAtlas = null;
        facebookSkeleton = null;
    }

    @Override
    public void draw(PolygonSpriteBatch ps, Vector3 offset) {
        // The font and animation exist only after init(), and unload() nulls the font, so nothing
        // is drawn before init or after exit.
        if (exiting || !initialized) return;

        // A black rectangle at alpha 200 over the full 800 by 480 area dims the game behind the
        // overlay.
        Bitmap.drawRegionInTint(ps, 0, 0, 800, 480, 0, 0, 0, 200);

        // The measured width is scaled by the same 1.5 used for drawing, so the text centres on
        // position.x; a width of 100 starts at 400 - 75 = 325.
        font.drawString("Facebook Gift", ps,
                position.x - ((font.getTextWidth("Facebook Gift") * 1.5f)/2), 48,
                255, 255, 255, 255, 1.5f);

        // The stars are drawn before the character, so they appear behind it.
        SpineAnimation.draw(ps, starsAnim.skeleton, offset);
        SpineAnimation.draw(ps, animation.data.skeleton, offset);

        font.drawString("Claim", ps,
                position.x - ((font.getTextWidth("Claim") * 1.5f)/2), 384,
                255, 255, 255, 255, 1.5f);
    }

    /**
     * The tap coordinates are not used; the next updateGift call sees exiting and tears the screen
     * down.
     */
    public void claim(int x, int y) {
        exiting = true;
        pickupSound.play();
    }
}
