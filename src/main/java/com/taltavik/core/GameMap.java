/*
 * Loads a level from a marker-delimited text map and holds its runtime state: entities, colliders,
 * static lights, a texture cache and a spatial grid. The constructor reads the rows and sends each
 * one, by its "type", to a builder here or to the LevelObjectListener. It then builds the grid
 * from the parsed decorations, colliders and actors. Each frame, update() runs in-range entities
 * through update, removal, paint selection and re-insertion into cells, then sorts the paint list;
 * paint() draws that list and the static lights. The rectangles, cell arrays, entity lookup and
 * deferred list are static, so every map instance shares them, and they are replaced when a new
 * map initialises.
 */
package com.taltavik.core;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.taltavik.debug.Logger;
import com.taltavik.debug.StatsDebugView;
import com.taltavik.graphics.AssetLineReader;
import com.taltavik.graphics.AssetManager;
import com.taltavik.graphics.AssetReader;
import com.taltavik.graphics.Bitmap;
import com.taltavik.graphics.DeferredList;
import com.taltavik.graphics.Dictionary;
import com.taltavik.graphics.FileLineReader;
import com.taltavik.graphics.IterCursor;
import com.taltavik.graphics.LineReader;
import com.taltavik.graphics.ObjectList;
import com.taltavik.graphics.ObjectSet;
import com.taltavik.graphics.Preferences;
import com.taltavik.newgameproject.AnimIds;
import com.taltavik.newgameproject.ChainSprite;
import com.taltavik.newgameproject.EpisodeSelectView;
import com.taltavik.newgameproject.FrameTimer;
import com.taltavik.newgameproject.GameplayView;
import com.taltavik.newgameproject.LinkedSprite;
import com.taltavik.newgameproject.RotatedSnakeCollider;
import com.taltavik.newgameproject.camera.CameraManager;
import com.taltavik.newgameproject.decorations.BackgroundQuad;
import com.taltavik.newgameproject.enemies.SpikeTrap2;

import java.util.Locale;

public class GameMap
{
	public String mapKey;
	public String texturesFolder;
	/**
	 * Lights built from STATICLIGHT rows; paint() draws them with its own blend function, outside
	 * the sorted paint list.
	 */
	public ObjectList<ColorCycleAnimation> staticLights;
	/**
	 * Static decorations; buildSpatialIndex puts them in grid cells before the cells are frozen,
	 * and update() reaches them only through paintCells.
	 */
	public ObjectList<Entity> decorationEntities;
	public ObjectList<TerrainArea> colliders;
	public ObjectList<GameObject> actors;
	/**
	 * Entities walked by update() every frame; moving decoration meshes, the gradient background
	 * and addEntity() calls land here.
	 */
	public DeferredList<Entity> allEntities;
	public Dictionary<String, Bitmap> textureCache;
	public ObjectList<GameObject> pendingActors;
	public ObjectList<GameObject> spareActors;
	/**
	 * Rebuilt by each update(): cleared at the start, filled from updated entities and from static
	 * objects in paint cells, then sorted by sortKey for paint().
	 */
	public DeferredList<Entity> paintableEntities;
	public Vector3 cameraPosition;
	public Rectangle screenRect;
	public Rectangle visibleRect;
	/**
	 * Placeholder bounds kept until a MAPINFO row calls setMapBounds; buildSpatialIndex sizes the
	 * grid from whatever is here at that point.
	 */
	public Rectangle mapBounds;
	/**
	 * Entities added through addEntity(); updated by updateEntities() and drawn as overlays by
	 * paintEntities(), apart from the main paint list.
	 */
	public ObjectList<Entity> updatingEntities;
	public MessageQueue particles;
	public SpatialGrid spatialGrid;
	/**
	 * Static name-to-entity table, replaced by each initCollections() and nulled by dispose();
	 * buildSpatialIndex passes it to ParentLinker.
	 */
	public static Dictionary<String, Entity> entityLookup;
	public String mapPath;
	public static String lastError;
	/**
	 * Camera rectangle scaled by 2 in update() to choose which entities get updated; paint()
	 * reapplies the camera and rescales it to 1.1.
	 */
	public static Rectangle updateRect;
	/**
	 * Copy of updateRect at scale 1, drawn only when debug rectangles are on.
	 */
	private Rectangle expandedVisibleRect = new Rectangle();
	public static Rectangle objectRemoveRect;
	public static Rectangle paintRect;
	/**
	 * updateTimeUs and paintTimeUs are millisecond deltas multiplied by 1000, so they move in
	 * steps of 1000; a 3 ms update reads 3000.
	 */
	long updateStartTime = System.currentTimeMillis(), updateTimeUs, paintStartTime, paintTimeUs;;
	FrameTimer profileTimer = new FrameTimer(2.0f);
	/**
	 * Set by update() when the profile timer fires, so that the following paint() records its own
	 * time once and then clears it.
	 */
	boolean profilingPending;
	/**
	 * Grid cell indices for the camera probe and for the scaled update and paint rectangles,
	 * recomputed by each update().
	 */
	public static int[] updateCells;
	public static int[] expandedCells;
	public static int[] paintCells;
	GridCell activeCell;
	int updateEntityCount, paintEntityCount;
	/**
	 * Reallocated by each collider query to hold a snapshot of the cell's bounds objects, so the
	 * search loops over an array rather than the set.
	 */
	TerrainArea[] hitCandidates;
	/**
	 * Collects non-persistent entities that update() removed.
	 */
	private ObjectList<Entity> deadEntities;
	private ObjectSet<TerrainArea> cellColliders;
	/**
	 * Entities waiting for updateDeferred(); null until addDeferred or a persistent removal in
	 * update() creates it.
	 */
	public static ObjectList<Entity> deferredEntities;
	
