/*
 * Plays one of three randomly chosen special-attack animations and returns the player to idle once
 * that sequence finishes or either scene mode flag turns on. enter picks the variant, onEvent
 * walks the intro, loop and outro chain and sets finished at its last step, and update just polls
 * nextState, which returns IdleState or null to stay. One shared instance is reused, so exit stops
 * both special sounds and clears finished before the next entry.
 */
package com.taltavik.newgameproject.playerstate;

import com.taltavik.newgameproject.AnimIds;
import com.taltavik.newgameproject.SceneManager;
import com.taltavik.newgameproject.SoundManager;
import com.taltavik.graphics.RandomUtil;

public class AttackState2 extends PlayerState {
    private static AttackState2 instance = null;
    private boolean finished;

    public AttackState2() {
        this.stateId = 913;
    }

    @Override
    public void enter(int fromStateId) {
        // The three branches below cover 0, 1 and 2. Only the intro variant starts the special
        // sound here; the with-sound variant gets its extra sound from onMessage.
        int select = RandomUtil.nextInt(3);
        if (select == 0) {
            SoundManager.playSound(AnimIds.SOUND_SPECIAL);
            player.animation.setState(AnimIds.SPECIAL_INTRO, false, 1);
        } else if (select == 1) {
            player.animation.setState(AnimIds.SPECIAL_SHORT, false, 1);
        } else if (select == 2) {
            player.animation.setState(AnimIds.SPECIAL_WITH_SOUND, false, 1);
        }
    }

    @Override
    public PlayerState update() {

        return nextState();
    }

    @Override
    public void onEvent(int eventId) {
        if (eventId == AnimIds.SPECIAL_WITH_SOUND) {
            finished = true;
        } else if (eventId == AnimIds.SPECIAL_INTRO) {
            // The intro hands over to the loop, passing 10 instead of 1 as the last argument. The
            // loop's event then starts the outro, and only the outro or short event ends the
            // attack.
            player.animation.setState(AnimIds.SPECIAL_LOOP, false, 10);
        } else if (eventId == AnimIds.SPECIAL_LOOP) {
            player.animation.setState(AnimIds.SPECIAL_OUTRO, false, 1);
        } else if (eventId == AnimIds.SPECIAL_OUTRO || eventId == AnimIds.SPECIAL_SHORT) {
            finished = true;
        }
    }

    @Override
    public void onMessage(int eventId, float time, String message) {
        if (player.animation.state == AnimIds.SPECIAL_WITH_SOUND && eventId == 22) {
            SoundManager.playSound(AnimIds.SOUND_SPECIAL_EVENT);
        }
    }

    @Override
    public void exit() {
        SoundManager.stopSound(AnimIds.SOUND_SPECIAL);
        SoundManager.stopSound(AnimIds.SOUND_SPECIAL_EVENT);

        finished = false;
    }

    public PlayerState nextState() {
        // Either mode flag ends the attack even in the middle of an animation. Returning null
        // keeps this state active.
        if (finished || SceneManager.secondModeActive || SceneManager.firstModeActive) {
            return IdleState.getInstance();
        }
        return null;
    }

    public static void clearInstance() {
        instance = null;
    }

    public static PlayerState getInstance() {
        if (instance == null)
            instance = new AttackState2();
        return instance;
    }

    public static void resetInstance() {
        instance = null;
    }
}
