/*
 * Lays out a row of CharacterHUD cards, one per unit, each with a coloured select bar underneath;
 * the bars are parented to Game.ui.hudUI, not to this group. addCharacter appends a card and a bar
 * together, so index i in both arrays refers to the same unit. selectUnit highlights the card
 * whose owner is Game.data.currentHumanUnit and animates cards and bars into a row where each
 * unselected card takes 77 px and the selected card takes 164, or 77 in inventory mode. reset
 * slides everything back to an evenly spaced row, and setInventory and setDefault switch every
 * card's mode and replay the selection.
 */
package com.alrovel.halfway.ui.newUI.inventory;

import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.utils.Array;
import com.alrovel.halfway.game.Game;
import com.alrovel.halfway.objects.Unit;
import com.alrovel.halfway.ui.newUI.GameUI;

public class CharacterHUDGroup extends Group {
    /**
     * Parallel to selectBars: the same index refers to the same unit's card and bar.
     */
    private Array<CharacterHUD> characterHUDs = new Array<CharacterHUD>();
    private Array<Image> selectBars = new Array<Image>();
    /**
     * Keeps its previous value when no card's owner matches the current unit. getSelectedHUD and
     * getTargetXOfSelectedUnit rely on it.
     */
    private int selectedIndex;
    private float switchTime = 0.25f;
    private boolean inInventory;

    public CharacterHUDGroup() {}

    public void addCharacter(Unit unit) {
        CharacterHUD characterHUD = new CharacterHUD(true);
        characterHUD.setUnit(unit);
        characterHUD.setPosition(0, 4);
        characterHUDs.add(characterHUD);

        // Units already dead when added snap straight to the dead look, while units that died
        // earlier in play get the animated version.
        if(!unit.alive) {
            characterHUD.setDeadImmediately();
        }else if(unit.hasDied){
            characterHUD.setDead();
        }

        // The bar gets no parent here. selectUnit or moveSelectBarTo later adds it to hudUI.
        Image selectBar = new Image(Game.assets.uiLibrary.generalRect);
        selectBar.setColor(GameUI.majorDistinctColor);
        selectBar.setPosition(0, -10);
        selectBar.setSize(characterHUD.getWidth(), 10);
        selectBars.add(selectBar);
    }

    public void selectUnit(Unit unit) {
        // In the home base this does nothing, so not even reset runs.
        if (Game.data.isInHomebase)
            return;
        if (unit == null) {
            // Reset the bars
            reset();
        } else {
            // Select the unit
            for (int i = 0; i < characterHUDs.size; i++) {
                CharacterHUD characterHUD = characterHUDs.get(i);
                // The match is against Game.data.currentHumanUnit, not the unit argument. The
                // argument only decides between resetting and selecting.
                if (characterHUD.owner == Game.data.currentHumanUnit) {
                    characterHUD.selectCharacter();
                    selectedIndex = i;

                    Game.ui.inventory.setUnit(Game.data.currentHumanUnit);

                } else {
                    characterHUD.deselectCharacter();
                }
            }

            // Worked layout with three cards, selected index 1, outside the inventory: card 0 goes
            // to x=6, card 1 to x=83 with its bar stretched 2.2 times, and card 2 to 83+164=247.
            float accumulatedSize = 6;
            // Show the unselected units to the left
            for (int i = 0; i < selectedIndex; i++) {
                CharacterHUD characterHUD = characterHUDs.get(i);
                Image selectBar = selectBars.get(i);
                characterHUD.clearActions();
                characterHUD.addAction(Actions.moveTo(accumulatedSize, characterHUD.getY(), switchTime, Interpolation.circleOut));
                selectBar.clearActions();
                selectBar.addAction(Actions.parallel(
                        Actions.moveTo(accumulatedSize, -10, switchTime, Interpolation.circleOut),
                        Actions.scaleTo(1f,1f, switchTime, Interpolation.circleOut)));
                // Re-adding a card and its bar moves them to the top of their parents' draw order.
                // This also attaches bars the first time.
                addActor(characterHUD);
                Game.ui.hudUI.addActor(selectBar);
                accumulatedSize += 77;
            }

            if (inInventory) {
                // In the inventory the selected unit keeps its normal width
                CharacterHUD characterHUD = characterHUDs.get(selectedIndex);
                Image selectBar = selectBars.get(selectedIndex);
                characterHUD.clearActions();
                characterHUD.addAction(Actions.moveTo(accumulatedSize, characterHUD.getY(), switchTime, Interpolation.circleOut));
                selectBar.clearActions();
                selectBar.addAction(Actions.parallel(
                        Actions.moveTo(accumulatedSize, -5, switchTime, Interpolation.circleOut),
                        Actions.scaleTo(1f,1f, switchTime, Interpolation.circleOut)));
                addActor(characterHUD);
                Game.ui.hudUI.addActor(selectBar);

                accumulatedSize += 77;

            } else {
                // Size up the currently selected unit
                CharacterHUD characterHUD = characterHUDs.get(selectedIndex);
                Image selectBar = selectBars.get(selectedIndex);
                characterHUD.clearActions();
                characterHUD.addAction(Actions.moveTo(accumulatedSize, characterHUD.getY(), switchTime, Interpolation.circleOut));
                selectBar.clearActions();
                selectBar.addAction(Actions.parallel(
                        Actions.moveTo(accumulatedSize, -5, switchTime, Interpolation.circleOut),
                        Actions.scaleTo(2.2f,1f, switchTime, Interpolation.circleOut)));
                addActor(characterHUD);
                Game.ui.hudUI.addActor(selectBar);

                accumulatedSize += 164;
            }


            // Show the unselected units to the right
            for (int i = selectedIndex+1; i < characterHUDs.size; i++) {
                CharacterHUD characterHUD1 = characterHUDs.get(i);
                Image selectBar = selectBars.get(i);
                characterHUD1.clearActions();
                characterHUD1.addAction(Actions.moveTo(accumulatedSize, characterHUD1.getY(), switchTime, Interpolation.circleOut));
                selectBar.clearActions();
                selectBar.addAction(Actions.parallel(
                        Actions.moveTo(accumulatedSize, -10, switchTime, Interpolation.circleOut),
                        Actions.scaleTo(1f,1f, switchTime, Interpolation.circleOut)));
                Game.ui.hudUI.addActor(selectBar);
                addActor(characterHUD1);
                accumulatedSize += 77;
            }

        }
    }

