/*
 * Turns touches on four on-screen buttons (left, right, jump, shoot) into movement, jump and shoot
 * commands, and doubles as a layout editor while InputController.paused is set. The constructor
 * loads the bitmaps, takes default positions, overrides them with values stored in Preferences and
 * builds the Button2 controls; saveState writes positions back under the same keys. In play,
 * touchDown, touchDragged and touchUp route a pointer to the press and release handlers, which
 * record which pointer owns each command and notify the listener and the SceneManager flags. While
 * paused, the handle methods let one finger drag one control to a new spot. updateButtons picks
 * the jump and shoot images on each call from static flags and player state.
 */
package com.taltavik.newgameproject.controller;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.taltavik.core.Button2;
import com.taltavik.core.Vector3;
import com.taltavik.graphics.Bitmap;
import com.taltavik.graphics.ObjectList;
import com.taltavik.graphics.Preferences;
import com.taltavik.newgameproject.GameplayView;
import com.taltavik.newgameproject.LevelManager;
import com.taltavik.newgameproject.LevelType;
import com.taltavik.newgameproject.PlayerInventory;
import com.taltavik.newgameproject.SceneManager;
import com.taltavik.newgameproject.playerstate.Player;
import com.taltavik.newgameproject.playerstate.PlayerState;

public class HudController extends InputController {
    private Bitmap[] jumpButtons;
    private Bitmap[] glideButtons;
    private Bitmap[] attackButtons;
    private Bitmap[] bullAttackButtons;
    private Bitmap[] switchButtons;
    private Bitmap[] throwButtons;
    private Bitmap[] skipButtons;
    private Bitmap[] boomerangButtons;

    /**
     * Static, so other code can switch the shoot button's mode through the enable and disable
     * methods without an instance; the values outlive any HudController until they are cleared
     * again.
     */
    private static boolean skipActive;
    private static boolean attackActive;
    private static boolean bullAttackLocked;
    private Bitmap rightButton;
    private Bitmap rightPressedButton;
    private Bitmap leftButton;
    private Bitmap leftPressedButton;
    /**
     * Base factor in the size multipliers passed to Button2.create; the left, right and jump sizes
     * add an offset to it, the shoot size does not use it.
     */
    final float buttonScale = 2.5f;
    private Vector3 leftPosition;
    private Vector3 rightPosition;
    private Vector3 jumpPosition;
    private Vector3 shootPosition;

    /**
     * Each holds the pointer that currently owns that command; a negative value means no finger
     * owns it, and the ownership checks only test whether an incoming pointer equals it.
     */
    private int jumpCommand = -9090;
    private int shootCommand = -9099;
    private int leftDirectionId = -399;
    private int rightDirectionId = -499;

    /**
     * Used only while paused: which control a finger has grabbed for repositioning, and which
     * pointer grabbed it.
     */
    private boolean jumpHeld;
    private int jumpTouchPointer;
    private boolean shootHeld;
    private int shootTouchPointer;
    private boolean leftHeld;
    private int leftTouchPointer;
    private boolean rightHeld;
    private int rightTouchPointer;
    private ObjectList<Button2> buttons;
    private Button2 leftControl;
    private Button2 rightControl;
    private Button2 jumpControl;
    private Button2 shootControl;

