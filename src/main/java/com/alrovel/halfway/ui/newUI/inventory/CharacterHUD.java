/*
 * Builds one unit's HUD card as a 72x77 scene2d group. The card shows a portrait, a name, a
 * vertical health bar and a column of action-point triangles, plus a side panel of suit, weapon
 * and inventory slots that appears only while the card is selected. setUnit binds a unit and loads
 * its portraits, then calls refresh, which redraws health, AP icons and slots from the unit and
 * fades the dead overlay in or out when the unit's death state changes. Clicking the portrait does
 * something different in each game state, and hovering it shows a stats tooltip. selectCharacter
 * and deselectCharacter widen or shrink the border and fade the side panel according to mode.
 */
package com.alrovel.halfway.ui.newUI.inventory;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.scenes.scene2d.utils.Align;
import com.badlogic.gdx.utils.SnapshotArray;
import com.alrovel.halfway.game.Game;
import com.alrovel.halfway.gamestate.states.human.AttackSelectedTurnBased;
import com.alrovel.halfway.gamestate.states.human.InventoryState;
import com.alrovel.halfway.gamestate.states.human.MoveSelectedTurnBased;
import com.alrovel.halfway.gamestate.states.human.ShopState;
import com.alrovel.halfway.gamestate.states.human.TeamEquipmentState;
import com.alrovel.halfway.objects.Unit;
import com.alrovel.halfway.ui.newUI.GameUI;

public class CharacterHUD extends Group{
    /**
     * In Default mode, selecting the card widens it and shows the side panel. In Inventory mode,
     * selecting keeps the card 72 wide and removes the panel. TeamEquipment matches no branch in
     * selectCharacter or deselectCharacter, so there only the border colour changes.
     */
    public enum CharacterHUDMode {
        Default,
        TeamEquipment,
        Inventory
    }

    /**
     * Null until setUnit is called. The portrait listeners return early while it is null, but
     * refresh dereferences it without a check.
     */
    public Unit owner;
    /**
     * Set when refresh plays the death fade, so that a later refresh with a living unit plays
     * setAlive exactly once and then clears it.
     */
    private boolean dead = false;

    Image portrait;
    Image deadPortrait;
    Image boxBackground;
    Image boxBorder;
    Image labelBackdrop;
    Image boxDetail;
    Label name;
    VerticalProgressBar healthBar;
    Image selectedBar;
    Group apGroup;

    /**
     * Side panel at x=70 holding the suit slot, the weapon slot and, when showSuitSlot is true,
     * the inventory icon. It becomes a child only through selectCharacter or
     * selectCharacterImmediate.
     */
    Group selectedInfo;
    SuitSlot suitSlot;
    WeaponSlot weaponSlot;
    public InventoryIcon inventoryIcon;

    WeaponInfoBox weaponInfo;

    /**
     * Guards selectCharacter so its expand or collapse animation plays only on the change from
     * unselected. setInventory and setDefault in CharacterHUDGroup clear it so the animation
     * replays.
     */
    public boolean selected;

    public CharacterHUDMode mode = CharacterHUDMode.Default;

