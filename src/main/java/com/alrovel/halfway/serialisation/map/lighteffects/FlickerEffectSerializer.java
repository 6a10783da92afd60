/*
 * Converts a flicker light effect to and from a flat JSON object holding its normal and flicker
 * phase ranges plus speed and range. On load it fills a freshly constructed effect field by field,
 * looking each value up by key.
 */
package com.alrovel.halfway.serialisation.map.lighteffects;

import com.badlogic.gdx.utils.Json;
import com.badlogic.gdx.utils.JsonValue;
import com.alrovel.halfway.objects.lighteffect.FlickerEffect;

public class FlickerEffectSerializer implements Json.Serializer<FlickerEffect> {

  @Override
  public void write(Json json, FlickerEffect obj, Class knownType) {
    json.writeObjectStart();
    // Uses the runtime class rather than a fixed one, so a subclass instance is tagged with its
    // own type when written.
    json.writeType(obj.getClass());
    json.writeValue("normalPhaseMinimum", obj.normalPhaseMinimum);
    json.writeValue("normalPhaseMaximum", obj.normalPhaseMaximum);
    json.writeValue("flickerPhaseMinimum", obj.flickerPhaseMinimum);
    json.writeValue("flickerPhaseMaximum", obj.flickerPhaseMaximum);
    json.writeValue("flickerSpeed", obj.flickerSpeed);
    json.writeValue("flickerRange", obj.flickerRange);
    json.writeObjectEnd();
  }

  @Override
  public FlickerEffect read(Json json, JsonValue jsonData, Class type) {
    FlickerEffect flickerEffect = new FlickerEffect();
    // None of the six keys is read with a default, so a saved effect is expected to carry all of
    // them; key order in the file does not matter because each is looked up by name.
    flickerEffect.normalPhaseMinimum = json.readValue("normalPhaseMinimum", Float.class, jsonData);
    flickerEffect.normalPhaseMaximum = json.readValue("normalPhaseMaximum", Float.class, jsonData);
    flickerEffect.flickerPhaseMinimum = json.readValue("flickerPhaseMinimum", Float.class, jsonData);
    flickerEffect.flickerPhaseMaximum = json.readValue("flickerPhaseMaximum", Float.class, jsonData);
    flickerEffect.flickerSpeed = json.readValue("flickerSpeed", Float.class, jsonData);
    flickerEffect.flickerRange = json.readValue("flickerRange", Float.class, jsonData);
    return flickerEffect;
  }
}
