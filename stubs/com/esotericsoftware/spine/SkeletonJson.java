// Stand-in for Spine's SkeletonJson: reads a plain subset of Spine's JSON skeleton form (bones, slots, the default skin's attachments
// with bounding boxes, events, and animations with their event keys); a file the assets lack is answered with a placeholder SkeletonData.
package com.esotericsoftware.spine;

import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.esotericsoftware.spine.attachments.Attachment;
import com.esotericsoftware.spine.attachments.BoundingBoxAttachment;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Loads skeleton data for an atlas. Read are: "bones" (name, parent, x, y, rotation, scaleX, scaleY),
 * "slots" (name, bone, attachment), "skins" default (attachments by slot and name; type
 * "boundingbox" with "vertices"), "events" (name: int, string) and "animations" (name: "events"
 * keys with time, name and optional int and string; "bones" timelines "rotate" {time, angle} and
 * "translate" {time, x, y}, added to the setup pose, linear between keys). An animation lasts until
 * its latest keyed time (1 s when it has none). Positions and vertices are multiplied by the scale. Obfuscated names
 * are the game's calls.
 */
public class SkeletonJson {
    private float scale = 1;

    public SkeletonJson(TextureAtlas atlas) {
    }

    public void setScale(float scale) {
        this.scale = scale;
    }

    /** setScale */
    public void a(float scale) {
        setScale(scale);
    }

    public SkeletonData readSkeletonData(FileHandle file) {
        if (!file.d()) return new SkeletonData();
        try {
            return read(new JSONObject(file.readString()));
        } catch (JSONException e) {
            throw new RuntimeException("Error reading skeleton file: " + file.path(), e);
        }
    }

    /** readSkeletonData */
    public SkeletonData a(FileHandle file) {
        return readSkeletonData(file);
    }

    private SkeletonData read(JSONObject root) throws JSONException {
        SkeletonData data = new SkeletonData(true);
        JSONArray bones = root.optJSONArray("bones");
        for (int i = 0; bones != null && i < bones.length(); i++) {
            JSONObject map = bones.getJSONObject(i);
            String name = map.getString("name");
            SkeletonData.BoneSetup bone = data.findBone(name);
            if (bone == null) data.bones.add(bone = new SkeletonData.BoneSetup(name, map.optString("parent", "root")));
            bone.x = (float) map.optDouble("x", 0) * scale;
            bone.y = (float) map.optDouble("y", 0) * scale;
            bone.rotation = (float) map.optDouble("rotation", 0);
            bone.scaleX = (float) map.optDouble("scaleX", 1);
            bone.scaleY = (float) map.optDouble("scaleY", 1);
        }
        JSONObject skin = defaultSkin(root.opt("skins"));
        for (Iterator<String> slots = skin == null ? null : skin.keys(); slots != null && slots.hasNext(); ) {
            String slot = slots.next();
            Map<String, Attachment> attachments = new HashMap<>();
            JSONObject forSlot = skin.getJSONObject(slot);
            for (Iterator<String> names = forSlot.keys(); names.hasNext(); ) {
                String key = names.next();
                attachments.put(key, attachment(forSlot.getJSONObject(key).optString("name", key), forSlot.getJSONObject(key)));
            }
            data.skin.put(slot, attachments);
        }
        JSONArray slots = root.optJSONArray("slots");
        for (int i = 0; slots != null && i < slots.length(); i++) {
            JSONObject map = slots.getJSONObject(i);
            String name = map.getString("name"), attachment = map.optString("attachment", null);
            data.slots.add(new SlotData(name, map.optString("bone", "root"), attachment == null ? null : data.attachment(name, attachment)));
        }
        JSONObject events = root.optJSONObject("events");
        for (Iterator<String> names = events == null ? null : events.keys(); names != null && names.hasNext(); ) {
            String name = names.next();
            EventData event = new EventData(name);
            event.intValue = events.getJSONObject(name).optInt("int", 0);
            event.stringValue = events.getJSONObject(name).optString("string", null);
            data.getEvents().add(event);
        }
        JSONObject animations = root.optJSONObject("animations");
        for (Iterator<String> names = animations == null ? null : animations.keys(); names != null && names.hasNext(); ) {
            String name = names.next();
            data.animations.put(name, animation(data, name, animations.getJSONObject(name)));
        }
        return data;
    }

    /** Spine 2's {"default": {...}} or Spine 3's [{"name": "default", "attachments": {...}}]. */
    private static JSONObject defaultSkin(Object skins) throws JSONException {
        if (skins instanceof JSONObject) return ((JSONObject) skins).optJSONObject("default");
        for (int i = 0; skins instanceof JSONArray && i < ((JSONArray) skins).length(); i++) {
            JSONObject skin = ((JSONArray) skins).getJSONObject(i);
            if ("default".equals(skin.optString("name"))) return skin.optJSONObject("attachments");
        }
        return null;
    }

    private Attachment attachment(String name, JSONObject map) throws JSONException {
        if (!"boundingbox".equals(map.optString("type"))) return new Attachment(name);
        JSONArray values = map.getJSONArray("vertices");
        float[] vertices = new float[values.length()];
        for (int i = 0; i < vertices.length; i++) vertices[i] = (float) values.getDouble(i) * scale;
        return new BoundingBoxAttachment(name, vertices);
    }

    private Animation animation(SkeletonData data, String name, JSONObject map) throws JSONException {
        JSONArray keys = map.optJSONArray("events");
        float length = latestTime(map, 0);
        Animation animation = new Animation(name, length > 0 ? length : 1, false);
        JSONObject bones = map.optJSONObject("bones");
        for (Iterator<String> names = bones == null ? null : bones.keys(); names != null && names.hasNext(); ) {
            String bone = names.next();
            for (String type : new String[]{"rotate", "translate"}) {
                JSONArray timeline = bones.getJSONObject(bone).optJSONArray(type);
                if (timeline == null || timeline.length() == 0) continue;
                float[] times = new float[timeline.length()];
                float[][] values = new float[times.length][];
                for (int k = 0; k < times.length; k++) {
                    JSONObject key = timeline.getJSONObject(k);
                    times[k] = (float) key.optDouble("time", 0);
                    values[k] = type.equals("rotate") ? new float[]{(float) key.optDouble("angle", 0)}
                            : new float[]{(float) key.optDouble("x", 0) * scale, (float) key.optDouble("y", 0) * scale};
                }
                animation.timelines.add(new Animation.BoneTimeline(bone, type.equals("rotate"), times, values));
            }
        }
        for (int i = 0; keys != null && i < keys.length(); i++) {
            JSONObject key = keys.getJSONObject(i);
            EventData eventData = data.findEvent(key.getString("name"));
            if (eventData == null) data.getEvents().add(eventData = new EventData(key.getString("name")));
            Event event = new Event(eventData, (float) key.optDouble("time", 0));
            event.intValue = key.optInt("int", eventData.intValue);
            event.stringValue = key.optString("string", eventData.stringValue);
            animation.events.add(event);
        }
        return animation;
    }

    /** The latest "time" of any key in a timeline tree. */
    private static float latestTime(Object node, float latest) throws JSONException {
        if (node instanceof JSONObject) {
            JSONObject map = (JSONObject) node;
            if (map.has("time")) latest = Math.max(latest, (float) map.getDouble("time"));
            for (Iterator<String> names = map.keys(); names.hasNext(); ) latest = latestTime(map.get(names.next()), latest);
        } else if (node instanceof JSONArray) {
            for (int i = 0; i < ((JSONArray) node).length(); i++) latest = latestTime(((JSONArray) node).get(i), latest);
        }
        return latest;
    }
}