    public HudController() {
        type = 2;
        buttons = new ObjectList<Button2>();
        loadImages();
        initPositions();

        int BUTTON_ID_LEFT = 0;
        // Size is scaled from the bitmap: width by buttonScale + 0.5 = 3.0 and height by
        // buttonScale + 4.5 = 7.0, so a 40×30 bitmap gives 120×210.
        this.leftControl = Button2.create(BUTTON_ID_LEFT, (int) leftPosition.x, (int) leftPosition.y, new Bitmap[]{leftButton, leftPressedButton}, leftButton.getWidth() * (buttonScale + .5f), leftButton.getHeight() * (buttonScale + 4.5f));
        int BUTTON_ID_RIGHT = 1;
        this.rightControl = Button2.create(BUTTON_ID_RIGHT, (int) rightPosition.x, (int) rightPosition.y, new Bitmap[]{rightButton, rightPressedButton}, rightButton.getWidth() * (buttonScale + .5f), rightButton.getHeight() * (buttonScale + 4.5f));
        int BUTTON_ID_JUMP = 2;
        // Jump uses width ×3.0 and height ×5.0 of its first bitmap; the array is shared, so
        // updateButtons can later swap it for the glide images.
        this.jumpControl = Button2.create(BUTTON_ID_JUMP, (int) jumpPosition.x, (int) jumpPosition.y, jumpButtons, jumpButtons[0].getWidth() * (buttonScale + .5f), jumpButtons[0].getHeight() * (buttonScale + 2.5f));
        int BUTTON_ID_SHOOT = 3;
        // Shoot starts with the attack images at width ×2 and height ×2.5; updateButtons replaces
        // the images as the player's state changes.
        this.shootControl = Button2.create(BUTTON_ID_SHOOT, (int) shootPosition.x, (int) shootPosition.y, new Bitmap[]{attackButtons[0], attackButtons[1]}, attackButtons[0].getWidth() * 2, attackButtons[0].getHeight() * 2.5f);

        buttons.add(leftControl);
        buttons.add(rightControl);
        buttons.add(jumpControl);
        buttons.add(shootControl);
        bullAttackLocked = false;

        if (LevelManager.levelType == LevelType.BULL_RUNNING) {
            leftControl.enabled = false;
        }
    }

    /**
     * Clears all three static flags together; the constructor clears only bullAttackLocked, so
     * skip and attack modes survive a new HUD unless this is called.
     */
    public static void resetFlags() {
        skipActive = false;
        attackActive = false;
        bullAttackLocked = false;
    }

    private void loadImages() {
        rightButton = (new Bitmap("Images/GUI/HUD/right.png"));
        rightPressedButton = (new Bitmap("Images/GUI/HUD/rightPressed.png"));
        leftButton = (new Bitmap("Images/GUI/HUD/left.png"));
        leftPressedButton = (new Bitmap("Images/GUI/HUD/leftPressed.png"));

        String jumpText;
        // Water levels load swim bitmaps for the jump button, and updateButtons leaves the jump
        // images alone in water, so glide never replaces swim there.
        if (LevelManager.levelType == LevelType.Water) {
            jumpText = "swim";
        } else {
            jumpText = "jump";
        }

        jumpButtons = new Bitmap[2];
        jumpButtons[0] = new Bitmap("Images/GUI/HUD/" + jumpText + ".png");
        jumpButtons[1] = new Bitmap("Images/GUI/HUD/" + jumpText + "Pressed.png");

        attackButtons = new Bitmap[2];
        attackButtons[0] = new Bitmap("Images/GUI/HUD/attack.png");
        attackButtons[1] = new Bitmap("Images/GUI/HUD/attackPressed.png");

        bullAttackButtons = new Bitmap[2];
        bullAttackButtons[0] = new Bitmap("Images/GUI/HUD/bullAttack.png");
        bullAttackButtons[1] = new Bitmap("Images/GUI/HUD/bullAttackPressed.png");

        switchButtons = new Bitmap[2];
        switchButtons[0] = new Bitmap("Images/GUI/HUD/switch.png");
        switchButtons[1] = new Bitmap("Images/GUI/HUD/switchPressed.png");

        glideButtons = new Bitmap[2];
        glideButtons[0] = new Bitmap("Images/GUI/HUD/glide.png");
        glideButtons[1] = new Bitmap("Images/GUI/HUD/glidePressed.png");

        throwButtons = new Bitmap[2];
        throwButtons[0] = new Bitmap("Images/GUI/HUD/throw.png");
        throwButtons[1] = new Bitmap("Images/GUI/HUD/throwPressed.png");

        skipButtons = new Bitmap[2];
        skipButtons[0] = new Bitmap("Images/GUI/HUD/skip.png");
        // Both states use the same bitmap, so the skip button looks the same while pressed.
        skipButtons[1] = new Bitmap("Images/GUI/HUD/skip.png");

        boomerangButtons = new Bitmap[2];
        boomerangButtons[0] = new Bitmap("Images/GUI/HUD/boomerang1.png");
        boomerangButtons[1] = new Bitmap("Images/GUI/HUD/boomerangPressed.png");
    }