	/**
	 * Must run before any row is parsed, because the builders add into these collections; it also
	 * resets the static lookup and rectangles that other instances share.
	 */
	public void initCollections() 
	{
		textureCache = new Dictionary<String, Bitmap>();
		allEntities = new DeferredList<Entity>();
		decorationEntities = new ObjectList<Entity>();
		colliders = new ObjectList<TerrainArea>();
		staticLights = new ObjectList<ColorCycleAnimation>();
		actors = new ObjectList<GameObject>();
		paintableEntities = new DeferredList<Entity>();
		pendingActors = new ObjectList<GameObject>();
		spareActors = new ObjectList<GameObject>();
		updatingEntities = new ObjectList<Entity>();
		GameMap.entityLookup = new Dictionary<String, Entity>();
		cameraPosition = new Vector3(0, 0);
		screenRect = new Rectangle(0, 0, 800.0f, 480.0f);
		visibleRect = new Rectangle(0, 0, 800.0f, 480.0f);
		mapBounds = new Rectangle(-9999999.0f, -9999999.0f, 9999999.0f, 9999999.0f);

		profileTimer.start();

		GameMap.updateRect = new Rectangle();
		GameMap.objectRemoveRect = new Rectangle();
		GameMap.paintRect = new Rectangle();

		deadEntities = new ObjectList<Entity>();
	}

	public GameMap(String mapPath, Bitmap[] assetTextures, String assetKey, String textureFolder, LevelObjectListener objectCreateListener)
	{
		this.mapPath = mapPath.startsWith("/") ? mapPath.substring(1) : mapPath;
		// Example: "/levels/w1/a.map" becomes "levels/w1/a.map", and "levels/w1/package" is loaded
		// before any row is read. After the leading slash is stripped, the path must still contain
		// a "/", or lastIndexOf gives -1 and substring throws.
		Bitmap.loadPackage(this.mapPath.substring(0, this.mapPath.lastIndexOf("/")) + "/package");
		ObjectList<Dictionary<String, String>> rows = readRows(this.mapPath);
		buildMap(rows, assetTextures, assetKey, textureFolder, objectCreateListener);
	}

	private void buildMap(ObjectList<Dictionary<String, String>> rows, Bitmap[] assetTextures, String assetKey, String textureFolder, LevelObjectListener objectCreateListener)
	{
		initCollections();

		// --------------- Parse rest of the elements ---------------
		if (assetTextures != null)
		{
			// Preloaded textures are keyed by bare file name, so loadTexture finds them in the
			// cache before it touches storage; "maps/w1/tex/rock.png" is cached as "rock".
			for (int i = 0; i < assetTextures.length; i++)
			{
				Bitmap bmp = assetTextures[i];
				String fileName = bmp.path.substring(bmp.path.lastIndexOf("/") + 1).replace(".png", "");
				textureCache.put(fileName, bmp);
			}
		}

		// Dots are removed so the key can be appended as a suffix in loadTexture; "w1.2" becomes
		// "w12".
		mapKey = assetKey.replace(".", "");
		texturesFolder = textureFolder;

		createEntities(objectCreateListener, rows);

		// Runs after all rows are parsed, because the grid needs mapBounds from MAPINFO and needs
		// every decoration, collider and actor to exist already.
		buildSpatialIndex();

		// Create the particles message queue
		particles = new MessageQueue();
	}

	/**
	 * Reads the bundled asset if it exists; otherwise it reads a file whose ".map" is swapped for
	 * ".bin". Any exception, such as a row over 100 lines or a file that ends inside a row, is
	 * stored in lastError. The rows parsed up to that point are still returned.
	 */
	private ObjectList<Dictionary<String, String>> readRows(String mapPath) 
	{
		ObjectList<Dictionary<String, String>> rows = new ObjectList<Dictionary<String, String>>();
		LineReader reader = null;
		try
		{
			if (AssetReader.exists(mapPath))
			{
				Logger.print("Loading..." + mapPath, (short) 64);
				reader = new AssetLineReader(mapPath);
			}
			else
			{
				mapPath = mapPath.replace(".map", ".bin");
				Logger.print("Loading..." + mapPath, (short) 64);
				reader = new FileLineReader(mapPath);
			}
			String line;
			while ((line = reader.readLine()) != null)
			{
				// Text outside a marker pair is ignored; a row starts only at a line that, once
				// trimmed, equals the start marker.
				if (!line.trim().equals("") && line.trim().equals("=====###====="))
				{
					// Start of a new row
					String[] lines = new String[100];
					int linesIdx = 0;
					while (true)
					{
						line = reader.readLine();
						if (line.trim().equals("=====***====="))
						{
							// End of reading this row
							String[] realFilled = new String[linesIdx];
							// Trims the 100-slot buffer down to the lines actually read before
							// they are parsed with ":" as the key separator.
							System.arraycopy(lines, 0, realFilled, 0, linesIdx);
							Dictionary<String, String> kv = GeometryUtils.parseKeyValues(realFilled, ":");
							rows.add(kv);
							break;
						}
						else
							lines[linesIdx++] = line;
					}
				}
			}
			reader.close();
		}
		catch (Exception ex)
		{
			lastError = ex.getMessage();
			ex.printStackTrace();
			if (reader != null)
			{
				try
				{
					reader.close();
				}
				catch (Exception closeEx)
				{
				}
			}
		}
		return rows;
	}

	private void createEntities(LevelObjectListener objectCreateListener, ObjectList<Dictionary<String, String>> rows) 
	{
		for (int i = 0; i < rows.size(); i++) 
		{
			Dictionary<String, String> row = rows.get(i);
			createEntity(objectCreateListener, row);
		}
	}

