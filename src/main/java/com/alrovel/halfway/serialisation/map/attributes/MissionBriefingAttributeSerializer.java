/*
 * Converts a MissionBriefingAttribute to and from JSON, keeping only its activation flag. read
 * builds a new attribute and restores that flag.
 */
package com.alrovel.halfway.serialisation.map.attributes;

import com.badlogic.gdx.utils.Json;
import com.badlogic.gdx.utils.JsonValue;
import com.alrovel.halfway.objects.attributes.MissionBriefingAttribute;

public class MissionBriefingAttributeSerializer implements Json.Serializer<MissionBriefingAttribute> {
    @Override
    public void write(Json json, MissionBriefingAttribute missionBriefingAttribute, Class c) {
        json.writeObjectStart();
        json.writeType(MissionBriefingAttribute.class);
        json.writeValue("activated", missionBriefingAttribute.getActivated());
        json.writeObjectEnd();
    }

    @Override
    public MissionBriefingAttribute read(Json json, JsonValue jsonData, Class c) {
        MissionBriefingAttribute missionBriefingAttribute = new MissionBriefingAttribute();
        // Restores the flag through setActivated with false as the second argument. A missing key
        // yields true.
        missionBriefingAttribute.setActivated(json.readValue("activated", Boolean.class, true, jsonData), false);
        return missionBriefingAttribute;
    }
}
