package com.taltavik.graphics;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.esotericsoftware.spine.Animation;
import com.esotericsoftware.spine.AnimationState;
import com.esotericsoftware.spine.AnimationStateData;
import com.esotericsoftware.spine.Bone;
import com.esotericsoftware.spine.Event;
import com.esotericsoftware.spine.Skeleton;
import com.esotericsoftware.spine.SkeletonData;
import com.esotericsoftware.spine.SkeletonJson;
import com.taltavik.core.Vector3;

/**
 * A Spine skeleton with the animation state that plays it, on track 0. Animations are named by
 * id (RandomUtil.stringToId of the name) or by name. Each update advances one 16 ms logic step;
 * the owner hears of every completion and every event.
 */
public class SpineAnimation {
    /** Seconds of animation per update: the application's fixed logic step. */
    static final float STEP = 0.016f;

    public final Skeleton skeleton;
    /** The same skeleton, under the name some store pages read. */
    public final Skeleton spineSkeleton;
    public final AnimationState animationState;
    /** Id of the animation last set. */
    public int currentAnimation;
    final AnimationStateData stateData;
    final TextureAtlas atlas;
    final GameInputListener owner;
    /** How many times the current animation plays; -1 loops it until it is replaced. */
    int loops;

    public SpineAnimation(GameInputListener owner, TextureAtlas atlas, SkeletonData skeletonData) {
        this.owner = owner;
        this.atlas = atlas;
        skeleton = spineSkeleton = new Skeleton(skeletonData);
        stateData = new AnimationStateData(skeletonData);
        animationState = new AnimationState(stateData);
        animationState.addListener(new AnimationState.AnimationStateListener() {
            @Override
            public void event(int trackIndex, Event event) {
                if (owner != null) {
                    owner.onAnimationEvent(event.getInt(), event.getTime(), event.getString());
                }
            }

            @Override
            public void complete(int trackIndex, int loopCount) {
                Animation animation = animationState.getCurrent(trackIndex).getAnimation();
                if (loops > 1 && loopCount >= loops) {
                    // hold the last pose: the same animation, not looping, at its end
                    AnimationState.TrackEntry entry = animationState.setAnimation(trackIndex, animation, false);
                    entry.setTime(entry.getEndTime());
                }
                if (owner != null) {
                    owner.onAnimationComplete(RandomUtil.stringToId(animation.getName()));
                }
            }

            @Override
            public void start(int trackIndex) {
            }

            @Override
            public void end(int trackIndex) {
            }
        });
    }

    public SpineAnimation(GameInputListener owner, SkeletonData skeletonData, TextureAtlas atlas) {
        this(owner, atlas, skeletonData);
    }

    /** Loads folder + name + ".atlas" and the skeleton folder + name + ".json" at the given scale. */
    public SpineAnimation(String folder, String name, float scale, GameInputListener owner) {
        this(owner, Bitmap.loadAtlas(folder + name + ".atlas"), folder + name, scale);
    }

    private SpineAnimation(GameInputListener owner, TextureAtlas atlas, String path, float scale) {
        this(owner, atlas, readSkeleton(atlas, path, scale));
    }

    private static SkeletonData readSkeleton(TextureAtlas atlas, String path, float scale) {
        SkeletonJson json = new SkeletonJson(atlas);
        json.setScale(scale);
        return json.readSkeletonData(Gdx.e.b(path + ".json"));
    }

    /** @param loops how many times to play it: 1 plays it once and holds the end, -1 loops until replaced */
    public void setAnimationWithLoops(int animationId, int loops) {
        play(findAnimation(animationId), loops);
    }

    public void setAnimation(int animationId, int loops) {
        setAnimationWithLoops(animationId, loops);
    }

    public void setAnimation(int animationId, boolean loop) {
        setAnimationWithLoops(animationId, loop ? -1 : 1);
    }

    public void setState(int animationId, boolean loop) {
        setAnimation(animationId, loop);
    }

    public void setAnimation(String name, int loops) {
        play(stateData.getSkeletonData().findAnimation(name), loops);
    }

    public void setAnimation(String name, boolean loop) {
        setAnimation(name, loop ? -1 : 1);
    }

