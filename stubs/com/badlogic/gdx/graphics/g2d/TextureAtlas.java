// Stand-in for libGDX's TextureAtlas: reads the .atlas text (pages and region rectangles); page images give only their size.
package com.badlogic.gdx.graphics.g2d;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.utils.Array;

/** Named regions on page textures, from a libGDX .atlas file (xy/size or bounds lines). */
public class TextureAtlas {
    /** A named region of an atlas page. */
    public static class AtlasRegion extends TextureRegion {
        final String name;

        AtlasRegion(Texture page, String name) {
            this.texture = page;
            this.name = name;
        }
    }

    private final Array<Texture> textures = new Array<>();
    private final Array<AtlasRegion> regions = new Array<>();

    /** An empty atlas that regions are added to. */
    public TextureAtlas() {
    }

    /** Reads the internal file at that path. */
    public TextureAtlas(String internalPath) {
        this(Gdx.e.b(internalPath));
    }

    public TextureAtlas(FileHandle file) {
        Texture page = null;
        AtlasRegion region = null;
        int[] rect = null;
        for (String line : file.readString().split("\r?\n")) {
            String text = line.trim();
            int colon = text.indexOf(':');
            if (text.isEmpty()) {
                page = null;
            } else if (page == null) {
                page = new Texture(file.sibling(text));
                textures.add(page);
                region = null;
            } else if (colon < 0) {
                region = new AtlasRegion(page, text);
                regions.add(region);
                rect = new int[4];
            } else if (region != null) {
                String key = text.substring(0, colon).trim();
                String[] v = text.substring(colon + 1).split(",");
                int at = key.equals("size") ? 2 : key.equals("xy") || key.equals("bounds") ? 0 : -1;
                if (at < 0) continue;
                for (int i = 0; i < v.length && at + i < 4; i++) rect[at + i] = Integer.parseInt(v[i].trim());
                region.a(rect[0], rect[1], rect[2], rect[3]);
            }
        }
    }

    /** Adds a region of that name on the texture, which joins the pages if it is new. */
    public AtlasRegion addRegion(String name, Texture texture, int x, int y, int width, int height) {
        boolean known = false;
        for (Texture page : textures) known |= page == texture;
        if (!known) textures.add(texture);
        AtlasRegion region = new AtlasRegion(texture, name);
        region.a(x, y, width, height);
        regions.add(region);
        return region;
    }

    /** findRegion: the first region of that name, or null */
    public AtlasRegion a(String name) {
        for (AtlasRegion region : regions) {
            if (region.name.equals(name)) return region;
        }
        return null;
    }

    /** getRegions */
    public Array<AtlasRegion> a() {
        return regions;
    }

    /** getTextures */
    public Array<Texture> b() {
        return textures;
    }

    /** dispose */
    public void c() {
        for (Texture texture : textures) texture.c();
    }
}
