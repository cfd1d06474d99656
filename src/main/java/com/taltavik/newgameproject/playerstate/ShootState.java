package com.taltavik.newgameproject.playerstate;

import com.taltavik.newgameproject.AnimIds;
import com.taltavik.newgameproject.Bomb;
import com.taltavik.newgameproject.GameplayView;
import com.taltavik.newgameproject.PlayerInventory;
import com.taltavik.newgameproject.SceneManager;
import com.taltavik.newgameproject.SoundManager;
import com.taltavik.newgameproject.SpinHazard;
import com.taltavik.core.ObjectManager;

/**
 * Represents the state where the player is shooting projectiles or weapons.
 */
public class ShootState extends PetMovementState {

    // Singleton instance of ShootState to prevent multiple instances
    private static ShootState instance = null;

    // Flag set when the shooting animation has finished
    private boolean shooting;

    /**
     * Private constructor to enforce singleton pattern.
     * Initializes the state with its ID.
     */
    private ShootState() {
        super();
        stateId = 906;
    }

    /**
     * Called when entering the shooting state.
     * Plays the appropriate animation based on whether the player is hanging, on the ground or in the air.
     *
     * @param codeText Id of the previous state (unused)
     */
    @Override
    public void enter(int codeText) {
        // The throw sound plays on entry, before the animation starts.
        SoundManager.playSound(AnimIds.SOUND_THROW.intValue());

        // Hanging is checked before onGround, so a hanging player always gets the hanging
        // animation.
        if (Player.isHanging) {
            player.animation.setState(AnimIds.SHOOT_HANGING, false, 1);
        } else if (player.grounded) {
            player.animation.setState(AnimIds.SHOOT_GROUND, false, 1);
        } else {
            player.animation.setState(AnimIds.SHOOT_AIR, false, 1);
        }
    }

    /**
     * Updates the player state during the shooting phase.
     * Calls the superclass's update method and determines the next state.
     *
     * @return The next PlayerState to transition to, or null if no transition is needed
     */
    @Override
    public PlayerState update() {
        PlayerState next = super.update();
        return next == null ? chooseNextState() : next;
    }

    /**
     * Applies the parent's velocity handling only while the player is not on the ground.
     */
    @Override
    protected void applyVelocity() {
        // On the ground the parent's velocity is not applied, so the player stays in place while
        // shooting.
        if (!player.grounded) {
            super.applyVelocity();
        }
    }

    /**
     * Cleans up shooting state when exiting.
     * Stops the cooldown and resets the shooting flag.
     */
    @Override
    public void exit() {
        PlayerStateManager.cooldown.stop();
        shooting = false;
    }

    /**
     * Determines the next state based on the player's current conditions.
     * If the player finishes shooting, they transition to the appropriate state.
     *
     * @return The next PlayerState to transition to, or null if no transition is needed
     */
    public PlayerState chooseNextState() {
        PlayerState next = null;

        // The state holds until any animator event sets shooting.
        if (shooting) {
            if (!player.grounded && !Player.isHanging) {
                next = FallState.getInstance();
            } else if (Player.isHanging) {
                // A hanging player with the touch held goes to BrakeState; otherwise to IdleState.
                next = SceneManager.touchHeldFlag ? BrakeState.getInstance() : IdleState.getInstance();
            } else if (SceneManager.firstModeActive || SceneManager.secondModeActive) {
                // Horizontal velocity is cleared before handing over to GameOverState on input.
                player.velocity.x = 0;
                next = GameOverState.getInstance();
            } else {
                next = IdleState.getInstance();
            }
        }

        return next;
    }

    /**
     * Handles messages sent to the player during the shooting state.
     * Spawns a bullet, adjusting position based on hanging state.
     *
     * @param msgId The message ID
     * @param arg1  The first argument passed with the message
     * @param arg2  The second argument passed with the message
     */
    @Override
    public void onMessage(int msgId, float arg1, String arg2) {
        // Every message spawns a projectile, whatever its id. The spawn point is height/7 above
        // the position when hanging and height/3 otherwise; for example, a height of 210 gives 30
        // versus 70.
        if (Player.isHanging) {
            spawnBullet(0 + player.position.x, player.position.y - player.animation.getHeight() / 7, -999);
        } else {
            spawnBullet(player.position.x, player.position.y - player.animation.getHeight() / 3, -999);
        }
    }

    /**
     * Handles events triggered by the animator during shooting.
     *
     * @param eventIndex The index of the event to be processed
     */
    @Override
    public void onEvent(int eventIndex) {
        shooting = true;
    }

    /**
     * Spawns a bullet or projectile in the game world.
     * Depending on the weapon type, it either creates a bomb or a spin hazard.
     * Also updates ammo and adds the projectile to the game.
     *
     * @param x      The x-coordinate of the bullet spawn point
     * @param y      The y-coordinate of the bullet spawn point
     * @param bulletAngle The angle of bullet (-999 means default)
     */
    public static void spawnBullet(float x, float y, float bulletAngle) {

        // Weapon types below 3 spawn a Bomb of that type; all other types spawn a SpinHazard.
        if (PlayerInventory.getWeaponType() < 3) {

            Bomb bullet;
            // An angle of -999 selects the Bomb constructor that takes no angle.
            if (bulletAngle == -999) {
                bullet = new Bomb(x, y, PlayerInventory.getWeaponType());
            } else {
                bullet = new Bomb(x, y, PlayerInventory.getWeaponType(), bulletAngle);
            }

            // The projectile goes into both the object list and the spawn list.
            GameplayView.map.allEntities.add(bullet);

            GameplayView.map.actors.add(bullet);

            // Bomb ammo is spent only when weapons are not unlimited.
            if (!PlayerInventory.hasUnlimitedWeapons()) {
                PlayerInventory.setWeaponAmmo(PlayerInventory.getWeaponAmmo() - 1);
            }
            // The bomb is registered with GameplayView.player after being added to the lists.
            ObjectManager.register(bullet, GameplayView.player, 1);

        } else {

            SpinHazard bullet = new SpinHazard();

            GameplayView.map.allEntities.add(bullet);

            GameplayView.map.actors.add(bullet);

            if (!PlayerInventory.hasUnlimitedWeapons()) {
                PlayerInventory.setWeaponAmmo(PlayerInventory.getWeaponAmmo() - 1);
            }

            // The hazard is activated before it is registered with the player.
            bullet.activate();
            ObjectManager.register(bullet, GameplayView.player, 1);
        }

    }

    /**
     * Clears the singleton instance of ShootState.
     */
    public static void clearInstance() {
        instance = null;
    }

    /**
     * Retrieves the singleton instance of ShootState.
     *
     * @return The singleton instance of ShootState
     */
    public static PlayerState getInstance() {
        return instance == null ? instance = new ShootState() : instance;
    }

    /**
     * Resets the ShootState instance.
     */
    public static void resetInstance() {
        instance = null;
    }
}
