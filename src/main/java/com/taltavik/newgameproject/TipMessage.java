/*
 * Draws one rotating tip message with a font at a fixed point. Each factory loads its own message
 * set: one adds animated trailing dots, the other a "TIP :" prefix. On every draw, the tip is
 * checked against a 7 second timer and replaced with a randomly chosen one when the time is up.
 * The prefix is drawn first, then each line of the message, indented past the prefix and stacked
 * downward. deallocate drops the messages, font and position, so draw cannot be called afterwards.
 */
package com.taltavik.newgameproject;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.taltavik.debug.Logger;
import com.taltavik.core.Color8;
import com.taltavik.core.GameFont;
import com.taltavik.core.Vector3;
import com.taltavik.graphics.RandomUtil;

public class TipMessage {


    /**
     * Both colours are opaque white; textColor draws the prefix and shadowColor draws the message
     * lines.
     */
    final Color8 textColor = new Color8(255, 255, 255, 255);
    final Color8 shadowColor = new Color8(255, 255, 255, 255);
    /**
     * A millisecond timestamp that starts at 0, so the first draw advances the dots right away.
     */
    long lastDotTime;
    private long dotInterval = 400;
    /**
     * Each entry is one message, and each string in it is one drawn line; the entries here have
     * one or two lines.
     */
    private String[][] messages;
    private GameFont font;
    /**
     * Starts at 0, so the first draw always rotates, replacing the index chosen when the messages
     * were loaded.
     */
    private long lastRotateTime;
    private int currentIndex;
    /**
     * Drawn before the first line and used to work out the indent; empty for the dots variant.
     */
    public String prefix = "";
    String dots = ".";
    private Vector3 position = new Vector3();
    private int revealIndex;
    private boolean showDots;


    /**
     * Private, so messages is set only by a factory; draw needs it loaded.
     */
    private TipMessage(GameFont font, int x, int y) {
        position.x = x;
        position.y = y;
        this.font = font;
        this.showDots = false;
    }

    /**
     * The general tips are shown with animated dots and no prefix.
     */
    public static TipMessage createWithDots(GameFont font, int x, int y) {
        TipMessage tipMessage = new TipMessage(font, x, y);
        tipMessage.loadGeneralTips();
        tipMessage.showDots = true;

        return tipMessage;

    }

    /**
     * The help tips are shown with a prefix and no dots.
     */
    public static TipMessage createWithPrefix(GameFont font, int x, int y) {
        TipMessage tipMessage = new TipMessage(font, x, y);
        tipMessage.loadHelpTips();
        tipMessage.prefix = "TIP :";

        return tipMessage;

    }

    private void loadGeneralTips() {
        this.messages = new String[][]{
                {"Hiding treasures"},
                {"Want to see more games like this?", "Press Google +1 on main menu to support us."},
                {"Building jungles"},

                {"Love this game?", "please rate 5 stars to help us make more."},

                {"Heating up the lava"},
                {"Visit www.gamestudio.example for more games."},

                {"Teaching birds to fly"},
                {"Seeding fruits"},
                {"Spawning villains to make things tough"},
                {"Mining the desert"},
                {"Feeding the bull"},

                {"Oiling machines and platforms"},
                {"Sharpening spikes"},
                {"Placing fruits in the jungle"},
                {"Adding hidden bonus areas"},
                {"Deciding what messege to display next"},
                {"Making boulders to fall from above"},
                {"Cleaning the water"},
                {"Caressing the animals"},
                {"Packing powers into the egg"},
                {"Scrubbing the terrain"},
                {"Putting timer clock into the bonus areas"},
                {"Adjusting gravity"},
                {"Preparing cake for addu's birthday"},
                {"Calculating 2+1 = ?"},
                {"Scattering eggs in the world"},
                {"Shining the ice"},
                {"Breeding fishes"},
                {"Populating the jungle"},
                {"Waking Addu up from sleep"},
                {"Sweetening the fruits"},
                {"Unable to reveal current activity"},
                {"Making Addu stronger"},
                {"Constructing secret areas"},
                {"Making pleasing visuals"},
                {"Adding evil bosses to scare you"},
                {"Resolving fights between the evil bosses"},

                {"Sending jinnie for addu's rescue"},
                {"Dreaming of faster computers"},
                {"Counting backwards from infinity"},
                {"Preparing for awesomeness"},
                {"Scratching Addu's back"},
                {"Making rats bigger in size"},
                {"Teaching Addu to swim"},
                {"Adding spikes to puffer fishes"},
                {"Giving magical powers to jinnie"},
                {"Testing your patience"},
                {"Praying god to bless you"},
                {"Asking evils to show kindness"},
                {"Removing rotten fruits"},
                {"Building caves and castles"},
                {"Adding cool background music"},
                {"Adding deadly traps"},
                {"Adding awesomeness"},
                {"Teaching dance to Addu"},
                {"Adding fragrance to the wind"},
                {"Improving your reading skills"},
                {"Loading slower so that you can read this"},
                {"Watering the plants"},
                {"Filling treasure chest with fruits"},
        };


        // Only a starting index, since the first draw picks a new one.
        this.currentIndex = RandomUtil.nextInt(messages.length);

    }

