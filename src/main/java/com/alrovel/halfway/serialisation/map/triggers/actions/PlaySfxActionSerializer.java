/*
 * Converts a PlaySfxAction to JSON as its class tag, its position and its sound file name, and
 * back into a new PlaySfxAction.
 */
package com.alrovel.halfway.serialisation.map.triggers.actions;

import com.badlogic.gdx.utils.Json;
import com.badlogic.gdx.utils.JsonValue;
import com.alrovel.halfway.objects.triggers.actions.PlaySfxAction;
import com.alrovel.halfway.utils.IntVector2;

public class PlaySfxActionSerializer implements Json.Serializer<PlaySfxAction> {

    @Override
    public void write(Json json, PlaySfxAction playSfxAction, Class knownType) {
        json.writeObjectStart();

        json.writeType(PlaySfxAction.class);
        json.writeValue("position", playSfxAction.position);
        // The sound file is written under "sfxFile". Read uses the same key and leaves sfxFile
        // null when the key is absent.
        json.writeValue("sfxFile", playSfxAction.sfxFile);

        json.writeObjectEnd();
    }

    @Override
    public PlaySfxAction read(Json json, JsonValue jsonData, Class type) {
        PlaySfxAction playSfxAction = new PlaySfxAction();
        playSfxAction.position = json.readValue("position", IntVector2.class, jsonData);
        playSfxAction.sfxFile = json.readValue("sfxFile", String.class, jsonData);
        return playSfxAction;
    }
}
