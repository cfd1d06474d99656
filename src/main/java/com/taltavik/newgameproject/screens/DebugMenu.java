/*
 * Shows a paged list of toggle buttons, one per named debug option, and applies the chosen states
 * to Logger only when the player confirms. createButtons builds the buttons and reads each
 * option's current state from Logger by its label. onUpdate recomputes the page count, onDraw
 * draws only the current page, and touches change pages, toggle options or bulk-set them. After
 * every state change the states are packed into a hex code string, and onMessage can unpack such a
 * string back into states.
 */
package com.taltavik.newgameproject.screens;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.taltavik.debug.Logger;
import com.taltavik.core.Button2;
import com.taltavik.core.ScreenContext;
import com.taltavik.graphics.Bitmap;
import com.taltavik.graphics.ObjectList;
import com.taltavik.graphics.RandomUtil;
import com.taltavik.newgameproject.GameplayView;

public class DebugMenu extends BaseScreen
{
    private Button2 cancelButton;
    private Button2 confirmButton;

    /**
     * Order matters here: an option's index decides both its page (index / itemsPerPage) and its
     * bit in the code string, so inserting an option shifts the code of every option after it.
     */
    private ObjectList<Button2> debugOptions;
    private Button2 clearAllButton;
    private Button2 selectAllButton;
    private Button2 enterCodeButton;

    private Button2 nextButton;
    private Button2 previousButton;
    /**
     * Pixel heights of the two yellow separator lines: 480 * 0.89 = 427.2 and 480 * 0.1 = 48.
     */
    private float topLineY;
    private float bottomLineY;

    /**
     * Hex text from buildCodeString, refreshed by updateCodeString after every change to an
     * option's state and shown as "Code: ..." at the bottom.
     */
    private String codeString;

    private int pageCount;
    private int pageIndex;
    /**
     * Written by renderVisibleOptions on each draw; touch handling computes its own first index
     * from pageIndex instead of reading this.
     */
    private int firstVisibleIndex;
    private final int itemsPerPage = 18;

    public DebugMenu(int id, ScreenContext context)
    {
        super(id, context);
    }

