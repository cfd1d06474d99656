/*
 * Holds the game's shared integer ids and tuning values as static fields that other classes read
 * directly. Most ids are computed once, when the class is first initialized, by passing a
 * lower-case name through the private id helper to RandomUtil.stringToId, and later fields reuse
 * earlier ones, so one value can serve both as an animation id and as a sound id. The mutable
 * prices are stored at ten times their fruit value; initialize divides lifePrice and the weapon
 * prices by priceDivisor into lifeCost and refillCosts, so it has to run after the divisor and
 * prices are final for the shown costs to match. The rest are health, pet, timer and flag
 * settings, plus isActorType, which separates entity type 0 from every other type.
 */
package com.taltavik.newgameproject;

import com.taltavik.graphics.RandomUtil;

/**
 * Shared ids and tunables: Spine animation ids and SoundManager sound ids (each the
 * RandomUtil.stringToId of the member name in lower case, or the registered sound it stands for),
 * the fruit prices, health, pet and timer settings, and the level terrains.
 */
public class AnimIds {

    /** Look of a level; LevelManager picks one per level and objects choose their art by it. */
    public enum Terrain { JUNGLE, ICE, DESERT, CASTLE, CAVE, SKY, WATER }

    /**
     * Single entry point for every name-based id below, so all of them go through the same
     * conversion. Nothing in this class checks that two different names produce different ids;
     * that depends entirely on RandomUtil.stringToId.
     */
    private static int id(String name) {
        // Each call converts its name on its own, with no cache, so the cost is paid once per
        // field during class initialization and never again.
        return RandomUtil.stringToId(name);
    }

