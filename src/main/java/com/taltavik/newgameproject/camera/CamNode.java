/*
 * A camera region loaded from string settings: its trigger rectangle comes from the bounds entry
 * plus an offset, and its scroll, zoom, lock and anchor settings come from CamNodeConfig. Entering
 * a node through linkTo or enterNode copies or merges its settings into CameraManager.debugConfig.
 * The new node takes over the previous node's zoom, bounds and offsets, and may start an eased
 * snap toward its camPosition. Each update reads CameraManager's camera rectangle, target
 * rectangle and target position, scrolls toward the target and eases the zoom. It then either runs
 * the snap or smooths against last frame's bounds and applies locks and edge anchoring. The paint
 * methods draw debug overlays of the trigger area and the anchor state.
 */
package com.taltavik.newgameproject.camera;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.taltavik.core.GeometryUtils;
import com.taltavik.core.Rectangle;
import com.taltavik.core.Vector3;
import com.taltavik.debug.ErrorReporter;
import com.taltavik.debug.Logger;
import com.taltavik.debug.StatsDebugView;
import com.taltavik.graphics.Bitmap;
import com.taltavik.graphics.Dictionary;
import com.taltavik.newgameproject.GameplayView;
import com.taltavik.newgameproject.playerstate.Player;

public class CamNode {
    /**
     * The index matches cameraSettings.scrollFunctionIndex in updateScroll: 0 runs scrollOnGround
     * and 1 runs scrollFollow.
     */
    public static final String[] scrollModeNames =
    {
        "scrollOnGround",
        "scrollAlways"
    };
    /**
     * Static, so all nodes share one snap progress; beginTransition on any node restarts it from
     * 0.
     */
    static float transitionProgress;

    public CamNodeConfig nodeConfig;
    /**
     * Set each update to CameraManager.debugConfig, the shared settings that enterNode creates or
     * merges into. Changes such as the lockDelay countdown therefore land there and not in
     * nodeConfig.
     */
    public CamNodeConfig cameraSettings;

    public String name;
    public Rectangle triggerRect;
    public Vector3 nodeOffset;
    public int priority = 500;

    /**
     * In isInside, 0 tests the camera rectangle for overlap; every other value tests a single
     * point, including the default 1 used for an unknown or missing activateBy.
     */
    public int activateBy;

    public boolean touched;

    /**
     * Counts enterNode calls; linkTo and onLimitReached compare it with nodeConfig.maxActivation,
     * where -999 means no limit.
     */
    protected int visitCount = 0;
    public boolean isReady(){ return true; }
    public void onActivate(){}

