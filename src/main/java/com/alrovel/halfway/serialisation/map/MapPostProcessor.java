/*
 * Prepares a freshly deserialised map for play or editing by turning the file's compact,
 * file-local references into live ones. postProcessMap runs a fixed sequence against the shared
 * Game.assets registry. It registers every named object and unit set and builds local-to-asset
 * index tables, then rewrites each object's set index through them. It then resolves trigger links
 * stored as indices, moves computer units into enemy layers and places them, sets shadow flags,
 * resolves layer links by name and finally links door fog areas. Later steps read what earlier
 * ones wrote, so the order matters.
 */
package com.alrovel.halfway.serialisation.map;

import com.badlogic.gdx.utils.IntArray;
import com.alrovel.halfway.game.Game;
import com.alrovel.halfway.map.CollisionMap;
import com.alrovel.halfway.map.FogOfWar;
import com.alrovel.halfway.map.Layer;
import com.alrovel.halfway.map.Map;
import com.alrovel.halfway.map.ObjectLayer;
import com.alrovel.halfway.objects.ComputerUnit;
import com.alrovel.halfway.objects.GameItem;
import com.alrovel.halfway.objects.GameObject;
import com.alrovel.halfway.objects.LayerLinkOwner;
import com.alrovel.halfway.objects.ObjectLinkOwner;
import com.alrovel.halfway.objects.TriggerLinkOwner;
import com.alrovel.halfway.objects.Unit;
import com.alrovel.halfway.objects.attributes.Attribute;
import com.alrovel.halfway.objects.attributes.ContainerAttribute;
import com.alrovel.halfway.objects.attributes.DoorAttribute;
import com.alrovel.halfway.objects.attributes.InteractionAttribute;
import com.alrovel.halfway.objects.triggers.Trigger;
import com.alrovel.halfway.objects.triggers.misc.MovingTurretTargetTrigger;

import java.util.Iterator;

public class MapPostProcessor {
	
	public static Map postProcessMap(Map map) {
		Game.assets.removeNonDefaultObjects();
		map.getActionLayer().owner = map;
		
		// Position i in each table is the local index stored in the file, and the value at i is
		// the matching index in Game.assets.
		IntArray objectSetIndices = new IntArray();
		IntArray unitSetIndices = new IntArray();
		//index <-> asset map
		prepareSetMapping(map, objectSetIndices, unitSetIndices);
		//asset <-> index
		replaceSets(map, objectSetIndices, unitSetIndices);
		processAttributes(map);
		processTriggers(map);
		processEnemyLayers(map);
		
		// Runs after replaceSets because fixShadowAttribute looks sets up by their asset index.
		postProcessObjects(map);
		postProcessTriggers(map);

		linkFogAreas(map);
		
		return map;
	}
	
	private static void prepareSetMapping(Map map, IntArray objectSetIndices, IntArray unitSetIndices) {
		//Filling objectSetIndices array and making the reverse mapping
		Iterator<String> iter = map.objectSetList.iterator();
        while (iter.hasNext()) {
        	String objectName = iter.next();
        	// The index is looked up before the name is registered, so -1 marks a name new to the
        	// registry.
        	int index = Game.assets.getObjectSetIndex(objectName);
        	
        	// Names with at least three '#'-separated parts are registered as units shown as
        	// objects, using only the first part.
        	String[] subStrings = objectName.split("#");
        	if(subStrings.length >= 3) {
        		Game.assets.addUnitAsObject(subStrings[0]);
        	} else {
        		Game.assets.addObject(objectName);
        	}
        	
        	// A new name's index is read again after registering. Example: objectSetList [crate,
        	// lamp] with crate already at 7 and lamp newly added at 12 gives [7, 12], so an object
        	// saved with set 1 becomes 12. An index already in the table is not appended a second
        	// time.
        	if(index == -1) {
        		objectSetIndices.add(Game.assets.getObjectSetIndex(objectName));
        	 } else {
        		int index2 = objectSetIndices.indexOf(index);
        		if(index2 == -1) {
        			objectSetIndices.add(index);
        		}
        	 }
        }
        
        //Filling unitSetIndices array and making the reverse mapping
        iter = map.unitSetList.iterator();
        while (iter.hasNext()) {
        	String objectName = iter.next();
        	int index = Game.assets.getUnitSetIndex(objectName);
        	// An unknown unit set is registered under its trimmed name, together with a particle
        	// emitter of that name, and then looked up again.
        	if(index == -1) {
        		Game.assets.addUnitSet(objectName.trim());
        		index = Game.assets.getUnitSetIndex(objectName);
        		Game.assets.particleLibrary.addParticleEmitter(objectName.trim());
        	}
        	
        	// Every unit name is appended, even a repeated one, so positions here line up one to
        	// one with unitSetList.
        	unitSetIndices.add(index);
        }				
	}	
	