    private void play(Animation animation, int loops) {
        currentAnimation = RandomUtil.stringToId(animation.getName());
        this.loops = loops;
        animationState.setAnimation(0, animation, loops != 1);
    }

    /** Resolving through idToString records the id as the animation last started. */
    private Animation findAnimation(int animationId) {
        return stateData.getSkeletonData().findAnimation(RandomUtil.idToString(animationId));
    }

    /** Crossfade time in seconds when the animation changes from one id to the other. */
    public void setMix(int fromId, int toId, float duration) {
        stateData.setMix(RandomUtil.getAnimationName(fromId), RandomUtil.getAnimationName(toId), duration);
    }

    public void setMixTime(int fromId, int toId, float duration) {
        setMix(fromId, toId, duration);
    }

    /** Advances the animation one logic step and poses the skeleton. */
    public void update() {
        animationState.update(STEP);
        animationState.apply(skeleton);
        skeleton.updateWorldTransform();
    }

    public void updateFrame() {
        update();
    }

    public void updateSkeleton() {
        update();
    }

    /** Speed of playback: 1 is normal, 0 stops the animation. */
    public void setTimeScale(float timeScale) {
        animationState.setTimeScale(timeScale);
    }

    public void setSpeed(float speed) {
        setTimeScale(speed);
    }

    /** Time in seconds into the current animation. */
    public float getTime() {
        return animationState.getCurrent(0).getTime();
    }

    public void setTime(float time) {
        animationState.getCurrent(0).setTime(time);
    }

    public float getAnimationTime() {
        return getTime();
    }

    public void setAnimationTime(float time) {
        setTime(time);
    }

    /** Scale of the root bone, which scales the whole skeleton. */
    public float getScale() {
        return skeleton.getRootBone().h();
    }

    public void setScale(float scale) {
        skeleton.getRootBone().setScale(scale);
    }

    /** Rotation of the root bone in degrees. */
    public float getRotation() {
        return skeleton.getRootBone().g();
    }

    public void setRotation(float rotation) {
        skeleton.getRootBone().setRotation(rotation);
    }

    public Bone findBone(String name) {
        return skeleton.findBone(name);
    }

    /** Name of the animation playing. */
    public String getCurrentAnimation() {
        return animationState.getCurrent(0).getAnimation().getName();
    }

    /** Name, time and length of the current animation, for debug text. */
    public String getAnimationInfo() {
        AnimationState.TrackEntry entry = animationState.getCurrent(0);
        return entry.getAnimation().getName() + " " + entry.getTime() + "/" + entry.getEndTime();
    }

    /** Frees the textures of the atlas the animation was built with. */
    public void dispose() {
        atlas.c();
    }

    /** Draws the skeleton where it stands, through the application's skeleton renderer. */
    public static void draw(PolygonSpriteBatch batch, Skeleton skeleton) {
        GameApplication.instance.skeletonRenderer.draw(batch, skeleton);
    }

    /** Draws the skeleton moved by -offset (the camera position). */
    public static void draw(PolygonSpriteBatch batch, Skeleton skeleton, Vector3 offset) {
        float x = skeleton.getX(), y = skeleton.getY();
        skeleton.setPosition(x - offset.x, y - offset.y);
        draw(batch, skeleton);
        skeleton.setPosition(x, y);
    }

    public static void drawSkeleton(PolygonSpriteBatch batch, Skeleton skeleton) {
        draw(batch, skeleton);
    }

    public static void drawSkeleton(PolygonSpriteBatch batch, Skeleton skeleton, Vector3 offset) {
        draw(batch, skeleton, offset);
    }

    public static void paint(PolygonSpriteBatch batch, Skeleton skeleton) {
        draw(batch, skeleton);
    }

    public static void paint(PolygonSpriteBatch batch, Skeleton skeleton, Vector3 offset) {
        draw(batch, skeleton, offset);
    }

    public static void paintAt(PolygonSpriteBatch batch, Skeleton skeleton, Vector3 offset) {
        draw(batch, skeleton, offset);
    }

    public static void render(PolygonSpriteBatch batch, Skeleton skeleton, Vector3 offset) {
        draw(batch, skeleton, offset);
    }
}