    /**
     * With showSuitSlot the suit slot is 60 wide, leaving room for the inventory icon at x=59, and
     * the lines take the strong colour. Without it the suit slot is 88 wide and the icon is never
     * added.
     */
    public CharacterHUD(boolean showSuitSlot) {
        selectedInfo = new Group();
        selectedInfo.setPosition(70, 0);

        if (showSuitSlot) {
            suitSlot = new SuitSlot(60);
        } else {
            suitSlot = new SuitSlot(88);
        }
        selectedInfo.addActor(suitSlot);
        if (showSuitSlot) {
            weaponSlot = new WeaponSlot(88);
        } else {
            weaponSlot = new WeaponSlot(88);
        }
        weaponSlot.setPosition(0, 44);
        selectedInfo.addActor(weaponSlot);
        inventoryIcon = new InventoryIcon();
        inventoryIcon.setPosition(59, 1);
        if (showSuitSlot) {
            selectedInfo.addActor(inventoryIcon);
        }

        boxBackground = new Image(Game.assets.uiLibrary.generalRect);
        boxBackground.setColor(GameUI.darkWindowBackgroundColor);
        boxBorder = new Image(Game.assets.uiLibrary.generalBorder);
        boxBorder.setColor(GameUI.majorDistinctFaintColor);

        labelBackdrop = new Image(Game.assets.uiLibrary.generalRect);
        labelBackdrop.setColor(GameUI.majorDistinctColor);
        // The backdrop starts fully transparent.
        labelBackdrop.getColor().a = 0;

        boxDetail = new Image(Game.assets.uiLibrary.boxDetail);
        boxDetail.setPosition(0, 21);
        boxDetail.setColor(GameUI.majorDistinctColor);
        boxDetail.getColor().a = 0.1f;

        name = new Label("NO NAME", Game.assets.uiLibrary.standardLabelStyle);
        name.setAlignment(Align.center);
        name.setY(1);

        portrait = new Image(Game.assets.uiLibrary.portraitPlaceholder);
        portrait.setPosition(-4, 20);
        portrait.setScale(2);

        deadPortrait = new Image(Game.assets.uiLibrary.portraitPlaceholder);
        deadPortrait.setPosition(-4, 20);
        deadPortrait.setScale(2);
        // The dead portrait sits exactly over the live one, with the same position and scale, and
        // stays invisible at alpha 0 until a death fade raises it.
        deadPortrait.getColor().a = 0;

        healthBar = new VerticalProgressBar(Game.assets.uiLibrary.lifeIcon, GameUI.lifeColor, GameUI.lifeColorFaint, 49);
        healthBar.setPosition(62, 24);

        apGroup = new Group();
        // The AP column starts at x=53, just right of the health bar, and refresh stacks its icons
        // upward from here.
        apGroup.setPosition(72 - 19, 56);

        // The portrait is the only child left touchable, so this listener handles every click and
        // hover on the card.
        portrait.addListener(new ClickListener(){
            @Override
            public void clicked(InputEvent event, float x, float y) {
                if(owner == null)
                    return;

                // Clicks do nothing for dead units or while a sequence runs, and in that case not
                // even the sound plays.
                if (owner.hasDied || !owner.alive || Game.data.inSequence)
                    return;

                Game.assets.sfxAssets.uiSet.getSound("MouseConfirm").play();

                if (Game.stateManager.getCurrentState() instanceof ShopState) {
                    Game.ui.characterHuds.selectUnit(owner);
                    Game.ui.displayBackground.flash();
                    Game.aberrationEffect.screenGather(0.15f, 0.01f);
                } else if (Game.stateManager.getCurrentState() instanceof TeamEquipmentState) {
                    Game.ui.teamEquipment.selectUnit(owner);
                    Game.aberrationEffect.screenGather(0.15f, 0.01f);
                } else if(Game.stateManager.getCurrentState() instanceof InventoryState) {
                    Game.data.currentHumanUnit = owner;
                    Game.ui.characterHuds.selectUnit(owner);
                    Game.ui.displayBackground.flash();
                    Game.aberrationEffect.screenGather(0.15f, 0.01f);
                } else if(Game.stateManager.getCurrentState() instanceof MoveSelectedTurnBased ||
                        Game.stateManager.getCurrentState() instanceof AttackSelectedTurnBased) {
                    Game.data.currentHumanUnit = owner;
                    Game.stateManager.queueState(MoveSelectedTurnBased.instance());
                    Game.aberrationEffect.screenGather(0.15f, 0.01f);
                }
            }

            @Override
            public void enter(InputEvent event, float x, float y, int pointer, Actor fromActor) {
                if (Game.data.inSequence)
                    return;

                if (owner == null)
                    return;

                // For example, a unit with 7 of 10 health, no suit and 2 of 3 AP shows "HP: 7/10",
                // "SH: 0/0", "AP: 2/3" on three lines.
                String teamMemberData =  "HP: " + owner.getCurrentHealth() + "/" + owner.health;
                if (owner.getSuit() != null) {
                    teamMemberData += "\nSH: " + owner.getSuit().getCurrentShield() + "/" + owner.getSuit().getShield();
                } else {
                    teamMemberData += "\nSH: " + 0 + "/" + 0;
                }
                teamMemberData += "\nAP: " + owner.getCurrentActionPoints() + "/" + owner.actionPoints;
                Game.ui.showMouseContext(teamMemberData,  true);
                Game.data.setCursorInsideMenu(true);
            }

            @Override
            public void exit(InputEvent event, float x, float y, int pointer, Actor fromActor) {
                // Hover exits report pointer -1 in scene2d, so exits caused by a touch or drag
                // leave the tooltip and menu flag as they are.
                if (pointer != -1)
                    return;

                if(owner == null)
                    return;

                Game.ui.hideMouseContext();

                Game.data.setCursorInsideMenu(false);
            }
        });

        // Called before the children are added so the overridden setSize can size the background,
        // border, detail, backdrop and name to the 72x77 card.
        setSize(72, 77);

        // Add order is draw order: the background is at the bottom and the border is on top of
        // everything.
        addActor(boxBackground);
        addActor(boxDetail);
        addActor(labelBackdrop);

        addActor(name);
        addActor(portrait);
        addActor(deadPortrait);
        addActor(healthBar);
        addActor(apGroup);
        addActor(boxBorder);

        // selectedInfo is not a child yet, so this loop disables touch for every child except the
        // portrait.
        SnapshotArray<Actor> actualChildren = getChildren();
        for(int i = 0; i < actualChildren.size;i++){
            Actor a = actualChildren.get(i);
            if(a != portrait && a != selectedInfo) {
                a.setTouchable(Touchable.disabled);
            }
        }

        if(showSuitSlot)
            setLinesColor(GameUI.majorDistinctColorDarkStrong);
    }

