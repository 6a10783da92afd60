/*
 * Edits a DisplayTutorialAction's image file and simple mode flag. setTrigger stores the action
 * and, through resetWindow, shows its file name, or "None", and selects Yes or No in a two-entry
 * select box. The load button picks a .png from the tutorial folder and keeps only the file name.
 * On Ok, updateTrigger writes the field text and the selection back to the action. No change
 * reaches the action before Ok.
 */
package com.alrovel.halfway.editor.uitools.windows.triggers.actions;

import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.utils.Align;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.alrovel.halfway.editor.uitools.FileChooserDesktop;
import com.alrovel.halfway.editor.uitools.HoverButton;
import com.alrovel.halfway.editor.uitools.SelectBoxFlexible;
import com.alrovel.halfway.editor.uitools.TextFieldPadded;
import com.alrovel.halfway.editor.uitools.UIFactory;
import com.alrovel.halfway.editor.uitools.windows.ModalWindow;
import com.alrovel.halfway.editor.uitools.windows.triggers.TriggerWindow;
import com.alrovel.halfway.objects.triggers.Trigger;
import com.alrovel.halfway.objects.triggers.actions.DisplayTutorialAction;
import com.alrovel.halfway.utils.FileRedirector;

public class DisplayTutorialActionWindow extends ModalWindow implements TriggerWindow {

	/**
	 * Assigned by setTrigger; resetWindow and updateTrigger both read it.
	 */
	public DisplayTutorialAction tutorialAction;
	
	TextFieldPadded tutorialFile;
	/**
	 * Entry order is {"Yes", "No"}, so index 0 means simple mode on and index 1 means off.
	 */
	SelectBoxFlexible simpleMode;
	
	public DisplayTutorialActionWindow(ModalWindowStyle style) {
		super("Dialogue Action Window", Align.left, style);

		setupWindow();
	}
	
	@Override
	public void setTrigger(Trigger trigger) {
		tutorialAction = (DisplayTutorialAction)trigger;
		resetWindow();
	}

	@Override
	public void updateTrigger() {
		// Written verbatim, so an unchanged field stores the literal "None".
		tutorialAction.tutorialFile = tutorialFile.getText();
		// Maps the selection to a boolean: "Yes" at index 0 gives true, and "No" at index 1 gives
		// false.
		tutorialAction.simpleMode = (simpleMode.getSelectionIndex() == 0);
	}
	
	private void resetWindow () {
		if (tutorialAction.tutorialFile != null) {
			tutorialFile.setText(tutorialAction.tutorialFile);
		} else {
			tutorialFile.setText("None");
		}
		// The inverse of the mapping in updateTrigger: true selects index 0 ("Yes") and false
		// selects index 1 ("No"), so opening and confirming without edits keeps the flag.
		simpleMode.setSelection(tutorialAction.simpleMode ? 0 : 1);
	}
	
	private void setupWindow () {
		table =new Table();
		table.setWidth(200);
		table.pad(10);
		table.debug();
		
		table.add(UIFactory.newLabel("Tutorial File: ")).left().minWidth(83);
		tutorialFile = UIFactory.newTextField("None");
		table.add(tutorialFile).left();
		HoverButton loadButton = UIFactory.newLoadButton();
		loadButton.addListener(new ClickListener () {
			public void clicked (InputEvent event, float x, float y) {
				// Only .png files under the tutorial folder are offered. A null result leaves the
				// field as it was, and otherwise only the name, such as "step1.png", is stored.
				FileHandle file = FileChooserDesktop.instance.getOpenFileDialog("Pick File", ".png", FileRedirector.getFilePath("tutorial/"), new String[] {".png"});
				if (file != null)
					tutorialFile.setText(file.name());
			}
		});
		table.add(loadButton).left().expandX().padTop(-5).padLeft(3);
		
		table.row().padTop(2);
		table.add(UIFactory.newLabel("Simple Mode: ")).left().width(83);
		simpleMode = UIFactory.newSelectBoxFlexible(new String[] {"Yes", "No"});
		table.add(simpleMode).left();

		
		table.row().center().padTop(10);
		Table buttonTable = new Table();
		table.add(buttonTable).colspan(2);
		
		TextButton okButton = UIFactory.newButton("Ok");
		okButton.addListener(new ChangeListener () {
			public void changed (ChangeEvent event, Actor actor) {
				okClicked = true;
				remove();
				updateTrigger();
			};
		});
		buttonTable.add(okButton).center();
		
		add(table);
	}

}