	/**
	 * Matches the type case-insensitively; the English locale keeps uppercasing the same whatever
	 * the device language. MAPINFO only sets the bounds and is not reported to the listener;
	 * CAMNODE, CAMRECT and unknown types all go to createCustomObject. Each listener call is
	 * skipped when the listener is null.
	 */
	private void createEntity(LevelObjectListener objectCreateListener, Dictionary<String, String> row)
	{
		Entity newEntity;
		ColorCycleAnimation staticLight;
		String type = row.get("type").trim().toUpperCase(Locale.ENGLISH);
		Logger.print("CREATING ENTITY :- Type: " + row.get("type") + ", Name: " + row.get("name"), (short) 1);
		if (type.equals("DECORATIONPOLYGON"))
		{
			Dictionary<String, String> attributes = GeometryUtils.parseKeyValues(GeometryUtils.splitString(row.get("attributes"), ";"), "=");

			// autoLoad is on only while the polygon is built and is reset afterwards, so later
			// texture loads are not affected.
			Bitmap.autoLoad = true;
			newEntity = createDecorationPolygon(row);
			if(objectCreateListener != null)
				objectCreateListener.onEntityCreatedEvent(this, newEntity);
			Bitmap.resetLoadFlags();
		}
		else if (type.equals("STATICLIGHT"))
		{
			staticLight = createStaticLight(row);
			if(objectCreateListener != null)
				objectCreateListener.onEntityCreatedEvent(this, staticLight);
		}
		else if (type.equals("DECORATIONIMAGE")) 
		{
			newEntity = createDecorationImage(row);
			// createDecorationImage returns null for the gradient background and for images hidden
			// by showWhen or hideWhen, so those are not reported.
			if(objectCreateListener != null && newEntity != null)
				objectCreateListener.onEntityCreatedEvent(this, newEntity);
		}
		else if (type.equals("COLLIDER")) 
		{
			TerrainArea newCollider = readCollider(row);
			if(objectCreateListener != null)
				objectCreateListener.onColliderCreatedEvent(newCollider, row);
		}
		else if (type.equals("MAPINFO")) 
		{
			setMapBounds(row);
		}
		else if (type.equals("GAMEOBJECT"))
		{
			if(objectCreateListener != null)
				objectCreateListener.createGameObject(this, row);
		}
		else if(type.equals("CAMNODE"))
		{
			if(objectCreateListener != null)
				objectCreateListener.createCustomObject(this, row);
		}
		else if(type.equals("CAMRECT"))
		{
			if(objectCreateListener != null)
				objectCreateListener.createCustomObject(this, row);
		}
		else if(objectCreateListener != null)
			objectCreateListener.createCustomObject(this, row);
	}

	/**
	 * Each in-range entity is taken out of its cells before its update() and put back after
	 * lateUpdate(), so the grid follows its new position. Removal is handled before paint
	 * selection, so a removed entity is not queued from this loop. Static cell objects are added
	 * after the loop, and then the whole list is sorted.
	 */
	public void update() {
		// Shared saved values in these classes are reset to -1 at the start of each frame.
		ChainSprite.savedAnimTime = -1.0f;
		LinkedSprite.savedAnimTime = -1.0f;

		paintableEntities.clear();

		updateStartTime = System.currentTimeMillis();


		IterCursor<Entity> itr = allEntities.iterator();
		SpikeTrap2.savedRotation = -1.0f;

		allEntities.beginDeferred();

		// The camera is applied to each rectangle before its scale is set, so each holds its own
		// multiple of the view.
		CameraManager.applyRect(GameMap.updateRect);
		GameMap.updateRect.setScale(2f, 2f);

		expandedVisibleRect.set(GameMap.updateRect);

		expandedVisibleRect.setScale(1f, 1f);

		CameraManager.applyRect(GameMap.objectRemoveRect);
		GameMap.objectRemoveRect.setScale(1.75f, 1.75f);

		CameraManager.applyRect(GameMap.paintRect);
		GameMap.paintRect.setScale(1.1f, 1.1f);

		GameMap.updateCells = spatialGrid.cellIndicesOfProbe();

		GameMap.expandedCells = spatialGrid.cellIndicesAtProbe(GameMap.updateRect.getScaleX(), GameMap.updateRect.getScaleX());

		GameMap.paintCells = spatialGrid.cellIndicesAtProbe(GameMap.paintRect.getScaleX(), GameMap.paintRect.getScaleY());

		while (itr.moveNext()) 
		{
			Entity current = itr.current();

			// Entities outside the scaled update rectangle, or flagged skipUpdate, are not
			// updated; they still get lateUpdate but are hidden.
			if (current.isInUpdateRange(GameMap.updateRect) && !current.skipUpdate) 
			{
				if (current.cellIndices != null) 
				{
					// Takes the entity out of every cell it occupied so it can be re-inserted at
					// its new position. An index outside the grid means it has left the map.
					// typeId 100 then calls the player's out-of-bounds handler; any other entity
					// is marked for removal and is removed below, after its update.
					for (int i = 0; i < current.cellIndices.length; i++) 
					{
						if (current.cellIndices[i] >= 0 && current.cellIndices[i] <= spatialGrid.cells.length - 1)
							spatialGrid.getCell(current.cellIndices[i]).getDynamicObjects().remove(current);
						else 
						{
							if(current.typeId == 100)
								GameplayView.player.onOutOfBounds();
							else
								current.needsRemoval = true;
							break;
						}
					}
				}

				current.update();

				if (current.needsRemoval) 
				{
					// Persistent entities are not removed: they stop updating but stay in
					// allEntities, and the deferred list is created if it is absent.
					if (current.persistent) 
					{
						if (current.name != null)
						{
							String deferredName = current.name;
						}
						current.skipUpdate = true;
						if (deferredEntities == null)
							deferredEntities = new ObjectList<Entity>();
						continue;
					}

					// Removing through the iterator lets the walk carry on at the next entity;
					// actor types are also notified and dropped from actors.
					itr.removeCurrent();

					if(AnimIds.isActorType(current.typeId))
					{
						GameObject currentActor = (GameObject) current;
						currentActor.onRemoved();
						actors.remove(currentActor);
					}
					
					
					deadEntities.add(current);

					continue;
				}

				// An entity can be added here and again from a paint cell below; paint() clears
				// visible after the first draw, so a duplicate entry draws only once.
				if (current.isInPaintRange(GameMap.paintRect)) 
				{
					paintableEntities.add(current);
					current.visible = true;
				}

				// lateUpdate runs before re-insertion so the grid gets the position the entity
				// settled on; entities with neither cellRef nor gameObject stay out of the cells
				// after being removed above.
				current.lateUpdate();

				// Objects spawned during play mark themselves as their own game object (Bomb,
				// ObjectSpawner, the bosses' minions); they move between cells like the actors.
				if (current.cellRef != null || current.gameObject != null)
				{
					//Set current object's new cell
					spatialGrid.insertDynamicObject(current);
				}
			}
			else 
			{
				// Out-of-range entities still get lateUpdate each frame, but hiding them makes
				// paint() skip any leftover entry.
				current.lateUpdate();
				current.visible = false;
			}
		}

		// Static objects from the cells under the paint rectangle join the list only if each is
		// itself within paintRect; indices outside the grid are skipped.
		for (int i = 0; i < GameMap.paintCells.length; i++) 
		{
			if (GameMap.paintCells[i] >= 0 && GameMap.paintCells[i] <= spatialGrid.cells.length - 1) 
			{
				activeCell = spatialGrid.getCell(GameMap.paintCells[i]);
				for (int j = 0; j < activeCell.objectCount(); j++) 
				{
					Entity current = activeCell.getObject(j);
					if (current.isInPaintRange(GameMap.paintRect)) 
					{
						paintableEntities.add(current);
						current.visible = true;
					}
				}
			}
		}

		// Orders the list so paint() draws lower sortKey values first.
		sortPaintables();

		allEntities.endDeferred();

		ObjectManager.update();

		if (profileTimer.update())
		{
			// Sampled only when profileTimer fires, so between samples the watch shows the last
			// measured value.
			updateTimeUs = (System.currentTimeMillis() - updateStartTime) * 1000;

			profilingPending = true;
		}

		StatsDebugView.addWatch("UpdateTime us", updateTimeUs);
		updateEntityCount = paintableEntities.size();
	}