    /**
     * Must run before the buttons are created, because loadPositions uses these defaults as its
     * fallbacks and the constructor reads the resulting positions.
     */
    private void initPositions() {
        leftPosition = new Vector3(80, 440);
        rightPosition = new Vector3(240, 440);
        jumpPosition = new Vector3(725, 375);
        shootPosition = new Vector3(550, 440);
        loadPositions();
    }

    /**
     * Restores the defaults set in initPositions, which must be kept in step with these numbers;
     * nothing is persisted until saveState runs.
     */
    public void resetPositions() {
        leftControl.setPosition(80, 440);
        rightControl.setPosition(240, 440);
        jumpControl.setPosition(725, 375);
        shootControl.setPosition(550, 440);
    }

    @Override
    public void touchDown(int pointer, int touchX, int touchY) {
        if (!paused) {
            // Buttons are checked in the order left, right, jump, shoot, and the first one
            // containing the touch ends the scan, so overlapping buttons never both fire.
            for (int i = 0; i < buttons.size(); i++) {
                Button2 button = buttons.get(i);
                if (button.contains(touchX, touchY)) {
                    switch (button.getId()) {
                        case 0:
                            // LEFT
                            onLeftPressed(pointer);
                            return;
                        case 1:
                            // RIGHT
                            onRightPressed(pointer);
                            return;
                        case 2:
                            // JUMP
                            onJumpPressed(pointer);
                            return;
                        case 3:
                            // SHOOT
                            onShootPressed(pointer);
                            return;
                    }
                    return;
                }
            }
        } else {
            handleTouchDown(pointer, touchX, touchY);
        }
    }

    private void onJumpPressed(int pointer) {
        // A finger that already holds a direction or shoot cannot start a jump: if pointer 0 holds
        // left and slides onto jump, touchDragged calls touchDown, onJumpPressed(0) sees
        // leftDirectionId == 0, and nothing happens.
        if (pointer != leftDirectionId && pointer != rightDirectionId && pointer != shootCommand) {
            jumpCommand = pointer;

            if (listener != null) {
                listener.onJumpPressed();
            }
            jumpControl.state = 1;
        }
    }

    private void onShootPressed(int pointer) {
        if (pointer != leftDirectionId && pointer != rightDirectionId && pointer != jumpCommand) {
            shootCommand = pointer;
            if (listener != null) {
                listener.onShootPressed();
            }
            shootControl.state = 1;
        }
    }

    private void onRightPressed(int pointer) {
        // Only a jump or shoot finger is refused, so one finger can slide from left to right;
        // leftDirectionId is not cleared here, so after such a slide both direction ids can hold
        // the same pointer until its release clears them.
        if (pointer != jumpCommand && pointer != shootCommand) {
            rightDirectionId = pointer;
            rightControl.state = 1;
            leftControl.state = 0;
            // Right sets firstModeActive and clears secondModeActive, left does the reverse;
            // KeyboardController uses the same mapping for its direction keys.
            SceneManager.firstModeActive = true;
            SceneManager.secondModeActive = false;
            if (listener != null) {
                listener.onRightPressed();
            }
        }
    }

    private void onLeftPressed(int pointer) {
        if (pointer != jumpCommand && pointer != shootCommand) {
            leftDirectionId = pointer;
            leftControl.state = 1;
            rightControl.state = 0;
            SceneManager.secondModeActive = true;
            SceneManager.firstModeActive = false;
            if (listener != null) {
                listener.onLeftPressed();
            }
        }
    }


    @Override
    public void touchDragged(int pointer, int touchX, int touchY) {
        if (paused) {
            handleTouchDrag(pointer, touchX, touchY);
        } else if (!(pointer == shootCommand) && !(pointer == jumpCommand)) {
            touchDown(pointer, touchX, touchY);
        }
    }