    @Override
    public void createButtons()
    {
        topLineY = 480 * 0.89f;
        bottomLineY = 480 * 0.1f;

        cancelButton = createButton("Cancel and Resume", 0.2f, 0.94f);
        confirmButton = createButton("Confirm and Resume", 0.8f, 0.94f);

        clearAllButton = createButton("Clear All", 0.4f, 0.05f);
        selectAllButton = createButton("Select All", 0.6f, 0.05f);
        enterCodeButton = createButton("Enter Code", 0.8f, 0.05f);

        nextButton = createButton("Next", 0.9f, 0.8f);
        previousButton = createButton("Previous", 0.2f, 0.8f);

        // The labels double as the keys passed to Logger, so renaming one changes which Logger
        // flag it reads and writes. clearAllOptions also matches the "Top Level Debug (9)" text
        // exactly.
        String DEBUG8 = "Top Level Debug (9)";
        String DEBUG7 = "Free Scroller";
        String DEBUG6 = "Gestures";
        String DEBUG5 = "Logger";
        String DEBUG4 = "Relation Viewer (P)";
        String DEBUG3 = "Ruler";
        String DEBUG2 = "Infinite HP";
        String DEBUG1 = "Entity names";
        String DEBUG0 = "FPS";

        String DEBUG17 = "Display Gameplay Attributes";
        String DEBUG16 = "Display Performance Attributes";
        String DEBUG15 = "Screen Recorder";
        String DEBUG14 = "Collisions And Paths (C)";
        String DEBUG13 = "Speed Controller";
        String DEBUG12 = "Show Grid (G)";
        String DEBUG11 = "Decoration Transparent";
        String DEBUG10 = "Bitmap debug";
        String DEBUG9 = "Infinite Jumps";
        String DEBUG18 = "HEAT MAP";
        debugOptions = new ObjectList<Button2>();

        // Rows start one increment above startY: the first column runs from 0.15 to 0.79 of 480
        // (72 to about 379 px) over nine rows.
        float startY = 0.07f;
        float increment = 0.08f;

        float keyPosX = 0.2f;
        float keyPosY = startY + increment;
        debugOptions.add(createDebugButton(DEBUG8, keyPosX, keyPosY));
        keyPosY += increment;
        debugOptions.add(createDebugButton(DEBUG7, keyPosX, keyPosY));
        keyPosY += increment;
        debugOptions.add(createDebugButton(DEBUG6, keyPosX, keyPosY));
        keyPosY += increment;
        debugOptions.add(createDebugButton(DEBUG5, keyPosX, keyPosY));
        keyPosY += increment;
        debugOptions.add(createDebugButton(DEBUG4, keyPosX, keyPosY));
        keyPosY += increment;
        debugOptions.add(createDebugButton(DEBUG3, keyPosX, keyPosY));
        keyPosY += increment;
        debugOptions.add(createDebugButton(DEBUG2, keyPosX, keyPosY));
        keyPosY += increment;
        debugOptions.add(createDebugButton(DEBUG1, keyPosX, keyPosY));
        keyPosY += increment;
        debugOptions.add(createDebugButton(DEBUG0, keyPosX, keyPosY));

        // The second column restarts at the same height, so its first nine items sit level with
        // the first column's nine.
        keyPosX = 0.7f;
        keyPosY = startY + increment;
        debugOptions.add(createDebugButton(DEBUG17, keyPosX, keyPosY));
        keyPosY += increment;
        debugOptions.add(createDebugButton(DEBUG16, keyPosX, keyPosY));
        keyPosY += increment;
        debugOptions.add(createDebugButton(DEBUG15, keyPosX, keyPosY));
        keyPosY += increment;
        debugOptions.add(createDebugButton(DEBUG14, keyPosX, keyPosY));
        keyPosY += increment;
        debugOptions.add(createDebugButton(DEBUG13, keyPosX, keyPosY));
        keyPosY += increment;
        debugOptions.add(createDebugButton(DEBUG12, keyPosX, keyPosY));
        keyPosY += increment;
        debugOptions.add(createDebugButton(DEBUG11, keyPosX, keyPosY));
        keyPosY += increment;
        debugOptions.add(createDebugButton(DEBUG10, keyPosX, keyPosY));
        keyPosY += increment;
        debugOptions.add(createDebugButton(DEBUG9, keyPosX, keyPosY));

        // A tenth row in the right column reaches 0.87 of 480, about 418 px, just under topLineY.
        keyPosY += increment;
        debugOptions.add(createDebugButton(DEBUG18, keyPosX, keyPosY));

        // Starts each toggle from Logger's current flag, so reopening the menu shows what is
        // already active rather than what was last ticked without confirming.
        for (int i = 0; i < debugOptions.size(); i++)
        {
            boolean value = Logger.isEnabled(debugOptions.get(i).label);
            debugOptions.get(i).state = (value) ? 1 : 0;
        }

        updateCodeString();
    }

    private Button2 createButton(String label, float posX, float posY)
    {
        // The button is sized to its label plus 10 px of padding each way; position fractions are
        // scaled by the 800 x 480 layout.
        int w = Bitmap.font.getTextWidth(label) + 10;
        return Button2.create(this.screenId, label, (int) (800 * posX), (int) (480 * posY), w, Bitmap.font.getLineHeight() + 10, 1.0f);
    }

    /**
     * Same sizing as createButton; only the last argument passed to Button2.create differs (0.8
     * instead of 1.0).
     */
    private Button2 createDebugButton(String label, float posX, float posY)
    {
        int w = Bitmap.font.getTextWidth(label) + 10;
        return Button2.create(this.screenId, label, (int) (800 * posX), (int) (480 * posY), w, Bitmap.font.getLineHeight() + 10, 0.8f);
    }

