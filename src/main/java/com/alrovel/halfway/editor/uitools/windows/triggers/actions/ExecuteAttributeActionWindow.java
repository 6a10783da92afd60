/*
 * Edits which game item an ExecuteAttributeAction is linked to. setTrigger loads the current link
 * into linkItem and the label. Ok pushes linkItem back to the action through updateTrigger. The
 * pick button hands control to the object pick tool: it removes the window, remembers the active
 * tool and registers this window as the pick tool's parent. returnToOptions then receives the
 * chosen object, re-adds the window to the stage and restores the remembered tool. The three
 * methods share linkItem and currentTool.
 */
package com.alrovel.halfway.editor.uitools.windows.triggers.actions;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.utils.Align;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.alrovel.halfway.editor.tools.Editor;
import com.alrovel.halfway.editor.uitools.Switch;
import com.alrovel.halfway.editor.uitools.TextFieldPadded;
import com.alrovel.halfway.editor.uitools.UIFactory;
import com.alrovel.halfway.editor.uitools.windows.FollowUpInterface;
import com.alrovel.halfway.editor.uitools.windows.ModalWindow;
import com.alrovel.halfway.editor.uitools.windows.triggers.TriggerWindow;
import com.alrovel.halfway.game.Game;
import com.alrovel.halfway.objects.GameItem;
import com.alrovel.halfway.objects.triggers.Trigger;
import com.alrovel.halfway.objects.triggers.actions.ExecuteAttributeAction;

public class ExecuteAttributeActionWindow extends ModalWindow implements TriggerWindow, FollowUpInterface {

	/**
	 * Target action, assigned in setTrigger; a null value here would make resetWindow and
	 * updateTrigger fail.
	 */
	ExecuteAttributeAction action;
	
	TextFieldPadded targetItem;
	Switch pickTargetItem;

	GameItem linkItem;
	/**
	 * Holds the pre-pick tool; it is written only by the pick handler, so returnToOptions restores
	 * a meaningful tool only after a pick started here.
	 */
	Editor.ToolType currentTool;

	public ExecuteAttributeActionWindow(ModalWindowStyle style) {
		super("Execute Attribute Window", Align.left, style);
		
		setupWindow();
	}
	
	private void setupWindow () {
		table = new Table();
		table.setWidth(200);
		table.pad(10);
		table.debug();
		
		table.row().padTop(5);
		table.add(UIFactory.newLabel("Target Attribute: ")).minWidth(83);
		targetItem = UIFactory.newTextField("None");
		table.add(targetItem).left().expandX();
		pickTargetItem = UIFactory.newPickButton();
		table.add(pickTargetItem).left().expandX().padTop(-5);
		pickTargetItem.addListener(new ClickListener () {
			public void clicked (InputEvent event, float x, float y) {
				// Hiding the window first keeps it off the stage while the user clicks objects
				// with the pick tool.
				remove();
				currentTool = Editor.editor.tool;
				// Registers this window as the receiver of the picked object, which arrives in
				// returnToOptions.
				Editor.objectPickTool.setParent(ExecuteAttributeActionWindow.this);
				Editor.editor.setTool(Editor.ToolType.ObjectPickTool);
			};
		});
		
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
	
	@Override
	public void returnToOptions(Object o) {
		linkItem = (GameItem) o;
		Editor.ui.stage.addActor(this);
		Editor.editor.setTool(currentTool);
		
		// The displayed number is found by reference in the action layer's objects, for example
		// "Object: 4" for the fifth, and -1 if it is not there.
		targetItem.setText("Object: " + Game.world.getMap().getActionLayer().objects.indexOf(linkItem, true));
	}

	@Override
	public void setTrigger(Trigger trigger) {
		this.action = (ExecuteAttributeAction) trigger;
		resetWindow();
	}

	private void resetWindow() {
		// Replaces any pick not confirmed with Ok by the action's stored link.
		linkItem = (GameItem) action.getLinkedItem();
		if (linkItem != null)
			targetItem.setText("Object: " + Game.world.getMap().getActionLayer().objects.indexOf(linkItem, true));
		else
			targetItem.setText("None");
	}

	@Override
	public void updateTrigger() {
		// Only this line changes the action, so closing without Ok leaves its link as it was.
		action.setLinkedItem(linkItem);
	}

}
