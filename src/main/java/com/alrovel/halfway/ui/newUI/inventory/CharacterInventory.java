/*
 * Builds the character profile panel as a scene2d group that places the backpack, character HUD,
 * stats and skills at fixed pixel offsets. When built with controls it also adds a recycled energy
 * display and previous, next and close buttons. setUnit pushes one unit into each sub-panel and
 * replays an open animation. The next and previous buttons walk the squad's member list, make the
 * chosen unit the game's current human unit, sync the HUD strip and connector lines, then call
 * setUnit. flash spawns a short-lived glow behind the panel, and pointer enter and exit toggle a
 * game-wide cursor-inside-menu flag.
 */
package com.alrovel.halfway.ui.newUI.inventory;

import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.Align;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Array;
import com.alrovel.halfway.game.Game;
import com.alrovel.halfway.objects.Unit;
import com.alrovel.halfway.ui.newUI.GameUI;
import com.alrovel.halfway.ui.newUI.LabelessUIButton;

import java.util.Locale;

import static com.badlogic.gdx.scenes.scene2d.actions.Actions.alpha;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.delay;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.parallel;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.scaleTo;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.sequence;

public class CharacterInventory extends Group {
    Image border;
    Label inventoryLabel;
    public BackpackUI backpackUI;
    CharacterHUD characterHud;
    CharacterStats stats;
    CharacterSkills skills;
    RecycledEnergyDisplay energy;
    LabelessUIButton previousChar;
    LabelessUIButton nextChar;
    LabelessUIButton close;