    @Override
    protected void onUpdate()
    {


        // Page count is recomputed every frame from the list size, so it follows any change to
        // debugOptions.
        computePageCount();
    }

    private int nextPageIndex()
    {
        // Advances only while a later page exists, so the index stays below pageCount.
        if (pageIndex < pageCount - 1)
        {
            pageIndex++;
        }
        return pageIndex;
    }

    private void computePageCount()
    {
        // Ceiling division: 19 options / 18 per page gives 1, and the remainder of 1 adds a page,
        // so there are 2 pages (indices 0–17, then 18 alone).
        pageCount = debugOptions.size() / itemsPerPage;
        if (debugOptions.size() % itemsPerPage != 0)
        {
            pageCount++;
        }
    }

    @Override
    protected void onRender(PolygonSpriteBatch spriteBatch) { }

    @Override
    protected void onDraw(PolygonSpriteBatch spriteBatch)
    {
        Bitmap.clearColorBuffer();

        Bitmap.drawAtSize(spriteBatch, 0, bottomLineY, 800, 2, 255, 255, 0, 255);
        Bitmap.drawAtSize(spriteBatch, 0, topLineY, 800, 2, 255, 255, 0, 255);

        cancelButton.draw(spriteBatch);
        confirmButton.draw(spriteBatch);

        // Next is shown whenever there is more than one page, even on the last page, where
        // pressing it leaves pageIndex unchanged.
        if (pageCount > 1)
            nextButton.draw(spriteBatch);

        if (pageIndex >= 1)
            previousButton.draw(spriteBatch);

        renderVisibleOptions(spriteBatch);

        selectAllButton.draw(spriteBatch);
        clearAllButton.draw(spriteBatch);

        String str = "Code: " + codeString;
        Bitmap.drawText(spriteBatch, str, 160 - Bitmap.font.getTextWidth(str) / 2, 24 - Bitmap.font.getLineHeight() / 2);

        enterCodeButton.draw(spriteBatch);
    }

    private void renderVisibleOptions(PolygonSpriteBatch spriteBatch)
    {
        // Page p shows indices p*18 to p*18+17; the break stops early on a partial last page, e.g.
        // page 1 draws only index 18.
        firstVisibleIndex = pageIndex * itemsPerPage;
        int lastVisible = firstVisibleIndex + itemsPerPage - 1;

        for (int i = firstVisibleIndex; i <= lastVisible; i++)
        {
            if (i > debugOptions.size() - 1)
                break;
            debugOptions.get(i).draw(spriteBatch);
        }
    }

    @Override
    public void onShow() { }

    @Override
    public void onHide() { System.gc(); }

    @Override
    public void onKeyUp(int keyCode) { }

    @Override
    public void onKeyDown(int keyCode) { }

    @Override
    public void onTouchDown(int pointer, int x, int y)
    {
        // Page changes act on touch-down, while toggles, confirm and cancel act on touch-up.
        if (nextButton.hitTest(x, y))
            pageIndex = nextPageIndex();
        else if (previousButton.hitTest(x, y))
        {
            // Only steps back from a page above 0, so pageIndex never goes negative.
            if (pageIndex != 0 && pageIndex <= pageCount)
                pageIndex--;
        }
    }

