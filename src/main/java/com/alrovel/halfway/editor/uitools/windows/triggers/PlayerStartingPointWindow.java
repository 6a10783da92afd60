/*
 * Edits a player starting point's unit number, facing direction and stance through three select
 * boxes. The constructor builds the widgets once. setTrigger binds a PlayerStartingPoint and
 * copies its values into the boxes. Pressing Ok sets okClicked, removes the window and then writes
 * the selections back through updateTrigger. setTrigger must have been called before Ok is
 * pressed, because updateTrigger dereferences playerStartingPoint.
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
import com.alrovel.halfway.objects.triggers.misc.PlayerStartingPoint;

public class PlayerStartingPointWindow extends ModalWindow implements TriggerWindow
{
    public PlayerStartingPointWindow(ModalWindowStyle style)
    {
        super("Player Starting Point Options",Align.left,style);
        setupWindow();
    }

    /**
     * Bound by setTrigger and null until then; updateTrigger writes into this object.
     */
    public PlayerStartingPoint playerStartingPoint;
    public SelectBoxFlexible unitNumber;
    SelectBoxFlexible direction;
    SelectBoxFlexible stance;

    @Override
    public void setTrigger(Trigger trigger) {
        playerStartingPoint = (PlayerStartingPoint)trigger;
        resetWindow();
    }

    @Override
    public void updateTrigger()
    {
        // Unit number and direction are stored as zero-based indices, so choosing "1" stores 0 and
        // choosing "8" stores 7.
        playerStartingPoint.unitNumber = unitNumber.getSelectionIndex();
        playerStartingPoint.direction  = direction.getSelectionIndex();
        // Stance is stored as the value getSelection returns, not as an index like the two fields
        // above.
        playerStartingPoint.stance = stance.getSelection();
    }

    /**
     * Copies the bound trigger's values into the boxes so a reopened window starts from the stored
     * state.
     */
    private void resetWindow()
    {
        unitNumber.setSelection(playerStartingPoint.unitNumber);
        direction.setSelection(playerStartingPoint.direction);
        stance.setSelection(playerStartingPoint.stance);
    }

    private void setupWindow()
    {
        table = new Table();
        table.setWidth(200);
        table.pad(10);
        table.debug();

        table.row().minWidth(100);
        table.add(UIFactory.newLabel("Unit Number: ")).left();
        unitNumber = UIFactory.newSelectBoxFlexible("1", "2", "3", "4", "5", "6", "7", "8");
        table.add(unitNumber).left();

        table.row();
        table.add(UIFactory.newLabel("Direction: ")).width(83).left();
        // The option order fixes the stored direction code: North is 0, East is 2, South is 4 and
        // North West is 7.
        direction = UIFactory.newSelectBoxFlexible("North", "North East", "East", "South East", "South", "South West","West", "North West");
        table.add(direction).left();

        table.row();
        table.add(UIFactory.newLabel("Stance: ")).width(83).left();
        stance = UIFactory.newSelectBoxFlexible("Idle", "Run", "Hit", "Cover", "Cover Hit", "Aim", "Fire", "Return");
        table.add(stance).left();

        table.row().center().padTop(10);

        Table subtable = new Table();
        table.add(subtable).colspan(2);

        TextButton ok = UIFactory.newButton("Ok");
        ok.addListener(new ChangeListener() {
            @Override
            public void changed (ChangeEvent event, Actor actor) {
                // The window is removed before the values are written back; okClicked records that
                // Ok closed it.
                okClicked = true;
                remove();
                updateTrigger();
            }
        });
        subtable.add(ok).center();

        add(table);
    }
}