    /**
     * Static initializers run in textual order the first time any member of the class is used, so
     * this block runs before every later block and before the alias fields that copy from it.
     * These fields are final but are built by a method call, so they are not compile-time
     * constants: they cannot be used as switch case labels, and other classes read them at run
     * time rather than inlining them. ANIM_IDLE and anim_IDLE pass the identical name "anim_idle",
     * so both hold whatever single value stringToId returns for it.
     */
    public static final int ACTIVATE = id("activate"), ACTIVATE_ALT = id("activate_alt"),
            aimAnim = id("aimanim"), airBallAnim = id("airballanim"), airBallHitAnim = id("airballhitanim"),
            AMBUSH_BACK_IDLE = id("ambush_back_idle"), AMBUSH_BACK_JUMP = id("ambush_back_jump"),
            AMBUSH_BACK_LAND = id("ambush_back_land"), AMBUSH_FRONT_IDLE = id("ambush_front_idle"),
            AMBUSH_FRONT_JUMP = id("ambush_front_jump"), AMBUSH_FRONT_LAND = id("ambush_front_land"),
            ANCHOR_LOOP = id("anchor_loop"), anglerFishDie = id("anglerfishdie"),
            anglerFishHurt = id("anglerfishhurt"), anglerFishSlowSwim = id("anglerfishslowswim"),
            anglerFishSwim = id("anglerfishswim"), anim_BEE_DEAD = id("anim_bee_dead"),
            anim_BLOCK_IDLE = id("anim_block_idle"), ANIM_BOUNCE_1 = id("anim_bounce_1"),
            ANIM_BOUNCE_2 = id("anim_bounce_2"), ANIM_BOUNCE_3 = id("anim_bounce_3"),
            ANIM_BOUNCER_AIR = id("anim_bouncer_air"), ANIM_BOUNCER_BOUNCE_AIR = id("anim_bouncer_bounce_air"),
            ANIM_BOUNCER_BOUNCE_GROUND = id("anim_bouncer_bounce_ground"),
            ANIM_BOUNCER_DEATH_AIR = id("anim_bouncer_death_air"),
            ANIM_BOUNCER_DEATH_GROUND = id("anim_bouncer_death_ground"),
            ANIM_BOUNCER_FLINCH_AIR = id("anim_bouncer_flinch_air"),
            ANIM_BOUNCER_FLINCH_GROUND = id("anim_bouncer_flinch_ground"),
            ANIM_BOUNCER_IDLE_AIR = id("anim_bouncer_idle_air"),
            ANIM_BOUNCER_IDLE_AIR_NODAMAGE = id("anim_bouncer_idle_air_nodamage"),
            ANIM_BOUNCER_IDLE_GROUND = id("anim_bouncer_idle_ground"),
            ANIM_BOUNCER_IDLE_GROUND_NODAMAGE = id("anim_bouncer_idle_ground_nodamage"),
            ANIM_CHARGE = id("anim_charge"), ANIM_COLLAPSE = id("anim_collapse"),
            ANIM_COLLAPSE_IDLE = id("anim_collapse_idle"), ANIM_DEATH = id("anim_death"),
            ANIM_DODGE = id("anim_dodge"), ANIM_EXTEND = id("anim_extend"), ANIM_FALL = id("anim_fall"),
            ANIM_FLY_1 = id("anim_fly_1"), ANIM_FLY_2 = id("anim_fly_2"), ANIM_FLY_5 = id("anim_fly_5"),
            ANIM_FLY_6 = id("anim_fly_6"), anim_FROZEN = id("anim_frozen"), anim_GROUND = id("anim_ground"),
            ANIM_HEAD_IDLE = id("anim_head_idle"), ANIM_HURT = id("anim_hurt"), ANIM_IDLE = id("anim_idle"),
            anim_IDLE = id("anim_idle"), ANIM_IDLE_CASTLE = id("anim_idle_castle"),
            ANIM_JUMP_AIR = id("anim_jump_air"), ANIM_JUMP_UP = id("anim_jump_up"), ANIM_JUMP_START = id("anim_jump_start"),
            ANIM_LAND = id("anim_land"), ANIM_LANDED = id("anim_landed"), ANIM_MOVE = id("anim_move"),
            ANIM_PATH_PLATFORM_IDLE = id("anim_path_platform_idle"), ANIM_RELEASE = id("anim_release"),
            ANIM_RETRACT = id("anim_retract"), anim_ROLL_FROZEN = id("anim_roll_frozen"),
            ANIM_SHARK_DIE = id("anim_shark_die"), ANIM_SHARK_STRUGGLE = id("anim_shark_struggle"),
            ANIM_SHARK_SWIM = id("anim_shark_swim"), ANIM_SHARK_TURN = id("anim_shark_turn"),
            ANIM_SHOCKWAVE_DEATH = id("anim_shockwave_death"), ANIM_SHOCKWAVE_FALL = id("anim_shockwave_fall"),
            ANIM_SHOCKWAVE_JUMP = id("anim_shockwave_jump"),
            ANIM_SHOCKWAVE_JUMP_READY = id("anim_shockwave_jump_ready"),
            ANIM_SHOCKWAVE_ROLL = id("anim_shockwave_roll"), ANIM_SHOCKWAVE_SIT = id("anim_shockwave_sit"),
            ANIM_SHOCKWAVE_SPAWN = id("anim_shockwave_spawn"),
            ANIM_SHOCKWAVE_STUCK_IDLE = id("anim_shockwave_stuck_idle"),
            ANIM_SHOCKWAVE_STUCK_IN = id("anim_shockwave_stuck_in"),
            ANIM_SHOCKWAVE_TAKE_HIT = id("anim_shockwave_take_hit"),
            anim_SLAVE_INFROZEN = id("anim_slave_infrozen"), anim_SLAVE_MOVING = id("anim_slave_moving"),
            anim_SLAVE_REVIVE = id("anim_slave_revive"), anim_SLAVE_ROLL = id("anim_slave_roll"),
            anim_SLAVE_ROLLDEAD = id("anim_slave_rolldead"), anim_SNAIL_FROZEN = id("anim_snail_frozen"),
            anim_SNAIL_HIT = id("anim_snail_hit"), anim_SNAIL_HURT = id("anim_snail_hurt"),
            anim_SNAIL_MOVING = id("anim_snail_moving"), anim_SNAIL_SHELL = id("anim_snail_shell"),
            ANIM_SOLID_IDLE = id("anim_solid_idle"), ANIM_SOLID_SHAKE = id("anim_solid_shake"),
            ANIM_SPAWN = id("anim_spawn"), ANIM_STRIKE = id("anim_strike"),
            ANIM_TRIGGER_ANIM = id("anim_trigger_anim"), animatedDecorLoop = id("animateddecorloop"),
            anteaterBackHit = id("anteaterbackhit"), anteaterDie = id("anteaterdie"),
            anteaterFrontHit = id("anteaterfronthit"), anteaterIdle = id("anteateridle"),
            anteaterRun = id("anteaterrun"), anteaterWalk = id("anteaterwalk"), ATTACK = id("attack"),
            ATTACK_STILL = id("attack_still"), AWARD_REVEAL = id("award_reveal");
    /**
     * brake and BRAKE pass the same string "brake" and so hold the same id. The fields named by
     * two letters get their value from exactly the string shown and nothing more.
     */
    public static final int be = id("be"), bipedRun = id("bipedrun"), bipedStand = id("bipedstand"),
            BIRD_FLYING = id("bird_flying"), BLADE_SPIN = id("blade_spin"), BOMB_8 = id("bomb_8"),
            BOMB_EXPLODE_1 = id("bomb_explode_1"), BOMB_EXPLODE_2 = id("bomb_explode_2"),
            BOMB_EXPLODE_3 = id("bomb_explode_3"), BOMB_EXPLODE_4 = id("bomb_explode_4"),
            BOMB_EXPLODE_5 = id("bomb_explode_5"), BOMB_EXPLODE_6 = id("bomb_explode_6"),
            BOMB_EXPLODE_7 = id("bomb_explode_7"), BOMB_EXPLOSION = id("bomb_explosion"),
            BOMB_IDLE_1 = id("bomb_idle_1"), BOMB_IDLE_10 = id("bomb_idle_10"),
            BOMB_IDLE_11 = id("bomb_idle_11"), BOMB_IDLE_2 = id("bomb_idle_2"),
            BOMB_IDLE_3 = id("bomb_idle_3"), BOMB_IDLE_4 = id("bomb_idle_4"), BOMB_IDLE_5 = id("bomb_idle_5"),
            BOMB_IDLE_6 = id("bomb_idle_6"), BOMB_IDLE_7 = id("bomb_idle_7"), BOMB_IDLE_9 = id("bomb_idle_9"),
            bonusExitState = id("bonusexitstate"), BOSS_BABY = id("boss_baby"),
            BOSS_BOMB_PICKUP = id("boss_bomb_pickup"), BOSS_BOMB_THROW = id("boss_bomb_throw"),
            BOSS_BOULDER_SUMMON = id("boss_boulder_summon"), BOSS_CHASE = id("boss_chase"),
            BOSS_CONVERTING = id("boss_converting"), BOSS_DEFEAT_CHEER = id("boss_defeat_cheer"),
            BOSS_DIE = id("boss_die"), BOSS_FIRE_ATTACK = id("boss_fire_attack"),
            BOSS_FIST_AIM = id("boss_fist_aim"), BOSS_FIST_SLAM = id("boss_fist_slam"),
            BOSS_FIST_START = id("boss_fist_start"), BOSS_HURT = id("boss_hurt"), BOSS_IDLE = id("boss_idle"),
            BOSS_LAUGH = id("boss_laugh"), BOSS_STUNNED = id("boss_stunned"), BOULDER = id("boulder"),
            bounceBack = id("bounceback"), bouncerActionA = id("bounceractiona"),
            bouncerActionB = id("bounceractionb"), bouncerIdleA = id("bounceridlea"),
            bouncerIdleB = id("bounceridleb"), bounceSound = id("bouncesound"),
            BOUNCY_ELEMENT = id("bouncy_element"), br = id("br"), brake = id("brake"), BRAKE = id("brake"),
            bs = id("bs"), BULL_ATTACK = id("bull_attack"), BULL_BRAKES = id("bull_brakes"),
            BULL_JUMP = id("bull_jump"), BULLIAN_DEATH = id("bullian_death"),
            BULLIAN_HURT_BACK = id("bullian_hurt_back"), BULLIAN_HURT_FRONT = id("bullian_hurt_front"),
            BULLIAN_IDLE = id("bullian_idle"), BULLIAN_RUNNING = id("bullian_running");
    /**
     * charge and CHARGE share the string "charge", but chargerCharge and CHARGER_ATTACK use
     * different strings ("chargercharge", "charger_attack"), so the camel-case and upper-case
     * families are separate ids even where they read alike.
     */
    public static final int cameraTrackedActorLoop = id("cameratrackedactorloop"),
            CANNON_SHOOT = id("cannon_shoot"), CELEBRATE = id("celebrate"),
            CENTIPEDE_DEATH = id("centipede_death"), CENTIPEDE_HURT = id("centipede_hurt"),
            CENTIPEDE_STOMP_HURT = id("centipede_stomp_hurt"), CENTIPEDE_WALK = id("centipede_walk"),
            charge = id("charge"), CHARGE = id("charge"), CHARGER_ATTACK = id("charger_attack"),
            CHARGER_DEATH = id("charger_death"), CHARGER_HURT = id("charger_hurt"),
            CHARGER_PREPARE = id("charger_prepare"), CHARGER_RECOVER = id("charger_recover"),
            CHARGER_RUN = id("charger_run"), CHARGER_STOMPED_DEATH = id("charger_stomped_death"),
            CHARGER_STUNNED = id("charger_stunned"), CHARGER_TURN = id("charger_turn"),
            CHARGER_WINDING_UP = id("charger_winding_up"), chargerAlert = id("chargeralert"),
            chargerCharge = id("chargercharge"), chargerDie = id("chargerdie"), chargerHit = id("chargerhit"),
            chargerHurt = id("chargerhurt"), chargerIdle = id("chargeridle"),
            chargerRecover = id("chargerrecover"), chargerStand = id("chargerstand"),
            chargerStunned = id("chargerstunned"), chargerWindUp = id("chargerwindup"),
            CHASER_ATTACK = id("chaser_attack"), CHASER_DEAD = id("chaser_dead"),
            CHASER_HIT_LEFT = id("chaser_hit_left"), CHASER_HIT_RIGHT = id("chaser_hit_right"),
            CHASER_IDLE = id("chaser_idle"), CHASER_RETREAT = id("chaser_retreat"),
            CHECKPOINT = id("checkpoint"), CHIKRA_DEATH = id("chikra_death"), CHIKRA_HURT = id("chikra_hurt"),
            CHIKRA_MOVE = id("chikra_move"), CHIKRA_ROLLING = id("chikra_rolling"), CLIMB = id("climb"),
            CLIMB_END = id("climb_end"), CLOUD_CRACK = id("cloud_crack"),
            collectibleIdle = id("collectibleidle"), CRABOTINE_DEATH = id("crabotine_death"),
            CRABOTINE_IDLE = id("crabotine_idle"), CRABOTINE_SIDE_HURT = id("crabotine_side_hurt"),
            CRABOTINE_STOMP_HURT = id("crabotine_stomp_hurt"), CRABOTINE_WALK = id("crabotine_walk"),
            CROUCH = id("crouch"), CROUCH_IDLE = id("crouch_idle"), crusherDone = id("crusherdone");
    /**
     * dead, death, DIE and deathAnim1 all pass distinct strings, so each is its own id; only
     * fields whose strings match character for character share a value.
     */
    public static final int DEACTIVATE = id("deactivate"), DEACTIVATE_ALT = id("deactivate_alt"),
            dead = id("dead"), death = id("death"), deathAnim1 = id("deathanim1"),
            deathAnim2 = id("deathanim2"), DIE = id("die"), DINO_BOULDER_SUMMON = id("dino_boulder_summon"),
            DINO_FIRE_BREATHING = id("dino_fire_breathing"), DINO_GROUND_SMACK = id("dino_ground_smack"),
            DIRECTION = id("direction"), DIVE_BOMB_DROP = id("dive_bomb_drop"),
            DIVE_BOMB_EXPLODE = id("dive_bomb_explode"), DOUBLE_JUMP = id("double_jump");
    /**
     * Splitting the constants into one declaration per letter changes nothing at run time; each
     * declarator is still initialized in the order written.
     */
    public static final int EEL_ATTACK = id("eel_attack"), EEL_DEATH = id("eel_death"),
            EEL_HIT = id("eel_hit"), EEL_IDLE = id("eel_idle"), EFFECT_PLAY = id("effect_play"),
            EFFECT_SOUND = id("effect_sound"), EGG_CRACK = id("egg_crack"),
            ELEPHANT_ATTACK = id("elephant_attack"), ELEPHANT_DEATH = id("elephant_death"),
            ELEPHANT_HIT_LEFT = id("elephant_hit_left"), ELEPHANT_HIT_RIGHT = id("elephant_hit_right"),
            ELEPHANT_RUN = id("elephant_run"), ELEPHANT_SHOT_SOUND = id("elephant_shot_sound"),
            ELEPHANT_WALK = id("elephant_walk"), ENEMY_ROTATOR = id("enemy_rotator"),
            ENTER_LEVEL = id("enter_level"), EXIT_LEVEL = id("exit_level"), EYES_ATTACK = id("eyes_attack"),
            EYES_DIE = id("eyes_die"), EYES_HIT = id("eyes_hit"), EYES_IDLE = id("eyes_idle"),
            EYES_RECOVER = id("eyes_recover");
    /**
     * fall and FALL share the string "fall"; FALL_LAND and FALL_MOUNTED are separate strings and
     * so separate ids.
     */
    public static final int fall = id("fall"), FALL = id("fall"), FALL_LAND = id("fall_land"),
            FALL_MOUNTED = id("fall_mounted"), FALLING_OBJECT_BREAK = id("falling_object_break"),
            FALLING_OBJECT_FALL = id("falling_object_fall"), FIJI_DEATH = id("fiji_death"),
            FIJI_HIT = id("fiji_hit"), FIJI_SWIM = id("fiji_swim"), FIJI_VARIANT_3 = id("fiji_variant_3"),
            fireAnim = id("fireanim"), FISHY_BIG_GREEN = id("fishy_big_green"), FISHY_CYAN = id("fishy_cyan"),
            FISHY_DEATH = id("fishy_death"), FISHY_GREEN = id("fishy_green"), FISHY_HIT = id("fishy_hit"),
            FISHY_ORANGE = id("fishy_orange"), FISHY_PURPLE = id("fishy_purple"), FISHY_RED = id("fishy_red"),
            FISHY_SWIM = id("fishy_swim"), FISHY_VIOLET = id("fishy_violet"),
            FLOWER_TURRET_IDLE = id("flower_turret_idle"), FLOWER_TURRET_SHOOT = id("flower_turret_shoot"),
            FRUIT_TAKEN = id("fruit_taken");
    /**
     * The string is the field name lower-cased by hand, as "genie1Enter" becomes "genie1enter".
     * The id follows the string, not the field: renaming a field without changing its string keeps
     * the old value, and changing the string changes the value.
     */
    public static final int genie1Enter = id("genie1enter"), genie1Exit = id("genie1exit"),
            genie2Enter = id("genie2enter"), genie2Exit = id("genie2exit"), GLIDE = id("glide"),
            GOING_INSIDE_CANNON = id("going_inside_cannon"), GRIT_ATTACK = id("grit_attack"),
            GRIT_DEAD = id("grit_dead"), GRIT_HIT = id("grit_hit"), GRIT_IDLE = id("grit_idle"),
            GRIT_IDLE_NONE = id("grit_idle_none"), GRIT_STALKING = id("grit_stalking"),
            GRIT_STOMPED = id("grit_stomped"), GRIT_WAKE = id("grit_wake");
    /**
     * hurt and HURT share "hurt". HURT_SMALL and HURT_BIG are copied further down into several
     * sound fields, so those sound ids are these same numbers.
     */
    public static final int HANG = id("hang"), HANG_ATTACK = id("hang_attack"),
            HANG_CELEBRATE = id("hang_celebrate"), HANG_IDLE = id("hang_idle"), HANG_LAND = id("hang_land"),
            HANG_MOVE = id("hang_move"), hangingDeathAnim = id("hangingdeathanim"),
            HEALTH_TAKEN = id("health_taken"), HIT = id("hit"), HIT_HANGING = id("hit_hanging"),
            HIT_HEAVY = id("hit_heavy"), HIT_STAGGER = id("hit_stagger"), HOAX_DEAD = id("hoax_dead"),
            HOAX_HIT_LEFT = id("hoax_hit_left"), HOAX_HIT_RIGHT = id("hoax_hit_right"),
            HOAX_IDLE_LEFT = id("hoax_idle_left"), HOAX_IDLE_RIGHT = id("hoax_idle_right"),
            holdAnim = id("holdanim"), HOMING_MISSILE = id("homing_missile"),
            HOPPER_DEATH = id("hopper_death"), HOPPER_FALL = id("hopper_fall"),
            HOPPER_FLING = id("hopper_fling"), HOPPER_JUMP = id("hopper_jump"),
            HOPPER_LAND = id("hopper_land"), HOPPER_ROLL = id("hopper_roll"), HOPPER_SPIN = id("hopper_spin"),
            HOPPER_START = id("hopper_start"), hurt = id("hurt"), HURT = id("hurt"), HURT_BIG = id("hurt_big"),
            HURT_HANGING = id("hurt_hanging"), HURT_SMALL = id("hurt_small");
    /**
     * idle and IDLE share "idle"; idleAnim, idleAnimA and idleAnimB lower-case to three different
     * strings and are three ids.
     */
    public static final int ICE_CUBE_BREAK = id("ice_cube_break"), idle = id("idle"), IDLE = id("idle"),
            IDLE_CARRY = id("idle_carry"), IDLE_LOOP = id("idle_loop"), IDLE_MOUNTED = id("idle_mounted"),
            idleAnim = id("idleanim"), idleAnimA = id("idleanima"), idleAnimB = id("idleanimb"),
            INDICATOR = id("indicator");
    /**
     * jump and JUMP share "jump", and JUMP is copied into SND_JUMP below, so that sound id equals
     * this animation id.
     */
    public static final int JHUMRU_DEAD = id("jhumru_dead"), JHUMRU_GUNNER = id("jhumru_gunner"),
            JHUMRU_HANDGUN = id("jhumru_handgun"), JHUMRU_IDLE = id("jhumru_idle"), jump = id("jump"),
            JUMP = id("jump"), JUMP_CARRYING = id("jump_carrying"), JUMP_DOUBLE = id("jump_double"),
            JUMP_HIGH = id("jump_high"), JUMP_MULTI_A = id("jump_multi_a"), JUMP_MULTI_B = id("jump_multi_b"),
            JUMP_OVER = id("jump_over"), JUMP_RISE = id("jump_rise"), JUMP_STANDING_A = id("jump_standing_a"),
            JUMP_STANDING_B = id("jump_standing_b"), JUMP_START = id("jump_start"),
            JUMP_TO_FALL = id("jump_to_fall"), jumperBounce = id("jumperbounce"), jumperDie = id("jumperdie"),
            jumperHold = id("jumperhold"), jumperHurt = id("jumperhurt"), jumperHurtAlt = id("jumperhurtalt"),
            jumperRest = id("jumperrest"), jumperSmall = id("jumpersmall"),
            jumperSmallHurt = id("jumpersmallhurt"), jumpStart = id("jumpstart");
    /**
     * LAND and land share "land"; LAND is later copied into SND_LAND_HARD, while LAND_HARD keeps
     * its own string and value.
     */
    public static final int LADYBUG_DIE = id("ladybug_die"), LADYBUG_FLIPPED = id("ladybug_flipped"),
            LADYBUG_GET_UP = id("ladybug_get_up"), LADYBUG_HIT = id("ladybug_hit"),
            LADYBUG_HURT = id("ladybug_hurt"), LADYBUG_IDLE = id("ladybug_idle"),
            LADYBUG_WALK = id("ladybug_walk"), LAND = id("land"), land = id("land"),
            LAND_CARRYING = id("land_carrying"), LAND_HARD = id("land_hard"), LEVEL_CLEAR = id("level_clear"),
            levelExitAnim = id("levelexitanim"), LEVER = id("lever");
    /**
     * MAGICIAN_CLONING and MAGICIAN_SHOCKWAVE are copied into the sound fields
     * SOUND_MAGICIAN_CLONE and SOUND_MAGICIAN_SHOCKWAVE, so those sounds use exactly these values.
     */
    public static final int MAGICIAN_BIG_BALL_BOUNCE = id("magician_big_ball_bounce"),
            MAGICIAN_BOMB_THROW = id("magician_bomb_throw"), MAGICIAN_CLONE_END = id("magician_clone_end"),
            MAGICIAN_CLONE_LOOP = id("magician_clone_loop"), MAGICIAN_CLONE_START = id("magician_clone_start"),
            MAGICIAN_CLONING = id("magician_cloning"), MAGICIAN_FALL = id("magician_fall"),
            MAGICIAN_FLY = id("magician_fly"), MAGICIAN_GROUND_ENERGY_BALL = id("magician_ground_energy_ball"),
            MAGICIAN_HAND_STRIKE_A = id("magician_hand_strike_a"),
            MAGICIAN_HAND_STRIKE_B = id("magician_hand_strike_b"), MAGICIAN_HIDE = id("magician_hide"),
            MAGICIAN_HURT = id("magician_hurt"), MAGICIAN_LAND = id("magician_land"),
            MAGICIAN_LAUGH = id("magician_laugh"), MAGICIAN_RISE = id("magician_rise"),
            MAGICIAN_SHOCKWAVE = id("magician_shockwave"), MAGICIAN_SHOOT = id("magician_shoot"),
            MAGICIAN_SPAWN_BOUNCE_BALL = id("magician_spawn_bounce_ball"),
            MAGICIAN_SPAWNING = id("magician_spawning"), MINECART_RIDE = id("minecart_ride"),
            MISSILE_FLY = id("missile_fly"), MONKEY_ATTACK = id("monkey_attack"),
            MONKEY_FALL = id("monkey_fall"), MONKEY_HIT = id("monkey_hit"), MONKEY_JUMP = id("monkey_jump"),
            MONKEY_JUMP_PEAK = id("monkey_jump_peak"), MONKEY_LAND = id("monkey_land"),
            MONKEY_RUN_START = id("monkey_run_start"), MONKEY_STOP = id("monkey_stop"),
            MONKEY_TURN = id("monkey_turn"), MOVE = id("move"), MOVE_HIT = id("move_hit");
    /**
     * NO_INPUT sits in the N block only by its first letter; it is an ordinary name-based id like
     * the boss ids around it.
     */
    public static final int NAGOBA_ATTACK = id("nagoba_attack"), NAGOBA_DIE = id("nagoba_die"),
            NAGOBA_HURT = id("nagoba_hurt"), NAGOBA_HURT_2 = id("nagoba_hurt_2"),
            NAGOBA_WALK = id("nagoba_walk"), NEST_BOSS_BABY = id("nest_boss_baby"),
            NEST_BOSS_CALL = id("nest_boss_call"), NEST_BOSS_CARRY = id("nest_boss_carry"),
            NEST_BOSS_DEATH = id("nest_boss_death"), NEST_BOSS_DIZZY = id("nest_boss_dizzy"),
            NEST_BOSS_FLY_LEFT = id("nest_boss_fly_left"), NEST_BOSS_FLY_RIGHT = id("nest_boss_fly_right"),
            NEST_BOSS_HURT_FALL = id("nest_boss_hurt_fall"), NEST_BOSS_HURT_LEFT = id("nest_boss_hurt_left"),
            NEST_BOSS_HURT_RIGHT = id("nest_boss_hurt_right"), NEST_BOSS_IDLE = id("nest_boss_idle"),
            NEST_BOSS_RELEASE = id("nest_boss_release"), NEST_BOSS_STOMP_FALL = id("nest_boss_stomp_fall"),
            NEST_BOSS_STOMP_HOVER = id("nest_boss_stomp_hover"),
            NEST_BOSS_STOMP_LAND = id("nest_boss_stomp_land"), NEST_BOSS_STUN_HIT = id("nest_boss_stun_hit"),
            NEST_BOSS_STUN_RECOVER = id("nest_boss_stun_recover"), NEST_BOSS_STUNNED = id("nest_boss_stunned"),
            NEST_BOSS_THROW_MULTIPLE = id("nest_boss_throw_multiple"),
            NEST_BOSS_THROW_SINGLE = id("nest_boss_throw_single"), NO_INPUT = id("no_input");
    /**
     * The OWL_ ids are copied into the SOUND_NEST_BOSS_ sound fields below, so changing one of
     * these strings changes the matching sound id too.
     */
    public static final int OCTUS_ATTACK = id("octus_attack"), OCTUS_DIE = id("octus_die"),
            OCTUS_HURT = id("octus_hurt"), OCTUS_IDLE = id("octus_idle"), OCTUS_SWIM = id("octus_swim"),
            ONE_UP_TREASURE = id("one_up_treasure"), OWL_BACK_AGAIN = id("owl_back_again"),
            OWL_CALLING_EAGLES = id("owl_calling_eagles"), OWL_HURT = id("owl_hurt"),
            OWL_STOMP = id("owl_stomp"), OWL_WINGS_FLAP = id("owl_wings_flap");
    /**
     * PET_ACQUIRED feeds mountSound and PLATFORM_CRACK feeds SOUND_PLATFORM_BREAK, both in the
     * alias block further down.
     */
    public static final int patrolDie = id("patroldie"), patrolHurtPlayer = id("patrolhurtplayer"),
            patrolHurtProjectile = id("patrolhurtprojectile"), patrolIdle = id("patrolidle"),
            patrolStand = id("patrolstand"), patrolTurn = id("patrolturn"), patrolWalk = id("patrolwalk"),
            PENGUIN_ATTACK = id("penguin_attack"), PENGUIN_ATTACK_START = id("penguin_attack_start"),
            PENGUIN_DIE = id("penguin_die"), PENGUIN_HIT_BACK = id("penguin_hit_back"),
            PENGUIN_HIT_FRONT = id("penguin_hit_front"), PENGUIN_HIT_TYPE3 = id("penguin_hit_type3"),
            PENGUIN_MOVE = id("penguin_move"), PENGUIN_MOVE_TYPE2 = id("penguin_move_type2"),
            PENGUIN_MOVE_TYPE3 = id("penguin_move_type3"), PENGUIN_STAND = id("penguin_stand"),
            PET_ACQUIRED = id("pet_acquired"), PET_HURT = id("pet_hurt"), PICKUP = id("pickup"),
            PICKUP_CRYSTAL = id("pickup_crystal"), PICKUP_DEFAULT = id("pickup_default"),
            PICKUP_GEM = id("pickup_gem"), PICKUP_HEALTH = id("pickup_health"),
            PICKUP_ONE_UP = id("pickup_one_up"), PICKUP_SHINE = id("pickup_shine"),
            PICKUP_SPIN = id("pickup_spin"), PICKUP_TWO_UP = id("pickup_two_up"),
            PICKUP_WEAPON_0 = id("pickup_weapon_0"), PICKUP_WEAPON_1 = id("pickup_weapon_1"),
            PICKUP_WEAPON_2 = id("pickup_weapon_2"), PICKUP_WEAPON_3 = id("pickup_weapon_3"),
            pickupClosed = id("pickupclosed"), pickupClosedGlow = id("pickupclosedglow"),
            pickupClosedShake = id("pickupclosedshake"), pickupIdleBullian = id("pickupidlebullian"),
            pickupIdleGlideLeaf = id("pickupidleglideleaf"), pickupIdleMagnet = id("pickupidlemagnet"),
            pickupIdleSeahorse = id("pickupidleseahorse"), pickupIdleSpecial = id("pickupidlespecial"),
            pickupOpen = id("pickupopen"), pickupOpenBullian = id("pickupopenbullian"),
            pickupOpenGlideLeaf = id("pickupopenglideleaf"), pickupOpenMagnet = id("pickupopenmagnet"),
            pickupOpenSeahorse = id("pickupopenseahorse"), pickupOpenSound = id("pickupopensound"),
            pickupOpenSpecial = id("pickupopenspecial"), pickupVanish = id("pickupvanish"),
            PLATFORM_CRACK = id("platform_crack"), PLATFORM_IDLE = id("platform_idle"),
            PLATFORM_LAND = id("platform_land"), PLAYER_CLIMB = id("player_climb"),
            PLAYER_RUN = id("player_run"), PLAYER_RUN_CARRY = id("player_run_carry"),
            PLAYER_WALK_SLOW = id("player_walk_slow"), playerWallCheckState = id("playerwallcheckstate"),
            PORCUPINE_BLOCK = id("porcupine_block"), PORCUPINE_DIE = id("porcupine_die"),
            PORCUPINE_HIT = id("porcupine_hit"), PORCUPINE_JUMP = id("porcupine_jump"),
            PORCUPINE_LAND = id("porcupine_land"), PORCUPINE_SHOOT = id("porcupine_shoot"),
            PORCUPINE_WALK = id("porcupine_walk"), POSE = id("pose"), POSE_END = id("pose_end"),
            powerupSound = id("powerupsound"), PROJECTILE_FLY = id("projectile_fly"), PUNCH = id("punch"),
            PUSH = id("push");
    /**
     * recover is the only lower-case entry here; it passes "recover", which matches no other
     * string in this block.
     */
    public static final int RAFT_LAND = id("raft_land"), RAT_BOW_IDLE = id("rat_bow_idle"),
            RAT_BOW_STAND = id("rat_bow_stand"), RAT_DEATH = id("rat_death"),
            RAT_HIT_BACK = id("rat_hit_back"), RAT_HIT_FRONT = id("rat_hit_front"),
            RAT_IDLE_A = id("rat_idle_a"), RAT_IDLE_B = id("rat_idle_b"), RAT_RECOVER = id("rat_recover"),
            RAT_SHOOT = id("rat_shoot"), RAT_SPAWN = id("rat_spawn"), recover = id("recover"),
            RHINO_BEETLE_ATTACK = id("rhino_beetle_attack"), RHINO_BEETLE_CHARGE = id("rhino_beetle_charge"),
            RHINO_BEETLE_DEATH = id("rhino_beetle_death"),
            RHINO_BEETLE_DEATH_FRONT = id("rhino_beetle_death_front"),
            RHINO_BEETLE_IDLE = id("rhino_beetle_idle"), RHINO_BEETLE_STUN = id("rhino_beetle_stun"),
            RHINO_BEETLE_STUNNED = id("rhino_beetle_stunned"), roar = id("roar"),
            ROCKY_DEATH_SPECIAL = id("rocky_death_special"), ROCKY_HIT_FRONT = id("rocky_hit_front"),
            ROCKY_IDLE = id("rocky_idle"), ROCKY_RECONSTRUCT = id("rocky_reconstruct"),
            ROCKY_SPAWN = id("rocky_spawn"), ROCKY_WALK = id("rocky_walk"), RUN = id("run"),
            RUN_CARRY = id("run_carry"), RUN_MOUNTED = id("run_mounted");
    /**
     * SEA_HORSE_ATTACK and SEAHORSE_ATTACK differ by one underscore, so their strings differ and
     * stringToId is given two separate names. The SOUND_ fields declared here are plain int,
     * unlike the boxed sound fields declared after YAWN.
     */
    public static final int sawfishAltAttack = id("sawfishaltattack"), sawfishAltDie = id("sawfishaltdie"),
            sawfishAltFall = id("sawfishaltfall"), sawfishAltSwim = id("sawfishaltswim"),
            sawfishAttack = id("sawfishattack"), sawfishDie = id("sawfishdie"),
            sawfishFall = id("sawfishfall"), sawfishSwim = id("sawfishswim"),
            SCAAR_JUMP_SQUASH_HIT = id("scaar_jump_squash_hit"), SCAAR_SHOUT = id("scaar_shout"),
            SCAAR_WALL_HIT = id("scaar_wall_hit"), SCROLL_IDLE = id("scroll_idle"),
            SCROLLING_ENEMY_IDLE = id("scrolling_enemy_idle"), SEA_HORSE_ATTACK = id("sea_horse_attack"),
            SEAHORSE_ATTACK = id("seahorse_attack"), SEAHORSE_ATTACK_END = id("seahorse_attack_end"),
            SEAHORSE_BUBBLE = id("seahorse_bubble"), SEAHORSE_DEFAULT = id("seahorse_default"),
            SEAHORSE_FLY_AWAY = id("seahorse_fly_away"), SEAHORSE_HURT = id("seahorse_hurt"),
            SEAHORSE_IDLE = id("seahorse_idle"), SEAHORSE_INTRO = id("seahorse_intro"),
            SEAHORSE_RISE = id("seahorse_rise"), SEAHORSE_SPECIAL = id("seahorse_special"),
            SEAHORSE_SWIM = id("seahorse_swim"), SHARK_BITE = id("shark_bite"),
            SHARK_SHOOT = id("shark_shoot"), SHARK_WATER_SUCK = id("shark_water_suck"),
            sharkSwim = id("sharkswim"), SHOOT_AIR = id("shoot_air"), SHOOT_ENTRY_A = id("shoot_entry_a"),
            SHOOT_ENTRY_B = id("shoot_entry_b"), SHOOT_GROUND = id("shoot_ground"),
            SHOOT_HANGING = id("shoot_hanging"), SHOOTER_ATTACK = id("shooter_attack"),
            SHOOTER_DIE = id("shooter_die"), SHOOTER_HIT = id("shooter_hit"),
            SHOOTER_HIT_BACK = id("shooter_hit_back"), SHOOTER_HIT_FRONT = id("shooter_hit_front"),
            SHOOTER_IDLE = id("shooter_idle"), SHOOTER_IDLE_TYPE3 = id("shooter_idle_type3"),
            SHOOTER_SHOOT = id("shooter_shoot"), SHOOTER_WALK = id("shooter_walk"),
            singleEffectAnim = id("singleeffectanim"), SKID = id("skid"), SMASHER = id("smasher"),
            SMASHER_CHAIN_IDLE = id("smasher_chain_idle"), SMASHER_CHAIN_IMPACT = id("smasher_chain_impact"),
            SMASHER_CHAIN_MOVE = id("smasher_chain_move"), SMASHER_DEFAULT = id("smasher_default"),
            SMASHER_IDLE = id("smasher_idle"), SMASHER_RETURN = id("smasher_return"),
            SMASHER_SMASH = id("smasher_smash"), SMASHER_SPIKE_IDLE = id("smasher_spike_idle"),
            SMASHER_SPIKE_RETURN = id("smasher_spike_return"), SMASHER_SPIKE_SMASH = id("smasher_spike_smash"),
            SMASHER_STATIC = id("smasher_static"), SOUND_AMBUSH_LAND = id("sound_ambush_land"),
            SOUND_BOUNCE_FALL = id("sound_bounce_fall"), SOUND_BUBBLE = id("sound_bubble"),
            SOUND_DEATH = id("sound_death"), SOUND_DOOR = id("sound_door"),
            SOUND_ENEMY_DIE = id("sound_enemy_die"), SOUND_HOLD = id("sound_hold"),
            SOUND_JUMP = id("sound_jump"), SOUND_LAUNCH = id("sound_launch"),
            SOUND_MAGICIAN_BLADE = id("sound_magician_blade"),
            SOUND_MAGICIAN_DEATH = id("sound_magician_death"),
            SOUND_MAGICIAN_ENERGY_BALL = id("sound_magician_energy_ball"),
            SOUND_MAGICIAN_THROW = id("sound_magician_throw"), SOUND_RELEASE = id("sound_release"),
            SOUND_SEAHORSE_SPAWN = id("sound_seahorse_spawn"), SOUND_SHOOT = id("sound_shoot"),
            SOUND_SPAWN = id("sound_spawn"), SOUND_SPECIAL = id("sound_special"),
            SOUND_SPECIAL_EVENT = id("sound_special_event"), SOUND_SWORDFISH_BABY = id("sound_swordfish_baby"),
            SOUND_SWORDFISH_DASH = id("sound_swordfish_dash"),
            SOUND_SWORDFISH_EXPLODE = id("sound_swordfish_explode"),
            SOUND_SWORDFISH_SPAWN = id("sound_swordfish_spawn"), SOUND_TRIGGER = id("sound_trigger"),
            SPECIAL_INTRO = id("special_intro"), SPECIAL_LOOP = id("special_loop"),
            SPECIAL_OUTRO = id("special_outro"), SPECIAL_SHORT = id("special_short"),
            SPECIAL_WITH_SOUND = id("special_with_sound"), SPIKE_COMING_OUT = id("spike_coming_out"),
            SPIKE_EXTENDED = id("spike_extended"), SPIKE_RESET = id("spike_reset"),
            SPIKE_RETRACT = id("spike_retract"), SPIKE_TRAP_ACTIVE = id("spike_trap_active"),
            SPINNER_DEAD = id("spinner_dead"), SPINNER_ROTATE_CCW = id("spinner_rotate_ccw"),
            SPINNER_ROTATE_CW = id("spinner_rotate_cw"), SPLASH = id("splash"),
            springJump1 = id("springjump1"), springJump2 = id("springjump2"), springJump3 = id("springjump3"),
            springRest1 = id("springrest1"), springRest2 = id("springrest2"), springRest3 = id("springrest3"),
            SPRINT = id("sprint"), stand = id("stand"), standUp = id("standup"), stepBack = id("stepback"),
            STONE_IMPACT = id("stone_impact"), STONE_TAKEN = id("stone_taken"),
            SWORDFISH_ATTACK_CHARGE = id("swordfish_attack_charge"),
            SWORDFISH_ATTACK_MOVE = id("swordfish_attack_move"), SWORDFISH_BABY = id("swordfish_baby"),
            SWORDFISH_DIE = id("swordfish_die"), SWORDFISH_HURT = id("swordfish_hurt"),
            SWORDFISH_IDLE = id("swordfish_idle"), SWORDFISH_SPAWN = id("swordfish_spawn"),
            SWORDFISH_STUN_END = id("swordfish_stun_end"), SWORDFISH_STUN_START = id("swordfish_stun_start"),
            SWORDFISH_STUNNED = id("swordfish_stunned"), SWORDFISH_SUCK = id("swordfish_suck"),
            SWORDFISH_SUCK_START = id("swordfish_suck_start");
    /**
     * turn and TURN share "turn"; TREASURE_TAKEN is copied into SOUND_TREASURE below.
     */
    public static final int THORN_IDLE = id("thorn_idle"), THORN_RISE = id("thorn_rise"),
            THORN_SINK = id("thorn_sink"), THROW = id("throw"), THROW_AIR = id("throw_air"),
            TIRED = id("tired"), topple = id("topple"), toppled = id("toppled"),
            TORTO_KING_BLOCK = id("torto_king_block"), TORTO_KING_CRUSH = id("torto_king_crush"),
            TORTO_KING_DIE = id("torto_king_die"), TORTO_KING_FALL = id("torto_king_fall"),
            TORTO_KING_HURT = id("torto_king_hurt"), TORTO_KING_RAGE = id("torto_king_rage"),
            TORTO_KING_SPIKE_ATTACK = id("torto_king_spike_attack"), TORTO_KING_WALK = id("torto_king_walk"),
            TREASURE_A_IDLE = id("treasure_a_idle"), TREASURE_A_OPEN = id("treasure_a_open"),
            TREASURE_A_OPENED = id("treasure_a_opened"), TREASURE_A_RELEASE = id("treasure_a_release"),
            TREASURE_B_IDLE = id("treasure_b_idle"), TREASURE_B_OPEN = id("treasure_b_open"),
            TREASURE_B_OPENED = id("treasure_b_opened"), TREASURE_B_RELEASE = id("treasure_b_release"),
            TREASURE_TAKEN = id("treasure_taken"), treasureAnim0 = id("treasureanim0"),
            treasureAnim1 = id("treasureanim1"), treasureAnim10 = id("treasureanim10"),
            treasureAnim11 = id("treasureanim11"), treasureAnim2 = id("treasureanim2"),
            treasureAnim3 = id("treasureanim3"), treasureAnim4 = id("treasureanim4"),
            treasureAnim5 = id("treasureanim5"), treasureAnim6 = id("treasureanim6"),
            treasureAnim7 = id("treasureanim7"), treasureAnim8 = id("treasureanim8"),
            treasureAnim9 = id("treasureanim9"), TREE_BOSS_DIE = id("tree_boss_die"),
            TREE_BOSS_IDLE = id("tree_boss_idle"), TREE_BOSS_MOVE = id("tree_boss_move"),
            TREE_BOSS_ROTATE = id("tree_boss_rotate"), TREE_BOSS_THROW = id("tree_boss_throw"),
            turn = id("turn"), TURN = id("turn"), TURN_HANGING = id("turn_hanging"),
            TURRET_SHOOT = id("turret_shoot"), tutorialHide = id("tutorialhide"),
            tutorialLoop = id("tutorialloop"), tutorialShow = id("tutorialshow");
    /**
     * URAKA_HURT, URAKA_LAND and URAKA_LAUGH are each copied into more than one sound field below
     * (for example SOUND_MAGICIAN_HURT and SOUND_BOSS_HURT), so those fields all hold the same
     * value.
     */
    public static final int URAKA_HURT = id("uraka_hurt"), URAKA_LAND = id("uraka_land"),
            URAKA_LAUGH = id("uraka_laugh"), URAKA_RISING = id("uraka_rising"),
            URAKA_ROTATOR = id("uraka_rotator"), URAKA_SLAP = id("uraka_slap");
    /**
     * Same naming scheme as above; each string is the upper-case field name lower-cased.
     */
    public static final int VULDEMON_DIE = id("vuldemon_die"), VULDEMON_FALL = id("vuldemon_fall"),
            VULDEMON_FLY = id("vuldemon_fly"), VULDEMON_HIT_BACK = id("vuldemon_hit_back"),
            VULDEMON_HIT_FRONT = id("vuldemon_hit_front"), VULDEMON_WALK = id("vuldemon_walk");
    /**
     * wallHit lower-cases to "wallhit", which differs from "wall_jump" and every other string
     * here.
     */
    public static final int WALK = id("walk"), WALL_JUMP = id("wall_jump"), wallHit = id("wallhit"),
            WEBSTER_DIE = id("webster_die"), WEBSTER_HANGING = id("webster_hanging"),
            WEBSTER_HIT_BACK = id("webster_hit_back"), WEBSTER_HIT_FRONT = id("webster_hit_front"),
            WEBSTER_IDLE = id("webster_idle"), WEBSTER_WALK = id("webster_walk");
    /**
     * Last of the int ids; the sound fields after it are declared as Integer.
     */
    public static final int YAWN = id("yawn");
    /**
     * An Integer field holds an autoboxed copy of the int that id returns. Comparing two Integer
     * fields with == compares object identity, which for larger values need not match even when
     * the numbers are equal; unbox or use equals to compare values.
     */
    public static final Integer bonusSfx = id("bonussfx");
    /**
     * Boxed like bonusSfx; unboxing into an int gives back the value stringToId returned for
     * "launch_sound".
     */
    public static final Integer LAUNCH_SOUND = id("launch_sound");
    /**
     * Boxed sound id built from "pickupsound"; it is a separate name from pickupSfx, which is
     * copied from FRUIT_TAKEN.
     */
    public static final Integer pickupSound = id("pickupsound");
    /**
     * Two boxed ids in one declaration, each from its own string.
     */
    public static final Integer refillSound = id("refillsound"), rewardSound = id("rewardsound");
    /**
     * All of these are boxed like the fields above; they are not compile-time constants and are
     * set during class initialization in the order written.
     */
    public static final Integer sfxBombBounce = id("sfxbombbounce"), sfxFinalBlast = id("sfxfinalblast"),
            sfxScaarDefeated = id("sfxscaardefeated"), sfxScaarFall = id("sfxscaarfall"),
            sfxScaarLand = id("sfxscaarland"), SHIELD_SOUND = id("shield_sound"),
            slowMotionSoundId = id("slowmotionsoundid"), SND_SHOOT = id("snd_shoot"),
            SOUND_BOMB_THROW = id("sound_bomb_throw"), SOUND_BOSS_BABY = id("sound_boss_baby"),
            SOUND_BOSS_GROWL = id("sound_boss_growl"), SOUND_BOUNCER_HIT = id("sound_bouncer_hit"),
            SOUND_BREAK = id("sound_break"), SOUND_EYES_DIE = id("sound_eyes_die"),
            SOUND_FRUIT_THROW = id("sound_fruit_throw"), SOUND_LEVEL_AMBIENCE = id("sound_level_ambience"),
            SOUND_LEVEL_MUSIC = id("sound_level_music"), SOUND_LIFE_BOUGHT = id("sound_life_bought"),
            SOUND_MOVE = id("sound_move"), SOUND_NEST_BOSS_BABY = id("sound_nest_boss_baby"),
            SOUND_NEST_BOSS_FALL = id("sound_nest_boss_fall"), SOUND_PENGUIN_SHOOT = id("sound_penguin_shoot"),
            SOUND_PORCUPINE_SHOOT = id("sound_porcupine_shoot"), SOUND_SNAIL_DEATH = id("sound_snail_death"),
            SOUND_STOMP = id("sound_stomp"), SOUND_TREE_BOSS_DEATH = id("sound_tree_boss_death"),
            SOUND_TREE_BOSS_MOVE = id("sound_tree_boss_move"), spinHitSound = id("spinhitsound"),
            STOMP_SOUND = id("stomp_sound");
    /** Sounds that SoundManager registers under another name. */
    public static final int blastSound = BOMB_EXPLOSION, BOMB_SOUND_ID = BOMB_EXPLOSION,
            mountSound = PET_ACQUIRED, sfxCheckpoint = CHECKPOINT, sharkBiteSound = SHARK_BITE,
            SOUND_BLAST = BOMB_EXPLOSION, SOUND_HIT_HEAVY = HURT_BIG, SOUND_HURT = HURT_SMALL,
            SOUND_MAGICIAN_CLONE = MAGICIAN_CLONING, SOUND_MAGICIAN_HURT = URAKA_HURT,
            SOUND_MAGICIAN_LAND = URAKA_LAND, SOUND_MAGICIAN_LAUGH = URAKA_LAUGH,
            SOUND_MAGICIAN_SHOCKWAVE = MAGICIAN_SHOCKWAVE, SOUND_PLATFORM_BREAK = PLATFORM_CRACK,
            SOUND_PLATFORM_CRACK = CLOUD_CRACK, SOUND_SWORDFISH_STUN = BOSS_STUNNED,
            SOUND_SWORDFISH_SUCK = SHARK_WATER_SUCK, springSound = BOUNCY_ELEMENT;
    /**
     * Each field boxes the current int value of an animation id declared above. That id must come
     * earlier in the file, since a simple-name forward reference in a static initializer does not
     * compile; with the order shown, every source field is already set when this line runs.
     */
    public static final Integer boulderSound = BOULDER, cannonEnterSound = GOING_INSIDE_CANNON,
            cannonShootSound = CANNON_SHOOT, deathSound = DIE, hurtSound = HURT_SMALL, pickupSfx = FRUIT_TAKEN,
            sfxBombBlast = BOMB_EXPLOSION, sfxFruitPickup = FRUIT_TAKEN, sfxScaarRoar = SCAAR_SHOUT,
            sfxScaarRun = BULLIAN_RUNNING, sfxScaarWallHit = SCAAR_WALL_HIT, sfxShot = CANNON_SHOOT,
            SND_JUMP = JUMP, SND_LAND_HARD = LAND, SND_MULTI_JUMP = DOUBLE_JUMP, SND_THROW = THROW,
            SOUND_BOSS_FIRE = DINO_FIRE_BREATHING, SOUND_BOSS_HURT = URAKA_HURT,
            SOUND_BOSS_LAUGH = URAKA_LAUGH, SOUND_BOULDER_SUMMON = DINO_BOULDER_SUMMON,
            SOUND_EXTRA_LIFE = ONE_UP_TREASURE, SOUND_FIST_SLAM = DINO_GROUND_SMACK, SOUND_HEAL = HEALTH_TAKEN,
            SOUND_HIT = HURT_SMALL, SOUND_NEST_BOSS_CALL = OWL_CALLING_EAGLES,
            SOUND_NEST_BOSS_FLAP = OWL_WINGS_FLAP, SOUND_NEST_BOSS_HURT = OWL_HURT,
            SOUND_NEST_BOSS_RECOVER = OWL_BACK_AGAIN, SOUND_NEST_BOSS_STOMP = OWL_STOMP,
            SOUND_NEST_BOSS_STUNNED = BOSS_STUNNED, SOUND_SMASH = SMASHER, SOUND_SPIKE = SPIKE_COMING_OUT,
            SOUND_THROW = THROW, SOUND_TREASURE = TREASURE_TAKEN, SOUND_WEAPON_PICKUP = STONE_TAKEN,
            switchSound = AWARD_REVEAL;

