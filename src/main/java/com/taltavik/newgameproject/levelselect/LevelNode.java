/*
 * Represents one selectable level on a level-select map: its rectangle, lock and completion state,
 * unlock cost, short label and a five-star difficulty rating. The constructor reads progress from
 * Preferences, derives cost and label from the id's prefix, and precomputes map-space positions
 * that the draw methods offset by the scroll position. Images and the font are static and shared
 * by all nodes. ViewLevelSelectEpisodeOne's lock image must be loaded before any node is
 * constructed, and so must starFull in episodes 2 and 3.
 */
package com.taltavik.newgameproject.levelselect;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.taltavik.core.GameFont;
import com.taltavik.core.Vector3;
import com.taltavik.graphics.Bitmap;
import com.taltavik.graphics.Dictionary;
import com.taltavik.graphics.Preferences;
import com.taltavik.newgameproject.EpisodeSelectView;
import com.taltavik.newgameproject.GameController;

import java.io.IOException;

public class LevelNode {

    /**
     * Drops the shared star bitmaps; they must be set again before nodes are built for episode 2
     * or 3, and before drawStars is called.
     */
    public static void clearStarImages() {
        starEmpty = null;
        starFull = null;
        starHalf = null;
    }

    /**
     * Loaded once by the first node constructed and then shared by all nodes; it stays null if
     * loading fails.
     */
    public static GameFont levelFont = null;
    /**
     * Scale for the level label, used both to measure it for centering and to draw it.
     */
    private float textScale = 2.0f;

    String levelId;
    float left;
    float right;
    float top;
    float bottom;
    Vector3 lockPosition;
    public boolean unlocked;
    public boolean completed;
    public int cost;
    private String label;
    /**
     * The difficulty rating is split into whole and fractional parts; for example 2.5 gives
     * wholeStars 2 and partialStar 0.5.
     */
    float stars;
    float wholeStars;
    float partialStar;
    Vector3 labelPosition;

    public Vector3 star1Position;
    public Vector3 star2Position;
    public Vector3 star3Position;
    public Vector3 star4Position;
    public Vector3 star5Position;