    /**
     * withControls true adds the energy display and three buttons along a strip at y -28 below the
     * panel and stretches the border down over it; false builds the bare profile, as
     * CharacterInventoryGroup does.
     */
    public CharacterInventory(boolean withControls) {
        backpackUI = new BackpackUI(false);
        backpackUI.setPosition(157, 0);

        characterHud = new CharacterHUD(false);
        characterHud.setPosition(0, 155);

        stats = new CharacterStats();
        stats.setPosition(0, 87);

        skills = new CharacterSkills();
        skills.setPosition(0, 0);

        energy = new RecycledEnergyDisplay("RECYCLED ENERGY:");
        energy.setPosition(0, -28);

        characterHud.setLinesColor(GameUI.majorDistinctColorDarkStrong);

        // Each icon sits at 7,4 inside its 36 by 28 button, and each Image gets its own
        // TextureRegion copy of the shared atlas region.
        Image nextCharIcon = new Image(new TextureRegion(Game.assets.getRegion("nextCharIcon")));
        nextCharIcon.setPosition(7, 4);

        Image previousCharIcon = new Image(new TextureRegion(Game.assets.getRegion("previousCharIcon")));
        previousCharIcon.setPosition(7, 4);

        previousChar = new LabelessUIButton();
        previousChar.setSize(36, 28);
        previousChar.addActor(previousCharIcon);
        // The strip runs previous at 217, next at 252, then close at 287 with width 68, ending at
        // x 355, the border's width when controls are present.
        previousChar.setPosition(217, -28);

        nextChar = new LabelessUIButton();
        nextChar.setSize(36, 28);
        nextChar.addActor(nextCharIcon);
        nextChar.setPosition(252, -28);

        nextChar.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                nextChar();
            }
        });

        previousChar.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                previousChar();
            }
        });

        Label closeLabel = new Label("CLOSE", Game.assets.uiLibrary.ringUILabelStyle);
        closeLabel.setSize(68, 28);
        closeLabel.setAlignment(Align.center);

        close = new LabelessUIButton();
        close.setSize(68, 28);
        close.setPosition(287, -28);
        close.addActor(closeLabel);

        close.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                // Closing goes through the game UI's hideInventory rather than hiding this group
                // directly.
                Game.ui.hideInventory();
            }
        });


        inventoryLabel = new Label("// INVENTORY", Game.assets.uiLibrary.ringUILabelStyle);
        inventoryLabel.setPosition(3, 234);
        inventoryLabel.setColor(GameUI.majorDistinctColor);
        // Alpha is set after setColor because setColor copies all four channels of the shared
        // colour, alpha included, into the label's own colour.
        inventoryLabel.getColor().a = 0.8f;

        border = new Image(Game.assets.uiLibrary.generalBorder);
        // With controls the border starts at -28 and is 258 tall, covering the panel plus the 28
        // px button strip; without them it is 367 by 231 from the origin.
        if (withControls){
            border.setPosition(0, -28);
            border.setSize(355, 258);
        } else {
            border.setPosition(0, 0);
            border.setSize(367, 231);
        }
        border.setColor(GameUI.majorDistinctColor);
        // The border spans the whole panel and is added late, so it must ignore touches or it
        // would take clicks meant for the buttons and backpack beneath it.
        border.setTouchable(Touchable.disabled);

        // Add order is draw order: sub-panels first, then border and title label on top; flash
        // later inserts its glow at index 0, beneath all of them.
        addActor(backpackUI);
        addActor(characterHud);
        addActor(stats);
        addActor(skills);
        if (withControls) {
            addActor(energy);
            addActor(previousChar);
            addActor(nextChar);
            addActor(close);
        }
        addActor(border);
        addActor(inventoryLabel);

        // The group's own height is larger only when the button strip exists; the width is 337 in
        // both modes.
        if (withControls) {
            setSize(337, 258);
        } else {
            setSize(337, 232);
        }

        // The flag is raised while the pointer is over the panel and lowered when it leaves.
        this.addListener(new InputListener(){
            @Override
            public void enter(InputEvent event, float x, float y, int pointer, Actor fromActor) {
                Game.data.setCursorInsideMenu(true);
            }
            @Override
            public void exit(InputEvent event, float x, float y, int pointer, Actor fromActor) {
                Game.data.setCursorInsideMenu(false);
            }
        });
    }

    /**
     * Wraps forward through the squad: with three members and the current unit at index 2, the
     * index becomes 3, exceeds size - 1 = 2 and resets to 0.
     */
    protected void nextChar() {
        Unit currentCharacter = Game.data.currentHumanUnit;
        Array<Unit> playerUnits = Game.progress.getSquad().getMembers();
        // Identity search (true compares with ==); a current unit not in the squad gives -1, so
        // the increment lands on the first member.
        int currentCharacterIndex = playerUnits.indexOf(currentCharacter, true);
        currentCharacterIndex++;
        if (currentCharacterIndex > playerUnits.size - 1) currentCharacterIndex = 0;
        Game.data.currentHumanUnit = playerUnits.get(currentCharacterIndex);
        setUnit(playerUnits.get(currentCharacterIndex));
        // The HUD strip selection changes before the connector refresh, which reads the selected
        // HUD to place its line.
        Game.ui.characterHuds.selectUnit(Game.data.currentHumanUnit);
        Game.ui.inventory.refreshInventoryLines();
        Game.ui.displayBackground.flash();

        // Restarts the open animation, discarding the sequence setUnit just queued including its
        // final scale reset; the scaleTo still ends at scale 1.
        clearActions();
        getColor().a = 0;
        setScaleY(0);
        addAction(parallel(alpha(1f, 0.2f), scaleTo(1f, 1f, 0.2f, Interpolation.elasticOut)));
    }

    /**
     * Mirror of nextChar, wrapping backwards: from index 0 in a three-member squad the index
     * becomes -1 and jumps to 2; an absent current unit gives -2 and also jumps to the last
     * member.
     */
    protected void previousChar() {
        Unit currentCharacter = Game.data.currentHumanUnit;
        Array<Unit> playerUnits = Game.progress.getSquad().getMembers();
        int currentCharacterIndex = playerUnits.indexOf(currentCharacter, true);
        currentCharacterIndex--;
        if (currentCharacterIndex < 0) currentCharacterIndex = playerUnits.size - 1;
        Game.data.currentHumanUnit = playerUnits.get(currentCharacterIndex);
        setUnit(playerUnits.get(currentCharacterIndex));
        Game.ui.characterHuds.selectUnit(Game.data.currentHumanUnit);
        Game.ui.inventory.refreshInventoryLines();
        Game.ui.displayBackground.flash();

        clearActions();
        getColor().a = 0;
        setScaleY(0);
        addAction(parallel(alpha(1.0f, 0.2f), scaleTo(1.0f, 1.0f, 0.2f, Interpolation.elasticOut)));
    }

    /**
     * Grows the glow to twice the border's size.
     */
    public void flash(float delay, float time){
        flash(delay, time, 2f);
    }

    public void flash(float delay, float time, float scale){
        final Image img = new Image(Game.assets.uiLibrary.generalRect);
        // The glow copies the border's current bounds, so its extent depends on whether the panel
        // was built with controls.
        img.setSize(border.getWidth(), border.getHeight());
        // A centred origin makes scaling grow outward on all sides; with scale 2 a 355 by 258
        // border grows to 710 by 516 around the same centre.
        img.setOrigin(border.getWidth()/2, border.getHeight()/2);
        img.setColor(GameUI.majorDistinctColor);
        img.setPosition(border.getX(), border.getY());
        img.getColor().a = 0;
        addActorAt(0, img);
        // Invisible during the delay, then jumps to 40% alpha, scales up while fading to 0 over
        // time seconds, and finally removes itself so repeated flashes do not leave actors behind.
        img.addAction(sequence(delay(delay), alpha(0.4f), parallel(scaleTo(scale, scale, time), alpha(0f, time)), Actions.removeActor()));
    }

    /**
     * Expects a unit with a backpack and a non-null fullName; it feeds each child panel, refreshes
     * the energy display, then replays the open animation from alpha 0 and zero height.
     */
    public void setUnit(Unit unit){
        backpackUI.setBackpack(unit.backpack);
        characterHud.setUnit(unit);
        characterHud.selectCharacterImmediate();
        stats.setUnit(unit);
        skills.setUnit(unit);

        // Locale.US keeps upper-casing independent of the device locale, which would otherwise
        // change letters such as i under Turkish rules.
        inventoryLabel.setText("// PROFILE: " + unit.fullName.toUpperCase(Locale.US));
        energy.refresh();
        clearActions();
        getColor().a = 0;
        setScaleY(0);
        // elasticOut overshoots past 1 before settling over 0.2 s; the trailing run then sets
        // scale to exactly 1, 1.
        addAction(sequence(parallel(alpha(1.0f, 0.2f), scaleTo(1.0f, 1.0f, 0.2f, Interpolation.elasticOut)), Actions.run(new Runnable() {@Override public void run() {setScale(1, 1);}})));
    }
}