    /**
     * Prices and treasure fruit are kept ten times over; the divisors bring them to fruits.
     * GameController sets costScale again on the first run before the stores divide their tables.
     */
    public static int costScale = 10;
    /**
     * These four copy costScale's value (10) at class initialization. A later assignment to
     * costScale does not update them; each has to be assigned on its own for the new scale to
     * reach code that divides by it.
     */
    public static int priceDivisor = costScale, costDivisor = costScale, mS = costScale, pointDivisor = costScale;
    /**
     * Stored at ten times fruit value: with the default divisor of 10 these come to 100, 100, 50
     * and 500 fruits. Only lifePrice is converted by initialize; the other three are divided, if
     * at all, wherever they are read.
     */
    public static int lifePrice = 1000, healthRefillPrice = 1000, secondaryPrice = 500, skinCost = 5000;
    /** Ten shots of weapon 0, 1 and 2; Player maps weapon types 2 and 3 to entries 1 and 2. */
    public static int[] weaponPrices = {200, 300, 400};
    /**
     * Public and mutable, so any class can change an entry; initialize does not read this table.
     */
    public static int[] itemPrices = {500, 1000, 1500};
    /** Fruit a revive costs; GameOverScreen.reduceFruitCount divides it by 5. */
    public static int reviveFruitCost = 50;
    /** Fruit costs the buy dialogs show, worked out by initialize; refillCosts is by weapon type. */
    public static int lifeCost;
    /**
     * Four slots, indexed by weapon type 0 to 3; every slot is zero until initialize fills it.
     */
    public static int[] refillCosts = new int[4];

