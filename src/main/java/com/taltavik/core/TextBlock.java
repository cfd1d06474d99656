/*
 * Greedily wraps a string into lines no wider than width at fontScale, then draws them with a
 * chosen horizontal and vertical alignment inside a width by height box. The constructor wraps at
 * once. lines and lineCount are derived state read by draw, so after changing width, height,
 * fontScale or font, layout must run before the next draw. scale is applied only when drawing, so
 * it enlarges text without rewrapping it.
 */
package com.taltavik.core;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.taltavik.graphics.ObjectList;

public class TextBlock {

    private String text;
    public GameFont font;
    public ObjectList<String> lines;

    public float scale;
    public float fontScale;
    public int width;
    public int height;
    /**
     * Lines actually drawn: the wrapped lines, capped by how many line spacings fit in height.
     */
    int lineCount;

    private int hAlign;
    private int vAlign;

    private Vector2 offset;

    @Override
    public Object clone() {
        return copy();
    }

    /**
     * Used only by copy, which sets every field itself.
     */
    private TextBlock() {

    }

    public TextBlock(GameFont font, int width, int height, String text, float scale) {
        this.text = text;
        this.font = font;
        this.width = width;
        this.height = height;
        fontScale = scale;
        this.scale = 1;

        offset = new Vector2();

        setHAlign(0);
        setVAlign(0);
        wrapText();
    }

    public void setHAlign(int hAlign) {
        this.hAlign = hAlign;
    }

    public void setVAlign(int vAlign) {
        this.vAlign = vAlign;
    }

    public void draw(PolygonSpriteBatch g, float x, float y)
    {
        float _x;
        float _y;
        // Step adds 3 pixels per line and applies fontScale but not scale.
        float lineSpacing = (font.lineHeight + 3) * fontScale;

        for (int i = 0; i < lineCount; i++) {
            String str = lines.get(i);
            // 0 = left, 1 = centered, 2 = right
            switch (hAlign) {
                case 0:
                    _x = x;
                    break;
                case 1:
                    _x = x + width / 2 - font.getStringWidth(str) * scale * fontScale * 0.5f;
                    break;
                case 2:
                    _x = x + width - font.getStringWidth(str) * scale * fontScale;
                    break;
                default:
                    _x = x;
                    break;
            }

            // 0 = top, 1 = centered, 2 = bottom
            switch (vAlign) {
                case 0:
                    _y = y + i * lineSpacing;
                    break;
                case 1:
                    _y = y + i * lineSpacing - (lineCount * lineSpacing) * 0.5f + height / 2;
                    break;
                case 2:
                    _y = y + i * lineSpacing + height - font.getLineHeight() * scale * fontScale;
                    break;
                default:
                    _y = y;
                    break;
            }


            font.drawString(str, g, _x, _y, 255, 255, 255, 255, fontScale * scale);
        }
    }

    /**
     * Shallow copy: the lines list and offset are shared, and since wrapText assigns a new list,
     * rewrapping one instance leaves the other with the old lines.
     */
    public TextBlock copy() {
        TextBlock temp = new TextBlock();

        temp.text = text;
        temp.font = font;
        temp.lines = lines;
        temp.scale = scale;
        temp.fontScale = fontScale;
        temp.width = width;
        temp.height = height;
        temp.lineCount = lineCount;
        temp.hAlign = hAlign;
        temp.vAlign = vAlign;
        temp.offset = offset;

        return temp;
    }

    /** Wraps the text again (the store pages call it after placing a label). */
    public void layout() {
        wrapText();
    }

    /**
     * Each word is tried appended to the current line; if the result fits, the line grows,
     * otherwise the current line is flushed and the word starts a new one. Newlines inside the
     * text are split only when a line is flushed, each piece becoming its own trimmed line.
     */
    public void wrapText() {
        String[] words = text.split(" ");
        float strWidth = 0;
        String str = "";
        lines = new ObjectList<String>();


        for (String temp : words) {
            strWidth = font.getStringWidth(str + " " + temp)
                    * fontScale;
            if (strWidth <= width) {
                temp = str + " " + temp;
            } else {
                String[] newLines = str.split("\n");
                for (String newLine : newLines) {
                    lines.add(newLine.trim());
                }
            }
            str = temp;

        }

        String[] newLines = str.split("\n");
        for (String newLine : newLines) {
            lines.add(newLine.trim());
        }

        //Handle case where first line is forced space
        if (lines.get(0).equals("") && !text.startsWith("\n")) {
            lines.removeAt(0);
        }

        // Example: lineHeight 17, fontScale 1 and height 100 give spacing 20, so at most 5 lines.
        lineCount = (int) (height / ((font.lineHeight + 3) * fontScale));
        lineCount = (lineCount > lines.size()) ? lines.size() : lineCount;
    }
}
