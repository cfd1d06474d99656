/*
 * Holds one camera node's settings, parsed from an attribute dictionary, with -999 (0 for the lock
 * bytes, null for objects) marking a setting as not given. The parsing constructor fills every
 * field from the attributes. The copy constructor clones only the base camera values. mergeFrom
 * overlays the specified values of another config onto this one, so a base config can be refined
 * by a partial one. drawInfoAt draws only the specified values as stacked debug text, while
 * toString dumps the raw stored values.
 */
package com.taltavik.newgameproject.camera;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.taltavik.debug.ErrorReporter;
import com.taltavik.debug.Logger;
import com.taltavik.core.Vector3;
import com.taltavik.graphics.Bitmap;
import com.taltavik.graphics.Dictionary;
import com.taltavik.newgameproject.GameplayView;
import com.taltavik.newgameproject.WatchObject;

public class CamNodeConfig
{
    public Vector3 camPosition;
    /**
     * Reciprocal of the "scale" attribute: "2" is stored as 0.5, and drawInfoAt prints 1/scale to
     * show 2 again; -999 when absent.
     */
    public float scale;
    /**
     * Also stored as the reciprocal of its attribute; -999 when absent.
     */
    public float scaleMax;
    /**
     * Tri-state: 1 when the attribute is exactly "true", -1 for any other given value, 0 when
     * absent so that mergeFrom keeps the existing value.
     */
    public byte lockScrollX;
    public byte lockScrollY;
    public int scrollFunctionIndex;//Cached index of the specified ScrollFunction.
    public CamNode linkedNode;
    public float lerp;
    public float offsetX;
    public float offsetY;
    public int lockDelay;//Pre-converted frames as integer.
    public int maxActivation;
    /**
     * This initializer only matters for the copy constructor, which never assigns the field; the
     * parsing constructor always sets it.
     */
    public int killPlayerWhenOutOfScreen = -999;
    public boolean isBonusArea;
    /**
     * Null without a "timer" attribute; neither the copy constructor nor mergeFrom carries it
     * over.
     */
    public WatchObject timer;

    /**
     * props is only used for the node name in error messages; every setting comes from attributes.
     * A malformed number in any parsed attribute propagates as NumberFormatException.
     */
    public CamNodeConfig(Dictionary<String, String> props, Dictionary<String, String> attributes)
    {
        if (attributes.containsKey("scaleMax"))
        {
            scaleMax = Float.parseFloat(attributes.get("scaleMax"));

            // Values below 1 are reported before the inversion, so an accepted scaleMax always
            // ends up at most 1, e.g. 4 becomes 0.25.
            if (scaleMax < 1) ErrorReporter.reportError("Scale max cannot be less than 1 for " + props.get("name"));

            scaleMax = 1 / scaleMax;
        } else scaleMax = -999f;

        //Reads the locked state of the axes.
        if (attributes.containsKey("lockScrollX"))
        {
            // equals is case-sensitive, so "TRUE" or "True" count as -1.
            lockScrollX = attributes.get("lockScrollX").equals("true") ? (byte) 1 : (byte) -1;
        } else lockScrollX = 0;

        if (attributes.containsKey("lockScrollY"))
        {
            lockScrollY = attributes.get("lockScrollY").equals("true") ? (byte) 1 : (byte) -1;
        } else lockScrollY = 0;

        String target = attributes.get("scrollFunction");
        // Starts at the sentinel, so a missing or unmatched name stays -999 and mergeFrom ignores
        // it.
        scrollFunctionIndex = -999;

        int index = 0;

        if (target != null)
        {
            for (; index < CamNode.scrollModeNames.length; index++)
            {
                // Matching ignores case; the position in CamNode.scrollModeNames is cached so
                // drawInfoAt can map it back to the name.
                if (target.equalsIgnoreCase(CamNode.scrollModeNames[index]))
                {
                    scrollFunctionIndex = index;
                    break;
                }
            }

            if (scrollFunctionIndex == -999)
                ErrorReporter.reportError("Unrecognized scrollFunction " + target + " for " + props.get("name"));
        }

        if (attributes.containsKey("lerp"))
        {
            lerp = Float.parseFloat(attributes.get("lerp"));
        } else lerp = -999f;

        // A missing offset parses the default string, giving the same -999f sentinel the other
        // fields use.
        offsetX = Float.parseFloat(attributes.getOrDefault("offsetX", "-999"));
        offsetY = Float.parseFloat(attributes.getOrDefault("offsetY", "-999"));

        if (attributes.containsKey("scale"))
        {
            // A "0" attribute yields Infinity through float division rather than an exception.
            scale = 1 / Float.parseFloat(attributes.get("scale"));
        } else scale = -999f;


        if (attributes.containsKey("maxActivation"))
        {
            // Parsed as a float and truncated, so "3.7" becomes 3.
            maxActivation = (int) Float.parseFloat(attributes.get("maxActivation"));
        } else maxActivation = -999;

        // lockDelay is only read when at least one axis is explicitly locked; otherwise it is
        // forced to 0 even if given. Seconds become frames at 60 per second, truncated: 1.5 gives
        // 90.
        if (lockScrollX == 1 || lockScrollY == 1)
        {
            if (attributes.containsKey("lockDelay"))
            {
                lockDelay = (int)(Float.parseFloat(attributes.get("lockDelay")) * 60);
            } else
                lockDelay = 0;
        } else
            lockDelay = 0;


        if (attributes.containsKey("killPlayerWhenOutOfScreen"))
        {
            // Parsed as an int, unlike maxActivation, so a decimal value such as "1.5" throws
            // NumberFormatException.
            killPlayerWhenOutOfScreen = Integer.parseInt(attributes.get("killPlayerWhenOutOfScreen"));
        } else
            killPlayerWhenOutOfScreen = -999;

        // Only the key's presence matters; its value is never read.
        isBonusArea = attributes.containsKey("isBonusArea");

        if (attributes.containsKey("timer")){
            int duration = Integer.parseInt(attributes.get("timer"));
            timer = new WatchObject(duration);
        }
        else timer = null;
    }

