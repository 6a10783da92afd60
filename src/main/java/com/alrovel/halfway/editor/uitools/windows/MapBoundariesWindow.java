/*
 * A modal dialog with four numeric fields laid out around a picture as the top, left, right and
 * bottom edges of the map, each starting at "0". Reset, Ok and Cancel all remove the window.
 * Before that, each one writes both okClicked and resetClicked, so after closing at most one flag
 * is true, and Cancel leaves both false. Nothing here reads or writes map data; the public fields
 * and flags are what the caller works with.
 */
package com.alrovel.halfway.editor.uitools.windows;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.utils.Align;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener;
import com.alrovel.halfway.editor.uitools.TextFieldPadded;
import com.alrovel.halfway.editor.uitools.UIFactory;
import com.alrovel.halfway.editor.uitools.WindowAligned;

public class MapBoundariesWindow extends ModalWindow {
	
	ModalWindowStyle style;
	WindowAligned window;
	Table table;

	public TextFieldPadded left;
	public TextFieldPadded right;
	public TextFieldPadded top;
	public TextFieldPadded bottom;
	public boolean okClicked;
	public boolean resetClicked;

	
	public MapBoundariesWindow(ModalWindowStyle style) {
		super("Set Map Boundaries", Align.left, style);
		setupWindow();
		
	}
	

	private void setupWindow() {
		table = new Table();
		table.pad(10);
		table.debug();

		// The grid has three columns. The empty first cell pushes top into the middle column above
		// the image, and the same empty cell later puts bottom below it. In the second row, left
		// and right flank the image.
		table.row().center();
			table.add();
			top = UIFactory.newTextField("0");
			left = UIFactory.newTextField("0");
			bottom = UIFactory.newTextField("0");
			right = UIFactory.newTextField("0");
			table.add(top).width(30).padBottom(5);
		table.row();
			table.add(left).width(30).padRight(5);
			table.add(new Image(UIFactory.styles.mapResizeImage)).pad(5).width(92).height(91);
			table.add(right).width(30);
		table.row();
			table.add();
			table.add(bottom).width(30).padTop(5);
			
		Table buttonTable = new Table();
		// colspan(3) makes the button row span all three grid columns.
		table.row().padTop(7);
		table.add(buttonTable).colspan(3);
		final TextButton ok = UIFactory.newButton("Ok");
		ok.addListener(new ChangeListener() {
			@Override public void changed(ChangeEvent event, Actor actor) {
				// Every handler sets both flags, so reusing the dialog after an earlier Reset
				// cannot leave resetClicked true alongside an Ok.
				okClicked = true;
				resetClicked = false;
				remove();
			}
		});
		
		final TextButton cancel = UIFactory.newButton("Cancel");
		cancel.addListener(new ChangeListener() {
			@Override public void changed(ChangeEvent event, Actor actor) {
				okClicked = false;
				resetClicked = false;
				remove();
			}
		});

		final TextButton reset = UIFactory.newButton("Reset");
		reset.addListener(new ChangeListener() {
			@Override public void changed(ChangeEvent event, Actor actor) {
				okClicked = false;
				resetClicked = true;
				remove();
			}
		});
		

		// The buttons run Reset, Ok, Cancel from left to right, and padRight spaces the first two.
		buttonTable.add(reset).center().padRight(10);
		buttonTable.add(ok).center().padRight(10);
		buttonTable.add(cancel).center();
		
		add(table);
	}
}
