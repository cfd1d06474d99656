/*
 * Runs the power-up sub-page of the store: a Spine panel whose named bones fix where each
 * StoreItemWidget sits. The constructor loads the panel atlas, skeleton data and product bitmaps.
 * onShow then calls loadAssets, which builds the slot animations, looks up bones and creates and
 * lays out the widgets, so update, draw and the touch handlers need onShow first. A single active
 * pointer (activeTouchId, -999 when none) drags the row, and items snap back when no pointer is
 * held. On TV and console, held arrows in ViewStore's static state feed synthetic drags through
 * handleHold.
 */
package com.taltavik.newgameproject.store;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.esotericsoftware.spine.Bone;
import com.esotericsoftware.spine.SkeletonData;
import com.esotericsoftware.spine.SkeletonJson;
import com.taltavik.core.Button2;
import com.taltavik.core.ScreenContext;
import com.taltavik.graphics.Bitmap;
import com.taltavik.graphics.GameApplication;
import com.taltavik.graphics.GameScene;
import com.taltavik.graphics.SpineAnimation;
import com.taltavik.newgameproject.Assets;
import com.taltavik.newgameproject.GameController;
import com.taltavik.newgameproject.StoreCatalog;

public class StorePage extends PowerUpScreenBase implements GameScene
{

    /**
     * Null until createItems runs and again after dispose; every loop over it has no null check.
     */
    StoreItemWidget items[];

    Bitmap oneUpImage;
    Bitmap twoUpImage;
    Bitmap fiveUpImage;
    Bitmap healthImage;

    Bitmap stoneImage;
    Bitmap iceBallImage;
    Bitmap boomerangImage;
    Bitmap removeAdsImage;
    Bitmap nextLevelUnlockImage;
    Bitmap halfPriceImage;
    Bitmap bonusLevelImage;
    Bitmap bossRushImage;

    TextureAtlas atlas;
    SkeletonData skeletonData;
    /**
     * Built from ViewStore's shared palette atlas and skeleton data, so those must be loaded
     * before loadAssets runs.
     */
    SpineAnimation slot1, slot2, slot3, slot4, slot5, slot6, slot7, slot8, slot9, slot10, slot11, slot12;
    /**
     * Filled by name from the panel skeleton; createItems reads them to place each widget.
     */
    Bone oneUpBone, twoUpBone, fiveUpBone, healthBone, stoneBone, iceBallBone,
            boomerangBone, removeAdsBone,nextLevelUnlockBone,
    halfCostBone,bonusLevelBone,bossRushBone;

    private void loadProductImages(){
        oneUpImage = new Bitmap("Images/GUI/products/Utilities/OneUp.png");
        twoUpImage = new Bitmap("Images/GUI/products/Utilities/TwoUp.png");
        fiveUpImage =new Bitmap("Images/GUI/products/Utilities/FiveUp.png");
        healthImage = new Bitmap("Images/GUI/products/Utilities/health.png");
        stoneImage = new Bitmap("Images/GUI/products/Utilities/stone.png");
        iceBallImage = new Bitmap("Images/GUI/products/Utilities/iceBall.png");
        boomerangImage = new Bitmap("Images/GUI/products/Utilities/boomerang.png");
        removeAdsImage = new Bitmap("Images/GUI/products/Utilities/RemoveAds.png");
        nextLevelUnlockImage = new Bitmap("Images/GUI/products/Utilities/nextLevelUnlock.png");
        halfPriceImage = new Bitmap("Images/GUI/products/Utilities/HalfPriceOff.png");
        bonusLevelImage = new Bitmap("Images/GUI/products/Utilities/TenSecBonusLevel.png");
        bossRushImage = new Bitmap("Images/GUI/products/Utilities/bossRush.png");
    }

    /**
     * Needs atlas and skeletonData, so loadAtlas must run before it is built.
     */
    SpineAnimation panel;

    public StorePage(int id, ScreenContext parent) {
        super(id, parent);

        loadAtlas();
        loadProductImages();
        panel = new SpineAnimation(this, atlas, skeletonData);

        // Called on the panel skeleton once, at construction, with (400, 240).
        panel.skeleton.a(400.0f , 240.0f);
    }