    public LevelNode(String id, float l, float r, float t, float b, Dictionary<String,String> ldObject) {
        levelId = id;
        left = l;
        right = r;
        top = t;
        bottom = b;
        // Top-left corner that centers the lock image inside the node's rectangle.
        lockPosition = new Vector3((left + right - ViewLevelSelectEpisodeOne.lockImage.getWidth())/2, (top + bottom - ViewLevelSelectEpisodeOne.lockImage.getHeight())/2);
        // A level counts as unlocked, or as completed, when its key has any stored value.
        unlocked = Preferences.getValue(id, null) != null;
        completed = Preferences.getValue(id + "_completed", null) != null;

        if (levelFont == null) {
            try {
                levelFont = new GameFont("Images/GUI/Credits/headingFont", "levelFont");
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        if (id.startsWith("W")) {
            // Ids starting with W are read by character position; for example W2x5 gives label 2-5
            // and cost unlockPrices[1]. The second character must be a digit.
            cost = ViewLevelSelectEpisodeOne.unlockPrices[Integer.parseInt(""+ id.charAt(1)) - 1];
            label = id.charAt(1) + "-" + id.charAt(3);
        } else if (id.startsWith("E2")) {
            cost = Integer.parseInt(ldObject.get("cost", "0"));
            // On a first run, nonzero costs drop to a fifth using integer division; for example 50
            // becomes 10 and 12 becomes 2.
            if(GameController.firstRun) {
                if (cost != 0){
                    cost = cost/5;
                }
            }
            // The label is everything after the first S; for example E2S7 gives S - 7.
            label = "S - " + id.substring(id.indexOf("S") + 1, id.length());
            // Levels with no cost start unlocked.
            if (cost == 0) {
                unlocked = true;
            }
        } else if (id.startsWith("E3")) {
            cost = Integer.parseInt(ldObject.get("cost", "0"));
            if(GameController.firstRun) {
                if (cost != 0){
                    cost = cost/5;
                }
            }
            // Same scheme keyed on L; for example E3L4 gives L - 4.
            label = "L - " + id.substring(id.indexOf("L") + 1, id.length());
            if (cost == 0) {
                unlocked = true;
            }
        }

        // A completed level is always shown as unlocked, whatever it costs.
        if(completed){
            unlocked = true;
        }

        // A missing stars entry defaults to 4.0.
        stars = Float.parseFloat(ldObject.get("stars", "4.0"));
        wholeStars = (int)stars;
        partialStar = stars - (int)stars;

        labelPosition = new Vector3();
        // Centers the label's scaled width between left and right, and places it 70% of the way
        // from top to bottom.
        labelPosition.x = (left + right - (levelFont.getStringWidth(label) * textScale))/2;
        labelPosition.y = ((bottom - top) * 0.7f) + top;

        // Star positions are set only in episodes 2 and 3 and stay null otherwise, and drawStars
        // needs them. The stars sit one star width apart, the first 0.4 widths past left, and half
        // a star height below bottom.
        if(EpisodeSelectView.currentEpisode == 2 || EpisodeSelectView.currentEpisode == 3){
            star1Position = new Vector3(starFull.getWidth() * 0.4f + left, starFull.getHeight() / 2 + bottom);
            star2Position = new Vector3(starFull.getWidth() * 1.4f + left, starFull.getHeight() / 2 + bottom);
            star3Position = new Vector3(starFull.getWidth() * 2.4f + left, starFull.getHeight() / 2 + bottom);
            star4Position = new Vector3(starFull.getWidth() * 3.4f + left, starFull.getHeight() / 2 + bottom);
            star5Position = new Vector3(starFull.getWidth() * 4.4f + left, starFull.getHeight() / 2 + bottom);
        }



    }

    public boolean contains(float x, float y) {
        // The comparisons are strict, so points exactly on an edge count as outside.
        return (x > left && x < right && y > top && y < bottom);
    }

    /**
     * Stored positions are in map space; subtracting scrollPos converts them to screen space.
     */
    public void draw(PolygonSpriteBatch spriteBatch, Vector3 scrollPos) {
        if (!unlocked) {
            Bitmap.drawAt(spriteBatch, ViewLevelSelectEpisodeOne.lockImage, (lockPosition.x - scrollPos.x), (lockPosition.y - scrollPos.y));
        }
        // A completed level draws its marker at the lock position.
        if(completed){
            Bitmap.drawAt(spriteBatch,EpisodeSelectView.cachedFont, (lockPosition.x - scrollPos.x), (lockPosition.y - scrollPos.y));
        }
        levelFont.drawString(label, spriteBatch, (labelPosition.x - scrollPos.x), (labelPosition.y - scrollPos.y),255,255,255,255,textScale);
    }

    public void drawCost(PolygonSpriteBatch spriteBatch, Vector3 scrollPos){
        // The price image and the cost text are offset from the lock by fractions of the node's
        // size, so they scale with it.
        Bitmap.drawAt(spriteBatch, ViewLevelSelectEpisodeOne.unlockImage,
                ((lockPosition.x - scrollPos.x)  - (right - left) * 0.25f),
                ((lockPosition.y - scrollPos.y) + (bottom - top) * 0.55f));

        levelFont.drawString("" + cost, spriteBatch,
                ((lockPosition.x - scrollPos.x) + (right - left) * 0.26f),
                (((lockPosition.y - scrollPos.y) + (bottom - top) * 0.605f)));
    }

    public void drawStars(PolygonSpriteBatch spriteBatch, Vector3 scrollPos) {
        levelFont.drawString("Difficulty", spriteBatch,
                ((lockPosition.x - scrollPos.x)  - (right - left) * 0.15f),
                (((lockPosition.y - scrollPos.y) + (bottom - top) * 0.725f)), 255,255,255,255,1.25f);

        // Star n is full when stars exceeds n-1, half when it is the star holding the fraction,
        // and empty otherwise; for example 2.5 gives full, full, half, empty, empty.
        if (stars > 0) {
            if (wholeStars < 1 && partialStar > 0) {
                Bitmap.drawAt(spriteBatch, starHalf, star1Position.x - scrollPos.x,
                        star1Position.y - scrollPos.y);
            } else {
                Bitmap.drawAt(spriteBatch, starFull, star1Position.x - scrollPos.x,
                        star1Position.y - scrollPos.y);
            }
        } else {
            Bitmap.drawAt(spriteBatch, starEmpty, star1Position.x - scrollPos.x,
                    star1Position.y - scrollPos.y);
        }

        // Every star uses star1Position.y, because all five are built on one row with the same y.
        if (stars > 1) {
            if (wholeStars < 2 && partialStar > 0) {
                Bitmap.drawAt(spriteBatch, starHalf, star2Position.x - scrollPos.x,
                        star1Position.y - scrollPos.y);
            } else {
                Bitmap.drawAt(spriteBatch, starFull, star2Position.x - scrollPos.x,
                        star1Position.y - scrollPos.y);
            }
        } else {
            Bitmap.drawAt(spriteBatch, starEmpty, star2Position.x - scrollPos.x,
                    star1Position.y - scrollPos.y);
        }

        if (stars > 2) {
            if (wholeStars < 3 && partialStar > 0) {
                Bitmap.drawAt(spriteBatch, starHalf, star3Position.x - scrollPos.x,
                        star1Position.y - scrollPos.y);
            } else {
                Bitmap.drawAt(spriteBatch, starFull, star3Position.x - scrollPos.x,
                        star1Position.y - scrollPos.y);
            }
        } else {
            Bitmap.drawAt(spriteBatch, starEmpty, star3Position.x - scrollPos.x,
                    star1Position.y - scrollPos.y);
        }

        if (stars > 3) {
            if (wholeStars < 4 && partialStar > 0) {
                Bitmap.drawAt(spriteBatch, starHalf, star4Position.x - scrollPos.x,
                        star1Position.y - scrollPos.y);
            } else {
                Bitmap.drawAt(spriteBatch, starFull, star4Position.x - scrollPos.x,
                        star1Position.y - scrollPos.y);
            }
        } else {
            Bitmap.drawAt(spriteBatch, starEmpty, star4Position.x - scrollPos.x,
                    star1Position.y - scrollPos.y);
        }

        if (stars > 4) {
            if (wholeStars < 5 && partialStar > 0) {
                Bitmap.drawAt(spriteBatch, starHalf, star5Position.x - scrollPos.x,
                        star1Position.y - scrollPos.y);
            } else {
                Bitmap.drawAt(spriteBatch, starFull, star5Position.x - scrollPos.x,
                        star1Position.y - scrollPos.y);
            }
        } else {
            Bitmap.drawAt(spriteBatch, starEmpty, star5Position.x - scrollPos.x,
                    star1Position.y - scrollPos.y);
        }
    }

    /**
     * Shared star bitmaps; starFull's size also sets the star spacing in the constructor.
     */
    public static Bitmap starFull, starHalf, starEmpty;

}
