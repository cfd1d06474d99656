/*
 * Chain link (type 307) whose skeleton depends on mode: mode 0 uses the decoration skeleton,
 * stores its y in ChainSprite.chainStartX and measures placement by collider width, while other
 * modes use the link skeleton and animation width. Non-floating links line up along this class's
 * own static chainEndX, separate from ChainSprite's. With "isFloating" a link becomes mode 2 and
 * acts like a floating ChainSprite. After reset a chain link loses its collider and goes inactive;
 * its next update sets its height again, and after that it follows PathFollower2's vertical
 * velocity.
 */
package com.taltavik.newgameproject;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.taltavik.newgameproject.camera.CameraManager;
import com.taltavik.core.GameMap;
import com.taltavik.core.GameObject;
import com.taltavik.core.Rectangle;
import com.taltavik.core.SkeletonAnimation;
import com.taltavik.core.SkeletonCollider;
import com.taltavik.core.Vector3;
import com.taltavik.graphics.Dictionary;
import com.taltavik.graphics.SpineAnimation;

public class LinkedSprite extends GameObject {
  private boolean active = true;

  int mode;
  public static float chainEndX = 0;
  Vector3 floatOrigin;


  float originY;
  public static float savedAnimTime = -1;

  public LinkedSprite(float x, float y, int mode, Dictionary<String, String> properties) {
    typeId = 307;

    position = new Vector3(x, y);
    this.mode = mode;

    createAnimation();
    // Built before placement because placeInChain measures the collider's width.
    collider = new SkeletonCollider(animation.data.skeleton);
    SoundManager.loadSplashSound();

    if (!properties.containsKey("isFloating")) {
      if (mode == 0) {
        ChainSprite.chainStartX = y;
        placeInChain();
      } else {
        if (chainEndX != 0) {
          position.x = chainEndX + animation.getWidth() / 2;
        } else {
          position.x = GameMap.updateRect.getLeft();
        }
        chainEndX = position.x + animation.getWidth() / 2;
      }
      originY = position.y;
    } else {
      // The skeleton was already chosen from the passed mode, so a floating link keeps it even
      // though mode becomes 2.
      this.mode = 2;
      position.x = x;
      position.y = y;
      floatOrigin = new Vector3(position.x, position.y);
    }
  }

  /**
   * Clears only this class's end and saved time; ChainSprite keeps its own.
   */
  public static void resetChain() {
    chainEndX = 0;
    savedAnimTime = -1;
  }

  @Override
  public boolean isInUpdateRange(Rectangle rectangle) {
    if (mode == 2) {
      return super.isInUpdateRange(rectangle);
    } else {
       return true;
    }
  }

  private void placeInChain() {
    if (chainEndX != 0) {
      // The -2 makes each link overlap the previous one by 2: a collider width of 40 and an end of
      // 100 put this link at 118 and move the end to 138.
      position.x = chainEndX + collider.getWidth() / 2 - 2;
    } else {
      position.x = GameMap.updateRect.getLeft();
    }
    chainEndX = position.x + collider.getWidth() / 2;
  }

  private void createAnimation() {
    if (mode == 0) {
      animation = new SkeletonAnimation(this, new SpineAnimation(this, Assets.DECORATION_SKELETON, Assets.DECORATION_ATLAS));
      animation.setState(AnimIds.IDLE_LOOP, true, -1);
    } else {
      animation = new SkeletonAnimation(this, new SpineAnimation(this, Assets.LINK_SKELETON, Assets.LINK_ATLAS));
      animation.setState(AnimIds.ANCHOR_LOOP, true, -1);
    }
  }


  @Override
  public void onAnimationComplete(int trackId) {

  }

  @Override
  public void onAnimationEvent(int trackId, float startTime, String eventName) {

  }

  @Override
  public void onSpawn() {

  }

  @Override
  public void reset() {
    if (mode != 2) {
      updatePosition();
      super.reset();
      position.y = originY;
      updateBounds();
      active = false;
      // With the collider gone, update and draw rely on their null checks; nothing in this class
      // builds a new one.
      collider = null;
    } else {
      position.x = floatOrigin.x;
      position.y = floatOrigin.y;
    }

  }

  @Override
  public void update() {
    updatePosition();
    if (mode == 2) {
      if (savedAnimTime != -1) {
        animation.data.setTime(savedAnimTime);
      }

      animation.update();
      if (savedAnimTime == -1) {
        savedAnimTime = animation.data.getTime();
      }
      if (collider != null) collider.update();

    } else {
      if (active) {
        // While the camera has a target, the link moves each frame by PathFollower2's vertical
        // velocity.
        if (CameraManager.getTarget() != null && PathFollower2.velocity != null) {
          position.y += PathFollower2.velocity.y;
        }
        animation.update();
        if (collider != null) collider.update();
      } else {
        Rectangle paintRect = new Rectangle();
        CameraManager.applyRect(paintRect);
        // The piece sits half a animation height from the paint rect's top. Level state 2 sends it
        // back to originY instead.
        position.y = paintRect.getTop() - animation.getHeight() * 0.5f;

        if (GameplayView.player.parentLevel.checkpointType == 2) {
          position.y = originY;
        }
        active = true;
        animation.update();
      }
    }
    updateBounds();

  }

  @Override
  public void draw(PolygonSpriteBatch polygonSpriteBatch, Vector3 cameraPosition) {
    if (tint != null) {
      animation.data.skeleton.setColor(tint);
    }
    SpineAnimation.draw(polygonSpriteBatch, animation.data.skeleton, cameraPosition);
    if (collider != null) collider.draw(polygonSpriteBatch, cameraPosition);
  }

  @Override
  public boolean onCollide(GameObject gameObject) {
    return false;
  }

  @Override
  public void deallocate() {

  }

  /**
   * Clears the chain ends of both classes but leaves chainStartX and both saved animation times.
   */
  public static void resetAllChains() {
    chainEndX = 0;
    ChainSprite.resetChainEnd();
  }

}
