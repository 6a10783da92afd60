/*
 * Holds one level's content on a tile grid, with 32 pixels per tile: pre and post tile layers
 * around a fixed action layer and light layer, a separate list of enemy layers, collision, defense
 * and fog grids, data objects, light sources, fog areas and triggers. Layers are also indexed by
 * name in layerMapping, which findLayer, copyTo and link reconnection depend on, so adding,
 * inserting, renaming and removing a layer each update that map. Triggers enter through
 * addTrigger, which also files them into lists by interface. processTriggers and processAttributes
 * then push level setup into global Game state, and update steps layers each frame and runs
 * triggers outside the editor. copyTo merges this map into another at a tile offset and repoints
 * object, trigger and layer links to the copies.
 */
package com.alrovel.halfway.map;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.IntMap;
import com.badlogic.gdx.utils.ObjectMap;
import com.alrovel.halfway.assets.ObjectSet;
import com.alrovel.halfway.assets.UnitAssetHelper;
import com.alrovel.halfway.game.Game;
import com.alrovel.halfway.game.Squad;
import com.alrovel.halfway.game.Team;
import com.alrovel.halfway.game.World;
import com.alrovel.halfway.objects.ComputerUnit;
import com.alrovel.halfway.objects.DataObject;
import com.alrovel.halfway.objects.GameItem;
import com.alrovel.halfway.objects.GameObject;
import com.alrovel.halfway.objects.LayerLinkOwner;
import com.alrovel.halfway.objects.LightSource;
import com.alrovel.halfway.objects.ObjectLinkOwner;
import com.alrovel.halfway.objects.TriggerLinkOwner;
import com.alrovel.halfway.objects.Unit;
import com.alrovel.halfway.objects.attributes.AreaAttribute;
import com.alrovel.halfway.objects.attributes.Attribute;
import com.alrovel.halfway.objects.attributes.CharacterIdleAttribute;
import com.alrovel.halfway.objects.attributes.CharacterPickupAttribute;
import com.alrovel.halfway.objects.attributes.ContainerAttribute;
import com.alrovel.halfway.objects.attributes.DialogueAttribute;
import com.alrovel.halfway.objects.attributes.FinishLevelAttribute;
import com.alrovel.halfway.objects.attributes.InteractionAttribute;
import com.alrovel.halfway.objects.triggers.AreaTrigger;
import com.alrovel.halfway.objects.triggers.ListenerTrigger;
import com.alrovel.halfway.objects.triggers.MissionBriefingListener;
import com.alrovel.halfway.objects.triggers.SequenceBeginListener;
import com.alrovel.halfway.objects.triggers.Trigger;
import com.alrovel.halfway.objects.triggers.actions.DisplayTutorialAction;
import com.alrovel.halfway.objects.triggers.actions.FinishLevelAction;
import com.alrovel.halfway.objects.triggers.actions.GoToLevelAction;
import com.alrovel.halfway.objects.triggers.actions.PlaySfxAction;
import com.alrovel.halfway.objects.triggers.misc.DeactivateSkillsTrigger;
import com.alrovel.halfway.objects.triggers.misc.DefaultSquadTrigger;
import com.alrovel.halfway.objects.triggers.misc.EnvironmentTrigger;
import com.alrovel.halfway.objects.triggers.misc.HomebaseTrigger;
import com.alrovel.halfway.objects.triggers.misc.MenuCameraFocusPoint;
import com.alrovel.halfway.objects.triggers.misc.MissionBriefingTarget;
import com.alrovel.halfway.objects.triggers.misc.MovingTurretTargetTrigger;
import com.alrovel.halfway.objects.triggers.misc.MustHaveTeamTrigger;
import com.alrovel.halfway.objects.triggers.misc.PlayerStartingPoint;
import com.alrovel.halfway.objects.triggers.misc.RiftTrigger;
import com.alrovel.halfway.objects.triggers.misc.SkipPopupTrigger;
import com.alrovel.halfway.objects.triggers.misc.TutorialTrigger;
import com.alrovel.halfway.serialisation.persistence.SquadFileHandler;
import com.alrovel.halfway.ui.newUI.GameUI;
import com.alrovel.halfway.ui.newUI.map.LevelPoint;
import com.alrovel.halfway.unitaction.state.MovingTurretActivateState;
import com.alrovel.halfway.utils.FileRedirector;
import com.alrovel.halfway.utils.IntRectangle;
import com.alrovel.halfway.utils.IntVector2;
import com.alrovel.halfway.utils.Log;
import com.alrovel.halfway.utils.StringHelper;

public class Map {
	
	/**
	 * Name looked up on both maps in copyTo to remap links to ComputerUnit objects by their index
	 * in this layer.
	 */
	public static final String ENEMYLAYER_NAME = "Default Enemy Layer";

	/**
	 * Set by onLevelChanged. Once true, update stops running triggers, and nothing in this class
	 * sets it back to false.
	 */
	private boolean levelChanged = false;
	
	/**
	 * Pre layers are updated before the action and light layers and post layers after them, each
	 * in list order. Each layer's preLayer flag records its list, and removeLayer uses that flag
	 * to pick the list.
	 */
	private Array<Layer> preLayers;
	private Array<Layer> postLayers;
    private Array<DataObject> dataObjects;
	private Array<LightSource> lightSources;
    private Array<Trigger> triggers;
    /**
     * Subsets of triggers filled by addTrigger according to the interfaces a trigger implements.
     */
    private Array<ListenerTrigger> listenerTriggers = new Array<ListenerTrigger>();
    private Array<MissionBriefingListener> missionBriefingListeners = new Array<>();
    private Array<FogOfWar.FogArea> fogAreas = new Array<FogOfWar.FogArea>();
    
    public static enum MapEnvironment
    {
    	EngineRoom,LivingQuarters,ScienceLab, CommandoDeck, Endboss
    }
    
    /**
     * Replaced by the value of an EnvironmentTrigger during processTriggers.
     */
    public MapEnvironment environment = MapEnvironment.EngineRoom;
    public float shadowOpacity = 0.5f;
    public boolean skipPopupTrigger = false;
    
