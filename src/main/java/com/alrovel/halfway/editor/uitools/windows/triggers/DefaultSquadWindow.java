/*
 * Sets the squad file named by a DefaultSquadTrigger. The text field shows the trigger's squad
 * name, or "None" when it has none. The load button opens a desktop file dialog on the squads
 * folder and puts the chosen file's name into the field. Ok closes the window and copies that name
 * back through updateTrigger.
 */
package com.alrovel.halfway.editor.uitools.windows.triggers;

import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.utils.Align;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.alrovel.halfway.editor.uitools.FileChooserDesktop;
import com.alrovel.halfway.editor.uitools.HoverButton;
import com.alrovel.halfway.editor.uitools.Switch;
import com.alrovel.halfway.editor.uitools.TextFieldPadded;
import com.alrovel.halfway.editor.uitools.UIFactory;
import com.alrovel.halfway.editor.uitools.windows.ModalWindow;
import com.alrovel.halfway.objects.triggers.Trigger;
import com.alrovel.halfway.objects.triggers.misc.DefaultSquadTrigger;
import com.alrovel.halfway.utils.FileRedirector;

public class DefaultSquadWindow extends ModalWindow implements TriggerWindow{
    public DefaultSquadTrigger trigger;
    public TextFieldPadded defaultSquad;
    Switch pickTarget;

    public DefaultSquadWindow(ModalWindowStyle style) {
        super("Default Squad Options", Align.left, style);
        setupWindow();
    }

    @Override
    public void setTrigger(Trigger t) {
        trigger = (DefaultSquadTrigger) t;
        resetWindow();
    }

    private void resetWindow() {
        // A trigger with no squad shows the placeholder "None", which updateTrigger recognises.
        if (trigger.defaultSquad == null)
            defaultSquad.setText("None");
        else
            defaultSquad.setText(trigger.defaultSquad);
    }

    @Override
    public void updateTrigger() {
        // The placeholder "None" is not written back, so in that case the trigger keeps its
        // previous value. Any other text, including text typed by hand, is stored as the squad
        // name.
        if (!"None".equals(defaultSquad.getText()))
            trigger.defaultSquad = defaultSquad.getText();
    }

    public void setupWindow(){
        table = new Table();
        table.setWidth(200);
        table.pad(10);
        table.debug();

        table.add(UIFactory.newLabel("Default Squad: ")).left().minWidth(83);
        defaultSquad = UIFactory.newTextField("None");
        table.add(defaultSquad).left();

        HoverButton loadButton = UIFactory.newLoadButton();
        loadButton.addListener(new ClickListener(){
            @Override
            public void clicked(InputEvent event, float x, float y) {
                // The dialog is filtered to .json files and opens in the squads folder resolved by
                // FileRedirector.
                FileHandle squadFileHandle = FileChooserDesktop.instance.getOpenFileDialog("Pick Squad", ".json", FileRedirector.getFilePath("squads/"), new String[]{".json"});
                // A null result leaves the field unchanged. Otherwise only name(), the file name
                // with its extension, is kept, not the path.
                if(squadFileHandle != null)
                    defaultSquad.setText(squadFileHandle.name());
            }
        });
        table.add(loadButton).left().expandX().padTop(-5).padLeft(3);

        // An empty padded row adds spacing above the button row.
        table.row().padTop(5);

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