    private void loadAtlas() {
        // A new instance has no atlas, so loading runs once per instance. The .atlas and .json
        // paths share one base name and must stay in step.
        if (atlas == null) {
            atlas = Assets.loadAtlas("Images/GUI/storeScreen/utilities/skeleton" + ".atlas");
            SkeletonJson json = new SkeletonJson(atlas);
            json.a(1.0f);
            // Parsed by the reader set up on the line above, with the value 1.0f passed to it.
            skeletonData = json.a(Gdx.e.b("Images/GUI/storeScreen/utilities/skeleton" + ".json"));
        }

    }

    @Override
    public void onSelected(int index) {

    }


    @Override
    public void onMessage(int messageId, float param, String message)
    {

    }

    private void createSlots() {


        // Twelve separate animations that all share the same palette data.
        slot1 = new SpineAnimation(this, ViewStore.paletteAtlas, ViewStore.paletteSkeletonData);
        slot2 = new SpineAnimation(this, ViewStore.paletteAtlas, ViewStore.paletteSkeletonData);
        slot3 = new SpineAnimation(this, ViewStore.paletteAtlas, ViewStore.paletteSkeletonData);
        slot4 = new SpineAnimation(this, ViewStore.paletteAtlas, ViewStore.paletteSkeletonData);
        slot5 = new SpineAnimation(this, ViewStore.paletteAtlas, ViewStore.paletteSkeletonData);
        slot6 = new SpineAnimation(this, ViewStore.paletteAtlas, ViewStore.paletteSkeletonData);
        slot7 = new SpineAnimation(this, ViewStore.paletteAtlas, ViewStore.paletteSkeletonData);
        slot8 = new SpineAnimation(this, ViewStore.paletteAtlas, ViewStore.paletteSkeletonData);
        slot9 = new SpineAnimation(this, ViewStore.paletteAtlas, ViewStore.paletteSkeletonData);
        slot10= new SpineAnimation(this, ViewStore.paletteAtlas, ViewStore.paletteSkeletonData);
        slot11 = new SpineAnimation(this, ViewStore.paletteAtlas, ViewStore.paletteSkeletonData);
        slot12 = new SpineAnimation(this, ViewStore.paletteAtlas, ViewStore.paletteSkeletonData);

    }

    private void loadBones() {

        // Each name must exist in the panel's skeleton data; these lookups repeat on every onShow.
        oneUpBone = panel.skeleton.a("1Up");
        twoUpBone = panel.skeleton.a("2Up");
        fiveUpBone = panel.skeleton.a("5Up");
        healthBone = panel.skeleton.a("health");
        stoneBone = panel.skeleton.a("stone");
        iceBallBone = panel.skeleton.a("iceBall");
        boomerangBone = panel.skeleton.a("boomerang");
        removeAdsBone = panel.skeleton.a("RemoveAds");
        nextLevelUnlockBone=  panel.skeleton.a("nextLevelUnlock");
        halfCostBone= panel.skeleton.a("halfCostStoreItems");
        bonusLevelBone=panel.skeleton.a("10SecBonusLevel");
        bossRushBone=panel.skeleton.a("bossRushMode");

    }

