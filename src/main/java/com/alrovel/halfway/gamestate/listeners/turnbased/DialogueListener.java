/*
 * Any mouse press, whatever the button or position, advances the current dialogue. The listener is
 * marked as taking input during a sequence.
 */
package com.alrovel.halfway.gamestate.listeners.turnbased;

import com.alrovel.halfway.gamestate.listeners.InputEventListener;
import com.alrovel.halfway.gamestate.states.human.DialogueState;

public class DialogueListener extends InputEventListener {

    public DialogueListener() {
        setInputInSequenceAllowed(true);
    }

    @Override
    public void touchDown(int screenX, int screenY, int pointer, int button) {
        DialogueState.instance().moveOn();
    }

}