    public CamNode(String name, Vector3 offset, Dictionary<String, String> nodeConfig, Dictionary<String, String> sharedConfig) {
        // bounds holds four numbers read as x1, y1, x2, y2, shifted by offset and cut to int; for
        // example, bounds 0,0,400,300 with offset (100,50) gives a 400 by 300 trigger at (100,50).
        float[] boundParts = GeometryUtils.parseFloatArray(nodeConfig.get("bounds"));
        int x1 = (int)(boundParts[0]+offset.x);
        int y1 = (int)(boundParts[1]+offset.y);
        int x2 = (int)(boundParts[2]+offset.x);
        int y2 = (int)(boundParts[3]+offset.y);
        triggerRect  = new Rectangle(x1,y1,x2-x1,y2-y1);

        this.nodeConfig = new CamNodeConfig(nodeConfig, sharedConfig);
        this.nodeConfig.camPosition = null;

        String activationType = sharedConfig.get("activateBy", "");
        if(activationType.equals("cameraCollision"))
            activateBy = 0;
        else if(activationType.equals("playerCollision"))
            activateBy = 1;
        else if(activationType.equals("cameraTopCollision"))
            activateBy = 4;
        else if(activationType.equals("cameraRightCollision"))
            activateBy = 3;
        else if(activationType.equals("cameraBottomCollision"))
            activateBy = 5;
        else if(activationType.equals("cameraLeftCollision"))
            activateBy = 2;
        else
            activateBy = 1;
        nodeOffset = offset;
        scrollTarget = new Vector3();
        this.name = name;
    }
    /**
     * The previous frame's zoom factor, 800 divided by the camera width; update eases the size
     * from it toward cameraSettings.scale.
     */
    float lastZoom;
    public void update()
    {
        // These are the camera manager's own objects, refreshed every frame, so writes to camRect
        // and boundsRect change its rectangles directly.
        cameraSettings = CameraManager.debugConfig;
        camRect = CameraManager.cameraRect;
        boundsRect = CameraManager.targetRect;
        playerPosition = CameraManager.target.position;

        //update position
        updateScroll();

        //update zoom
        if(lastZoom==cameraSettings.scale) {
            // At a settled zoom the view is the 800 by 480 base size divided by scale; scale 2
            // gives 400 by 240.
            camRect.setWidth(800 / cameraSettings.scale);
            camRect.setHeight(480 / cameraSettings.scale);
        } else {
            // While zooming, the size comes from a 0.3 blend of lastZoom and the target scale.
            // lastZoom only snaps to scale here once within 0.001; otherwise it is refreshed from
            // the width at the end of update.
            camRect.setWidth(800/ GeometryUtils.lerp(lastZoom, cameraSettings.scale, 0.3f));
            camRect.setHeight(480 / GeometryUtils.lerp(lastZoom, cameraSettings.scale, 0.3f));
            lastZoom = (Math.abs(lastZoom-cameraSettings.scale)<0.001f)?cameraSettings.scale:lastZoom;
        }

        // When the player is too far from the anchored edge, the camera takes the stored bounds
        // outright instead of blending.
        if(isBeyondAnchorRange()) {
            camRect.setWidth(boundsRect.getScaledWidth());
            camRect.setHeight(boundsRect.getScaledHeight());
            camRect.set(boundsRect);
        } else if(snapping) {
            snapToPrime();
            return;
        } else {
            // boundsRect still holds last frame's result, so blending it with the freshly scrolled
            // camRect by cameraSettings.lerp smooths the motion.
            camRect.setX( GeometryUtils.lerp(boundsRect.getScaledX(),camRect.getScaledX(),cameraSettings.lerp));
            camRect.setY( GeometryUtils.lerp(boundsRect.getScaledY(),camRect.getScaledY(),cameraSettings.lerp));
            camRect.setWidth( GeometryUtils.lerp(boundsRect.getScaledWidth(),camRect.getScaledWidth(),cameraSettings.lerp));
            camRect.setHeight( GeometryUtils.lerp(boundsRect.getScaledHeight(),camRect.getScaledHeight(),cameraSettings.lerp));
        }


        if(CameraManager.isTargetVisible)
        {
            if(cameraSettings.lockScrollX==1 || cameraSettings.lockScrollY==1)
                lockAxesAfterDelay();
            // An active anchor pins that edge of the view to the same edge of the bounds: 0 top, 1
            // right, 2 bottom, 3 left.
            if(anchorSide!=-1)
            {
                switch (anchorSide)
                {
                    case 0:
                        camRect.setY(boundsRect.getScaledY());
                        break;
                    case 1:
                        camRect.setX(boundsRect.getRight() - camRect.getScaledWidth());
                        break;
                    case 2:
                        camRect.setY(boundsRect.getBottom() - camRect.getScaledHeight());
                        break;
                    case 3:
                        camRect.setX(boundsRect.getScaledX());
                        break;
                }
            }
            anchorToEdges();
            // Stored so the next frame's blending and range checks start from this frame's final
            // rectangle.
            boundsRect.set(camRect);
            lastZoom = (800/camRect.getScaledWidth());
            // lastZoom never drops below scaleMax: for a 500-wide view, 800/500 = 1.6 becomes 2
            // when scaleMax is 2.
            lastZoom=(lastZoom<cameraSettings.scaleMax)?cameraSettings.scaleMax:lastZoom;
        }
    }

    /**
     * lockDelay counts down by one per call in the shared settings. Only at 0 are the locked axes
     * held at the bounds position; paintNode shows the count divided by 60.
     */
    private void lockAxesAfterDelay() {
        if (cameraSettings.lockDelay > 0) {
            cameraSettings.lockDelay--;
        } else {
            if(cameraSettings.lockScrollX==1)
                camRect.setX(boundsRect.getScaledX());
            if(cameraSettings.lockScrollY==1)
                camRect.setY(boundsRect.getScaledY());
        }

    }