    public Array<String> objectSetList = null;
    public Array<String> unitSetList = null;
    
    /**
     * The last MustHaveTeamTrigger passed to addTrigger, or null if none was added.
     */
    private MustHaveTeamTrigger mustHaveTeamTrigger;
    
    /**
     * Kept apart from preLayers and postLayers, so update does not step these layers. copyTo
     * merges them into the target by name.
     */
    private Array<Layer> enemyLayers = new Array<Layer>();
	private ObjectLayer actionLayer;
	private LightLayer lightLayer;
	/**
	 * Created only on demand by addSmartBorder, when copyTo carries BordersWall tiles into this
	 * map.
	 */
	private TileLayer smartBorderTileLayer;
	/**
	 * Maps names to pre, post and enemy layers. ObjectMap holds one entry per key, so a later
	 * layer with the same name replaces the earlier one in findLayer.
	 */
	private ObjectMap<String, Layer> layerMapping = new ObjectMap<String, Layer>();
    private CollisionMap collisionMap;
    private DefenseMap defenseMap;
    private FogOfWar fogOfWar;
    /**
     * Rectangle in pixels, set by resetScrollBoundaries.
     */
    private IntRectangle scrollBoundaries = new IntRectangle();

    /**
     * Filled by addTrigger. copyTo walks the target map's three lists to repoint links at the
     * copied objects, triggers and layers.
     */
    private Array<ObjectLinkOwner> objectLinkOwners = new Array<ObjectLinkOwner>();
    private Array<TriggerLinkOwner> triggerLinkOwners = new Array<TriggerLinkOwner>();
    private Array<LayerLinkOwner> layerLinkOwners = new Array<LayerLinkOwner>();
    /**
     * Filled by processAttributes, keyed by object id, for items carrying an InteractionAttribute.
     */
    private IntMap<GameItem> interactionOwnersById = new IntMap<GameItem>();
   
	public final int width;
	public final int height;
 
    /**
     * Indexed by PlayerStartingPoint.unitNumber and rebuilt from scratch by each processTriggers
     * call.
     */
    public Array<PlayerStartingPoint> startingPositions = new Array<PlayerStartingPoint>();
    public Array<SequenceBeginListener> beginListener = new Array<SequenceBeginListener>();
    /**
     * Keyed by the unitName of each MissionBriefingTarget. A later target with the same unitName
     * replaces the earlier one.
     */
    public ObjectMap<String, MissionBriefingTarget> missionBriefingTargets = new ObjectMap<String, MissionBriefingTarget>();
    /**
     * Humanoid items on the action layer, collected when a HomebaseTrigger is processed.
     */
    public Array<GameItem> unitItems = new Array<GameItem>();

    /**
     * When set, copyTo asks this world to remove its visible enemy layers before the copy and to
     * add them back afterwards.
     */
    public World owner;

	/**
	 * Builds empty layer lists and the action and light layers, both owned by this map. The fog,
	 * collision and defense grids get the map's size in tiles, and the scroll bounds are then
	 * derived from that size.
	 */
	public Map(int width, int height) {
		this.width = width;
		this.height = height;
		
		preLayers = new Array<Layer>();
		postLayers = new Array<Layer>();
		dataObjects = new Array<DataObject>();
        triggers = new Array<Trigger>();
		
		actionLayer = new ObjectLayer();
		actionLayer.setName("ActionLayer");
		actionLayer.owner = this;
		lightLayer = new LightLayer();
		lightLayer.setName("LightLayer");
		lightLayer.owner = this;
		fogOfWar = new FogOfWar(width, height);
		lightSources = new Array<LightSource>();
        collisionMap = new CollisionMap(width, height);
        defenseMap = new DefenseMap(width, height);
        
        resetScrollBoundaries();
	}
	
	public void onLevelChanged()
    {
		this.levelChanged = true;
    }
	
	/**
	 * Steps the layers in draw order: pre layers, then action, then light, then post layers.
	 * Triggers run only outside editor mode. levelChanged is checked before each trigger, so if A
	 * in [A, B, C] calls onLevelChanged, B and C are skipped for this frame and for every later
	 * frame.
	 */
	public void update(float dt) {
		for (Layer l : preLayers)
			l.update(dt);
		actionLayer.update(dt);
		lightLayer.update(dt);
		for (Layer l : postLayers)
			l.update(dt);
		
		if (!Game.data.editorMode) {
			for (Trigger t : triggers) {
				if (!levelChanged)
					t.update(dt);
				else
					return;
			}
		}
	}

	/**
	 * Runs every trigger once with the current frame delta from Gdx.graphics, without checking
	 * editor mode or levelChanged.
	 */
	public void updateListeners()
	{
		for (Trigger t : triggers)
			t.update(Gdx.graphics.getDeltaTime());
	}
	
	/**
	 * Creates a tile layer the size of the map, appends it after the existing pre layers and
	 * registers it under the name it was created with.
	 */
	public TileLayer addPreTileLayer()
	{
		TileLayer tileLayer = new TileLayer(width, height);
		tileLayer.preLayer = true;
		tileLayer.owner = this;
		preLayers.add(tileLayer);
		layerMapping.put(tileLayer.getName(), tileLayer);
		return tileLayer;
	}
	
	/**
	 * Marks the layer as a pre layer owned by this map, so removeLayer later looks for it in
	 * preLayers.
	 */
	public void addPreLayer(Layer l) {
		l.preLayer = true;
		l.owner = this;
		preLayers.add(l);
		layerMapping.put(l.getName(), l);
	}

	/**
	 * Creates a tile layer the size of the map and appends it after the existing post layers.
	 */
	public TileLayer addPostTileLayer()
	{
		TileLayer tileLayer = new TileLayer(width, height);
		postLayers.add(tileLayer);
		tileLayer.owner = this;
		layerMapping.put(tileLayer.getName(), tileLayer);
		return tileLayer;
	}
	
	public void addPostLayer(Layer l) {
		l.preLayer = false;
		l.owner = this;
		postLayers.add(l);
		layerMapping.put(l.getName(), l);
	}
	
