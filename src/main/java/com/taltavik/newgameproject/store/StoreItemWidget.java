/*
 * Draws one entry in a scrolling store list as a Spine skeleton, with a star effect, a
 * description, a price/level label and either a bitmap or a second Spine actor showing the
 * product. create builds the widget, attaches the store skeleton loaded once into static fields,
 * and calls refreshLabels, which asks StoreCatalog for the item's state and picks the slot names
 * the skeleton should show. Each update places the image, actor, stars and labels from the
 * skeleton's bones, and draw paints them in a fixed order. onTouch hit-tests against a
 * bounding-box attachment, and onClick routes the tap to granting, an info dialog or a purchase
 * popup, depending on the catalog's state for the item.
 */
package com.taltavik.newgameproject.store;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.esotericsoftware.spine.Bone;
import com.esotericsoftware.spine.SkeletonData;
import com.esotericsoftware.spine.SkeletonJson;
import com.taltavik.core.GameFont;
import com.taltavik.core.ScrollItem;
import com.taltavik.core.SkeletonCollider;
import com.taltavik.core.TextBlock;
import com.taltavik.core.Vector3;
import com.taltavik.graphics.Bitmap;
import com.taltavik.graphics.GameScene;
import com.taltavik.graphics.RandomUtil;
import com.taltavik.graphics.SpineAnimation;
import com.taltavik.newgameproject.Assets;
import com.taltavik.newgameproject.GameController;
import com.taltavik.newgameproject.StoreCatalog;
import com.taltavik.newgameproject.store.popup.BasePopup;
import com.taltavik.newgameproject.store.popup.StorePurchasePopup;

import java.io.IOException;

public class StoreItemWidget extends ScrollItem {
    /**
     * Shared by every widget; loadAssets fills it together with storeAtlas, and resetStatic clears
     * both.
     */
    public static SkeletonData skeletonData;
    /**
     * Passed to setStateNames, so state 2 set in onTouch lines up with "clicked" at index 2.
     */
    public static final String[] animationNames = new String[]{"entry", "idle", "clicked", "exit"};
    public static final String[] equipSlotNames = new String[]{null, "equippedGreen", "availableYellow"};
    public static final String[] paletteNames = new String[]{"palette", "panal"};
    /**
     * Indexed by applySlotStates, which picks one of these from the item's equip and purchase
     * state.
     */
    public static final String[] purchaseSlotNames = new String[]{"buyGreen", "upgradeGreen", "buyGray", "upgradeGray", "purchasedYellow", "upgradedYellow", "unlockGrey", "unlockYellow"
            , "facebookLogin"};
    /**
     * Static, so every widget shares the same actor offset; the constructor sets it to 50 and
     * resetStatic returns it to 0.
     */
    private static float headerOffsetY = 0.0f;
    public static TextureAtlas storeAtlas;
    protected Vector3 descriptionPos;
    SpineAnimation itemActor;
    TextBlock priceLabel;
    TextBlock levelLabel;
    TextBlock descriptionLabel;
    String descriptionText;
    String[] priceTexts;
    PowerUpScreenBase listener;
    protected Vector3 headerPos;
    protected Vector3 imagePos;
    public Vector3 imageOffset;
    public Vector3 labelPos;
    public Vector3 labelOffset;
    protected Vector3 imageScale;
    protected Vector3 productsPos;
    protected Vector3 starsPos;
    protected Bone headerBone;
    protected Bone productsBone;
    protected Bone descriptionBone;
    protected boolean isOwned;
    protected SpineAnimation starsActor;
    /**
     * Holds {equip state, purchase failure reason, item state}, in the order built by getItemState
     * and read by applySlotStates.
     */
    protected int[] itemState;
    private float labelScale;
    private int labelWidth;
    private int itemIndex;
    private Bitmap itemImage;

