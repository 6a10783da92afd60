/*
 * Wraps a vertically scrolling pane in a table. add() is redirected to an inner container table,
 * so added children scroll inside the pane. A hover listener gives the pane the stage's scroll
 * focus only while the pointer is over the window.
 */
package com.alrovel.halfway.ui.newUI;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.esotericsoftware.tablelayout.Cell;
import com.alrovel.halfway.game.Game;

public class ScrollWindow extends Table {
	private Table container;
	public ScrollPane scrollPane;
	
	public ScrollWindow() {
		container = new Table();
		container.padTop(0f);
		container.padRight(-3f);
		container.top().left();
		container.pad(5f);
		
		scrollPane = new ScrollPane(container, Game.assets.uiLibrary.scrollPaneStyle);
		scrollPane.setFlickScroll(false);
		scrollPane.setFadeScrollBars(false);
		// Horizontal scrolling is off and vertical scrolling stays on.
		scrollPane.setScrollingDisabled(true, false);
		
		// Must call super.add: this class's add() puts actors into the container, which would nest
		// the pane inside its own content.
		super.add(scrollPane).fill().expand();

		addListener(new InputListener() {
			@Override
			public void enter(InputEvent event, float x, float y, int pointer, Actor fromActor) {
				getStage().setScrollFocus(scrollPane);
			}

			@Override
			public void exit(InputEvent event, float x, float y, int pointer, Actor toActor) {
				// Clears scroll focus for the whole stage, so the wheel stops scrolling this pane
				// once the pointer leaves.
				getStage().setScrollFocus(null);
			}
		});
	}
	
	@Override
	public Cell add(Actor actor) {
		return container.add(actor);
	}
}
