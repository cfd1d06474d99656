/*
 * Shows a horizontally scrolling row of four episode buttons, with lock overlays and costs for
 * locked episodes, a back button and, on TV or desktop, arrow buttons. One pointer is tracked from
 * press to release. Drags move every button by scrollX, and when no pointer is tracked, update
 * keeps easing the row back inside the screen margins. A release that has not dragged far counts
 * as a tap: an unlocked episode starts the transition timer, and update switches screens when it
 * fires. A locked episode opens a dialog whose answer arrives in onUserSelection, which pays
 * fruits and saves the unlock in Preferences.
 */
package com.taltavik.newgameproject;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.badlogic.gdx.graphics.g3d.ModelBatch;
import com.taltavik.debug.Logger;
import com.taltavik.core.Button2;
import com.taltavik.core.Display;
import com.taltavik.core.GameFont;
import com.taltavik.core.GeometryUtils;
import com.taltavik.core.ScreenContext;
import com.taltavik.graphics.Bitmap;
import com.taltavik.graphics.GameApplication;
import com.taltavik.graphics.ObjectList;
import com.taltavik.graphics.Preferences;
import com.taltavik.graphics.RandomUtil;
import com.taltavik.graphics.SoundEffect;
import com.taltavik.newgameproject.playerstate.PlayerStats;
import com.taltavik.newgameproject.store.ViewStore;
import com.taltavik.newgameproject.store.popup.StorePurchasePopup;

import java.io.IOException;

public class EpisodeSelectView extends ScreenContext
{
	/**
	 * Holds three episodes while four buttons exist; button i maps to episodes[i], so the fourth
	 * button has no episode and no lock overlay.
	 */
	private Episode[] episodes;
	boolean loading;
	Button2 backButton;
	/**
	 * Static, so the chosen episode number outlives this screen for whatever screen opens next.
	 */
	public static int currentEpisode = 1;
	Bitmap episode1Image;
	Bitmap episode2Image;
	Bitmap episode3Image;
	Bitmap episode4Image;
	Bitmap lockImage;
	private Bitmap backgroundImage;

	ObjectList<Button2> episodeButtons = new ObjectList<>();
	public static Bitmap cachedFont;
	Button2 currentButton;
	/**
	 * Started on a tap of an unlocked episode; update switches to targetScreenId once it reports
	 * done.
	 */
	FrameTimer transition;
	Bitmap bananaIcon;
	GameFont titleFont;

	/**
	 * Restores the default costs, undoing any earlier divideCosts.
	 */
	public static void resetStatics() {
		cachedFont = null;
		episodeCosts = new int[]{0, 3000, 6000};
	}

	public static int[] episodeCosts = { 0, 3000, 6000 };
	public final static String[] episodeNames = { "Story", "Lost Jungle", "Mystery Island" };
	/**
	 * -999 means no pointer is tracked; otherwise it holds the event type of the press that
	 * started tracking.
	 */
	private int touchId = -999;
	/**
	 * A per-call shift added to every button's x, not an absolute scroll position, so a non-zero
	 * value keeps the row moving each frame.
	 */
	private float scrollX;
	private int lastTouchX;
	/**
	 * Total absolute drag since the press; more than 10 makes the release a scroll instead of a
	 * tap.
	 */
	private int dragDistance;
	int targetScreenId;
	/**
	 * Index of the episode a dialog is about; -1 means no dialog answer is expected.
	 */
	private int pendingEpisode = -1;
	boolean awaitingUnlock;

	/**
	 * Static arrow state shared across instances; deallocate clears the buttons so the next
	 * constructor recreates them.
	 */
	public static boolean leftHeld, rightHeld;
	public static int dragOffset;
	public static Button2 leftButton, rightButton;
	private boolean showPurchasePrompt;
	/**
	 * 4 marks the open dialog as the buy-full-game prompt; any other value means an unlock dialog.
	 */
	private int promptState;

