/*
 * A breakable block that carries objects landing on it, pins enemies and bouncers that hit its
 * sides against its edges, and breaks after one hit. onCollide sorts each contact. A rolling
 * player in bonus mode or a dead BouncerEnemy costs a hit. Qualifying objects on top become
 * children and are placed on the upper edge. Others are moved to the edge they ran into. When hits
 * drop to zero, explode spawns an effect and flags removal, and onRemoved then releases every
 * child.
 */
package com.taltavik.newgameproject;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.taltavik.core.Animator;
import com.taltavik.core.Collider;
import com.taltavik.core.Entity;
import com.taltavik.core.GameObject;
import com.taltavik.core.MovingMesh;
import com.taltavik.core.RectCollider;
import com.taltavik.core.Vector3;
import com.taltavik.graphics.Bitmap;
import com.taltavik.newgameproject.enemies.BouncerEnemy;
import com.taltavik.newgameproject.enemies.Enemy;
import com.taltavik.newgameproject.playerstate.Player;

public class Crusher extends GameObject {
    public MovingMesh overlay;
    /**
     * Hits left before breaking. Starting at 1, a single takeDamage(1) brings it to 0 and calls
     * explode.
     */
    int hits = 1;

    public Crusher(String crusher, float x, float y) {
        this.typeId = 496;
        this.name = crusher;
        this.position = new Vector3(x, y);
        this.animation = new Animator(this);
        ((Animator) this.animation).setFrames(new Bitmap[]{Assets.crusherImage}, 100);
        // The collider is built from the inherited offset fields, which this constructor leaves as
        // they are.
        this.collider = new RectCollider(this, this.colliderOffsetX, this.colliderOffsetY);
    }

    @Override
    public void initialize() {
    }

    @Override
    public boolean onCollide(GameObject with) {
        // Only these two damaging cases return true. Every other path through this method returns
        // false.
        if (with.typeId == 100 && Player.isInBonusMode && GameplayView.player.isRolling) {
            takeDamage(1);
            return true;
        } else if (with.typeId == 235 && ((BouncerEnemy) with).dead) {
            takeDamage(1);
            return true;
        } else {
            // Only enemies that are stompable or of type 207, and objects of type 308, go on.
            // Everything else is ignored here.
            if ((!with.isEnemy || (!with.canBeStomped && with.typeId != 207)) && with.typeId != 308) {
                return false;
            }
            // With bounds.top 200 and a 40-tall object, y = 170 gives 190, under the 215 limit, so
            // it counts as on top. y = 200 gives 220 and is handled as a side contact.
            boolean onTopSide = with.position.y + (with.collider.getHeight() / 2.0f) < this.collider.bounds.top + 15.0f;
            if (onTopSide && (with.canBeStomped || with.solid || with.typeId == 207 || with.typeId == 308)) {
                // As a child it is drawn by drawChildren and is released in onRemoved when the
                // crusher goes.
                addChild(with);
                with.grounded = true;
                if (with.typeId == 308) {
                    ((Bouncer) with).canBounce = false;
                }
                // Placement runs after the flags so the object rests on the edge this frame.
                alignBelow(with, this.collider);
                return false;
            } else if (with.isEnemy) {
                Enemy en = (Enemy) with;
                // An enemy facing -1 is pinned to the left edge and any other to the right edge,
                // offset by half its animation width. canMove false halts it there.
                if (en.facingDirection == -1) {
                    en.position.x = this.collider.bounds.left + (en.animation.getWidth() * 0.5f);
                } else {
                    en.position.x = this.collider.bounds.right - (en.animation.getWidth() * 0.5f);
                }
                en.canMove = false;
                return false;
            } else {
                boolean onBottomSize = with.position.y - (with.collider.getHeight() / 2.0f) > this.collider.bounds.top + 15.0f;
                // Only type 308 objects reach this branch, since other non-enemies returned
                // earlier. With negative vertical velocity, the object is set 10 units past the
                // top edge plus half its height and slowed to -1, and its collider is refreshed so
                // later checks see the new spot.
                if (with.velocity.y < 0.0f) {
                    with.position.y = this.collider.bounds.top + (with.collider.getHeight() / 2.0f) + 10.0f;
                    with.velocity.y = -1.0f;
                    with.collider.update();
                    return false;
                }
                // The Bouncer is stopped, moved to the edge on its direction side, turned round,
                // and has its horizontal speed quartered, so 8 becomes 2.
                Bouncer en2 = (Bouncer) with;
                en2.moving = false;
                if (en2.direction == -1) {
                    en2.position.x = this.collider.bounds.left + (en2.animation.getWidth() * 0.5f);
                } else {
                    en2.position.x = this.collider.bounds.right - (en2.animation.getWidth() * 0.5f);
                }
                en2.direction = -en2.direction;
                en2.velocity.x = en2.velocity.x / 4.0f;
                en2.collider.update();
                return false;
            }
        }
    }

