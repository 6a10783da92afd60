/*
 * Shows a team icon and a centered counter of how many units are selected out of how many are
 * required, inside a 160 by 34 box.
 */
package com.alrovel.halfway.ui.newUI.border;

import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.Align;
import com.alrovel.halfway.game.Game;
import com.alrovel.halfway.ui.newUI.LabelessUIBox;

public class TeamSelectedDisplay extends LabelessUIBox {

    Image teamIcon;
    Label teamSelectedLabel;

    int requiredNumber = 4;
    int selectedNumber = 0;

    public TeamSelectedDisplay() {
        setSize(160, 34);

        teamIcon = new Image(Game.assets.uiLibrary.teamSelectedIcon);
        teamIcon.setPosition(7, 7);

        // The initial text matches the defaults of 0 selected and 4 required.
        teamSelectedLabel = new Label ("0/4 UNITS SELECTED", Game.assets.uiLibrary.ringUILabelStyle);
        teamSelectedLabel.setAlignment(Align.center);
        teamSelectedLabel.setWidth(130);
        teamSelectedLabel.setHeight(34);
        // Starts at x 28 to clear the icon placed at x 7.
        teamSelectedLabel.setX(28);

        addActor(teamIcon);
        addActor(teamSelectedLabel);

    }

    /**
     * Each setter rebuilds the text from both fields, so they can be called in any order; with 2
     * selected, setRequiredNumber(6) shows 2/6 UNITS SELECTED. No value is clamped, so 5 selected
     * of 4 displays as 5/4.
     */
    public void setRequiredNumber (int number) {
        requiredNumber = number;
        teamSelectedLabel.setText(selectedNumber + "/" + requiredNumber + " UNITS SELECTED");
    }

    public void setSelectedNumber (int number) {
        selectedNumber = number;
        teamSelectedLabel.setText(selectedNumber + "/" + requiredNumber + " UNITS SELECTED");
    }

}
