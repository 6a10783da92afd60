/*
 * Edits a door attribute: the activated and move-down flags, the execution delay, a target area
 * and nested interaction settings. The pick button hides the properties window, remembers the
 * active tool and switches to the area picker with this element as its parent. The
 * AreaPickerInterface methods setArea and returnToOptions receive the result, re-show the window,
 * restore the tool and update the area text. The picked area lives in a local rectangle and
 * reaches the attribute only in refreshAttribute.
 */
package com.alrovel.halfway.editor.uitools.windows.elements;

import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.alrovel.halfway.editor.tools.Editor;
import com.alrovel.halfway.editor.uitools.SelectBoxFlexible;
import com.alrovel.halfway.editor.uitools.Switch;
import com.alrovel.halfway.editor.uitools.TextFieldPadded;
import com.alrovel.halfway.editor.uitools.UIFactory;
import com.alrovel.halfway.editor.uitools.windows.AreaPickerInterface;
import com.alrovel.halfway.editor.uitools.windows.ModalWindow;
import com.alrovel.halfway.objects.attributes.DoorAttribute;
import com.alrovel.halfway.utils.IntRectangle;

public class DoorElement extends AttributeElement implements AreaPickerInterface {
    DoorAttribute doorAttribute;
    Switch pickTarget;
    TextFieldPadded target;
    ModalWindow propertiesWindow;
    Editor.ToolType currentTool;
    /**
     * Working rectangle; the attribute's own area is updated from it only in refreshAttribute.
     */
    public IntRectangle area = new IntRectangle();
    InteractionElement interactionElement;
    SelectBoxFlexible activated;
    SelectBoxFlexible moveDown;
    TextFieldPadded executionDelay;

    public DoorElement(DoorAttribute attribute, ModalWindow modalWindow) {
        doorAttribute = attribute;
        propertiesWindow = modalWindow;

        add(UIFactory.newLabel("Activated: ")).left().width(83);
        activated = UIFactory.newSelectBoxFlexible(new String[]{"Yes", "No"});
        activated.setSelection(attribute.getActivated() ? 0 : 1);
        add(activated).left();
        row();

        add(UIFactory.newLabel("Move Down: ")).left().width(83);
        moveDown = UIFactory.newSelectBoxFlexible(new String[]{"Yes", "No"});
        moveDown.setSelection(attribute.moveDownAfterExecution ? 0 : 1);
        add(moveDown).left();
        row();

        add(UIFactory.newLabel("Exec Delay: ")).left().width(83);
        executionDelay = UIFactory.newTextField("0.0");
        // The "0.0" default is replaced at once by the attribute's stored delay.
        executionDelay.setText(Float.toString(attribute.executeDelay));
        add(executionDelay).left();
        row().padTop(2);

        add(UIFactory.newLabel("Area: ")).minWidth(83);
        target = UIFactory.newTextField("None");
        add(target).left().expandX();
        pickTarget = UIFactory.newPickButton();
        add(pickTarget).left().expandX().padTop(-5);

        pickTarget.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                // The window is removed so the map is reachable while picking. The active tool is
                // saved first so returnToOptions can switch back to it.
                propertiesWindow.remove();
                currentTool = Editor.editor.tool;
                // The parent is set before the tool switch, so the picker has a target for the
                // picked area.
                Editor.areaPickerTool.setParent(DoorElement.this);
                Editor.editor.setTool(Editor.ToolType.AreaPicker);
            }
        });

        row();

        interactionElement = new InteractionElement(doorAttribute);
        add(interactionElement).colspan(2).left();

        area.set(attribute.area);
        target.setText(area.toString());
    }

    @Override
    public void returnToOptions() {
        Editor.ui.stage.addActor(propertiesWindow);
        Editor.editor.setTool(currentTool);
        // The text is refreshed from the area that setArea stored while picking.
        target.setText(this.area.toString());
    }

    @Override
    public void setArea(IntRectangle area) {
        this.area.set(area);
    }

    @Override
    public void refreshAttribute() {
        doorAttribute.area.set(area);
        doorAttribute.setActivated(activated.getSelectionIndex() == 0, false);
        doorAttribute.moveDownAfterExecution = moveDown.getSelectionIndex() == 0;

        // Non-numeric text such as "abc" makes parseFloat throw a NumberFormatException. The
        // fields above are already written by then, and the interaction settings are not saved.
        doorAttribute.executeDelay = Float.parseFloat(executionDelay.getText());
        interactionElement.refreshAttribute();
    }

    @Override
    public IntRectangle getArea() {
        return area;
    }
}
