/*
 * Edits a dialogue attribute: the activated flag, the dialogue text file, the hover message and
 * the speaking person. Nested panels handle the interaction offset and remove-on-execution, and,
 * when the owner's object set is a unit, the character's direction and stance. The constructor
 * fills the fields with defaults and then overwrites each one from the attribute when that value
 * is non-null. refreshAttribute saves its own fields and then calls each nested panel in turn.
 * isUnit is computed once, so the character panel is created and refreshed under the same
 * condition.
 */
package com.alrovel.halfway.editor.uitools.windows.elements;

import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.VerticalGroup;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.alrovel.halfway.editor.uitools.FileChooserDesktop;
import com.alrovel.halfway.editor.uitools.HoverButton;
import com.alrovel.halfway.editor.uitools.SelectBoxFlexible;
import com.alrovel.halfway.editor.uitools.TextFieldPadded;
import com.alrovel.halfway.editor.uitools.UIFactory;
import com.alrovel.halfway.editor.uitools.windows.ModalWindow;
import com.alrovel.halfway.game.Game;
import com.alrovel.halfway.objects.GameItem;
import com.alrovel.halfway.objects.attributes.DialogueAttribute;
import com.alrovel.halfway.utils.FileRedirector;

public class DialogueAttributeElement extends AttributeElement {
    SelectBoxFlexible person;
    TextFieldPadded hoverMessage;
    TextFieldPadded dialogueFile;
    public DialogueAttribute dialogueAttribute;
    private CharacterAttributeElement characterElement;
    private InteractionOffsetElement interactionOffsetElement;
    private RemoveOnExecutionElement removeOnExecutionElement;
    private boolean isUnit;
    SelectBoxFlexible activated;

    public DialogueAttributeElement(VerticalGroup elements, DialogueAttribute attribute, GameItem character, ModalWindow modalWindow) {
        dialogueAttribute = attribute;

        add(UIFactory.newLabel("Activated: ")).left().width(83);
        activated = UIFactory.newSelectBoxFlexible(new String[]{"Yes","No"});
        activated.setSelection(attribute.getActivated()?0:1);
        add(activated).left();
        row();

        add(UIFactory.newLabel("Dialogue File: ")).left().minWidth(83);
        dialogueFile = UIFactory.newTextField("None");
        add(dialogueFile).left();
        HoverButton loadButton = UIFactory.newLoadButton();
        loadButton.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                // Opens the desktop file dialog at the text files folder, filtered to .txt. Only
                // the file name is kept, and a cancelled dialog (null) leaves the text unchanged.
                FileHandle handle = FileChooserDesktop.instance.getOpenFileDialog("Pick File", ".txt", FileRedirector.getFilePath("textfiles/"), new String[]{".txt"});
                if (handle != null) {
                    dialogueFile.setText(handle.name());
                }
            }
        });
        add(loadButton).left().expandX().padTop(-5).padLeft(3);
        row().padTop(3);

        add(UIFactory.newLabel("Message: ")).left().width(83);
        hoverMessage = UIFactory.newTextField("Talk to X.");
        add(hoverMessage).left().expandX();

        row();

        // A fixed set of choices. The chosen string is what refreshAttribute passes on, and a
        // stored ownerPortrait is matched against these entries.
        String[] unitStringList = new String[]{"Morten Lannis", "Josh Connor", "Rudolph Schaffer", "Subject 13", "Wild Child", "Samuel Lankford","Linda Carter","Gina Nia","AI"};

        add(UIFactory.newLabel("Person: ")).left().width(83);
        person = UIFactory.newSelectBoxFlexible(unitStringList);
        add(person).left().expandX();

        row().padTop(3);

        interactionOffsetElement = new InteractionOffsetElement(dialogueAttribute);
        add(interactionOffsetElement).colspan(2).left();

        row();

        removeOnExecutionElement = new RemoveOnExecutionElement(dialogueAttribute);
        add(removeOnExecutionElement).colspan(2).left();

        row();

        // The owner's object set decides whether this dialogue belongs to a unit, which then gets
        // direction and stance controls.
        isUnit = Game.assets.getObjectSet(dialogueAttribute.getOwner().objectSet).isUnit;

        if (isUnit) {
            characterElement = new CharacterAttributeElement(elements, character);
            add(characterElement).colspan(2).left();
        }

        // Null attribute fields keep the defaults "None" and "Talk to X." set above.
        if (attribute.dialogue != null) {
            dialogueFile.setText(attribute.dialogue.dialogueName);
        }
        if (attribute.ownerPortrait != null) {
            person.setSelection(attribute.ownerPortrait);
        }
        if (dialogueAttribute.hoverMessage != null) {
            hoverMessage.setText(dialogueAttribute.hoverMessage);
        }
    }

    @Override
    public void refreshAttribute() {
        // The "None" placeholder is sent as a null dialogue. Any other text is passed exactly as
        // typed.
        dialogueAttribute.setAttributeProperties((dialogueFile.getText().equals("None") ? null : dialogueFile.getText()), person.getSelection());
        // The message is stored as typed, including the default text if it was never edited.
        dialogueAttribute.hoverMessage = hoverMessage.getText();
        dialogueAttribute.setActivated(activated.getSelectionIndex()==0,false);

        interactionOffsetElement.refreshAttribute();
        removeOnExecutionElement.refreshAttribute();
        // characterElement exists only when isUnit is true, so the same guard is required here.
        if (isUnit) {
            characterElement.refreshAttribute();
        }
    }
}
