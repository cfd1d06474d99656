/*
 * Drives a single static camera built from named camera nodes. While a level is built, addNode,
 * addBonusNode and addExitNode turn attribute dictionaries into nodes and register them in a list
 * and by name. assignBounds and setExitNode then attach bounds rectangles and exit links to owners
 * that must already be registered. init activates the first listed node, after which update runs
 * each frame: it applies held zoom keys, picks or links nodes around the target, lets the current
 * node update, and derives view position and zoom from cameraRect on an 800x480 reference screen.
 * All state is static and shared; reset and resetNodeList clear different parts of it.
 */
package com.taltavik.newgameproject.camera;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.taltavik.debug.ErrorReporter;
import com.taltavik.debug.GameConfig;
import com.taltavik.debug.Logger;
import com.taltavik.core.Display;
import com.taltavik.core.Entity;
import com.taltavik.core.GameMap;
import com.taltavik.core.GeometryUtils;
import com.taltavik.core.Rectangle;
import com.taltavik.core.Vector3;
import com.taltavik.graphics.Bitmap;
import com.taltavik.graphics.Dictionary;
import com.taltavik.graphics.GameFlags;
import com.taltavik.graphics.ObjectList;
import com.taltavik.graphics.Preferences;
import com.taltavik.graphics.RandomUtil;
import com.taltavik.newgameproject.EpisodeSelectView;
import com.taltavik.newgameproject.GameplayView;
import com.taltavik.newgameproject.levelselect.ViewLevelSelectEpisodeOne;

public class CameraManager
{
    public static boolean isDebugOverlay;//				Determines if debug information will be visible.
    /**
     * Its values are shown in drawDebug's panel, and setCameraRect overwrites its scale, so it
     * must be non-null before setCameraRect is called.
     */
    protected static CamNodeConfig debugConfig;
    protected static CamNode currentNode;//                Node which is currently active.
    public static Dictionary<String, CamNode> nodesByName;//				Camera nodes by name.
    /**
     * Recomputed each update as (int)(2/scale): scale 0.5 gives 4, and anything above 2 gives 0.
     */
    public static float pixelScale;
    /**
     * When true, update follows the target directly instead of using cameraRect, and the boundary
     * rectangle is drawn. It is cleared each frame unless the debug overlay is on.
     */
    private static boolean isZoomKeyActive;
    public static boolean isTargetVisible;
    public static boolean isLoadingLevel;
    public static CamNodeConfig lastConfig;
    private static boolean isInitialized;//				Determines if the camera system was initialized or not.
    private static boolean isPaused;
    /**
     * Last key pressed other than the debug toggles, or -1 when none is held; applyZoomKeys reads
     * it every frame.
     */
    public static int heldKey = -1;
    public static GameMap view;
    /**
     * Area whose center and scaled width drive the view position and zoom in update.
     */
    static Rectangle cameraRect;
    static Rectangle targetRect;
    static Entity target;
    /**
     * Ordered node list: init activates index 0, and getNodeAt returns the first match in this
     * order.
     */
    static ObjectList<CamNode> nodes;

    // *****************************************************************************
    //        INITIALIZATION METHODS
    // *****************************************************************************

    public static void reset()
    {
        // Clears flags and the name map, but leaves nodes, target, cameraRect, targetRect and
        // heldKey as they were; resetNodeList clears the node list.
        isDebugOverlay = false;
        isZoomKeyActive = false;
        debugConfig = null;
        currentNode = null;
        nodesByName = new Dictionary();
        pixelScale = 0;
        isTargetVisible = false;
        isInitialized = false;
        view = null;
        isLoadingLevel = false;
        lastConfig = null;
        isPaused = false;
    }

    /**
     * Activates the first node with no previous node and takes targetRect from cameraRect. A null
     * node list or any other exception leaves the manager uninitialized with a fixed 800x480
     * rectangle at the view's camera position, so update falls back to centering on the target.
     */
    public static void init(GameMap view)
    {
        CameraManager.view = view;

        isLoadingLevel = false;
        try
        {
            currentNode = nodes.get(0);
            currentNode.enterNode(null);
            // cameraRect must be non-null by this point, or the failure lands in the catch below.
            targetRect = cameraRect.copy();
            target = GameplayView.player;
        }
        catch (Exception e)
        {
            e.printStackTrace();
            isInitialized = false;
            cameraRect = new Rectangle(view.cameraPosition.x, view.cameraPosition.y, 800, 480);
            return;
        }

        // Initialization also lifts a pause.
        isPaused = false;
        isInitialized = true;
    }

