/*
 * Saves a CharacterPickupAction as a JSON object with its class tag, its position and its linked
 * item index, then rebuilds the action from those keys.
 */
package com.alrovel.halfway.serialisation.map.triggers.actions;

import com.badlogic.gdx.utils.Json;
import com.badlogic.gdx.utils.JsonValue;
import com.alrovel.halfway.objects.triggers.actions.CharacterPickupAction;
import com.alrovel.halfway.utils.IntVector2;

public class CharacterPickupActionSerializer implements Json.Serializer<CharacterPickupAction> {
    @Override
    public void write(Json json, CharacterPickupAction characterPickupAction, Class knownType) {
        json.writeObjectStart();

        json.writeType(CharacterPickupAction.class);
        json.writeValue("position", characterPickupAction.position);
        json.writeValue("linkedItemIndex", characterPickupAction.getLinkedItemIndex());

        json.writeObjectEnd();
    }

    @Override
    public CharacterPickupAction read(Json json, JsonValue jsonData, Class type) {
        CharacterPickupAction characterPickupAction = new CharacterPickupAction();
        characterPickupAction.position = json.readValue("position", IntVector2.class, jsonData);
        // When "linkedItemIndex" is absent, the default -1 is passed to setLinkedItemIndex. A file
        // that lacks the key still loads, and the setter never gets a null index.
        characterPickupAction.setLinkedItemIndex(json.readValue("linkedItemIndex",
                Integer.class, -1, jsonData));

        return characterPickupAction;
    }
}
