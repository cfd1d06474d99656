/*
 * Debug screen that lets the user pick a world, level and part from three rows of seven numbered
 * buttons, then start that level or switch to another screen. The constructor builds every button
 * and restores the last started selection from preferences. render draws the rows, marks the
 * chosen button of each row with a colored rectangle behind it, and prints the selected values.
 * onPointerReleased changes the selection and, on START, loads the level, saves the selection and
 * switches screens. Selections are 1-based button ids, and 0 means nothing chosen.
 */
package com.taltavik.newgameproject.levelselect;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.badlogic.gdx.graphics.g3d.ModelBatch;
import com.taltavik.core.Button2;
import com.taltavik.core.Display;
import com.taltavik.core.ScreenContext;
import com.taltavik.graphics.Bitmap;
import com.taltavik.graphics.Preferences;
import com.taltavik.newgameproject.GameController;
import com.taltavik.newgameproject.GameplayView;
import com.taltavik.newgameproject.LevelManager;
import com.taltavik.newgameproject.MusicManager;
import com.taltavik.newgameproject.camera.CamNode;

public class ViewLevelSelectDebug extends ScreenContext {

    public static CamNode sharedState;
    public static Bitmap renderer;

    public static void releaseResources() {
        sharedState = null;
        renderer = null;
    }

    /**
     * Y positions of the world, level and part rows, 72 apart; render also uses them to place the
     * row labels.
     */
    private int wRowY=192, lRowY=264, pRowY=336;
    private Button2 startButton, clearButton, menuButton, storeButton;
    private Button2[] worldButtons, levelButtons, partButtons;

    private int selectedWorld, selectedLevel, selectedPart;
    public ViewLevelSelectDebug(){
        super("ViewLevelSelectDebug");

        GameController.useAltScreen=true;
        Display.viewSetup.setZoom(1.0f);

        // Each button is sized to its label's text width plus 10 by the font line height plus 10.
        startButton = Button2.create(screenId, "START", 400, 432, Bitmap.font.getTextWidth("START")+10, Bitmap.font.getLineHeight()+10);
        clearButton = Button2.create(screenId, "CLEAR", 240, 432, Bitmap.font.getTextWidth("CLEAR")+10, Bitmap.font.getLineHeight()+10);
        menuButton = Button2.create(screenId, "MENU", 80, 432, Bitmap.font.getTextWidth("MENU")+10, Bitmap.font.getLineHeight()+10);
        storeButton = Button2.create(screenId, "STORE", 80, 384, Bitmap.font.getTextWidth("STORE")+10, Bitmap.font.getLineHeight()+10);

        worldButtons = new Button2[7];
        levelButtons = new Button2[7];
        partButtons = new Button2[7];

        float spaceX = 40;
        // Every row button takes the width of the digit 4, so all 21 share one size and the rows
        // line up in columns.
        float bWidth = Bitmap.font.getTextWidth("4")+10;
        float bHeight = Bitmap.font.getLineHeight()+10;

        //x = edgeX + ((i*(bWidth+spaceX)))
        int edgeX=160;
        for (int i=0; i<worldButtons.length; i++) {
            // Button ids run from 1 to 7 and match their labels, so a tapped button's id can be
            // stored directly as the selection. Column i sits at 160 + i*(bWidth+40); with a
            // bWidth of 20, column 2 is at x 280.
            worldButtons[i] = Button2.create(i+1,(i+1)+"", (int)(edgeX + (i*(bWidth+spaceX))), wRowY, (int)bWidth, (int)bHeight);
        }
        for (int i=0; i<levelButtons.length; i++) {
            levelButtons[i] = Button2.create(i+1, (i+1)+"", (int)(edgeX + (i*(bWidth+spaceX))), lRowY, (int)bWidth, (int)bHeight);
        }
        for (int i=0; i<partButtons.length; i++) {
            partButtons[i] = Button2.create(i+1, (i+1)+"", (int)(edgeX + (i*(bWidth+spaceX))), pRowY, (int)bWidth, (int)bHeight);
        }

        // Values are saved as strings and parsed back. The default "0" leaves that row unselected.
        // A stored value that is not an integer makes parseInt throw.
        selectedWorld = Integer.parseInt(Preferences.getString("lastLoadedW", "0"));
        selectedLevel = Integer.parseInt(Preferences.getString("lastLoadedL", "0"));
        selectedPart = Integer.parseInt(Preferences.getString("lastLoadedP", "0"));
    }


    @Override
    public void onMessage(String s) {

    }

    @Override
    public void resume(){

    }