    /** Health the player starts a level with; the store upgrade raises it and it is saved. */
    public static int playerHp = 5;
    /**
     * These are compile-time constants, so other classes copy the numbers into their own bytecode
     * at compile time and reading them does not trigger this class's initialization. After
     * changing one, every class that uses it has to be recompiled.
     */
    public static final int PLAYER_MAX_HEALTH = 5, PLAYER_MAX_HEALTH_SPECIAL = 3, maxHealth = PLAYER_MAX_HEALTH,
            defaultMaxHealth = PLAYER_MAX_HEALTH, alternateMaxHealth = PLAYER_MAX_HEALTH_SPECIAL,
            extendedMaxHealth = 7, defaultLives = 5, FULL_DAMAGE = 2;
    /**
     * Plain mutable statics, so any class can change them and the change is seen everywhere for
     * the rest of the run.
     */
    public static int petBullianHp = 3, petSeahorseHp = 3;
    /** Seconds, as FrameTimer takes them. */
    public static int magnetTime = 10, maleGenieTime = 25, femaleGenieTime = 25;
    /**
     * Mutable flag starting at false; since it is not final, its value is read at run time
     * wherever it is used.
     */
    public static boolean bullianWalkOnSpike = false;
    /**
     * Compile-time constant, so it is inlined into the classes that read it like the health limits
     * above.
     */
    public static final boolean bonusIgnoresProjectiles = true;
    /**
     * Fixed compile-time constants with the values shown; callers see these exact numbers.
     */
    public static final int boulderLayer = 2, sharkCollision = 1;
    /** Player states (death, game over) in which nothing is picked up. */
    public static final int NO_PICKUP_STATE_A = 922, NO_PICKUP_STATE_B = 916;
    /** Mount a pickup hands the player through paramValue, the same codes as queueTransition. */
    public static final int bullianState = 1, seahorseState = 2;