    /**
     * Only the first unit's bar moves, and the y argument is ignored in favour of -5. At least one
     * character must have been added.
     */
    public void moveSelectBarTo(int x, int y) {
        Image selectBar = selectBars.get(0);
        (Game.ui.hudUI).addActor(selectBar);
        selectBar.clearActions();
        selectBar.addAction(Actions.parallel(
                Actions.moveTo(x, -5, switchTime, Interpolation.circleOut),
                Actions.scaleTo(1f,1f, switchTime, Interpolation.circleOut)));
    }

    public void hideSelectBar() {
        Image selectBar = selectBars.get(0);
        selectBar.remove();
    }

    /**
     * Cards before the selected one are each 77 wide in both layouts, so this x matches selectUnit
     * and reset. For example, index 2 gives 160.
     */
    public int getTargetXOfSelectedUnit() {
        return selectedIndex*77 + 6;
    }

    public void refresh() {
        for(CharacterHUD hud : characterHUDs) {
            hud.refresh();
        }
    }

    /**
     * Bars are animated but not re-added here, so bars that were never shown stay detached.
     */
    public void reset() {
        // Move all HUDs and bars back to their default positions
        for (int i = 0; i < characterHUDs.size; i++) {
            CharacterHUD characterHUD = characterHUDs.get(i);
            Image selectBar = selectBars.get(i);
            characterHUD.clearActions();
            characterHUD.addAction(Actions.moveTo(6 + i * 77, characterHUD.getY(), switchTime, Interpolation.circleOut));
            selectBar.clearActions();
            selectBar.addAction(Actions.parallel(
                    Actions.moveTo(6 + i * 77, -10, switchTime, Interpolation.circleOut),
                    Actions.scaleTo(1f,1f, switchTime, Interpolation.circleOut)));
            characterHUD.deselectCharacter();
        }
    }

    /**
     * Removes every card and bar from its parent and empties both arrays, so addCharacter can
     * rebuild the row from index 0.
     */
    public void clearCharacters() {
        for(CharacterHUD hud : characterHUDs){
            hud.remove();
        }
        characterHUDs.clear();
        for(Image selectBar : selectBars){
            selectBar.remove();
        }
        selectBars.clear();
    }

    public CharacterHUD getSelectedHUD() {
        return characterHUDs.get(selectedIndex);
    }

    public Array<CharacterHUD> getHUDs() {
        return characterHUDs;
    }

    public void setInventory(){
        for (int i = 0; i < characterHUDs.size; i++) {
            CharacterHUD characterHUD = characterHUDs.get(i);
            characterHUD.mode = CharacterHUD.CharacterHUDMode.Inventory;
            // Clearing selected lets the card's Inventory branch run again, collapsing it and
            // removing its panel.
            characterHUD.selected = false;
        }
        inInventory = true;
        selectUnit(Game.data.currentHumanUnit);
    }

    public void setDefault() {
        for (int i = 0; i < characterHUDs.size; i++) {
            CharacterHUD characterHUD = characterHUDs.get(i);
            characterHUD.mode = CharacterHUD.CharacterHUDMode.Default;
            // Clearing selected lets selectCharacter widen the card again in Default mode.
            characterHUD.selected = false;
        }
        inInventory = false;
        selectUnit(Game.data.currentHumanUnit);
    }
}