    /**
     * Private, so widgets come only from create; loadAssets runs here so that the static atlas and
     * skeleton data exist before create builds the animation from them.
     */
    private StoreItemWidget(int id) {
        super(id);
        this.headerPos = new Vector3();
        this.imagePos = new Vector3();
        this.imageOffset = new Vector3();
        this.imageScale = new Vector3();
        this.productsPos = new Vector3();
        this.starsPos = new Vector3();
        this.labelPos = new Vector3();
        this.labelOffset = new Vector3();
        this.descriptionPos = new Vector3();
        headerOffsetY = 50.0f;
        this.labelScale = 0.6f;
        this.labelWidth = 130;
        loadAssets();
    }

    public static void resetStatic() {
        headerOffsetY = 0.0f;
        storeAtlas = null;
        skeletonData = null;
    }

    /**
     * Builds the widget in an order that later steps rely on: the collider needs the animation's
     * skeleton, the header, products and description bones are read before any update, and
     * refreshLabels must run before update, because update reads priceLabel.width as soon as
     * descriptionBone is set.
     */
    public static StoreItemWidget create(int id, float x, float y, PowerUpScreenBase powerUpScreenBase, Bitmap bitmap, String[] texts, String description) {
        StoreItemWidget storeItemWidget = new StoreItemWidget(id);
        storeItemWidget.setStateNames(animationNames);
        storeItemWidget.animation = new SpineAnimation(storeItemWidget, storeAtlas, skeletonData);
        storeItemWidget.animation.update();
        storeItemWidget.collider = new SkeletonCollider(storeItemWidget.animation.skeleton);
        storeItemWidget.setPosition((int) x, (int) y);
        // With a null screen, listener stays null, and onClick then does nothing for any id except
        // 35 and 206.
        if (powerUpScreenBase != null) {
            storeItemWidget.scene = (GameScene) powerUpScreenBase;
            storeItemWidget.listener = powerUpScreenBase;
        }
        storeItemWidget.itemImage = bitmap;
        storeItemWidget.headerBone = storeItemWidget.animation.skeleton.a("header");
        storeItemWidget.productsBone = storeItemWidget.animation.skeleton.a("products");
        storeItemWidget.setState(0);
        Assets.ensureLoaded();
        storeItemWidget.starsActor = new SpineAnimation(storeItemWidget, Assets.uiAtlas, Assets.uiSkeletonData);
        storeItemWidget.starsActor.setAnimation("stars", true);
        // Catalog status stored at creation time; it is not refreshed when refreshLabels runs.
        storeItemWidget.isOwned = StoreCatalog.isBlocked(id);
        storeItemWidget.descriptionBone = storeItemWidget.animation.skeleton.a("description");
        storeItemWidget.descriptionText = description;
        storeItemWidget.priceTexts = texts;
        // The store font is created once and shared through ViewStore; if loading throws, the
        // error is printed and the font stays null for the labels built below.
        if (ViewStore.font == null) {
            try {
                ViewStore.font = new GameFont("Images/GUI/storeScreen/font/storeFont1", "VS");
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        // The description is wrapped to labelWidth (130) at scale 0.6 and centred by setHAlign(1).
        storeItemWidget.descriptionLabel = new TextBlock(ViewStore.font, storeItemWidget.labelWidth, 100, description, storeItemWidget.labelScale);
        storeItemWidget.descriptionLabel.setHAlign(1);
        storeItemWidget.refreshLabels();
        storeItemWidget.update();
        storeItemWidget.update();
        storeItemWidget.update();
        return storeItemWidget;
    }

    /**
     * Delegates to the bitmap version with a null bitmap, so no image is drawn and the extra Spine
     * actor shows the product instead; the actor is placed from the products bone plus
     * headerOffsetY, as update does on every frame.
     */
    public static StoreItemWidget create(int id, float x, float y, PowerUpScreenBase powerUpScreenBase, SpineAnimation spineAnimation, int animationIndex, String[] texts, String description) {
        StoreItemWidget widget = create(id, x, y, powerUpScreenBase, (Bitmap) null, texts, description);
        widget.itemActor = spineAnimation;
        widget.itemActor.skeleton.a(widget.productsBone.e() + widget.animation.skeleton.m(), (-widget.productsBone.f()) + widget.animation.skeleton.n() + headerOffsetY);
        widget.itemIndex = animationIndex;
        widget.itemActor.setAnimation(animationIndex, true);
        return widget;
    }

    /**
     * Chooses the purchase slot from itemState[0] and itemState[1], then the equip slot from
     * itemState[2], and finally gives item 206 "watch" whatever came before. For example, {0, 1,
     * x} outside special mode gives "buyGray", and {2, 0, x} gives "upgradeGreen"; item 35 with
     * reason 0 gets "facebookLogin" in either mode.
     */
    private void applySlotStates() {
        switch (this.itemState[0]) {
            case 0:
            case 1:
                switch (this.itemState[1]) {
                    case 0:
                        if (!GameController.inSpecialMode) {
                            if (this.itemId != 35) {
                                this.animation.skeleton.b("purchaseSlot", purchaseSlotNames[0]);
                                break;
                            } else {
                                this.animation.skeleton.b("purchaseSlot", purchaseSlotNames[8]);
                                break;
                            }
                        } else if (this.itemId != 35) {
                            this.animation.skeleton.b("purchaseSlot", purchaseSlotNames[7]);
                            break;
                        } else {
                            this.animation.skeleton.b("purchaseSlot", purchaseSlotNames[8]);
                            break;
                        }
                    case 1:
                        if (!GameController.inSpecialMode) {
                            this.animation.skeleton.b("purchaseSlot", purchaseSlotNames[2]);
                            break;
                        } else {
                            this.animation.skeleton.b("purchaseSlot", purchaseSlotNames[6]);
                            break;
                        }
                    case 2:
                        if (!GameController.inSpecialMode) {
                            this.animation.skeleton.b("purchaseSlot", purchaseSlotNames[4]);
                            break;
                        } else {
                            // In special mode an owned, non-upgrade item passes null for the
                            // purchase slot instead of a name.
                            this.animation.skeleton.b("purchaseSlot", null);
                            break;
                        }
                }
                break;
            case 2:
                switch (this.itemState[1]) {
                    case 0:
                        this.animation.skeleton.b("purchaseSlot", purchaseSlotNames[1]);
                        break;
                    case 1:
                        this.animation.skeleton.b("purchaseSlot", purchaseSlotNames[3]);
                        break;
                    case 2:
                        this.animation.skeleton.b("purchaseSlot", purchaseSlotNames[5]);
                        break;
                }
                break;
        }
        // In special mode both equip states 1 and 2 pass null instead of the green or yellow
        // names.
        switch (this.itemState[2]) {
            case 0:
                this.animation.skeleton.b("equipSlot", equipSlotNames[0]);
                break;
            case 1:
                if (!GameController.inSpecialMode) {
                    this.animation.skeleton.b("equipSlot", equipSlotNames[1]);
                    break;
                } else {
                    this.animation.skeleton.b("equipSlot", null);
                    break;
                }
            case 2:
                if (!GameController.inSpecialMode) {
                    this.animation.skeleton.b("equipSlot", equipSlotNames[2]);
                    break;
                } else {
                    this.animation.skeleton.b("equipSlot", null);
                    break;
                }
        }
        switch (this.itemId) {
            case 206:
                this.animation.skeleton.b("purchaseSlot", "watch");
                return;
            default:
                return;
        }
    }

    /**
     * Loads the atlas and skeleton JSON only while storeAtlas is null, so every widget after the
     * first reuses them until resetStatic clears the fields.
     */
    public static void loadAssets() {
        if (storeAtlas == null) {
            storeAtlas = Assets.loadAtlas("Images/GUI/storeScreen/palette/skeleton.atlas");
            SkeletonJson skeletonJson = new SkeletonJson(storeAtlas);
            skeletonJson.a(1.0f);
            skeletonData = skeletonJson.a(Gdx.e.b("Images/GUI/storeScreen/palette/skeleton.json"));
        }
    }

    @Override // com.taltavik.core.ScrollItem
    public void update() {
        // While cooldown is positive each call only counts it down by 16.6666, and draw shows
        // nothing; a cooldown of 100 skips seven calls (100 − 6 × 16.6666 is still 0.0004) before
        // the widget updates.
        if (this.cooldown > 0.0f) {
            this.cooldown -= 16.6666f;
            return;
        }
        // Bits 4, 8 and 16 of flags each copy a different value from target onto this skeleton;
        // with flags 0 or no target, none is copied.
        if (!(this.flags == 0 || this.target == null)) {
            if ((this.flags & 4) != 0) {
                this.animation.skeleton.h().b(this.target.h(), this.target.i());
            }
            if ((this.flags & 8) != 0) {
                this.animation.skeleton.h().c(this.target.g());
            }
            if ((this.flags & 16) != 0) {
                this.animation.skeleton.a(this.target.c().j());
            }
        }
        if (this.itemImage != null) {
            // Offsets the products position by half the image width and a quarter of its height,
            // then adds imageOffset, and takes the image scale from the same bone.
            this.imagePos.x = (this.productsBone.e() + this.animation.skeleton.m()) - (this.itemImage.getWidth() / 2);
            this.imagePos.x += this.imageOffset.x;
            this.imagePos.y = ((-this.productsBone.f()) + this.animation.skeleton.n()) - (this.itemImage.getHeight() / 4);
            this.imagePos.y += this.imageOffset.y;
            this.imageScale.x = this.productsBone.h();
            this.imageScale.y = this.productsBone.i();
        }
        if (this.itemActor != null) {
            this.itemActor.update();
            this.itemActor.skeleton.a(this.productsBone.e() + this.animation.skeleton.m(), (-this.productsBone.f()) + this.animation.skeleton.n() + headerOffsetY);
            this.itemActor.skeleton.h().b(this.productsBone.h(), this.productsBone.i());
        }
        if (this.starsActor != null) {
            this.starsActor.skeleton.a(this.animation.skeleton.m(), this.animation.skeleton.n() - 30.0f);
            this.starsActor.update();
        }
        // The skeleton, collider and description position advance only while activeId is not -999;
        // otherwise the widget keeps its last pose.
        if (this.activeId != -999) {
            this.animation.update();
            this.collider.update();
            // Subtracting half of labelWidth centres the 130-wide description on the header bone,
            // 65 to either side.
            this.descriptionPos.x = (this.headerBone.e() + this.animation.skeleton.m()) - (this.labelWidth / 2);
            this.descriptionPos.y = ((-this.headerBone.f()) + this.animation.skeleton.n()) + 24.0f;
        }
        if (this.descriptionBone != null) {
            // Centres the price label on the description bone using the label's own width, then
            // adds labelOffset and a further 20 in Y.
            this.labelPos.x = (this.descriptionBone.e() + this.animation.skeleton.m()) - (this.priceLabel.width / 2);
            this.labelPos.x += this.labelOffset.x;
            this.labelPos.y = ((-this.descriptionBone.f()) + this.animation.skeleton.n()) + this.labelOffset.y;
            this.labelPos.y += 20.0f;
            TextBlock textBlock = this.priceLabel;
            textBlock.scale = this.descriptionBone.h();
        }
    }

    @Override // com.taltavik.core.ScrollItem
    public void draw(PolygonSpriteBatch polygonSpriteBatch) {
        // Layers are drawn back to front: the base skeleton, the description, the stars, the
        // bitmap, the collider, the product actor and last the price label.
        if (!(this.cooldown > 0.0f)) {
            SpineAnimation.drawSkeleton(polygonSpriteBatch, this.animation.skeleton);
            this.descriptionLabel.draw(polygonSpriteBatch, this.descriptionPos.x, this.descriptionPos.y);
            if (this.starsActor != null) {
                SpineAnimation.drawSkeleton(polygonSpriteBatch, this.starsActor.skeleton);
            }
            if (this.itemImage != null) {
                Bitmap.drawScaled(polygonSpriteBatch, this.itemImage, this.imagePos.x, this.imagePos.y, this.itemImage.getWidth() / 2, this.itemImage.getHeight() / 2, 0.0f, this.imageScale.x, this.imageScale.y);
            }
            this.collider.draw(polygonSpriteBatch, Vector3.ZERO);
            if (this.itemActor != null) {
                SpineAnimation.drawSkeleton(polygonSpriteBatch, this.itemActor.skeleton);
            }
            // levelLabel is null after refreshLabels takes the negative-id path, so such widgets
            // never draw a price.
            if (this.levelLabel != null && StoreCatalog.getItem(this.itemId).itemId != -1) {
                this.priceLabel.draw(polygonSpriteBatch, this.labelPos.x, this.labelPos.y);
            }
        }
    }

    @Override // com.taltavik.core.ScrollItem
    public boolean onTouch(int x, int y) {
        // A tap counts only when the collider finds the attachment named "boundingbox" under the
        // point; only then does the widget switch to state 2 and play the click sound.
        boolean hit = "boundingbox".equals(this.collider.getAttachmentName(x, y));
        if (hit) {
            setState(2);
            GameController.playClickSound();
        }
        return hit;
    }

    public void refreshLabels() {
        // Negative ids get empty slots and a blank price label, and return before levelLabel and
        // itemState are set.
        if (this.itemId < 0) {
            this.animation.skeleton.b("equipSlot", null);
            this.animation.skeleton.b("purchaseSlot", null);
            this.priceLabel = new TextBlock(ViewStore.font, 150, 100, "", 1.0f);
            return;
        }
        this.itemState = getItemState(this.itemId);
        String priceText = "" + StoreCatalog.getPriceText(this.itemId);
        // Worked example: with three priceTexts and an upgrade level of 0, index 1 is used; with
        // level 5 the index runs past the end, so the last entry is used.
        int upgradeLevel = StoreCatalog.getUpgradeLevel(this.itemId) + 1;
        String levelText;
        if (this.priceTexts == null || this.priceTexts.length <= 0) {
            levelText = "";
        } else if (upgradeLevel >= this.priceTexts.length) {
            levelText = "" + this.priceTexts[this.priceTexts.length - 1];
        } else {
            levelText = "" + this.priceTexts[upgradeLevel];
        }
        this.levelLabel = new TextBlock(ViewStore.font, 300, 140, levelText, 0.7f);
        this.levelLabel.setHAlign(1);
        String labelText;
        // For upgrade items (itemState[0] == 2) with a known price, the level shown is raised once
        // more: catalog level 1 becomes 2 above and prints "Level:3".
        if (this.itemState[0] == 2) {
            if (!priceText.contains("-1")) {
                upgradeLevel++;
                labelText = "Level:" + upgradeLevel + "\n";
            } else {
                labelText = "Level:" + upgradeLevel + "\n";
            }
        } else {
            labelText = " \n";
        }
        // A price text containing "-1" adds no cost line; "Free" replaces the label with a newline
        // and the word; anything else is appended after "Cost:".
        if (!priceText.contains("-1")) {
            if (priceText.equalsIgnoreCase(" ")) {
                labelText = " ";
            }
            if (priceText.equalsIgnoreCase("Free")) {
                labelText = "\n" + priceText;
            } else {
                labelText = labelText + "Cost:" + priceText;
            }
        }
        this.priceLabel = new TextBlock(ViewStore.font, 130, 100, labelText, 0.9f);
        // If the text wraps to more than two lines at scale 0.9, the label is rebuilt at 0.8.
        if (this.priceLabel.lines.size() > 2) {
            this.priceLabel = new TextBlock(ViewStore.font, 130, 100, labelText, 0.8f);
        }
        this.priceLabel.setHAlign(1);
        applySlotStates();
        // The palette name follows GameController.inSpecialMode: "panal" in special mode,
        // "palette" otherwise.
        if (GameController.inSpecialMode) {
            this.animation.skeleton.b("palette", paletteNames[1]);
        } else {
            this.animation.skeleton.b("palette", paletteNames[0]);
        }
    }

    /**
     * The order of this array is what applySlotStates indexes: 0 is the equip state, 1 the
     * purchase failure reason, 2 the item state.
     */
    public int[] getItemState(int id) {
        return new int[]{StoreCatalog.getEquipState(id), StoreCatalog.getPurchaseFailureReason(id), StoreCatalog.getItemState(id)};
    }

    @Override // com.taltavik.core.ScrollItem
    public void onClick() {
        super.onClick();
        switch (this.itemId) {
            case 35:
                // Item 35 needs a connection unless it has already been bought (reason 2); when it
                // has been bought, control falls through into the default handling below.
                if (!RandomUtil.hasInternet() && StoreCatalog.getPurchaseFailureReason(35) != 2) {
                    RandomUtil.showMessage("No Internet Connection", "Please Connect to Internet");
                    break;
                }
                if (StoreCatalog.getPurchaseFailureReason(35) != 2) {
                    GameController.checkInternetConnection();
                    break;
                }
                // an already purchased item 35 is handled like any other item
            default:
                // Without a listener the default path does nothing. Item states 1 and 2 grant the
                // item at once and refresh the listener's items; otherwise reason 2 shows an info
                // dialog, and any other reason opens a purchase popup.
                if (this.listener != null) {
                    switch (StoreCatalog.getItemState(this.itemId)) {
                        case 1:
                        case 2:
                            StorePurchasePopup.grantItem(this.itemId);
                            if (this.listener != null) {
                                this.listener.updateItems();
                            }
                            ViewStore.setOverlay((BasePopup) null);
                            break;
                        default:
                            switch (StoreCatalog.getPurchaseFailureReason(this.itemId)) {
                                case 2:
                                    // Equip state 2 gives the maximum-level message; states 0 and
                                    // 1 give the already-purchased message.
                                    switch (StoreCatalog.getEquipState(this.itemId)) {
                                        case 0:
                                        case 1:
                                            RandomUtil.showDialog("Hurray!!!", "You have already purchased this item.", new String[]{"OK"});
                                            break;
                                        case 2:
                                            RandomUtil.showDialog("Hurray!!!", "You have upgraded this item to maximum level.", new String[]{"OK"});
                                            break;
                                    }
                                    ViewStore.setOverlay((BasePopup) null);
                                    break;
                                default:
                                    if (this.itemId == 35) {
                                        StoreCatalog.purchase(this.itemId, StorePurchasePopup.createWithBoxes(this.itemId, this.listener, this.levelLabel, this.priceLabel.copy()));
                                        break;
                                    }
                                    // Items that have level texts get the popup with the level and
                                    // price labels, passing a copy of the price label; others get
                                    // the plain popup.
                                    if (this.priceTexts != null && this.priceTexts.length > 0) {
                                        ViewStore.setOverlay(StorePurchasePopup.createWithBoxes(this.itemId, this.listener, this.levelLabel, this.priceLabel.copy()));
                                        break;
                                    }
                                    ViewStore.setOverlay(StorePurchasePopup.create(this.itemId, this.listener));
                                    break;
                            }
                            break;
                    }
                }
                break;
            // Although this case follows default in the source, id 206 is dispatched here
            // directly, and it always starts a purchase with the labelled popup.
            case 206:
                StoreCatalog.purchase(this.itemId, StorePurchasePopup.createWithBoxes(this.itemId, this.listener, this.levelLabel, this.priceLabel.copy()));
                break;
        }
    }
}
