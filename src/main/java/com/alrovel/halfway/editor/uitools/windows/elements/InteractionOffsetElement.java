/*
 * Edits an interaction attribute's icon offset and line length as integer text fields, filled from
 * the attribute and parsed back in refreshAttribute.
 */
package com.alrovel.halfway.editor.uitools.windows.elements;

import com.alrovel.halfway.editor.uitools.TextFieldPadded;
import com.alrovel.halfway.editor.uitools.UIFactory;
import com.alrovel.halfway.objects.attributes.InteractionAttribute;

public class InteractionOffsetElement extends AttributeElement {
    TextFieldPadded offset;
    TextFieldPadded lineLength;

    InteractionAttribute interactionAttribute;

    public InteractionOffsetElement (InteractionAttribute interactionAttribute) {
        this.interactionAttribute = interactionAttribute;

        add(UIFactory.newLabel("Icon Offset: ")).left().width(83);
        offset = UIFactory.newTextField("0");
        add(offset).left();
        row().padTop(3);

        add(UIFactory.newLabel("Icon Line: ")).left().width(83);
        lineLength = UIFactory.newTextField("15");
        add(lineLength).left();
        lineLength.setText(Integer.toString(interactionAttribute.lineLength));

        // Only the y component of the offset is shown and edited; x is never touched here.
        offset.setText(Integer.toString(interactionAttribute.offset.y));
    }

    @Override
    public void refreshAttribute() {
        // lineLength is assigned before the offset text is parsed, so bad offset text throws
        // NumberFormatException after the line length has already changed.
        interactionAttribute.lineLength = Integer.parseInt(lineLength.getText());
        interactionAttribute.offset.y = Integer.parseInt(offset.getText());
    }
}
