/*
 * Shows a fixed capacity caption beside a right-aligned count of a backpack's items over its
 * capacity, and the count changes only when refresh is called after setBackpack.
 */
package com.alrovel.halfway.ui.newUI.inventory;

import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.Align;
import com.alrovel.halfway.game.Game;
import com.alrovel.halfway.objects.Backpack;
import com.alrovel.halfway.ui.newUI.LabelessUIBox;

public class CapacityBox extends LabelessUIBox {

    Label capacityLabel, capacityNumber;
    Backpack backpack;

    public CapacityBox() {
        super();

        capacityLabel = new Label("CAPACITY: ", Game.assets.uiLibrary.ringUILabelStyle);
        capacityLabel.setAlignment(Align.left);
        capacityLabel.setWidth(120);
        capacityLabel.setHeight(34);
        capacityLabel.setPosition(10, 0);

        capacityNumber = new Label("CAPACITY: ", Game.assets.uiLibrary.ringUILabelStyle);
        capacityNumber.setAlignment(Align.right);
        capacityNumber.setWidth(60);
        capacityNumber.setHeight(34);
        // Right-aligned in 60 pixels from x 50, the count's right edge sits at 110, inside the
        // 120-wide box.
        capacityNumber.setPosition(50, 0);

        setSize(120, 34);

        addActor(capacityLabel);
        addActor(capacityNumber);
    }

    public void setBackpack(Backpack backpack) {
        this.backpack = backpack;
    }

    /**
     * Needs setBackpack first, since a null backpack throws here; three items in a capacity of ten
     * show as 3/10.
     */
    public void refresh() {
        capacityNumber.setText(backpack.getItems().size + "/" + backpack.getCapacity());
    }
}
