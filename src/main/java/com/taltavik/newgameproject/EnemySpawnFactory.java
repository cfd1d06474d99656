/*
 * Picks a random enemy type id from one of two public static tables and builds the matching enemy
 * at the given point. spawnRandom draws from spawnTypesA and spawnRandomAlt from spawnTypesB, and
 * both pass the chosen id to createEnemy, which maps ids to enemy classes. The tables are shared
 * mutable state, so callers can replace them; resetSpawnTables restores the defaults.
 */
package com.taltavik.newgameproject;

import com.taltavik.graphics.RandomUtil;
import com.taltavik.newgameproject.enemies.Enemy;
import com.taltavik.newgameproject.enemies.EnemyGrit;
import com.taltavik.newgameproject.enemies.EnemyLadyBug;
import com.taltavik.newgameproject.enemies.EnemyRat;
import com.taltavik.newgameproject.enemies.EnemySnail;
import com.taltavik.newgameproject.enemies.ShockwaveEnemy;

public class EnemySpawnFactory {

    /**
     * By default table A yields a ladybug or a snail and table B a grit or a shockwave enemy; id
     * 240 (rat) is reached only if a table is replaced with one holding it.
     */
    public static int[] spawnTypesA = new int[]{229, 219};
    public static int[] spawnTypesB = new int[]{201, 209};

    public static void resetSpawnTables(){
        spawnTypesA = new int[]{229, 219};
        spawnTypesB = new int[]{201, 209};
    }

    public static Enemy spawnRandom(float x, float y) {
        int index = RandomUtil.nextInt(spawnTypesA.length);
        return createEnemy(x, y, spawnTypesA[index]);
    }

    public static Enemy spawnRandomAlt(float x, float y) {
        // The index comes from spawnTypesB's length, so it is always valid for spawnTypesB,
        // whatever the length of spawnTypesA.
        int index = RandomUtil.nextInt(spawnTypesB.length);
        return createEnemy(x, y, spawnTypesB[index]);
    }

    private static Enemy createEnemy(float x, float y, int typeId) {
        Enemy enemy = null;
        switch (typeId) {
            case 201: // Type201 = Grit
                enemy = new EnemyGrit(x, y, 0);
                break;
            case 209: // Type209 mapped to shockwave.
                enemy = new ShockwaveEnemy(x, y, 2);
                break;
            case 219: // Type219 = Snail
                enemy = new EnemySnail(x, y, 0);
                break;
            case 229: // Type229 = LadyBug
                enemy = new EnemyLadyBug(x, y, 0);
                break;
            case 240: // Type240 = Rat
                enemy = new EnemyRat(x, y, 3);
                break;
            // Any id without a case falls back to a snail, so enemy is never null below.
            default:
                enemy = new EnemySnail(x, y, 0);
        }
        // Every created enemy has its gameObject field pointing at itself before it is returned.
        enemy.gameObject = enemy;
        return enemy;
    }

}
