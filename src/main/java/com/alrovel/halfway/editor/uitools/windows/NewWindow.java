/*
 * A modal form for creating a map: width and height text fields that start at "24", plus a
 * map-fill choice between "Empty" and "Default". Nothing here checks the text. Ok sets okClicked
 * and removes the window, Cancel clears the flag and removes it too, and the caller then reads
 * width, height and mapFill.
 */
package com.alrovel.halfway.editor.uitools.windows;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.utils.Align;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener;
import com.alrovel.halfway.editor.uitools.SelectBoxFlexible;
import com.alrovel.halfway.editor.uitools.TextFieldPadded;
import com.alrovel.halfway.editor.uitools.UIFactory;
import com.alrovel.halfway.editor.uitools.WindowAligned;

public class NewWindow extends ModalWindow {
	
	ModalWindowStyle style;
	WindowAligned window;
	Table table;

	public TextFieldPadded width;
	public TextFieldPadded height;
	public SelectBoxFlexible mapFill;
	public boolean okClicked;

	
	public NewWindow(ModalWindowStyle style) {
		super("New Map", Align.left, style);
		setupWindow();
	}


	private void setupWindow() {
		table = new Table();
		table.pad(10);
		table.debug();
		table.row().center();
			table.add(UIFactory.newLabel("Width: "));
			width = UIFactory.newTextField("24");
			table.add(width).width(70);
		table.row().center().padTop(4);
			table.add(UIFactory.newLabel("Height: "));
			height = UIFactory.newTextField("24");
			table.add(height).width(70);

		table.row().center().padTop(4);
			table.add(UIFactory.newLabel("Map-fill: "));
			mapFill = UIFactory.newSelectBoxFlexible(new String[] { "Empty", "Default" });
			// Index 1 pre-selects "Default", the second entry of the array above.
			mapFill.setSelection(1);
			table.add(mapFill).left();
			
		// The buttons sit in a nested table spanning both columns, which keeps them together below
		// the form.
		table.row().center().padTop(10);
		
		Table buttonTable = new Table();
		table.add(buttonTable).colspan(2);
		final TextButton ok = UIFactory.newButton("Ok");
		ok.addListener(new ChangeListener() {
			@Override
			public void changed(ChangeEvent event, Actor actor) {
				// The flag is set before remove(), so it holds the outcome as soon as the dialog
				// is gone.
				okClicked = true;
				remove();
			}
		});
		
		final TextButton cancel = UIFactory.newButton("Cancel");
		cancel.addListener(new ChangeListener() {
			@Override
			public void changed(ChangeEvent event, Actor actor) {
				okClicked = false;
				remove();
			}
		});
		
		buttonTable.add(ok).center().padRight(10);
		buttonTable.add(cancel).center();
		
		add(table);
	}
}
