/*
 * Modal editor for a DataObject's string map, shown as a vertical stack of key/value text field
 * rows. setDataObject rebuilds the rows from the object's map, and Add New Pair appends blank
 * rows. On Ok, the window closes and cleanData writes the rows back. The pairs list and
 * stringPairsGroup are meant to hold the same rows in the same order, so every add or remove
 * touches both.
 */
package com.alrovel.halfway.editor.uitools.windows;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.ui.VerticalGroup;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener;
import com.badlogic.gdx.scenes.scene2d.utils.Align;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.ObjectMap;
import com.alrovel.halfway.editor.uitools.TextFieldPadded;
import com.alrovel.halfway.editor.uitools.UIFactory;
import com.alrovel.halfway.objects.DataObject;

public class DataObjectOptionsWindow extends ModalWindow {
	
	private DataObject dataObject;
	private VerticalGroup stringPairsGroup;
	private Array<TextFieldPair> pairs = new Array<TextFieldPair>();
	
	public DataObjectOptionsWindow(ModalWindowStyle style) {
		super("Data Object Options", Align.left, style);

		setupWindow();
	}

	public void setDataObject(DataObject dataObject) {
		this.dataObject = dataObject;
		resetWindow();
	}
	
	
	/**
	 * Rebuilds both the row list and the layout from scratch, so rows from an earlier object never
	 * carry over; needs dataObject set and setupWindow already run.
	 */
	private void resetWindow() {
		stringPairsGroup.clear();
		pairs.clear();
		
		ObjectMap<String, String> dataMap = dataObject.getDataMap();
		ObjectMap.Entries<String, String> entries = dataMap.entries();
		while (entries.hasNext) {
			ObjectMap.Entry<String, String> entry = entries.next();
			
			final TextFieldPair tfp = new TextFieldPair(entry.key, entry.value);
			pairs.add(tfp);
		}
		// An empty map still gets one blank row so the user has somewhere to type.
		if (dataMap.size == 0) {
			final TextFieldPair tfp = new TextFieldPair();
			stringPairsGroup.addActor(tfp);
			pairs.add(tfp);
		}
		
		for (TextFieldPair tfp : pairs)
			stringPairsGroup.addActor(tfp);
	}
	
	/**
	 * Starts with one blank row so the window has an editable row even before setDataObject is
	 * called.
	 */
	private void setupWindow() {
		table = new Table();
		table.pad(10).padBottom(2);
		table.debug();
		table.align(Align.left);
		
		stringPairsGroup = new VerticalGroup();
		stringPairsGroup.align(Align.left);
		
		final TextFieldPair tfp = new TextFieldPair();
		stringPairsGroup.addActor(tfp);
		
		pairs.add(tfp);
		
		table.add(stringPairsGroup);
		table.row().center().padTop(10);
		Table buttonTable = new Table();
		buttonTable.pad(6).align(Align.center);
		
		TextButton addPairButton = UIFactory.newButton("Add New Pair"); 
		addPairButton.addListener(new ChangeListener() {
			@Override
			public void changed(ChangeEvent event, Actor actor) {
				// The new row goes into both the layout and the list so cleanData sees it.
				final TextFieldPair tfp = new TextFieldPair();
				stringPairsGroup.addActor(tfp);
				
				pairs.add(tfp);
			}
		});
		buttonTable.add(addPairButton).center();
		
		TextButton okButton = UIFactory.newButton("Ok"); 
		okButton.addListener(new ChangeListener() {
			@Override
			public void changed(ChangeEvent event, Actor actor) {
				// The flag is set before the data is written; cleanData then replaces the object's
				// map with the rows as they stand at close time.
				okClicked = true;
				remove();
				cleanData();
			}
		});
		buttonTable.add(okButton).center().padLeft(3);

		table.add(buttonTable);
		add(table);
	}
	
	/**
	 * Clears the object's data and re-adds a key/value for each row. A row is dropped only when
	 * both fields are empty, so a row with just a key or just a value is still stored, with an
	 * empty string for the other. For example, rows [blank, (a,1)] leave the object holding only
	 * a→1 and the layout with one row.
	 */
	protected void cleanData() {
		dataObject.clearData();
		for (int i = 0; i < pairs.size; i++) {
			final TextFieldPair tfp = pairs.get(i);
			if (tfp.key.getText().isEmpty() && tfp.value.getText().isEmpty()) {
				tfp.remove();
				// Removing shifts later rows down by one, so i is stepped back to visit the row
				// that now sits at index i.
				pairs.removeIndex(i);
				i--;
			}
			else
				dataObject.putData(tfp.key.getText(), tfp.value.getText());
		}
	}

	/**
	 * One editable row made of a key field and a value field side by side, with the value field
	 * padded 5 from the key.
	 */
	private static class TextFieldPair extends Table {
		public TextFieldPadded key;
		public TextFieldPadded value;
		
		public TextFieldPair() {
			key = UIFactory.newTextField("");
			value = UIFactory.newTextField("");
			add(key);
			add(value).padLeft(5);
			pad(3);
		}
		
		public TextFieldPair(String key, String value) {
			this.key = UIFactory.newTextField(key);
			this.value = UIFactory.newTextField(value);
			add(this.key);
			add(this.value).padLeft(5);
			pad(3);
		}
	}

}