    @Override
    public void onTouchUp(int pointerId, int touchX, int touchY)
    {
        if (cancelButton.hitTest(touchX, touchY))
        {
            // Leaves without calling applyDebugOptions, so toggles changed here never reach
            // Logger.
            GameplayView.pushScreen(null);
        }
        else if (confirmButton.hitTest(touchX, touchY))
        {
            // Logger must be updated before the screen is popped.
            applyDebugOptions();
            GameplayView.pushScreen(null);
        }
        else //Assume that one of the options is pressed
        {
            int firstOnPage = pageIndex * itemsPerPage;
            // Only the current page's options are hit-tested, so buttons on other pages sharing
            // the same coordinates are not toggled. Every hit on the page toggles, since there is
            // no break.
            for (int i = firstOnPage; i < debugOptions.size() && i < firstOnPage + itemsPerPage; i++)
            {
                if (debugOptions.get(i).hitTest(touchX, touchY))
                {
                    debugOptions.get(i).toggle();
                    updateCodeString();
                }
            }

            // The bulk buttons are checked after the option loop in the same touch, and each path
            // refreshes the code string itself.
            if (selectAllButton.hitTest(touchX, touchY))
            {
                selectAllOptions();
                updateCodeString();
            }
            else if (clearAllButton.hitTest(touchX, touchY))
            {
                clearAllOptions();
                updateCodeString();
            }
            if (enterCodeButton.hitTest(touchX, touchY))
            {
                RandomUtil.showDialog("Enter Code");
            }
        }
    }

    private void selectAllOptions()
    {
        for (int i = 0; i < debugOptions.size(); i++)
        {
            debugOptions.get(i).state = 1;
        }
    }

    private void clearAllOptions()
    {
        for (int i = 0; i < debugOptions.size(); i++)
        {
            Button2 button2 = debugOptions.get(i);
            // "Top Level Debug (9)" keeps whatever state it had; every other option is switched
            // off.
            if (!button2.label.equals("Top Level Debug (9)"))
                button2.state = 0;
        }
    }

    @Override
    public void onTouchDragged(int x, int y, int pointer) { }

    @Override
    public void onRestart() { }

    @Override
    public void onDialogResult(int result) { }

    // The code typed in Enter Code, read back as buildCodeString packs it: option i is bit
    // size-1-i, and the leading 1 above them is ignored
    @Override
    public void onMessage(String message)
    {
        // The text is read as hex; text that is not valid hex makes Long.parseLong throw. Example:
        // "c0000" sets bit 18 (option 0, Top Level Debug) and the marker bit 19, so only option 0
        // becomes 1. Options whose bits are missing from a short code become 0.
        long hashCode = Long.parseLong(message, 16);
        for (int i = 0; i < debugOptions.size(); i++)
        {
            debugOptions.get(i).state = (int) (hashCode >> (debugOptions.size() - 1 - i)) & 1;
        }
        updateCodeString();
    }

    // Packs the option states as bits behind a leading 1 and returns them in hex
    private String buildCodeString()
    {
        long hashCode = 0;
        // Slot 0 holds the constant marker 1, and option i goes in slot i + 1, so the marker keeps
        // the hex length fixed even when the first options are off.
        int[] options = new int[debugOptions.size() + 1];
        options[0] = 1;
        for (int i = 0; i < debugOptions.size(); i++)
        {
            options[i + 1] = debugOptions.get(i).state;
        }
        int powerOfI = 0;
        // Slots are weighted from the right: the last slot gets 2^0, slot 0 gets 2^(length-1).
        // With 19 options, all off gives 2^19 = "80000" and all on gives 2^20 - 1 = "fffff".
        for (int i = options.length - 1; i >= 0; i--)
        {
            hashCode += (long) (Math.pow(2, powerOfI) * options[i]);
            powerOfI++;
        }
        return Long.toHexString(hashCode);
    }

    private void updateCodeString()
    {
        codeString = buildCodeString();
    }

    @Override
    public void onAnimationComplete(int aniId) { }

    @Override
    public void onAnimationEvent(int eventId, float arg, String message) { }

    /**
     * Each option's state is written to both Logger's enabled flag and its tracked flag under the
     * option's label; state 1 means on and any other value means off.
     */
    public void applyDebugOptions()
    {
        for (int i = 0; i < debugOptions.size(); i++)
        {
            Button2 debugButton = debugOptions.get(i);
            boolean enable = debugButton.state == 1;
            Logger.setEnabled(debugButton.label, enable);
            Logger.setTracked(debugButton.label, enable);
        }
    }
}
