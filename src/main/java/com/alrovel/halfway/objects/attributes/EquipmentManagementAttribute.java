/*
 * Interaction that opens the team equipment screen through the UI. It is always executable and
 * does nothing per frame. A clone carries over only showInteraction and activated.
 */
package com.alrovel.halfway.objects.attributes;

import com.alrovel.halfway.game.Game;
import com.alrovel.halfway.objects.GameObject;

public class EquipmentManagementAttribute extends InteractionAttribute {
    @Override
    public boolean meetsRequirements(GameObject owner) {
        // Any owner qualifies, because no asset or state is checked.
        return true;
    }

    @Override
    public void execute() {
        // Nothing here changes this attribute's own flags; the work is left to the UI.
        Game.ui.showTeamEquipment();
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
        return new EquipmentManagementAttribute();
    }

    @Override
    public String getName() {
        return "Equipment Management Attribute";
    }

    @Override
    public Attribute clone() {
        EquipmentManagementAttribute copy = new EquipmentManagementAttribute();
        copy.showInteraction = this.showInteraction;
        copy.activated = this.activated;
        return copy;
    }

    @Override
    public String getInteractionText() {
        return "Manage Team Equipment";
    }
}