	public EpisodeSelectView()
	{
		super("ViewEpisodeSelect");
		screenId = 509;
		ViewStore.stoneSound = new SoundEffect(100, "audio/pickUps/stoneTaken.ogg", 1);
		episode1Image = new Bitmap("Images/GUI/episodeSelect/e1.png");
		episode2Image = new Bitmap("Images/GUI/episodeSelect/e2.png");
		episode3Image = new Bitmap("Images/GUI/episodeSelect/e3.png");
		episode4Image = new Bitmap("Images/GUI/episodeSelect/e4.png");
		lockImage = new Bitmap("Images/GUI/levelSelect/lock.png");
		backgroundImage = new Bitmap("Images/GUI/episodeSelect/BG.png");

		try
		{
			titleFont = new GameFont("Images/GUI/storeScreen/font/storeFont1", "EpisodeSelectVS");
			bananaIcon = new Bitmap("Images/GUI/pause/banana");
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}

		Bitmap button = new Bitmap("Images/GUI/HUD/back.png");
		backButton = Button2.createSized(0, button.getWidth() / 2, button.getHeight() / 2, button, button.getWidth() * 2.0f, button.getHeight() * 2.0f);
		episodeButtons.add(Button2.create(1, 160.0f, 268.8f, episode1Image));
		episodeButtons.add(Button2.create(2, 400.0f, 268.8f, episode2Image));
		episodeButtons.add(Button2.create(3, 640.0f, 268.8f, episode3Image));
		episodeButtons.add(Button2.create(4, 880.0f, 268.8f, episode4Image));
		episodes = new Episode[3];

		// The arrows are created only when missing, because they are static and may survive from
		// an earlier instance.
		if (leftButton == null)
			leftButton = Button2.createToggle(0, 48, 240, new Bitmap[] {
						new Bitmap("Images/GUI/storeScreen/buttons/left.png"), new Bitmap("Images/GUI/storeScreen/buttons/leftPressed.png")
			});
		if (rightButton == null)
			rightButton = Button2.createToggle(0, 744, 240, new Bitmap[] {
						new Bitmap("Images/GUI/storeScreen/buttons/right.png"), new Bitmap("Images/GUI/storeScreen/buttons/rightPressed.png")
			});

		// A cost of 0 makes an episode unlocked from the start, so with the default costs only the
		// first is open.
		for (int i = 0; i < 3; i++)
			episodes[i] = new Episode(i, episodeCosts[i], episodeNames[i]);
		Display.viewSetup.setZoom(1.0f);
		transition = new FrameTimer(1.0f);

		touchId = -999;
	}

	@Override
	public void update()
	{
		// The buy prompt is raised here rather than in onPointerReleased; its answer is handled by
		// onUserSelection through promptState 4.
		if (GameController.purchaseRestored && showPurchasePrompt) {
			showPurchasePrompt = false;
			RandomUtil.showDialog("Buy Full Game", "Please purchase full game to continue playing. Would you like to buy now? ", new String[] {
					"Yes", "No"
			});
		}
		for (int i = 0; i < episodeButtons.size(); i++)
		{
			currentButton = episodeButtons.get(i);
			currentButton.setPosition(currentButton.getX(), currentButton.getY());
		}

		// Easing back into bounds runs only while no finger is down, so it never fights a drag.
		if (touchId == -999)
			applyScrollLimits(episodeButtons, 0.1f);

		if (loading)
		{
			if (transition.update())
				GameController.switchScreen(targetScreenId);
		}

		if (GameApplication.instance.platform.isTv() || GameApplication.instance.platform.isDesktop())
			applyHeldScroll();
	}

	@Override
	public void render(PolygonSpriteBatch spriteBatch, float layer)
	{

	}