	private static void replaceSets(Map map, IntArray objectSetIndices, IntArray unitSetIndices) {
		for(int i = 0; i < map.getPreLayers().size; i++){
			if(map.getPreLayer(i) instanceof ObjectLayer) replaceLayerWithSets((ObjectLayer) map.getPreLayer(i), objectSetIndices, unitSetIndices);
		}
		for(int i = 0; i < map.getPostLayers().size; i++){
			if(map.getPostLayer(i) instanceof ObjectLayer) replaceLayerWithSets((ObjectLayer) map.getPostLayer(i), objectSetIndices, unitSetIndices);
		}
		for(int i = 0; i < map.getEnemyLayers().size; i++){
			replaceLayerWithSets((ObjectLayer)map.getEnemyLayers().get(i), objectSetIndices, unitSetIndices);
		}
		replaceLayerWithSets(map.getActionLayer(), objectSetIndices, unitSetIndices);
		replaceLayerWithSets(map.getLightLayer(), objectSetIndices, unitSetIndices);
	}
	
	/**
	 * Rewrites each object's local index to its asset index in place, with unitSetIndex for units
	 * and objectSet for all other objects; a local index at or past the table's size makes
	 * IntArray.get throw.
	 */
	private static void replaceLayerWithSets(ObjectLayer layer, IntArray objectSetIndices, IntArray unitSetIndices) {
		 for(GameObject obj: layer.objects){
        	if(obj instanceof Unit) {
        		Unit unit = (Unit) obj;
        		unit.unitSetIndex = unitSetIndices.get(unit.unitSetIndex);         
        	} else {
        		obj.objectSet = objectSetIndices.get(obj.objectSet);
        	}
         }
	}
	
	/**
	 * Container groups are processed only outside editor mode, and other interaction attributes
	 * are left alone.
	 */
	private static void processAttributes(Map map){
		for(int k = 0; k < map.getActionLayer().getInteractionAttributes().size; k++){
			InteractionAttribute att = map.getActionLayer().getInteractionAttributes().get(k);
			if(att instanceof ContainerAttribute){
				if(!Game.data.editorMode) ((ContainerAttribute)att).processContainerGroups();
			} 
		}
	}
	
	private static void processTriggers(Map map) {
		for (int i = 0; i < map.getObjectLinkOwners().size; i++) {
			final ObjectLinkOwner linkOwner = map.getObjectLinkOwners().get(i);
			// -1 means no linked object. Moving turret target triggers index into the layer named
			// "Default Enemy Layer", and all other owners index into the action layer.
			if (linkOwner.getLinkedItemIndex() != -1) {
				if (linkOwner instanceof MovingTurretTargetTrigger) {
					ObjectLayer enemyLayer = (ObjectLayer) (map.findLayer("Default Enemy Layer"));
					linkOwner.setLinkedItem(enemyLayer.objects.get(linkOwner.getLinkedItemIndex()));
				} else {
					linkOwner.setLinkedItem((GameItem)(map.getActionLayer().objects.get(linkOwner.getLinkedItemIndex())));
				}
			}
		}
		
		for (int i = 0; i < map.getTriggerLinkOwners().size; i++) {
			final TriggerLinkOwner linkOwner = map.getTriggerLinkOwners().get(i);
			// An owner holds several trigger slots, and each slot whose index is not -1 is
			// resolved against the map's trigger list.
			for (int j = 0; j < linkOwner.getLinkedTriggerNumber(); j++) {
				if (linkOwner.getLinkedTriggerIndex(j) != -1) {
					linkOwner.setLinkedTrigger(j, map.getTriggers().get(linkOwner.getLinkedTriggerIndex(j)));
				}
			}
		}
	}
	
	private static void postProcessObjects(Map map) {
		fixShadowAttribute(map.getActionLayer());
		
		for(int i = 0; i < map.getPreLayers().size; i++){
			if(map.getPreLayer(i) instanceof ObjectLayer){
				fixShadowAttribute((ObjectLayer)map.getPreLayer(i));
			}
		}
		
		for(int i = 0; i < map.getPostLayers().size; i++){
			if(map.getPostLayer(i) instanceof ObjectLayer){
				fixShadowAttribute((ObjectLayer)map.getPostLayer(i));
			}
		}
	}
	
