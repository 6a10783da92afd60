/*
 * Base for actions: execute marks the action executed, then polls every SequenceBeginListener on
 * the current map and fires those whose condition now holds, so a sequence can begin within the
 * same call. Overrides that skip super leave isExecuted false.
 */
package com.alrovel.halfway.objects.triggers;

import com.alrovel.halfway.game.Game;

public abstract class TriggerAction extends Trigger {

    private boolean executed = false;

    public void execute() {
        executed = true;

        for (int i = 0; i < Game.world.getMap().beginListener.size; i++) {
            SequenceBeginListener s = Game.world.getMap().beginListener.get(i);
            if (s.conditionMet())
                s.execute();
        }
    }

    public boolean isExecuted() {
        return executed;
    }

}