	@Override
	public void render(PolygonSpriteBatch spriteBatch)
	{
		Bitmap.drawAt(spriteBatch, backgroundImage, 0, 0);

		// While loading, only the background, the centred wait text and the arrows are drawn.
		if (loading)
			titleFont.drawString("Please Wait", spriteBatch, 400 - (titleFont.getStringWidth("Please Wait") / 2), 240 - (titleFont.getLineHeight() / 2));
		else
		{
			for (int i = 0; i < episodeButtons.size(); i++)
			{
				currentButton = episodeButtons.get(i);
				episodeButtons.get(i).draw(spriteBatch);
				// The lock is drawn at half scale and centred on the button, and the cost label
				// sits 40 px left of the button centre.
				if (i < episodes.length && !episodes[i].unlocked)
				{
					Bitmap.drawScaled(spriteBatch, lockImage, currentButton.getX() - lockImage.getWidth() / 2, currentButton.getY() - lockImage.getHeight() / 2, lockImage.getWidth() / 2, lockImage.getHeight() / 2, 0, 0.5f, 0.5f);
					episodes[i].draw(spriteBatch, bananaIcon, titleFont, currentButton.getX() - 40, currentButton.getY());
				}
			}
			backButton.draw(spriteBatch);

			PlayerInventory.drawHud(spriteBatch);
			PlayerStats.drawFruitHudScaled(spriteBatch, titleFont, bananaIcon, 0.8f);
		}
		if (GameApplication.instance.platform.isTv() || GameApplication.instance.platform.isDesktop())
		{
			leftButton.draw(spriteBatch);
			rightButton.draw(spriteBatch);
		}
	}

	@Override
	public void render3D(ModelBatch model)
	{

	}

	@Override
	public void onKeyPressed(int keyCode)
	{

	}

	@Override
	public void onKeyReleased(int keyCode)
	{

	}

	@Override
	public void onPointerPressed(int eventType, int x, int y)
	{
		if (GameApplication.instance.platform.isTv() || GameApplication.instance.platform.isDesktop())
		{
			if (leftButton.contains(x, y))
			{
				leftHeld = true;
				leftButton.state = 1;
			}
			else if (rightButton.contains(x, y))
			{
				rightHeld = true;
				rightButton.state = 1;
			}
		}

		if (touchId == -999)
		{
			// Only the first pointer is tracked until it is released. While an arrow is held,
			// lastTouchX follows dragOffset because held arrows drive the drag.
			touchId = eventType;
			lastTouchX = (leftHeld || rightHeld) ? dragOffset : x;
			dragDistance = 0;
		}
	}

	@Override
	public void onPointerReleased(int eventType, int x, int y)
	{
		// The back button switches screen but does not return, so the rest of the release handling
		// still runs.
		StoreCatalog.getUpgradeLevel(38);
		if (backButton.contains(x, y))
			GameController.switchScreen(501);

		if (GameApplication.instance.platform.isTv() || GameApplication.instance.platform.isDesktop())
		{
			// Because of the else, a release while the left arrow is held clears only the left
			// arrow.
			if (leftHeld || leftButton.contains(x, y))
			{
				leftHeld = false;
				leftButton.state = 0;
			}
			else if (rightHeld || rightButton.contains(x, y))
			{
				rightHeld = false;
				rightButton.state = 0;
			}
		}

		// Only the tracked pointer's release ends tracking and can be rejected as a scroll;
		// releases of other pointers go straight to tap handling.
		if (touchId == eventType)
		{
			touchId = -999;
			if (dragDistance > 10)
			{
				return;
			}
		}

		for (int i = 0; i < episodeButtons.size(); i++)
		{
			if (episodeButtons.get(i).contains(x, y))
			{
				// Button ids start at 1 while i starts at 0, so id 2 uses episodes[1].
				switch (episodeButtons.get(i).getId())
				{
					case 1:
						if (episodes[i].unlocked)
						{
							currentEpisode = 1;
							targetScreenId = 505;
							loading = true;
							transition.start();
						}
						break;
					case 2:
						// Without the full-game purchase, episodes 2 and 3 raise the buy prompt
						// and stop before any unlock or launch.
						if (GameController.purchaseRestored && StoreCatalog.getUpgradeLevel(39) == -1){
							showPurchasePrompt = true;
							promptState = 4;
							pendingEpisode = i;
							return;
						}
						if (episodes[i].unlocked)
						{

							currentEpisode = 2;
							targetScreenId = 510;
							loading = true;
							transition.start();
						}
						else
						{
							// canUnlock stops a second dialog from opening until onUserSelection
							// handles the answer; it is reset at once when fruits are short.
							if (canUnlock)
							{
								canUnlock = false;
								if (PlayerInventory.hasFruits(episodes[i].cost))
								{
									pendingEpisode = i;
									RandomUtil.showDialog("unlock Episode ", "Unlock Episode " + episodes[i].label + " for " + episodes[i].cost + " Fruits", new String[] {
											"Yes", "No"
									});
									awaitingUnlock = true;
								}
								else
								{
									RandomUtil.showMessage("Sorry", "You Don't Have Enough Fruits");
									canUnlock = true;
								}
							}
						}
						break;
					case 3:
						if (GameController.purchaseRestored && StoreCatalog.getUpgradeLevel(39) == -1){
							showPurchasePrompt = true;
							promptState = 4;
							pendingEpisode = i;
							return;
						}
						if (episodes[i].unlocked)
						{
							currentEpisode = 3;
							targetScreenId = 513;
							loading = true;
							transition.start();
						}
						else
						{
							if (canUnlock)
							{
								canUnlock = false;
								if (PlayerInventory.hasFruits(episodes[i].cost))
								{
									pendingEpisode = i;
									RandomUtil.showDialog("unlock Episode ", " Unlock Episode " + episodes[i].label + " for " + episodes[i].cost + " Fruits", new String[] {
											"Yes", "No"
									});
									awaitingUnlock = true;
								}
								else
								{
									RandomUtil.showMessage("Sorry", "You Don't Have Enough Fruits");
									canUnlock = true;
								}
							}
						}
						break;
					// The fourth button lands here, so tapping it only logs.
					default:
						Logger.log("No Such Episode");
						return;
				}
			}
		}
	}