    private boolean isBeyondAnchorRange()
    {
        boolean notanchored = false;
        // With no anchor, or with the zoom already at scaleMax, the player is never out of range.
        notanchored = anchorSide == -1 || cameraSettings.scaleMax == cameraSettings.scale;
        if(notanchored)
            return false;

        // Out of range means the player plus a 50 margin is farther from the anchored edge than
        // the view extent at scaleMax; with scaleMax 1, bounds bottom 1000 and player y 400, 1000
        // - 400 + 50 = 650 exceeds 480.
        if(anchorSide == 2)
        {
            //anchored at the bottom edge
            notanchored = boundsRect.getBottom() - playerPosition.y + 50> 480/cameraSettings.scaleMax;
        }
        else if(anchorSide == 0)
            notanchored = playerPosition.y - boundsRect.getTop()  + 50> 480/cameraSettings.scaleMax;
        else if(anchorSide == 1)
            notanchored = boundsRect.getRight() - playerPosition.x + 50 > 800/cameraSettings.scaleMax;
        else if(anchorSide == 3)
            notanchored = playerPosition.x - boundsRect.getLeft() + 50> 800/cameraSettings.scaleMax;
        return notanchored;
    }

    private void snapToPrime() {
        // The target rectangle sits at camPosition with width 800/scale and a 5:3 height, so scale
        // 2 gives 400 by 240.
        float scale =  800f/(cameraSettings.scale);
        Rectangle temp  = new Rectangle(cameraSettings.camPosition.x,cameraSettings.camPosition.y,scale,scale/1.6666666f);
        // While a level loads, the player position is set to the target's centre. Otherwise, axes
        // that are not locked keep the current camera position, so only locked axes and the size
        // snap.
        if(CameraManager.isLoadingLevel)
        {
            playerPosition.x = temp.getCenterX();
            playerPosition.y = temp.getCenterY();
        }
        else
        {
            if(cameraSettings.lockScrollX !=1)
                temp.setX(camRect.getScaledX());
            if(cameraSettings.lockScrollY !=1)
                temp.setY(camRect.getScaledY());
        }
        // Checked before the progress step, so the frame that ends snapping still interpolates
        // with a value just under 1.
        if(Math.abs(transitionProgress-1)<0.02f)
        {
            snapping =false;
        }
        // Interpolates from the rectangle captured by beginTransition to the target, using the
        // shared progress.
        camRect.setX(GeometryUtils.lerp(startRect.getScaledX(),temp.getScaledX(),transitionProgress));
        camRect.setY(GeometryUtils.lerp(startRect.getScaledY(),temp.getScaledY(),transitionProgress));
        camRect.setWidth(GeometryUtils.lerp(startRect.getScaledWidth(),temp.getScaledWidth(),transitionProgress));
        camRect.setHeight(GeometryUtils.lerp(startRect.getScaledHeight(),temp.getScaledHeight(),transitionProgress));

        // Progress eases toward 1 with factor 0.03 each frame, so the snap slows near its end.
        transitionProgress = GeometryUtils.lerp(transitionProgress,1,0.03f);

        boundsRect.set(camRect);

        lastZoom = cameraSettings.scale;
    }