	/**
	 * pos is an index into preLayers. libgdx Array.insert throws when pos is greater than the list
	 * size.
	 */
	public void insertPreLayer(Layer l, int pos) {
		preLayers.insert(pos, l);
		l.owner = this;
		l.preLayer = true;
		layerMapping.put(l.getName(), l);
	}
	
	public void insertPostLayer(Layer l, int pos) {
		postLayers.insert(pos, l);
		l.owner = this;
		l.preLayer = false;
		layerMapping.put(l.getName(), l);
	}

	/**
	 * An enemy layer goes through removeEnemyLayer only while more than one enemy layer exists. In
	 * every other case the layer is removed from the list named by its preLayer flag, and its
	 * owner and name entry are cleared.
	 */
	public void removeLayer(Layer l)
	{
		if (enemyLayers.contains(l, true) && enemyLayers.size > 1)
			removeEnemyLayer(l.getName());
		else
		{
			if (l.preLayer)
				preLayers.removeValue(l, true);
			else
				postLayers.removeValue(l, true);
			l.owner = null;
			layerMapping.remove(l.getName());
		}
	}


	/**
	 * Only the enemy list and the name map change here. The layer's preLayer flag is left
	 * untouched.
	 */
	public void insertEnemyLayer(Layer l, int pos) {
		enemyLayers.insert(pos, l);
		l.owner = this;
		layerMapping.put(l.getName(), l);
	}

	/**
	 * Creates an ObjectLayer tagged LayerType.Enemy and appends it to the enemy list under its
	 * default name.
	 */
	public ObjectLayer addEnemyLayer() {
		ObjectLayer enemyLayer = new ObjectLayer();
		enemyLayers.add(enemyLayer);
		enemyLayer.owner = this;
		enemyLayer.layerType = Layer.LayerType.Enemy;
		layerMapping.put(enemyLayer.getName(), enemyLayer);
		return enemyLayer;
	}
	
	public void addEnemyLayer(Layer layer) {
		layer.preLayer = false;
		layer.owner = this;
		enemyLayers.add(layer);
		layerMapping.put(layer.getName(), layer);
	}
	
	/**
	 * Removes the enemy layer with this name, clears its owner and drops its name entry.
	 */
	public void removeEnemyLayer(String name)
	{
		for (Layer l : enemyLayers)
		{
			if (l.getName().equals(name))
			{
				l.owner = null;
				enemyLayers.removeValue(l, true);
				layerMapping.remove(l.getName());
			}
		}
	}

	public Array<Layer> getEnemyLayers() {
		return enemyLayers;
	}

	/**
	 * Replaces the list reference as given. layerMapping and each layer's owner are not touched,
	 * so findLayer only sees these layers if they are registered separately.
	 */
	public void setEnemyLayers(Array<Layer> enemyLayers) {
		this.enemyLayers = enemyLayers;
	}

	/**
	 * Call after renaming a layer. The entry under the old name is dropped and the layer is stored
	 * again under its current name.
	 */
	public void updateLayerMapping(Layer layer, String oldName)
	{
		layerMapping.remove(oldName);
		layerMapping.put(layer.getName(), layer);
	}
	
	public void addDataObject(DataObject o) {
		dataObjects.add(o);
	}

	public void removeDataObject(DataObject o)
	{
		dataObjects.removeValue(o, true);
	}
	
	public void addLightSource(LightSource l) {
		lightSources.add(l);
	}
	
	public void removeLightSource(LightSource l) {
		lightSources.removeValue(l, true);
	}

	/**
	 * A single trigger can land in several lists, for example when it is both a ListenerTrigger
	 * and an ObjectLinkOwner. A MustHaveTeamTrigger replaces any one stored before it.
	 */
	public void addTrigger(Trigger t)
	{
		triggers.add(t);
		if (t instanceof ListenerTrigger)
			listenerTriggers.add((ListenerTrigger) t);
		if (t instanceof ObjectLinkOwner)
			objectLinkOwners.add((ObjectLinkOwner) t);
		if (t instanceof TriggerLinkOwner)
			triggerLinkOwners.add((TriggerLinkOwner) t);
		if (t instanceof LayerLinkOwner)
			layerLinkOwners.add((LayerLinkOwner) t);
		if (t instanceof MissionBriefingListener)
			missionBriefingListeners.add((MissionBriefingListener) t);
		if (t instanceof MustHaveTeamTrigger)
			mustHaveTeamTrigger = (MustHaveTeamTrigger) t;
	}
	
	/**
	 * Takes the trigger out of triggers and listenerTriggers only.
	 */
	public void removeTrigger(Trigger t)
	{
		triggers.removeValue(t, true);
		if (t instanceof ListenerTrigger)
			listenerTriggers.removeValue((ListenerTrigger) t, true);
	}
	
	public void addFogArea(FogOfWar.FogArea area)
	{
		fogAreas.add(area);
	}
	
	public void removeFogArea(FogOfWar.FogArea area)
	{
		fogAreas.removeValue(area, true);
	}
	
	public CollisionMap getCollisionMap()
    {
    	return collisionMap;
    }

    public DefenseMap getDefenseMap()
    {
    	return defenseMap;
    }

	public ObjectLayer getActionLayer() {
		return actionLayer;
	}

	public LightLayer getLightLayer() {
		return lightLayer;
	}

	public int getNumberOfPreLayers()
	{
		return preLayers.size;
	}
	
	public int getNumberOfPostLayers()
	{
		return postLayers.size;
	}

	public Array<Layer> getPreLayers()
	{
		return preLayers;
	}
	
	public Array<Layer> getPostLayers()
	{
		return postLayers;
	}
	
	public Layer getPreLayer(int id)
	{
		return preLayers.get(id);
	}

    public Array<DataObject> getDataObjects()
    {
    	return dataObjects;
    }
	
	public Layer getPostLayer(int id)
	{
		return postLayers.get(id);
	}
	
	/**
	 * Returns null both for a null name and for a name with no registered layer.
	 */
	public Layer findLayer(String name)
	{
		if (name == null) return null;
		return layerMapping.get(name);
	}