    private void loadHelpTips() {
        this.messages = new String[][]{
                {"Addu can pick up bomb thrown by his enemy ", "and throw it back to hurt them. "},

                {"Want to see more games like this?", "Press Google +1 on main menu to support us."},
                {"Try to explore full map, ", "you may find something useful."},
                {"Collecting every fruit may reward ", "you something useful."},
                {"Search for bonus levels to earn", "some extra fruits and treasures."},
                {"Visit www.gamestudio.example for more games.", " "},

                {"Spend your earned fruit in store to", "buy something as per your playing style."},

                {"You can visit store from menu ", "and in game pause screen. "},
                {"Store has many useful power ups which ", "can ease your journey. "},
                {"Is it too tough to play? Then its right", "time to visit store and buy something."},

                {"Addu can jump over most of enemies' head ", "and pick them up "},
                {"Boomerang count will not reduce,", "If you catch boomerang back after throw."},
                {"While running, Bullian can kill all enemies", " in his way without getting hurt."},
                {"you get limited stones in an area, ", "so use carefully."},

                {"You can buy health, life and stones in-game using ", "buttons at top right corner  without going to store."},
                {"Compete in a bonus level challenge", "to win a very rare treasure."},
                {"Treasure has very high fruits value,", "find them in bonus levels."},
                {"Want to earn some extra fruits? Compete in ", "the boss rush challenge to win some rare treasures."},
                {"To get future updates about this game, like", "us on facebook www.facebook.com/GameStudio"},
                {"Want to see more games like this? press", "Google+ on main menu to support us."},
                {"You can change control positions in pause", "menu to suit your playing style."},
                {"Love this game? Please rate 5 stars to ", "help us improve. "},

                {"Press jump button twice to jump higher.", " "},
                {"Be careful with spiky enemies, ", "Addu can not jumpover them. "},
                {"Every map has some secret area, try", "to find each one to get some extra fruits."},
                {"Need help to complete your journey?", "Go to store and buy some stuff."},
                {"Wish to see Addu in new Avatars?", "Visit store to unlock them."},
                {"Beware of enemy made up of rocks, ", "they can not be killed."},
                {"You can jump over Boss when he is stunned.", " "},
                {"Break every egg to get amazing ", "power ups."},
                {"Boss rush is a survival mode where you face random", "bosses one after the other in a series."},
        };


        // As with the general tips, the first draw replaces this index.
        this.currentIndex = RandomUtil.nextInt(messages.length);

    }

    public void draw(PolygonSpriteBatch spriteBatch) {
        // Rotation happens before anything is drawn, so the whole frame uses the same message.
        rotateIfDue();
        if (font != null) {
            String preText = prefix;
            font.drawString(preText, spriteBatch, (int) position.x, (int) position.y, textColor.red, textColor.green, textColor.blue, textColor.alpha, 0.6f);
            // The indent is the prefix width at the same 0.6 scale, so the lines start just after
            // the prefix; an empty prefix gives an indent of 0.
            int indent = (int) (font.getTextWidth(preText) * 0.6f);
            // Lines are spaced at 85% of the font's line height.
            int LINE_SPACING = (int) (font.getLineHeight() * 0.85f);

            // The dots cycle ".", "..", "...", "" every 400 ms. They advance only when draw is
            // called, so a paused draw loop freezes them.
            if (showDots && System.currentTimeMillis() - lastDotTime > dotInterval) {
                if (dots.equals(".")) {
                    dots = "..";
                } else if (dots.equals("..")) {
                    dots = "...";
                } else if (dots.equals("...")) {
                    dots = "";
                } else {
                    dots = ".";
                }
                lastDotTime = System.currentTimeMillis();
            }
            for (int l = 0; l < messages[currentIndex].length; l++) {
                String line = messages[currentIndex][l];

                // Adds one pixel of indent. Since indent is not reset inside the loop, later lines
                // keep the same extra pixel.
                if (l == 0) {
                    indent++;
                }

                int lineY = (int) position.y + (LINE_SPACING * l);
                int x = (int) (position.x + indent);
                int y = lineY;
                // Single-line messages are pushed down to sit in the middle of the area
                if (messages[currentIndex].length == 1)
                    y = lineY + font.getLineHeight() / 4;

                // When dots are on, they are appended to every line of the message, not only the
                // last.
                font.drawString(line + (showDots ? dots : ""), spriteBatch, x, y, shadowColor.red, shadowColor.green, shadowColor.blue, shadowColor.alpha, 0.6f);
            }

        }
    }

    /**
     * Every 7000 ms a random index is chosen. It may repeat the current message, and the choice is
     * logged.
     */
    private void rotateIfDue() {

        if (System.currentTimeMillis() - lastRotateTime > 7000) {
            currentIndex = RandomUtil.nextInt(messages.length);
            Logger.log("currentTipMessage " + currentIndex, (short) 1);
            revealIndex = 0;
            lastRotateTime = System.currentTimeMillis();
        }
    }

    /**
     * Clearing these fields makes any later draw fail, so this must be the last call.
     */
    public void deallocate() {
        messages = null;
        font = null;
        position = null;
    }
}
