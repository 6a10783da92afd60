/*
 * Side panel with four tabs (items, weapons, suits, ammunition), each a tree listing one of Game's
 * catalogs. A left click on a tree node adds a clone of that Item to the current target list
 * chosen through setList, then clears that tree's selection. refresh rebuilds all four trees from
 * the catalogs and places the panel beside the attachTo actor, matching that actor's height.
 */
package com.alrovel.halfway.editor.uitools.windows;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.Tree;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Array;
import com.alrovel.halfway.editor.uitools.ItemList;
import com.alrovel.halfway.editor.uitools.Tab;
import com.alrovel.halfway.editor.uitools.TabWindow;
import com.alrovel.halfway.editor.uitools.UIFactory;
import com.alrovel.halfway.editor.uitools.WindowAligned;
import com.alrovel.halfway.game.Game;
import com.alrovel.halfway.game.item.Item;

public class ItemsListWindow extends Table {
	
	TabWindow tabWindow;
	Tab items;
	Tab weapons;
	Tab suits;
	Tab ammo;

	private Actor attachTo;

	private ItemList itemsList;
	private ItemList weaponsList;
	private ItemList suitsList;
	private ItemList ammoList;
	
	/**
	 * Must be set through setList before any left click on a node, because every click handler
	 * calls addItem on it.
	 */
	public ItemList list; // current list worked upon
	
	/**
	 * Takes its height from attachTo at build time and keeps a fixed width of 300; refresh repeats
	 * this sizing in case attachTo has changed.
	 */
	public ItemsListWindow(WindowAligned.WindowAlignedStyle windowStyle, Actor attachTo) {
		setSize(300, attachTo.getHeight());
		pad(0);
		
		tabWindow = new TabWindow(UIFactory.styles.tabWindowStyle);
		
		items = new Tab("Items", UIFactory.styles.tabStyle);
		weapons = new Tab("Weapons", UIFactory.styles.tabStyle);
		suits = new Tab("Suits", UIFactory.styles.tabStyle);
		ammo = new Tab("Ammo", UIFactory.styles.tabStyle);
		
		tabWindow.addTab(items);
		tabWindow.addTab(weapons);
		tabWindow.addTab(suits);
		tabWindow.addTab(ammo);
		
		setBackground(windowStyle.background);
		
		itemsList = UIFactory.newItemList();
		weaponsList = UIFactory.newItemList();
		suitsList = UIFactory.newItemList();
		ammoList = UIFactory.newItemList();
		
		itemsList.rebuildTree(Game.items.getItems());
		// Weapons go through toArray(Item.class) into a new Array<Item>, unlike the other three
		// catalogs, which are passed directly.
		weaponsList.rebuildTree(new Array<Item>(Game.weapons.getItems().toArray(Item.class)));
		suitsList.rebuildTree(Game.suits.getItems());
		ammoList.rebuildTree(Game.ammunition.getItems());
		
		items.add(itemsList).fill().expand();
		weapons.add(weaponsList).fill().expand();
		suits.add(suitsList).fill().expand();
		ammo.add(ammoList).fill().expand();
		
		add(tabWindow).left().top().fill().expandY().expandX();
		
		this.attachTo = attachTo;
		
		// listeners accept any button; only left clicks add items
		final Tree itemsTree = itemsList.getTree();
		itemsTree.addListener(new ClickListener(-1) {

			@Override
			public void clicked(InputEvent event, float x, float y) {
				if (event.getButton() == Input.Buttons.LEFT) {
					// getOverNode is the node under the pointer, or null when the click lands on
					// empty space in the tree; clearing the selection afterwards keeps the clicked
					// row from staying highlighted.
					Tree.Node node = itemsTree.getOverNode();
					if (node != null) {
						Item item = (Item) node.getObject();
						list.addItem(item.getClone());
						itemsTree.getSelection().clear();
					}
				}
			}
		});
		
		final Tree weaponsTree = weaponsList.getTree();
		weaponsTree.addListener(new ClickListener(-1) {
			
			@Override
			public void clicked(InputEvent event, float x, float y) {
				if (event.getButton() == Input.Buttons.LEFT) {
					Tree.Node node = weaponsTree.getOverNode();
					if (node != null) {
						
						Item item = (Item) node.getObject();
						list.addItem(item.getClone());
						weaponsTree.getSelection().clear();
					}
				}
			}
		});
		
		final Tree suitsTree = suitsList.getTree();
		suitsTree.addListener(new ClickListener(-1) {
			
			@Override
			public void clicked(InputEvent event, float x, float y) {
				if (event.getButton() == Input.Buttons.LEFT) {
					Tree.Node node = suitsTree.getOverNode();
					if (node != null) {
						
						Item item = (Item) node.getObject();
						list.addItem(item.getClone());
						suitsTree.getSelection().clear();
					}
				}
			}
		});
		
		final Tree ammoTree = ammoList.getTree();
		ammoTree.addListener(new ClickListener(-1) {
			
			@Override
			public void clicked(InputEvent event, float x, float y) {
				if (event.getButton() == Input.Buttons.LEFT) {
					Tree.Node node = ammoTree.getOverNode();
					if (node != null) {
						
						Item item = (Item) node.getObject();
						list.addItem(item.getClone());
						ammoTree.getSelection().clear();
					}
				}
			}
		});

	}
	
	public void setList(ItemList list) {
		this.list = list;
	}

	/**
	 * Re-reads all four catalogs so the trees show any items added since construction.
	 */
	public void refresh() {
		itemsList.rebuildTree(Game.items.getItems());
		weaponsList.rebuildTree(new Array<Item>(Game.weapons.getItems().toArray(Item.class)));
		suitsList.rebuildTree(Game.suits.getItems());
		ammoList.rebuildTree(Game.ammunition.getItems());
		
		// Assuming attachTo is centred on screen, this puts the panel's left edge 150 px inside
		// attachTo's right edge. For example, a 1280x720 screen with a 400x600 attachTo gives x =
		// 640 - 200 + 400 - 150 = 690 and y = 360 - 300 = 60. The cast truncates any fraction.
		setX((int)(Gdx.graphics.getWidth() / 2 - attachTo.getWidth() / 2 + attachTo.getWidth() - 150));
		setY((int)(Gdx.graphics.getHeight() / 2 - attachTo.getHeight() / 2));
		setSize(300, attachTo.getHeight());
	}
	
}