	/**
	 * Draws only entries still flagged visible, then the static lights inside visibleRect, then
	 * the optional debug overlays. It relies on update() having filled and sorted
	 * paintableEntities first.
	 */
	public void paint(PolygonSpriteBatch polygonSpriteBatch) {
		paintEntityCount = paintableEntities.size();
		paintStartTime = System.currentTimeMillis();
		CameraManager.applyRect(visibleRect);
		CameraManager.applyRect(GameMap.updateRect);

		Entity paintable;

		// updateRect is reset here to the camera at 1.1 scale, so between paint() and the next
		// update() it holds this smaller area.
		GameMap.updateRect.setScale(1.1f, 1.1f);

		for (int i = 0; i < paintableEntities.size(); i++) 
		{
			paintable = paintableEntities.get(i);
			if (paintable.visible) 
			{
				paintable.draw(polygonSpriteBatch, cameraPosition);
				// Clearing the flag stops a second entry of the same entity from drawing again
				// this frame; markAllVisible at the end sets it back.
				paintable.visible = false;

				if (Logger.debugLabels && paintable.name != null && paintable.labelPosition != null)
					Bitmap.drawTextOffset(polygonSpriteBatch, paintable.name, paintable.labelPosition.x , paintable.labelPosition.y, cameraPosition);
			}
		}
		int src, dst;
		// The batch's current blend factors are saved so it can go back to them once the lights
		// are drawn.
		src  =polygonSpriteBatch.getBlendSrcFunc();
		dst = polygonSpriteBatch.getBlendDstFunc(); 
		
		// GL_DST_COLOR, GL_ONE
		polygonSpriteBatch.setBlendFunction(774, 1);
		
		int staticLightCount = staticLights.size();
		for (int i = 0; i < staticLightCount; i++) 
		{
			ColorCycleAnimation staticLight = staticLights.get(i);
			// Lights are culled against the unscaled visible rectangle, not the paint rectangle.
			if(staticLight.isInUpdateRange(visibleRect))
				staticLight.draw(polygonSpriteBatch, cameraPosition);
		}
		polygonSpriteBatch.setBlendFunction(src, dst);

		if (Logger.debugRects) 
		{
			expandedVisibleRect.draw(polygonSpriteBatch, "expandedVisibleRect - update", cameraPosition, 0, 255, 0, 255, CameraManager.pixelScale);
			GameMap.paintRect.draw(polygonSpriteBatch, "paintRect - paint", cameraPosition, 0, 255, 0, 255, CameraManager.pixelScale);
			GameMap.objectRemoveRect.draw(polygonSpriteBatch, "objectRemoveRect", cameraPosition, 255, 0, 0, 255, CameraManager.pixelScale);
		}

		if (profilingPending) 
		{
			// Recorded only on the frame right after a profile sample; it covers sprites, lights
			// and debug rectangles but not the debug grid.
			paintTimeUs = (System.currentTimeMillis() - paintStartTime) * 1000;
			profilingPending = false;
		}

		StatsDebugView.addWatch("PaintTime us", paintTimeUs);
		if (Logger.debugGrid) 
		{
			spatialGrid.drawDebug(polygonSpriteBatch, cameraPosition);
		}

		// Every queued entry leaves paint() with visible set, whether or not it was drawn.
		markAllVisible();
	}

	/**
	 * Draws every collider in the list, wherever the camera is.
	 */
	public void paintColliders(PolygonSpriteBatch polygonSpriteBatch) 
	{
		int collidersCount = this.colliders.size();

		for (int i = 0; i < collidersCount; i++) 
		{
			colliders.get(i).draw(polygonSpriteBatch, cameraPosition);
		}
	}

	/**
	 * Searches only the grid cell holding the point. It returns the first collider in the cell
	 * snapshot that is not ignoreEnemy and contains the point, and sets that collider's pivot to
	 * the point. A point outside the grid, or no hit, gives null.
	 */
	public TerrainArea findColliderAt(float x, float y) 
	{
		int index = spatialGrid.cellIndexAt(x, y);
		if (index >= 0 && index <= spatialGrid.cells.length - 1) 
		{
			cellColliders = spatialGrid.getCell(index).getBoundsObjects();
			hitCandidates = new TerrainArea[cellColliders.size()];
			cellColliders.copyTo(hitCandidates);
			for (int i = 0, length = hitCandidates.length; i < length; i++) {
				TerrainArea current = hitCandidates[i];
				if (!current.ignoreEnemy && current.containsPoint(x, y)) {
					current.pivotX = x;
					current.pivotY = y;
					return current;
				}
			}
			return null;
		}

		return null;
	}

