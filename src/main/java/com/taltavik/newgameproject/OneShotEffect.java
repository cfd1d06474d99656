/*
 * Short effect that ChainSprite and ScrollingBackground spawn over an object they destroy.
 * Construction starts the effect animation and plays the effect sound, each update advances the
 * animation, and the first completed track flags the effect for removal. It never collides and
 * draws only its skeleton, so it lives exactly as long as that animation runs.
 */
package com.taltavik.newgameproject;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.taltavik.core.GameObject;
import com.taltavik.core.SkeletonAnimation;
import com.taltavik.core.Vector3;
import com.taltavik.graphics.SpineAnimation;

public class OneShotEffect extends GameObject {
  public OneShotEffect(float x, float y) {
    position = new Vector3(x, y);
    animation = new SkeletonAnimation(this, new SpineAnimation(this, Assets.EFFECT_SKELETON, Assets.EFFECT_ATLAS));
    animation.setState(AnimIds.EFFECT_PLAY, true, 1);
    SoundManager.playSound(AnimIds.EFFECT_SOUND);
}

  @Override
  public void onAnimationComplete(int trackId)
  {
    this.needsRemoval = true;
  }

  @Override
  public void onAnimationEvent(int trackId, float startTime, String eventName) {

  }

  @Override
  public void onSpawn() {

  }

  @Override
  public boolean onCollide(GameObject gameObject) {
      return false;
  }

  @Override
  public void deallocate() {

  }

  @Override
  public void update() {
    animation.update();
  }

  @Override
  public void draw(PolygonSpriteBatch spriteBatch, Vector3 cameraPosition) {
    SpineAnimation.draw(spriteBatch, animation.data.skeleton,cameraPosition);
  }
}
