// Stand-in for Spine's Attachment: a named attachment with nothing to draw.
package com.esotericsoftware.spine.attachments;

/** Something a slot shows, known by name. */
public class Attachment {
    private final String name;

    public Attachment(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
