/*
 * Builds a save-ready copy of a map, doing the reverse of what MapPostProcessor does on load.
 * preProcessMap copies the map and collects the asset indices of the object and unit sets that are
 * actually used. It rewrites each object's set index to its position in that list and stores the
 * matching names. It then turns live trigger, object and layer links into indices and names.
 * Finally, door items take their tile from the door area, and enemy-layer objects are dropped from
 * the action layer.
 */
package com.alrovel.halfway.serialisation.map;

import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.IntArray;
import com.alrovel.halfway.assets.Drawable;
import com.alrovel.halfway.assets.ObjectSet;
import com.alrovel.halfway.assets.UnitSet;
import com.alrovel.halfway.assets.drawable.StaticDrawable;
import com.alrovel.halfway.assets.drawable.SuperAnimatedDrawable;
import com.alrovel.halfway.game.Game;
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
import com.alrovel.halfway.objects.attributes.DoorAttribute;
import com.alrovel.halfway.objects.triggers.Trigger;

public class MapPreProcessor {
	
	public static Map preProcessMap(Map map) {	
		Map newMap = new Map(map.width, map.height);
		map.copyTo(0, 0, newMap, false);
		
		// Each table lists asset indices in order of first use, and an object's saved set index is
		// its position in that table.
		IntArray objectSetIndices = new IntArray();
		IntArray unitSetIndices = new IntArray();
		//asset <-> index
		findUsedSets(newMap, objectSetIndices, unitSetIndices);
		//index <-> asset
		replaceSets(newMap, objectSetIndices, unitSetIndices);
		newMap.objectSetList = getObjectSetNames(objectSetIndices);
		newMap.unitSetList = getUnitSetNames(unitSetIndices);
		
		prepareTriggerLinks(newMap);
		
		fixTilePositions(newMap);
		removeAllEnemiesFromActionLayer(newMap);
		
		return newMap;
	}
	
