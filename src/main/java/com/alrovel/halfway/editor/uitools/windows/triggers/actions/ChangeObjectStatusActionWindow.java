/*
 * Edits a ChangeObjectStatusAction in a modal window. setTrigger loads the action's linked game
 * item and target status into two fields, and the Ok button writes them back through
 * updateTrigger. The pick button hides the window, saves the active tool in currentTool and
 * switches to the object pick tool. returnToOptions then takes the picked item, shows the window
 * again and restores that tool. linkItem is the working copy shared by these methods, so a pick
 * reaches the action only when Ok is pressed.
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
import com.alrovel.halfway.objects.triggers.actions.ChangeObjectStatusAction;

public class ChangeObjectStatusActionWindow extends ModalWindow implements TriggerWindow, FollowUpInterface {

	/**
	 * Set only by setTrigger and null until then, so Ok must not be reachable before setTrigger
	 * has run.
	 */
	ChangeObjectStatusAction trigger;
	
	TextFieldPadded targetItem;
	Switch pickTargetItem;
	
	TextFieldPadded targetStatus;

	GameItem linkItem;
	/**
	 * Assigned only in the pick button's handler, so returnToOptions depends on that handler
	 * having run first.
	 */
	Editor.ToolType currentTool;

	public ChangeObjectStatusActionWindow(ModalWindowStyle style) {
		super("Change Object Status Window", Align.left, style);
		
		setupWindow();
	}
	
	private void setupWindow () {
		table = new Table();
		table.setWidth(200);
		table.pad(10);
		table.debug();
		
		table.row().padTop(5);
		table.add(UIFactory.newLabel("Link Attribute: ")).minWidth(83);
		targetItem = UIFactory.newTextField("None");
		table.add(targetItem).left().expandX();
		pickTargetItem = UIFactory.newPickButton();
		table.add(pickTargetItem).left().expandX().padTop(-5);
		pickTargetItem.addListener(new ClickListener () {
			public void clicked (InputEvent event, float x, float y) {
				// Taken off the stage while picking; returnToOptions re-adds it with addActor.
				remove();
				currentTool = Editor.editor.tool;
				Editor.objectPickTool.setParent(ChangeObjectStatusActionWindow.this);
				Editor.editor.setTool(Editor.ToolType.ObjectPickTool);
			};
		});
		
		table.row().padTop(5);
		table.add(UIFactory.newLabel("Switch to status: ")).minWidth(83);
		targetStatus = UIFactory.newTextField("0");
		table.add(targetStatus).left().expandX();
		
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
		// Only the working copy changes here; the action itself is untouched until Ok.
		linkItem = (GameItem) o;
		Editor.ui.stage.addActor(this);
		Editor.editor.setTool(currentTool);
		
		// libGDX Array.indexOf with identity true matches by reference and returns -1 when absent,
		// so the first layer object reads "Object: 0" and one not in the action layer reads
		// "Object: -1".
		targetItem.setText("Object: " + Game.world.getMap().getActionLayer().objects.indexOf(linkItem, true));
	}

	@Override
	public void setTrigger(Trigger trigger) {
		this.trigger = (ChangeObjectStatusAction) trigger;
		resetWindow();
	}

	/**
	 * With no linked item, the target label shows "None".
	 */
	private void resetWindow() {
		linkItem = (GameItem) trigger.getLinkedItem();
		if (linkItem != null)
			targetItem.setText("Object: " + Game.world.getMap().getActionLayer().objects.indexOf(linkItem, true));
		else
			targetItem.setText("None");
		targetStatus.setText(Integer.toString(trigger.status));
	}

	@Override
	public void updateTrigger() {
		trigger.setLinkedItem(linkItem);
		// Integer.parseInt turns "07" into 7 but throws NumberFormatException for "" or "abc",
		// after setLinkedItem has already stored the link.
		trigger.status = Integer.parseInt(targetStatus.getText());
	}

}
