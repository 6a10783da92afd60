/*
 * Converts a CharacterPickupAttribute to and from JSON, storing the character file, portrait,
 * pickup dialogue name and interaction flag. The dialogue is saved only as its name and restored
 * by passing that name to setDialogue, so the dialogue object itself never appears in the JSON.
 */
package com.alrovel.halfway.serialisation.map.attributes;

import com.badlogic.gdx.utils.Json;
import com.badlogic.gdx.utils.JsonValue;
import com.alrovel.halfway.objects.attributes.CharacterPickupAttribute;

public class CharacterPickupAttributeSerializer implements Json.Serializer<CharacterPickupAttribute> {
    @Override
    public void write(Json json, CharacterPickupAttribute characterPickupAttribute, Class c) {
        json.writeObjectStart();
        json.writeType(CharacterPickupAttribute.class);
        json.writeValue("characterFile", characterPickupAttribute.characterFile);
        json.writeValue("characterPortrait", characterPickupAttribute.characterPortrait);
        // Only the dialogue's name is written, so pickupDialogue must be non-null at this point or
        // this line throws.
        json.writeValue("pickupDialogue", characterPickupAttribute.pickupDialogue.dialogueName);
        json.writeValue("showInteraction", characterPickupAttribute.showInteraction);
        json.writeObjectEnd();
    }

    @Override
    public CharacterPickupAttribute read(Json json, JsonValue jsonData, Class c) {
        CharacterPickupAttribute characterPickupAttribute = new CharacterPickupAttribute();
        // A missing characterFile or characterPortrait falls back to a fixed default string. The
        // file goes through setCharacterFile rather than a direct field write.
        characterPickupAttribute.setCharacterFile(json.readValue("characterFile", String.class, "mortenLannis.unit", jsonData));
        characterPickupAttribute.characterPortrait = json.readValue("characterPortrait", String.class, "Morten Lannis", jsonData);
        // With no default here, a missing pickupDialogue key passes null to setDialogue.
        characterPickupAttribute.setDialogue(json.readValue("pickupDialogue", String.class, jsonData));
        characterPickupAttribute.showInteraction = json.readValue("showInteraction", Boolean.class, true, jsonData);
        return characterPickupAttribute;
    }
}