    @Override
    public void render(PolygonSpriteBatch spriteBatch, float gameTimer){

        Bitmap.clearColorBuffer();
        for (int i=0; i<worldButtons.length; i++) {
            // The selection is 1-based, so array index selected-1 is the chosen button; a value of
            // 0 marks no button. The rectangle is offset by half its size, which centers it on the
            // button's getX/getY.
            if(i == selectedWorld-1){
                Bitmap.drawAtSize(spriteBatch, worldButtons[i].getX()-(worldButtons[i].width/2), worldButtons[i].getY()-(worldButtons[i].height/2), worldButtons[i].width, worldButtons[i].height, 0,255, 0, 255);
            }
            worldButtons[i].draw(spriteBatch);
        }
        for (int i=0; i<levelButtons.length; i++) {
            if(i == selectedLevel-1){
                Bitmap.drawAtSize(spriteBatch, levelButtons[i].getX()-(levelButtons[i].width/2), levelButtons[i].getY()-(levelButtons[i].height/2), levelButtons[i].width, levelButtons[i].height, 0,255, 0, 255);
            }
            levelButtons[i].draw(spriteBatch);
        }
        for (int i=0; i<partButtons.length; i++) {
            if(i == selectedPart-1){
                Bitmap.drawAtSize(spriteBatch, partButtons[i].getX()-(partButtons[i].width/2), partButtons[i].getY()-(partButtons[i].height/2), partButtons[i].width, partButtons[i].height, 0,255, 0, 255);
            }
            partButtons[i].draw(spriteBatch);
        }

        Bitmap.drawText(spriteBatch, "Selected", 640, wRowY-(Bitmap.font.getLineHeight()*2));
        Bitmap.drawText(spriteBatch, "W", 80, wRowY-(Bitmap.font.getLineHeight()/2));
        Bitmap.drawText(spriteBatch, "L", 80, lRowY-(Bitmap.font.getLineHeight()/2));
        Bitmap.drawText(spriteBatch, "P", 80, pRowY-(Bitmap.font.getLineHeight()/2));


        // The three value lines are at fixed y positions 38.4 apart.
        Bitmap.drawText(spriteBatch, "W : "+selectedWorld, 640, 240);
        Bitmap.drawText(spriteBatch, "L : "+selectedLevel, 640, 278.4f);
        Bitmap.drawText(spriteBatch, "P : "+selectedPart, 640, 316.80002f);



        startButton.draw(spriteBatch);
        clearButton.draw(spriteBatch);
        menuButton.draw(spriteBatch);
        storeButton.draw(spriteBatch);
    }

    @Override
    public void onNotice(String e){}

    @Override
    public void onKeyPressed(int e){}

    @Override
    public void onKeyReleased(int e){}

    @Override
    public void onUserSelection(int e){}

    @Override
    public void onPointerReleased(int e, int x, int y){
        // A release inside a row button sets that row's selection to the button's id.
        for (int i=0; i<worldButtons.length; i++) {
            if(worldButtons[i].contains(x,y))
                selectedWorld = worldButtons[i].getId();
        }
        for (int i=0; i<levelButtons.length; i++) {
            if(levelButtons[i].contains(x,y))
                selectedLevel = levelButtons[i].getId();
        }
        for (int i=0; i<partButtons.length; i++) {
            if(partButtons[i].contains(x,y))
                selectedPart = partButtons[i].getId();
        }
        // CLEAR resets all three to 0. With the world back at 0, the defaulting branch at the end
        // of this method does nothing.
        if(clearButton.contains(x,y))
            selectedWorld = selectedLevel = selectedPart = 0;

        // START passes the current values as they are, including any 0. The level is loaded first,
        // then the selection is saved for the next visit, then music is stopped and extra lives
        // are committed before the screen changes.
        if(startButton.contains(x,y)) {
            LevelManager.loadLevel(selectedWorld, selectedLevel, selectedPart);

            Preferences.setString("lastLoadedW", "" + selectedWorld);
            Preferences.setString("lastLoadedL", "" + selectedLevel);
            Preferences.setString("lastLoadedP", "" + selectedPart);
            MusicManager.stopAll();
            GameplayView.commitExtraLives();
            GameController.switchScreen(506);
        }
        // This check runs even after START has handled a release. When neither MENU nor STORE is
        // hit and a world is chosen, an unset level or part becomes 1. For example, tapping world
        // 3 with level and part at 0 gives 3, 1, 1.
        if(menuButton.contains(x,y)){
            GameController.switchScreen(501);
        }else if(storeButton.contains(x,y)){
            GameController.switchScreen(508);
        }else if(selectedWorld>0){
            if(selectedLevel==0) selectedLevel = 1;
            if(selectedPart==0) selectedPart = 1;
        }
    }

    @Override
    public void onPointerPressed(int x, int y, int e){
    }

    @Override
    public void onPointerDragged(int x, int y, int e){}

    @Override
    public void render(PolygonSpriteBatch spriteBatch){

    }

    @Override
    public void onSwipe(int x, int y){

    }

    @Override
    public void update(){
    }

    @Override
    public void pause(){

    }

    @Override
    public void onBackKey(){}

    @Override
    public void render3D(ModelBatch modelBatch){

    }

    @Override
    public void deallocate(){

    }

    @Override
    public void onUserInput(String s){

    }
}