    @Override
    public void touchUp(int pointer, int touchX, int touchY) {
        if (paused) {
            handleTouchUp(pointer, touchX, touchY);
        } else {

            // A release from any pointer that owns neither jump nor shoot clears both directions,
            // including a touch that never landed on a button.
            if (!(pointer == jumpCommand) && !(pointer == shootCommand)) {
                resetControls();
            }
            if (touchX > 400 && (pointer == leftDirectionId || pointer == rightDirectionId)) {
                resetControls();
            } else {

                // A jump or shoot finger releases only its own command, freeing its id and sending
                // the matching release callback.
                if (pointer == jumpCommand) {
                    cancelJump();
                } else if (pointer == shootCommand) {
                    cancelShoot();
                }
            }
        }
    }

    private void cancelJump() {
        // Any negative value works as free here, since the checks only compare it for equality
        // with an incoming pointer.
        jumpCommand = -199;
        jumpControl.state = 0;
        if (listener != null) {
            listener.onJumpReleased();
        }
    }

    private void cancelShoot() {
        shootCommand = -299;
        shootControl.state = 0;
        if (listener != null) {
            listener.onShootReleased();
        }
    }

    /**
     * Sends no release callback to the listener; only the direction ids, button states and
     * SceneManager flags change.
     */
    private void resetControls() {
        leftDirectionId = -399;
        rightDirectionId = -499;
        leftControl.state = 0;
        rightControl.state = 0;
        leftControl.state = 0;
        rightControl.state = 0;
        SceneManager.secondModeActive = false;
        SceneManager.firstModeActive = false;
    }

    @Override
    public void keyPressed(int keycode) {
    }

    @Override
    public void keyReleased(int keycode) {
    }

    @Override
    public void draw(PolygonSpriteBatch polygonSpriteBatch) {
        for (int i = 0; i < buttons.size(); i++) {
            buttons.get(i).draw(polygonSpriteBatch);
        }
    }

    /**
     * Shoot images are chosen by priority and the first matching case wins: attack, then skip,
     * then bull attack in bonus mode unless locked, then the weapon cases, then throw. With
     * attackActive and skipActive both true, the attack images show.
     */
    @Override
    public void updateButtons() {
        if (LevelManager.levelType != LevelType.Water) {
            if (GameplayView.player.canAutoMove()) {
                jumpControl.images = glideButtons;
            } else {
                jumpControl.images = jumpButtons;
            }
        }

        if (attackActive) {
            shootControl.enabled = true;
            shootControl.images = attackButtons;
        } else if (skipActive) {
            shootControl.enabled = true;
            shootControl.images = skipButtons;
        } else if (Player.isInBonusMode && !bullAttackLocked) {
            shootControl.enabled = true;
            shootControl.images = bullAttackButtons;
        } else if (PlayerState.activeCharacter == null && !GameplayView.player.touchedEnemy) {
            if (GameplayView.player.hitSpikes) {
                shootControl.enabled = true;
                shootControl.images = switchButtons;
            } else {
                // The tutorial keeps shoot enabled even with no ammo.
                if (PlayerInventory.getWeaponAmmo() > 0 || Player.isInTutorial) {
                    shootControl.enabled = true;
                    if (PlayerInventory.getWeaponType() == 3) {
                        shootControl.images = boomerangButtons;
                    } else {
                        shootControl.images = attackButtons;
                    }
                } else {
                    // The only case that disables shoot: zero ammo outside the tutorial.
                    shootControl.enabled = false;
                }
            }
        } else {
            shootControl.enabled = true;
            shootControl.images = throwButtons;
        }
    }

    /**
     * In edit mode each hit clears the other held flags, so at most one control is grabbed; when
     * controls overlap, the last check (right) wins.
     */
    private void handleTouchDown(int pointer, int touchX, int touchY) {
        if (jumpControl.contains(touchX, touchY)) {
            jumpHeld = true;

            shootHeld = false;
            leftHeld = false;
            rightHeld = false;

            this.jumpTouchPointer = pointer;
        }

        if (shootControl.contains(touchX, touchY)) {
            shootHeld = true;

            jumpHeld = false;
            leftHeld = false;
            rightHeld = false;

            this.shootTouchPointer = pointer;
        }

        if (leftControl.contains(touchX, touchY)) {
            leftHeld = true;

            jumpHeld = false;
            shootHeld = false;
            rightHeld = false;

            this.leftTouchPointer = pointer;
        }

        if (rightControl.contains(touchX, touchY)) {
            rightHeld = true;

            leftHeld = false;
            jumpHeld = false;
            shootHeld = false;

            this.rightTouchPointer = pointer;
        }
    }