    /**
     * Each widget gets a numeric id, a position, its bitmap, a description array and a label. The
     * x is the bone's e() plus the skeleton's m(); the y is the bone's f() negated plus the
     * skeleton's n().
     */
    private void createItems() {

        String description1[] = {"Gives you 1 additional Life, for next play."};
        String description2[] = {"Gives you 2 additional Lives, for next play."};
        String description5[] = {"Gives you 5 additional Lives, for next play."};
        String descriptionStones[] = {"Gives you 10 additional stones."};
        String descriptionIceBall[] = {"Gives you 10 additional iceballs."};
        String descriptionBoomerang[] = {"Gives you 10 additional boomerangs."};
        String descriptionHalfCost[]={"Reduces cost of all store products by half."};
        String descriptionTensecBonus[]={"Gives you additional 10 seconds for all bonus levels."};
        String descriptionBossRush[]={"Unlock Boss Rush mini game."};

        // The first branch runs only when neither firstRun nor pendingRestore is set and lists ten
        // items. Otherwise the second branch lists nine.
        if (!GameController.firstRun && !GameController.pendingRestore)
        {

            StoreItemWidget oneUp= StoreItemWidget.create(17, oneUpBone.e()+panel.skeleton.m(), -oneUpBone.f()+panel.skeleton.n(), this, oneUpImage, description1,"1up");
            StoreItemWidget twoUp =StoreItemWidget.create(18, twoUpBone.e()+panel.skeleton.m(), -twoUpBone.f()+panel.skeleton.n(), this, twoUpImage, description2,"2up");
            StoreItemWidget fiveUp = StoreItemWidget.create(19, fiveUpBone.e()+panel.skeleton.m(), -fiveUpBone.f()+panel.skeleton.n(), this, fiveUpImage, description5,"5Up");
            StoreItemWidget stone = StoreItemWidget.create(20, stoneBone.e()+panel.skeleton.m(), -stoneBone.f()+panel.skeleton.n(), this, stoneImage, descriptionStones,"Stones");
            // Ids follow catalog numbering, not array order: iceball is 22 and boomerang 21.
            StoreItemWidget iceBall = StoreItemWidget.create(22, iceBallBone.e()+panel.skeleton.m(), -iceBallBone.f()+panel.skeleton.n(), this, iceBallImage, descriptionIceBall,"IceBall");
            StoreItemWidget boomerang = StoreItemWidget.create(21, boomerangBone.e()+panel.skeleton.m(), -boomerangBone.f()+panel.skeleton.n(), this, boomerangImage, descriptionBoomerang,"Boomerang");
            // This item takes its text from StoreCatalog by id 201; the others use the local
            // arrays above.
            StoreItemWidget removeAd = StoreItemWidget.create(201, removeAdsBone.e()+panel.skeleton.m(), -removeAdsBone.f()+panel.skeleton.n(), this, removeAdsImage, new String[]{StoreCatalog.getItemDescription(201)},"Remove Ad");
            StoreItemWidget halfCost =StoreItemWidget.create(25, halfCostBone.e()+panel.skeleton.m(), -halfCostBone.f()+panel.skeleton.n(),this,halfPriceImage,descriptionHalfCost,"50% off");
            StoreItemWidget bonusTimer= StoreItemWidget.create(23, bonusLevelBone.e()+panel.skeleton.m(), -bonusLevelBone.f()+panel.skeleton.n(),this,bonusLevelImage,descriptionTensecBonus,"Bonus Timer");
            StoreItemWidget bossRush = StoreItemWidget.create(24, bossRushBone.e()+panel.skeleton.m(), -bossRushBone.f()+panel.skeleton.n(),this,bossRushImage,descriptionBossRush,"Boss Rush");

            // This order is the order for layout, update, draw and release handling, and items[0]
            // is the widget resetItems checks.
            items = new StoreItemWidget[]{oneUp, twoUp, fiveUp, stone, iceBall, boomerang, removeAd,halfCost,bonusTimer,bossRush};

            // Keys are set after create returns, so create itself cannot read them.
            oneUp.itemKey="oneUp";
            twoUp.itemKey="twoUp";
            fiveUp.itemKey="fiveUp";
            stone.itemKey="stone";
            iceBall.itemKey="iceball";
            boomerang.itemKey="boomrang";
            removeAd.itemKey="removeAd";
            halfCost.itemKey="halfcostStoreitem";
            bonusTimer.itemKey="tensecBonusLevel";
            bossRush.itemKey="bossRush";

        }
        else
        {

            StoreItemWidget oneUp= StoreItemWidget.create(17, oneUpBone.e()+panel.skeleton.m(), -oneUpBone.f()+panel.skeleton.n(), this, oneUpImage, description1,"1up");
            StoreItemWidget twoUp =StoreItemWidget.create(18, twoUpBone.e()+panel.skeleton.m(), -twoUpBone.f()+panel.skeleton.n(), this, twoUpImage, description2,"2up");
            StoreItemWidget fiveUp = StoreItemWidget.create(19, fiveUpBone.e()+panel.skeleton.m(), -fiveUpBone.f()+panel.skeleton.n(), this, fiveUpImage, description5,"5Up");
            StoreItemWidget stone = StoreItemWidget.create(20, stoneBone.e()+panel.skeleton.m(), -stoneBone.f()+panel.skeleton.n(), this, stoneImage, descriptionStones,"Stones");
            StoreItemWidget iceBall = StoreItemWidget.create(22, iceBallBone.e()+panel.skeleton.m(), -iceBallBone.f()+panel.skeleton.n(), this, iceBallImage, descriptionIceBall,"IceBall");
            StoreItemWidget boomerang = StoreItemWidget.create(21, boomerangBone.e()+panel.skeleton.m(), -boomerangBone.f()+panel.skeleton.n(), this, boomerangImage, descriptionBoomerang,"Boomerang");
            // Boss Rush takes the Remove Ads slot; the Remove Ads item is not listed here
            StoreItemWidget bossRush = StoreItemWidget.create(24, removeAdsBone.e()+panel.skeleton.m(), -removeAdsBone.f()+panel.skeleton.n(),this,bossRushImage,descriptionBossRush,"Boss Rush");
            StoreItemWidget halfCost =StoreItemWidget.create(25, halfCostBone.e()+panel.skeleton.m(), -halfCostBone.f()+panel.skeleton.n(),this,halfPriceImage,descriptionHalfCost,"50% off");
            StoreItemWidget bonusTimer= StoreItemWidget.create(23, bonusLevelBone.e()+panel.skeleton.m(), -bonusLevelBone.f()+panel.skeleton.n(),this,bonusLevelImage,descriptionTensecBonus,"Bonus Timer");
            StoreItemWidget removeAd = StoreItemWidget.create(201, bossRushBone.e()+panel.skeleton.m(), -bossRushBone.f()+panel.skeleton.n(), this, removeAdsImage, new String[]{StoreCatalog.getItemDescription(201)},"Remove Ad");

            // The remove-ad widget built above is absent here, so nothing updates, draws or
            // releases it.
            items = new StoreItemWidget[]{oneUp, twoUp, fiveUp, stone, iceBall, boomerang,bossRush,halfCost,bonusTimer};

            oneUp.itemKey="oneUp";
            twoUp.itemKey="twoUp";
            fiveUp.itemKey="fiveUp";
            stone.itemKey="stone";
            iceBall.itemKey="iceball";
            boomerang.itemKey="boomrang";
            removeAd.itemKey="removeAd";
            halfCost.itemKey="halfcostStoreitem";
            bonusTimer.itemKey="tensecBonusLevel";
            bossRush.itemKey="bossRush";

        }

        // The base class lays out whichever array the branch built.
        layoutItems(items);
    }

