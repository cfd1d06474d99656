package com.taltavik.newgameproject.enemies;

import com.taltavik.core.GameObject;

/** Placeholder while the enemy base is written. */
public abstract class Enemy extends GameObject {
    public Enemy(int health, int damage, int dieAnim, int hitFrontAnim, int hitBackAnim) {
    }
}