	/**
	 * Walks the snapshot from the end and does not test ignoreEnemy, so where colliders overlap it
	 * can return a different one than findColliderAt.
	 */
	public TerrainArea findTopColliderAt(float x, float y) {
		int index = spatialGrid.cellIndexAt(x, y);
		if (index >= 0 && index <= spatialGrid.cells.length - 1) {
			cellColliders = spatialGrid.getCell(index).getBoundsObjects();
			hitCandidates = new TerrainArea[cellColliders.size()];
			cellColliders.copyTo(hitCandidates);
			for (int i = hitCandidates.length - 1; i >= 0; i--) {
				TerrainArea current = hitCandidates[i];
				if (current.containsPoint(x, y)) {
					current.pivotX = x;
					current.pivotY = y;
					return current;
				}
			}

			return null;
		}
		return null;
	}

	/**
	 * Skips secret-area colliders unless isContour is true; apart from that it works like
	 * findColliderAt without the ignoreEnemy test.
	 */
	public TerrainArea findColliderAtFiltered(float x, float y, boolean isContour) {
		int index = spatialGrid.cellIndexAt(x, y);
		if (index >= 0 && index <= spatialGrid.cells.length - 1) {
			cellColliders = spatialGrid.getCell(index).getBoundsObjects();
			hitCandidates = new TerrainArea[cellColliders.size()];
			cellColliders.copyTo(hitCandidates);

			for (int i = 0, length = hitCandidates.length; i < length; i++) {
				TerrainArea current = hitCandidates[i];
				if (isContour || !current.secretArea) {
					if (current.containsPoint(x, y)) {
						current.pivotX = x;
						current.pivotY = y;
						return current;
					}
				}
			}

			return null;
		}
		return null;
	}

	/**
	 * Resolves "<map folder>/<texturesFolder>/<name>.png", going through assetMapping when the
	 * path is listed there. A cache hit returns at once. If neither a region nor an asset exists
	 * at that path, the map key is appended: with mapKey "w12", "rock" loads ".../rock.w12". On an
	 * exception the message goes to lastError and the bitmap built so far, possibly null, is
	 * returned.
	 */
	public Bitmap loadTexture(String textureName) {
		String texturePath;
		if (Bitmap.assetMapping.containsKey(mapPath.substring(0, mapPath.lastIndexOf('/')) + "/" + texturesFolder + "/"
				+ textureName + ".png")) 
		{
			texturePath = Bitmap.assetMapping.get(mapPath.substring(0, mapPath.lastIndexOf('/')) + "/" + texturesFolder
					+ "/" + textureName + ".png");
		}
		else 
		{
			texturePath = mapPath.substring(0, mapPath.lastIndexOf('/')) + "/" + texturesFolder + "/" + textureName
					+ ".png";
		}

		Bitmap bitmap = null;
		String key = null;
		try {
			key = textureName;
			bitmap = textureCache.get(key);
			if (bitmap == null) 
			{
				String newKey = textureName;
				if(!(Bitmap.hasRegion(texturePath) || AssetReader.exists(texturePath)))
				{
					newKey = textureName + "." + mapKey;
					Bitmap.resetLoadFlags();
				}

				// The Bitmap is built from the folder and key without an extension; texturePath is
				// used only for the existence test.
				bitmap = new Bitmap(mapPath.substring(0, mapPath.lastIndexOf('/')) + "/" + texturesFolder + "/" + newKey);
				if(bitmap.path.endsWith(".tex"))
					bitmap.setWrap(1, 1);
				else
					bitmap.setWrap(2, 2);
					
				// Caches under the requested name with any ".mapKey" suffix removed, so later
				// lookups by bare name hit.
				textureCache.put(key.replace("."+mapKey, ""), bitmap);
			}
		}
		catch (Exception ex) 
		{
			Logger.log("================= exception message: " + ex.getMessage());
			lastError = ex.getMessage();
		}

		return bitmap;
	}

	/**
	 * Empties and drops the entity, collider, light and actor lists and the static lookup, empties
	 * the texture cache and untracks the map with AssetManager. update() needs allEntities and the
	 * grid, so it must not run on a disposed map. Because the lookup is static, it is also cleared
	 * for any other instance.
	 */
	public void dispose() 
	{
		if (allEntities != null)
			allEntities.clear();
		allEntities = null;

		if (colliders != null)
			colliders.clear();
		colliders = null;

		if (staticLights != null)
			staticLights.clear();
		staticLights = null;

		if (actors != null)
			actors.clear();
		actors = null;

		if (entityLookup != null)
			entityLookup.clear();
		entityLookup = null;
		
		Object [] keys = textureCache.keys();
		
		for (int i = 0; i < keys.length; i++) 
		{
			try{
				// Each key is removed inside its own try, so one failure does not stop the rest.
				textureCache.remove(keys[i] + "");
			}
			catch(Exception e)
			{
				Logger.log("Exception while removing texture");
			}

		}
		
		
		if (textureCache != null)
			textureCache.clear();
		
		spatialGrid = null;
		AssetManager.track(this, null, false);
	}

	/**
	 * Bounds are offsets from the position: position (100,50) with bounds (-10,-5,20,15) gives
	 * left 90, bottom 45, right 120, top 65. The vertices are first ordered along the edge list.
	 * TerrainArea takes them as left, right, bottom, top.
	 */
	private TerrainArea createCollider(String name, float[] position, float[] bounds, float[][] vertices, float[][] edges, Dictionary<String, String> attributes)
	{
		float[][] orderedVertices = GeometryUtils.orderPolygonVertices(vertices, edges);
		float left = (position[0] + bounds[0]);
		float bottom = (position[1] + bounds[1]);
		float right = (position[0] + bounds[2]);
		float top = (position[1] + bounds[3]);


		TerrainArea poly = new TerrainArea(name, position, orderedVertices, left, right, bottom, top, attributes);

		// Only logs a warning; the collider is kept either way.
		if (!GeometryUtils.isLineClear(poly, 15))
			Logger.log("Collision poly " + name + " may cause problems in collision detection due to it's complex shape");
		colliders.add(poly);
		return poly;
	}

