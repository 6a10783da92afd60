/*
 * Reads and writes a map as a single JSON object with libGDX Json. Size, shadow opacity, the
 * object and unit set name lists, triggers, fog areas, the defense and collision maps and each
 * layer group are stored under fixed keys. Objects inside layers keep file-local set indices into
 * the name lists, which MapPostProcessor maps to asset indices after reading.
 */
package com.alrovel.halfway.serialisation.map;

import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Json;
import com.badlogic.gdx.utils.JsonValue;
import com.alrovel.halfway.map.CollisionMap;
import com.alrovel.halfway.map.DefenseMap;
import com.alrovel.halfway.map.FogOfWar;
import com.alrovel.halfway.map.Layer;
import com.alrovel.halfway.map.LightLayer;
import com.alrovel.halfway.map.Map;
import com.alrovel.halfway.map.ObjectLayer;

public class MapSerializer implements Json.Serializer<Map> {
	@Override
	public void write(Json json, Map map, Class knownType) {
		json.writeObjectStart();
		json.writeValue("width", map.width);	
		json.writeValue("height", map.height);	
        json.writeValue("shadowOpacity", map.shadowOpacity);
        
        json.writeValue("objectSet", map.objectSetList, Array.class, String.class);	
        json.writeValue("unitSet", map.unitSetList, Array.class, String.class);	
        
        json.writeValue("triggers", map.getTriggers());
        json.writeValue("fogAreas", map.getFogAreas());
        
        json.writeValue("defenseMap", map.getDefenseMap());
        json.writeValue("collisionMap", map.getCollisionMap());
        
        json.writeValue("preLayers", map.getPreLayers());	
        json.writeValue("postLayers", map.getPostLayers());	
        
        json.writeValue("actionLayer", map.getActionLayer());
        json.writeValue("lightLayer", map.getLightLayer());
        
        json.writeValue("enemyLayers", map.getEnemyLayers(), Array.class, ObjectLayer.class);
        
        json.writeObjectEnd();
	}
	
	@Override
	public Map read(Json json, JsonValue jsonData, Class type) {
		Map map = new Map(json.readValue("width", Integer.class, jsonData), json.readValue("height", Integer.class, jsonData));
		map.shadowOpacity = json.readValue("shadowOpacity", float.class, jsonData);
		map.objectSetList = json.readValue("objectSet", Array.class, String.class, jsonData);
		map.unitSetList = json.readValue("unitSet", Array.class, String.class, jsonData);
		// Maps saved without fogAreas, like those without enemyLayers below, read as empty arrays
		// instead of null.
		map.setFogAreas(json.readValue("fogAreas", Array.class, FogOfWar.FogArea.class, new Array<FogOfWar.FogArea>(), jsonData));
		// Triggers, and the pre and post layers below, are read without an element type, so each
		// element's class comes from the class tag stored with it; ObjectLayerSerializer writes
		// that tag for object layers.
		map.setTriggers(json.readValue("triggers", Array.class, jsonData));
		
		map.setDefenseMap(json.readValue("defenseMap", DefenseMap.class, jsonData));
		map.setCollisionMap(json.readValue("collisionMap", CollisionMap.class, jsonData));
		
		Array<Layer> preLayers = json.readValue("preLayers", Array.class, jsonData);
		Array<Layer> postLayers = json.readValue("postLayers", Array.class, jsonData);
		// Pre and post layers are added in their saved order.
		for(Layer layer : preLayers){ map.addPreLayer(layer); }
		for(Layer layer : postLayers){ map.addPostLayer(layer); }
		
		ObjectLayer actionLayer = json.readValue("actionLayer", ObjectLayer.class, jsonData);
		// The action and light layers always get these fixed names, whatever name the file holds.
		actionLayer.setName("ActionLayer");
		LightLayer lightLayer = json.readValue("lightLayer", LightLayer.class, jsonData);
		lightLayer.setName("LightLayer");
		map.setActionLayer(actionLayer);
		map.setLightLayer(lightLayer);
		
		Array<Layer> enemyLayers = json.readValue("enemyLayers", Array.class, ObjectLayer.class, new Array<Layer>(), jsonData);
		for(Layer layer: enemyLayers) {
			// The saved layer carries no type field, so enemy layers are marked Enemy here before
			// being added.
			layer.layerType = Layer.LayerType.Enemy;
			map.addEnemyLayer(layer);
		}
		
		return map;
	}
}
