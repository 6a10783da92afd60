/*
 * Tabbed container with a row of TabButtons above a content table that holds one Tab at a time.
 * addTab creates each button through UIFactory and connects its ChangeEvent to setActiveTab. The
 * first tab added is shown at once and its button turned on. setActiveTab replaces the content
 * table's child and turns the new button on and the old one off, relying on tabs and tabButtons
 * sharing indices.
 */
package com.alrovel.halfway.editor.uitools;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.utils.Array;

public class TabWindow extends Table {
	
	public Tab currentTab;
	/**
	 * Index-aligned with tabButtons; both grow only in addTab.
	 */
	public Array<Tab> tabs;
	public Array<TabButton> tabButtons;
	
	private TabWindowStyle style;
	private Table buttonsTable;
	private Table tabTable;

	public TabWindow(TabWindowStyle style) {
		this.style = style;
		// Turns on scene2d debug outlines for this table.
		this.debug();
		setup();
	}

	private void setup() {
		this.setWidth(250);
		this.setHeight(250);
		this.setBackground(style.background);
		this.top().left();
		tabs = new Array<Tab>();
		tabButtons = new Array<TabButton>();

		buttonsTable = new Table();
		buttonsTable.setFillParent(true);
		buttonsTable.bottom().left();
		
		tabTable = new Table();
		tabTable.bottom().left();
		
		row();
		// The negative bottom padding pulls the content row up 2 units under the buttons.
		add(buttonsTable).fill().expandX().padBottom(-2f);
		row();
		add(tabTable).fill().expandY();
		buttonsTable.setZIndex(0);
	}

	public void addTab(final Tab tab) {
		tabs.add(tab);
		final TabButton newButton = UIFactory.newTabButton(tab);
		newButton.addListener(new ChangeListener() {
			@Override
			public void changed(ChangeEvent event, Actor actor) {
				setActiveTab(newButton.getTab());
			}
		});
		tabButtons.add(newButton);
		buttonsTable.add(newButton);
		
		// The first tab is shown and its button turned on here, so the setActiveTab(0) below finds
		// it already current and does nothing.
		if (tabs.size == 1) {
			currentTab = tabs.first();
			tabTable.add(tab).left().top();
			newButton.toggleOn();
		}
		
		if (tabs.size == 1) {
			setActiveTab(0);
		}
	}

	public void setActiveTab(int tabIndex) {
		Tab tab = tabs.get(tabIndex);
		// Selecting the tab already shown changes nothing; the current index is found by identity.
		if (tab != currentTab) {
			tabTable.clear();
			tabTable.add(tab).left().top().fillX().fillY();
			tabButtons.get(tabIndex).toggleOn();
			int currentIndex = tabs.indexOf(currentTab, true);
			tabButtons.get(currentIndex).toggleOff();
			currentTab = tab;
			currentTab.setZIndex(10);
		}
	}
	
	/**
	 * Finds the index by identity, then uses the index-based version.
	 */
	protected void setActiveTab(Tab tab) {
		setActiveTab(tabs.indexOf(tab, true));
	}
	
	public static class TabWindowStyle {
		public Drawable background;
	}
}