	@Override
	public void onPointerDragged(int eventType, int x, int y)
	{
		if (GameApplication.instance.platform.isTv() || GameApplication.instance.platform.isDesktop())
		{
			// While an arrow is held, the tracked pointer's synthetic drags from applyHeldScroll
			// move the row.
			if ((leftHeld || rightHeld) && touchId == eventType)
			{
				dragButtons(x, y, episodeButtons);
				return;
			}
		}
		if (touchId != eventType)
			return;
		dragButtons(x, y, episodeButtons);
	}

	@Override
	public void onBackKey()
	{
		GameController.switchScreen(501);
	}

	@Override
	public void onSwipe(int codeId, int arg)
	{

	}

	@Override
	public void pause()
	{

	}

	@Override
	public void resume()
	{

	}

	@Override
	public void deallocate()
	{
		leftButton = null;
		rightButton = null;
	}

	public class Episode
	{

		/**
		 * episodeNumber is the index plus one, and it is the key suffix in Preferences, e.g.
		 * "Episode_2" for index 1. A free episode never reads the stored flag.
		 */
		public Episode(int number, int cost, String name) {
			this.episodeNumber = number + 1;
			this.cost = cost;
			this.label = name;
			if (cost == 0)
				unlocked = true;
			else
				unlocked = Boolean.parseBoolean(Preferences.get("Episode_" + episodeNumber, "false"));
		}

		int episodeNumber;
		int cost;
		String label;

		public boolean unlocked;

		/**
		 * The unlock is saved before the flag is set, so it survives the next start of the screen.
		 */
		public void unlock()
		{
			Preferences.put("Episode_" + episodeNumber, "true");
			unlocked = true;
		}

		public void draw(PolygonSpriteBatch spriteBatch, Bitmap image, GameFont font, float x, float y)
		{
			// The banana icon ends at x and the cost text starts at x, both centred on y + 76.8.
			Bitmap.drawAt(spriteBatch, image, x - image.getWidth(), y + 76.799995f - image.getHeight() / 2);
			font.drawString(" " + cost, spriteBatch, x, y + 76.799995f - font.getLineHeight() / 2);
		}
	}

	boolean canUnlock = true;

	@Override
	public void onUserInput(String title)
	{

	}

