/*
 * Builds a scrollable list of collapsible groups of enemy icons. It scans the enemies graphics
 * folder for PNG files named with a '#' whose second part is Idle, makes one EnemyBrowserNode per
 * text before the '#', and shows the first square frame of each idle strip. Clicking an icon turns
 * it red in its node and fires a ChangeEvent that bubbles to the browser's listener. That listener
 * clears the highlight in any previously active node and records the chosen node and EnemyNode for
 * getCurrentObjectNode. Expanding or collapsing a node calls back into checkScrollbars to adjust
 * the padding.
 */
package com.alrovel.halfway.editor.uitools;

import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.VerticalGroup;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.scenes.scene2d.utils.Align;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.ObjectMap;
import com.badlogic.gdx.utils.Pools;
import com.alrovel.halfway.assets.MultiTextureAtlas;
import com.alrovel.halfway.editor.uitools.node.EnemyNode;
import com.alrovel.halfway.game.Game;
import com.alrovel.halfway.utils.FileRedirector;

public class EnemyBrowser extends Table {
	MultiTextureAtlas enemyAtlas;
	
	private VerticalGroup grid;
	private ScrollPane scrollPane;
	private Table container;
	/**
	 * Maps the text before '#' to its node, so several files with the same prefix share one node.
	 */
	private ObjectMap<String, EnemyBrowserNode> folderNodeMapping;
	
	private Array<EnemyBrowserNode> nodes = new Array<EnemyBrowserNode>();
	
	/**
	 * The node holding the active selection and the icon chosen in it; clearSelection sets both to
	 * null.
	 */
	private EnemyBrowserNode currentNode;
	private EnemyNode currentObject;
	
	public EnemyBrowser() {
		super();
		this.folderNodeMapping = new ObjectMap<String, EnemyBrowserNode>();
		
		this.enemyAtlas = Game.assets.gfxAtlas;
		
		// Must run after enemyAtlas is assigned, because the rebuild looks regions up in it.
		setupObjectBrowser();
				
		this.pad(0);
		container.debug();
	}
	
	private void setupObjectBrowser() {
		container = new Table();
		container.padTop(3);
		// Negative right padding is used while no scrollbar is needed; checkScrollbars switches
		// between -3 and 4.
		container.padRight(-3);
		container.top().left();
		
		scrollPane = UIFactory.newScrollPane(container);
		scrollPane.setFlickScroll(false);
		scrollPane.setFadeScrollBars(false);
		scrollPane.setScrollingDisabled(true, false);
		// Hovering gives the pane scroll focus, so the mouse wheel scrolls it without a click
		// first.
		scrollPane.addListener(new InputListener() {
                public void enter(InputEvent event, float x, float y, int pointer, Actor fromActor) {
                        getStage().setScrollFocus(scrollPane);
                        super.enter(event, x, y, pointer, fromActor);
                }
        });
		
		addListener(new ChangeListener() {
			@Override
			public void changed(ChangeEvent event, Actor actor) {				
				// Nodes fire their ChangeEvent themselves, so the actor here is the node whose
				// icon was clicked.
				if (actor instanceof EnemyBrowserNode) {
					EnemyBrowserNode node = (EnemyBrowserNode) actor;
					// Moving to another node clears the old node's highlight, so at most one icon
					// is red across the browser; a new pick within the same node only updates
					// currentObject.
					if (node != currentNode) {
						if (currentNode != null) {
							currentNode.setSelection(null);
						}
						currentNode = node;
						currentObject = currentNode.currentSelection;
						currentNode.expand();
					} else {
						if (node != null) {
							currentObject = currentNode.currentSelection;
						}
					}
				}
			}
		});
		
		this.add(scrollPane).expand().fill().left().top();
		
		grid = new VerticalGroup();
		grid.align(Align.left);
		container.add(grid).fill().expand().padLeft(2).padRight(12).padBottom(5);
		
		// Nodes start expanded and are then all collapsed, which also runs checkScrollbars once
		// per node.
		rebuildEnemyBrowser();
		collapseAll();
	}
	
	
	private void rebuildEnemyBrowser() {
		TextureRegion[] frames;
		
		nodes.clear();
		grid.clearChildren();

		FileHandle root = FileRedirector.getModifyableFile("gfx/units/enemies");

		if (root.isDirectory()) {
			FileHandle[] files = root.list();
			String folder, name;

			for (int i = 0; i < files.length; ++i) {
				if (!files[i].isDirectory() && files[i].extension().equals("png")) {
					name = files[i].nameWithoutExtension();
					// For a file named Bat#Idle.png, name is Bat#Idle and parts are Bat and Idle;
					// a name without '#' or with another second part is skipped.
					String[] parts = name.split("#");
					if (parts.length == 1) {
						continue;
					}
					if (!parts[1].equals("Idle")) {
						continue;
					}
					folder = parts[0];

					EnemyBrowserNode node = folderNodeMapping.get(folder, null);
					if (node == null) {
						// The anonymous subclass supplies onExpand, so every expand or collapse
						// rechecks the scrollbar padding.
						node = new EnemyBrowserNode(folder) {
							@Override
							public void onExpand() {
								checkScrollbars();
							}
						};
						
						folderNodeMapping.put(folder, node);
						grid.addActor(node);
						nodes.add(node);
					}

					// the first square frame of the idle strip serves as the icon
					TextureAtlas.AtlasRegion region = enemyAtlas.findRegion(name);
					// Splits the strip into squares as wide as it is tall; a 96x32 strip gives one
					// row of three 32x32 frames, and row 0 holds them.
					frames = region.split(region.getRegionHeight(), region.getRegionHeight())[0];

					// The key is the same text as the node's name, so each node ends up with one
					// icon.
					node.addImage(parts[0], frames[0]);
				}
			}
		}
	}
	
