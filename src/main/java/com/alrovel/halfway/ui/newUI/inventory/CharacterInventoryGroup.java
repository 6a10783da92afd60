/*
 * Wraps a control-less CharacterInventory with a CapacityBox and draws connector polylines tying
 * them to the selected character HUD. The inventory is centred horizontally on the screen size
 * read once at construction, and the capacity box is pinned relative to it. setUnit fills both
 * panels and then redraws the lines; show and refreshInventoryLines each clear old connectors
 * before adding two new lines to this group.
 */
package com.alrovel.halfway.ui.newUI.inventory;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.alrovel.halfway.game.Game;
import com.alrovel.halfway.objects.Unit;

public class CharacterInventoryGroup extends Group {
    public CharacterInventory inventory;
    public CapacityBox capacityBox;

    public CharacterInventoryGroup(){
        inventory = new CharacterInventory(false);
        // Offsets are truncated to whole pixels: on a 1280 by 720 screen x = (int)(640 - 168.5) =
        // 471 and y = 360 - 110 = 250.
        inventory.setPosition((int) (Gdx.graphics.getWidth() / 2f - inventory.getWidth() / 2f), (int) (Gdx.graphics.getHeight() / 2f - 110));

        capacityBox = new CapacityBox();
        capacityBox.setPosition(inventory.getX() + 265, inventory.getY() - 90);

        addActor(inventory);
        addActor(capacityBox);
    }

    public void show(){
        Game.ui.clearConnectors();

        CharacterHUD characterHUD = Game.ui.characterHuds.getSelectedHUD();
        // Starts from the HUD's current x, whereas refreshInventoryLines starts from the selected
        // unit's target x.
        addActor(Game.ui.addPolyLine((int) (characterHUD.getX() + 40), (int) (characterHUD.getY() + 75), 0, (int) (inventory.getX() + inventory.getWidth() / 2), (int) inventory.getY(), 2));
        addActor(Game.ui.addPolyLine((int) (capacityBox.getX() + capacityBox.getWidth() / 2), (int) (capacityBox.getY() + 34), 0, (int) (inventory.getX() + inventory.getWidth() / 2), (int) inventory.getY(), 2));
    }

    public void setUnit(Unit unit){
        inventory.setUnit(unit);
        capacityBox.setBackpack(unit.backpack);
        capacityBox.refresh();

        refreshInventoryLines();
    }

    public void refreshInventoryLines(){
        Game.ui.clearConnectors();

        CharacterHUD characterHUD = Game.ui.characterHuds.getSelectedHUD();
        int targetX = Game.ui.characterHuds.getTargetXOfSelectedUnit();
        addActor(Game.ui.addPolyLine(targetX + 40, (int) (characterHUD.getY() + 75), 0, (int) (inventory.getX() + inventory.getWidth() / 2), (int) inventory.getY(), 2));
        // Both end points share the capacity box's centre x, so this line runs straight up to the
        // inventory's bottom edge, unlike the one drawn in show.
        addActor(Game.ui.addPolyLine((int) (capacityBox.getX() + capacityBox.getWidth() / 2), (int) (capacityBox.getY() + 34), 0, (int) (capacityBox.getX() + capacityBox.getWidth() / 2), (int) inventory.getY(), 2));
    }
}