    /**
     * -1 means not anchored, otherwise 0 top, 1 right, 2 bottom, 3 left. The value persists
     * between frames until anchorToEdges clears it.
     */
    private int anchorSide=-1;
    private float anchorPos;
    private void anchorToEdges() {

        if(cameraSettings.scaleMax != -999f)
        {
            if(cameraSettings.lockDelay<=0) {
                // Works on a copy and applies it only if the result zooms in past scaleMax.
                Rectangle anchorRect = camRect.copy();
                if (cameraSettings.lockScrollY == 1) {
                    // With the player within 50 of the top, the rectangle grows upward to keep the
                    // player 50 inside while the bottom stays fixed; y 100, height 240 and player
                    // y 120 give height 270, width 450 and y 70, keeping bottom 340.
                    if (playerPosition.y < camRect.getScaledY() + 50) {
                        anchorRect.setHeight(camRect.getBottom()-playerPosition.y + 50);
                        anchorRect.setWidth(anchorRect.getScaledHeight()*1.6666666f);
                        anchorRect.setY(playerPosition.y - 50);
                        anchorSide = 2;
                        anchorPos = camRect.getBottom();
                    } else if (playerPosition.y > camRect.getBottom() - 50) {
                        // Near the bottom, the top stays fixed and the height reaches 50 past the
                        // player.
                        anchorRect.setHeight(playerPosition.y + 50 - anchorRect.getTop());
                        anchorRect.setWidth(anchorRect.getScaledHeight()*1.6666666f);
                        anchorSide = 0;
                        anchorPos = camRect.getTop();
                    }
                }
                if (cameraSettings.lockScrollX == 1) {
                    // Runs after the vertical checks, so when both fire, the horizontal anchor
                    // overwrites the size and anchorSide.
                    if (playerPosition.x < camRect.getLeft() + 50) {
                        anchorRect.setWidth(camRect.getRight()-playerPosition.x + 50);
                                anchorRect.setHeight(anchorRect.getScaledWidth()/1.6666666f);
                        anchorRect.setX(playerPosition.x-50);
                        anchorSide = 1;
                        anchorPos = camRect.getRight();
                    } else if (playerPosition.x > camRect.getRight() - 50) {
                        anchorRect.setWidth(playerPosition.x + 50 - anchorRect.getLeft());
                        anchorRect.setHeight(anchorRect.getScaledWidth()/1.6666666f);
                        anchorSide = 3;
                        anchorPos = camRect.getLeft();
                    }
                }
                // The zoom the anchored rectangle would give; it is applied only above scaleMax,
                // so with scaleMax 1 the rectangle must be narrower than 800.
                float max = 800f/anchorRect.getScaledWidth();
                if(max>cameraSettings.scaleMax)
                    camRect.set(anchorRect);
                // Anchoring ends when that zoom equals the configured scale, when neither axis is
                // locked, or when scaleMax holds -999.
                if(Math.abs(max-cameraSettings.scale)<0.001f)
                    anchorSide=-1;
                if((cameraSettings.lockScrollX==-1 && cameraSettings.lockScrollY==-1)|| cameraSettings.scaleMax== -999f)
                    anchorSide=-1;
            }
        }
    }

    public void paintNode(PolygonSpriteBatch spriteBatch, Vector3 cameraPos) {
        try{
            // The current node is drawn green and others grey. A null currentNode throws here and
            // is caught below, so nothing more is drawn that frame.
            if(CameraManager.currentNode.equals(this))
                Bitmap.drawAtSize(spriteBatch, triggerRect.getScaledX() - cameraPos.x, triggerRect.getScaledY() - cameraPos.y, triggerRect.getScaledWidth(), triggerRect.getScaledHeight(), 0, 255, 0, 150);
            else
                Bitmap.drawAtSize(spriteBatch, triggerRect.getScaledX() - cameraPos.x, triggerRect.getScaledY() - cameraPos.y, triggerRect.getScaledWidth(), triggerRect.getScaledHeight(), 128, 128, 128, 100);

            tmpPoint.x = triggerRect.getLeft();
            tmpPoint.y = triggerRect.getTop();
            nodeConfig.drawInfo(spriteBatch, cameraPos, tmpPoint);
            // The lock countdown shows only for the current node while a lock is pending;
            // lockDelay 150 shows 2.
            if(CameraManager.currentNode.equals(this))
                if((cameraSettings.lockScrollX==1 || cameraSettings.lockScrollY==1) && cameraSettings.lockDelay>0)
                    Bitmap.drawTextTinted(spriteBatch,"Locking in "+(cameraSettings.lockDelay)/60,triggerRect.getScaledX() - cameraPos.x,nodeOffset.y- cameraPos.y,255,255,255,255);

        }catch (Exception ignored)
        {
            Logger.log("Exception in CamNode paint :)");
        }
    }

