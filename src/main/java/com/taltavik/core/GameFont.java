/*
 * Builds a bitmap font from a ".sprites" text file and a ".png" image that share a base path. The
 * constructor scans each <spr> entry for its name and its x, y, w, h, fx and fy attributes, and
 * stores a Glyph keyed by the name string. Each glyph holds a sub-region of the image, fx as its
 * advance and fy as its vertical offset. Measuring and drawing map each character to a glyph.
 * Characters with no glyph advance the pen by fallbackWidth, and tabs move it to a tab stop.
 * Drawing places each glyph at its offsetY minus the baseline taken from "B".
 */
package com.taltavik.core;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.taltavik.graphics.AssetReader;
import com.taltavik.graphics.Bitmap;
import com.taltavik.graphics.Dictionary;

import java.io.IOException;

public class GameFont {
    public String path;
    public String name;
    public Dictionary<String, Glyph> glyphs;
    public int fallbackWidth;
    public int lineHeight;
    public int baseline;
    public final int tabWidth = 50;
    public String folder;



    public GameFont(String path, String name) throws IOException {
        this.path = path;
        glyphs = new Dictionary<String, Glyph>();
        // Keeps the directory part including the last '/'. For example, "fonts/main" becomes
        // "fonts/". The path must contain a '/', or substring throws.
        folder = this.path.substring(0,this.path.lastIndexOf("/"))+"/";
        this.name = name;
        String spr = AssetReader.readText(path + ".sprites");
        int pos = -1;
        int count = 0;
        // The first pass counts the entries so that the second pass knows how many to parse.
        while ((pos = spr.indexOf("<spr", pos + 1)) != -1) {
            count++;
        }
        Bitmap bitmap = new Bitmap(path + ".png");
        int end = 0;
        for (int i = 0; i < count; i++) {
            // Searching from end, which is where the previous entry's fy value closed, moves the
            // parse forward one entry at a time.
            pos = spr.indexOf("<spr name=\"", end) + 11; // 11: length of <spr name="
            end = spr.indexOf("x=", pos);
            // The name ends at the last quote before "x=". An entry for the quote character itself
            // therefore yields an empty name, which is mapped back to "\"".
            end = spr.lastIndexOf('\"', end);
            String c = spr.substring(pos, end);
            if (c.equals("")) {
                c = "\"";
            }else if (c.trim().equals("")){
                continue;
            }
            int idx = spr.indexOf("x=\"", pos) + 3; // 3: length of x="
            int endStr = spr.indexOf("\"", idx);
            int x = Integer.parseInt(spr.substring(idx, endStr));
            idx = spr.indexOf("y=\"", idx) + 3; // 3: length of y="
            endStr = spr.indexOf("\"", idx);
            int y = Integer.parseInt(spr.substring(idx, endStr));
            idx = spr.indexOf("w=\"", idx) + 3; // 3: length of w="
            endStr = spr.indexOf("\"", idx);
            int w = Integer.parseInt(spr.substring(idx, endStr));
            idx = spr.indexOf("h=\"", idx) + 3; // 3: length of h="
            endStr = spr.indexOf("\"", idx);
            int h = Integer.parseInt(spr.substring(idx, endStr));
            idx = spr.indexOf("fx=\"", idx) + 4; // 4: length of fx="
            endStr = spr.indexOf("\"", idx);
            int fx = Integer.parseInt(spr.substring(idx, endStr));
            idx = spr.indexOf("fy=\"", idx) + 4; // 4: length of fy="
            // Here end, not endStr, takes fy's closing quote, so the next entry is searched for
            // after it.
            end = spr.indexOf("\"", idx);
            int fy = Integer.parseInt(spr.substring(idx, end));
            // Entries of zero width or height add no glyph.
            if (w == 0 || h == 0) {
                continue;
            }
            Glyph g = new Glyph();
            g.region = Bitmap.subRegion(bitmap, x, y, w, h);
            g.region.path += " > " + c;
            g.advance = fx;
            g.offsetY = fy;
            glyphs.put(c, g);
        }
        // The font must define "1" and "B", or these lookups fail. fallbackWidth is the image
        // width of "1", not its advance.
        fallbackWidth = glyphs.get("1").region.getWidth();
        lineHeight = (glyphs.get("B").region.getHeight());
        baseline = glyphs.get("B").offsetY;

    }

    public int getLineHeight() {
        return lineHeight;
    }

    /**
     * The tab check comes after the lookup. A tab, which never has a glyph, therefore becomes
     * Glyph.TAB, and other missing characters stay null.
     */
    public Glyph[] toGlyphs(String str) {
        Glyph[] array = new Glyph[str.length()];
        for (int i = 0; i < str.length(); i++) {
            array[i] = glyphs.get(String.valueOf(str.charAt(i)) );
            if(str.charAt(i)=='\t'){
                array[i] = Glyph.TAB;
            }
        }
        return array;
    }

