/*
 * Builds an editor row with a select box that picks the single attribute of a game item, and
 * places the matching attribute panel directly below that row in the shared vertical group.
 * Picking an entry creates a new attribute from its name, replaces the item's attributes with it
 * and rebuilds the panel. resetAttributes does the same from the item's current state.
 * refreshAttribute only forwards to the active panel, because the chosen attribute is already
 * stored on the item when the selection changes.
 */
package com.alrovel.halfway.editor.uitools.windows.elements;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.VerticalGroup;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener;
import com.badlogic.gdx.utils.Array;
import com.alrovel.halfway.editor.uitools.SelectBoxFlexible;
import com.alrovel.halfway.editor.uitools.UIFactory;
import com.alrovel.halfway.editor.uitools.WindowAligned;
import com.alrovel.halfway.editor.uitools.windows.ModalWindow;
import com.alrovel.halfway.objects.GameItem;
import com.alrovel.halfway.objects.attributes.Attribute;
import com.alrovel.halfway.objects.attributes.CharacterPickupAttribute;
import com.alrovel.halfway.objects.attributes.ContainerAttribute;
import com.alrovel.halfway.objects.attributes.DialogueAttribute;
import com.alrovel.halfway.objects.attributes.DoorAttribute;
import com.alrovel.halfway.objects.attributes.FinishLevelAttribute;
import com.alrovel.halfway.objects.attributes.GoToLevelAttribute;

public class GameItemElement extends AttributeElement {
    GameItem item;

    SelectBoxFlexible attribute;

    VerticalGroup mainGroup;
    WindowAligned window;
    ModalWindow modalWindow;

    /**
     * The panel for the current attribute, or null when nothing is selected or the type has no
     * panel; at most one exists at a time.
     */
    AttributeElement attributeElement;

    public GameItemElement (VerticalGroup mainGroup, GameItem item, WindowAligned window, ModalWindow modalWindow)
    {
        this.item = item;
        this.window = window;
        this.modalWindow = modalWindow;
        add(UIFactory.newLabel("Attribute #1: ")).left().width(83);
        // These two entries are only placeholders; setItems below replaces them with "None" plus
        // the attributes compatible with the item.
        attribute = UIFactory.newSelectBoxFlexible(
                new String[] {"None", "Standard Door"});
        add(attribute).left();
        attribute.addListener(new ChangeListener() {
            @Override
            public void changed(ChangeEvent event, Actor actor) {
                // Each change builds a new instance from the selected name, so settings edited on
                // the previous attribute are not carried over.
                attributeChanged(Attribute.newAttributeInstance(attribute.getSelection()));
            }
        });

        this.mainGroup = mainGroup;
        Array<String> compatibleAttributes = Attribute.getCompatibleAttributes(item);
        // Index 0 is always "None", which resetAttributes relies on when the item has no
        // attributes.
        compatibleAttributes.insert(0, "None");
        attribute.setItems(compatibleAttributes.toArray(String.class));

        // Added to the group before resetAttributes runs, so addActorAfter can place the attribute
        // panel right after this row.
        mainGroup.addActor(this);
        resetAttributes();
    }

    public void resetAttributes()
    {
        // Resets the selection to whatever attribute the item currently has.
        if (item.getAttributes().size == 0) {
            attribute.setSelection(0);
            attributeChanged(null);
        }
        else {
            Attribute attribute = item.getAttributes().first();
            this.attribute.setSelection(attribute.getName());
            // attributeChanged clears the list and re-adds only this first attribute, so any
            // further attributes the item held are dropped.
            attributeChanged(item.getAttributes().first());
        }
    }

    protected void attributeChanged(Attribute attribute)
    {
        // The item is left with at most one attribute, matching the single select box.
        item.clearAttributes();
        if (attribute != null)
            item.addAttribute(attribute);

        // The old panel is detached before a new one is built, so two panels never sit under this
        // row.
        if (attributeElement != null) {
            attributeElement.remove();
            attributeElement = null;
        }

        if (attribute == null)
            return;
        else if (attribute instanceof ContainerAttribute)
            attributeElement = new ContainerElement(mainGroup, (ContainerAttribute)attribute, window);
        else if (attribute instanceof DialogueAttribute)
            attributeElement = new DialogueAttributeElement(mainGroup, (DialogueAttribute)attribute, item, modalWindow);
        else if (attribute instanceof CharacterPickupAttribute)
            attributeElement = new CharacterPickupElement(mainGroup, (CharacterPickupAttribute)attribute, item);
        else if (attribute instanceof DoorAttribute)
            attributeElement = new DoorElement((DoorAttribute)attribute, modalWindow);
        else if (attribute instanceof FinishLevelAttribute)
            attributeElement = new FinishLevelElement((FinishLevelAttribute)attribute);
        else if (attribute instanceof GoToLevelAttribute)
            attributeElement = new GoToLevelElement((GoToLevelAttribute)attribute);

        // A null attribute returns before this point, and types not matched above leave no panel.
        if (attributeElement != null)
            mainGroup.addActorAfter(this, attributeElement);
    }

    @Override
    public boolean remove () {
        if (attributeElement != null)
            attributeElement.remove();
        // Sets the x of the window's parent to 0 before detaching this row. The attribute panel is
        // a separate actor in the group, so it is removed explicitly.
        window.getParent().setX(0f);
        return super.remove();
    }

    @Override
    public void refreshAttribute() {
        if (attributeElement != null)
            attributeElement.refreshAttribute();
    }
}
