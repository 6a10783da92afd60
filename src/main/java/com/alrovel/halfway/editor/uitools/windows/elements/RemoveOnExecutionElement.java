/*
 * Shows two No/Yes select boxes for a dialogue attribute's removeOnExecution and required flags,
 * loads them from the attribute and writes them back in refreshAttribute.
 */
package com.alrovel.halfway.editor.uitools.windows.elements;

import com.alrovel.halfway.editor.uitools.SelectBoxFlexible;
import com.alrovel.halfway.editor.uitools.UIFactory;
import com.alrovel.halfway.objects.attributes.DialogueAttribute;

public class RemoveOnExecutionElement extends AttributeElement {
    DialogueAttribute attribute;
    SelectBoxFlexible removeOnExecution;
    SelectBoxFlexible required;

    public RemoveOnExecutionElement(DialogueAttribute attribute)
    {
        this.attribute = attribute;

        add(UIFactory.newLabel("Remove After: ")).width(83);
        removeOnExecution = UIFactory.newSelectBoxFlexible(new String[] {"No", "Yes"});
        add(removeOnExecution).left();
        row();
        add(UIFactory.newLabel("Requried: ")).width(83);
        required = UIFactory.newSelectBoxFlexible(new String[] {"No", "Yes"});
        add(required).left();

        // Index 1 is Yes, so a true flag selects the second entry; refreshAttribute treats any
        // non-zero index as true.
        removeOnExecution.setSelection(attribute.removeOnExecution ? 1 : 0);
        required.setSelection(attribute.required ? 1 : 0);
    }

    @Override
    public void refreshAttribute() {
        attribute.removeOnExecution = removeOnExecution.getSelectionIndex() != 0;
        attribute.required = required.getSelectionIndex() != 0;
    }
}
