/*
 * Stores a DisplayTutorialAction as a JSON object with its class tag, its position, its tutorial
 * file name and its simple-mode flag, then restores them into a fresh instance.
 */
package com.alrovel.halfway.serialisation.map.triggers.actions;

import com.badlogic.gdx.utils.Json;
import com.badlogic.gdx.utils.JsonValue;
import com.alrovel.halfway.objects.triggers.actions.DisplayTutorialAction;
import com.alrovel.halfway.utils.IntVector2;

public class DisplayTutorialActionSerializer implements Json.Serializer<DisplayTutorialAction> {

    @Override
    public void write(Json json, DisplayTutorialAction displayTutorialAction, Class knownType) {
        json.writeObjectStart();

        json.writeType(DisplayTutorialAction.class);
        json.writeValue("position", displayTutorialAction.position);
        json.writeValue("tutorialFile", displayTutorialAction.tutorialFile);
        // simpleMode is written every time, but read also copes when it is absent.
        json.writeValue("simpleMode", displayTutorialAction.simpleMode);

        json.writeObjectEnd();
    }

    @Override
    public DisplayTutorialAction read(Json json, JsonValue jsonData, Class type) {
        DisplayTutorialAction displayTutorialAction = new DisplayTutorialAction();
        displayTutorialAction.position = json.readValue("position", IntVector2.class, jsonData);
        // tutorialFile has no default, so it stays null when its key is absent.
        displayTutorialAction.tutorialFile = json.readValue("tutorialFile", String.class, jsonData);
        // A missing "simpleMode" key gives false, so a file written without the flag loads with
        // simple mode off.
        displayTutorialAction.simpleMode = json.readValue("simpleMode", Boolean.class, false, jsonData);
        return displayTutorialAction;
    }
}