    /**
     * Copies only position, scale, lock, scroll, lerp and offset values. linkedNode, lockDelay,
     * maxActivation, isBonusArea and timer keep Java defaults, and killPlayerWhenOutOfScreen keeps
     * -999. The position is rebuilt as a new Vector3 from copyFrom's.
     */
    public CamNodeConfig(CamNodeConfig copyFrom)
    {
        try
        {
            camPosition = new Vector3(copyFrom.camPosition);
            scale = copyFrom.scale;
            scaleMax = copyFrom.scaleMax;
            lockScrollX = copyFrom.lockScrollX;
            lockScrollY = copyFrom.lockScrollY;
            scrollFunctionIndex = copyFrom.scrollFunctionIndex;
            lerp = copyFrom.lerp;
            offsetX = copyFrom.offsetX;
            offsetY = copyFrom.offsetY;
        } catch (NullPointerException e)
        {
            // A null copyFrom, or any NullPointerException while copying, replaces all nine copied
            // fields with fixed defaults placed at the player's current position;
            // GameplayView.player must then be non-null.
            Logger.log("SETTING CAMNODE DEFAULT VALUES BECAUSE OF NULLPOINTER EXCEPTION");
            camPosition = new Vector3(GameplayView.player.position);
            scale = 1f;
            scaleMax = 1f;
            lockScrollX = -1;
            lockScrollY = -1;
            scrollFunctionIndex = 1;
            lerp = 0.1f;
            offsetX = 0.5f;
            offsetY = 0.7f;
        }
    }

    //Merge properties present in newConfig with this instance.
    public void mergeFrom(CamNodeConfig newConfig)
    {
        if (newConfig == null)
        {
            ErrorReporter.reportError("newConfig is null");
        }
        // Components are written into the existing camPosition instance, so this.camPosition must
        // be non-null whenever newConfig has a position, and anything holding that instance sees
        // the change.
        if (newConfig.camPosition != null)
        {
            camPosition.x = newConfig.camPosition.x;
            camPosition.y = newConfig.camPosition.y;
            camPosition.z = newConfig.camPosition.z;
        }

        if (newConfig.scale != -999f)
        {
            scale = newConfig.scale;
        }

        // Must stay after the scale merge: an unspecified scaleMax collapses to the already-merged
        // scale. For example, this.scale 0.5 with both newConfig values at -999 leaves scaleMax at
        // 0.5.
        if (newConfig.scaleMax == -999f)
        {
            scaleMax = scale;
        } else scaleMax = newConfig.scaleMax;

        // 0 means unspecified, so only an explicit true (1) or false (-1) overrides.
        if (newConfig.lockScrollX != 0)
        {
            lockScrollX = newConfig.lockScrollX;
        }
        if (newConfig.lockScrollY != 0)
        {
            lockScrollY = newConfig.lockScrollY;
        }
        if (newConfig.scrollFunctionIndex != -999)
        {
            scrollFunctionIndex = newConfig.scrollFunctionIndex;
        }
        if (newConfig.lerp != -999f)
        {
            lerp = newConfig.lerp;
        }
        if (newConfig.offsetX != -999f)
        {
            offsetX = newConfig.offsetX;
        }
        if (newConfig.offsetY != -999f)
        {
            offsetY = newConfig.offsetY;
        }

        // These five are overwritten unconditionally, so a -999 sentinel or a null linkedNode in
        // newConfig replaces this instance's value.
        lockDelay = newConfig.lockDelay;
        maxActivation = newConfig.maxActivation;
        killPlayerWhenOutOfScreen = newConfig.killPlayerWhenOutOfScreen;
        isBonusArea = newConfig.isBonusArea;
        linkedNode = newConfig.linkedNode;
    }

