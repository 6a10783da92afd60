/*
 * A modal form for editing one map layer's name, parallax factors and offsets, blend mode and
 * opacity. setupWindow builds labelled text fields and a select box in a two-column table at
 * construction, and that table ends up inside the inner window. setLayer then stores a Layer and
 * copies its values into those widgets through resetWindow. Ok and Cancel both record the choice
 * in okClicked and then remove the window, so the caller reads okClicked and the public fields
 * afterwards to decide whether to apply the edits.
 */
package com.alrovel.halfway.editor.uitools.windows;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.utils.Align;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener;
import com.alrovel.halfway.editor.uitools.SelectBoxFlexible;
import com.alrovel.halfway.editor.uitools.TextFieldPadded;
import com.alrovel.halfway.editor.uitools.UIFactory;
import com.alrovel.halfway.map.Layer;

public class LayerOptionsWindow extends ModalWindow {

	
	public String name;
	public Layer layer;
	public TextFieldPadded layerName;
	public TextFieldPadded opacity;
	public SelectBoxFlexible blendMode;
	
	public TextFieldPadded parallaxX;
	public TextFieldPadded parallaxY;
	
	public TextFieldPadded parallaxOffsetX;
	public TextFieldPadded parallaxOffsetY;
	

	public LayerOptionsWindow(ModalWindowStyle style) {
		super("Layer Properties", Align.left, style);
		setupWindow();
	}
	
	/**
	 * The layer must be non-null, because resetWindow dereferences it at once. Calling this again
	 * on the same window overwrites the text fields with the new layer's values.
	 */
	public void setLayer(Layer layer) {
		this.layer = layer;
		resetWindow();
	}
	
	private void resetWindow() {
		layerName.setText(layer.getName());
		// Opacity is shown as a whole percentage, and the int cast truncates: 0.5 gives "50" and
		// 0.999 gives "99".
		opacity.setText(Integer.toString( (int)(layer.opacity*100) ));
		parallaxX.setText( Float.toString(layer.parallaxX) );
		parallaxY.setText( Float.toString(layer.parallaxY) );
		parallaxOffsetX.setText( Float.toString(layer.parallaxOffsetX) );
		parallaxOffsetY.setText( Float.toString(layer.parallaxOffsetY) );
		
		// The select box is matched by item text. A blend mode other than these three leaves the
		// previous selection unchanged.
		if (layer.blendMode == Layer.BlendMode.Normal)
			blendMode.setSelection("Normal");
		else if (layer.blendMode == Layer.BlendMode.Additive)
			blendMode.setSelection("Additive");
		else if (layer.blendMode == Layer.BlendMode.Multiply)
			blendMode.setSelection("Multiply");
	}
	
	private void setupWindow() {
		table = new Table();
		table.pad(10);
		table.debug();

		table.row().center();
			table.add(UIFactory.newLabel("Layer Name: "));
			layerName = UIFactory.newTextField("Layer");
			table.add(layerName).width(120);
		table.row().center().padTop(2);
			table.add(UIFactory.newLabel("Parallax X: "));
			parallaxX = UIFactory.newTextField("0.0f");
			table.add(parallaxX).width(120);
		table.row().center().padTop(2);
			table.add(UIFactory.newLabel("Parallax Y: "));
			parallaxY = UIFactory.newTextField("0.0f");
			table.add(parallaxY).width(120);
		table.row().center().padTop(2);
			table.add(UIFactory.newLabel("Parallax Offset X: "));
			parallaxOffsetX = UIFactory.newTextField("1.0f");
			table.add(parallaxOffsetX).width(120);
		table.row().center().padTop(2);
			table.add(UIFactory.newLabel("Parallax Offset Y: "));
			parallaxOffsetY = UIFactory.newTextField("1.0f");
			table.add(parallaxOffsetY).width(120);
			
		table.row();
			table.add(UIFactory.newLabel("Blend Mode: "));
			blendMode = UIFactory.newSelectBoxFlexible(new String[] { "Normal", "Additive", "Multiply" });
			table.add(blendMode).left();
		table.row().center();
			table.add(UIFactory.newLabel("Opacity: "));
			opacity = UIFactory.newTextField("100");
			table.add(opacity).width(120);
		// The last row holds a nested table spanning both columns, so the two buttons sit side by
		// side below the label and field columns.
		table.row().center().padTop(10);

		Table buttonTable = new Table();
		table.add(buttonTable).colspan(2);
		final TextButton ok = UIFactory.newButton("Ok");
		ok.addListener(new ChangeListener() {
			@Override public void changed(ChangeEvent event, Actor actor) {
				// okClicked is set before remove() detaches the full-screen table, so the flag is
				// ready when the caller notices the dialog has closed.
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
		
		// ModalWindow overrides add, so the form table is placed in the inner window rather than
		// on the full-screen backdrop.
		add(table);
	}
}