    /**
     * Returns the unscaled width. Tabs and missing characters count as fallbackWidth, because tabs
     * are not snapped here as they are when drawn.
     */
    public int getStringWidth(String str) {
        int width = 0;
        for (int i = 0; i < str.length(); i++) {
            Glyph g = glyphs.get(String.valueOf(str.charAt(i)));
            if (g == null) {
                width += fallbackWidth;
                continue;
            }
            width += g.advance;
        }
        return width;
    }

    public int getTextWidth(String str) {
        return getStringWidth(str);
    }

    public void drawString(String t, PolygonSpriteBatch g, float x, float y) {
        drawString(t, g, (int) x, (int) y, 255, 255, 255, 255);
    }

    public void drawString(String t, PolygonSpriteBatch g, float x, float y, int r, int gr, int b, int a, float scale) {
        drawScaledXY(t, g, x, y, r, gr, b, a, scale, scale);
    }

    /**
     * Tabs snap the pen to the next multiple of tabWidth. For example, pen 70 gives 70 / 50 = 1
     * and becomes 100, and pen 100 becomes 150.
     */
    public void drawString(String str, PolygonSpriteBatch batch, int x, int y, int r, int g, int b, int a) {
        int pen = 0;
        Glyph[] glyphs = toGlyphs(str);
        for (int i = 0; i < glyphs.length; i++) {
            if(glyphs[i]==null){
                pen=pen+fallbackWidth;
                continue;
            }

            if(glyphs[i]==Glyph.TAB){
                int modVal = (pen / tabWidth);
                pen=(modVal +1)* tabWidth;
                continue;
            }
            // Subtracting the baseline puts every glyph on the line set by "B".
            Bitmap.drawWithTint(batch, glyphs[i].region, x + pen, y + (glyphs[i].offsetY - baseline), r, g, b, a);
            pen+=glyphs[i].advance;
        }
    }

    public void drawScaledXY(String str, PolygonSpriteBatch batch, float x, float y, int r, int g, int b, int a, float scaleX, float scaleY) {
        float pen = 0;
        Glyph[] glyphs = toGlyphs(str);
        int tabCount = 0;
        for (int i = 0; i < glyphs.length; i++) {
            if(glyphs[i]==null){
                pen += fallbackWidth * scaleX;
                continue;
            }

            if(glyphs[i]==Glyph.TAB){
                tabCount++;
                // The tab stop here is unscaled and counts tabs rather than snapping: with x=10,
                // the second tab sets pen to 100.
                pen=(tabCount* tabWidth);
                continue;
            }

            Bitmap.drawRegionTransformed(batch, glyphs[i].region, (int) (x + pen), (int) (y + (glyphs[i].offsetY) * scaleY - baseline * scaleY), -1, -1, -1, -1, r, g, b, a, 0, 0, 0, scaleX, scaleY);
            pen += glyphs[i].advance * scaleX;
        }
    }

    /**
     * Lays glyphs out as drawScaledXY does, then rotates each glyph's position by -angle around (x
     * + pivotx, y + pivoty). Each glyph is also turned by angle about its own centre. Tabs step by
     * the literal 50, which equals tabWidth.
     */
    public void drawStringTransformed(String str, PolygonSpriteBatch batch, float x, float y, int r, int g, int b, int a, float scale, float pivotx, float pivoty, float angle) {
        float negAngle = -angle;
        float pivotX = pivotx + x;
        float pivotY = pivoty + y;
        float pen = 0.0f;
        Glyph[] glyphs = toGlyphs(str);
        int tabCount = 0;
        for (int character = 0; character < glyphs.length; ++character) {
            if (glyphs[character] == null) {
                pen += (float)this.fallbackWidth * scale;
            }
            else if (glyphs[character] == Glyph.TAB) {
                pen = ++tabCount * 50;
            }
            else {
                // rotate the glyph position around the pivot
                final float dx = x + pen - pivotX;
                final float dy = y + glyphs[character].offsetY * scale - baseline * scale - pivotY;
                // A standard 2D rotation. For example, with negAngle = -90, a glyph at dx = 10, dy
                // = 0 moves to dx = 0, dy = -10 relative to the pivot.
                final float rotatedX = GeometryUtils.cosDegrees(negAngle) * dx - GeometryUtils.sinDegrees(negAngle) * dy;
                final float rotatedY = dx * GeometryUtils.sinDegrees(negAngle) + dy * GeometryUtils.cosDegrees(negAngle);
                Bitmap.drawRegionTransformed(batch, glyphs[character].region, (int)(rotatedX + pivotX), (int)(rotatedY + pivotY), -1, -1, -1, -1, r, g, b, a, glyphs[character].region.getWidth() / 2, glyphs[character].region.getHeight() / 2, -negAngle, scale, scale);
                pen += glyphs[character].advance * scale;
            }
        }
    }

    /**
     * One character of the font: its image, how far the pen moves after it and its offset from the
     * top of the line.
     */
    public static class Glyph {
        /** Stands for a tab, which has no image of its own. */
        static final Glyph TAB = new Glyph();
        public Bitmap region;
        public int advance;
        public int offsetY;
    }
}
