/*
 * Empty game state that adds no behaviour to GameState.
 */
package com.alrovel.halfway.gamestate.states.editor;

import com.alrovel.halfway.gamestate.GameState;

public class AIDebugGameState extends GameState {
}
