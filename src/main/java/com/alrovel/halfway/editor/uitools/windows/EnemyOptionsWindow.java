/*
 * Modal editor for a ComputerUnit placed in the editor, offering direction, enemy definition file,
 * AI archetype and AI brain. setEnemy stores the unit and copies its direction, definition file
 * name and archetype into the controls. Picking a definition file loads it through Game.unitList
 * and moves the archetype selection to match. Each archetype change refills the brain list with
 * that archetype's configurations. Ok only sets okClicked and closes the window, so the unit is
 * not changed here.
 */
package com.alrovel.halfway.editor.uitools.windows;

import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.Align;
import com.alrovel.halfway.ai.AIUnitArchetypes;
import com.alrovel.halfway.editor.uitools.FileChooserDesktop;
import com.alrovel.halfway.editor.uitools.HoverButton;
import com.alrovel.halfway.editor.uitools.SelectBoxFlexible;
import com.alrovel.halfway.editor.uitools.TextFieldPadded;
import com.alrovel.halfway.editor.uitools.UIFactory;
import com.alrovel.halfway.game.Game;
import com.alrovel.halfway.objects.ComputerUnit;
import com.alrovel.halfway.utils.FileRedirector;

public class EnemyOptionsWindow extends ModalWindow {
	public ComputerUnit     enemy;
	
	public SelectBoxFlexible stance;
	public SelectBoxFlexible direction;
	public TextFieldPadded   enemyDefinition;
	
	public SelectBoxFlexible aiArchetype;
	public SelectBoxFlexible aiBrain;
	
	public EnemyOptionsWindow(ModalWindowStyle style) {
		super("Enemy Options", Align.left, style);
		
		setupWindow();
	}

	/**
	 * The constructor must have built the controls first, and enemy must be non-null because
	 * resetWindow reads from it straight away.
	 */
	public void setEnemy(ComputerUnit enemy) {
		this.enemy = enemy;
		resetWindow();
	}
	
	/**
	 * The brain selection is not restored from the unit here; it follows only from the archetype
	 * list's change listener.
	 */
	private void resetWindow() {
		direction.setSelection(enemy.getDirection());
		if (enemy.computerUnitDefinitionFile == null)
			enemyDefinition.setText("None");
		else
			enemyDefinition.setText(enemy.computerUnitDefinitionFile);
		aiArchetype.setSelection(enemy.getArchetype().toString());
	}
	
	private void setupWindow() {
		table = new Table();
		table.pad(10);
		table.debug();
		
		table.row();
		table.add(UIFactory.newLabel("Direction: ")).left();
		// Eight compass directions running clockwise from North.
		direction = UIFactory.newSelectBoxFlexible(new String[] { "North", "North East", "East", "South East", "South", "South West", "West", "North West" });
		table.add(direction).left();
		
		table.row();
		table.add(UIFactory.newLabel("Enemy Type: ")).left().minWidth(83);
		enemyDefinition = UIFactory.newTextField("None");
		table.add(enemyDefinition).left();
		HoverButton loadButton = UIFactory.newLoadButton();
		// Opens a desktop file dialog in the Enemies folder, limited to .json files. Cancelling
		// returns null and leaves every control as it was. Only the bare file name, with no path,
		// is shown and passed on to loadAndAddComputerUnit.
		loadButton.addListener(new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				FileHandle file = FileChooserDesktop.instance.getOpenFileDialog("Pick Enemy Type", ".json", 
						FileRedirector.getFilePath("Enemies/"), new String[] { ".json" });
				if (file != null) {
					enemyDefinition.setText(file.name());
					ComputerUnit definition = Game.unitList.loadAndAddComputerUnit(enemyDefinition.getText());
					// The archetype shown follows the loaded definition, which in turn refreshes
					// the brain list through the listener below.
					aiArchetype.setSelection(definition.getArchetype().toString());
				}
			}
		});
		table.add(loadButton).left().expandX().padTop(-5).padLeft(3);
		
		table.row();
		table.add(UIFactory.newLabel("AI type: ")).left().width(83);
		aiArchetype = UIFactory.newSelectBoxFlexible(AIUnitArchetypes.getArchetypesAsStrings());
		// Keeps the brain choices matched to the selected archetype; aiBrain is created further
		// down, but this listener only runs on a later change.
		aiArchetype.addListener(new ChangeListener() {
			@Override
			public void changed(ChangeEvent event, Actor actor) {
				aiBrain.setItems(AIUnitArchetypes.getArchetypeBrainConfigurationsAsStrings(
						AIUnitArchetypes.fromString(aiArchetype.getSelection())));
			}
		});
		table.add(aiArchetype).left().expandX();
		
		table.row();
		table.add(UIFactory.newLabel("AI brain: ")).left().width(83);
		// Created after aiArchetype so its first item list matches the archetype selected by
		// default.
		aiBrain = UIFactory.newSelectBoxFlexible(AIUnitArchetypes.getArchetypeBrainConfigurationsAsStrings(
				AIUnitArchetypes.fromString(aiArchetype.getSelection())));
		table.add(aiBrain).left().expandX();
		
		table.row().center().padTop(10);
		Table buttonTable = new Table();
		table.add(buttonTable).colspan(2);
		
		TextButton okButton = UIFactory.newButton("Ok"); 
		// Nothing from the controls is copied into enemy here; the window only flags Ok and
		// closes.
		okButton.addListener(new ChangeListener() {
			@Override
			public void changed(ChangeEvent event, Actor actor) {
				okClicked = true;
				remove();
			}
		});
		buttonTable.add(okButton).center();
		
		add(table);
	}
}
