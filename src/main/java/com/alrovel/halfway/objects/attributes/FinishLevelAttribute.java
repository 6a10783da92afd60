/*
 * Interaction that ends the current level and leads back to the player's home base. When the map
 * sets skipPopupTrigger, it completes the level and loads the home base level at once. Otherwise
 * it asks the player through the leave-area question, passing null as the level.
 */
package com.alrovel.halfway.objects.attributes;

import com.alrovel.halfway.game.Game;
import com.alrovel.halfway.objects.GameObject;
import com.alrovel.halfway.utils.FileRedirector;

public class FinishLevelAttribute extends InteractionAttribute {
    @Override
    public boolean meetsRequirements(GameObject owner) {
        return true;
    }

    @Override
    public void execute() {
        if (Game.world.getMap().skipPopupTrigger) {
            Game.progress.completedCurrentLevel();
            // The home base name from progress is resolved under levels/ through FileRedirector's
            // modifiable-file lookup.
            Game.goToLevel(FileRedirector.getModifyableFile("levels/" + Game.progress.getCurrentHomebase()));
        } else
            Game.ui.showLeaveAreaQuestion(null);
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
        return new FinishLevelAttribute();
    }

    @Override
    public String getName() {
        return "Finish Level Attribute";
    }

    @Override
    public Attribute clone() {
        // The copy keeps the label placement along with the showInteraction and activated flags.
        FinishLevelAttribute copy = new FinishLevelAttribute();
        copy.showInteraction = this.showInteraction;
        copy.lineLength = this.lineLength;
        copy.offset.set(this.offset);
        copy.activated = this.activated;
        return copy;
    }

    @Override
    public String getInteractionText() {
        return "Finish Level";
    }
}