    public static void clearNodes()
    {
        // Only the name map is dropped; the nodes list is kept, so init re-activates its first
        // node. Name lookups such as setExitNode fail until an add method recreates the map.
        if (nodesByName != null)
        {
            nodesByName.clear();
            nodesByName = null;
        }
        init(GameplayView.map);
    }

    public static void refreshNode(CamNode node)
    {
        // A full update runs before the current node is re-entered, and targetRect is re-synced
        // afterwards.
        update();
        if (currentNode != null) currentNode.enterNode(null);
        targetRect = cameraRect.copy();
    }

    // *****************************************************************************
    //        CAMERA ZOOM METHOD
    // *****************************************************************************
    private static void applyZoomKeys()
    {
        // Zoom-key mode only survives while the debug overlay is on.
        if (!isDebugOverlay) isZoomKeyActive = false;

        // Computed before the early return so it tracks the zoom even with no key held; e.g. scale
        // 0.8 gives (int)2.5 = 2.
        pixelScale = (int)(2/Display.viewSetup.scale);

        if (heldKey == -1)
        {
            return;
        }
        else
        {
            //Assign a temp zoom variable.
            float zoom = Display.viewSetup.scale;

            switch (heldKey)
            {
                // Each held frame changes the zoom by 1% of its current value, so holding
                // compounds: 60 frames at 0.99 give about 0.547 times the start.
                case 107://Zoom In
                    isZoomKeyActive = true;
                    Display.viewSetup.setZoom(zoom * 0.99f);
                    break;

                case 108://Zoom Out
                    isZoomKeyActive = true;
                    Display.viewSetup.setZoom(zoom * 1.01f);
                    break;

                default:
                    break;
            }

            // The map's visible rectangle is rescaled for any held key, even one matching neither
            // case.
            GameplayView.map.visibleRect.setScale2(Display.viewSetup.scale, Display.viewSetup.scale);
        }
    }

    // *****************************************************************************
    //        UPDATE METHODS
    // *****************************************************************************
    public static void update()
    {
        // Paused frames skip everything, including zoom keys and node changes.
        if (isPaused) return;
        applyZoomKeys();
        if (!isLoadingLevel)
        {
            // True only when the target sits at the player's x/y, as when the target is the player
            // itself; forced false during level loading.
            isTargetVisible = GameplayView.player.position.equalsXY(target.position);
        } else
        {
            isTargetVisible = false;
        }

        // Without an initialized node set, or in editor mode, an 800x480 window is centered on the
        // target: a target at (1000, 600) gives camera position (600, 360).
        if (!isInitialized || GameConfig.editorMode)
        {
            if (target == null) target = GameplayView.player;
            GameplayView.map.cameraPosition.x = (int) (target.position.x - 400f);
            GameplayView.map.cameraPosition.y = (int) (target.position.y - 240f);
            cameraRect = new Rectangle(GameplayView.map.cameraPosition.x, GameplayView.map.cameraPosition.y, 800, 480);
            return;
        }

        // Loading uses the locked scan, which relinks nodes around the target every frame; normal
        // play only rescans once the target leaves the current node.
        if (!isLoadingLevel)
        {
            updateNodesFree();
        }
        else
        {
            updateNodesLocked();
        }
        targetRect.set(cameraRect);
        currentNode.update();

        if (!isZoomKeyActive)
        {
            // Position is the center of cameraRect minus half the 800x480 screen, and zoom is 800
            // over the scaled width: a rect at (0,0) with scaled size 1600x960 gives position
            // (400, 240) and zoom 0.5.
            view.cameraPosition.x = (int) (cameraRect.getScaledX() + cameraRect.getScaledWidth() / 2 - 400f);
            view.cameraPosition.y = (int) (cameraRect.getScaledY() + cameraRect.getScaledHeight() / 2 - 240f);

            float scale = 800f / cameraRect.getScaledWidth();

            Display.viewSetup.setZoom(scale);

        } else
        {
            // While zoom keys are active, the camera follows the target and the zoom set by the
            // keys is left alone.
            view.cameraPosition.x = (int) (target.position.x - 400f);
            view.cameraPosition.y = (int) (target.position.y - 240f);
        }

    }

