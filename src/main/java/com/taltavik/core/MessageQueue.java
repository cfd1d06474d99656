/*
 * addText stamps each message with an absolute end time from the wall clock, update removes
 * expired ones and moves the rest, and render draws what is left in insertion order. The position
 * and velocity vectors are kept as given, so the caller's position vector is the one that moves.
 */
package com.taltavik.core;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.taltavik.graphics.Bitmap;
import com.taltavik.graphics.ObjectList;

/**
 * Floating screen-space text messages: each drifts by its velocity every update and is dropped
 * once its time runs out.
 */
public class MessageQueue {
    private final ObjectList<Message> messages = new ObjectList<Message>();

    private static class Message {
        String text;
        long endTime;
        Vector3 position, velocity;
        int r, g, b;
        float scale;
    }

    public void addText(String text, int durationMs, Vector3 position, Vector3 velocity) {
        addText(text, durationMs, position, velocity, 255, 255, 255, 1f);
    }

    public void addText(String text, int durationMs, Vector3 position, Vector3 velocity, int r, int g, int b, float scale) {
        Message m = new Message();
        m.text = text;
        // With a duration of 2000 the message goes on the first update at least two seconds after
        // it was added.
        m.endTime = System.currentTimeMillis() + durationMs;
        m.position = position;
        m.velocity = velocity;
        m.r = r;
        m.g = g;
        m.b = b;
        m.scale = scale;
        messages.add(m);
    }

    public void update() {
        long now = System.currentTimeMillis();
        // Walking from the end means removeAt cannot shift an entry that is still to be visited.
        for (int i = messages.size() - 1; i >= 0; i--) {
            Message m = messages.get(i);
            if (now >= m.endTime) {
                messages.removeAt(i);
            } else {
                // Velocity is applied per update, not per millisecond, so the drift speed follows
                // how often update runs.
                m.position.x += m.velocity.x;
                m.position.y += m.velocity.y;
            }
        }
    }

    public void render(PolygonSpriteBatch batch) {
        for (int i = 0; i < messages.size(); i++) {
            Message m = messages.get(i);
            Bitmap.drawTextWithScale(batch, m.text, m.position.x, m.position.y, m.r, m.g, m.b, 255, m.scale);
        }
    }
}