	/**
	 * Offsets the vertices' minimum and maximum by the position: vertices
	 * (0,0),(500,0),(500,300),(0,300) at position (10,20) give bounds starting at (10,20), 500
	 * wide and 300 high. The camera moves to the bottom-left corner. At least one vertex is
	 * needed. All rows are read before the grid is built, so the last MAPINFO row decides the grid
	 * size.
	 */
	private void setMapBounds(Dictionary<String, String> row)
	{
		String name = row.get("name");
		float[] position = GeometryUtils.parseFloatArray(row.get("position"));
		float[][] vertices = GeometryUtils.parseFloatMatrix(GeometryUtils.splitString(row.get("vertices"), "),("));
		Dictionary<String, String> attributes = GeometryUtils.parseKeyValues(GeometryUtils.splitString(row.get("attributes"), ";"), "=");

		// Get bounds from the vertices
		float left, right, bottom, top;

		// Find left and right
		left = vertices[0][0];
		right = vertices[0][0];
		for (int i = 1; i < vertices.length; i++)
		{
			if (vertices[i][0] < left)
				left = vertices[i][0];
			if (vertices[i][0] > right)
				right = vertices[i][0];
		}

		// Find bottom and top
		bottom = vertices[0][1];
		top = vertices[0][1];
		for (int i = 1; i < vertices.length; i++)
		{
			if (vertices[i][1] < bottom)
				bottom = vertices[i][1];
			if (vertices[i][1] > top)
				top = vertices[i][1];
		}

		// And then get rect
		mapBounds = new Rectangle(
			position[0] + left,
			position[1] + bottom,
			(right - left),
			(top - bottom)
		);

		cameraPosition.x = mapBounds.getLeft();
		cameraPosition.y = mapBounds.getBottom();
	}

	private TerrainArea readCollider(Dictionary<String, String> row)
	{
		TerrainArea collider = createCollider(
			row.get("name"),
			GeometryUtils.parseFloatArray(row.get("position")),
			GeometryUtils.parseFloatArray(row.get("bounds")),
			GeometryUtils.parseFloatMatrix(GeometryUtils.splitString(row.get("vertices"), "),(")),
			GeometryUtils.parseFloatMatrix(GeometryUtils.splitString(row.get("edges"), "),(")),
			GeometryUtils.parseKeyValues(GeometryUtils.splitString(row.get("attributes"), ";"), "=")
		);
		// The returned collider has already been added to colliders by createCollider.
		return collider;
	}

	/**
	 * Loads the texture with autoLoad on and builds the tint, opaque white by default. A
	 * "gradientBackground" becomes a BackgroundQuad in allEntities. showWhen needs a stored
	 * preference, and hideWhen forbids one. Images that pass become ParallaxSprites in
	 * decorationEntities; a failure in the sprite constructor is logged and gives null.
	 */
	private ParallaxSprite createDecorationImage(Dictionary<String, String> row) 
	{
		String name = row.get("name");
		Logger.log(("createDecorationImage: " + name));
		float[] position = GeometryUtils.parseFloatArray(row.get("position"));
		float[] rotation = GeometryUtils.parseFloatArray(row.get("rotation"));
		float[] scale = GeometryUtils.parseFloatArray(row.get("scale"));
		float[] tint;

		Bitmap.autoLoad = true;
		Bitmap texture = loadTexture(row.get("texture"));
		Bitmap.resetLoadFlags();
		
		ParallaxSprite img;

		Dictionary<String, String> attributes = GeometryUtils.parseKeyValues(GeometryUtils.splitString(row.get("attributes"), ";"), "=");;
		if (attributes != null && attributes.get("tintColor") != null)
			tint = GeometryUtils.parseFloatArray(attributes.get("tintColor"));
		else
			tint = new  float [] {1.0f, 1.0f, 1.0f, 1.0f};
		
		if(name.equalsIgnoreCase("gradientBackground"))
		{
			// The background is added to the map but not reported to the listener
			BackgroundQuad background = new BackgroundQuad(name, loadTexture(row.get("texture")));
			allEntities.add(background);
			return null;
		}
		
		if(attributes.containsKey("showWhen"))
		{
			String flagToCheck = attributes.get("showWhen");
			// Only whether the key is present matters, not its value.
			if(Preferences.get(flagToCheck, null) == null)
			{
				Logger.log(name + " not initializing because storage doesn't have the key " + flagToCheck);
				return null;
			}
		}

		if(attributes.containsKey("hideWhen"))
		{
			String flagToCheck = attributes.get("hideWhen");
			if(Preferences.get(flagToCheck, null) != null)
			{
				Logger.log(name + " not initializing because storage have the key " + flagToCheck);
				return null;
			}
		}
		
		try
		{
			img = new ParallaxSprite(name, texture, position, rotation[2], scale, tint, attributes);
		}
		catch (Exception ex)
		{
			Logger.log(" NAME OF DECO IAMGE  : " + name);
			ex.printStackTrace();
			img = null;
		}
		if (img != null)
			decorationEntities.add(img);
		return img;
	}

