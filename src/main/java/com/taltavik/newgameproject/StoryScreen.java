/*
 * Plays a story cutscene as a sequence of Spine animations, then switches to another screen.
 * createStory picks a skeleton path by level id, or returns a GameplayView when the level has no
 * story or LevelManager.sequence is set. Loading fills the static storyAtlas and skeletonData,
 * registers the sound events, and picks the animation ids in sceneFlags. Each completed animation
 * starts the next, until the last one exits. Event 5 pauses the animation and shows the next
 * button until a tap, and releasing over the skip button stops the sounds and music and exits at
 * once.
 */
package com.taltavik.newgameproject;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g3d.ModelBatch;
import com.badlogic.gdx.utils.Array;
import com.esotericsoftware.spine.EventData;
import com.esotericsoftware.spine.SkeletonData;
import com.esotericsoftware.spine.SkeletonJson;
import com.taltavik.core.Button2;
import com.taltavik.core.ScreenContext;
import com.taltavik.core.Vector3;
import com.taltavik.graphics.Bitmap;
import com.taltavik.graphics.Dictionary;
import com.taltavik.graphics.GameInputListener;
import com.taltavik.graphics.RandomUtil;
import com.taltavik.graphics.SoundEffect;
import com.taltavik.graphics.SpineAnimation;
import com.taltavik.newgameproject.levelselect.ViewCredits;

public class StoryScreen extends ScreenContext implements GameInputListener {

	/**
	 * Static, so they outlive the screen; releaseAssets drops both references.
	 */
	public static TextureAtlas storyAtlas;
	public static SkeletonData skeletonData;	
	/**
	 * Animation ids of the scenes in play order; sceneIndex points at the current one.
	 */
	int[] sceneFlags;
		
	Vector3 position =new Vector3(0,0);
	//object state
	int sceneIndex = 0;
	
	Dictionary<String, SoundEffect> soundEvents;
	SpineAnimation animation;
	/**
	 * While true, update stops advancing the animation and render draws nextWidget.
	 */
	private boolean showNext;
	Bitmap skipButton;
	Bitmap nextButton;
	Button2 skipWidget;
	Button2 nextWidget;
	/**
	 * Guards the one-time music start in update; for level 565, event 2 also sets it.
	 */
	private boolean introDone;

	private StoryScreen(int levelId, String filePath){
		super("ViewStory");
		screenId = 506;
		soundEvents = new Dictionary<String, SoundEffect>();
		loadStory(filePath);
		animation = new SpineAnimation(this, storyAtlas, skeletonData);
		// sceneFlags is filled by loadStory, which must run before this line.
		animation.setAnimation(sceneFlags[0], 1);
		animation.update();
		showNext = false;
		animation.skeleton.a(400, 240);		
		skipButton = new Bitmap("Images/GUI/story/skip.png");
		nextButton = new Bitmap("Images/GUI/story/next.png");
		skipWidget = Button2.create(0, 80, 408, skipButton);
		nextWidget = Button2.create(1, 640, 408, nextButton);
		introDone = false;
	}	
	
	public static void releaseAssets(){
		storyAtlas = null;
		skeletonData = null;
	}
	
	public static ScreenContext createStory(){
		int id = LevelManager.getLevelId();
		String file = null;
		switch(id){
		case 111 : file = "Images/GUI/story/story_1/skeleton"; break;
		case 161 : file = "Images/GUI/story/story_2/skeleton"; break;
		case 261 : file = "Images/GUI/story/story_3/skeleton"; break;
		case 361 : file = "Images/GUI/story/story_4/skeleton"; break;
		case 461 : file = "Images/GUI/story/story_5/skeleton"; break;
		case 564 : file = "Images/GUI/story/story_6/1/skeleton"; break;	
		case 565 : file = "Images/GUI/story/story_6/2/skeleton"; break;	
		}

		// Levels without a story, and any run where LevelManager.sequence is non-null, go straight
		// to gameplay.
		if(file == null)
			return new GameplayView();
		
		if(LevelManager.sequence != null)
			return new GameplayView();
		else
			return new StoryScreen(id, file);
	}
	
	public void loadStory(String filePath){
		storyAtlas = Assets.loadAtlas(filePath + ".atlas");
		SkeletonJson json = new SkeletonJson(storyAtlas);
		json.setScale(1.0F);
		skeletonData = json.readSkeletonData(Gdx.e.b(filePath+".json")); 
		registerSounds(skeletonData);
		
		// Scene ids are chosen by substring of the path; the checks don't stop at a match, so a
		// path that satisfies several keeps the last assignment.
		if(filePath.contains("story_1")){
			sceneFlags = new int[]{
				RandomUtil.getId("seen1"),
				RandomUtil.getId("seen2"),
				RandomUtil.getId("seen3"),
				RandomUtil.getId("seen4")};
		}
		
		if(filePath.contains("story_2")){
			sceneFlags = new int[]{
				RandomUtil.getId("scene1"),
				RandomUtil.getId("scene2"),
				RandomUtil.getId("scene3"),
				RandomUtil.getId("scene4")};
			
			storyAtlas.a("3rd/frame").m().b(Texture.TextureFilter.Nearest, Texture.TextureFilter.Nearest);
			storyAtlas.a("3rd/frame1").m().b(Texture.TextureFilter.Nearest, Texture.TextureFilter.Nearest);
			storyAtlas.a("3rd/frame2").m().b(Texture.TextureFilter.Nearest, Texture.TextureFilter.Nearest);
		}
		
		if(filePath.contains("story_3")){
			sceneFlags = new int[]{
				RandomUtil.getId("seen1")};				
		}
				
		if(filePath.contains("story_4")){			
			sceneFlags = new int[]{
				RandomUtil.getId("seen1"),
				RandomUtil.getId("seen2")};
			
			storyAtlas.a("frameLava").m().b(Texture.TextureFilter.Nearest, Texture.TextureFilter.Nearest);
			storyAtlas.a("frameLava2").m().b(Texture.TextureFilter.Nearest, Texture.TextureFilter.Nearest);
		}
		
		if(filePath.contains("story_5")){			
			sceneFlags = new int[]{
					RandomUtil.getId("seen1")};
		}
				
		if(filePath.contains("story_6/1")){
			sceneFlags = new int[]{
					RandomUtil.getId("seen1"),
					RandomUtil.getId("seen2")					
					};
		}

		if(filePath.contains("story_6/2")){
			sceneFlags = new int[]{
					RandomUtil.getId("seen1")
					};
			
			storyAtlas.a("2nd/frameFinal").m().b(Texture.TextureFilter.Nearest, Texture.TextureFilter.Nearest);
		}
	}
	
