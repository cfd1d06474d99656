/*
 * Camera node that keeps its scroll target at the center of its own camRect and, on its first
 * visit, sets transition progress straight to 1.
 */
package com.taltavik.newgameproject.camera;

import com.taltavik.core.GeometryUtils;
import com.taltavik.core.Rectangle;
import com.taltavik.core.Vector3;
import com.taltavik.graphics.Dictionary;

public class RectCamNode extends CamNode {
    public RectCamNode(String rectOwnName, Vector3 transform, Dictionary<String, String> attributes, Dictionary<String, String> parameters) {
        super(rectOwnName, transform, attributes, parameters);
    }

    @Override
    public void updateScroll() {
        // Midpoint of camRect's edges, e.g. left 0 and right 800 give x 400, before scrollFollow
        // runs.
        scrollTarget.x = (float)GeometryUtils.average(camRect.getLeft(), camRect.getRight());
        scrollTarget.y = (float)GeometryUtils.average(camRect.getBottom(), camRect.getTop());

        scrollFollow();
    }

    @Override
    public void beginTransition(Rectangle from) {
        super.beginTransition(from);
        // Runs after super.beginTransition, so it overrides the value that call leaves.
        if (visitCount == 0) transitionProgress = 1f;
    }
}
