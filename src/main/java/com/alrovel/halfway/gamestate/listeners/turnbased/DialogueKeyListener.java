/*
 * Maps keys during dialogue: the forward action advances the dialogue, and the finish and in-game
 * menu actions end it. Other actions do nothing here, and every keycode still goes to the
 * superclass.
 */
package com.alrovel.halfway.gamestate.listeners.turnbased;

import com.alrovel.halfway.game.Game;
import com.alrovel.halfway.gamestate.listeners.KeyEventListener;
import com.alrovel.halfway.gamestate.states.human.DialogueState;
import com.alrovel.halfway.ui.newUI.options.GameOptions;

public class DialogueKeyListener extends KeyEventListener {

    public DialogueKeyListener() {
        // Marks this listener as taking input while a sequence is running.
        setInputInSequenceAllowed(true);
    }

    @Override
    public void onKeyDown(int keycode) {

        for (GameOptions.Controls.Action action : Game.controls.getActions(keycode)) {
            switch (action) {
                case InstantForwardDialogue:
                    DialogueState.instance().moveOn();
                    break;

                case InstantFinishDialogue:   // Fall Through
                case ToggleIngameMenu:
                    DialogueState.instance().finish();
                    break;

            }
        }

        super.onKeyDown(keycode);
    }

}
