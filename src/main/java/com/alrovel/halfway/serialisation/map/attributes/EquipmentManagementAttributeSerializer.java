/*
 * Converts an EquipmentManagementAttribute to and from JSON. Its activation flag is the only state
 * written, and read creates a fresh attribute and restores that flag, defaulting to true when the
 * key is missing.
 */
package com.alrovel.halfway.serialisation.map.attributes;

import com.badlogic.gdx.utils.Json;
import com.badlogic.gdx.utils.JsonValue;
import com.alrovel.halfway.objects.attributes.EquipmentManagementAttribute;

public class EquipmentManagementAttributeSerializer implements Json.Serializer<EquipmentManagementAttribute> {
    @Override
    public void write(Json json, EquipmentManagementAttribute equipmentManagementAttribute, Class c) {
        json.writeObjectStart();
        json.writeType(EquipmentManagementAttribute.class);
        json.writeValue("activated", equipmentManagementAttribute.getActivated());
        json.writeObjectEnd();
    }

    @Override
    public EquipmentManagementAttribute read(Json json, JsonValue jsonData, Class c) {
        EquipmentManagementAttribute equipmentManagementAttribute = new EquipmentManagementAttribute();
        // The flag goes through setActivated with false as the second argument, rather than a
        // direct field write.
        equipmentManagementAttribute.setActivated(json.readValue("activated", Boolean.class, true, jsonData), false);
        return equipmentManagementAttribute;
    }
}