    /**
     * Runs on every onShow and rebuilds everything. Bones must be loaded before createItems reads
     * them, and the pointer is reset so no drag carries over from a previous showing.
     */
    public void loadAssets() {
        createSlots();
        loadBones();
        createItems();
        // -999 marks that no pointer is active
        activeTouchId=-999;

    }

    @Override
    protected void update() {
        if(GameApplication.instance.platform.isTv() || GameApplication.instance.platform.isConsole()){
            // On TV and console a held arrow scrolls once per frame, before the items update.
            handleHold();
        }
        for (StoreItemWidget item : items) {
            item.update();
        }

        if (activeTouchId == -999) {
            // Snapping runs only while no pointer is held, so items are never pulled back
            // mid-drag; 0.1f is the value passed each frame.
            snapItems(items, 0.1f);
        }
    }

    @Override
    protected void draw(PolygonSpriteBatch spriteBatch)
    {

       for (StoreItemWidget item : items)
       {

           item.render(spriteBatch);

       }
    }

    @Override
    public void onHide() {

    }

    @Override
    public void onShow() {
        loadAssets();
    }

    @Override
    public void onTouchDown(int pointerID, int x, int y) {

        if (activeTouchId == -999)
        {
            // Only a pointer that arrives while none is active claims the drag; later pointers
            // leave the claim and the distance alone.
            activeTouchId = pointerID;
            // lastTouchX is seeded only on touch devices; on TV and console the drag x comes from
            // ViewStore.scrollOffset.
            if(!GameApplication.instance.platform.isTv() && !GameApplication.instance.platform.isConsole()){
               lastTouchX= x;
            }
            dragDistance = 0;
        }

        if (GameApplication.instance.platform.isTv() || GameApplication.instance.platform.isConsole()) {
            if(ViewStore.leftArrow.contains(x, y)){
                // Marks the arrow held for handleHold and sets its state to 1; release sets it
                // back to 0.
                ViewStore.leftHeld = true;

                ViewStore.leftArrow.state = 1;
            }
            else if(ViewStore.rightArrow.contains(x, y)){
                ViewStore.rightHeld = true;
                ViewStore.rightArrow.state = 1;
            }

        }
    }

