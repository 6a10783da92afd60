/*
 * Converts a ContainerAttribute to and from JSON: its required flag, activation state and item
 * list. Reading builds an empty attribute, applies the two flags, then adds each stored item
 * through addItem instead of assigning the list.
 */
package com.alrovel.halfway.serialisation.map.attributes;

import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Json;
import com.badlogic.gdx.utils.JsonValue;
import com.alrovel.halfway.game.item.Item;
import com.alrovel.halfway.objects.attributes.ContainerAttribute;

public class ContainerAttributeSerializer implements Json.Serializer<ContainerAttribute> {
    @Override
    public void write(Json json, ContainerAttribute containerAttribute, Class c) {
        json.writeObjectStart();
        json.writeType(ContainerAttribute.class);
        json.writeValue("required", containerAttribute.required);
        json.writeValue("activated", containerAttribute.getActivated());
        json.writeValue("items", containerAttribute.getItems());
        json.writeObjectEnd();
    }

    @Override
    public ContainerAttribute read(Json json, JsonValue jsonData, Class c) {
        ContainerAttribute containerAttribute = new ContainerAttribute();
        // A missing required key gives false, and a missing activated key gives true.
        containerAttribute.required = json.readValue("required", Boolean.class, false, jsonData);
        containerAttribute.setActivated(json.readValue("activated", Boolean.class, true, jsonData), false);

        // The items array is read without an element type and cast. Null entries are skipped, so
        // addItem only receives real items.
        for (Item item : (Array<Item>) json.readValue("items", Array.class, jsonData)) {
            if (item != null) {
                containerAttribute.addItem(item);
            }
        }

        return containerAttribute;
    }
}