	/**
	 * Layers are scanned in the order pre, post, enemy, action, then light, which fixes the order
	 * of first use and so the saved numbering.
	 */
	private static void findUsedSets(Map map, IntArray objectSetIndices, IntArray unitSetIndices) {
		for(int i = 0; i < map.getPreLayers().size; i++){
			if(map.getPreLayer(i) instanceof ObjectLayer) searchLayerForSets((ObjectLayer) map.getPreLayer(i), objectSetIndices, unitSetIndices);
		}
		for(int i = 0; i < map.getPostLayers().size; i++){
			if(map.getPostLayer(i) instanceof ObjectLayer) searchLayerForSets((ObjectLayer) map.getPostLayer(i), objectSetIndices, unitSetIndices);
		}
		for(int i = 0; i < map.getEnemyLayers().size; i++){
			searchLayerForSets((ObjectLayer)map.getEnemyLayers().get(i), objectSetIndices, unitSetIndices);
		}
		searchLayerForSets(map.getActionLayer(), objectSetIndices, unitSetIndices);
		searchLayerForSets(map.getLightLayer(), objectSetIndices, unitSetIndices);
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
	 * Collects each distinct index once, in the order first seen. Example: objects using sets 7,
	 * 12, 7 give the table [7, 12].
	 */
	private static void searchLayerForSets(ObjectLayer layer, IntArray objectSetIndices, IntArray unitSetIndices) {
		for(GameObject obj: layer.objects){
        	if(obj instanceof Unit) {
        		Unit unit = (Unit) obj;
        		if(!unitSetIndices.contains(unit.unitSetIndex)) unitSetIndices.add(unit.unitSetIndex);         
        	} else {
        		if(!objectSetIndices.contains(obj.objectSet)) objectSetIndices.add(obj.objectSet);
        	}
		}
	}
	
	/**
	 * Replaces an asset index with its position in the table, so the objects above get 0, 1, 0.
	 * Because replaceSets walks the same layers as findUsedSets, every index is found.
	 */
	private static void replaceLayerWithSets(ObjectLayer layer, IntArray objectSetIndices, IntArray unitSetIndices) {
		 for(GameObject obj: layer.objects){
        	if(obj instanceof Unit) {
        		Unit unit = (Unit) obj;
        		unit.unitSetIndex = unitSetIndices.indexOf(unit.unitSetIndex);         
        	} else {
        		obj.objectSet = objectSetIndices.indexOf(obj.objectSet);
        	}
         }
	}
	
	/**
	 * A unit object set contributes one name, the animation name of its first drawable. Any other
	 * set contributes one name per static or animated drawable, and other kinds of drawable add
	 * none.
	 */
	private static Array<String> getObjectSetNames(IntArray objectSetIndices) {
		Array<String> objectSetArray = new Array<String>();
		for(int i = 0; i < objectSetIndices.size; i++){
			ObjectSet objectSet = Game.assets.getObjectSet(objectSetIndices.get(i));
			if(objectSet.isUnit) {
				Drawable drawable = objectSet.getDrawable(0);
				objectSetArray.add(((SuperAnimatedDrawable) drawable).animation.animationName);
			} else {
				for(int j = 0; j < objectSet.drawables.size; j++){
					Drawable drawable = objectSet.getDrawable(j);
					if(drawable instanceof StaticDrawable) {
						objectSetArray.add(((StaticDrawable) drawable).region.name);
					} else if(drawable instanceof SuperAnimatedDrawable) {
						objectSetArray.add(((SuperAnimatedDrawable) drawable).animation.animationName);
					}
		        }
			}
		}
		return objectSetArray;
	}
	
	/**
	 * Each unit set in the table is named by its unit type, in table order.
	 */
	private static Array<String> getUnitSetNames(IntArray unitSetIndices) {
		Array<String> objectSetArray = new Array<String>();
		for(int i = 0; i < unitSetIndices.size; i++){
			UnitSet unitSet = Game.assets.getUnitSets().get((unitSetIndices.get(i)));
			objectSetArray.add(unitSet.getUnitType());
		}
		return objectSetArray;
	}
	
	private static void prepareTriggerLinks(Map map) {
		for (int i = 0; i < map.getObjectLinkOwners().size; i++) {
			final ObjectLinkOwner linkOwner = map.getObjectLinkOwners().get(i);
			final GameObject item = linkOwner.getLinkedItem();
			if (item != null) {
				// A linked computer unit is saved as its position in its enemy layer, which is
				// found in the copy by that layer's name. Any other object is saved as its
				// position in the action layer. Lookups compare by identity, and an object that is
				// not found gives -1, as does an owner with no link.
				if (item instanceof ComputerUnit) {
					ObjectLayer enemyLayer = (ObjectLayer) map.findLayer(((ComputerUnit)item).enemyLayer.getName());
					linkOwner.setLinkedItemIndex(enemyLayer.objects.indexOf(item, true));
				} else {
					linkOwner.setLinkedItemIndex(map.getActionLayer().objects.indexOf(item, true));
				}
			} else {
				linkOwner.setLinkedItemIndex(-1);
			}
		}
		
		for (int i = 0; i < map.getTriggerLinkOwners().size; i++) {
			final TriggerLinkOwner linkOwner = map.getTriggerLinkOwners().get(i);
			for (int j = 0; j < linkOwner.getLinkedTriggerNumber(); j++) {
				Trigger trigger = linkOwner.getLinkedTrigger(j);
				// Each trigger slot becomes the trigger's position in the map's trigger list, or
				// -1.
				if (trigger != null) {
					linkOwner.setLinkedTriggerIndex(j, map.getTriggers().indexOf(trigger, true));
				} else {
					linkOwner.setLinkedTriggerIndex(j, -1);
				}
			}
		}
		
		for (int i = 0; i < map.getLayerLinkOwners().size; i++) {
			final LayerLinkOwner linkOwner = map.getLayerLinkOwners().get(i);
			// "None" marks an owner with no linked layer and is the value MapPostProcessor skips
			// on load.
			if (linkOwner.getLinkedLayer() != null) {
				linkOwner.setLinkedLayerName(linkOwner.getLinkedLayer().getName());
			} else {
				linkOwner.setLinkedLayerName("None");
			}
		}
	}
	
	/**
	 * A door item's tile is set to the origin of its door area; when an item has several door
	 * attributes, the last one wins.
	 */
	private static void fixTilePositions(Map map) {
		for (int i = 0; i < map.getActionLayer().objects.size; i++) {
			GameObject item = map.getActionLayer().objects.get(i);
			if (item instanceof GameItem) {
				GameItem gameItem = (GameItem)item;
				for (Attribute a : gameItem.getAttributes()) {
					if (a instanceof DoorAttribute) {						
						DoorAttribute da = (DoorAttribute)a;
						gameItem.tileX = da.area.x;
						gameItem.tileY = da.area.y;
					}
				}
			}
		}
	}
	
	/**
	 * Any enemy-layer object also held by the action layer is removed from it, so the saved action
	 * layer holds no enemy-layer objects.
	 */
	private static void removeAllEnemiesFromActionLayer(Map map) {
		ObjectLayer actionLayer = map.getActionLayer();
		for (Layer l : map.getEnemyLayers()) {
			ObjectLayer layer = (ObjectLayer)l;
			for (GameObject obj : layer.objects) {
				actionLayer.remove(obj);
			}
		}
	}
}