    @Override
    public void onTouchUp(int pointerID, int x, int y) {

        // When the active pointer lifts, the claim is freed. A move of more than 10 counts as a
        // drag, so the method returns before any button or item sees the release: with
        // dragDistance 25 no item is tapped, with 5 the checks below run.
        if (activeTouchId == pointerID)
        {
            activeTouchId = -999;
            if (dragDistance > 10) {
                // Held arrows are cleared here too, because the early return skips the arrow
                // release below.
                if(GameApplication.instance.platform.isTv() || GameApplication.instance.platform.isConsole()){
                    ViewStore.leftHeld = false;
                    ViewStore.rightHeld = false;
                    ViewStore.leftArrow.state = 0;
                    ViewStore.rightArrow.state = 0;
                }
                return;
            }
        }

        // Buttons are tested at the release point for any pointer, not only the active one.
        if(ViewStore.backButton.contains(x, y)){

           resetItems();

        }

        if(ViewStore.fruitButton.contains(x,y))
        {
            GameController.playClickSound();
            ViewStore.setScreen(ViewStore.fruitPacksScreen);
        }

        if(GameApplication.instance.platform.isTv() || GameApplication.instance.platform.isConsole()){
            if(ViewStore.leftArrow.contains(x, y)){
                ViewStore.leftHeld = false;
                ViewStore.leftArrow.state = 0;
            }
            else if(ViewStore.rightArrow.contains(x, y)){
                ViewStore.rightHeld = false;
                ViewStore.rightArrow.state = 0;
            }
        }

        // Every item gets the release point; each widget decides for itself whether it was hit.
        for (StoreItemWidget item : items)
        {
            item.onRelease(x, y);
        }
    }

    @Override
    public void onTouchDrag(int pointerID, int x, int y) {

        // In every branch only the active pointer drags the row and all other pointers are
        // ignored.
        if(GameApplication.instance.platform.isTv() || GameApplication.instance.platform.isConsole()){
            if(ViewStore.leftHeld || ViewStore.rightHeld){
                if (activeTouchId == pointerID)
                {
                    dragItems(x, y, items);
                }


                return;
            }
            else if (activeTouchId == pointerID)
            {
                dragItems(x, y, items);
            }
        }
        else if (activeTouchId == pointerID)
        {
            dragItems(x, y, items);
        }
    }

    @Override
    public void resetItems(){
        // The click sound plays even when nothing changes.
        GameController.playClickSound();
        // Only the first item's state is checked: if it is already 3, nothing changes; otherwise
        // every item is set to 3.
        if(items[0].getState() != 3){
            for (StoreItemWidget item : items)
            {
                item.setState(3);
            }
        }
    }

    @Override
    public void dispose() {

        // atlas and skeletonData are kept, so loadAtlas will not reload them on this instance;
        // items is null until onShow rebuilds it.
        panel = null;
        slot1 = slot2 = slot3 = slot4 = slot5 = slot6 = slot7 = slot8 = slot9 = slot10 = slot11 = slot12 = null;
        items = null;

        oneUpImage = twoUpImage = fiveUpImage = healthImage = null;

        stoneImage = iceBallImage = boomerangImage = null;
        removeAdsImage = nextLevelUnlockImage = halfPriceImage=bonusLevelImage = null;
        bossRushImage = null;
    }

    @Override
    public boolean onKeyDown(Button2 keyCode) {
        return false;
    }

    @Override
    public void updateItems() {
        for (StoreItemWidget item : items)
        {
            item.refreshLabels();
        }
    }

    @Override
    public boolean onBackPressed(Button2 keyCode) {
        // The cast chooses the PowerUpScreenBase overload for the null argument.
        ViewStore.setScreen((PowerUpScreenBase) null);
        return false;
    }

    /**
     * Moves scrollOffset by 10 per call, up for left and down for right, and passes it as x with y
     * 0; left held for three frames from 0 gives 10, 20, 30. Because activeTouchId is passed as
     * the pointer, the pointer check in onTouchDrag always matches.
     */
    public void handleHold(){

        if(ViewStore.leftHeld){
            ViewStore.scrollOffset += 10;
            onTouchDrag(activeTouchId, ViewStore.scrollOffset, 0);
        }
        else if(ViewStore.rightHeld){
            ViewStore.scrollOffset -= 10;
            onTouchDrag(activeTouchId, ViewStore.scrollOffset, 0);
        }
    }
}