    /**
     * Counts the data objects whose pixel bounds hold the point. Callers can use this count to
     * cycle the skip argument of getDataObjectAt.
     */
    public int getNumberOfDataObjectsAt(float x, float y)
    {
        int count = 0;
        for (int i=dataObjects.size-1; i>=0; --i) {
            DataObject o = dataObjects.get(i);
            if (o.pixelBoundaries.contains(x,y))
                ++count;
        }
        return count;
    }

    /**
     * Scans from the last added object backwards and returns the hit numbered skip. With
     * overlapping D0, D1 and D2, skip 0 gives D2, skip 1 gives D1 and skip 3 gives null.
     */
    public DataObject getDataObjectAt(float x, float y, int skip)
    {
        int count = 0;
        for (int i=dataObjects.size-1; i>=0; --i) {
            DataObject o = dataObjects.get(i);
            if (o.pixelBoundaries.contains(x,y)) {
            	if (count == skip)
            		return o;

            	++count;
            }    
        }
        return null;
    }
    
    public DataObject getDataObject(String name)
    {
    	for (int i=dataObjects.size-1; i>=0; --i)
    	{
    		DataObject d = dataObjects.get(i);
    		if (d.getData(name) != "xoxo")
    			return d;
    	}
    	return null;
    }

    /**
     * Scans in list order and returns the first trigger with an equal name, or null.
     */
    public Trigger getTriggerByName(String name)
    {
        for (int i=0; i < triggers.size; i++) {
            Trigger t = triggers.get(i);
            if (t.getName().equals(name))
                return t;
        }
        return null;
    }

    public MustHaveTeamTrigger getMustHaveTeamTrigger()
    {
    	return mustHaveTeamTrigger;
    }
    
    public Array<MissionBriefingListener> getMissionBriefingListeners()
    {
    	return missionBriefingListeners;
    }
    
    public IntRectangle getScrollBoundaries()
    {
    	return scrollBoundaries;
    }

    /**
     * Turns the loaded triggers into level setup. The large if/else chain applies at most one
     * branch per trigger, checked in the order written. The SequenceBeginListener,
     * MissionBriefingTarget and DeactivateSkillsTrigger checks after the chain run for every
     * trigger regardless.
     */
    public void processTriggers()
    {
		startingPositions.size = 0;
		for(int s = 0; s < triggers.size; s++)
    	{
			Trigger t = triggers.get(s);
			if (t instanceof PlayerStartingPoint)
			{
				PlayerStartingPoint p = (PlayerStartingPoint) t;
				// Grows the size so the point fits at its own index. For example, unitNumber 2 on
				// an empty list sets the size to 3 and stores the point at index 2.
				if (startingPositions.size < p.unitNumber + 1)
					startingPositions.size = p.unitNumber + 1;
				startingPositions.set(p.unitNumber, p);
			}

            else if (t instanceof HomebaseTrigger)
			{
				// Marks the level as the home base, restores the team and shows the home base
				// border, then scans the action layer twice.
				Game.data.isInHomebase = true;
                Game.progress.restoreTeam();
				Game.ui.showHomeBaseBorder();
                // units whose asset is marked SpecialIdle get an idle attribute
                for (int u = 0; u < actionLayer.objects.size; u++) {
                	// Casts every action layer object to GameItem, so in a home base level each
                	// object there must be a GameItem.
                	GameItem unit = (GameItem) actionLayer.objects.get(u);
                	if (unit.getAssetString().contains("SpecialIdle"))
                		unit.addAttribute(new CharacterIdleAttribute());
                }

                for (int u = 0; u < actionLayer.objects.size; u++) {
                    GameItem unit = (GameItem) actionLayer.objects.get(u);
                    // Items whose asset string contains any of UnitAssetHelper.humanoidMatches are
                    // collected into unitItems.
                    if (StringHelper.stringContainsAnyArray(UnitAssetHelper.humanoidMatches, unit.getAssetString()))
                        unitItems.add(unit);
                }
            }

            else if (t instanceof DefaultSquadTrigger) {
                DefaultSquadTrigger trigger = (DefaultSquadTrigger) t;
                // The default squad is loaded only when the current squad has no members or a
                // reset was requested. The reset flag is cleared at once so the load happens a
                // single time.
                if (Game.progress.getSquad().getMembers().size == 0 || Game.progress.resetSquad) {
					Game.progress.resetSquad = false;
					Game.progress.setTeam(new Team());
					Game.progress.setupDefault();
					// The squad file is resolved through FileRedirector under squads/ plus the
					// trigger's defaultSquad name.
					Squad squad = SquadFileHandler.loadSquadFromFile(FileRedirector.getFile("squads/" + trigger.defaultSquad));
					Game.progress.setSquad(squad);
					// The member whose unitSetName matches the literal replaces team slot 0. All
					// other members are appended to the team.
					for (Unit u: squad.getMembers()) {
						if (u.unitSetName.equals("mortenLannis"))
							Game.progress.getTeam().getMembers().set(0, u);
						else
							Game.progress.addToTeam(u);
					}
                }
            }
			else if (t instanceof MustHaveTeamTrigger)
			{
				// Set squad to exact required team
				LevelPoint p = Game.progress.getLevelPointFromMap(Game.progress.getCurrentMap());
				// The squad is rebuilt to hold exactly the characters that the current map's
				// LevelPoint lists in requiredCharacters, each looked up in the team by id.
				Squad squad = new Squad();
				for (String s1 : p.requiredCharacters)
					squad.addMember(Game.progress.getTeam().getMemberById(s1));
				Game.progress.setSquad(squad);
			}
			else if (t instanceof RiftTrigger)
				Game.world.addRift(1);

			else if (t instanceof MovingTurretTargetTrigger)
            {
                MovingTurretTargetTrigger targetTrigger = (MovingTurretTargetTrigger) t;
                // The trigger's linked item must be a Unit whose activate state is a
                // MovingTurretActivateState, or these casts throw.
                MovingTurretActivateState turret = (MovingTurretActivateState) ((Unit)targetTrigger.getLinkedItem()).getActivateState();
                turret.setTargetTrigger(targetTrigger);
            }
			else if (t instanceof EnvironmentTrigger)
			{
				environment = ((EnvironmentTrigger) t).mapEnvironment;
				Log.log("Map environment set to: "+environment.toString());
			}
			else if (t instanceof SkipPopupTrigger)
				skipPopupTrigger = true;
			else if (t instanceof PlaySfxAction)
			{
				PlaySfxAction a = (PlaySfxAction) t;
				// Preloads the action's sound effect so it is ready when the trigger fires.
				Game.assets.sfxAssets.loadTriggerSfx(a.sfxFile);
			}
			else if(t instanceof MenuCameraFocusPoint)
			{
				if (Game.data.menuMode)
				{
					// Centres the menu camera on the trigger's tile. Tile (3, 4) becomes pixel
					// (3*32+16, 4*32+16) = (112, 144).
					Game.gameCamera.position.set(t.position.x * 32 + 16, t.position.y * 32 + 16, 0);
					Game.gameCamera.update();
				}
			}
			else if(t instanceof TutorialTrigger)
			{
				Game.data.tutorialMode = true;
				Log.log("Tutorial mode: true");
			}
			else if (t instanceof DisplayTutorialAction)
			{
				DisplayTutorialAction action = (DisplayTutorialAction) t;
				// Preloads the tutorial image from the tutorial folder before the action displays
				// it.
				Game.assets.loadAndAddTexture("tutorial/" + action.tutorialFile);
			}
			
			// These checks are outside the else-if chain, so a trigger matched above can still
			// register here.
			if (t instanceof SequenceBeginListener)
				beginListener.add((SequenceBeginListener) t);
			
			if(t instanceof MissionBriefingTarget)
			{
				MissionBriefingTarget mb = (MissionBriefingTarget) t;
				missionBriefingTargets.put(mb.unitName, mb);
			}
			if (t instanceof DeactivateSkillsTrigger)
				Game.data.deactivateSkills = true;
    	}
    }