    /**
     * The label sits on the screen edge that matches anchorSide and is rotated on the left and
     * right edges.
     */
    public void paintAnchor(PolygonSpriteBatch spriteBatch) {
        switch (anchorSide)
        {
            case 0:
                Bitmap.drawTextAt(spriteBatch, "ANCHORED", 350, 0, 255, 0, 0, 150);
                break;
            case 1:
                Bitmap.drawTextFull(spriteBatch, "ANCHORED", 800.0f, 200.0f, 255, 0, 0, 150, 1.0f, 0.0f, 0.0f, 270.0f);
                break;
            case 2:
                Bitmap.drawTextAt(spriteBatch, "ANCHORED", 350, 450, 255, 0, 0, 150);
                break;
            case 3:
                Bitmap.drawTextFull(spriteBatch, "ANCHORED", 0.0f, 200.0f, 255, 0, 0, 150, 1.0f, 0.0f, 0.0f, 90.0f);
                break;
            default:
                break;
        }
    }

    /**
     * Marks this node as touched and, if allowed, makes it the current node,
     * taking over the state of the given node.
     */
    public void linkTo(CamNode other) {
         // touched is set even when the switch is refused, and stays set until clearTouched.
         touched = true;
        // other is the node being left; the switch is refused when it is this node or when it is
        // not ready, and isReady returns true in this class.
        if( other.equals(this) || !other.isReady())
        {
            return;
        }
        // Also refuses once this node has been entered maxActivation times.
        if(nodeConfig.maxActivation != -999 && visitCount >= nodeConfig.maxActivation )
        {
            return;
        }

        // The node being left removes itself from CameraManager if it has used up its own
        // maxActivation.
        other.onLimitReached(this);

        enterNode(other);
    }

    /**
     * Scroll offsets from the target; enterNode carries them over from the previous node so the
     * view does not jump.
     */
    float offsetX, offsetY;

    public void clearTouched() {
        this.touched =false;
    }

    protected Vector3 scrollTarget;

    public void updateScroll()
    {
        // Starts from the current view centre, so an axis that a scroll function leaves alone
        // stays put.
        scrollTarget.x = GeometryUtils.average(camRect.getLeft() , camRect.getRight());
        scrollTarget.y = GeometryUtils.average(camRect.getTop() , camRect.getBottom());

        // Any other index only reports a message and leaves the view unmoved this frame.
        switch (cameraSettings.scrollFunctionIndex)
        {
            case 0:
                scrollOnGround();
                break;
            case 1:
                scrollFollow();
                break;
            default:
                StatsDebugView.showMessage("CameraManager: Scroll function is absent for CamNode "+name, 3000);
                Logger.log("Scroll function is absent for CamNode "+name);
                break;
        }
    }

    protected void scrollFollow()
    {
        updateHorizontalOffset();
        updateVerticalOffset();
        camRect.setX(scrollTarget.x - camRect.getScaledWidth()/2);
        camRect.setY(scrollTarget.y - camRect.getScaledHeight()/2);

    }

    private void scrollOnGround()
    {
        updateHorizontalOffset();
        // Vertical follow waits for the player to be grounded, so jumps do not move the camera up
        // and down.
        if(GameplayView.player.grounded)
            updateVerticalOffset();
        camRect.setX(scrollTarget.x - camRect.getScaledWidth()/2);
        camRect.setY(scrollTarget.y - camRect.getScaledHeight()/2);
    }

    private void updateHorizontalOffset() {
        if(CameraManager.target!=null)
        {
            if (CameraManager.target.typeId == 100) {

                // The look-ahead applies only when the player has no active state or is busy;
                // otherwise it resets to 0. It is a share of the view width, mirrored when facing
                // left, and eased in by 0.02 only while x velocity exceeds 2; width 800 with
                // offsetX 0.3 gives 160.
                boolean stop = !GameplayView.player.hasActiveState() || GameplayView.player.isBusyState();
                if(stop)
                {
                    float xOff = camRect.getScaledWidth() * (0.5f-cameraSettings.offsetX);
                    if(!Player.facingRight)
                        xOff=-xOff;
                    if(GameplayView.player.velocity.x>2)
                        offsetX = GeometryUtils.lerp(offsetX, xOff, 0.02f);
                }
                else
                {
                    offsetX = 0;
                }

            } else {
                offsetX = 0;
            }
        }
        else
        {
            offsetX = 0;
        }
        scrollTarget.x = playerPosition.x + offsetX;

    }

