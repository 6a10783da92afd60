/*
 * A modal form that shows a light layer's ambient colour as four 0–255 integer fields for red,
 * green, blue and alpha. The constructor builds the fields, each starting at "255", together with
 * Ok and Cancel buttons. setLayer stores a LightLayer and fills the fields from its ambientColor.
 * Either button sets okClicked and removes the window, and the caller reads that flag along with
 * the fields.
 */
package com.alrovel.halfway.editor.uitools.windows;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.utils.Align;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener;
import com.alrovel.halfway.editor.uitools.TextFieldPadded;
import com.alrovel.halfway.editor.uitools.UIFactory;
import com.alrovel.halfway.map.LightLayer;

public class LightLayerWindow extends ModalWindow {
	
	
	
	public String name;	
	public LightLayer layer;
	
	public TextFieldPadded r;
	public TextFieldPadded g;
	public TextFieldPadded b;
	public TextFieldPadded a;

	public LightLayerWindow(ModalWindowStyle style) {
		super("Light Layer Properties", Align.left, style);
		setupWindow();
	}
	
	
	/**
	 * The layer and its ambientColor must be non-null, since resetWindow reads them immediately.
	 */
	public void setLayer(LightLayer layer) {
		this.layer = layer;
		resetWindow();
	}
	
	private void resetWindow() {
		// Each 0–1 colour component is scaled to 0–255 and truncated by the cast, so 0.5 becomes
		// "127", not "128".
		r.setText(Integer.toString((int)(layer.ambientColor.r * 255)));
		g.setText(Integer.toString((int)(layer.ambientColor.g * 255)));
		b.setText(Integer.toString((int)(layer.ambientColor.b * 255)));
		a.setText(Integer.toString((int)(layer.ambientColor.a * 255)));
	}
	
	
	private void setupWindow() {
		table = new Table();
		table.pad(10);
		table.debug();

		table.row().center();
			table.add(UIFactory.newLabel("Red: "));
			r = UIFactory.newTextField("255");
			table.add(r).width(50);
		table.row().center().padTop(3);
			table.add(UIFactory.newLabel("Green: "));
			g = UIFactory.newTextField("255");
			table.add(g).width(50);
		table.row().center().padTop(3);
			table.add(UIFactory.newLabel("Blue: "));
			b = UIFactory.newTextField("255");
			table.add(b).width(50);
		table.row().center().padTop(3);
			table.add(UIFactory.newLabel("Alpha: "));
			a = UIFactory.newTextField("255");
			table.add(a).width(50);
		// The final row is a nested table spanning the label and field columns, and it holds the
		// two buttons.
		table.row().center().padTop(10);

		Table buttonTable = new Table();
		table.add(buttonTable).colspan(2);
		final TextButton ok = UIFactory.newButton("Ok");
		ok.addListener(new ChangeListener() {
			@Override
			public void changed(ChangeEvent event, Actor actor) {
				// The flag is written before remove(), so it is already set when the window leaves
				// the stage.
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