    // *****************************************************************************
    //        UPDATE NODES FREE METHOD
    // *****************************************************************************
    private static void updateNodesFree()
    {
        // Nothing to do before any node has been added.
        if (nodes == null) return;

            /*
            If the player is inside the active node, the node continues to stay active, rather than recompute.
            If the player is outside the active node, each node is computed to link with the active node.
             */
        if (currentNode.isInside(cameraRect, target.position))
        {
            currentNode.onActivate();
        } else
        {
            // Once the target has left the current node, its touched flag is cleared and every
            // node containing the player's position is linked to it; the scan uses the player even
            // though the test above uses target.
            if (currentNode.touched) currentNode.clearTouched();

            for (int i = 0; i < nodes.size(); i++)
            {
                CamNode n = nodes.get(i);
                if (n.isInside(cameraRect, GameplayView.player.position))
                {
                    n.linkTo(currentNode);
                }
            }
        }

    }

    // *****************************************************************************
    //        UPDATE NODES LOCK METHOD
    // *****************************************************************************

    private static void updateNodesLocked()
    {
        if (nodes == null) return;

        if (currentNode.isInside(cameraRect, target.position))
        {
            currentNode.onActivate();
        }

        // Unlike updateNodesFree, the flag is cleared and every node is scanned each frame whether
        // or not the target is still inside, and the scan uses the target's position.
        if (currentNode.touched) currentNode.clearTouched();

        for (int i = 0; i < nodes.size(); i++)
        {
            CamNode n = nodes.get(i);
            if (n.isInside(cameraRect, target.position))
            {
                n.linkTo(currentNode);
            }
        }
    }

    // *****************************************************************************
    //        DRAW METHODS
    // *****************************************************************************
    public static void drawNodes(PolygonSpriteBatch ctx, Vector3 cameraPos)
    {
        // Before initialization only the boundary rectangle can be drawn; nodes are skipped.
        if (!isInitialized)
        {
            if (isZoomKeyActive)
                Bitmap.drawRegionFloat(ctx, cameraRect.getScaledX() - cameraPos.x, cameraRect.getScaledY() - cameraPos.y, cameraRect.getScaledWidth(), cameraRect.getScaledHeight(),
                        0, 0, 255, 255, (int) pixelScale);
            return;
        }


        //Draw all the nodes.
        if (isDebugOverlay)
        {
            // Nodes paint themselves only while the debug overlay is on.
            for (int i = 0; i < nodes.size(); i++)
                nodes.get(i).paintNode(ctx, cameraPos);
        }

        //Draw rectangle of the current viewable area (boundary).
        if (isZoomKeyActive)
            Bitmap.drawRegionFloat(ctx, cameraRect.getScaledX() - cameraPos.x, cameraRect.getScaledY() - cameraPos.y, cameraRect.getScaledWidth(), cameraRect.getScaledHeight(),
                    0, 0, 255, 255, (int) pixelScale);
    }

    public static void drawDebug(PolygonSpriteBatch ctx)
    {
        // A current node with priority 501 has its anchor drawn even with the overlay off; with
        // the overlay on, it is painted a second time below.
        if (currentNode != null && currentNode.priority == 501) currentNode.paintAnchor(ctx);
        if (!isDebugOverlay) return;

        // The shown scale is the reciprocal of the display zoom, matching how node configs show
        // scale.
        Bitmap.drawTextAt(ctx, "Current Scale:" + (1 / Display.viewSetup.scale), 0, 450, 66, 133, 244, 255);

        if (currentNode != null)
            currentNode.paintAnchor(ctx);

        if (debugConfig != null)
        {
            // Fixed 200x150 tinted panel at the origin, with the config rows drawn over it from
            // (0,0).
            Bitmap.drawRegionInTint(ctx, 0, 0, 200, 150, 195, 195, 195, 200);

            debugConfig.drawInfoAt(ctx, new Vector3(0, 0), new Vector3(0, 0), 211, 0, 234, 200);
        }
    }

    public static void setTarget(Entity target)
    {
        CameraManager.target = target;
    }

