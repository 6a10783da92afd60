/*
 * Edits three settings of a MissionBriefingTarget trigger: a unit name, a direction and a stance.
 * Each is chosen from a fixed select box. setTrigger loads the trigger's stored values into the
 * boxes, and Ok closes the window and stores the selections back.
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
import com.alrovel.halfway.objects.triggers.Trigger;
import com.alrovel.halfway.objects.triggers.misc.MissionBriefingTarget;

public class MissionBriefingTargetWindow extends ModalWindow implements TriggerWindow {
    public MissionBriefingTarget missionBriefingTarget;
    public SelectBoxFlexible unitName;
    SelectBoxFlexible direction;
    SelectBoxFlexible stance;

    public MissionBriefingTargetWindow(ModalWindowStyle style) {
        super("Mission Briefing Target Window", Align.left, style);
        setupWindow();
    }

    @Override
    public void setTrigger(Trigger t) {
        missionBriefingTarget = (MissionBriefingTarget) t;
        resetWindow();
    }

    @Override
    public void updateTrigger() {
        // Unit name and stance are stored as their displayed strings, while direction is stored as
        // its list index.
        missionBriefingTarget.unitName = unitName.getSelection();
        missionBriefingTarget.direction = direction.getSelectionIndex();
        missionBriefingTarget.stance = stance.getSelection();
    }

    private void resetWindow() {
        // Each field is restored the same way it was stored: name and stance by text, direction by
        // index.
        unitName.setSelection(missionBriefingTarget.unitName);
        direction.setSelection(missionBriefingTarget.direction);
        stance.setSelection(missionBriefingTarget.stance);
    }

    private void setupWindow() {
        table = new Table();
        table.setWidth(200);
        table.pad(10);
        table.debug();

        table.row().minWidth(100);
        table.add(UIFactory.newLabel("Unit Number: ")).left();
        // These entries are the exact strings written to unitName, so their spelling and case are
        // the values the trigger keeps.
        unitName = UIFactory.newSelectBoxFlexible(new String[] {
                "mortenLannis",
                "samuelLankford",
                "joshConnor",
                "jennaWallace",
                "lindaCarter",
                "ginaNia",
                "subject13",
                "rudolphSchaffer"});

        table.add(unitName).left();

        table.row();
        table.add(UIFactory.newLabel("Direction: ")).width(83).left();
        // Order matters because the stored value is the position in this list, going clockwise
        // from North (0) through East (2) to North West (7).
        direction = UIFactory.newSelectBoxFlexible(new String[] {
                "North",
                "North East",
                "East",
                "South East",
                "South",
                "South West",
                "West",
                "North West"});
        table.add(direction).left();

        table.row();
        table.add(UIFactory.newLabel("Stance: ")).width(83).left();
        // Stance is stored by text, so these labels, spaces included as in "Cover Hit", are the
        // stored values.
        stance = UIFactory.newSelectBoxFlexible(new String[] {
                "Idle",
                "Run",
                "Hit",
                "Cover",
                "Cover Hit",
                "Aim",
                "Fire",
                "Return"});
        table.add(stance).left();

        // buttons
        table.row().center().padTop(10);
        Table buttonTable = new Table();
        table.add(buttonTable).colspan(2);

        TextButton okButton = UIFactory.newButton("Ok");
        okButton.addListener(new ChangeListener() {
            @Override
            public void changed(ChangeEvent changeEvent, Actor actor) {
                okClicked = true;
                remove();
                updateTrigger();
            }
        });
        buttonTable.add(okButton).center();

        add(table);

    }
}
