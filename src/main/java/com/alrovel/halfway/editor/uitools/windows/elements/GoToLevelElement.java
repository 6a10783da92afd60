/*
 * Edits a go-to-level attribute: whether it is activated and which level file it points to. A load
 * button fills the file field from a desktop file dialog. The text "None" stands for no level in
 * both directions, and refreshAttribute copies the fields back to the attribute.
 */
package com.alrovel.halfway.editor.uitools.windows.elements;

import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.alrovel.halfway.editor.uitools.FileChooserDesktop;
import com.alrovel.halfway.editor.uitools.HoverButton;
import com.alrovel.halfway.editor.uitools.SelectBoxFlexible;
import com.alrovel.halfway.editor.uitools.TextFieldPadded;
import com.alrovel.halfway.editor.uitools.UIFactory;
import com.alrovel.halfway.objects.attributes.GoToLevelAttribute;
import com.alrovel.halfway.utils.FileRedirector;

public class GoToLevelElement extends AttributeElement {
    SelectBoxFlexible activated;
    TextFieldPadded levelFile;

    GoToLevelAttribute goToAttribute;

    public GoToLevelElement(GoToLevelAttribute goToAttribute)
    {
        this.goToAttribute = goToAttribute;

        add(UIFactory.newLabel("Activated: ")).left().width(83);
        activated = UIFactory.newSelectBoxFlexible(new String[] {"Yes", "No"});
        // Index 0 is Yes, so an activated attribute selects the first entry.
        activated.setSelection(this.goToAttribute.getActivated() ? 0 : 1);
        add(activated).left();
        row();

        add(UIFactory.newLabel("Level File: ")).left().minWidth(83);
        levelFile = UIFactory.newTextField("None");
        add(levelFile).left();
        HoverButton button = UIFactory.newLoadButton();
        button.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                FileHandle fileHandle = FileChooserDesktop.instance.getOpenFileDialog("Pick File", ".hmap",
                        FileRedirector.getFilePath("levels/"), new String[]{".txt"});
                // A null handle leaves the field as it was; otherwise only the file name, without
                // its directory, goes into the field.
                if (fileHandle != null)
                    levelFile.setText(fileHandle.name());
            }
        });
        add(button).left().expandX().padTop(-5).padLeft(3);

        levelFile.setText(goToAttribute.level == null ? "None" : goToAttribute.level);
        row();
    }

    @Override
    public void refreshAttribute() {
        goToAttribute.setActivated(activated.getSelectionIndex() == 0, false);
        // Any text other than "None" is stored as typed, including an empty string if the field
        // was cleared.
        goToAttribute.level = levelFile.getText().equals("None") ? null : levelFile.getText();
    }
}