	/**
	 * Scans the attributes of every GameItem on the action layer and records level goals in
	 * Game.data and the UI.
	 */
	public void processAttributes()
	{
        for (int i=0; i<actionLayer.objects.size; i++) {
			GameObject o = actionLayer.objects.get(i);
			if (o instanceof GameItem)
			{
				GameItem item = (GameItem) o;
				if (item.getAttributes().size != 0)
				{
					for (int j=0; j<item.getAttributes().size; j++) {
						Attribute a = item.getAttributes().get(j);
						// This check is separate from the else-if chain below, so an item is
						// registered for interaction whatever its other attributes are.
						if (a instanceof InteractionAttribute)
							interactionOwnersById.put(item.getObjectId(), item);
						if (a instanceof CharacterPickupAttribute)
						{
							// Each pickup attribute highlights its owner, adds one to
							// charactersToPickUp and places a major-quest marker labelled with
							// question marks.
							Game.ui.highlightInteraction((GameItem)a.getOwner());
							Game.data.charactersToPickUp++;
							Game.ui.addTargetIndicator(a.getOwner(), GameUI.majorQuestColor, "???");
						}
						else if (a instanceof DialogueAttribute)
						{
							if (((DialogueAttribute) a).required)
							{
								// A required dialogue adds the objectName of the item's object set
								// to requiredTalks.
								ObjectSet set = Game.assets.getObjectSet(item.objectSet);
								Game.data.requiredTalks.add(set.objectName);
							}
						}
						else if (a instanceof ContainerAttribute)
						{
							if(((ContainerAttribute) a).required)
								Game.data.containersToOpen++;
						}
					}
				}
			}
		}
	}
	
