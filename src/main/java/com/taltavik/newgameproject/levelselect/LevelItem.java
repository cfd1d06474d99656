/*
 * Builds an animated object on the level-select map from level data. The constructor parses the
 * item's attribute string, loads a Spine atlas and skeleton from the named folder, starts the
 * named animation and derives an integer bounding box. loadAtlas keeps static caches per episode,
 * so items that share a skeleton folder reuse one atlas. Each frame, update advances the animation
 * and draw renders the skeleton at the given point.
 */
package com.taltavik.newgameproject.levelselect;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.esotericsoftware.spine.SkeletonBinary;
import com.esotericsoftware.spine.SkeletonData;
import com.taltavik.core.GameObject;
import com.taltavik.core.GeometryUtils;
import com.taltavik.core.Rectangle;
import com.taltavik.core.SkeletonAnimation;
import com.taltavik.core.Vector3;
import com.taltavik.graphics.Dictionary;
import com.taltavik.graphics.RandomUtil;
import com.taltavik.graphics.SpineAnimation;
import com.taltavik.newgameproject.Assets;
import com.taltavik.newgameproject.EpisodeSelectView;

public class LevelItem extends GameObject {


    public String value;

    public LevelItem(String desc,float[] coordinates, float[] scale, Dictionary<String,String> ldObject) {
        name = desc;
        position = new Vector3(coordinates[0], coordinates[1], coordinates[2]);

        // The attributes string holds key=value pairs separated by semicolons, for example
        // value=3;skeleton=a\b;animation=idle.
        String[] map  = GeometryUtils.splitString(ldObject.get("attributes"), ";");
        Dictionary<String,String> attributes = GeometryUtils.parseKeyValues(map, "=");

        value = attributes.get("value");
        String skeletonFile = attributes.get("skeleton");
        String animName = attributes.get("animation");
        // Backslashes become forward slashes so that Windows-style folder paths resolve as file
        // paths.
        String file = skeletonFile.replace('\\', '/');

        TextureAtlas atlas = loadAtlas(file + "/skeleton.atlas");

        SkeletonBinary skeletonJson = new SkeletonBinary(atlas);
        // Only scale[0] is applied, uniformly to the whole skeleton.
        skeletonJson.setScale(scale[0]);

        SkeletonData skeletonData = skeletonJson.readSkeletonData(Gdx.files.b(file + "/skeleton.skel"));

        animation = new SkeletonAnimation(this, new SpineAnimation(this, atlas, skeletonData));
        // The animation name is converted to the numeric id that setState takes.
        animation.setState(RandomUtil.stringToId(animName),false,-1);

        // Bounds are offsets from the item's coordinates; for example bounds 10,20,50,60 at
        // position 100,200 give left 110, top 220, right 150 and bottom 260.
        float[] bounds = GeometryUtils.parseFloatArray(ldObject.get("bounds"));
        left = (int) (bounds[0] + coordinates[0]);
        top = (int) (bounds[1] + coordinates[1]);
        right = (int) (bounds[2] + coordinates[0]);
        bottom = (int) (bounds[3] + coordinates[1]);
    }

    public static TextureAtlas loadAtlas(String filename) {
        // Reuse an atlas already cached by the current episode's view
        switch (EpisodeSelectView.currentEpisode) {
            case 1:
                if (ViewLevelSelectEpisodeOne.atlasCache.containsKey(filename)) {
                    return ViewLevelSelectEpisodeOne.atlasCache.get(filename);
                }
                break;
            case 2:
                if (LevelSelectEpisodeTwoView.atlasCache.containsKey(filename)) {
                    return LevelSelectEpisodeTwoView.atlasCache.get(filename);
                }
                break;
            case 3:
                // Episode 3, and any episode number not listed, gets no cache, so each call loads
                // a fresh atlas.
                break;
        }
        // On a cache miss the atlas is loaded and stored under the same filename, so the next item
        // using this folder reuses it.
        TextureAtlas atlas = Assets.loadTextureAtlas(filename);
        switch (EpisodeSelectView.currentEpisode) {
            case 1:
                ViewLevelSelectEpisodeOne.atlasCache.put(filename, atlas);
                break;
            case 2:
                LevelSelectEpisodeTwoView.atlasCache.put(filename, atlas);
                break;
            case 3:
                break;
        }
        return atlas;
    }


    @Override
    public void initialize() {

    }

    @Override
    public void update() {
        // Advances the skeleton that draw renders.
        animation.update();

    }

    @Override
    public void draw(PolygonSpriteBatch spriteBatch, Vector3 point) {
        SpineAnimation.draw(spriteBatch, animation.data.skeleton, point);
    }

    @Override
    public void deallocate() {

    }

    @Override
    public void postUpdate() {

    }


    @Override
    public boolean isInUpdateRange(Rectangle collider) {
        // Items are updated whatever the collider area is.
        return true;
    }

    @Override
    public boolean onCollide(GameObject gameObject) {
        return false;
    }

    @Override
    public void onAnimationComplete(int code) {

    }

    @Override
    public void onAnimationEvent(int animId, float frameId, String name) {

    }
}