	public EnemyNode getCurrentObjectNode() {
		return currentObject;
	}
	
	public void checkScrollbars() {
		// When the content is taller than the pane a vertical bar appears, so the right padding
		// changes from -3 to 4 to leave room for it.
		if (container.getPrefHeight() > scrollPane.getHeight()) {
			container.padRight(4);
		} else {
			container.padRight(-3);
		}
	}

	public void collapseAll() {
		for (EnemyBrowserNode node : nodes) {
			node.collapse();
		}
	}
	
	public void expandAll() {
		for (EnemyBrowserNode node : nodes) {
			node.expand();
		}
	}
	
	public void clearSelection() {
		if (currentNode != null) {
			currentNode.setSelection(null);
		}
		
		currentNode = null;
		currentObject = null;
	}
	
	/**
	 * A collapsible group: a clickable title with a plus or minus icon above a grid of EnemyNode
	 * icons. Subclasses must implement onExpand, which runs after every expand and collapse.
	 */
	public abstract static class EnemyBrowserNode extends Table {
		private Table title;
		private Image icon;
		private Table grid;
		/**
		 * Running width in pixels of the current grid row, used to decide when to wrap.
		 */
		private int currentImageWidth = 0;
		private VerticalGroup container;

		private ObjectMap<String, EnemyNode> objectMapping;
		private EnemyNode currentSelection;

		/**
		 * Starts true to match the grid that the constructor adds to the container.
		 */
		public boolean expanded = true;

		public EnemyBrowserNode(String name) {
			super();

			objectMapping = new ObjectMap<String, EnemyNode>();
			
			this.title = new Table();
			grid = new Table();
			container = new VerticalGroup();
			container.align(Align.left);
			
			Table labelContainer = UIFactory.newPaddedLabel(name, 0, 0, 0, 2);			
			
			icon = new Image(UIFactory.styles.treeStyle.minus);

			this.add(title).left();
			title.add(icon).padRight(1).padLeft(2).left();
			title.setTouchable(Touchable.enabled);
			title.add(labelContainer).padLeft(3).padRight(3).left();
			
			this.pad(2);
			
			title.addListener(new ClickListener() {
				@Override
				public void enter(InputEvent event, float x, float y, int pointer, Actor fromActor) {
					// This sets the background of the whole node, not just the title; padding is
					// reapplied right after each background change so the node keeps its 2-pixel
					// padding.
					setBackground(UIFactory.styles.treeStyle.selection);
					pad(2);
					super.enter(event, x, y, pointer, fromActor);
				}
				
				@Override
				public void exit(InputEvent event, float x, float y, int pointer, Actor toActor) {
					setBackground((Drawable)null);
					pad(2);
					super.exit(event, x, y, pointer, toActor);
				}
				
				public void clicked(InputEvent event, float x, float y) {
					if (expanded) {
						collapse();
					} else {
						expand();
					}
				}
			});
			
			grid.padTop(3);
			container.addActor(grid);

			this.row();
			
			this.add(container).spaceBottom(4).fill().expand().left();
			
			title.debug();
		}
		
		public void addImage(String name, TextureRegion region) {
			// A repeated name is ignored, so each name maps to at most one icon.
			if (objectMapping.get(name, null) == null) {
				final EnemyNode objectNodeNew = new EnemyNode(region, name);
				objectMapping.put(name, objectNodeNew);

				// wrap to a new row once the current one would exceed the browser width
				if (currentImageWidth + region.getRegionWidth() >= 270) {
					// With 250 pixels used, a 32-wide icon gives 282, which is at least 270, so a
					// new row starts and the count restarts at 0 before the 32 is added.
					grid.row().padTop(2);
					currentImageWidth = 0;
				} 
				grid.add(objectNodeNew).width(region.getRegionWidth()).height(region.getRegionHeight()).padLeft(2);
				currentImageWidth += region.getRegionWidth();

				objectNodeNew.addListener(new ClickListener() {
					@Override
					public void clicked(InputEvent event, float x, float y) {
						// Clicking the icon that is already selected does nothing and fires no
						// event.
						if (currentSelection == objectNodeNew) {
							return;
						}

						if (currentSelection != null) {
							currentSelection.setColor(Color.WHITE);
						}

						currentSelection = objectNodeNew;
						currentSelection.setColor(Color.RED);
						// Fired from the node rather than the icon, so the browser's listener
						// receives the node as the actor.
						fire(Pools.obtain(ChangeListener.ChangeEvent.class));
					}
				});
			}
		}

		/**
		 * Only null is acted on: it removes the red tint and clears the selection; any other
		 * argument changes nothing.
		 */
		public void setSelection(String object) {
			if (object == null && currentSelection != null) {
				currentSelection.setColor(Color.WHITE);
				currentSelection = null;
			}
		}

		public void removeImage(Image image) {
			
		}
		
		public void expand() {
			expanded = true;
			// Adding the grid back to the container shows it, and collapse removes it, so the
			// node's height follows its state.
			container.addActor(grid);
			icon.setDrawable(UIFactory.styles.treeStyle.minus);
			onExpand();
		}
		
		public void collapse() {
			expanded = false;
			grid.remove();
			icon.setDrawable(UIFactory.styles.treeStyle.plus);
			// Runs on collapse as well, so the scrollbar padding is rechecked after the list
			// shrinks.
			onExpand();
		}
		
		public abstract void onExpand();
		
	}
}
