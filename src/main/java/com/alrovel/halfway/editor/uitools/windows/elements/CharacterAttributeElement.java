/*
 * Edits a game item's facing and stance through two select boxes whose choices are packed into one
 * status integer. The constructor decodes the item's current status into the two selections, and
 * refreshAttribute encodes them back, so the order of each box's choices defines the numeric
 * codes.
 */
package com.alrovel.halfway.editor.uitools.windows.elements;

import com.badlogic.gdx.scenes.scene2d.ui.VerticalGroup;
import com.alrovel.halfway.editor.uitools.SelectBoxFlexible;
import com.alrovel.halfway.editor.uitools.UIFactory;
import com.alrovel.halfway.objects.GameItem;

public class CharacterAttributeElement extends AttributeElement {

    SelectBoxFlexible direction, stance;
    GameItem character;

    public CharacterAttributeElement(VerticalGroup elements, GameItem character) {
        this.character = character;

        add(UIFactory.newLabel("Direction: ")).width(83);
        direction = UIFactory.newSelectBoxFlexible(new String[]{"North", "North East", "East", "South East", "South", "South West", "West", "North West"});
        add(direction).left();
        row();

        add(UIFactory.newLabel("Stance: ")).width(83);
        stance = UIFactory.newSelectBoxFlexible(new String[]{"Idle", "Run", "Hit", "Cover", "Cover Hit", "Aim", "Fire", "Return"});
        add(stance).left();

        // status packs stance and direction as stance * 8 + direction
        int status = character.getStatus();
        // Example: status 19 gives floor(19 / 8) = 2 (Hit), and 19 - 16 = 3 selects South East.
        int stanceIndex = (int) (Math.floor(status / 8.0f));
        direction.setSelection(status - stanceIndex * 8);
        stance.setSelection(stanceIndex);
    }

    @Override
    public void refreshAttribute() {

        // This is the reverse of the constructor's decoding: Hit (index 2) facing South East
        // (index 3) stores 2 * 8 + 3 = 19.
        character.setStatus(getStanceIndex()* 8 + getDirectionIndex());

    }
    public int getDirectionIndex(){
        return direction.getSelectionIndex();
    }
    public int getStanceIndex(){
        return stance.getSelectionIndex();
    }
}
