/*
 * A modal help sheet listing keyboard and mouse shortcuts as two-column rows of key combination
 * and description. The rows come from a static OrderedMap shared by every instance and are built
 * once in the constructor, so later changes to the map appear only in windows created afterwards.
 * The single Ok button just removes the window and sets no flag.
 */
package com.alrovel.halfway.editor.uitools.windows;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.utils.Align;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener;
import com.badlogic.gdx.utils.ObjectMap;
import com.badlogic.gdx.utils.OrderedMap;
import com.alrovel.halfway.editor.uitools.UIFactory;

public class ShortcutsWindow extends ModalWindow {
	
	/**
	 * OrderedMap keeps insertion order, so rows appear in the order of the puts below. A put with
	 * an existing key replaces its description instead of adding a row.
	 */
	public static OrderedMap<String, String> shortcuts = new OrderedMap<String, String>();
	static {
		shortcuts.put("Ctrl+S / Cmd+S", 	"Save current file");
		shortcuts.put("Ctrl+Z / Cmd+Z", 	"Undo");
		shortcuts.put("Ctrl+Y / Cmd+Y", 	"Redo");
		shortcuts.put("Space + Drag", 		"Pan around the map.");
		shortcuts.put("Space + Mousewheel", "Zoom in/out.");
		shortcuts.put("S + Drag (objects)", "Scales objects.");
		shortcuts.put("D + Click", 			"Deletes objects / Clears tile.");
	}
	
	public ShortcutsWindow(ModalWindowStyle style) {
		super("Shortcuts", Align.left, style);
		setupWindow();
	}

	
	private void setupWindow() {
		Table table = new Table();
		
		for (ObjectMap.Entry<String, String> entry : shortcuts.entries()) {
			table.row().padTop(3);
			// Keys are right-aligned in a 120-wide column so the colons line up against the
			// left-aligned descriptions.
			table.add(UIFactory.newLabel(entry.key + ":")).width(120).right();
			table.add(UIFactory.newLabel(entry.value)).left();
		}
		
		// The Ok row spans both columns and sits 10 below the last shortcut.
		table.row().colspan(2).padTop(10);
		final TextButton ok = UIFactory.newButton("Ok");
		ok.addListener(new ChangeListener() {
			@Override public void changed(ChangeEvent event, Actor actor) {
				remove();
			}
		});
		
		table.add(ok);

		add(table).pad(10);
	}
}
