/*
 * Converts a DialogueAttribute to and from JSON. The dialogue is stored by name and, on reading,
 * is passed together with the owner portrait to setAttributeProperties. The remaining display
 * settings and flags are read and written as plain fields.
 */
package com.alrovel.halfway.serialisation.map.attributes;

import com.badlogic.gdx.utils.Json;
import com.badlogic.gdx.utils.JsonValue;
import com.alrovel.halfway.objects.attributes.DialogueAttribute;
import com.alrovel.halfway.utils.IntVector2;

public class DialogueAttributeSerializer implements Json.Serializer<DialogueAttribute> {
    @Override
    public void write(Json json, DialogueAttribute dialogueAttribute, Class c) {
        json.writeObjectStart();
        json.writeType(DialogueAttribute.class);
        // A null dialogue is written as an empty string so the key is always present. On reading,
        // that empty name goes to setAttributeProperties like any other name.
        json.writeValue("dialogue", dialogueAttribute.dialogue != null ? dialogueAttribute.dialogue.dialogueName : "");
        json.writeValue("ownerPortrait", dialogueAttribute.ownerPortrait);
        json.writeValue("hoverMessage", dialogueAttribute.hoverMessage);
        json.writeValue("lineLength", dialogueAttribute.lineLength);
        json.writeValue("offset", dialogueAttribute.offset);
        json.writeValue("removeOnExecution", dialogueAttribute.removeOnExecution);
        json.writeValue("required", dialogueAttribute.required);
        json.writeValue("activated", dialogueAttribute.getActivated());
        json.writeObjectEnd();
    }

    @Override
    public DialogueAttribute read(Json json, JsonValue jsonData, Class c) {
        DialogueAttribute dialogueAttribute = new DialogueAttribute();
        dialogueAttribute.setAttributeProperties(
            json.readValue("dialogue", String.class, jsonData),
            json.readValue("ownerPortrait", String.class, jsonData)
        );
        // hoverMessage has no default, so it is null when the key is absent.
        dialogueAttribute.hoverMessage = json.readValue("hoverMessage", String.class, jsonData);
        // Fallbacks when keys are missing are lineLength 15, offset (0, 30), removeOnExecution and
        // required false, and activated true.
        dialogueAttribute.lineLength = json.readValue("lineLength", Integer.class, 15, jsonData);
        // A new IntVector2 default is built on every call, so attributes loaded without an offset
        // never share one instance.
        dialogueAttribute.offset = json.readValue("offset", IntVector2.class, new IntVector2(0, 30), jsonData);
        dialogueAttribute.removeOnExecution = json.readValue("removeOnExecution", boolean.class, false, jsonData);
        dialogueAttribute.required = json.readValue("required", boolean.class, false, jsonData);
        dialogueAttribute.setActivated(json.readValue("activated", boolean.class, true, jsonData), false);
        return dialogueAttribute;
    }
}
