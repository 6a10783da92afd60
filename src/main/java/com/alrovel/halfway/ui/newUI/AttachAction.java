package com.alrovel.halfway.ui.newUI;

import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Group;

/**
 * Moves its actor into the given group, as the last step of a sequence. An actor already in the
 * group keeps its draw order.
 */
public class AttachAction extends Action {

    private final Group group;

    public AttachAction(Group group) {
        this.group = group;
    }

    @Override
    public boolean act(float delta) {
        if (actor.getParent() != group) {
            actor.remove();
            group.addActor(actor);
        }
        return true;
    }
}
