/*
 * Edits the level file name of a GoToLevelAction. setTrigger stores the action and resetWindow
 * shows its level file, or "None" when it has none. The load button opens a file chooser on the
 * levels folder restricted to .hmap files and puts the chosen file's name in the field. Ok writes
 * that name into the action unless the field still shows the placeholder.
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
import com.alrovel.halfway.editor.tools.Editor;
import com.alrovel.halfway.editor.uitools.FileChooserDesktop;
import com.alrovel.halfway.editor.uitools.HoverButton;
import com.alrovel.halfway.editor.uitools.TextFieldPadded;
import com.alrovel.halfway.editor.uitools.UIFactory;
import com.alrovel.halfway.editor.uitools.windows.ModalWindow;
import com.alrovel.halfway.editor.uitools.windows.triggers.TriggerWindow;
import com.alrovel.halfway.objects.triggers.Trigger;
import com.alrovel.halfway.objects.triggers.actions.GoToLevelAction;
import com.alrovel.halfway.utils.FileRedirector;

public class GoToLevelActionWindow extends ModalWindow implements TriggerWindow  {

	/**
	 * Action being edited, set by setTrigger before the window is used.
	 */
	GoToLevelAction trigger;
	
	TextFieldPadded levelFile;
	
	Editor.ToolType currentTool;
	
	public GoToLevelActionWindow(ModalWindowStyle style) {
		super("Go To Level Action Window", Align.left, style);
		
		setupWindow();
	}
	
	private void setupWindow () {
		table = new Table();
		table.setWidth(200);
		table.pad(10);
		table.debug();
		
		table.row().padTop(5);
		table.add(UIFactory.newLabel("Level File: ")).left().minWidth(83);
		levelFile = UIFactory.newTextField("None");
		table.add(levelFile).left();
		HoverButton loadButton = UIFactory.newLoadButton();
		loadButton.addListener(new ClickListener () {
			public void clicked (InputEvent event, float x, float y) {
				// Only .hmap files under the levels folder are offered. Cancelling gives null and
				// changes nothing, and a choice such as levels/town.hmap stores "town.hmap".
				FileHandle file = FileChooserDesktop.instance.getOpenFileDialog("Pick File", ".hmap", FileRedirector.getFilePath("levels/"), new String[]{".hmap"});
				if (file != null) 
					levelFile.setText(file.name());
			}
		});
		table.add(loadButton).left().expandX().padTop(-5).padLeft(3);
		
		Table buttonTable = new Table();
		table.row();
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
	
	private void resetWindow () {
		// A null level file is shown as the placeholder, and updateTrigger skips writing the
		// placeholder back, so opening and confirming keeps levelFile null.
		if (trigger.levelFile == null) {
			levelFile.setText("None");
		} else {
			levelFile.setText(trigger.levelFile);			
		}
	}
	
	/**
	 * Because the placeholder is skipped, Ok with "None" in the field leaves the action's previous
	 * levelFile in place instead of clearing it.
	 */
	@Override
	public void updateTrigger() {
		// "None" is the placeholder shown when no level is picked
		if (!"None".equals(levelFile.getText()))
			trigger.levelFile = levelFile.getText();
	}

	@Override
	public void setTrigger(Trigger trigger) {
		// resetWindow runs after the cast so the field reflects this action and not the one edited
		// before.
		this.trigger = (GoToLevelAction) trigger;
		resetWindow();
	}

}
