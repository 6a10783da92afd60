/*
 * Saves an AI-controlled unit as its definition file, grid position, facing, stance, faction, AI
 * archetype and brain type. On load it first creates and registers the unit through Game.unitList
 * from the definition file, then overwrites the saved fields, and finally configures its AI.
 */
package com.alrovel.halfway.serialisation.map.objects;

import com.badlogic.gdx.utils.Json;
import com.badlogic.gdx.utils.JsonValue;
import com.alrovel.halfway.ai.AIUnitArchetypes;
import com.alrovel.halfway.game.Game;
import com.alrovel.halfway.objects.ComputerUnit;
import com.alrovel.halfway.objects.Unit;

public class ComputerUnitSerializer implements Json.Serializer<ComputerUnit> {

  @Override
  public void write(Json json, ComputerUnit obj, Class knownType) {
    json.writeObjectStart();
    json.writeType(ComputerUnit.class);
    json.writeValue("unitType", obj.unitSetIndex);
    json.writeValue("aiArchetype", obj.getArchetype());
    json.writeValue("aiBrain", obj.getBrain().getBrainType());
    // A missing definition file is stored as the marker "None", which read maps back to the
    // default file.
    json.writeValue("definitionFile", obj.computerUnitDefinitionFile != null ? obj.computerUnitDefinitionFile : "None");
    json.writeValue("tileX", obj.tileX);
    json.writeValue("tileY", obj.tileY);
    json.writeValue("direction", obj.getDirection());
    json.writeValue("stance", obj.getStance());
    json.writeValue("faction", obj.faction);
    // The enemy layer is stored by name only, and the key is omitted when no layer is set.
    if (obj.enemyLayer != null)
      json.writeValue("enemyLayer", obj.enemyLayer.getName());
    json.writeObjectEnd();
  }

  @Override
  public ComputerUnit read(Json json, JsonValue jsonData, Class type) {
    // Both an absent key and the "None" marker end up as infested01Civilian.json.
    String unitDefinitionFilename = json.readValue("definitionFile", String.class, "infested01Civilian.json", jsonData);
    if (unitDefinitionFilename == null || unitDefinitionFilename.equals("None")) // Fall back to the default definition file
      unitDefinitionFilename = "infested01Civilian.json";
    ComputerUnit unit = Game.unitList.loadAndAddComputerUnit(unitDefinitionFilename);
    unit.unitSetIndex = json.readValue("unitType", Integer.class, jsonData);
    unit.tileX = json.readValue("tileX", Integer.class, jsonData);
    unit.tileY = json.readValue("tileY", Integer.class, jsonData);
    unit.setDirection(json.readValue("direction", Integer.class, jsonData));
    unit.setStance(json.readValue("stance", String.class, jsonData), true);
    unit.faction = json.readValue("faction", Unit.Faction.class, jsonData);
    // Only the layer name is restored; the layer object itself is not looked up here, and the name
    // is null when the key was omitted.
    unit.enemyLayerName = json.readValue("enemyLayer", String.class, jsonData);
    // Archetype and brain are applied after all other fields, defaulting to Standard and "Default"
    // when absent.
    unit.setupArchetype(
        json.readValue("aiArchetype", AIUnitArchetypes.Archetype.class, AIUnitArchetypes.Archetype.Standard, jsonData),
        json.readValue("aiBrain", String.class, "Default", jsonData)
    );
    return unit;
  }
}