	/**
	 * Special cloning method that copies everything to the map defined by the given offset.
	 *
	 * @param offsetX Number of tiles to offset on x axis.
	 * @param offsetY Number of tiles to offset on y axis.
	 * @param target Map to be manipulated.
	 */
	public void copyTo(int offsetX, int offsetY, Map target, boolean copyTiles)
	{
		// copyTiles only changes how a post layer named BordersWall is copied. With copyTiles set,
		// its tiles go through smartBorderCopyTo into the target's smart border layer as well.
		target.shadowOpacity = this.shadowOpacity;
		
		// Take the visible enemy layers out while copying
		if (owner != null)
			owner.removeAllVisibleEnemyLayers();
			
		// Copy data that overlaps to all layers and create layer copies where necessary
		for (int i=0; i<preLayers.size; i++)
		{
			// A source layer whose name already exists in the target is merged into that layer at
			// the offset. Otherwise a shifted clone is appended to the target.
			if (target.findLayer(preLayers.get(i).getName()) != null)
			{
				Layer layer = preLayers.get(i);
				Layer layerCopy = target.findLayer(layer.getName());
				
				layer.copyTo(offsetX, offsetY, target.width, target.height, layerCopy);
			}
			else
				target.addPreLayer(preLayers.get(i).clone(offsetX, offsetY, target.width, target.height));
		}
		
		for (int i=0; i<postLayers.size; i++)
		{
			if (target.findLayer(postLayers.get(i).getName()) != null)
			{								
				Layer layer = postLayers.get(i);
				Layer layerCopy = target.findLayer(layer.getName());
				if (copyTiles)
				{
					if (layer.getName().equals("BordersWall"))
					{
						TileLayer sourceLayer = (TileLayer) layer;
						TileLayer targetLayer = (TileLayer) layerCopy;
						// The target's smart border layer is created on first need and placed
						// right after its BordersWall layer.
						if (target.smartBorderTileLayer == null)
							target.addSmartBorder();
						sourceLayer.smartBorderCopyTo(offsetX, offsetY, target.width, target.height, targetLayer, target.smartBorderTileLayer);
					}
					else
						layer.copyTo(offsetX, offsetY, target.width, target.height, layerCopy);
				}	
				else
					layer.copyTo(offsetX, offsetY, target.width, target.height, layerCopy);
			}		
			else
				target.addPostLayer(postLayers.get(i).clone(offsetX, offsetY, target.width, target.height));
		}
		
		// The action and light layers always copy into the target's own fixed layers, never into
		// new ones.
		actionLayer.copyTo(offsetX, offsetY, target.width, target.height, target.actionLayer);
		lightLayer.copyTo(offsetX, offsetY, target.width, target.height, target.lightLayer);
		
		// Enemy layers are matched by name like the other layers. Unmatched ones are cloned into
		// the target's enemy list.
		for (int i=0; i<enemyLayers.size; i++)
		{
			if (target.findLayer(enemyLayers.get(i).getName()) != null)
			{
				ObjectLayer enemyLayer = (ObjectLayer) enemyLayers.get(i);
				ObjectLayer enemyLayerCopy = (ObjectLayer) target.findLayer(enemyLayer.getName());
				enemyLayer.copyTo(offsetX, offsetY, target.width, target.height, enemyLayerCopy);
			}		
			else
				target.addEnemyLayer((ObjectLayer) enemyLayers.get(i).clone(offsetX, offsetY, target.width, target.height));
		}
		
		// Copy overlapping collision and defense data
		for (int x=0; x<width; x++)
		{		
			for (int y=0; y<height; y++)
			{		
				// Cells that land outside the target are skipped. With offsetX 5 and a target
				// width of 20, source x 15 maps to 20, which is past 19 and is dropped.
				if (offsetX+x <= target.width - 1 && offsetY+y <= target.height-1 && offsetX+x >= 0 && offsetY+y >= 0)
				{
					target.collisionMap.setCollision(offsetX + x, offsetY + y, collisionMap.getCollision(x, y));			
				}
			}
		}
		
		for (int x=0; x<width; x++)
		{		
			for (int y=0; y<height; y++)
			{		
				if (offsetX+x <= target.width - 1 && offsetY+y <= target.height-1 && offsetX+x >= 0 && offsetY+y >= 0)
				{
					target.defenseMap.defense[offsetX + x][offsetY + y] = defenseMap.defense[x][y];
				}
			}
		}
        
		// Copy data objects
		for (int i=0; i<dataObjects.size; i++)
		{
			// Data objects are always added, never merged. Their tile bounds move by the offset
			// and their pixel bounds by offset * 32, so an offset of 2 tiles moves them 64 pixels.
			DataObject d = dataObjects.get(i).clone();
			d.tileBoundaries.x += offsetX;
			d.tileBoundaries.y += offsetY;
			d.pixelBoundaries.x += offsetX*32;
			d.pixelBoundaries.y += offsetY*32;
			target.dataObjects.add(d);		
		}
		
		// Copy triggers
		Array<Trigger> copiedTriggers = new Array<Trigger>();
		// copiedTriggers keeps the same index as the source triggers, with null where a trigger
		// was not copied. The trigger-link step below relies on this.
		for (int i=0; i<triggers.size; i++)
		{
			Trigger trigger = triggers.get(i).clone();
			copiedTriggers.add(null);
			trigger.position.x += offsetX;
			trigger.position.y += offsetY;
			
			// A trigger is kept only if its shifted position is a cell of the target. An
			// AreaTrigger also has its area rectangle moved by the same offset.
			if (trigger.position.x >= 0 && trigger.position.x <= target.width-1 && trigger.position.y >= 0 && trigger.position.y <= target.height-1)
			{
				if (trigger instanceof AreaTrigger)
				{
					AreaTrigger t = (AreaTrigger) trigger;
					IntRectangle r = t.getArea();
					r.x += offsetX;
					r.y += offsetY;
					t.setArea(r);
				}
				
				target.addTrigger(trigger);
				copiedTriggers.set(i, trigger);
			}
		}
		
		// Copy fog areas that lie completely inside the target
		for (int i=0; i<fogAreas.size; i++)	
		{
			// Each vertex is shifted by the offset and tested against the target bounds. Only an
			// area whose every vertex lands inside is cloned into the target.
			boolean insideBounds = true;
			FogOfWar.FogArea area = fogAreas.get(i);
			for (IntVector2 v : area.area)
			{
				v.x += offsetX;
				v.y += offsetY;
				if (v.x < 0 || v.x > target.width-1 || v.y < 0 || v.y > target.height-1)
					insideBounds = false;
			}
			if (insideBounds)
				target.addFogArea(area.getClone());
		}
		
		// Shift the areas of area attributes on the copied action objects
		boolean sameSize = (target.actionLayer.objects.size == actionLayer.objects.size);
		// sameSize is taken after the action layer copy. Object links below are remapped only when
		// both action layers hold the same number of objects, because a source index is reused as
		// a target index.
		for (int i=0; i<target.actionLayer.objects.size; i++)
		{
			// Every item in the target action layer has the rectangle of each AreaAttribute moved
			// by the tile offset.
			GameObject o = target.actionLayer.objects.get(i);
			if (o instanceof GameItem)
			{
				GameItem item = (GameItem) o;
				for (Attribute a : item.getAttributes())
				{
					if (a instanceof AreaAttribute)
					{
						AreaAttribute t = (AreaAttribute) a;
						IntRectangle r = t.getArea();
						r.x += offsetX;
						r.y += offsetY;
						t.setArea(r);
					}
				}
			}
		}
		
		// Reconnect linkages
		for (int i=0; i<target.objectLinkOwners.size; i++)
		{
			ObjectLinkOwner owner = target.objectLinkOwners.get(i);
			GameObject link = owner.getLinkedItem();
			
			// A link to a ComputerUnit is found by its index in this map's default enemy layer and
			// replaced with the object at the same index in the target's layer of that name. Any
			// other link uses the action layers the same way.
			if (link != null && sameSize)
			{
				if (link instanceof ComputerUnit)
				{
					int index = ((ObjectLayer) findLayer(ENEMYLAYER_NAME)).objects.indexOf(link, true);
					if (index != -1)
						owner.setLinkedItem(((ObjectLayer) target.findLayer(ENEMYLAYER_NAME)).objects.get(index));
				}
				else
				{
					int index = actionLayer.objects.indexOf(link, true);
					if (index != -1)
						owner.setLinkedItem(target.getActionLayer().objects.get(index));
				}
			}
		}
		
		for (int i=0; i<target.triggerLinkOwners.size; i++)
		{
			TriggerLinkOwner owner = target.triggerLinkOwners.get(i);
			// With source triggers [A, B, C], where B fell outside the target, copiedTriggers is
			// [A', null, C']. An owner linked to C is repointed to C', and a link to B is left as
			// it was.
			for (int t=0; t<owner.getLinkedTriggerNumber(); t++)
			{
				Trigger link = owner.getLinkedTrigger(t);
				if (link != null && sameSize)
				{
					// Trigger links map to the copy of the linked trigger made above.
					int index = triggers.indexOf(link, true);
					if (index != -1 && copiedTriggers.get(index) != null)
						owner.setLinkedTrigger(t, copiedTriggers.get(index));
				}				
			}
		}
		
		for (int i=0; i<target.layerLinkOwners.size; i++)
		{
			LayerLinkOwner owner = target.layerLinkOwners.get(i);
			// Layer links are repointed by name to the target's layer. findLayer returns null when
			// the target has no layer of that name.
			if (owner.getLinkedLayer() != null)
				owner.setLinkedLayer(target.findLayer(owner.getLinkedLayer().getName()));
		}
		
		// Only add enemy layers back in after linkages are recreated
		if (owner != null)
			owner.addAllVisibleEnemyLayers();
	}
	
