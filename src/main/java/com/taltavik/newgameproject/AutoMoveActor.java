/*
 * Path-moving trigger that starts the player's auto move at most once: the first touch by a
 * type-100 object, while no auto move is running, clears canTrigger for good and hands the player
 * a direction and this actor.
 */
package com.taltavik.newgameproject;

import com.taltavik.core.GameObject;
import com.taltavik.graphics.Dictionary;
import com.taltavik.newgameproject.playerstate.Player;

public class AutoMoveActor extends PathMover {
  private boolean canTrigger = true;
  private int moveDirection;

  public AutoMoveActor(float x, float y, float[] size, Dictionary<String, String> properties) {
    super(x, y, size, properties);

    // "right" in any letter case gives +1; any other value gives -1.
    if (properties.get("playerAutoMove").equalsIgnoreCase("right"))
      moveDirection = 1;
    else
      moveDirection = -1;
  }

  @Override
  public boolean onCollide(GameObject gameObject) {
      /* Player*/
      if (gameObject.typeId == 100 && canTrigger && !Player.isAutoMoving) {
          canTrigger = false;
          GameplayView.player.triggerAutoMove(moveDirection, this);
      }
      return false;
  }

}