    /**
     * Moves a grabbed control to the touch point, but only for the pointer that grabbed it, so a
     * second finger cannot drag it.
     */
    private void handleTouchDrag(int pointer, int touchX, int touchY) {
        if (shootHeld && shootTouchPointer == pointer) {
            shootControl.setPosition((float) touchX, (float) touchY);
        }

        if (jumpHeld && jumpTouchPointer == pointer) {
            jumpControl.setPosition((float) touchX, (float) touchY);
        }

        if (leftHeld && leftTouchPointer == pointer) {
            leftControl.setPosition((float) touchX, (float) touchY);
        }

        if (rightHeld && rightTouchPointer == pointer) {
            rightControl.setPosition((float) touchX, (float) touchY);
        }
    }

    /**
     * Releasing the grabbing pointer drops the grab and stores a negative pointer, so later drags
     * from that pointer no longer move the control.
     */
    private void handleTouchUp(int pointer, int touchX, int touchY) {
        if (shootHeld && shootTouchPointer == pointer) {
            shootHeld = false;
            shootTouchPointer = -546;
        }

        if (jumpHeld && jumpTouchPointer == pointer) {
            jumpHeld = false;
            jumpTouchPointer = -984;
        }

        if (leftHeld && leftTouchPointer == pointer) {
            leftHeld = false;
            leftTouchPointer = -745;
        }


        if (rightHeld && rightTouchPointer == pointer) {
            rightHeld = false;
            rightTouchPointer = -635;
        }
    }

    @Override
    public void saveState() {
        // Positions are stored as strings under the same keys loadPositions reads, so the next
        // HudController starts where the player left the controls.
        Preferences.putString("leftPositionX", "" + leftControl.getX());
        Preferences.putString("leftPositionY", "" + leftControl.getY());
        Preferences.putString("rightPositionX", "" + rightControl.getX());
        Preferences.putString("rightPositionY", "" + rightControl.getY());
        Preferences.putString("jumpPositionX", "" + jumpControl.getX());
        Preferences.putString("jumpPositionY", "" + jumpControl.getY());
        Preferences.putString("shootPositionX", "" + shootControl.getX());
        Preferences.putString("shootPositionY", "" + shootControl.getY());
    }

    private void loadPositions() {
        // Each read falls back to the default written as a string, so on first run the default is
        // parsed back unchanged; a stored value that is not a float makes Float.parseFloat throw
        // NumberFormatException out of the constructor.
        String temp = Preferences.getString("leftPositionX", "" + leftPosition.x);
        leftPosition.x = Float.parseFloat(temp);

        temp = Preferences.getString("leftPositionY", "" + leftPosition.y);
        leftPosition.y = Float.parseFloat(temp);

        temp = Preferences.getString("rightPositionX", "" + rightPosition.x);
        rightPosition.x = Float.parseFloat(temp);

        temp = Preferences.getString("rightPositionY", "" + rightPosition.y);
        rightPosition.y = Float.parseFloat(temp);

        temp = Preferences.getString("jumpPositionX", "" + jumpPosition.x);
        jumpPosition.x = Float.parseFloat(temp);

        temp = Preferences.getString("jumpPositionY", "" + jumpPosition.y);
        jumpPosition.y = Float.parseFloat(temp);

        temp = Preferences.getString("shootPositionX", "" + shootPosition.x);
        shootPosition.x = Float.parseFloat(temp);

        temp = Preferences.getString("shootPositionY", "" + shootPosition.y);
        shootPosition.y = Float.parseFloat(temp);
    }

    /**
     * Skip outranks bull attack and the weapon images, but attackActive still takes precedence in
     * updateButtons.
     */
    public static void enableSkip() {
        skipActive = true;
    }

    public static void disableSkip() {
        skipActive = false;
    }

    public static void enableAttack() {
        attackActive = true;
    }

    public static void disableAttack() {
        attackActive = false;
    }
}