    /** Works out the shown fruit costs from the prices once the first-run scaling is done. */
    public static void initialize() {
        // Integer division truncates: 1000 / 10 gives 100, and a price of 1005 would still give
        // 100. A priceDivisor of 0 throws ArithmeticException here.
        lifeCost = lifePrice / priceDivisor;
        // Maps weapon type to a weaponPrices slot: types 0 and 1 both use slot 0, type 2 uses slot
        // 1 and type 3 uses slot 2. Its length has to equal refillCosts.length and every entry has
        // to stay below weaponPrices.length, or the loop throws ArrayIndexOutOfBoundsException.
        int[] priceOfType = {0, 0, 1, 2};
        // Bounded by refillCosts, so each of the four slots is overwritten on every call; calling
        // initialize again after prices change simply recomputes them.
        for (int i = 0; i < refillCosts.length; i++) {
            // With the default tables and divisor 10: types 0 and 1 get 200 / 10 = 20, type 2 gets
            // 300 / 10 = 30 and type 3 gets 400 / 10 = 40.
            refillCosts[i] = weaponPrices[priceOfType[i]] / priceDivisor;
        }
    }

    /** Entity type 0 is left to decorations and colliders; every other type is a game object. */
    public static boolean isActorType(int type) {
        // Only exactly 0 gives false; every other value, negative numbers included, counts as an
        // actor, so isActorType(0) is false while isActorType(3) and isActorType(-1) are both
        // true.
        return type != 0;
    }
}
