/*
 * Chain piece (type 359) that lines up edge to edge with earlier pieces through the static
 * chainEndX, or, given an "isFloating" property, becomes mode 2, floats where it spawned and
 * returns there on reset. Both kinds destroy most solid or listed objects they touch by spawning a
 * OneShotEffect over them and flagging them for removal. Floating pieces share one animation time
 * through savedAnimTime, and resetChain clears all three static fields.
 */
package com.taltavik.newgameproject;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.taltavik.core.GameMap;
import com.taltavik.core.GameObject;
import com.taltavik.core.ObjectManager;
import com.taltavik.core.Rectangle;
import com.taltavik.core.SkeletonAnimation;
import com.taltavik.core.SkeletonCollider;
import com.taltavik.core.Vector3;
import com.taltavik.graphics.Dictionary;
import com.taltavik.graphics.SpineAnimation;
import com.taltavik.newgameproject.enemies.BouncerEnemy;

public class ChainSprite extends GameObject {
  /**
   * A mode-0 LinkedSprite sets this to its own y, and each new piece here takes it as its y.
   */
  public static float chainStartX;
  private static float chainEndX = 0;
  public static float savedAnimTime = -1;
  int mode;
  private Vector3 floatOrigin;

  public static void resetChain() {
    chainStartX = 0;
    chainEndX = 0;
    savedAnimTime = -1;
  }

  public ChainSprite(float x, float y, Dictionary<String, String> properties) {
    typeId = 359;
    position = new Vector3(x, chainStartX);
    velocity = new Vector3();

    animation = new SkeletonAnimation(this, new SpineAnimation(this, Assets.CHAIN_SKELETON, Assets.CHAIN_ATLAS));
    animation.setState(AnimIds.IDLE_LOOP, true, -1);

    if (!properties.containsKey("isFloating")) {
      if (chainEndX != 0) {
        // Pieces abut: with a width of 40 and a previous end of 100, this piece centres at 120 and
        // the end moves to 140. An end of 0 means no piece is placed yet, so the first piece sits
        // at the update rect's left edge.
        position.x = chainEndX + animation.getWidth() / 2;
      } else {
        position.x = GameMap.updateRect.getLeft();
      }
      chainEndX = position.x + animation.getWidth() / 2;
    } else {
      this.mode = 2;
      position.x = x;
      position.y = y;
      floatOrigin = new Vector3(position.x, position.y);
    }

    animation.data.skeleton.getRootBone().setScale(2.0f);
    // This runs after the 2x scale, so a height of 100 moves the piece up by 70. floatOrigin
    // takes the shifted y, so restore returns to the spawn position.
    position.y -= animation.getHeight() * 0.35f * 2;
    if (floatOrigin != null) {
      floatOrigin.y = position.y;
    }

    collider = new SkeletonCollider(animation.data.skeleton);
  }

  @Override
  public boolean isInUpdateRange(Rectangle rectangle) {
    // Only floating pieces get the normal range test; chain pieces update wherever they are.
    if (mode == 2) {
      return super.isInUpdateRange(rectangle);
    } else {
      return true;
    }
  }

  @Override
  public void onAnimationComplete(int trackId) {

  }

  @Override
  public void reset() {
    if (mode == 2) {
      position.x = floatOrigin.x;
      position.y = floatOrigin.y;
    }
  }

  @Override
  public void onAnimationEvent(int trackId, float startTime, String eventName) {

  }

  @Override
  public void onSpawn() {

  }

  @Override
  public void deallocate() {

  }

  @Override
  public boolean onCollide(GameObject gameObject) {
    if (gameObject.typeId == 100 || gameObject.typeId == 307) {
      return false;
    }
    // && binds tighter than ||, so types 324, 308, 327, 234 and 495 are always killed, and other
    // solid objects are killed unless collected or of type 235, 231, 232 or 332. Types 100 and 307
    // have already returned.
    if (gameObject.typeId == 324 || gameObject.solid && gameObject.typeId != 235 && gameObject.typeId != 231 && gameObject.typeId != 232 && gameObject.typeId != 332 && !gameObject.collected
      || gameObject.typeId == 308 || gameObject.typeId == 327 || gameObject.typeId == 234 || gameObject.typeId == 324 || (gameObject.typeId == 495)) {
      killTarget(gameObject);
    }
    // Type 235 is cast to BouncerEnemy and killed only while it is not dead.
    if (gameObject.typeId == 235) {
      if (!((BouncerEnemy) gameObject).dead) {
        killTarget(gameObject);
      }
    }
    return false;
  }

  private void killTarget(GameObject gameObject) {
    OneShotEffect oneShotEffect = new OneShotEffect(gameObject.position.x, gameObject.position.y + gameObject.animation.getHeight() / 2);
    GameplayView.map.addEntity(oneShotEffect);
    ObjectManager.register(oneShotEffect, this, 1);
    gameObject.needsRemoval = true;
  }

  @Override
  public void update() {
    if (mode == 2) {
      // Once a floating piece has stored a time, each later update rewinds to it before advancing;
      // the value is written only while it is -1, so only resetChain clears it.
      if (savedAnimTime != -1) {
        animation.data.setTime(savedAnimTime);
      }

      animation.update();
      if (savedAnimTime == -1) {
        savedAnimTime = animation.data.getTime();
      }

    } else {
      animation.update();
    }
    collider.update();

  }

  @Override
  public void draw(PolygonSpriteBatch spriteBatch, Vector3 cameraPosition) {
    SpineAnimation.draw(spriteBatch, animation.data.skeleton, cameraPosition);
  }

  public static void resetChainEnd() {
    chainEndX = 0;
  }
}
