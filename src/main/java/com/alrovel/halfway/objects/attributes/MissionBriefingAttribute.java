/*
 * Interaction that opens the begin-mission-briefing question in the UI. It accepts any owner, is
 * always executable and does nothing per frame. A clone copies only showInteraction and activated.
 */
package com.alrovel.halfway.objects.attributes;

import com.alrovel.halfway.game.Game;
import com.alrovel.halfway.objects.GameObject;

public class MissionBriefingAttribute extends InteractionAttribute {
    @Override
    public boolean meetsRequirements(GameObject owner) {
        return true;
    }

    @Override
    public void execute() {
        // Only shows the question; this class changes none of its own flags in response.
        Game.ui.showBeginMissionBriefingQuestion();
    }

    @Override
    public boolean executable() {
        return true;
    }

    @Override
    public void update(float delta) {

    }

    @Override
    public Attribute getNewInstance() {
        return new MissionBriefingAttribute();
    }

    @Override
    public String getName() {
        return "Mission Briefing Attribute";
    }

    @Override
    public Attribute clone() {
        MissionBriefingAttribute copy = new MissionBriefingAttribute();
        copy.showInteraction = this.showInteraction;
        copy.activated = this.activated;
        return copy;
    }

    @Override
    public String getInteractionText() {
        return "Select next mission";
    }
}
