/*
 * Saves and loads a BackgroundMusic map trigger as a JSON object holding its position and two
 * music strings, tagged with the BackgroundMusic class; read looks up the same keys that write
 * emits.
 */
package com.alrovel.halfway.serialisation.map.triggers;

import com.badlogic.gdx.utils.Json;
import com.badlogic.gdx.utils.JsonValue;
import com.alrovel.halfway.objects.triggers.audio.BackgroundMusic;
import com.alrovel.halfway.utils.IntVector2;

public class BackgroundMusicTriggerSerializer implements Json.Serializer<BackgroundMusic> {

    @Override
    public void write(Json json, BackgroundMusic object, Class knownType) {
        json.writeObjectStart();
        json.writeType(BackgroundMusic.class);
        json.writeValue("position", object.position);
        json.writeValue("defaultMusic", object.defaultMusic);
        json.writeValue("battleMusic", object.battleMusic);
        json.writeObjectEnd();
    }

    @Override
    public BackgroundMusic read(Json json, JsonValue prop, Class type) {
        BackgroundMusic trigger = new BackgroundMusic();
        trigger.position = json.readValue("position", IntVector2.class, prop);
        // No default is given, so map data lacking either music key leaves that field null.
        trigger.defaultMusic = json.readValue("defaultMusic", String.class, prop);
        trigger.battleMusic = json.readValue("battleMusic", String.class, prop);
        return trigger;
    }
}
