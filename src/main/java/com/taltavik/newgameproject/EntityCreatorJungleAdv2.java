package com.taltavik.newgameproject;

import com.taltavik.core.Entity;
import com.taltavik.core.GameMap;
import com.taltavik.core.GameObject;
import com.taltavik.core.GeometryUtils;
import com.taltavik.core.LevelObjectListener;
import com.taltavik.core.TerrainArea;
import com.taltavik.graphics.Dictionary;
import com.taltavik.newgameproject.camera.CameraManager;
import com.taltavik.newgameproject.enemies.BossScaar;
import com.taltavik.newgameproject.enemies.ClownBoss;
import com.taltavik.newgameproject.enemies.Enemy;
import com.taltavik.newgameproject.enemies.FruitTreeBoss;
import com.taltavik.newgameproject.enemies.MagicianBoss;
import com.taltavik.newgameproject.enemies.NestBoss;
import com.taltavik.newgameproject.enemies.ProjectileEmitter;
import com.taltavik.newgameproject.enemies.SwordfishBoss;
import com.taltavik.newgameproject.levelselect.LevelItem;
import com.taltavik.newgameproject.levelselect.LevelNode;
import com.taltavik.newgameproject.levelselect.LevelSelectEpisodeThree;
import com.taltavik.newgameproject.levelselect.LevelSelectEpisodeTwoView;
import com.taltavik.newgameproject.levelselect.ViewLevelSelectEpisodeOne;
import com.taltavik.newgameproject.platforms.CollapsingPlatform;
import com.taltavik.newgameproject.platforms.LevelPlatform;
import com.taltavik.newgameproject.platforms.PathPlatform;
import com.taltavik.newgameproject.platforms.PathPlatform2;
import com.taltavik.newgameproject.platforms.RisingPlatform;
import com.taltavik.newgameproject.platforms.SlidingPlatform;
import com.taltavik.newgameproject.platforms.SpikyRotatingPlatform;
import com.taltavik.newgameproject.platforms.TimedRetractingPlatform;

import java.util.Locale;

/**
 * Builds the game's objects from map rows. A GAMEOBJECT row's name, up to an optional "_suffix",
 * names what it makes; names this class does not know go to ObjectSpawner. The level-select views
 * load their map with CameraManager.isLoadingLevel set, and there GAMEOBJECT rows are level nodes,
 * or LevelItems when their attributes name a skeleton.
 */
public class EntityCreatorJungleAdv2 implements LevelObjectListener {

    @Override
    public void onEntityCreatedEvent(GameMap map, Entity entity) {
        GameMap.entityLookup.put(entity.name, entity);
    }

    @Override
    public void onColliderCreatedEvent(TerrainArea collider, Dictionary<String, String> row) {
        // GameMap keeps the collider itself; nothing else is built from it.
    }

    @Override
    public void createGameObject(GameMap map, Dictionary<String, String> row) {
        String name = row.get("name");
        float[] p = GeometryUtils.parseFloatArray(row.get("position"));
        float[] r = GeometryUtils.parseFloatArray(row.get("rotation"));
        float[] s = GeometryUtils.parseFloatArray(row.get("scale"));
        float[] b = GeometryUtils.parseFloatArray(row.get("bounds"));
        Dictionary<String, String> a = attributes(row);

        if (CameraManager.isLoadingLevel) {
            createLevelSelectObject(map, row, name, p, s, b, a);
            return;
        }
        String kind = name.split("_")[0].toUpperCase(Locale.ENGLISH);
        if (kind.equals("PLAYER")) {
            GameplayView.player.position.x = p[0];
            GameplayView.player.position.y = p[1];
            GameplayView.player.resetLives();
            add(map, GameplayView.player, name);
            return;
        }
        GameObject obj = create(kind, p, r, s, b, a);
        if (obj != null) {
            add(map, obj, name);
        } else {
            // ObjectSpawner adds what it makes to GameplayView.map, which is only assigned once
            // this map is built.
            GameplayView.map = map;
            int count = map.allEntities.size();
            ObjectSpawner.spawnObject(name + "," + p[0] + "," + p[1]);
            if (map.allEntities.size() > count) {
                // What it made is found under its row name, as PATH rows name it, and an enemy
                // that belongsTo a carrier rides it (SharkEnemy follows its attachedPlatform).
                Entity spawned = map.allEntities.get(map.allEntities.size() - 1);
                GameMap.entityLookup.put(name, spawned);
                if (a.containsKey("belongsTo") && spawned instanceof Enemy)
                    ((Enemy) spawned).attachedPlatform = (GameObject) GameMap.entityLookup.get(a.get("belongsTo"));
            }
        }
    }

