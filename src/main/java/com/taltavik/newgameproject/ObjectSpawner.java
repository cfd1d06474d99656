/*
 * Turns one level-data entry of the form name or name,x,y into a game entity placed on the current
 * map. The name field is upper-cased and tested against an ordered chain of substring checks, and
 * the first check that matches decides the class to build, which asset group to load first and
 * which mode or type integer to pass. Each spawning branch offsets the level coordinates by
 * GameplayView.map.cameraPosition and appends the new entity to that map's allEntities and actors
 * lists. Some branches also store it in the static GameMap.entityLookup and set its name.
 * Afterwards the method compares the allEntities size with its size before the chain, and when an
 * entity was added, the last one, if it is a GameObject, gets its gameObject field pointing at
 * itself. GameplayView.map has to be set before any non-empty call, because it is read right after
 * parsing.
 */
package com.taltavik.newgameproject;

import com.taltavik.debug.Logger;
import com.taltavik.core.Entity;
import com.taltavik.core.GameMap;
import com.taltavik.core.GameObject;
import com.taltavik.newgameproject.enemies.AnglerFish;
import com.taltavik.newgameproject.enemies.Anteater;
import com.taltavik.newgameproject.enemies.BombEnemy;
import com.taltavik.newgameproject.enemies.BouncerEnemy;
import com.taltavik.newgameproject.enemies.BullianEnemy;
import com.taltavik.newgameproject.enemies.CentipedeEnemy;
import com.taltavik.newgameproject.enemies.ChargerEnemy;
import com.taltavik.newgameproject.enemies.ChargingEnemy;
import com.taltavik.newgameproject.enemies.CrabotineEnemy;
import com.taltavik.newgameproject.enemies.Eel;
import com.taltavik.newgameproject.enemies.EnemyChaser;
import com.taltavik.newgameproject.enemies.EnemyGrit;
import com.taltavik.newgameproject.enemies.EnemyHoax;
import com.taltavik.newgameproject.enemies.EnemyLadyBug;
import com.taltavik.newgameproject.enemies.EnemyNagoba;
import com.taltavik.newgameproject.enemies.EnemyRhinoBeetle;
import com.taltavik.newgameproject.enemies.EnemyRocky;
import com.taltavik.newgameproject.enemies.EnemySnail;
import com.taltavik.newgameproject.enemies.EnemySpinner;
import com.taltavik.newgameproject.enemies.EyesEnemy;
import com.taltavik.newgameproject.enemies.Fishy;
import com.taltavik.newgameproject.enemies.Hopper;
import com.taltavik.newgameproject.enemies.JumpingEnemy;
import com.taltavik.newgameproject.enemies.OctusEnemy;
import com.taltavik.newgameproject.enemies.PatrolEnemy;
import com.taltavik.newgameproject.enemies.PenguinEnemy;
import com.taltavik.newgameproject.enemies.PorcupineEnemy;
import com.taltavik.newgameproject.enemies.SharkEnemy;
import com.taltavik.newgameproject.enemies.ShockwaveEnemy;
import com.taltavik.newgameproject.enemies.ShooterEnemy;
import com.taltavik.newgameproject.enemies.TortoKingEnemy;
import com.taltavik.newgameproject.enemies.VuldemonEnemy;
import com.taltavik.newgameproject.enemies.WebsterEnemy;

import java.util.Locale;

/**
 * Runtime object-spawner used by gameplay.
 * Maps a serialized object-name (a level-editor token like {@code "EnemyBulfyWalk"}) to the object it
 * creates. Names are matched by upper-case substring in a fixed order, so the first matching branch wins.
 */
public class ObjectSpawner {

