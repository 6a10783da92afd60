/*
 * Abstract Table base for attribute panels, each supplying refreshAttribute to store its edits.
 */
package com.alrovel.halfway.editor.uitools.windows.elements;

import com.badlogic.gdx.scenes.scene2d.ui.Table;

public abstract class AttributeElement extends Table {
    public abstract void refreshAttribute();
}
