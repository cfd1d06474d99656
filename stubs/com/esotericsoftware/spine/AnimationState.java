// Stand-in for Spine's AnimationState: plays animations per track on a clock, looping or not, tells listeners of start, end and
// complete, and fires the events keyed in each animation as the clock passes their times (a placeholder animation has one, halfway).
package com.esotericsoftware.spine;

import com.badlogic.gdx.utils.Array;
import java.util.ArrayList;
import java.util.List;

/**
 * Tracks of playing animations. update(delta) advances them, fires each event key the clock passes
 * and fires complete each time an animation reaches its end (every loop, or once when not looping);
 * setAnimation fires end for the entry it replaces and start for the new one. Obfuscated names are
 * the game's calls.
 */
public class AnimationState {
    private final AnimationStateData data;
    private final Array<TrackEntry> tracks = new Array<>();
    private final List<AnimationStateListener> listeners = new ArrayList<>();
    private float timeScale = 1;

    public AnimationState(AnimationStateData data) {
        this.data = data;
    }

    public void update(float delta) {
        delta *= timeScale;
        for (int i = 0; i < tracks.size; i++) {
            TrackEntry entry = tracks.get(i);
            if (entry == null) continue;
            float last = entry.time, end = entry.endTime;
            entry.time += delta;
            if (end > 0 && fireEvents(i, entry, last)) continue;
            if (end > 0 && (entry.loop ? (int) (entry.time / end) > (int) (last / end) : last < end && entry.time >= end)) {
                for (int l = 0; l < listeners.size(); l++) listeners.get(l).complete(i, (int) (entry.time / end));
            }
        }
    }

    /** Fires the keys whose time the clock passed, [last, now) in each loop; true when a listener replaced the entry. */
    private boolean fireEvents(int track, TrackEntry entry, float last) {
        float end = entry.endTime;
        for (Event event : entry.animation.events) {
            float key = event.getTime();
            int times = entry.loop
                    ? (int) (Math.max(0, Math.ceil((entry.time - key) / end)) - Math.max(0, Math.ceil((last - key) / end)))
                    : last <= key && key < entry.time && key <= end ? 1 : 0;
            for (int n = 0; n < times; n++) {
                for (int l = 0; l < listeners.size(); l++) listeners.get(l).event(track, event);
                if (track >= tracks.size || tracks.get(track) != entry) return true;
            }
        }
        return false;
    }

    /** Poses the skeleton for each track's time, looped or held at the end; placeholder animations key no bones. */
    public void apply(Skeleton skeleton) {
        for (int i = 0; i < tracks.size; i++) {
            TrackEntry entry = tracks.get(i);
            if (entry == null || entry.endTime <= 0) continue;
            entry.animation.apply(skeleton, entry.loop ? entry.time % entry.endTime : Math.min(entry.time, entry.endTime));
        }
    }

    public TrackEntry setAnimation(int trackIndex, String animationName, boolean loop) {
        return setAnimation(trackIndex, data.getSkeletonData().findAnimation(animationName), loop);
    }

    public TrackEntry setAnimation(int trackIndex, Animation animation, boolean loop) {
        while (tracks.size <= trackIndex) tracks.add(null);
        if (tracks.get(trackIndex) != null) {
            for (int l = 0; l < listeners.size(); l++) listeners.get(l).end(trackIndex);
        }
        TrackEntry entry = new TrackEntry(animation, loop);
        tracks.set(trackIndex, entry);
        for (int l = 0; l < listeners.size(); l++) listeners.get(l).start(trackIndex);
        return entry;
    }

    public void clearTracks() {
        for (int i = 0; i < tracks.size; i++) {
            if (tracks.get(i) != null) for (int l = 0; l < listeners.size(); l++) listeners.get(l).end(i);
        }
        tracks.clear();
    }

    public TrackEntry getCurrent(int trackIndex) {
        return trackIndex < tracks.size ? tracks.get(trackIndex) : null;
    }

    /** getTracks */
    public Array<TrackEntry> c() {
        return tracks;
    }

    public void setTimeScale(float timeScale) {
        this.timeScale = timeScale;
    }

    public void addListener(AnimationStateListener listener) {
        listeners.add(listener);
    }

    /** One animation playing on a track. */
    public static class TrackEntry {
        final Animation animation;
        final boolean loop;
        final float endTime;
        float time;

        TrackEntry(Animation animation, boolean loop) {
            this.animation = animation;
            this.loop = loop;
            this.endTime = animation.getDuration();
        }

        public Animation getAnimation() {
            return animation;
        }

        public boolean getLoop() {
            return loop;
        }

        public float getTime() {
            return time;
        }

        public void setTime(float time) {
            this.time = time;
        }

        public float getEndTime() {
            return endTime;
        }

        /** getEndTime */
        public float b() {
            return endTime;
        }

        public boolean isComplete() {
            return time >= endTime;
        }
    }

    /** Told when an animation on a track starts, ends (is replaced), completes, or fires an event. */
    public interface AnimationStateListener {
        void event(int trackIndex, Event event);

        void complete(int trackIndex, int loopCount);

        void start(int trackIndex);

        void end(int trackIndex);
    }
}
