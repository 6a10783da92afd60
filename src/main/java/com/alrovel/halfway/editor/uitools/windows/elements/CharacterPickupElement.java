/*
 * Edits a character pickup attribute: a dialogue text file, whether the interaction is shown, and
 * which unit file from the characters folder is used. An embedded CharacterAttributeElement edits
 * the character item's direction and stance. The constructor builds the rows, fills the unit list
 * by scanning the folder, and then loads the attribute's current values. refreshAttribute writes
 * every field back and then hands off to the nested element.
 */
package com.alrovel.halfway.editor.uitools.windows.elements;

import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.VerticalGroup;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Array;
import com.alrovel.halfway.assets.UnitAssetHelper;
import com.alrovel.halfway.editor.uitools.FileChooserDesktop;
import com.alrovel.halfway.editor.uitools.HoverButton;
import com.alrovel.halfway.editor.uitools.SelectBoxFlexible;
import com.alrovel.halfway.editor.uitools.TextFieldPadded;
import com.alrovel.halfway.editor.uitools.UIFactory;
import com.alrovel.halfway.game.Game;
import com.alrovel.halfway.objects.GameItem;
import com.alrovel.halfway.objects.attributes.CharacterPickupAttribute;
import com.alrovel.halfway.utils.FileRedirector;

public class CharacterPickupElement extends AttributeElement {
    SelectBoxFlexible person;
    public SelectBoxFlexible showInteraction;
    public CharacterPickupAttribute characterAttribute;
    private CharacterAttributeElement characterElement;
    TextFieldPadded dialogueFile;

    public CharacterPickupElement(VerticalGroup elements, CharacterPickupAttribute attribute, GameItem character) {
        characterAttribute = attribute;
        add(UIFactory.newLabel("Dialogue File: ")).left().minWidth(83);
        dialogueFile = UIFactory.newTextField("None");
        add(dialogueFile).left();
        HoverButton loadButton = UIFactory.newLoadButton();
        loadButton.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                // Opens a desktop file dialog at the text files folder, filtered to .txt.
                FileHandle handle = FileChooserDesktop.instance.getOpenFileDialog("Pick File", ".txt", FileRedirector.getFilePath("textfiles/"), new String[]{".txt"});
                // A null handle, as when the dialog is cancelled, leaves the current text
                // untouched. Otherwise only the file name is kept, not its folder path.
                if (handle != null) {
                    dialogueFile.setText(handle.name());
                }
            }
        });
        add(loadButton).left().expandX().padTop(-5).padLeft(3);
        row().padTop(3);

        add(UIFactory.newLabel("Show Interaction: ")).left().width(83);
        showInteraction = UIFactory.newSelectBoxFlexible(new String[]{"Yes", "No"});
        // Yes is index 0, so true selects 0 and false selects 1. refreshAttribute reverses this by
        // testing index == 0.
        showInteraction.setSelection(attribute.showInteraction ? 0 : 1);
        add(showInteraction).left();

        row();

        Array<String> unitString = new Array<>();
        FileHandle charactersDirectory = FileRedirector.getModifyableFile("characters");
        // When the folder is missing or is not a directory, the list stays empty and the Character
        // box gets no choices.
        if (charactersDirectory.isDirectory()) {
            FileHandle[] unitList = charactersDirectory.list();

            for (int i = 0; i < unitList.length; i++) {
                // Only files whose extension is exactly "unit" are offered. The stored entry is
                // the full file name, extension included.
                if (unitList[i].extension().equals("unit")) {
                    unitString.add(unitList[i].name());
                }
            }
        }
        String[] unitStringList = unitString.toArray(String.class);

        add(UIFactory.newLabel("Character: ")).left().width(83);
        person = UIFactory.newSelectBoxFlexible(unitStringList);
        add(person).left().expandX();

        row();

        characterElement = new CharacterAttributeElement(elements, character);
        add(characterElement).colspan(2).left();

        if (attribute.pickupDialogue != null) {
            dialogueFile.setText(attribute.pickupDialogue.dialogueName);
        }
        // This runs after the list is filled, so the stored file name can be matched against the
        // scanned entries.
        person.setSelection(attribute.characterFile);
    }

    public void refreshAttribute() {
        characterAttribute.setDialogue(dialogueFile.getText());
        characterAttribute.setCharacterFile(person.getSelection());
        // The portrait is derived by loading the selected unit through Game.unitList and mapping
        // its unit set name. Saving therefore depends on the chosen unit file loading.
        characterAttribute.characterPortrait = UnitAssetHelper.getNameForUnitType(Game.unitList.loadAndAddUnit(person.getSelection()).unitSetName);
        characterAttribute.showInteraction=showInteraction.getSelectionIndex()==0;
        // The nested element saves last and writes the direction and stance into the character's
        // status.
        characterElement.refreshAttribute();
    }
}