	/**
	 * Creates an empty tile layer the size of the map and inserts it just after BordersWall. If
	 * BordersWall is absent, indexOf gives -1 and the layer goes to position 0.
	 */
	private void addSmartBorder()
	{
		Layer borderWalls = findLayer("BordersWall");
		smartBorderTileLayer = new TileLayer(width, height);
		smartBorderTileLayer.fill(TileLayer.EMPTY);
		insertPostLayer(smartBorderTileLayer, postLayers.indexOf(borderWalls, true)+1);
	}
	
	/**
	 * Combines, in tiles, the occupied extent of the pre, post and action layers. upperBounds
	 * holds the minimum corner and lowerBounds the maximum. Tiles in x 2..5 and y 3..7 give x 2, y
	 * 3, width 4 and height 5. With nothing found, both stay at -1 and the result is (-1, -1, 1,
	 * 1).
	 */
	public IntRectangle getVisibleMapBoundaries()
	{
		IntRectangle bounds = new IntRectangle();
		IntVector2 upperBounds = new IntVector2(-1, -1);
		IntVector2 lowerBounds = new IntVector2(-1, -1);
		
		for (int i=0; i<preLayers.size; i++)
			getBoundariesForLayer(preLayers.get(i), upperBounds, lowerBounds);
		for (int i=0; i<postLayers.size; i++)
			getBoundariesForLayer(postLayers.get(i), upperBounds, lowerBounds);
		getBoundariesForLayer(actionLayer, upperBounds, lowerBounds);

		bounds.x = upperBounds.x;
		bounds.y = upperBounds.y;
		bounds.width = lowerBounds.x - upperBounds.x + 1;
		bounds.height = lowerBounds.y - upperBounds.y + 1;
		
		return bounds;
	}
	
	/**
	 * Finds this layer's extent, using -1 to mean nothing has been found yet, then widens the
	 * shared bounds. Only tile layers and object layers contribute.
	 */
	private void getBoundariesForLayer(Layer layer, IntVector2 upperBounds, IntVector2 lowerBounds)
	{		
		int xMin = -1, xMax = -1, yMin = -1, yMax = -1;
		
		if (layer instanceof TileLayer)
		{
			TileLayer tile = (TileLayer) layer;
			for (int x=0; x<tile.width; x++)
			{
				for (int y=0; y<tile.height; y++)
				{
					if (tile.tiles[x][y] != TileLayer.EMPTY)
					{
						if (xMin == -1)
						{
							xMin = x;
							xMax = x;
							yMin = y;
							yMax = y;
						}
						if (x < xMin)
							xMin = x;
						if (x > xMax)
							xMax = x;
						if (y < yMin)
							yMin = y;
						if (y > yMax)
							yMax = y;				
					}
				}
			}
		}
		
		else if (layer instanceof ObjectLayer)
		{
			ObjectLayer objectLayer = (ObjectLayer) layer;
			for (int i=0; i<objectLayer.objects.size; i++)
			{
				GameObject object = objectLayer.objects.get(i);
				// Object positions are in pixels and are floored to tiles, so x 70 lands in tile
				// 2.
				int x = (int) Math.floor(object.position.x / 32.0f);
				int y = (int) Math.floor(object.position.y / 32.0f);
				if (xMin == -1)
				{
					xMin = x;
					xMax = x;
					yMin = y;
					yMax = y;
				}
				if (x < xMin)
					xMin = x;
				if (x > xMax)
					xMax = x;
				if (y < yMin)
					yMin = y;
				if (y > yMax)
					yMax = y;
			}
		}
		
		// A layer with nothing on it leaves the bounds as they are.
		if (xMin == -1)
			return;
		if (upperBounds.x == -1 || xMin < upperBounds.x)
			upperBounds.x = xMin;
		if (upperBounds.y == -1 || yMin < upperBounds.y)
			upperBounds.y = yMin;
		
		if (lowerBounds.x == -1 || xMax > lowerBounds.x)
			lowerBounds.x = xMax;
		if (lowerBounds.y == -1 || yMax > lowerBounds.y)
			lowerBounds.y = yMax;
	}

	public void resetScrollBoundaries()
	{
		// Adds a margin of 4 tiles (128 pixels) on each side of the map. A map 50 tiles wide gets
		// a width of 58 * 32 = 1856 pixels starting at -128.
		scrollBoundaries.set(-128, -128, (width+8) * 32, (height+8) * 32);
	}
	
	public Array<LightSource> getLightSources() {
		return lightSources;
	}

	public Array<ObjectLinkOwner> getObjectLinkOwners()
	{
		return objectLinkOwners;
	}

