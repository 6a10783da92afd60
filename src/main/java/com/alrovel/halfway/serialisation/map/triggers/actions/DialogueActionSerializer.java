/*
 * Converts a DialogueAction to JSON as its class tag, its position and its dialogue file, and back
 * into a new DialogueAction.
 */
package com.alrovel.halfway.serialisation.map.triggers.actions;

import com.badlogic.gdx.utils.Json;
import com.badlogic.gdx.utils.JsonValue;
import com.alrovel.halfway.objects.triggers.actions.DialogueAction;
import com.alrovel.halfway.utils.IntVector2;

public class DialogueActionSerializer implements Json.Serializer<DialogueAction> {

    @Override
    public void write(Json json, DialogueAction dialogueAction, Class knownType) {
        json.writeObjectStart();

        json.writeType(DialogueAction.class);
        json.writeValue("position", dialogueAction.position);
        // The dialogueFile field is stored under the shorter key "dialogue", so read must use that
        // same key.
        json.writeValue("dialogue", dialogueAction.dialogueFile);

        json.writeObjectEnd();
    }

    @Override
    public DialogueAction read(Json json, JsonValue jsonData, Class type) {
        DialogueAction dialogueAction = new DialogueAction();
        dialogueAction.position = json.readValue("position", IntVector2.class, jsonData);
        // No default is supplied, so a missing "dialogue" key leaves dialogueFile null.
        dialogueAction.dialogueFile = json.readValue("dialogue", String.class, jsonData);
        return dialogueAction;
    }
}