    public static CamNode addNode(float trs[], Dictionary<String, String> attributes)
    {
        // Created on first use, so adding works even if resetNodeList never ran.
        if (nodes == null) nodes = new ObjectList<>();

        String nodeName = attributes.get("name");

        // The "attributes" value is split on ";" into entries and each entry on "=" into a key and
        // value, forming the parameters given to the node; trs supplies the x, y, z position.
        Dictionary<String, String> parameters = GeometryUtils.parseKeyValues(GeometryUtils.splitString(attributes.get("attributes"), ";"), "=");

        //Create the new CamNode.
        CamNode n = new CamNode(nodeName, new Vector3(trs[0], trs[1], trs[2]), attributes, parameters);
        nodes.add(n);

        //Add the newly created CamNode with it's name to the dictionary.
        if (nodesByName == null) nodesByName = new Dictionary<String, CamNode>();
        nodesByName.put(nodeName, n);

        // Plain nodes may not carry belongsTo; the node is already registered before the report.
        if (parameters.containsKey("belongsTo")){
            ErrorReporter.reportError("Only teleport node can become exit node. "+n.name+" is not a teleportnode");
        }
        return n;
    }

    public static RectCamNode addBonusNode(float trs[], Dictionary<String, String> attributes)
    {
        if (nodes == null) nodes = new ObjectList<>();

        String nodeName = (String)attributes.get("name");

        Dictionary<String, String> parameters = GeometryUtils.parseKeyValues(GeometryUtils.splitString(attributes.get("attributes"), ";"), "=");

        //Create the new CamNode.
        RectCamNode n = new RectCamNode(nodeName, new Vector3(trs[0], trs[1], trs[2]), attributes, parameters);
        nodes.add(n);

        //Add the newly created CamNode with it's name to the dictionary.
        if (nodesByName == null) nodesByName = new Dictionary<String, CamNode>();
        nodesByName.put(nodeName, n);
        // The latest bonus node becomes the level-select scene that assignBounds targets while
        // loading, so it must be added before its bounds object.
        ViewLevelSelectEpisodeOne.scene = n;
        return n;

    }

    public static TimedLevel addExitNode(float trs[], Dictionary<String, String> attributes)
    {
        if (nodes == null) nodes = new ObjectList<>();

        String nodeName = (String)attributes.get("name");

        Dictionary<String, String> parameters = GeometryUtils.parseKeyValues(GeometryUtils.splitString(attributes.get("attributes"), ";"), "=");

        //Create the new CamNode.
        TimedLevel n = new TimedLevel(nodeName, new Vector3(trs[0], trs[1], trs[2]), attributes, parameters);
        nodes.add(n);

        //Add the newly created CamNode with it's name to the dictionary.
        if (nodesByName == null) nodesByName = new Dictionary<String, CamNode>();
        nodesByName.put(nodeName, n);

        // belongsTo names the owner node, which must already be in nodesByName; setExitNode links
        // this node as that owner's exit.
        if (parameters.containsKey("belongsTo")){
            setExitNode(parameters.get("belongsTo"), n);
        }
        return n;
    }

