/*
 * Interaction that moves the game to a named level. When the map sets skipPopupTrigger, it marks
 * the current level complete and loads the target directly. Otherwise it passes the level name to
 * the leave-area question, so the player decides.
 */
package com.alrovel.halfway.objects.attributes;

import com.alrovel.halfway.game.Game;
import com.alrovel.halfway.objects.GameObject;
import com.alrovel.halfway.utils.FileRedirector;

public class GoToLevelAttribute extends InteractionAttribute {

    /**
     * Level file name relative to levels/; clone copies it.
     */
    public String level;

    @Override
    public boolean meetsRequirements(GameObject owner) {
        return true;
    }

    @Override
    public void execute() {
        if (Game.world.getMap().skipPopupTrigger) {
            Game.progress.completedCurrentLevel();
            // Completion is recorded before loading, so the current level counts as done even when
            // the player leaves for a different level.
            Game.goToLevel(FileRedirector.getModifyableFile("levels/" + level));
        } else
            Game.ui.showLeaveAreaQuestion(level);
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
        return new GoToLevelAttribute();
    }

    @Override
    public String getName() {
        return "Go To Level Attribute";
    }

    @Override
    public Attribute clone() {
        GoToLevelAttribute copy = new GoToLevelAttribute();
        copy.showInteraction = this.showInteraction;
        copy.lineLength = this.lineLength;
        copy.offset.set(this.offset);
        copy.activated = this.activated;
        copy.level = this.level;
        return copy;
    }

    @Override
    public String getInteractionText() {
        return "Go To Level";
    }
}
