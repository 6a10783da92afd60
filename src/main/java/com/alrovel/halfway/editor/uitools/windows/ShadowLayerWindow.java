/*
 * A small modal form with one opacity field, a whole percentage for the map's shadow. The field is
 * created with "50" at construction. resetWindow replaces that value with the current map's
 * shadowOpacity, so it has to run after the game world and its map exist for the dialog to show
 * real data. Ok and Cancel set okClicked and remove the window.
 */
package com.alrovel.halfway.editor.uitools.windows;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.utils.Align;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener;
import com.alrovel.halfway.editor.uitools.TextFieldPadded;
import com.alrovel.halfway.editor.uitools.UIFactory;
import com.alrovel.halfway.game.Game;

public class ShadowLayerWindow extends ModalWindow {
	
	public TextFieldPadded opacity;

	public ShadowLayerWindow(ModalWindowStyle style) {
		super("Shadow Layer Properties", Align.left, style);
		setupWindow();
	}
	
	public void resetWindow() {
		// The value is read through the static Game.world, and the cast truncates: a shadowOpacity
		// of 0.5 shows "50" and 0.999 shows "99".
		opacity.setText(Integer.toString( (int)(Game.world.getMap().shadowOpacity * 100) ));
	}
	
	private void setupWindow() {
		table = new Table();
		table.pad(10);
		table.debug();
		
		table.row().center();
			table.add(UIFactory.newLabel("Opacity: "));
			opacity = UIFactory.newTextField("50");
			table.add(opacity).width(50);
		table.row().center().padTop(10);
		

		Table buttonTable = new Table();
		table.add(buttonTable).colspan(2);
		final TextButton ok = UIFactory.newButton("Ok");
		ok.addListener(new ChangeListener() {
			@Override public void changed(ChangeEvent event, Actor actor) {
				// okClicked is set before remove(), so the caller sees the outcome once the window
				// has closed.
				okClicked = true;
				remove();
			}
		});
		
		final TextButton cancel = UIFactory.newButton("Cancel");
		cancel.addListener(new ChangeListener() {
			@Override public void changed(ChangeEvent event, Actor actor) {
				okClicked = false;
				remove();
			}
		});
		
		buttonTable.add(ok).center().padRight(10);
		buttonTable.add(cancel).center();
		
		add(table).width(130);
	}
}