	/**
	 * Vertices, uvs and triangles come either as one group or, when the string starts with "[", as
	 * several groups split on "],[". In grouped form group i takes vertices[i].length triangle ids
	 * starting at i times that length. Two groups of 3 with ids 0..5 get [0,1,2] and [3,4,5],
	 * which lines up only when all groups have the same vertex count.
	 */
	private MovingMesh createDecorationPolygon(Dictionary<String, String> row)
	{
		String name = row.get("name");
		float[] position = GeometryUtils.parseFloatArray(row.get("position"));
		float[] bounds = GeometryUtils.parseFloatArray(row.get("bounds"));

		float[][][] vertices;
		if (row.get("vertices").startsWith("["))
		{
			String[] verticesGroups = GeometryUtils.splitString(row.get("vertices"), "],[");
			vertices = new float[verticesGroups.length][][];
			for (int i = 0; i < verticesGroups.length; i++)
				vertices[i] = GeometryUtils.parseFloatMatrix(GeometryUtils.splitString(verticesGroups[i], "),("));
		}
		else
			vertices = new float[][][] { GeometryUtils.parseFloatMatrix(GeometryUtils.splitString(row.get("vertices"), "),(")) };

		int[][] triangles;
		if (row.get("vertices").startsWith("[")) 
		{
			triangles = new int[vertices.length][];
			int[] ids = GeometryUtils.parseIntArray(GeometryUtils.splitString(row.get("triangles"), ","));
			for (int i = 0; i < vertices.length; i++) {
				triangles[i] = new int[vertices[i].length];
				for (int j = 0; j < triangles[i].length; j++) {
					triangles[i][j] = ids[i * triangles[i].length + j];
				}
			}
		} else {
			triangles = new int[][] { GeometryUtils.parseIntArray(GeometryUtils.splitString(row.get("triangles"), ",")) };
		}

		float[][][] uvs;
		if (row.get("uvs").startsWith("["))
		{
			String[] uvGroups = GeometryUtils.splitString(row.get("uvs"), "],[");
			uvs = new float[uvGroups.length][][];
			for (int i = 0; i < uvGroups.length; i++)
				uvs[i] = GeometryUtils.parseFloatMatrix(GeometryUtils.splitString(uvGroups[i], "),("));
		} 
		else
			uvs = new float[][][] { GeometryUtils.parseFloatMatrix(GeometryUtils.splitString(row.get("uvs"), "),(")) };

		Bitmap[] textures;
		// A comma-separated list gives one texture per group in order; a single name is shared by
		// every group.
		if (row.get("texture").contains(",")) 
		{
			String[] texNames = row.get("texture").split(",");
			textures = new Bitmap[texNames.length];
			for (int i = 0; i < texNames.length; i++) {
				textures[i] = loadTexture(texNames[i]);
			}
		} else {
			Bitmap t = loadTexture(row.get("texture"));
			textures = new Bitmap[vertices.length];
			for (int i = 0; i < textures.length; i++)
				textures[i] = t;
		}

		Dictionary<String, String> attributes = GeometryUtils.parseKeyValues(GeometryUtils.splitString(row.get("attributes"), ";"), "=");
		float[] tint;
		if (attributes != null && attributes.get("tintColor") != null)
			tint = GeometryUtils.parseFloatArray(attributes.get("tintColor"));
		else
			tint = new float[] {1.0f, 1.0f, 1.0f, 1.0f};

		// Sort the groups by the z of their first vertex
		if (vertices.length > 1) {
			for (int i = 0; i < vertices.length - 1; i++) {
				for (int j = i + 1; j < vertices.length; j++) {
					if (vertices[i][0][2] > vertices[j][0][2]) {
						float[][] tmp = vertices[i];
						vertices[i] = vertices[j];
						vertices[j] = tmp;

						float[][] tmpUV = uvs[i];
						uvs[i] = uvs[j];
						uvs[j] = tmpUV;

						int[] tmpTri = triangles[i];
						triangles[i] = triangles[j];
						triangles[j] = tmpTri;

						Bitmap tmpTex = textures[i];
						textures[i] = textures[j];
						textures[j] = tmpTex;
					}
				}
			}
		}

		MovingMesh decMesh;
		// Spike meshes become RotatedSnakeCollider except in episode 1.
		if (attributes.containsKey("spike") && EpisodeSelectView.currentEpisode != 1)
			decMesh = new RotatedSnakeCollider(name, position, bounds, vertices, triangles, uvs, textures, attributes, tint);
		else
			decMesh = new MovingMesh(name, position, bounds, vertices, triangles, uvs, textures, attributes, tint);

		// Moving decorations go to the updated entity list
		if (attributes != null) {
			String subType;
			if ((subType = attributes.get("subType")) != null && subType.equalsIgnoreCase("moving")) {
				allEntities.add(decMesh);
				return decMesh;
			}
		}

		// Non-moving meshes reach the grid only as static cell objects through buildSpatialIndex;
		// update() does not run them.
		decorationEntities.add(decMesh);

		return decMesh;
	}

	/**
	 * Parses geometry the same way as decoration polygons, but with a single-element texture array
	 * and no z sort. The light is kept in staticLights and drawn only by paint().
	 */
	private ColorCycleAnimation createStaticLight(Dictionary<String, String> row)
	{
		String name = row.get("name");

		float[] position = GeometryUtils.parseFloatArray(row.get("position"));
		float[] bounds = GeometryUtils.parseFloatArray(row.get("bounds"));

		float[][][] vertices;
		if (row.get("vertices").startsWith("["))
		{
			String[] verticesGroups = GeometryUtils.splitString(row.get("vertices"), "],[");
			vertices = new float[verticesGroups.length][][];
			for (int i = 0; i < verticesGroups.length; i++)
				vertices[i] = GeometryUtils.parseFloatMatrix(GeometryUtils.splitString(verticesGroups[i], "),("));
		}
		else
			vertices = new float[][][] { GeometryUtils.parseFloatMatrix(GeometryUtils.splitString(row.get("vertices"), "),(")) };

		int[][] triangles;
		if (row.get("vertices").startsWith("[")) 
		{
			triangles = new int[vertices.length][];
			int[] ids = GeometryUtils.parseIntArray(GeometryUtils.splitString(row.get("triangles"), ","));
			for (int i = 0; i < vertices.length; i++) {
				triangles[i] = new int[vertices[i].length];
				for (int j = 0; j < triangles[i].length; j++) {
					triangles[i][j] = ids[i * triangles[i].length + j];
				}
			}
		} else {
			triangles = new int[][] { GeometryUtils.parseIntArray(GeometryUtils.splitString(row.get("triangles"), ",")) };
		}

		float[][][] uvs;
		if (row.get("uvs").startsWith("["))
		{
			String[] uvGroups = GeometryUtils.splitString(row.get("uvs"), "],[");
			uvs = new float[uvGroups.length][][];
			for (int i = 0; i < uvGroups.length; i++)
				uvs[i] = GeometryUtils.parseFloatMatrix(GeometryUtils.splitString(uvGroups[i], "),("));
		} 
		else
			uvs = new float[][][] { GeometryUtils.parseFloatMatrix(GeometryUtils.splitString(row.get("uvs"), "),(")) };

		Bitmap[] textures = new Bitmap[] { loadTexture(row.get("texture"))};

		Dictionary<String, String> attributes = GeometryUtils.parseKeyValues(GeometryUtils.splitString(row.get("attributes"), ";"), "=");

		float[] tint;
		if (attributes != null && attributes.get("tintColor") != null)
			tint = GeometryUtils.parseFloatArray(attributes.get("tintColor"));
		else
			tint = new  float[] {1.0f, 1.0f, 1.0f, 1.0f};

		ColorCycleAnimation cmAnim = new ColorCycleAnimation(name, position, bounds, vertices, triangles, uvs, textures, attributes, tint);

		staticLights.add(cmAnim);

		return cmAnim;
	}