    /**
     * Sets y to the collider's top minus half the object's height plus 2. Enemies use bodyHeight
     * instead of collider height. With top 200 and height 40, y becomes 182.
     */
    private void alignBelow(GameObject gObj, Collider c) {
        if (!gObj.isEnemy) {
            gObj.position.y = c.bounds.top - (gObj.collider.getHeight() / 2.0f) + 2.0f;
            return;
        }
        Enemy e = (Enemy) gObj;
        gObj.position.y = c.bounds.top - (e.bodyHeight / 2.0f) + 2.0f;
    }

    @Override
    public void deallocate() {
    }

    @Override
    public void onAnimationComplete(int id) {
        if (id == AnimIds.crusherDone) {
            this.needsRemoval = true;
        }
    }

    @Override
    public void onAnimationEvent(int id, float time, String string) {
    }

    @Override
    public void update() {
        this.collider.update();
        updateAnimation();
    }

    @Override
    public void draw(PolygonSpriteBatch polyBatch, Vector3 point) {
        // Without an overlay, the current animation frame is drawn centred on position relative to
        // point, passing half its size and the angle. With an overlay, the overlay draws instead.
        if (this.overlay == null) {
            Bitmap.drawScaled(polyBatch, this.animation.frames[this.animation.state][this.animation.frame].bitmap, (int) ((this.position.x - point.x) - (this.animation.getWidth() / 2)), (int) ((this.position.y - point.y) - (this.animation.getHeight() / 2)), this.animation.getWidth() / 2, this.animation.getHeight() / 2, this.angle, 1.0f, 1.0f);
        } else {
            this.overlay.draw(polyBatch, point);
        }
        this.collider.draw(polyBatch, point);
        drawChildren(polyBatch, point);
    }

    public void takeDamage(int damage) {
        this.hits -= damage;
        if (this.hits <= 0) {
            explode();
        }
    }

    public void explode() {
        Effect.createAtScaled(Effect.sfxIceWallBreak, this.position.x, this.position.y, 1, this, false, 0.0f, 1.2f);
        this.needsRemoval = true;
    }

    @Override
    public void onRemoved() {
        // Enemy children are deallocated and the others flagged for removal. The list, children
        // and attachments are then cleared, so a repeated call skips this block.
        if (this.children != null) {
            for (int i = 0; i < this.children.size(); i++) {
                GameObject r = this.children.get(i).gameObject;
                if (r.isEnemy) {
                    r.deallocate();
                } else {
                    r.needsRemoval = true;
                }
            }
            this.children.clear();
            this.children = null;
            this.attachments = null;
        }
        deallocate();
    }

    @Override
    public void updateBounds() {
        // Bounds are copied from the collider, so they match what onCollide tests.
        if (this.animation != null) {
            this.right = this.collider.bounds.right;
            this.bottom = this.collider.bounds.bottom;
            this.top = this.collider.bounds.top;
            this.left = this.collider.bounds.left;
        }
    }
}