    /**
     * Turns a bounds object into a camera rectangle for its owner nodes: the owner config's
     * camPosition becomes the bounds corner, and its scale becomes 800 divided by the bounds
     * width. belongsTo holds a comma-separated list of owner names.
     */
    public static void assignBounds(float trs[], Dictionary<String, String> attributes)
    {
        String rectTarget = GeometryUtils.parseKeyValues(GeometryUtils.splitString(attributes.get("attributes"), ";"), "=").get("belongsTo");
        String rectOwnName = attributes.get("name");
        String targetParent[] = rectTarget.split(",");
        // While loading, only the first belongsTo entry is used. It is compared with the latest
        // unlocked value stored for the current episode, and on a match the bounds go to the
        // level-select scene instead of a node looked up by name.
        if (isLoadingLevel){
            String latestLevel = Preferences.getString("LatestUnlocked", "W1L1P1");
            // Episodes other than 1 to 3 keep the episode-one value read above.
            switch (EpisodeSelectView.currentEpisode){
                case 1:
                    latestLevel = Preferences.getString("LatestUnlocked", "W1L1P1");
                    break;

                case 2:
                    latestLevel = Preferences.getString("LatestUnlockedEpisode2", "E2S1");
                    break;

                case 3:
                    latestLevel = Preferences.getString("LatestUnlockedEpisode3", "E3L1");
                    break;

                default:
                    break;
            }
            if (latestLevel.equals(targetParent[0])){
                CamNode currentParent = ViewLevelSelectEpisodeOne.scene;
                float clippedBounds[] = GeometryUtils.parseFloatArray(attributes.get("bounds"));
                // Entries 0 and 2 are offset by the x position and 1 and 3 by y: bounds
                // 0,0,1600,960 at (100,50) give t=100, l=50, r=1700, so a width of 1600 and a zoom
                // of 0.5.
                int t = (int)(clippedBounds[0]+trs[0]);
                int l = (int)(clippedBounds[1]+trs[1]);
                int r = (int)(clippedBounds[2]+trs[0]);
                int b = (int)(clippedBounds[3]+trs[1]);
                int cameraWidth = 800;
                int boundWidth = r - t;
                // A zero width gives Infinity through float division instead of an exception.
                float zoom = cameraWidth / (float)boundWidth;
                currentParent.nodeConfig.scale = zoom;

                // The check runs before the position assignment, but the scale above has already
                // been replaced.
                if (currentParent.nodeConfig.camPosition != null) ErrorReporter.reportError(currentParent.name + " already has it's Rectangle assigned. Cannot assign " + rectOwnName);

                Logger.log(rectOwnName + "Assigned to " + currentParent.name);
                currentParent.nodeConfig.camPosition = new Vector3(t, l, trs[2]);
            }
        }
        else{
            // Outside loading, every listed owner gets the same rectangle; unknown names are
            // reported and skipped.
            for(String s : targetParent){
                CamNode currentParent = nodesByName.get(s);
                if (currentParent == null)
                {
                    ErrorReporter.reportError("Unable to find parentNode for "+rectOwnName);
                    continue;
                }

                float clippedBounds[] = GeometryUtils.parseFloatArray(attributes.get("bounds"));
                int t = (int)(clippedBounds[0]+trs[0]);
                int l = (int)(clippedBounds[1]+trs[1]);
                int r = (int)(clippedBounds[2]+trs[0]);
                int b = (int)(clippedBounds[3]+trs[1]);
                int cameraWidth = 800;
                int boundWidth = r - t;
                float zoom = cameraWidth / (float)boundWidth;
                currentParent.nodeConfig.scale = zoom;

                if (currentParent.nodeConfig.camPosition != null) ErrorReporter.reportError(currentParent.name + " already has it's Rectangle assigned. Cannot assign " + rectOwnName);

                Logger.log(rectOwnName + "Assigned to " + currentParent.name);
                currentParent.nodeConfig.camPosition = new Vector3(t, l, trs[2]);
            }
        }
    }

    public static void setExitNode(String targetNode, TimedLevel n){
        // targetNode must be registered, since its config is read without a null check; an
        // existing link is reported before the assignment.
        CamNode belongsToNode = nodesByName.get(targetNode);
        if (belongsToNode.nodeConfig.linkedNode != null){
            ErrorReporter.reportError(belongsToNode.name+" already has exit node ("+ belongsToNode.nodeConfig.linkedNode.name+") assigned. Cannot assign "+ n.name);
        }
        belongsToNode.nodeConfig.linkedNode = n;
        Logger.log(n.name+" assigned to "+belongsToNode.name+" as exit node");
    }

    // *****************************************************************************
    //        RESET METHODS
    // *****************************************************************************
    public static void resetNodeList()
    {
        // Fresh containers drop the previous level's nodes; the initialization flag is left for
        // init to set.
        nodes = new ObjectList<>();
        nodesByName = new Dictionary<String, CamNode>();
        isLoadingLevel = false;
        currentNode = null;
    }

    public static CamNode getCurrentNode(){return currentNode;}
    public static void setCurrentNode(CamNode node){currentNode = node;}

    public static boolean hasTouch(int x, int y, int index){
        // Always reports no touch; the coordinates and index are not read.
        return false;
    }
    // *****************************************************************************
    //        CALLBACK METHODS
    // *****************************************************************************
    public static void onKeyDown(int key)
    {
        // Only one held key is tracked: a later press replaces heldKey, and applyZoomKeys acts
        // only on codes 107 and 108.
        switch (key)
        {
            case 104://Toggle Debug Mode
                isDebugOverlay = !isDebugOverlay;
                break;

            case 105://Show debug overlay and toggle the boundary rect
                isDebugOverlay = true;
                isZoomKeyActive = !isZoomKeyActive;
                break;

            default://Other keys are captured to determine which Zoom action needs to be applied.
                heldKey = key;
                break;
        }
    }