    private void updateVerticalOffset() {
        // A share of the view height: height 480 with offsetY 0.6 gives -48. It is added only for
        // a target of typeId 100.
        offsetY =  camRect.getScaledHeight() * (0.5f-cameraSettings.offsetY);
        if (CameraManager.target.typeId == 100)
            scrollTarget.y = playerPosition.y + offsetY;
        else
            scrollTarget.y = playerPosition.y;
    }

    public boolean isValid()
    {
        String error = "";
        if(nodeConfig.camPosition == null) error+=("[*]Cam Rectangle is missing\n");
        if(nodeConfig.offsetX == -999f) error+=("[*]offsetX is missing\n");
        if(nodeConfig.offsetY == -999f) error+=("[*]offsetY is missing\n");
        // Locks use 1 and -1, so 0 counts as unset, while the other settings use -999.
        if(nodeConfig.lockScrollX == 0) error+=("[*]lockScrollX is missing\n");
        if(nodeConfig.lockScrollY == 0) error+=("[*]lockScrollY is missing\n");
        if(nodeConfig.scrollFunctionIndex == -999f) error+=("[*]scrollFunction is missing\n");
        if(nodeConfig.lerp == -999f) error+=("[*]lerp is missing\n");
        boolean flag = error.equals("");
        if(!flag)
            Logger.log("CamNode "+name+" is not primeNode for following reasons\n"+error);
        return flag;
    }

    protected boolean snapping;

    protected boolean forceSnap;

    public void enterNode(CamNode previous)
    {
        // With no previous node, the config is copied into the shared settings and the camera
        // rectangle is built at camPosition with the base size divided by scale; setCurrentNode is
        // not called on this path.
        if(previous==null) {
            if(!isValid())
                ErrorReporter.reportError(name+" should be primeNode!!!");
            CameraManager.debugConfig = new CamNodeConfig(nodeConfig);
            CameraManager.cameraRect = new Rectangle(CameraManager.debugConfig.camPosition.x, CameraManager.debugConfig.camPosition.y, 800/CameraManager.debugConfig.scale, 480/CameraManager.debugConfig.scale);
            snapping = nodeConfig.camPosition!=null;
        } else {
            // Later nodes merge their settings into the shared ones and inherit zoom, bounds and
            // offsets from the node being left.
            CameraManager.debugConfig.mergeFrom(nodeConfig);
            lastZoom = previous.lastZoom;
            CameraManager.setCurrentNode(this);
            snapping = nodeConfig.camPosition!=null;
            boundsRect = previous.boundsRect;
            offsetX = previous.offsetX;
            offsetY = previous.offsetY;
        }
        // A node with its own camPosition, or with forceSnap set, eases toward it from a copy of
        // the current camera rectangle.
        if(snapping || forceSnap)
            beginTransition(CameraManager.cameraRect.copy());
        visitCount++;
    }

    public void beginTransition(Rectangle w)
    {
        snapping = true;
        transitionProgress=0;
        startRect = w;

    }

    public void beginTransitionFromCamera()
    {
        snapping = true;
        transitionProgress=0;
        startRect = CameraManager.cameraRect.copy();
    }

    private Rectangle startRect;
    protected Rectangle camRect;
    private Rectangle boundsRect;
    private Vector3 playerPosition;
    private Vector3 tmpPoint = new Vector3();

    public void onLimitReached(CamNode previousNode) {
        if(nodeConfig.maxActivation != -999 && visitCount >= nodeConfig.maxActivation )
            CameraManager.removeNode(this);
    }

    /**
     * Both tests are strict, so touching edges or a point exactly on an edge do not count.
     */
    public boolean isInside(Rectangle targetRect, Vector3 targetPoint) {
        // camera collision tests the rectangle, every other mode tests the point
        if (activateBy == 0)
            return targetRect.getLeft() < triggerRect.getRight() && targetRect.getRight() > triggerRect.getLeft()
                    && targetRect.getTop() < triggerRect.getBottom() && targetRect.getBottom() > triggerRect.getTop();
        return targetPoint.x > triggerRect.getLeft() && targetPoint.x < triggerRect.getRight() && targetPoint.y > triggerRect.getTop() && targetPoint.y < triggerRect.getBottom();
    }

    @Override
    public String toString()
    {
        return name;
    }
}