    public void drawInfo(PolygonSpriteBatch ctx, Vector3 cam, Vector3 tile)
    {
        // Default tint is opaque red.
        drawInfoAt(ctx, cam, tile, 255, 0, 0, 255);
    }

    public void drawInfoAt(PolygonSpriteBatch ctx, Vector3 cam, Vector3 tile, int r, int g, int b, int a)
    {
        // Each shown value gets its own row 12.5 units further along y. index counts only rows
        // actually drawn, so absent values leave no gaps.
        float yIncrement = 25.0f * 0.5f;

        int index = 0;

        if (camPosition != null)
        {
            // Rows are anchored at the tile position relative to the camera (tile minus cam).
            Bitmap.drawTextWithScale(ctx, "camPosition: " + camPosition, tile.x - cam.x, tile.y - cam.y + index * yIncrement, r, g, b, a, 0.5f);
            index++;
        }

        if (scale != -999f)
        {
            // Printed as the reciprocal so the value reads as written in the attribute rather than
            // as the stored inverse.
            Bitmap.drawTextWithScale(ctx, "camScale: " + (1/scale), tile.x - cam.x, tile.y - cam.y + index * yIncrement, r, g, b, a, 0.5f);
            index++;
        }

        if (scaleMax != -999f)
        {
            Bitmap.drawTextWithScale(ctx, "scaleMax: " + (1/scaleMax), tile.x - cam.x, tile.y - cam.y + index * yIncrement, r, g, b, a, 0.5f);
            index++;
        }

        if (lockScrollX != 0)
        {
            Bitmap.drawTextWithScale(ctx, "lockX: " + (lockScrollX == 1 ? "TRUE" : "FALSE"), tile.x - cam.x, tile.y - cam.y + index * yIncrement, r, g, b, a, 0.5f);
            index++;
        }

        if (lockScrollY != 0)
        {
            Bitmap.drawTextWithScale(ctx, "lockY: " + (lockScrollY == 1 ? "TRUE" : "FALSE"), tile.x - cam.x, tile.y - cam.y + index * yIncrement, r, g, b, a, 0.5f);
            index++;
        }

        if (scrollFunctionIndex != -999)
        {
            Bitmap.drawTextWithScale(ctx, "scrollFunction: " + CamNode.scrollModeNames[scrollFunctionIndex], tile.x - cam.x, tile.y - cam.y + index * yIncrement, r, g, b, a, 0.5f);
            index++;
        }

        if (lerp != -999f)
        {
            Bitmap.drawTextWithScale(ctx, "lerp: " + lerp, tile.x - cam.x, tile.y - cam.y + index * yIncrement, r, g, b, a, 0.5f);
            index++;
        }

        if (offsetX != -999f)
        {
            Bitmap.drawTextWithScale(ctx, "camOffsetX: " + offsetX, tile.x - cam.x, tile.y - cam.y + index * yIncrement, r, g, b, a, 0.5f);
            index++;
        }

        if (offsetY != -999f)
        {
            Bitmap.drawTextWithScale(ctx, "camOffsetY: " + offsetY, tile.x - cam.x, tile.y - cam.y + index * yIncrement, r, g, b, a, 0.5f);
            index++;
        }

        if (maxActivation != -999)
        {
            Bitmap.drawTextWithScale(ctx, "maxActivation: " + maxActivation, tile.x - cam.x, tile.y - cam.y + index * yIncrement, r, g, b, a, 0.5f);
            index++;
        }

        if (killPlayerWhenOutOfScreen != -999)
        {
            // Last row, so the post-increment inside the argument has no later effect.
            Bitmap.drawTextWithScale(ctx, "killPlayerWhenOutOfScreen: " + killPlayerWhenOutOfScreen, tile.x - cam.x, tile.y - cam.y + index++ * yIncrement, r, g, b, a, 0.5f);
        }
    }

    /**
     * Unlike drawInfoAt, prints every stored value unfiltered: sentinels appear as -999, scale and
     * scaleMax as their reciprocals, and the lock axes and scroll function as raw numbers.
     */
    @Override
    public String toString()
    {
        //@formatter:off
        return "camPosition:" + camPosition + "\n"
            + "camScale:" + scale + "\n"
            + "scaleMax:" + scaleMax + "\n"
            + "lockX:" + lockScrollX + "\n"
            + "lockY:" + lockScrollY + "\n"
            + "scrollFunction:" + scrollFunctionIndex + "\n"
            + "lerp:" + lerp + "\n"
            + "camOffsetX:" + offsetX + "\n"
            + "camOffsetY:" + offsetY;
        //@formatter:on
    }
}