	private void registerSounds(SkeletonData skeletonData){
		Array<EventData> events = skeletonData.getEvents();
		// Each event whose d() text contains "sound" is keyed by its c() text with backslashes
		// turned into forward slashes, the same form onAnimationEvent looks up.
		if(events.size != 0){
			for(EventData event : events){
				if(event.d().contains("sound")){
					String p = event.c().replace('\\', '/');
					soundEvents.put(p, new SoundEffect(100, p, 1));
				}
			}
		}
	}
	
	
	//show next scene
	@Override
	public void onAnimationComplete(int trackIndex) {
		// Example: story_1 has four scenes, so completions at indexes 0 to 2 start the next scene
		// and the completion at index 3 exits; one-scene stories exit after their first
		// completion.
		if(sceneIndex >= sceneFlags.length - 1)
			exitStory();
		else
			animation.setAnimation(sceneFlags[++sceneIndex], 1);
	}
	
	private void exitStory(){
		// Level 565 goes to screen 502 and stores this screen's id 506 in
		// ViewCredits.pendingScreen; every other level goes to 500.
		if(LevelManager.getLevelId() == 565){
			ViewCredits.pendingScreen = 506;
			GameController.switchScreen(502);
		}else{
			GameController.switchScreen(500);		
		}
		
		
	}

	@Override
	public void onAnimationEvent(int eventId, float time, String event) {
		// Event 5 holds the story on the current frame until the player taps.
		if(eventId == 5){
			showNext = true;
		}else if(LevelManager.getLevelId() == 565){
			if(eventId == 2){
				MusicManager.playMusic(9);
				introDone = true;
			}
		}
		
		// When sound is enabled, any event with a string plays the SoundEffect registered under
		// its normalized path.
		if(event != null && GameController.soundEnabled){
			String s = event.replace('\\', '/');
			SoundEffect sfx = soundEvents.get(s);
			sfx.play();
		}
	}
	

	@Override
	public void update() {
		// Runs on the first update only: every level except 565 starts music 8 here, while 565
		// starts music 9 from its own event 2.
		if(!introDone){
			finishIntro();
			introDone = true;
		}
		
		// Returning before animation.update freezes the scene, so no further events or completions
		// arrive until showNext is cleared.
		if(showNext)
			return;

		animation.update();
	}
	
	private void finishIntro(){
		switch(LevelManager.getLevelId()){
		case 565: break;
		default: MusicManager.playMusic(8); 
		}
	}

	@Override
	public void pause() {
	}

	@Override
	public void resume() {
	}

	@Override
	public void onBackKey() {
	}

	@Override
	public void deallocate() {
	}

	@Override
	public void render(PolygonSpriteBatch pbatch, float alpha) {
		// This pass only clears the color buffer; the story itself is drawn by the single-argument
		// render.
		Bitmap.clearColorBuffer();		
	}

	@Override
	public void render(PolygonSpriteBatch pbatch) {
		SpineAnimation.paint(pbatch, animation.skeleton);
		skipWidget.paint(pbatch);
		if(showNext)
			nextWidget.paint(pbatch);
	}

	@Override
	public void render3D(ModelBatch mBatch) {
	}

	@Override
	public void onKeyReleased(int keycode) {
		
	}

	@Override
	public void onKeyPressed(int keycode) {
		
	}

	@Override
	public void onSwipe(int x, int y) {
		
	}

	@Override
	public void onPointerPressed(int pointer, int x, int y) {
		// A press anywhere resumes the story, but only while the next button is shown.
		if(showNext){
			GameController.playClickSound();
			showNext = false;
		}
	}

	@Override
	public void onPointerReleased(int pointer, int x, int y) {
		// Skip acts on a release inside the button, and it stops every registered sound effect
		// before leaving.
		if(skipWidget.contains(x, y)){
			Object[] events = soundEvents.values();
			for(int i=0; i<events.length; i++){
				((SoundEffect)events[i]).stop();
			}
			MusicManager.stopMusic();
			GameController.playClickSound();
			exitStory();
			
		}
	}

	@Override
	public void onPointerDragged(int pointer, int x, int y) {
		
	}

	@Override
	public void onUserSelection(int zDelta) {
		
	}

	@Override
	public void onMessage(String accelerometerAxisX) {
		
	}

	@Override
	public void onNotice(String gyrometerRotationZ) {
		
	}

	@Override
	public void onUserInput(String gravityX) {
		
	}


}