	/**
	 * Only ever sets hasShadow to true, so an object whose set has no shadow drawable for its
	 * current status keeps its existing flag; units are skipped.
	 */
	private static void fixShadowAttribute(ObjectLayer layer){
		for(GameObject obj: layer.objects){
			if(!(obj instanceof Unit)){
//				check if such object actually has shadow
				if(Game.assets.getObjectSet(obj.objectSet).getShadowDrawable(obj.getStatus()) != null) {
					obj.hasShadow = true;
				}
			}
		}
	}
	
	/**
	 * With no fog areas, the whole fog-of-war grid is filled with NO_FOG. Each door then passes its
	 * fogAreas to getFogAreasAt for every tile of its area. The end is exclusive, so x=4 with
	 * width=2 covers x 4 and 5.
	 */
	private static void linkFogAreas(Map map) {
		if (map.getFogAreas().size == 0) {
			map.getFogOfWar().fillWith(FogOfWar.NO_FOG);
		}
			
		for (int i = 0; i < map.getActionLayer().objects.size; i++) {
			GameObject item = map.getActionLayer().objects.get(i);
			if (item instanceof GameItem) {
				GameItem gameItem = (GameItem)item;
				if (gameItem.getAttributes().size == 0) {
					continue;
				}
				for (Attribute a : gameItem.getAttributes()) {
					if (a instanceof DoorAttribute) {
						DoorAttribute da = (DoorAttribute)a;
						for (int x = da.area.x; x < da.area.x + da.area.width; x++) {
							for (int y = da.area.y; y < da.area.y + da.area.height; y++) {
								map.getFogAreasAt(x, y, da.fogAreas);					
							}
						}
					}
				}
			}
		}
	}
	
	/**
	 * Computer units saved in the action layer are moved to the first enemy layer, which is
	 * created as "Default Enemy Layer" when the map has none.
	 */
	private static void processEnemyLayers(Map map) {
		//Moving old slave units into enemy layers
		for (int i = 0; i < map.getActionLayer().objects.size; i++) {
			GameObject obj = map.getActionLayer().objects.get(i);
			if (obj instanceof ComputerUnit) {
				ComputerUnit enemy = (ComputerUnit)obj;
				if (map.getEnemyLayers().size == 0) {
					map.addEnemyLayer().setName("Default Enemy Layer");
				}
				ObjectLayer enemyLayer = (ObjectLayer) map.getEnemyLayers().first();
				map.getActionLayer().remove(obj);
				enemyLayer.add(enemy);
				enemy.enemyLayer = enemyLayer;
				// Removal shifts the next object into slot i, so i steps back to visit it; without
				// this, the second of two adjacent computer units would stay in the action layer.
				i--;
			}
		}
		
		//tile positioning
		for(int i = 0; i < map.getEnemyLayers().size; i++) {
			ObjectLayer enemyLayer = (ObjectLayer) map.getEnemyLayers().get(i);
			for (GameObject obj : enemyLayer.objects) {
				// Every object in an enemy layer is cast to ComputerUnit, so these layers must
				// hold only computer units.
				ComputerUnit enemy = (ComputerUnit)obj;
				enemy.enemyLayer = enemyLayer;
				enemy.postLoadingProcess();
				// Only units in visible enemy layers are placed on the collision map as COMPUTER
				// at their saved tile.
				if (enemyLayer.visible) {
					enemy.setTilePosition(enemy.tileX, enemy.tileY, CollisionMap.COMPUTER, false);
				}
			}
		}
	}
	
	private static void postProcessTriggers(Map map) {
		for (int i = 0; i < map.getTriggers().size; i++) {
			Trigger trigger = map.getTriggers().get(i);
			if (trigger instanceof LayerLinkOwner) {
				LayerLinkOwner layerOwner = (LayerLinkOwner)trigger;
				// Layer links are stored by name. A null name, or "None", which MapPreProcessor
				// writes for an unlinked owner, leaves the link unset. Running after
				// processEnemyLayers lets a link name the default enemy layer created there.
				if (layerOwner.getLinkedLayerName() != null && !layerOwner.getLinkedLayerName().equals("None")) {
					layerOwner.setLinkedLayer( map.findLayer(layerOwner.getLinkedLayerName()) );
				}
			}
		}
	}
}