    public static void onKeyUp(int key)
    {
        // Releasing a key other than the tracked one leaves heldKey set, so a zoom keeps going.
        if (key == heldKey)
        {
            heldKey = -1;
        }
    }

    // *****************************************************************************
    //        MISC METHODS
    // *****************************************************************************
    public static void removeNode(CamNode node){
        Logger.log("Removing CamNode : "+node.name);
        // Removes the node from the list only; nodesByName and currentNode may still refer to it.
        CameraManager.nodes.remove(node);
    }

    public static void pause()
    {
        // update returns at once while paused; resume or init clears the flag.
        isPaused = true;
    }

    public static void resume()
    {
        isPaused = false;
    }

    public static boolean isBonusAreaActive(){return currentNode != null && currentNode.nodeConfig != null && currentNode.nodeConfig.isBonusArea;}

    public static void exitBonusArea(){
        // Requires a current node; its linked exit node is entered with the current node passed as
        // the argument.
        if (currentNode.nodeConfig.linkedNode == null)
        {
            ErrorReporter.reportError("Bonus area teleportNode "+currentNode.name+" has no exit node assigned");
            return;
        }

        currentNode.nodeConfig.linkedNode.enterNode(currentNode);
    }

    public static void setCameraRect(Rectangle rect){
        // debugConfig and currentNode must be non-null. Zoom and view position use the same
        // formulas as update: a rect with scaled width 400 gives zoom 2.
        cameraRect.set(rect);
        targetRect.set(rect);

        CameraManager.debugConfig.scale = 800f / rect.getScaledWidth();

        currentNode.lastZoom = CameraManager.debugConfig.scale;
        CameraManager.view.cameraPosition.x = (int)(rect.getScaledX()+rect.getScaledWidth()/2 - 400f);
        CameraManager.view.cameraPosition.y = (int)(rect.getScaledY()+rect.getScaledHeight()/2 - 240f);
        float scale = 800f / rect.getScaledWidth();
        Display.viewSetup.setZoom(scale);
    }

    public static void applyRect(Rectangle rect)
    {
        // Copies cameraRect into the given rectangle; the manager's own rectangle is not changed.
        rect.set(cameraRect);
    }

    public static void updateCurrentNode()
    {
        currentNode.beginTransitionFromCamera();
    }

    public static void applyZoomStep(int steps, float stepValue, int size)
    {
        // With GameFlags.disableZoom set, the recordKey call is skipped as well.
        if (GameFlags.disableZoom) return;
        Display.viewSetup.zoomBy(steps, stepValue, size);
        RandomUtil.recordKey(steps);
    }

    public static int getCurrentKillLimit(){
        // Reads cameraSettings rather than nodeConfig, and falls back to -999, the same sentinel
        // CamNodeConfig uses.
        return currentNode != null && currentNode.cameraSettings != null ? currentNode.cameraSettings.killPlayerWhenOutOfScreen : -999;
    }

    public static Entity getTarget() {
        return target;
    }

    public static float getCenterX(){
        // Uses the raw edge fields, not the scaled accessors used by getWidth and getRight.
        return (cameraRect.left + cameraRect.right) / 2;
    }

    public static float getCenterY(){
        return (cameraRect.bottom + cameraRect.top) / 2;
    }

    public static float getLeft(){return cameraRect.left;}

    /**
     * Returns the rectangle's bottom field; getBottom adds the scaled height to this value.
     */
    public static float getTop(){return cameraRect.bottom;}

    public static float getTopY(){return getTop();}

    public static float getWidth(){return cameraRect.getScaledWidth();}

    public static float getHeight(){return cameraRect.getScaledHeight();}

    public static float getRight(){return getLeft() + getWidth();}

    public static float getBottom(){return getTop() + getHeight();}

    //Returns the first node containing the given point, or null.
    public static CamNode getNodeAt(float x, float y)
    {
        // nodes must be non-null; isInside receives cameraRect along with the point, as in the
        // update scans.
        Vector3 point = new Vector3(x, y);
        CamNode node;
        for (int i = 0; i < nodes.size(); i++)
        {
            node = nodes.get(i);
            if (node.isInside(cameraRect, point))
            {
                return node;
            }
        }
        node = null;
        return node;
    }

}