    private void showWeaponInfo() {
        getStage().addActor(weaponInfo);
    }

    /**
     * Recolours the border and all three slot widgets, including the inventory icon even when it
     * was never added.
     */
    public void setLinesColor(Color color) {
        boxBorder.setColor(color);
        weaponSlot.setLinesColor(color);
        suitSlot.setLinesColor(color);
        inventoryIcon.setLinesColor(color);
    }

    /**
     * The border fades to the enemy colour over 2 s and the dead portrait fades to 0.9 alpha over
     * 2.5 s. setAlive runs the same actions in reverse, and setDeadImmediately reaches the same
     * end state with no animation.
     */
    public void setDead() {
        boxBorder.addAction(Actions.color(GameUI.majorEnemyColor, 2.0f));
        new Color(GameUI.majorEnemyColor).a = 0.4f;
        deadPortrait.addAction(Actions.alpha(0.9f, 2.5f));
    }

    private void setAlive() {
        boxBorder.addAction(Actions.color(GameUI.majorDistinctColor, 2.0f));
        new Color(GameUI.majorDistinctColor).a = 0.4f;
        deadPortrait.addAction(Actions.alpha(0.0f, 2.5f));
    }

    public void setDeadImmediately() {
        boxBorder.setColor(GameUI.majorEnemyColor);
        new Color(GameUI.majorEnemyColor).a = 0.4f;
        deadPortrait.getColor().a = 0.9f;
    }

    /**
     * Units with no entry in the portrait maps fall back to the placeholder. The trailing refresh
     * fills health, AP and slots straight away.
     */
    public void setUnit(Unit unit) {
        owner = unit;
        name.setText(unit.shortName.toUpperCase());

        Drawable portraitGraphic = Game.assets.uiLibrary.characterPortraits.get(unit.unitSetName, null);
        Drawable deadPortraitGraphic = Game.assets.uiLibrary.characterPortraitsDead.get(unit.unitSetName, null);
        portrait.setDrawable(portraitGraphic == null ? Game.assets.uiLibrary.portraitPlaceholder : portraitGraphic);
        deadPortrait.setDrawable(deadPortraitGraphic == null ? Game.assets.uiLibrary.portraitPlaceholder : deadPortraitGraphic);

        refresh();
    }