    /** Bounds are left, bottom, right, top offsets from the position; int variants come from "variant". */
    private static GameObject create(String kind, float[] p, float[] r, float[] s, float[] b, Dictionary<String, String> a) {
        float x = p[0], y = p[1];
        int variant = Integer.parseInt(a.get("variant", "0"));
        switch (kind) {
            case "DOOR": return new Door(x, y, s, b, a);
            case "SHOPDOOR": return new ShopDoor(x, y, s, b, a);
            case "FLOWERCHECKPOINT": return new FlowerCheckpoint(x, y, b);
            case "SPRING": return new Spring(x, y, variant, r[2], a);
            case "SPAWNER": return new ObjectSpawner2(x, y, s, b, a);
            case "EVENTCONTROLLER": return withEvents(new EventController(x, y, variant, r[2], a), a.get("events", ""));
            case "PROJECTILEEMITTER": return new ProjectileEmitter(x, y, a);
            case "PATHPLATFORM": return new PathPlatform(x, y, r[2], a);
            case "PATHPLATFORM2": return new PathPlatform2(x, y, p[2], a);
            case "LEVELPLATFORM": return new LevelPlatform(x, y, variant, a);
            case "RISINGPLATFORM": return new RisingPlatform(x, y, a);
            case "SLIDINGPLATFORM": return new SlidingPlatform(x, y, a);
            case "COLLAPSINGPLATFORM": return new CollapsingPlatform(x, y, variant, a);
            case "RETRACTINGPLATFORM": return new TimedRetractingPlatform(x, y, a);
            case "SPIKYPLATFORM": return new SpikyRotatingPlatform(x, y, s, variant, a);
            case "NESTBOSS": return new NestBoss(x, y, a);
            case "SWORDFISHBOSS": return new SwordfishBoss(x, y, a);
            case "FRUITTREEBOSS": return new FruitTreeBoss(x, y, a);
            case "BOSSSCAAR": return new BossScaar(x, y, a);
            case "CLOWNBOSS": return new ClownBoss(x, y, variant, a);
            case "MAGICIANBOSS":
                // The magician flies inside the area of the empty object that the map names for it.
                MagicianBoss magician = new MagicianBoss(x, y);
                magician.pathMover = (PathMover) GameMap.entityLookup.get("EmptyObjectMagicianPath");
                return magician;
            default:
                // Empty objects mark places and areas the bosses look up by name (EmptyObjectNest,
                // EmptyObjectRockSpawner); they are path movers, as ClownBoss reads its spawner.
                return kind.startsWith("EMPTYOBJECT") ? new PathMover(x, y, b, a) : null;
        }
    }

    /** "events" lists object,property,start,end entries separated by "|"; -999 leaves a value unset. */
    private static EventController withEvents(EventController controller, String list) {
        String[] entries = list.isEmpty() ? new String[0] : list.split("\\|");
        TimelineEvent[] events = new TimelineEvent[entries.length];
        for (int i = 0; i < entries.length; i++) {
            String[] e = entries[i].split(",");
            events[i] = new TimelineEvent();
            events[i].setObjectName(e[0]);
            events[i].setProperty(e[1]);
            events[i].setStartValue(Float.parseFloat(e[2]));
            events[i].setEndValue(Float.parseFloat(e[3]));
        }
        controller.setEvents(events);
        return controller;
    }

    /** Level nodes take their id from the row name; the episode picks the view they go to. */
    private static void createLevelSelectObject(GameMap map, Dictionary<String, String> row, String name, float[] p, float[] s, float[] b, Dictionary<String, String> a) {
        if (a.containsKey("skeleton")) {
            LevelItem item = new LevelItem(name, p, s, row);
            add(map, item, name);
            switch (EpisodeSelectView.currentEpisode) {
                case 1: ViewLevelSelectEpisodeOne.addOverlay(item); break;
                case 2: LevelSelectEpisodeTwoView.addEntity(item); break;
                default: LevelSelectEpisodeThree.addLevelItem(item); break;
            }
        } else {
            LevelNode node = new LevelNode(name, p[0] + b[0], p[0] + b[2], p[1] + b[1], p[1] + b[3], a);
            switch (EpisodeSelectView.currentEpisode) {
                case 1: ViewLevelSelectEpisodeOne.addLevelNode(node); break;
                case 2: LevelSelectEpisodeTwoView.addAnimatedObject(node); break;
                default: LevelSelectEpisodeThree.addLevelNode(node); break;
            }
        }
    }

    private static void add(GameMap map, GameObject obj, String name) {
        obj.name = name;
        map.allEntities.add(obj);
        map.actors.add(obj);
        GameMap.entityLookup.put(name, obj);
    }

    /**
     * CAMNODE rows become camera nodes: on a level-select map the node that CAMRECTs assign to
     * while loading, a teleport exit when it belongs to another node, otherwise a plain node.
     * CAMRECT rows give a node its camera rectangle. A PATH row becomes the path of the object
     * its belongsTo names, which an earlier row placed.
     */
    @Override
    public void createCustomObject(GameMap map, Dictionary<String, String> row) {
        String type = row.get("type").trim().toUpperCase(Locale.ENGLISH);
        float[] trs = GeometryUtils.parseFloatArray(row.get("position"));
        if (type.equals("CAMNODE")) {
            Dictionary<String, String> a = attributes(row);
            if (CameraManager.isLoadingLevel)
                CameraManager.addBonusNode(trs, row);
            else if (a.containsKey("belongsTo"))
                CameraManager.addExitNode(trs, row);
            else
                CameraManager.addNode(trs, row);
        } else if (type.equals("CAMRECT")) {
            CameraManager.assignBounds(trs, row);
        } else if (type.equals("PATH")) {
            Entity owner = GameMap.entityLookup.findEntity(attributes(row).get("belongsTo"));
            owner.path = new PathFollower(row, owner, row.get("name"));
        }
    }

    private static Dictionary<String, String> attributes(Dictionary<String, String> row) {
        return GeometryUtils.parseKeyValues(GeometryUtils.splitString(row.get("attributes"), ";"), "=");
    }
}