	@Override
	public void onUserSelection(int point)
	{
		// Option 0 is the first button, "Yes", in both dialogs.
		if (pendingEpisode != -1)
		{
			if (promptState == 4)
			{
				promptState = -999;
				if (point == 0)
					StoreCatalog.requestPurchase(39, StorePurchasePopup.create(39, null));
			}
			else
			{
				// A "Yes" pays the cost, saves the unlock and plays the stone sound; any answer
				// re-enables unlock taps.
				if (point == 0 && awaitingUnlock)
				{
					PlayerInventory.payFruits(episodes[pendingEpisode].cost);
					episodes[pendingEpisode].unlock();
					RandomUtil.showMessage("Jungle Adventures 2", episodes[pendingEpisode].label + " Unlocked");
					pendingEpisode = -1;
					ViewStore.stoneSound.play();
					awaitingUnlock = false;
				}
				canUnlock = true;
			}
		}
	}

	@Override
	public void onMessage(String url)
	{

	}

	@Override
	public void onNotice(String title)
	{

	}

	/**
	 * Needs at least one button. If the first button's left edge is past 50, scrollX becomes a
	 * tenth of the gap, e.g. left 150 gives -10. If the last right edge is short of 750, scrollX
	 * pulls right in the same way. Otherwise scrollX decays by 1% per call, which gives the row
	 * its coasting.
	 */
	public void applyScrollLimits(ObjectList<Button2> buttons, float strength)
	{
		int length = 0;
		if (buttons.get(length).getLeft() + scrollX > 50)
			scrollX = (int) GeometryUtils.lerp(0, -buttons.get(length).getLeft() + 50, strength);
		else if ((buttons.get(buttons.size() - 1).getRight() + scrollX < 750))
			scrollX = (int) GeometryUtils.lerp(0, (800 - buttons.get(buttons.size() - 1).getRight() - 50), strength);
		else
			scrollX = GeometryUtils.lerp(scrollX, 0, 0.01f);

		for (int i = 0; i < buttons.size(); i++)
		{
			Button2 button = buttons.get(i);
			button.setPosition(button.getX() + scrollX, button.getY() + 0);
		}
	}

	public void dragButtons(int x, int y, ObjectList<Button2> buttons)
	{
		// The raw pointer delta is smoothed halfway, and a step over 50 px either way is replaced
		// by 25 in the same direction. Each step is added to dragDistance for the tap threshold.
		scrollX = GeometryUtils.lerp(scrollX, x - lastTouchX, 0.5f);
		// Storing x makes the next call use the move since this one.
		lastTouchX = x;
		if (Math.abs(scrollX) > 50)
			scrollX = Math.signum(scrollX) * 25;
		// E.g. a first move of 30 px from rest gives scrollX 15 and adds 15 here, already enough
		// to turn the release into a scroll.
		dragDistance += Math.abs(scrollX);
		for (int i = 0; i < buttons.size(); i++)
		{
			Button2 button = buttons.get(i);
			button.setPosition(button.getX() + scrollX, button.getY() + 0);
		}
	}

	/**
	 * Integer division, e.g. 3000 with a divisor of 2 becomes 1500. Episodes copy their cost when
	 * built, so only episodes built afterwards see the change.
	 */
	public static void divideCosts()
	{
		for (int i = 0; i < episodeCosts.length; i++)
		{
			episodeCosts[i] /= AnimIds.costDivisor;
		}
	}

	/**
	 * Called each update on TV and desktop. A held left arrow raises dragOffset by 10 and feeds it
	 * as a pointer x, so the row scrolls as if dragged right 10 px per frame. lastTouchX was set
	 * to dragOffset on press, so the first delta is exactly 10.
	 */
	public void applyHeldScroll()
	{
		if (leftHeld)
		{
			dragOffset += 10;
			onPointerDragged(touchId, dragOffset, 0);
		}
		else if (rightHeld)
		{
			dragOffset -= 10;
			onPointerDragged(touchId, dragOffset, 0);
		}

	}

}
