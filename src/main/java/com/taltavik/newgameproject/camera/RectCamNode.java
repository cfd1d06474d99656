package com.taltavik.newgameproject.camera;

import com.taltavik.core.Geometry;
import com.taltavik.core.Rect;
import com.taltavik.core.Vector2;
import com.taltavik.graphics.Dictionary;

/**
 * Scrolls toward the center of camRect. On the first visit (visitCount 0) transition progress is
 * set straight to 1.
 */
public class RectCamNode extends CamNode {
    public RectCamNode(String rectOwnName, Vector2 transform, Dictionary<String, String> attributes, Dictionary<String, String> parameters) {
        super(rectOwnName, transform, attributes, parameters);
    }

    @Override
    public void updateScroll() {
        scrollTarget.x = (float)Geometry.average(camRect.getLeft(), camRect.getRight());
        scrollTarget.y = (float)Geometry.average(camRect.getBottom(), camRect.getTop());

        scrollFollow();
    }

    @Override
    public void beginTransition(Rect from) {
        super.beginTransition(from);
        if (visitCount == 0) transitionProgress = 1f;
    }
}
