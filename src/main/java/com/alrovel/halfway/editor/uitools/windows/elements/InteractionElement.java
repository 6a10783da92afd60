/*
 * Shows a single No/Yes select box for an interaction attribute's showInteraction flag and writes
 * it back in refreshAttribute.
 */
package com.alrovel.halfway.editor.uitools.windows.elements;

import com.alrovel.halfway.editor.uitools.SelectBoxFlexible;
import com.alrovel.halfway.editor.uitools.UIFactory;
import com.alrovel.halfway.objects.attributes.InteractionAttribute;

public class InteractionElement extends AttributeElement {
    SelectBoxFlexible showInteraction;
    InteractionAttribute interactionAttribute;

    public InteractionElement (InteractionAttribute interactionAttribute) {
        this.interactionAttribute = interactionAttribute;
        add(UIFactory.newLabel("Show Interaction: ")).width(83);
        // No is index 0 and Yes is index 1, the reverse of the Yes/No boxes in other panels, so
        // true maps to index 1 here.
        showInteraction = UIFactory.newSelectBoxFlexible(new String[]{"No", "Yes"});
        add(showInteraction).left();
        showInteraction.setSelection(interactionAttribute.showInteraction ? 1 : 0);
    }

    @Override
    public void refreshAttribute() {
        interactionAttribute.showInteraction = showInteraction.getSelectionIndex() != 0;
    }
}
