/*
 * Modal dialog editing the sound file path of a PlaySfxAction. The text field shows the stored
 * path, or "None" when the path is null. The load button opens a desktop open-file dialog for .wav
 * files, starting in the folder FileRedirector gives for "sfx/", and puts the choice into the
 * field as "parent/name". Ok copies the field's text into the trigger as it stands.
 */
package com.alrovel.halfway.editor.uitools.windows.triggers.actions;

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
import com.alrovel.halfway.editor.uitools.TextFieldPadded;
import com.alrovel.halfway.editor.uitools.UIFactory;
import com.alrovel.halfway.editor.uitools.windows.ModalWindow;
import com.alrovel.halfway.editor.uitools.windows.triggers.TriggerWindow;
import com.alrovel.halfway.objects.triggers.Trigger;
import com.alrovel.halfway.objects.triggers.actions.PlaySfxAction;
import com.alrovel.halfway.utils.FileRedirector;

public class PlaySfxActionWindow extends ModalWindow implements TriggerWindow{
    
    public PlaySfxAction sfxTrigger;
    
    TextFieldPadded sfxFile;
    
    public PlaySfxActionWindow(ModalWindowStyle style) {
        super("Play Sfx Action Window", Align.left, style);
        setupWindow();
    }

    @Override
    public void setTrigger(Trigger trigger) {
        sfxTrigger = (PlaySfxAction) trigger;

        resetWindow();
    }

    @Override
    public void updateTrigger() {
        // The text is copied verbatim, so a field still reading "None" stores the string "None",
        // not null; a hand-typed path is stored as typed.
        sfxTrigger.sfxFile = sfxFile.getText();
    }
    
    private void resetWindow() {
        // A null path is shown as the placeholder "None".
        if(sfxTrigger.sfxFile != null) {
            sfxFile.setText(sfxTrigger.sfxFile);
        } else {
            sfxFile.setText("None");
        }
    }
    
    private void setupWindow() {
        table = new Table();
        table.setWidth(200);
        table.pad(10);
        table.debug();
        
        table.add(UIFactory.newLabel("Sfx File: ")).left().minWidth(83);
        sfxFile = UIFactory.newTextField("None");
        table.add(sfxFile).left();
        HoverButton loadButton = UIFactory.newLoadButton();
        loadButton.addListener(new ClickListener() {
            
            @Override
            public void clicked (InputEvent event, float x, float y) {
                FileHandle file = FileChooserDesktop.instance.getOpenFileDialog("Pick File", ".wav", FileRedirector.getFilePath("sfx/"), new String[] { ".wav" });
                // A null result means no file was chosen, and the field keeps its text.
                if(file != null) {
                    // Only the parent folder and file name are kept; a pick of a file door.wav
                    // inside a folder sfx gives "sfx/door.wav".
                    sfxFile.setText(file.parent().name() + "/" + file.name());
                }
            }
        });
        // The load button sits in a third column, to the right of the text field.
        table.add(loadButton).left().expandX().padTop(-5).padLeft(3);
        
        
        table.row().center().padTop(10);
        Table buttonTable = new Table();
        table.add(buttonTable).colspan(2);
        TextButton okButton = UIFactory.newButton("Ok");
        okButton.addListener(new ChangeListener() {
            @Override
            public void changed (ChangeEvent event, Actor actor) {
                // Ok sets the flag, removes the window, and then writes the path.
                okClicked = true;
                remove();
                updateTrigger();
            }
        });
        buttonTable.add(okButton).center();

        add(table);
    }
}