	/**
	 * Joining both lists means the entity is walked by update() and also by updateEntities() and
	 * paintEntities().
	 */
	public void addEntity(Entity entity) {
		updatingEntities.add(entity);
		allEntities.add(entity);
	}

	/**
	 * Advances particles, then updates each entity in updatingEntities. Removed ones are dropped
	 * from this list and from their grid cells, and i steps back so the next entry is not skipped.
	 * They are not taken out of allEntities here.
	 */
	public void updateEntities() {
		particles.update();

		for (int i = 0; i < updatingEntities.size(); i++) {
			Entity current = updatingEntities.get(i);
			current.update();
			if (current.needsRemoval)
			{
				updatingEntities.removeAt(i);
				i--;
				if (current.cellIndices != null) {
					for (int j = 0; j < current.cellIndices.length; j++) {
						if (current.cellIndices[j] >= 0 && current.cellIndices[j] <= spatialGrid.cells.length - 1)
							spatialGrid.getCell(current.cellIndices[j]).getDynamicObjects().remove(current);
					}
				}
			}
		}
	}

	public void paintEntities(PolygonSpriteBatch polyBatch)
	{
		for (int i = 0; i < updatingEntities.size(); i++) {
			updatingEntities.get(i).drawOverlay(polyBatch);
		}

		particles.render(polyBatch);
	}

	/** Queues an entity for updateDeferred, making the list if the map has none yet. */
	public static void addDeferred(Entity entity) {
		if (deferredEntities == null)
			deferredEntities = new ObjectList<Entity>();
		deferredEntities.add(entity);
	}

	/**
	 * Resets every queued entity, clears skipUpdate and needsRemoval and calls its refresh
	 * listener. Persistent entities stay queued for the next call; others are removed, and i steps
	 * back so the next entry is not skipped. For example [A persistent, B, C] ends as [A].
	 */
	public void updateDeferred() {
		if (deferredEntities == null)
			return;

		for (int i = 0; i < deferredEntities.size(); i++)
		{
			Entity current = deferredEntities.get(i);
			current.reset();
			current.skipUpdate = false;
			current.needsRemoval = false;

			if (current.refreshListener != null)
				current.refreshListener.onEntityRefreshed(current);

			if (!current.persistent) {
				deferredEntities.remove(current);
				i--;
			}
		}
	}

	/**
	 * Drops the static list; the next addDeferred or persistent removal in update() creates a new
	 * one.
	 */
	public void releaseDeferred() {
		if (deferredEntities != null)
			deferredEntities.clear();
		deferredEntities = null;
	}

	/**
	 * Skips actors that are not resettable, are already reset, or are persistent.
	 */
	public void resetActors()
	{
		if (actors == null)
			return;

		for (int i = 0; i < actors.size(); i++)
		{
			GameObject actor = actors.get(i);
			if (actor.resettable && !actor.resetDone && !actor.persistent)
			{
				actor.reset();
				Logger.log("RESETING " + actor.name);
			}
		}
	}

	
	public void markAllVisible() {
		for (int iC = 0; iC < paintableEntities.size(); iC++)
		{
			paintableEntities.get(iC).visible = true;
		}
	}

	/**
	 * Order matters. Parents are linked through entityLookup and the grid is sized to mapBounds.
	 * Decorations inside the bounds are inserted and each cell's static set is frozen. Colliders
	 * are then added as bounds and actors as dynamic objects. linkedParent is cleared on all
	 * entities last, after linking and after the actors' first lateUpdate.
	 */
	private void buildSpatialIndex() {
		ObjectManager.init(allEntities);
		ParentLinker.linkParents(allEntities, entityLookup);



		spatialGrid = new SpatialGrid(mapBounds.getLeft(), mapBounds.getBottom(), mapBounds.getScaledWidth(), mapBounds.getScaledHeight());

		for (int idx = 0; idx < decorationEntities.size(); idx++)
		{
			
			if (decorationEntities.get(idx)
					.isInPaintRange(mapBounds)) 
			{
				spatialGrid.insertObject(decorationEntities.get(idx));
			}
			else
				Logger.log("Ignoring  " + decorationEntities.get(idx).name);
		}


		for (int i = 0; i < spatialGrid.cells.length; i++) {
			spatialGrid.cells[i].freezeStaticObjects();
		}

		for (int idx = 0; idx < colliders.size(); idx++)
			spatialGrid.insertBounds(colliders.get(idx));

		for (int i = 0; i < actors.size(); i++)
		{
			if(actors.get(i).typeId == 3326)
			{
				Logger.log("This is Wrong");
			}
			// lateUpdate runs first so the actor is placed in the grid at its current position.
			actors.get(i).lateUpdate();
			// Pointing cellRef at the actor itself is what makes update() re-insert it into the
			// grid every frame.
			actors.get(i).cellRef = actors.get(i);
			spatialGrid.insertDynamicObject(actors.get(i));
		}

		for (int i = 0; i < allEntities.size(); i++)
		{
			allEntities.get(i).linkedParent = null;
		}
	}

	/**
	 * Lower sortKey values are drawn first, behind higher ones.
	 */
	private void sortPaintables() 
	{
		quickSort(0, paintableEntities.size() - 1);
	}

	/**
	 * Hoare-style partition around the middle element; for min 0 and max 5 the pivot index is 2.
	 * Equal keys can land in either part, so their relative order is not guaranteed between
	 * frames.
	 */
	private void quickSort(int min, int max) 
	{
		int i = min;
		int j = max;
		int pivot = (max - min) / 2 + min;

		Entity pivotItem = paintableEntities.get(pivot);

		while (i <= j) {
			while (paintableEntities.get(i).sortKey < pivotItem.sortKey)
				i++;
			while (paintableEntities.get(j).sortKey > pivotItem.sortKey)
				j--;

			if (i <= j) {
				swapEntities(i, j);
				i++;
				j--;
			}
		}

		if (min < j) {
			quickSort(min, j);
		}
		if (i < max) {
			quickSort(i, max);
		}
	}

	private void swapEntities(int index1, int index2)
	{
		paintableEntities.swap(index1, index2);
	}
}
