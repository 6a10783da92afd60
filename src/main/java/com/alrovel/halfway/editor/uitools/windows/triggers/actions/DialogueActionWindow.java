/*
 * Edits the dialogue file name of a DialogueAction. setTrigger stores the action and fills the
 * text field from it. The load button opens a desktop file chooser on the text files folder,
 * limited to .txt. The Ok button copies the field text back into the action. Only the file name is
 * kept, not its folder.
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
import com.alrovel.halfway.editor.uitools.TextFieldPadded;
import com.alrovel.halfway.editor.uitools.UIFactory;
import com.alrovel.halfway.editor.uitools.windows.ModalWindow;
import com.alrovel.halfway.editor.uitools.windows.triggers.TriggerWindow;
import com.alrovel.halfway.objects.triggers.Trigger;
import com.alrovel.halfway.objects.triggers.actions.DialogueAction;
import com.alrovel.halfway.utils.FileRedirector;

public class DialogueActionWindow extends ModalWindow implements TriggerWindow {

	/**
	 * Set by setTrigger; updateTrigger and resetWindow both read it and must run after it is
	 * assigned.
	 */
	public DialogueAction dialogueAction;
	
	TextFieldPadded dialogueFile;
	
	public DialogueActionWindow(ModalWindowStyle style) {
		super("Dialogue Action Window", Align.left, style);

		setupWindow();
	}
	
	@Override
	public void setTrigger(Trigger trigger) {
		dialogueAction = (DialogueAction)trigger;
		resetWindow();
	}

	@Override
	public void updateTrigger() {
		// The text is stored verbatim, so with nothing chosen the action receives the placeholder
		// "None" as its file name.
		dialogueAction.dialogueFile = dialogueFile.getText();
	}
	
	private void resetWindow () {
		// A null file name on the action is displayed as "None" instead of leaving the previous
		// text.
		if (dialogueAction.dialogueFile != null) {
			dialogueFile.setText(dialogueAction.dialogueFile);
		} else {
			dialogueFile.setText("None");
		}
	}
	
	private void setupWindow () {
		table =new Table();
		table.setWidth(200);
		table.pad(10);
		table.debug();
		
		table.add(UIFactory.newLabel("Dialogue File: ")).left().minWidth(83);
		dialogueFile = UIFactory.newTextField("None");
		table.add(dialogueFile).left();
		HoverButton loadButton = UIFactory.newLoadButton();
		loadButton.addListener(new ClickListener () {
			public void clicked (InputEvent event, float x, float y) {
				// A null result, for example from a cancelled dialog, leaves the field unchanged.
				// Otherwise FileHandle.name() keeps only the last path segment, so choosing
				// textfiles/intro.txt stores "intro.txt".
				FileHandle file = FileChooserDesktop.instance.getOpenFileDialog("Pick File", ".txt", FileRedirector.getFilePath("textfiles/"), new String[] {".txt"});
				if (file != null)
					dialogueFile.setText(file.name());
			}
		});
		table.add(loadButton).left().expandX().padTop(-5).padLeft(3);

		
		table.row().center().padTop(10);
		Table buttonTable = new Table();
		table.add(buttonTable).colspan(2);
		
		TextButton okButton = UIFactory.newButton("Ok");
		okButton.addListener(new ChangeListener () {
			public void changed (ChangeEvent event, Actor actor) {
				// The flag is set before the window is removed and the trigger written, so
				// anything checking okClicked after removal sees that Ok was used.
				okClicked = true;
				remove();
				updateTrigger();
			};
		});
		buttonTable.add(okButton).center();
		
		add(table);
	}

}
