package com.taltavik.newgameproject.enemies;

import com.badlogic.gdx.graphics.Color;
import com.taltavik.core.SkeletonAnimation;
import com.taltavik.core.SkeletonCollider;
import com.taltavik.core.Vector3;
import com.taltavik.graphics.SpineAnimation;
import com.taltavik.newgameproject.AnimIds;
import com.taltavik.newgameproject.Assets;

/**
 * The plain enemy spawners send in. Variants 0 (red) and 1 (blue) walk; 3 (blue) and 4 (red) drop
 * from above and walk once they land. Red ones take one hit and walk faster, blue ones take two.
 * A walker spawned with activeOnSpawn cleared waits until the player comes near.
 */
public class BasicEnemy extends Enemy {
    private static final float WAKE_DISTANCE = 400;
    private final boolean falls;
    private boolean woken;

    public BasicEnemy(float x, float y, int variant) {
        super(variant == 1 || variant == 3 ? 2 : 1, 1, AnimIds.ANIM_DEATH, AnimIds.ANIM_HURT, AnimIds.ANIM_HURT);
        boolean red = variant == 0 || variant == 4;
        falls = variant >= 3;
        position = new Vector3(x, y);
        velocity = new Vector3(red ? 1.5f : 1f, 0);
        tint = red ? new Color(1, 0.35f, 0.35f, 1) : new Color(0.35f, 0.55f, 1, 1);
        animation = new SkeletonAnimation(this, new SpineAnimation(this, Assets.ENEMY_ATLAS, Assets.ENEMY_SKELETON));
        animation.setState(falls ? AnimIds.ANIM_FALL : AnimIds.ANIM_MOVE, true, -1);
        animation.update();
        collider = new SkeletonCollider(animation.data.skeleton);
        faceTarget();
        syncState(AnimIds.ANIM_MOVE);
    }

    @Override
    public void update() {
        if (!activeOnSpawn && !woken) woken = isPlayerInRange(WAKE_DISTANCE);
        if (!dying && grounded && (activeOnSpawn || woken)) moveHorizontal(Integer.MAX_VALUE);
        applyGravity();
        animation.update();
        collider.update();
    }

    /** A dropped enemy starts walking where it lands. */
    @Override
    public void onLanded() {
        if (falls && !dying) switchAnimation(AnimIds.ANIM_MOVE);
    }

    @Override
    public void deallocate() {
    }
}