    /** Spawns the object described by {@code info} ({@code name[,x,y]} from the level data). */
    public static void spawnObject(String info) {
        // x and y start at 100 so that a bare name with no comma still spawns at a fixed point
        // relative to the camera offset. They change only when the entry carries a second field.
        float x = 100f;
        float y = 100f;
        // Null or empty input returns before any parsing, logging or map access. Nothing is added,
        // and the gameObject step at the end does not run.
        if (info == null || info.isEmpty()) {
            return;
        }

        // The first comma-separated field is the object name and the next two are coordinates. For
        // "EnemyHoax,30,40", params is ["EnemyHoax", "30", "40"].
        String[] params = info.split(",");
        // Both sides of every test below are upper-cased with Locale.ENGLISH, so matching ignores
        // case and does not depend on the device locale. For example, "enemyhoax" and "EnemyHoax"
        // both become ENEMYHOAX. Under a Turkish default locale, a lower-case i would upper-case
        // to a dotted capital I, and tokens such as genieKid would stop matching.
        String  objectName = params[0].toUpperCase(Locale.ENGLISH) ;
        // The upper-cased name is what gets logged, so log lines show ENEMYHOAX rather than the
        // token as written in the level data.
        Logger.info("ObjectName "+objectName, (short) 1);
        // Coordinates are read only when a second field exists. Field 1 is x and field 2 is y,
        // both in level space before the camera offset is added.
        if(params.length > 1) {
            // Float.parseFloat throws NumberFormatException on non-numeric text such as "abc". The
            // exception leaves spawnObject before any branch runs, so nothing is added to the map.
            x = Float.parseFloat(params[1]);

            Logger.info("x "+x, (short) 1);
            // y is parsed from the third field in the same way as x, so "Eel,12.5,-3" gives x 12.5
            // and y -3.0 before the offset is applied.
            y = Float.parseFloat(params[2]);
            Logger.info("y "+y, (short) 1);
        }

        // Every test is a substring test, so a name that contains two of the literals takes the
        // earlier branch. Moving a branch can change which object a level token produces. Each
        // branch loads its assets, builds the object at the offset position, then adds it to
        // allEntities and then to actors. The mode integers belong to each class and do not follow the
        // token order: ChargingEnemy gets 0, 1, 3 and 4 here.
        int entityCountBefore = GameplayView.map.allEntities.size();
        // The four Bulfy literals share loadBulfy and ChargingEnemy and differ only in mode. None
        // of the four literals contains another, so reordering just these four would not change
        // which one a Bulfy token reaches.
        if (objectName.contains("EnemyBulfyPingPong".toUpperCase(Locale.ENGLISH))) {
            // The loader runs before the constructor in every branch that has one, so the asset
            // group is in place by the time the entity is built and added to the lists.
            Assets.loadBulfy();
            // Every spawn position is the level coordinate plus the map's cameraPosition.
            // For example, "EnemyBulfyPingPong,200,50" with offsets 10 and -5 builds the entity at
            // (210, 45). With no coordinates it is built at (110, 95).
            ChargingEnemy entity = new ChargingEnemy(x + GameplayView.map.cameraPosition.x, y + GameplayView.map.cameraPosition.y, 0);
            // The entity has to go into allEntities in every branch, because the final step reads
            // its last element. Leaving this out would make that step touch an older entity.
            GameplayView.map.allEntities.add(entity);
            // The same entity reference goes into both actors and allEntities. Each branch adds to
            // allEntities first and to actors second.
            GameplayView.map.actors.add(entity);
        }
        else if (objectName.contains("EnemyBulfyPathFollowing".toUpperCase(Locale.ENGLISH))) {
            Assets.loadBulfy();
            // PathFollowing passes mode 1. For example, "EnemyBulfyPathFollowing,0,0" with a
            // camera offset of (10, -5) builds the entity at (10, -5).
            ChargingEnemy entity = new ChargingEnemy(x + GameplayView.map.cameraPosition.x, y + GameplayView.map.cameraPosition.y, 1);
            GameplayView.map.allEntities.add(entity);
            GameplayView.map.actors.add(entity);
        }
        else if (objectName.contains("EnemyBulfyLevitate".toUpperCase(Locale.ENGLISH))) {
            Assets.loadBulfy();
            ChargingEnemy entity = new ChargingEnemy(x + GameplayView.map.cameraPosition.x, y + GameplayView.map.cameraPosition.y, 3);
            GameplayView.map.allEntities.add(entity);
            GameplayView.map.actors.add(entity);
        }
        else if (objectName.contains("EnemyBulfyWalk".toUpperCase(Locale.ENGLISH))) {
            Assets.loadBulfy();
            ChargingEnemy entity = new ChargingEnemy(x + GameplayView.map.cameraPosition.x, y + GameplayView.map.cameraPosition.y, 4);
            GameplayView.map.allEntities.add(entity);
            GameplayView.map.actors.add(entity);
        }
        else if (objectName.contains("nutBomb".toUpperCase(Locale.ENGLISH))) {
            // nutBomb builds a BombEnemy with mode 1 after loadBombs. The same loader is also
            // called by the later bomb-named branches that build BouncerEnemy.
            Assets.loadBombs();
            BombEnemy entity = new BombEnemy(x + GameplayView.map.cameraPosition.x, y + GameplayView.map.cameraPosition.y, 1);
            GameplayView.map.allEntities.add(entity);
            GameplayView.map.actors.add(entity);
        }
        else if (objectName.contains("genieKid".toUpperCase(Locale.ENGLISH))) {
            // The three genie tokens build a PlayerCharacter rather than an enemy class. They pass
            // 17, 14 and 13 as the third argument and 1 as the fourth, and all three call
            // loadGenies first.
            Assets.loadGenies();
            PlayerCharacter entity = new PlayerCharacter(x + GameplayView.map.cameraPosition.x, y + GameplayView.map.cameraPosition.y, 17, 1);
            GameplayView.map.allEntities.add(entity);
            GameplayView.map.actors.add(entity);
        }
        else if (objectName.contains("genieFemale".toUpperCase(Locale.ENGLISH))) {
            Assets.loadGenies();
            // genieFemale is tested before genieMale. The literal GENIEMALE does not occur inside
            // GENIEFEMALE, so each token reaches its own branch.
            PlayerCharacter entity = new PlayerCharacter(x + GameplayView.map.cameraPosition.x, y + GameplayView.map.cameraPosition.y, 14, 1);
            GameplayView.map.allEntities.add(entity);
            GameplayView.map.actors.add(entity);
        }
        else if (objectName.contains("genieMale".toUpperCase(Locale.ENGLISH))) {
            Assets.loadGenies();
            PlayerCharacter entity = new PlayerCharacter(x + GameplayView.map.cameraPosition.x, y + GameplayView.map.cameraPosition.y, 13, 1);
            GameplayView.map.allEntities.add(entity);
            GameplayView.map.actors.add(entity);
        }
        else if (objectName.contains("EnemyCrabotineWalk".toUpperCase(Locale.ENGLISH))) {
            // The Crabotine tokens give CrabotineEnemy mode 2 for Walk and 1 for Stand. Neither
            // literal contains the other.
            Assets.loadCrabotine();
            CrabotineEnemy entity = new CrabotineEnemy(x + GameplayView.map.cameraPosition.x, y + GameplayView.map.cameraPosition.y, 2);
            GameplayView.map.allEntities.add(entity);
            GameplayView.map.actors.add(entity);
        }
        else if (objectName.contains("EnemyCrabotineStand".toUpperCase(Locale.ENGLISH))) {
            Assets.loadCrabotine();
            CrabotineEnemy entity = new CrabotineEnemy(x + GameplayView.map.cameraPosition.x, y + GameplayView.map.cameraPosition.y, 1);
            GameplayView.map.allEntities.add(entity);
            GameplayView.map.actors.add(entity);
        }
        else if (objectName.contains("EnemyGritWalk".toUpperCase(Locale.ENGLISH))) {
            // The Grit tokens give EnemyGrit mode 0 for Walk and 1 for Stand, both after loadGrit.
            Assets.loadGrit();
            EnemyGrit entity = new EnemyGrit(x + GameplayView.map.cameraPosition.x, y + GameplayView.map.cameraPosition.y, 0);
            GameplayView.map.allEntities.add(entity);
            GameplayView.map.actors.add(entity);
        }
        else if (objectName.contains("EnemyGritStand".toUpperCase(Locale.ENGLISH))) {
            Assets.loadGrit();
            EnemyGrit entity = new EnemyGrit(x + GameplayView.map.cameraPosition.x, y + GameplayView.map.cameraPosition.y, 1);
            GameplayView.map.allEntities.add(entity);
            GameplayView.map.actors.add(entity);
        }
        else if (objectName.contains("EnemyHoax".toUpperCase(Locale.ENGLISH))) {
            Assets.loadHoax();
            // EnemyHoax takes only a position, so any name containing ENEMYHOAX gives the same
            // entity.
            EnemyHoax entity = new EnemyHoax(x + GameplayView.map.cameraPosition.x, y + GameplayView.map.cameraPosition.y);
            GameplayView.map.allEntities.add(entity);
            GameplayView.map.actors.add(entity);
        }
        else if (objectName.contains("SeaHorse".toUpperCase(Locale.ENGLISH))) {
            // SeaHorse builds a PlayerCharacter with 19 and 1 but calls no Assets loader, unlike
            // the genie branches, which call loadGenies before building the same class.
            PlayerCharacter entity = new PlayerCharacter(x + GameplayView.map.cameraPosition.x, y + GameplayView.map.cameraPosition.y, 19, 1);
            GameplayView.map.allEntities.add(entity);
            GameplayView.map.actors.add(entity);
        }
        else if (objectName.contains("EnemyRhinoBeetle".toUpperCase(Locale.ENGLISH))) {
            Assets.loadRhinoBeetle();
            // RhinoBeetle has a single token and always passes mode 0.
            EnemyRhinoBeetle entity = new EnemyRhinoBeetle(x + GameplayView.map.cameraPosition.x, y + GameplayView.map.cameraPosition.y, 0);
            GameplayView.map.allEntities.add(entity);
            GameplayView.map.actors.add(entity);
        }
        else if (objectName.contains("EnemyBullian".toUpperCase(Locale.ENGLISH))) {
            Assets.loadBullian();
            // BullianEnemy is built from position only. Like EnemyHoax, the token carries no mode.
            BullianEnemy entity = new BullianEnemy(x + GameplayView.map.cameraPosition.x, y + GameplayView.map.cameraPosition.y);
            GameplayView.map.allEntities.add(entity);
            GameplayView.map.actors.add(entity);
        }
        else if (objectName.contains("EnemyPiracleStand".toUpperCase(Locale.ENGLISH))) {
            Assets.loadPiracle();
            // The Piracle tokens all build ShooterEnemy after loadPiracle, with mode 0 for Stand,
            // 1 for Walk and 3 for Spit.
            ShooterEnemy entity = new ShooterEnemy(x + GameplayView.map.cameraPosition.x, y + GameplayView.map.cameraPosition.y, 0);
            GameplayView.map.allEntities.add(entity);
            GameplayView.map.actors.add(entity);
        }
        else if (objectName.contains("EnemyPiracleWalk".toUpperCase(Locale.ENGLISH))) {
            Assets.loadPiracle();
            ShooterEnemy entity = new ShooterEnemy(x + GameplayView.map.cameraPosition.x, y + GameplayView.map.cameraPosition.y, 1);
            GameplayView.map.allEntities.add(entity);
            GameplayView.map.actors.add(entity);
        }
        else if (objectName.contains("EnemyPiracleSpit".toUpperCase(Locale.ENGLISH))) {
            Assets.loadPiracle();
            ShooterEnemy entity = new ShooterEnemy(x + GameplayView.map.cameraPosition.x, y + GameplayView.map.cameraPosition.y, 3);
            GameplayView.map.allEntities.add(entity);
            GameplayView.map.actors.add(entity);
        }
        else if (objectName.contains("EnemyPufferFish".toUpperCase(Locale.ENGLISH))) {
            Assets.loadPufferFish();
            // PufferFish builds an EyesEnemy after loadPufferFish. The Puffzy branch at the end of
            // the chain builds the same class with the same loader, but also registers and names
            // the entity.
            EyesEnemy entity = new EyesEnemy(x + GameplayView.map.cameraPosition.x, y + GameplayView.map.cameraPosition.y);
            GameplayView.map.allEntities.add(entity);
            GameplayView.map.actors.add(entity);
        }
        else if (objectName.contains("EnemyLadyBug".toUpperCase(Locale.ENGLISH))) {
            Assets.loadLadyBug();
            // LadyBug always gets mode 0, and TortoKing below always gets mode 1. Each has one
            // token.
            EnemyLadyBug entity = new EnemyLadyBug(x + GameplayView.map.cameraPosition.x, y + GameplayView.map.cameraPosition.y, 0);
            GameplayView.map.allEntities.add(entity);
            GameplayView.map.actors.add(entity);
        }
        else if (objectName.contains("EnemyTortoKing".toUpperCase(Locale.ENGLISH))) {
            Assets.loadTortoKing();
            TortoKingEnemy entity = new TortoKingEnemy(x + GameplayView.map.cameraPosition.x, y + GameplayView.map.cameraPosition.y, 1);
            GameplayView.map.allEntities.add(entity);
            GameplayView.map.actors.add(entity);
        }
        else if (objectName.contains("EnemyVuldemonVertical".toUpperCase(Locale.ENGLISH))) {
            Assets.loadVuldemon();
            // The Vuldemon tokens give VuldemonEnemy mode 0 for Vertical, 1 for Horizontal and 3
            // for Walk.
            VuldemonEnemy entity = new VuldemonEnemy(x + GameplayView.map.cameraPosition.x, y + GameplayView.map.cameraPosition.y, 0);
            GameplayView.map.allEntities.add(entity);
            GameplayView.map.actors.add(entity);
        }
        else if (objectName.contains("EnemyVuldemonHorizontal".toUpperCase(Locale.ENGLISH))) {
            Assets.loadVuldemon();
            VuldemonEnemy entity = new VuldemonEnemy(x + GameplayView.map.cameraPosition.x, y + GameplayView.map.cameraPosition.y, 1);
            GameplayView.map.allEntities.add(entity);
            GameplayView.map.actors.add(entity);
        }
        else if (objectName.contains("EnemyVuldemonWalk".toUpperCase(Locale.ENGLISH))) {
            Assets.loadVuldemon();
            VuldemonEnemy entity = new VuldemonEnemy(x + GameplayView.map.cameraPosition.x, y + GameplayView.map.cameraPosition.y, 3);
            GameplayView.map.allEntities.add(entity);
            GameplayView.map.actors.add(entity);
        }
        else if (objectName.contains("EnemyShockwaveStand".toUpperCase(Locale.ENGLISH))) {
            Assets.loadShockwave();
            // The Shockwave modes do not follow the token order: Stand passes 0, Walk passes 2 and
            // Roll passes 1.
            ShockwaveEnemy entity = new ShockwaveEnemy(x + GameplayView.map.cameraPosition.x, y + GameplayView.map.cameraPosition.y, 0);
            GameplayView.map.allEntities.add(entity);
            GameplayView.map.actors.add(entity);
        }
        else if (objectName.contains("EnemyShockwaveWalk".toUpperCase(Locale.ENGLISH))) {
            Assets.loadShockwave();
            ShockwaveEnemy entity = new ShockwaveEnemy(x + GameplayView.map.cameraPosition.x, y + GameplayView.map.cameraPosition.y, 2);
            GameplayView.map.allEntities.add(entity);
            GameplayView.map.actors.add(entity);
        }
        else if (objectName.contains("EnemyShockwaveRoll".toUpperCase(Locale.ENGLISH))) {
            Assets.loadShockwave();
            ShockwaveEnemy entity = new ShockwaveEnemy(x + GameplayView.map.cameraPosition.x, y + GameplayView.map.cameraPosition.y, 1);
            GameplayView.map.allEntities.add(entity);
            GameplayView.map.actors.add(entity);
        }
        else if (objectName.contains("RomiFly".toUpperCase(Locale.ENGLISH))) {
            Assets.loadRomi();
            // The Romi tokens build a Hopper with mode 3 for Fly, 0 for Walk and 1 for Jump, each
            // with the boolean true.
            Hopper entity = new Hopper(x + GameplayView.map.cameraPosition.x, y + GameplayView.map.cameraPosition.y, 3, true);
            GameplayView.map.allEntities.add(entity);
            GameplayView.map.actors.add(entity);
        }
        else if (objectName.contains("RomiWalk".toUpperCase(Locale.ENGLISH))) {
            Assets.loadRomi();
            Hopper entity = new Hopper(x + GameplayView.map.cameraPosition.x, y + GameplayView.map.cameraPosition.y, 0, true);
            GameplayView.map.allEntities.add(entity);
            GameplayView.map.actors.add(entity);
        }
        else if (objectName.contains("RomiJump".toUpperCase(Locale.ENGLISH))) {
            Assets.loadRomi();
            Hopper entity = new Hopper(x + GameplayView.map.cameraPosition.x, y + GameplayView.map.cameraPosition.y, 1, true);
            GameplayView.map.allEntities.add(entity);
            GameplayView.map.actors.add(entity);
        }
        else if (objectName.contains("EnemyRockyWalk".toUpperCase(Locale.ENGLISH))) {
            Assets.loadRocky();
            // The Rocky tokens pass 1 for Walk and 0 for Stand. Walk is tested first, but neither
            // literal contains the other.
            EnemyRocky entity = new EnemyRocky(x + GameplayView.map.cameraPosition.x, y + GameplayView.map.cameraPosition.y, 1);
            GameplayView.map.allEntities.add(entity);
            GameplayView.map.actors.add(entity);
        }
        else if (objectName.contains("EnemyRockyStand".toUpperCase(Locale.ENGLISH))) {
            Assets.loadRocky();
            EnemyRocky entity = new EnemyRocky(x + GameplayView.map.cameraPosition.x, y + GameplayView.map.cameraPosition.y, 0);
            GameplayView.map.allEntities.add(entity);
            GameplayView.map.actors.add(entity);
        }
        else if (objectName.contains("EnemyWebsterStand".toUpperCase(Locale.ENGLISH))) {
            Assets.loadWebster();
            // There are five Webster tokens. The three Hang tokens share the prefix
            // ENEMYWEBSTERHANG, but none of them contains ENEMYWEBSTERSTAND or ENEMYWEBSTERWALK,
            // so each reaches its own branch, with modes 1, 0, 2, 3 and 4 in token order.
            WebsterEnemy entity = new WebsterEnemy(x + GameplayView.map.cameraPosition.x, y + GameplayView.map.cameraPosition.y, 1);
            GameplayView.map.allEntities.add(entity);
            GameplayView.map.actors.add(entity);
        }
        else if (objectName.contains("EnemyWebsterWalk".toUpperCase(Locale.ENGLISH))) {
            Assets.loadWebster();
            WebsterEnemy entity = new WebsterEnemy(x + GameplayView.map.cameraPosition.x, y + GameplayView.map.cameraPosition.y, 0);
            GameplayView.map.allEntities.add(entity);
            GameplayView.map.actors.add(entity);
        }
        else if (objectName.contains("EnemyWebsterHangVertical".toUpperCase(Locale.ENGLISH))) {
            Assets.loadWebster();
            WebsterEnemy entity = new WebsterEnemy(x + GameplayView.map.cameraPosition.x, y + GameplayView.map.cameraPosition.y, 2);
            GameplayView.map.allEntities.add(entity);
            GameplayView.map.actors.add(entity);
        }
        else if (objectName.contains("EnemyWebsterHangStill".toUpperCase(Locale.ENGLISH))) {
            Assets.loadWebster();
            WebsterEnemy entity = new WebsterEnemy(x + GameplayView.map.cameraPosition.x, y + GameplayView.map.cameraPosition.y, 3);
            GameplayView.map.allEntities.add(entity);
            GameplayView.map.actors.add(entity);
        }
        else if (objectName.contains("EnemyWebsterHangSwing".toUpperCase(Locale.ENGLISH))) {
            Assets.loadWebster();
            WebsterEnemy entity = new WebsterEnemy(x + GameplayView.map.cameraPosition.x, y + GameplayView.map.cameraPosition.y, 4);
            GameplayView.map.allEntities.add(entity);
            GameplayView.map.actors.add(entity);
        }
        else if (objectName.contains("EnemyAnteaterStand".toUpperCase(Locale.ENGLISH))) {
            Assets.loadAnteater();
            // The Anteater tokens pass 1 for Stand and 0 for Walk, after loadAnteater.
            Anteater entity = new Anteater(x + GameplayView.map.cameraPosition.x, y + GameplayView.map.cameraPosition.y, 1);
            GameplayView.map.allEntities.add(entity);
            GameplayView.map.actors.add(entity);
        }
        else if (objectName.contains("EnemyAnteaterWalk".toUpperCase(Locale.ENGLISH))) {
            Assets.loadAnteater();
            Anteater entity = new Anteater(x + GameplayView.map.cameraPosition.x, y + GameplayView.map.cameraPosition.y, 0);
            GameplayView.map.allEntities.add(entity);
            GameplayView.map.actors.add(entity);
        }
        else if (objectName.contains("EnemyJellyFloating".toUpperCase(Locale.ENGLISH))) {
            Assets.loadJelly();
            // The Jelly tokens are the first branches in the chain to register the entity in
            // GameMap.entityLookup. They build EnemySpinner with mode 0 for Floating, 1 for
            // PathFollowing and 2 for PingPong.
            EnemySpinner entity = new EnemySpinner(x + GameplayView.map.cameraPosition.x, y + GameplayView.map.cameraPosition.y, 0);
            GameplayView.map.allEntities.add(entity);
            GameplayView.map.actors.add(entity);
            // The key is the whole upper-cased first field, not the matched literal.
            // "EnemyJellyFloating,40,60" is stored under ENEMYJELLYFLOATING, and
            // "EnemyJellyFloating2" would be stored under ENEMYJELLYFLOATING2.
            GameMap.entityLookup.put(objectName, entity);
            // The name is set to the same upper-cased string, so the entity's name and its
            // entityLookup key are equal.
            entity.name	= objectName;
        }
        else if (objectName.contains("EnemyJellyPathFollowing".toUpperCase(Locale.ENGLISH))) {
            Assets.loadJelly();
            EnemySpinner entity = new EnemySpinner(x + GameplayView.map.cameraPosition.x, y + GameplayView.map.cameraPosition.y, 1);
            GameplayView.map.allEntities.add(entity);
            GameplayView.map.actors.add(entity);
            GameMap.entityLookup.put(objectName, entity);
            entity.name	= objectName;
        }
        else if (objectName.contains("EnemyJellyPingPong".toUpperCase(Locale.ENGLISH))) {
            Assets.loadJelly();
            EnemySpinner entity = new EnemySpinner(x + GameplayView.map.cameraPosition.x, y + GameplayView.map.cameraPosition.y, 2);
            GameplayView.map.allEntities.add(entity);
            GameplayView.map.actors.add(entity);
            GameMap.entityLookup.put(objectName, entity);
            entity.name	= objectName;
        }
        else if (objectName.contains("EnemyApeStand".toUpperCase(Locale.ENGLISH))) {
            // In this part of the chain, the Ape tokens build PatrolEnemy with mode 0 for Stand, 2
            // for Walk and 1 for BackJump, and register the entity in entityLookup.
            Assets.loadApe();
            // This line does three things: it builds the entity, then adds it to allEntities and
            // actors. Keep the allEntities add, because the final step depends on it.
            PatrolEnemy entity	= new PatrolEnemy(x + GameplayView.map.cameraPosition.x,y + GameplayView.map.cameraPosition.y, 0);
            GameplayView.map.allEntities.add(entity);GameplayView.map.actors.add(entity);
            // Registration comes after both list adds, with the upper-cased token as the key, as
            // in the Jelly branches.
            GameMap.entityLookup.put(objectName,entity);
            entity.name	= objectName;
        }
        else if (objectName.contains("EnemyApeWalk".toUpperCase(Locale.ENGLISH))) {
            Assets.loadApe();
            PatrolEnemy entity	= new PatrolEnemy(x + GameplayView.map.cameraPosition.x,y + GameplayView.map.cameraPosition.y, 2);
            GameplayView.map.allEntities.add(entity);GameplayView.map.actors.add(entity);
            GameMap.entityLookup.put(objectName,entity);
            entity.name	= objectName;
        }
        else if (objectName.contains("EnemyApeBackJump".toUpperCase(Locale.ENGLISH))) {
            Assets.loadApe();
            PatrolEnemy entity	= new PatrolEnemy(x + GameplayView.map.cameraPosition.x,y + GameplayView.map.cameraPosition.y, 1);
            GameplayView.map.allEntities.add(entity);GameplayView.map.actors.add(entity);
            GameMap.entityLookup.put(objectName,entity);
            entity.name	= objectName;
        }
        else if (objectName.contains("EnemyCentipee".toUpperCase(Locale.ENGLISH))) {
            Assets.loadCentipee();
            // Any name containing ENEMYCENTIPEE builds a CentipedeEnemy with mode 2.
            CentipedeEnemy entity	= new CentipedeEnemy(x + GameplayView.map.cameraPosition.x,y + GameplayView.map.cameraPosition.y, 2);
            GameplayView.map.allEntities.add(entity);GameplayView.map.actors.add(entity);
            GameMap.entityLookup.put(objectName,entity);
            entity.name	= objectName;
        }
        else if (objectName.contains("EnemyEelSwimming".toUpperCase(Locale.ENGLISH))) {
            Assets.loadEel();
            // The Eel tokens pass 1 for Swimming and 0 for the token spelled Idel. The literal is
            // matched exactly as written, so a level token has to use the same spelling.
            Eel entity	= new Eel(x + GameplayView.map.cameraPosition.x,y + GameplayView.map.cameraPosition.y, 1);
            GameplayView.map.allEntities.add(entity);GameplayView.map.actors.add(entity);
            GameMap.entityLookup.put(objectName,entity);
            entity.name	= objectName;
        }
        else if (objectName.contains("EnemyEelIdel".toUpperCase(Locale.ENGLISH))) {
            Assets.loadEel();
            Eel entity	= new Eel(x + GameplayView.map.cameraPosition.x,y + GameplayView.map.cameraPosition.y, 0);
            GameplayView.map.allEntities.add(entity);GameplayView.map.actors.add(entity);
            GameMap.entityLookup.put(objectName,entity);
            entity.name	= objectName;
        }
        else if (objectName.contains("EnemyFishyMoving".toUpperCase(Locale.ENGLISH))) {
            Assets.loadFishy();
            // The Fishy tokens pass 0 for Moving and 1 for Grouped, both after loadFishy.
            Fishy entity	= new Fishy(x + GameplayView.map.cameraPosition.x,y + GameplayView.map.cameraPosition.y, 0);
            GameplayView.map.allEntities.add(entity);GameplayView.map.actors.add(entity);
            GameMap.entityLookup.put(objectName,entity);
            entity.name	= objectName;
        }
        else if (objectName.contains("EnemyFishyGrouped".toUpperCase(Locale.ENGLISH))) {
            Assets.loadFishy();
            Fishy entity	= new Fishy(x + GameplayView.map.cameraPosition.x,y + GameplayView.map.cameraPosition.y, 1);
            GameplayView.map.allEntities.add(entity);GameplayView.map.actors.add(entity);
            GameMap.entityLookup.put(objectName,entity);
            entity.name	= objectName;
        }
        else if (objectName.contains("EnemySharkPathFollowing".toUpperCase(Locale.ENGLISH))) {
            Assets.loadShark();
            // The Shark tokens pass 1 for PathFollowing and 0 for PingPong. Here PingPong is mode
            // 0, as it is for Bulfy, but the two classes keep separate mode sets.
            SharkEnemy entity	= new SharkEnemy(x + GameplayView.map.cameraPosition.x,y + GameplayView.map.cameraPosition.y, 1);
            GameplayView.map.allEntities.add(entity);GameplayView.map.actors.add(entity);
            GameMap.entityLookup.put(objectName,entity);
            entity.name	= objectName;
        }
        else if (objectName.contains("EnemySharkPingPong".toUpperCase(Locale.ENGLISH))) {
            Assets.loadShark();
            SharkEnemy entity	= new SharkEnemy(x + GameplayView.map.cameraPosition.x,y + GameplayView.map.cameraPosition.y, 0);
            GameplayView.map.allEntities.add(entity);GameplayView.map.actors.add(entity);
            GameMap.entityLookup.put(objectName,entity);
            entity.name	= objectName;
        }
        else if (objectName.contains("EnemySnail".toUpperCase(Locale.ENGLISH))) {
            Assets.loadSnail();
            // From Snail through the Red branch, entities are registered in entityLookup, but
            // entity.name is not assigned here.
            EnemySnail entity	= new EnemySnail(x + GameplayView.map.cameraPosition.x,y + GameplayView.map.cameraPosition.y, 0);
            GameplayView.map.allEntities.add(entity);GameplayView.map.actors.add(entity);
            GameMap.entityLookup.put(objectName,entity);
        }
        else if (objectName.contains("EnemyNagoba".toUpperCase(Locale.ENGLISH))) {
            Assets.loadNagoba();
            EnemyNagoba entity	= new EnemyNagoba(x + GameplayView.map.cameraPosition.x,y + GameplayView.map.cameraPosition.y, 0);
            GameplayView.map.allEntities.add(entity);GameplayView.map.actors.add(entity);
            GameMap.entityLookup.put(objectName,entity);
        }
        else if (objectName.contains("EnemyOctusSwim".toUpperCase(Locale.ENGLISH))) {
            Assets.loadOctus();
            // The Octus tokens pass 1 for Swim and 0 for Stand.
            OctusEnemy entity	= new OctusEnemy(x + GameplayView.map.cameraPosition.x,y + GameplayView.map.cameraPosition.y, 1);
            GameplayView.map.allEntities.add(entity);GameplayView.map.actors.add(entity);
            GameMap.entityLookup.put(objectName,entity);
        }
        else if (objectName.contains("EnemyOctusStand".toUpperCase(Locale.ENGLISH))) {
            Assets.loadOctus();
            OctusEnemy entity	= new OctusEnemy(x + GameplayView.map.cameraPosition.x,y + GameplayView.map.cameraPosition.y, 0);
            GameplayView.map.allEntities.add(entity);GameplayView.map.actors.add(entity);
            GameMap.entityLookup.put(objectName,entity);
        }
        else if (objectName.contains("EnemyPorcupine".toUpperCase(Locale.ENGLISH))) {
            Assets.loadPorcupine();
            // PorcupineEnemy takes position only, so every name containing ENEMYPORCUPINE gives
            // the same entity.
            PorcupineEnemy entity	= new PorcupineEnemy(x + GameplayView.map.cameraPosition.x,y + GameplayView.map.cameraPosition.y);
            GameplayView.map.allEntities.add(entity);GameplayView.map.actors.add(entity);
            GameMap.entityLookup.put(objectName,entity);
        }
        else if (objectName.contains("EnemyPenguinStand".toUpperCase(Locale.ENGLISH))) {
            Assets.loadPenguin();
            // The Penguin tokens pass 1 for Stand and 0 for Attack.
            PenguinEnemy entity 	= new PenguinEnemy(x + GameplayView.map.cameraPosition.x,y + GameplayView.map.cameraPosition.y, 1);
            GameplayView.map.allEntities.add(entity);	GameplayView.map.actors.add(entity);
            GameMap.entityLookup.put(objectName,entity);
        }
        else if (objectName.contains("EnemyPenguinAttack".toUpperCase(Locale.ENGLISH))) {
            Assets.loadPenguin();
            PenguinEnemy entity 	= new PenguinEnemy(x + GameplayView.map.cameraPosition.x,y + GameplayView.map.cameraPosition.y, 0);
            GameplayView.map.allEntities.add(entity);	GameplayView.map.actors.add(entity);
            GameMap.entityLookup.put(objectName,entity);
        }
        else if (objectName.contains("EnemyBouncy".toUpperCase(Locale.ENGLISH))) {
            Assets.loadBouncy();
            // Any name containing ENEMYBOUNCY builds a JumpingEnemy with mode 2 after loadBouncy.
            JumpingEnemy entity	= new JumpingEnemy(x + GameplayView.map.cameraPosition.x,y + GameplayView.map.cameraPosition.y, 2);
            GameplayView.map.allEntities.add(entity);	GameplayView.map.actors.add(entity);
            GameMap.entityLookup.put(objectName, entity);
        }
        else if (objectName.contains("Red".toUpperCase(Locale.ENGLISH))) {
            Assets.loadBombs();
            BouncerEnemy entity = new BouncerEnemy(x + GameplayView.map.cameraPosition.x, y + GameplayView.map.cameraPosition.y, 0);
            GameplayView.map.allEntities.add(entity);
            GameplayView.map.actors.add(entity);
            GameMap.entityLookup.put(objectName, entity);
        }
        else if (objectName.contains("Static".toUpperCase(Locale.ENGLISH)) || objectName.contains("FireFly".toUpperCase(Locale.ENGLISH))) {
            // not spawned here
        }
        // Fruits
        else if (objectName.contains("FruitBanana".toUpperCase(Locale.ENGLISH))) {
            // The fruit branches load no assets and do not register in entityLookup. They pass
            // type 0 through 7 in token order, from Banana to Random.
            Fruit entity	= new Fruit(x + GameplayView.map.cameraPosition.x,y + GameplayView.map.cameraPosition.y, 0);
            GameplayView.map.allEntities.add(entity);	GameplayView.map.actors.add(entity);
        }
        else if (objectName.contains("FruitCherry".toUpperCase(Locale.ENGLISH))) {
            Fruit entity	= new Fruit(x + GameplayView.map.cameraPosition.x,y + GameplayView.map.cameraPosition.y, 1);
            GameplayView.map.allEntities.add(entity);	GameplayView.map.actors.add(entity);
        }
        else if (objectName.contains("FruitGrapes".toUpperCase(Locale.ENGLISH))) {
            Fruit entity	= new Fruit(x + GameplayView.map.cameraPosition.x,y + GameplayView.map.cameraPosition.y, 2);
            GameplayView.map.allEntities.add(entity);	GameplayView.map.actors.add(entity);
        }
        else if (objectName.contains("FruitMango".toUpperCase(Locale.ENGLISH))) {
            Fruit entity	= new Fruit(x + GameplayView.map.cameraPosition.x,y + GameplayView.map.cameraPosition.y, 3);
            GameplayView.map.allEntities.add(entity);	GameplayView.map.actors.add(entity);
        }
        else if (objectName.contains("FruitPineapple".toUpperCase(Locale.ENGLISH))) {
            Fruit entity	= new Fruit(x + GameplayView.map.cameraPosition.x,y + GameplayView.map.cameraPosition.y, 4);
            GameplayView.map.allEntities.add(entity);	GameplayView.map.actors.add(entity);
        }
        else if (objectName.contains("FruitStrawberry".toUpperCase(Locale.ENGLISH))) {
            Fruit entity	= new Fruit(x + GameplayView.map.cameraPosition.x,y + GameplayView.map.cameraPosition.y, 5);
            GameplayView.map.allEntities.add(entity);	GameplayView.map.actors.add(entity);
        }
        else if (objectName.contains("FruitWatermelon".toUpperCase(Locale.ENGLISH))) {
            Fruit entity	= new Fruit(x + GameplayView.map.cameraPosition.x,y + GameplayView.map.cameraPosition.y, 6);
            GameplayView.map.allEntities.add(entity);	GameplayView.map.actors.add(entity);
        }
        else if (objectName.contains("FruitRandom".toUpperCase(Locale.ENGLISH))) {
            // FruitRandom passes type 7, the last of the fruit types.
            Fruit entity	= new Fruit(x + GameplayView.map.cameraPosition.x,y + GameplayView.map.cameraPosition.y, 7);
            GameplayView.map.allEntities.add(entity);	GameplayView.map.actors.add(entity);
        }
        else if(objectName.contains("Boulder".toUpperCase(Locale.ENGLISH))) {
            // not spawned here
        }
        //Items
        else if (objectName.contains("stoneSmall".toUpperCase(Locale.ENGLISH))) {
            // Item pickups pass a type and a second integer. That integer is 100 for the stone,
            // boomerang and snowBall branches and 10 for the 1UP, 2UP and health branches.
            ItemPickup entity	= new ItemPickup(x + GameplayView.map.cameraPosition.x,y + GameplayView.map.cameraPosition.y, 0, 100);
            GameplayView.map.allEntities.add(entity);	GameplayView.map.actors.add(entity);
        }
        else if (objectName.contains("bigStone".toUpperCase(Locale.ENGLISH))) {
            ItemPickup entity	= new ItemPickup(x + GameplayView.map.cameraPosition.x,y + GameplayView.map.cameraPosition.y, 1, 100);
            GameplayView.map.allEntities.add(entity);	GameplayView.map.actors.add(entity);
        }
        else if (objectName.contains("boomerang".toUpperCase(Locale.ENGLISH))) {
            Assets.loadBoomerang();
            // The boomerang branch is the only pickup branch in this section that calls an Assets
            // loader before building.
            ItemPickup entity	= new ItemPickup(x + GameplayView.map.cameraPosition.x, y + GameplayView.map.cameraPosition.y, 3, 100);
            GameplayView.map.allEntities.add(entity);	GameplayView.map.actors.add(entity);
        }
        else if (objectName.contains("1UP".toUpperCase(Locale.ENGLISH))) {
            // 1UP and 2UP are plain substring tests too, so any name containing 1UP takes type 4
            // and any name containing 2UP takes type 5.
            ItemPickup entity	= new ItemPickup(x + GameplayView.map.cameraPosition.x, y + GameplayView.map.cameraPosition.y, 4,10);
            GameplayView.map.allEntities.add(entity);	GameplayView.map.actors.add(entity);
        }
        else if (objectName.contains("2UP".toUpperCase(Locale.ENGLISH))) {
            ItemPickup entity	= new ItemPickup(x + GameplayView.map.cameraPosition.x, y + GameplayView.map.cameraPosition.y, 5,10);
            GameplayView.map.allEntities.add(entity);	GameplayView.map.actors.add(entity);
        }
        else if (objectName.contains("BigHealth".toUpperCase(Locale.ENGLISH))) {
            // The health types do not follow the order of the branches: Big passes 8, Small passes
            // 6 and Medium passes 7.
            ItemPickup entity	= new ItemPickup(x + GameplayView.map.cameraPosition.x, y + GameplayView.map.cameraPosition.y, 8,10);
            GameplayView.map.allEntities.add(entity);	GameplayView.map.actors.add(entity);
        }
        else if (objectName.contains("SmallHealth".toUpperCase(Locale.ENGLISH))) {
            ItemPickup entity	= new ItemPickup(x + GameplayView.map.cameraPosition.x, y + GameplayView.map.cameraPosition.y, 6,10);
            GameplayView.map.allEntities.add(entity);	GameplayView.map.actors.add(entity);
        }
        else if (objectName.contains("MediumHealth".toUpperCase(Locale.ENGLISH))) {
            ItemPickup entity	= new ItemPickup(x + GameplayView.map.cameraPosition.x, y + GameplayView.map.cameraPosition.y, 7,10);
            GameplayView.map.allEntities.add(entity);	GameplayView.map.actors.add(entity);
        }
        // Enemies
        else if (objectName.contains("EnemyApeStand".toUpperCase(Locale.ENGLISH))) {
            Assets.loadApe();
            PatrolEnemy entity	= new PatrolEnemy(x + GameplayView.map.cameraPosition.x, y + GameplayView.map.cameraPosition.y, 0);
            GameplayView.map.allEntities.add(entity);	GameplayView.map.actors.add(entity);
        }
        else if (objectName.contains("EnemyGrassMonsterStand".toUpperCase(Locale.ENGLISH))) {
            Assets.loadGrassMonster();
            // The GrassMonster tokens build EnemyChaser with mode 0 for Stand and 1 for UpAttack,
            // both after loadGrassMonster.
            EnemyChaser entity	= new EnemyChaser(x + GameplayView.map.cameraPosition.x, y + GameplayView.map.cameraPosition.y, 0);
            GameplayView.map.allEntities.add(entity);	GameplayView.map.actors.add(entity);
        }

        else if (objectName.contains("EnemyGrassMonsterUpAttack".toUpperCase(Locale.ENGLISH))) {
            Assets.loadGrassMonster();
            EnemyChaser entity	= new EnemyChaser(x + GameplayView.map.cameraPosition.x, y + GameplayView.map.cameraPosition.y, 1);
            GameplayView.map.allEntities.add(entity);	GameplayView.map.actors.add(entity);
        }


        else if (objectName.contains("EnemyApeWalk".toUpperCase(Locale.ENGLISH))) {
            Assets.loadApe();
            PatrolEnemy entity	= new PatrolEnemy(x + GameplayView.map.cameraPosition.x, y + GameplayView.map.cameraPosition.y, 2);
            GameplayView.map.allEntities.add(entity);	GameplayView.map.actors.add(entity);
        }
        else if (objectName.contains("EnemyApeBackJump".toUpperCase(Locale.ENGLISH))) {
            Assets.loadApe();
            PatrolEnemy entity	= new PatrolEnemy(x + GameplayView.map.cameraPosition.x, y + GameplayView.map.cameraPosition.y, 1);
            GameplayView.map.allEntities.add(entity);	GameplayView.map.actors.add(entity);
        }
        else if (objectName.contains("MonkeyRope".toUpperCase(Locale.ENGLISH))) {
            Assets.loadRope();
            // Both rope tokens call loadRope and build a Rope, with 0 for MonkeyRope and 1 for
            // CastleChain.
            Rope entity	= new Rope(x + GameplayView.map.cameraPosition.x, y + GameplayView.map.cameraPosition.y, 0);
            GameplayView.map.allEntities.add(entity);	GameplayView.map.actors.add(entity);
        }
        else if (objectName.contains("CastleChain".toUpperCase(Locale.ENGLISH))) {
            Assets.loadRope();
            Rope entity	= new Rope(x + GameplayView.map.cameraPosition.x, y + GameplayView.map.cameraPosition.y, 1);
            GameplayView.map.allEntities.add(entity);	GameplayView.map.actors.add(entity);
        }
        else if (objectName.contains("HeavyBox".toUpperCase(Locale.ENGLISH))) {
            // HeavyBox builds a Bouncer, which is a different class from BouncerEnemy. It takes
            // position only and needs no loader, and it is registered and named like the later
            // branches.
            Bouncer entity = new Bouncer(x + GameplayView.map.cameraPosition.x, y + GameplayView.map.cameraPosition.y);
            GameplayView.map.allEntities.add(entity);
            GameplayView.map.actors.add(entity);
            GameMap.entityLookup.put(objectName, entity);
            entity.name = objectName;
        } else if (objectName.contains("snowBall".toUpperCase(Locale.ENGLISH))) {
            // snowBall builds an ItemPickup of type 2 with 100, and it is registered and named,
            // unlike the earlier pickup branches.
            ItemPickup entity = new ItemPickup(x + GameplayView.map.cameraPosition.x, y + GameplayView.map.cameraPosition.y, 2, 100);
            GameplayView.map.allEntities.add(entity);
            GameplayView.map.actors.add(entity);
            GameMap.entityLookup.put(objectName, entity);
            entity.name = objectName;
        } else if (objectName.contains("Sticky".toUpperCase(Locale.ENGLISH))) {
            // not spawned here
        } else if (objectName.contains("tyre".toUpperCase(Locale.ENGLISH))) {
            // not spawned here
        } else if (objectName.contains("EnemyBLACKBomb".toUpperCase(Locale.ENGLISH))) {
            Assets.loadBombs();
            // BLACKBomb builds a BouncerEnemy with mode 1 after loadBombs. The Red branch passes
            // mode 0 to the same class.
            BouncerEnemy entity = new BouncerEnemy(x + GameplayView.map.cameraPosition.x, y + GameplayView.map.cameraPosition.y, 1);
            GameplayView.map.allEntities.add(entity);
            GameplayView.map.actors.add(entity);
            GameMap.entityLookup.put(objectName, entity);
            entity.name = objectName;
        } else if (objectName.contains("EnemyRedBomb".toUpperCase(Locale.ENGLISH))) {
            Assets.loadBombs();
            BouncerEnemy entity = new BouncerEnemy(x + GameplayView.map.cameraPosition.x, y + GameplayView.map.cameraPosition.y, 0);
            GameplayView.map.allEntities.add(entity);
            GameplayView.map.actors.add(entity);
            GameMap.entityLookup.put(objectName, entity);
            entity.name = objectName;
        } else if (objectName.contains("EnemyAnglerFishPingPong".toUpperCase(Locale.ENGLISH)) || objectName.contains("EnemyAnglerFishPathFollowing".toUpperCase(Locale.ENGLISH))) {
            Assets.loadAnglerFish();
            // Both AnglerFish tokens build the same entity with mode 0. The full upper-cased token
            // is kept as the name and key, so the two tokens are still told apart there.
            AnglerFish entity = new AnglerFish(x + GameplayView.map.cameraPosition.x, y + GameplayView.map.cameraPosition.y, 0);
            GameplayView.map.allEntities.add(entity);
            GameplayView.map.actors.add(entity);
            GameMap.entityLookup.put(objectName, entity);
            entity.name = objectName;
        } else if (objectName.contains("EnemyDestroyerAttack".toUpperCase(Locale.ENGLISH)) || objectName.contains("EnemyDestroyer".toUpperCase(Locale.ENGLISH))) {
            Assets.loadDestroyer();
            // Any name containing ENEMYDESTROYER builds a ChargerEnemy with mode 0 after
            // loadDestroyer.
            ChargerEnemy entity = new ChargerEnemy(x + GameplayView.map.cameraPosition.x, y + GameplayView.map.cameraPosition.y, 0);
            GameplayView.map.allEntities.add(entity);
            GameplayView.map.actors.add(entity);
            GameMap.entityLookup.put(objectName, entity);
            entity.name = objectName;
            // gameObject is set here, and the final step sets it again on this same entity,
            // because it is the last one added to allEntities.
            entity.gameObject	= entity;
        } else if (objectName.contains("EnemyPuffzy".toUpperCase(Locale.ENGLISH)) || objectName.contains("EnemyPuffzy".toUpperCase(Locale.ENGLISH))) {
            Assets.loadPufferFish();
            // Puffzy builds the same EyesEnemy as the PufferFish branch, and it also registers the
            // entity, names it and sets its gameObject.
            EyesEnemy entity = new EyesEnemy(x + GameplayView.map.cameraPosition.x, y + GameplayView.map.cameraPosition.y);
            GameplayView.map.allEntities.add(entity);
            GameplayView.map.actors.add(entity);
            GameMap.entityLookup.put(objectName, entity);
            entity.name = objectName;
            entity.gameObject	= entity;
        }
        // When no branch added anything, the size is unchanged and the method stops here. This
        // covers the Static, FireFly, Boulder, Sticky and tyre branches and any unmatched name,
        // and it keeps the final step away from an entity added by an earlier call.
        if (GameplayView.map.allEntities.size() == entityCountBefore) {
            return;
        }
        // the most recently added object refers to itself as its game object
        Entity lastAddedEntity = GameplayView.map.allEntities.get(GameplayView.map.allEntities.size() - 1);
        // The cast is needed because the gameObject field takes a GameObject, while the list holds
        // Entity. An entity that is not a GameObject keeps its gameObject field unchanged.
        if (lastAddedEntity instanceof GameObject) {
            lastAddedEntity.gameObject = (GameObject) lastAddedEntity;
        }
    }

}
