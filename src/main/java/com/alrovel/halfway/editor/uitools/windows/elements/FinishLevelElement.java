/*
 * Edits only the activated flag of a finish-level attribute, using a Yes/No box where Yes is index
 * 0. The constructor loads the flag and refreshAttribute stores it back.
 */
package com.alrovel.halfway.editor.uitools.windows.elements;

import com.alrovel.halfway.editor.uitools.SelectBoxFlexible;
import com.alrovel.halfway.editor.uitools.UIFactory;
import com.alrovel.halfway.objects.attributes.FinishLevelAttribute;

public class FinishLevelElement extends AttributeElement {
    SelectBoxFlexible activated;
    FinishLevelAttribute finishLevelAttribute;

    public FinishLevelElement(FinishLevelAttribute attribute) {
        this.finishLevelAttribute=attribute;
        add(UIFactory.newLabel("Activated: ")).left().width(83);
        activated = UIFactory.newSelectBoxFlexible(new String[]{"Yes","No"});
        activated.setSelection(finishLevelAttribute.getActivated()?0:1);
        add(activated).left();
    }

    @Override
    public void refreshAttribute() {
        finishLevelAttribute.setActivated(activated.getSelectionIndex()==0,false);
    }
}