	public Array<TriggerLinkOwner> getTriggerLinkOwners()
	{
		return triggerLinkOwners;
	}
	
	public Array<LayerLinkOwner> getLayerLinkOwners ()
	{
		return layerLinkOwners;
	}
	
	/**
	 * Returns null for an id that processAttributes did not register.
	 */
	public GameItem getInteractionOwnerById(int id)
	{
		return interactionOwnersById.get(id, null);
	}

    /**
     * Unlike getDataObjectAt, this scans from the first light source, and skip picks the nth hit
     * in that order.
     */
    public LightSource getLightSourceAt(float x, float y, int skip) {

        int count = 0;
        for (int i=0; i < lightSources.size; i++) {
            LightSource ls = lightSources.get(i);
            if (ls.bounds.contains(x, y)) {
            	if (count == skip)
            		return ls;
            	++count;
            }
        }
        return null;
    }

    /**
     * The first matching trigger in list order wins: a FinishLevelAction, or a GoToLevelAction
     * whose levelFile begins with a digit. Only if none exists is the first FinishLevelAttribute
     * on an action layer item executed. At most one action runs.
     */
    public void findAndExecuteFinish() {
        // find first
        for (int i=0; i< triggers.size; i++) {
            Trigger t = triggers.get(i);
            if (t instanceof FinishLevelAction) {
                FinishLevelAction f = (FinishLevelAction) t;
                f.execute();
                return;
            }
            if (t instanceof GoToLevelAction) {
                GoToLevelAction g = (GoToLevelAction) t;
                if (Character.isDigit(g.levelFile.charAt(0))) {
                    g.execute();
                    return;
                }
            }
        }

        for (int i=0; i<actionLayer.objects.size; i++)
		{
			GameObject o = actionLayer.objects.get(i);
			if (o instanceof GameItem)
			{
				GameItem item = (GameItem) o;
				for (Attribute a : item.getAttributes())
				{
					if (a instanceof FinishLevelAttribute)
					{
						((FinishLevelAttribute) a).execute();
						return;
					}
				}
			}
		}
    }
    
    public int getNumberOfLightSourcesAt(float x, float y) {
        int count = 0;
        for (int i=0; i < lightSources.size; i++) {
            LightSource ls = lightSources.get(i);
            if (ls.bounds.contains(x,y))
                ++count;
        }
        return count;
    }

    public Array<Trigger> getTriggers()
    {
        return triggers;
    }

    /**
     * Scans triggers from the start and returns the hit numbered skip, or null. Pairs with
     * getNumberOfTriggersAt.
     */
    public Trigger getTriggerAt(float x, float y, int skip)
    {
        int count = 0;
        for (int i=0; i < triggers.size; i++) {
            Trigger t = triggers.get(i);
            if (t.contains(x, y)) {
            	if (count == skip)
            		return t;
            	count++;
            }
        }
        return null;
    }
    
    public int getNumberOfTriggersAt(float x, float y)
    {
        int count = 0;
        for (int i=0; i < triggers.size; i++) {
            Trigger t = triggers.get(i);
            if (t.contains(x,y))
                ++count;
        }
        return count;
    }
    
    /**
     * Returns the first fog area in list order that contains the cell, or null.
     */
    public FogOfWar.FogArea getFogAreaAt(int x, int y)
    {
    	for(FogOfWar.FogArea a : fogAreas)
    	{
    		if(a.contains(x, y))
    			return a;
    	}
    	return null;
    }

    /**
     * The parameter hides the field. Matching areas from this map are appended to the caller's
     * array, skipping any already present by identity.
     */
    public void getFogAreasAt(int x, int y, Array<FogOfWar.FogArea> fogAreas)
    {
    	for (FogOfWar.FogArea a : this.fogAreas)
    	{
    		if (a.contains(x, y) && !fogAreas.contains(a, true))
    			fogAreas.add(a);
    	}
    }
    
    public void setDefenseMap(DefenseMap defenseMap)
	{
		this.defenseMap = defenseMap;
	}
    
    public void setCollisionMap(CollisionMap collisionMap)
	{
		this.collisionMap = collisionMap;
	}
    
    public void setPreLayers(Array<Layer> preLayers)
    {
    	this.preLayers = preLayers;
    }
    
    public void setPostLayers(Array<Layer> postLayers)
    {
    	this.postLayers = postLayers;
    }
    
    public void setActionLayer(ObjectLayer actionLayer)
    {
    	this.actionLayer = actionLayer;
    }
    
    public void setLightLayer(LightLayer lightLayer)
    {
    	this.lightLayer = lightLayer;
    }

    /**
     * Registers each trigger through addTrigger, so the type lists fill as well. Existing triggers
     * are kept, not replaced.
     */
    public void setTriggers(Array<Trigger> triggers)
    {
        for (Trigger trigger : triggers) {
            addTrigger(trigger);
        }
    }
    
    public FogOfWar getFogOfWar()
	{
		return fogOfWar;
	}
    
    public Array<FogOfWar.FogArea> getFogAreas()
    {
    	return fogAreas;
    }
    
    public void setFogAreas(Array<FogOfWar.FogArea> fogAreas)
    {
    	this.fogAreas = fogAreas;
    }
    
    /**
     * Callback used by visit: beginVisit and endVisit bracket a row-major walk, and visitTile
     * returns true to stop the walk.
     */
    public interface AbstractMapVisitor
    {
    	void beginVisit(Map map);
    	boolean visitTile(Map map, int x, int y);
    	void endVisit(Map map);
    }

    /**
     * Visits rows y = 0 upward, each from x = 0 upward. Once visitTile returns true, both loops
     * stop, and endVisit still runs.
     */
    public void visit(AbstractMapVisitor v)
    {
    	v.beginVisit(this);
    	boolean abort = false;
    	for (int y=0; y<height; y++)
    	{
    		for (int x=0; x<width; x++)
    		{
    			abort = v.visitTile(this, x, y);
    			if (abort)
    				break;
    		}
    		if (abort)
				break;
    	}
    	v.endVisit(this);
    }
}