    public void refresh() {
        // Icons are rebuilt from scratch on each refresh, so changes to the AP maximum take
        // effect.
        apGroup.clear();
        healthBar.set(owner.getCurrentHealth(), owner.health);
        for(int i = 0; i < owner.actionPoints; i++) {
            Image apIcon = new Image(Game.assets.uiLibrary.apTriangle);
            apIcon.setPosition(0, i * 8);
            // Example with actionPoints 3 and current 1: the icon at i=0 is full colour, the icons
            // at i=1 and i=2 are faint, and they sit at y 0, 8 and 16.
            if (i + 1 > owner.getCurrentActionPoints()) {
                apIcon.setColor(GameUI.apColorFaint);
            }
            else {
                apIcon.setColor(GameUI.apColor);
            }
            apGroup.addActor(apIcon);
        }

        weaponSlot.setWeapon(owner.getWeapon());
        suitSlot.setSuit(owner.getSuit());

        // hasDied plays setDead on every refresh. A unit that is merely not alive plays it only
        // once, guarded by dead. Any other state plays setAlive only if the overlay had been
        // shown.
        if(owner.hasDied || (!owner.alive && !dead)) {
            setDead();
            dead = true;
        } else {
            if(dead) {
                dead = false;
                setAlive();
            }
        }
    }

    /**
     * The name and backdrop stay a 20-high strip at the bottom, and boxDetail keeps its own height
     * while taking the new width.
     */
    public void setSize(float width, float height) {
        super.setSize(width,height);
        boxBackground.setSize(width, height);
        boxBorder.setSize(width, height);
        boxDetail.setSize(width, boxDetail.getHeight());
        labelBackdrop.setSize(width, 20);
        name.setSize(width, 20);
    }

    public void deselectCharacter() {
        selected = false;
        if (mode == CharacterHUDMode.Default) {
            // Any pending fade-in is cancelled and the panel starts from full alpha. It then fades
            // out over 0.15 s and removes itself from the card.
            selectedInfo.clearActions();
            selectedInfo.getColor().a = 1;
            selectedInfo.addAction(Actions.sequence(Actions.alpha(0, 0.15f), Actions.removeActor()));

            boxBorder.clearActions();
            boxBorder.addAction(Actions.sizeTo(72, boxBorder.getHeight(), 0.15f));
        }
        // The faint colour is set in every mode, even when no resize runs.
        boxBorder.setColor(GameUI.majorDistinctFaintColor);
        labelBackdrop.clearActions();
    }

    public void selectCharacter() {
        boxBorder.setColor(GameUI.majorDistinctColor);
        if(!selected && mode == CharacterHUDMode.Default) {
            boxBorder.clearActions();
            // 158 is the panel's x=70 plus the 88-wide weapon slot, so the widened border encloses
            // the side panel.
            boxBorder.addAction(Actions.sizeTo(158, boxBorder.getHeight(), 0.15f));

            selectedInfo.clearActions();
            selectedInfo.getColor().a = 0;
            selectedInfo.addAction(Actions.alpha(1, 0.25f));
            addActor(selectedInfo);
            labelBackdrop.clearActions();
        }else if (!selected && mode == CharacterHUDMode.Inventory) {
            boxBorder.clearActions();
            boxBorder.addAction(Actions.sizeTo(72, boxBorder.getHeight(), 0.15f));

            selectedInfo.clearActions();
            selectedInfo.getColor().a = 0;
            selectedInfo.remove();
            labelBackdrop.clearActions();
        }
        // Re-adding boxBorder moves it to the end of the children, so it draws over a panel that
        // was just added.
        addActor(boxBorder);

        selected = true;
    }

    /**
     * Shows the panel at full alpha with no animation and no resize, and leaves selected
     * unchanged.
     */
    public void selectCharacterImmediate() {
        addActor(selectedInfo);
        selectedInfo.getColor().a = 1;
        boxBorder.setColor(GameUI.majorDistinctColorDarkStrong);
    }
}
