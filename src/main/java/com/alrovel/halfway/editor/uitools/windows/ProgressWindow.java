/*
 * Shows a fixed message in a text field inside a modal window titled "Processing ...". It has no
 * buttons, so it stays on screen until its owner removes it from the stage.
 */
package com.alrovel.halfway.editor.uitools.windows;

import com.badlogic.gdx.scenes.scene2d.utils.Align;
import com.alrovel.halfway.editor.uitools.TextFieldPadded;
import com.alrovel.halfway.editor.uitools.UIFactory;

public class ProgressWindow extends ModalWindow {
	

	private TextFieldPadded progressMessage;



	public ProgressWindow(String message, ModalWindowStyle style) {
		super("Processing ...", Align.left, style);
		setupWindow(message);
	}


	private void setupWindow(String message) {
		progressMessage = UIFactory.newTextField(message);
		add(progressMessage);
	}
}
