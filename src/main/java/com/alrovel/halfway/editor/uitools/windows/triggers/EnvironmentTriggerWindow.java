/*
 * Maps a MapEnvironment enum value to and from a select box by ordinal. The box lists the enum's
 * names, and a selection index is treated as the constant's ordinal. setTrigger selects the
 * trigger's current ordinal, and Ok writes the constant at the chosen index back to the trigger.
 */
package com.alrovel.halfway.editor.uitools.windows.triggers;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.utils.Align;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener;
import com.alrovel.halfway.editor.uitools.SelectBoxFlexible;
import com.alrovel.halfway.editor.uitools.UIFactory;
import com.alrovel.halfway.editor.uitools.windows.ModalWindow;
import com.alrovel.halfway.map.Map;
import com.alrovel.halfway.objects.triggers.Trigger;
import com.alrovel.halfway.objects.triggers.misc.EnvironmentTrigger;
import com.alrovel.halfway.utils.StringHelper;

/**
 * Editor window that chooses the Map.MapEnvironment of an EnvironmentTrigger.
 */
public class EnvironmentTriggerWindow extends ModalWindow implements TriggerWindow {
    public EnvironmentTrigger environmentTrigger;
    public SelectBoxFlexible environment;

    public EnvironmentTriggerWindow(ModalWindowStyle style) {
        super("Environment Trigger Options", Align.left, style);
        setupWindow();
    }

    @Override
    public void setTrigger(Trigger t) {
        environmentTrigger = (EnvironmentTrigger)t;
        resetWindow();

    }

    @Override
    public void updateTrigger() {
        // Index to constant: selection index 2 gives values()[2], the third declared constant.
        // This requires the box to list the constants in values() order.
        environmentTrigger.mapEnvironment = Map.MapEnvironment.values()[environment.getSelectionIndex()];
    }

    private void resetWindow() {
        // mapEnvironment must be set before the window is opened, since ordinal() is called on it
        // directly.
        environment.setSelection(environmentTrigger.mapEnvironment.ordinal());
    }

    private void setupWindow() {
        table = new Table();
        table.setWidth(200);
        table.pad(10);
        table.debug();

        table.row().minWidth(100);
        table.add(UIFactory.newLabel("Environment: ")).left();
        // The box is filled once from the enum's names. Its indexes match values() only while
        // getNames keeps declaration order.
        environment = UIFactory.newSelectBoxFlexible(StringHelper.getNames(Map.MapEnvironment.class));
        table.add(environment).left();

        // buttons
        table.row().center().padTop(10);
        Table buttonTable = new Table();
        table.add(buttonTable).colspan(2);

        TextButton okButton = UIFactory.newButton("Ok");
        okButton.addListener(new ChangeListener() {
            @Override
            public void changed(ChangeListener.ChangeEvent changeEvent, Actor actor) {
                okClicked = true;
                remove();
                updateTrigger();
            }
        });
        buttonTable.add(okButton).center();

        add(table);
    }
}
