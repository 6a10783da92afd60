/*
 * Shows one unit's backpack as a scrolling list of rows and turns clicks on those rows into item
 * actions. The unit's equipped weapon, suit, item one and item two come first, followed by the
 * carried items. setBackpack builds the rows and the give-to recipient list. Clicking a row opens
 * a command box chosen by item type, whose commands use, equip, reload, give, store, take or
 * recycle the item and then refresh the affected screens. The constructor installs the mission box
 * set, which checks the current unit's action points; recreateEquipBoxes swaps in the homebase
 * set, which acts on the unit selected in the team equipment screen. selectedItem, hoveredItem,
 * giveToBox and backpack are shared by every listener and read when a click happens, not when the
 * listener is created.
 */
package com.alrovel.halfway.ui.newUI.inventory;

import com.badlogic.gdx.Input;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.Align;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.utils.Array;
import com.esotericsoftware.tablelayout.Cell;
import com.alrovel.halfway.game.Game;
import com.alrovel.halfway.game.GameData;
import com.alrovel.halfway.game.item.Grenade;
import com.alrovel.halfway.game.item.Item;
import com.alrovel.halfway.game.item.ItemAttribute;
import com.alrovel.halfway.game.item.UnitAttributeChange;
import com.alrovel.halfway.game.item.UsableItem;
import com.alrovel.halfway.game.item.attributes.StatChangeAttribute;
import com.alrovel.halfway.game.suit.Suit;
import com.alrovel.halfway.game.weapon.Weapon;
import com.alrovel.halfway.gamestate.states.human.SelectGrenadeTargetState;
import com.alrovel.halfway.gamestate.states.human.SelectItemTargetState;
import com.alrovel.halfway.objects.Backpack;
import com.alrovel.halfway.objects.Unit;
import com.alrovel.halfway.ui.newUI.ContextBox;
import com.alrovel.halfway.ui.newUI.ExecuteCommandBox;
import com.alrovel.halfway.ui.newUI.GameUI;
import com.alrovel.halfway.unitaction.commands.EquipItemCommand;
import com.alrovel.halfway.utils.Log;

import java.util.Random;

/**
 * A scene2d Group of 210 by 230 whose children are a background, the scroll pane of rows and a
 * border drawn over it. Command boxes are added to this group while open, and tooltips are added
 * to Game.ui.hudUI.
 */
public class BackpackUI extends Group {
    /**
     * Decides what a right click on a row does when nothing is selected: HomebaseStash gives the
     * hovered item to the selected team unit, TeamEquipment stores an unequipped hovered item in
     * the global stash, and Inventory does neither.
     */
    public enum BackpackUIMode{
        Inventory,
        TeamEquipment,
        HomebaseStash
    };

    /**
     * Public and read only by the right-click branch of the row listener.
     */
    public BackpackUIMode mode = BackpackUIMode.Inventory;

    /**
     * Drawn behind the scroll pane; setSize keeps it the size of the panel.
     */
    Image boxBackground;
    Image boxBorder;
    /**
     * Scrolled content; it holds itemsGroup in its single cell.
     */
    Table container;
    ScrollPane scrollPane;
    Image boxDarkBackground;
    Image boxContentBackground;
    Image labelBackdrop;
    Image border;
    Label label;
    /**
     * Backpack currently shown. Every command reads this field when clicked, so it must be set
     * through setBackpack before any row exists.
     */
    Backpack backpack;

    /**
     * One table line per row, filled by addBackpackItem and emptied at the start of setBackpack.
     */
    Table itemsGroup;

    /**
     * Hover tooltips. They live on Game.ui.hudUI rather than in this group, and act moves them
     * with the mouse every frame.
     */
    WeaponInfoBox weaponInfoBox;
    SuitInfoBox suitInfoBox;
    ItemInfoBox itemInfoBox;
    GrenadeInfoBox grenadeInfoBox;

    /**
     * Command boxes, one per item type, plus weaponReloadBox for the equipped weapon. Each create
     * method replaces the whole box, and listeners read these fields at click time, so they always
     * reach the box that is current.
     */
    ExecuteCommandBox weaponEquipBox;
    ExecuteCommandBox itemEquipBox;
    ExecuteCommandBox ammoEquipBox;
    ExecuteCommandBox suitEquipBox;
    ExecuteCommandBox grenadeEquipBox;
    ExecuteCommandBox stimpackEquipBox;
    /**
     * Recipient submenu opened by every GIVE TO command. It is null until the first setBackpack
     * builds it.
     */
    ExecuteCommandBox giveToBox;
    ExecuteCommandBox weaponReloadBox;

    /**
     * Row whose command box is open; null means none. While it is non-null, hovering other rows
     * shows no tooltips.
     */
    BackpackItem selectedItem;

    Image minimize;

    Cell itemsGroupCell;

    /**
     * Rows added since the last setBackpack; reset there and used to place each new row.
     */
    private int itemCount;

    /**
     * Item under the pointer at the last enter event that occurred while no row was selected.
     * STORE/TAKE commands and right clicks move this item, not the item of the open box.
     */
    private Item hoveredItem;

    /**
     * Chooses the homebase STORE/TAKE behaviour: true labels the command TAKE ITEM and gives the
     * item to the selected unit, false labels it STORE ITEM and moves it into the global stash.
     */
    private boolean homebaseContainer = false;

    /**
     * Only true is ever written to homebaseContainer, and only here, so the flag is fixed for the
     * panel's lifetime.
     */
    public BackpackUI(boolean homebase){
        if(homebase)
            homebaseContainer = homebase;

        // Anchored top-left so a short list starts at the top of the pane instead of being
        // centered.
        container = new Table();
        container.top().left();

        // Same size as the panel. Horizontal scrolling is disabled, the scroll bars stay visible
        // over the content, and flick scrolling is off so dragging across rows does not move the
        // list.
        scrollPane = new ScrollPane(container, Game.assets.uiLibrary.inventoryPaneStyle);
        scrollPane.setSize(210, 230);
        scrollPane.setFlickScroll(false);
        scrollPane.setFadeScrollBars(false);
        scrollPane.setScrollbarsOnTop(true);
        scrollPane.setScrollingDisabled(true, false);
        scrollPane.setColor(GameUI.majorDistinctColorDark);

        // Takes scroll focus while the pointer is over the pane so the mouse wheel scrolls this
        // list. On exit it releases focus only if the pane still holds it, leaving any other
        // actor's focus untouched.
        scrollPane.addListener(new InputListener(){
            @Override
            public void enter(InputEvent event, float x, float y, int pointer, Actor fromActor) {
                super.enter(event, x, y, pointer, fromActor);
                getStage().setScrollFocus(scrollPane);
            }

            @Override
            public void exit(InputEvent event, float x, float y, int pointer, Actor toActor) {
                super.exit(event, x, y, pointer, toActor);
                if(getStage().getScrollFocus() == scrollPane)
                    getStage().setScrollFocus(null);
            }
        });
        
        boxBackground = new Image(Game.assets.uiLibrary.generalRect);
        boxBackground.setColor(GameUI.darkWindowBackgroundColor);

        boxBorder = new Image(Game.assets.uiLibrary.generalBorder);
        boxBorder.setColor(GameUI.majorDistinctColorDarkStrong);
        // The border sits above the pane, so it is made untouchable to let clicks reach the rows.
        boxBorder.setTouchable(Touchable.disabled);

        boxDarkBackground = new Image(Game.assets.uiLibrary.generalRect);
        boxDarkBackground.setColor(GameUI.darkBackgroundColor);

        boxContentBackground = new Image(Game.assets.uiLibrary.generalRect);
        boxContentBackground.setColor(GameUI.boxBackdropDefault);

        minimize = new Image(Game.assets.uiLibrary.minimizeTriangle);

        border = new Image(Game.assets.uiLibrary.boxBorder);
        border.getColor().a = 0.06f;
        border.setTouchable(Touchable.disabled);

        labelBackdrop = new Image(Game.assets.uiLibrary.generalRect);
        labelBackdrop.setColor(GameUI.windowZoneGreyBright);

        label = new Label("INVENTORY", Game.assets.uiLibrary.standardLabelStyle);
        label.setAlignment(Align.left);

        itemsGroup = new Table();
        itemsGroup.left().top();

        // Filling and expanding the cell lets the rows table take the pane's full width.
        itemsGroupCell = container.add(itemsGroup).fill().expand();

        weaponInfoBox = new WeaponInfoBox();
        suitInfoBox = new SuitInfoBox();
        grenadeInfoBox = new GrenadeInfoBox();
        itemInfoBox = new ItemInfoBox();

        // The mission set is built here, so every box field is non-null before setBackpack or
        // hideAllEquipBoxes touch them.
        createWeaponEquipBox();
        createItemEquipBox();
        createSuitEquipBox();
        createAmmoEquipBox();
        createStimpackEquipBox();
        createGrenadeEquipBox();
        createWeaponUnequipBox();

        // Flags the cursor as inside a menu while over the panel. Enter and exit with a pointer
        // other than -1 come from touches or drags, so only a plain mouse move out clears the
        // flag.
        this.addListener(new InputListener(){
            @Override
            public void enter(InputEvent event, float x, float y, int pointer, Actor fromActor) {
                Game.data.setCursorInsideMenu(true);
            }

            @Override
            public void exit(InputEvent event, float x, float y, int pointer, Actor toActor) {
                if (pointer != -1) return;
                Game.data.setCursorInsideMenu(false);
            }
        });

        // Must run after the frame images exist, because the override resizes them as well.
        setSize(210,230);

        // Child order is drawing order: background, then rows, then the border on top.
        addActor(boxBackground);
        addActor(scrollPane);
        addActor(boxBorder);
    }

    /**
     * Picks the homebase or mission set from Game.data.isInHomebase. Each create method assigns a
     * fresh box to its field, so the new commands take effect at once for rows already shown.
     */
    public void recreateEquipBoxes(){
        if(Game.data.isInHomebase)
        {
            createWeaponEquipBoxHB();
            createItemEquipBoxHB();
            createSuitEquipBoxHB();
            createAmmoEquipBoxHB();
            createStimpackEquipBoxHB();
            createGrenadeEquipBoxHB();
            createWeaponUnequipBoxHB();
        }
        else {
            createWeaponEquipBox();
            createItemEquipBox();
            createSuitEquipBox();
            createAmmoEquipBox();
            createStimpackEquipBox();
            createGrenadeEquipBox();
            createWeaponUnequipBox();
        }
    }

    /**
     * Lists every squad member, or every team member in the homebase, except owner. A null owner
     * skips nobody. Recipients with a full backpack are shown grey with a red name, ignore clicks
     * and explain why on hover. A click moves giveToBox.item from the shown backpack into the
     * recipient's and then rebuilds this list so the full markers stay current.
     */
    private void rebuildGiveToBox(final Unit owner){
        Array<Unit> squad;

        if(Game.data.isInHomebase)
            squad = Game.progress.getTeam().getMembers();
        else
            squad = Game.progress.getSquad().getMembers();

        giveToBox = new ExecuteCommandBox(ContextBox.ContextBoxDirection.Right);

        for(int i=0;i<squad.size; ++i){
            final Unit unit = squad.get(i);

            if(unit == owner) continue;

            // The number is -1 in the homebase or in real-time mode and 1 otherwise, which lines
            // up with the single action point the click charges only in turn-based missions.
            ExecuteCommandBox.ExecuteCommandItem item = giveToBox.addCommand(unit.shortName,
                    Game.data.isInHomebase || Game.data.getGameMode() == GameData.GameMode.RealTime ? -1 : 1,
                    GameUI.windowZoneGrey, unit.backpack.isFull() ? GameUI.windowZoneGrey : GameUI.selectedBlueColor);

            if(unit.backpack.isFull()){
                item.commandLabel.setColor(GameUI.majorEnemyColor);
            }

            item.addListener(new ClickListener(){
                @Override
                public void clicked(InputEvent event, float x, float y) {
                    // Checked again on click because the recipient's backpack can fill between
                    // building the list and clicking it.
                    if(unit.backpack.isFull())
                        return;

                    // giveToBox.item was set by the GIVE TO command that opened this submenu. The
                    // item removed from the shown backpack is what the recipient receives.
                    Item invItem = backpack.removeItem(giveToBox.item);
                    unit.backpack.addItem(invItem);

                    // Closing all boxes also detaches this submenu, and the rebuild replaces it
                    // with a fresh one reflecting the new fill states.
                    hideAllEquipBoxes(true);
                    rebuildGiveToBox(owner);
                    selectedItem = null;

                    Game.assets.sfxAssets.playerCharacterSet.getSound("EquipItem").play();

                    if(Game.data.isInHomebase) {
                        Game.ui.teamEquipment.refresh();
                        Game.ui.teamEquipmentBorder.refresh();
                    }
                    else {
                        // Only turn-based play charges the shown backpack's owner one action
                        // point.
                        if(Game.data.getGameMode() == GameData.GameMode.TurnBased)
                            backpack.owner.useActionPoints(1);

                        Game.ui.updateInventory();
                        Game.ui.updateCharacterHud();
                    }
                }

                @Override
                public void enter(InputEvent event, float x, float y, int pointer, Actor fromActor) {
                    super.enter(event, x, y, pointer, fromActor);
                    if(unit.backpack.isFull()){
                        Game.ui.showMouseContext(unit.shortName + " has a full backpack.", false);
                    }
                }

                @Override
                public void exit(InputEvent event, float x, float y, int pointer, Actor toActor) {
                    super.exit(event, x, y, pointer, toActor);
                    Game.ui.hideMouseContext();
                }
            });
        }
    }

    /**
     * Homebase ammunition menu: give to a team member, store or take, or recycle. None of these
     * commands check action points.
     */
    private void createAmmoEquipBoxHB(){
        ammoEquipBox = new ExecuteCommandBox(ContextBox.ContextBoxDirection.Right);
        ammoEquipBox.addCommand("GIVE TO", -1, GameUI.windowZoneGrey, GameUI.selectedBlueColor).addListener(new ClickListener(){
            @Override
            public void clicked(InputEvent event, float x, float y) {
                // Hands this box's item to the submenu and places it 13 px right of the clicked
                // command, centered 7 px above that command's bottom edge. For a command at x 0,
                // width 100, y 40 and a submenu 60 high, the submenu goes to (113, 17).
                giveToBox.item = ammoEquipBox.item;
                Actor actor = event.getListenerActor();
                giveToBox.setPosition(actor.getX() + actor.getWidth() + 13,
                        (int)(actor.getY() + 7 - giveToBox.getHeight()/2));
                ammoEquipBox.addActor(giveToBox);
            }
        });
        // homebaseContainer picks the label and the action: the stash panel offers TAKE ITEM, a
        // unit's panel offers STORE ITEM.
        ammoEquipBox.addCommand(homebaseContainer ? "TAKE ITEM" : "STORE ITEM", -1, GameUI.windowZoneGrey, GameUI.selectedBlueColor).addListener(new ClickListener(){
            @Override
            public void clicked(InputEvent event, float x, float y) {
                // Both helpers act on hoveredItem, which enter sets only while no row is selected,
                // rather than on ammoEquipBox.item.
                if (!homebaseContainer)
                    storeCurrentItem();
                else
                    giveCurrentItem();
            }
        });
        // Recycling credits the item's sellValue to recycledEnergy and reports it to the event
        // tracker. A null result from removeItem credits nothing.
        ammoEquipBox.addCommand("RECYCLE", -1, GameUI.windowZoneGrey, GameUI.selectedBlueColor).addListener(new ClickListener(){
            @Override
            public void clicked(InputEvent event, float x, float y) {
                Item item = backpack.removeItem(ammoEquipBox.item);
                if(item != null) {
                    Game.progress.recycledEnergy += item.sellValue;
                    Game.eventTracker.onLootRecycled(item.sellValue);
                }
                ammoEquipBox.remove();
                selectedItem = null;
                Game.assets.sfxAssets.itemsSet.getSound("ItemRecycle").play();
                Game.ui.teamEquipment.refresh();
                Game.ui.teamEquipmentBorder.refresh();
            }
        });
    }

    /**
     * Mission menu for general items: use on self, use on a chosen target, give to a squad mate,
     * or recycle.
     */
    private void createItemEquipBox(){
        itemEquipBox = new ExecuteCommandBox(ContextBox.ContextBoxDirection.Right);
        itemEquipBox.addCommand("USE", 1, GameUI.windowZoneGrey, GameUI.selectedBlueColor).addListener(new ClickListener(){
            @Override
            public void clicked(InputEvent event, float x, float y) {
                // Using requires at least one action point left.
                if(Game.data.currentHumanUnit.getCurrentActionPoints() == 0)
                    return;

                if(itemEquipBox.item == null)
                    return;

                Unit unit = Game.data.currentHumanUnit;
                UsableItem item = (UsableItem) itemEquipBox.item;

                // The current human unit both uses the item and loses it. Removal goes through
                // that unit rather than through the shown backpack field.
                item.use(unit,null);
                Game.data.currentHumanUnit.removeItem(item);
                selectedItem = null;
                itemEquipBox.remove();

                Game.ui.updateInventory();
                Game.ui.updateCharacterHud();
            }
        });

        itemEquipBox.addCommand("USE ON TARGET", 1, GameUI.windowZoneGrey, GameUI.selectedBlueColor).addListener(new ClickListener(){
            @Override
            public void clicked(InputEvent event, float x, float y) {
                // The type check guards the cast. The shared SelectItemTargetState instance
                // receives the item before the state is queued. The inventory closes at once, and
                // this command makes no action point check.
                if (itemEquipBox.item.itemType == Item.ItemType.Item) {
                    SelectItemTargetState.instance().setItem((UsableItem) itemEquipBox.item);
                    Game.stateManager.queueState(SelectItemTargetState.instance());
                }

                selectedItem = null;
                itemEquipBox.remove();

                Game.ui.hideInventory();
            }
        });

        itemEquipBox.addCommand("GIVE TO", 1, GameUI.windowZoneGrey, GameUI.selectedBlueColor).addListener(new ClickListener(){
            @Override
            public void clicked(InputEvent event, float x, float y) {
                // With a squad of one, that member is the owner, so the recipient list would be
                // empty.
                if(Game.data.currentHumanUnit.getCurrentActionPoints() == 0 || Game.progress.getSquad().getMembers().size == 1)
                    return;

                giveToBox.item = itemEquipBox.item;
                Actor actor = event.getListenerActor();
                giveToBox.setPosition(actor.getX() + actor.getWidth() + 13,
                        (int)(actor.getY() + 7 - giveToBox.getHeight()/2));
                itemEquipBox.addActor(giveToBox);
            }
        });

        // Mission recycle refreshes the inventory and HUD instead of the team screens.
        itemEquipBox.addCommand("RECYCLE", -1, GameUI.windowZoneGrey, GameUI.selectedBlueColor).addListener(new ClickListener(){
            @Override
            public void clicked(InputEvent event, float x, float y) {
                Item item = backpack.removeItem(itemEquipBox.item);
                if(item != null) {
                    Game.progress.recycledEnergy += item.sellValue;
                    Game.eventTracker.onLootRecycled(item.sellValue);
                }
                Game.assets.sfxAssets.itemsSet.getSound("ItemRecycle").play();
                itemEquipBox.remove();
                selectedItem = null;

                Game.ui.updateInventory();
                Game.ui.updateCharacterHud();
            }
        });
    }

    /**
     * Homebase item menu. The selected team unit is the user, and no action points are checked.
     */
    private void createItemEquipBoxHB(){
        itemEquipBox= new ExecuteCommandBox(ContextBox.ContextBoxDirection.Right);
        itemEquipBox.addCommand("USE", -1, GameUI.windowZoneGrey, GameUI.selectedBlueColor).addListener(new ClickListener(){
            @Override
            public void clicked(InputEvent event, float x, float y) {
                Unit unit = Game.ui.teamEquipment.getSelectedUnit();

                if(itemEquipBox.item == null){
                    return;
                }

                UsableItem item = (UsableItem) itemEquipBox.item;

                item.use(unit, null);
                // The item is removed from both the unit and the global backpack, which covers an
                // item taken from either one.
                unit.removeItem(item);
                Game.progress.getGlobalBackpack().removeItem(item);
                selectedItem = null;

                itemEquipBox.remove();
                Game.ui.updateCharacterHud();
                Game.ui.teamEquipment.refresh();
                Game.ui.teamEquipmentBorder.refresh();
            }

        });

        itemEquipBox.addCommand("GIVE TO", -1, GameUI.windowZoneGrey, GameUI.selectedBlueColor).addListener(new ClickListener(){
            @Override
            public void clicked(InputEvent event, float x, float y) {

                giveToBox.item = itemEquipBox.item;
                Actor actor = event.getListenerActor();
                giveToBox.setPosition(actor.getX() + actor.getWidth() + 13,
                        (int)(actor.getY() + 7 - giveToBox.getHeight()/2));
                itemEquipBox.addActor(giveToBox);
            }
        });

        itemEquipBox.addCommand(homebaseContainer ? "TAKE ITEM" : "STORE ITEM", -1, GameUI.windowZoneGrey, GameUI.selectedBlueColor).addListener(new ClickListener(){
            @Override
            public void clicked(InputEvent event, float x, float y) {
                if (!homebaseContainer)
                    storeCurrentItem();
                else
                    giveCurrentItem();
            }
        });

        itemEquipBox.addCommand("RECYCLE", -1, GameUI.windowZoneGrey, GameUI.selectedBlueColor).addListener(new ClickListener(){
            @Override
            public void clicked(InputEvent event, float x, float y) {
                Item item = backpack.removeItem(itemEquipBox.item);
                if(item != null) {
                    Game.progress.recycledEnergy += item.sellValue;
                    Game.eventTracker.onLootRecycled(item.sellValue);
                }
                itemEquipBox.remove();
                selectedItem = null;
                Game.assets.sfxAssets.itemsSet.getSound("ItemRecycle").play();
                Game.ui.teamEquipment.refresh();
                Game.ui.teamEquipmentBorder.refresh();
            }
        });
    }

    /**
     * Mission grenade menu. USE only hands the grenade to target selection; the throw itself
     * happens in the queued state.
     */
    private void createGrenadeEquipBox(){
        grenadeEquipBox = new ExecuteCommandBox(ContextBox.ContextBoxDirection.Right);
        grenadeEquipBox.addCommand("USE", 1, GameUI.windowZoneGrey, GameUI.selectedBlueColor).addListener(new ClickListener(){
            @Override
            public void clicked(InputEvent event, float x, float y) {
                if(Game.data.currentHumanUnit.getCurrentActionPoints() == 0)
                    return;

                if(grenadeEquipBox.item == null)
                    return;

                // The type check guards the cast. For any other type the box still closes and the
                // inventory hides.
                if (grenadeEquipBox.item.itemType == Item.ItemType.Grenade) {
                    SelectGrenadeTargetState.instance().setItem((Grenade) grenadeEquipBox.item);
                    Game.stateManager.queueState(SelectGrenadeTargetState.instance());
                }

                selectedItem = null;
                grenadeEquipBox.remove();

                Game.ui.updateInventory();
                Game.ui.updateCharacterHud();
                Game.ui.hideInventory();
            }
        });

        grenadeEquipBox.addCommand("GIVE TO", 1, GameUI.windowZoneGrey, GameUI.selectedBlueColor).addListener(new ClickListener(){
            @Override
            public void clicked(InputEvent event, float x, float y) {
                if(Game.data.currentHumanUnit.getCurrentActionPoints() == 0 || Game.progress.getSquad().getMembers().size == 1)
                    return;

                giveToBox.item = grenadeEquipBox.item;
                Actor actor = event.getListenerActor();
                giveToBox.setPosition(actor.getX() + actor.getWidth() + 13,
                        (int)(actor.getY() + 7 - giveToBox.getHeight()/2));
                grenadeEquipBox.addActor(giveToBox);
            }
        });

        grenadeEquipBox.addCommand("RECYCLE", -1, GameUI.windowZoneGrey, GameUI.selectedBlueColor).addListener(new ClickListener(){
            @Override
            public void clicked(InputEvent event, float x, float y) {
                Item item = backpack.removeItem(grenadeEquipBox.item);
                if(item != null) {
                    Game.progress.recycledEnergy += item.sellValue;
                    Game.eventTracker.onLootRecycled(item.sellValue);
                }
                Game.assets.sfxAssets.itemsSet.getSound("ItemRecycle").play();
                grenadeEquipBox.remove();
                selectedItem = null;

                Game.ui.updateInventory();
                Game.ui.updateCharacterHud();
            }
        });
    }

    /**
     * Homebase grenades cannot be used. They can be given, stored or taken, and recycled.
     */
    private void createGrenadeEquipBoxHB() {
        grenadeEquipBox = new ExecuteCommandBox(ContextBox.ContextBoxDirection.Right);
        grenadeEquipBox.addCommand("GIVE TO", -1, GameUI.windowZoneGrey, GameUI.selectedBlueColor).addListener(new ClickListener(){
            @Override
            public void clicked(InputEvent event, float x, float y) {
                giveToBox.item = grenadeEquipBox.item;
                Actor actor = event.getListenerActor();
                giveToBox.setPosition(actor.getX() + actor.getWidth() + 13,
                        (int)(actor.getY() + 7 - giveToBox.getHeight()/2));
                grenadeEquipBox.addActor(giveToBox);
            }
        });

        grenadeEquipBox.addCommand(homebaseContainer ? "TAKE ITEM" : "STORE ITEM", -1, GameUI.windowZoneGrey, GameUI.selectedBlueColor).addListener(new ClickListener(){
            @Override
            public void clicked(InputEvent event, float x, float y) {
                if (!homebaseContainer)
                    storeCurrentItem();
                else
                    giveCurrentItem();
            }
        });

        grenadeEquipBox.addCommand("RECYCLE", -1, GameUI.windowZoneGrey, GameUI.selectedBlueColor).addListener(new ClickListener(){
            @Override
            public void clicked(InputEvent event, float x, float y) {
                Item item = backpack.removeItem(grenadeEquipBox.item);
                if(item != null) {
                    Game.progress.recycledEnergy += item.sellValue;
                    Game.eventTracker.onLootRecycled(item.sellValue);
                }

                grenadeEquipBox.remove();
                selectedItem = null;
                Game.assets.sfxAssets.itemsSet.getSound("ItemRecycle").play();
                Game.ui.updateInventory();
                Game.ui.updateCharacterHud();
            }
        });
    }

    /**
     * Homebase weapon menu: equip on the selected team unit, reload, give, store or take, and
     * recycle.
     */
    private void createWeaponEquipBoxHB(){
        weaponEquipBox = new ExecuteCommandBox(ContextBox.ContextBoxDirection.Right);
        weaponEquipBox.addCommand("EQUIP WEAPON", -1, GameUI.windowZoneGrey, GameUI.selectedBlueColor).addListener(new ClickListener(){
            @Override
            public void clicked(InputEvent event, float x, float y) {

                Unit unit = Game.ui.teamEquipment.getSelectedUnit();

                // Equipping runs through the action processor as an EquipItemCommand that takes
                // the weapon from the shown backpack. refresh then rebuilds the rows so the list
                // matches the backpack after the command.
                Game.actionProcessor.executeCommand(new EquipItemCommand(unit, weaponEquipBox.item,
                        EquipItemCommand.EquipSlot.Weapon, backpack));
                Game.assets.sfxAssets.playerCharacterSet.getSound("EquipWeapon").play();

                refresh();
                selectedItem = null;
                weaponEquipBox.remove();
                Game.ui.teamEquipment.refresh();
                Game.ui.teamEquipmentBorder.refresh();
            }
        });

        // Reloads the backpack weapon held by this box, not the equipped one, and consumes the
        // first ammunition item in the selected unit's backpack. Nothing happens without
        // ammunition or with a full magazine, for example currentAmmo 12 of magazineSize 12.
        weaponEquipBox.addCommand("RELOAD", -1, GameUI.windowZoneGrey, GameUI.selectedBlueColor).addListener(new ClickListener(){
            @Override
            public void clicked(InputEvent event, float x, float y) {
                Unit unit = Game.ui.teamEquipment.getSelectedUnit();

                Weapon weapon = (Weapon) weaponEquipBox.item;
                if (weapon != null) {
                    Array<Item> ammoItems = unit.backpack.getItemsOfType(Item.ItemType.Ammunition);
                    if (ammoItems.size > 0) {
                        if (weapon.currentAmmo != weapon.magazineSize) {
                            unit.backpack.removeItem(ammoItems.first());
                            weapon.reload();
                            Game.assets.sfxAssets.weaponSets.get(weapon.weaponSfxSet).getSound("Reload").play();
                        }
                    }
                }

                Game.ui.teamEquipment.refresh();
                Game.ui.teamEquipmentBorder.refresh();
            }
        });

        weaponEquipBox.addCommand("GIVE TO", -1, GameUI.windowZoneGrey, GameUI.selectedBlueColor).addListener(new ClickListener(){
            @Override
            public void clicked(InputEvent event, float x, float y) {

                giveToBox.item = weaponEquipBox.item;
                Actor actor = event.getListenerActor();
                giveToBox.setPosition(actor.getX() + actor.getWidth() + 13,
                        (int)(actor.getY() + 7 - giveToBox.getHeight()/2));
                weaponEquipBox.addActor(giveToBox);
            }
        });

        weaponEquipBox.addCommand(homebaseContainer ? "TAKE ITEM" : "STORE ITEM", -1, GameUI.windowZoneGrey, GameUI.selectedBlueColor).addListener(new ClickListener(){
            @Override
            public void clicked(InputEvent event, float x, float y) {
                if (!homebaseContainer)
                    storeCurrentItem();
                else
                    giveCurrentItem();
            }
        });

        weaponEquipBox.addCommand("RECYCLE", -1, GameUI.windowZoneGrey, GameUI.selectedBlueColor).addListener(new ClickListener(){
            @Override
            public void clicked(InputEvent event, float x, float y) {
                Item item = backpack.removeItem(weaponEquipBox.item);
                if(item != null) {
                    Game.progress.recycledEnergy += item.sellValue;
                    Game.eventTracker.onLootRecycled(item.sellValue);
                }

                Game.assets.sfxAssets.itemsSet.getSound("ItemRecycle").play();
                weaponEquipBox.remove();
                selectedItem = null;
                Game.ui.teamEquipment.refresh();
                Game.ui.teamEquipmentBorder.refresh();
            }
        });
    }

    /**
     * Homebase suit menu: equip on the selected team unit through EquipItemCommand, give, store or
     * take, and recycle.
     */
    private void createSuitEquipBoxHB(){
        suitEquipBox = new ExecuteCommandBox(ContextBox.ContextBoxDirection.Right);
        suitEquipBox.addCommand("EQUIP SUIT", -1, GameUI.windowZoneGrey, GameUI.selectedBlueColor).addListener(new ClickListener(){
            @Override
            public void clicked(InputEvent event, float x, float y) {
                Unit unit = Game.ui.teamEquipment.getSelectedUnit();

                Game.actionProcessor.executeCommand(new EquipItemCommand(unit, suitEquipBox.item,
                        EquipItemCommand.EquipSlot.Suit, backpack));
                Game.assets.sfxAssets.playerCharacterSet.getSound("EquipSuit").play();

                selectedItem = null;
                suitEquipBox.remove();
                Game.ui.teamEquipment.refresh();
                Game.ui.teamEquipmentBorder.refresh();
            }
        });

        suitEquipBox.addCommand("GIVE TO", -1, GameUI.windowZoneGrey, GameUI.selectedBlueColor).addListener(new ClickListener(){
            @Override
            public void clicked(InputEvent event, float x, float y) {
                giveToBox.item = suitEquipBox.item;
                Actor actor = event.getListenerActor();
                giveToBox.setPosition(actor.getX() + actor.getWidth() + 13,
                        (int)(actor.getY() + 7 - giveToBox.getHeight()/2));
                suitEquipBox.addActor(giveToBox);
            }
        });

        suitEquipBox.addCommand(homebaseContainer ? "TAKE ITEM" : "STORE ITEM", -1, GameUI.windowZoneGrey, GameUI.selectedBlueColor).addListener(new ClickListener(){
            @Override
            public void clicked(InputEvent event, float x, float y) {
                if (!homebaseContainer)
                    storeCurrentItem();
                else
                    giveCurrentItem();
            }
        });

        suitEquipBox.addCommand("RECYCLE", -1, GameUI.windowZoneGrey, GameUI.selectedBlueColor).addListener(new ClickListener(){
            @Override
            public void clicked(InputEvent event, float x, float y) {
                Item item = backpack.removeItem(suitEquipBox.item);
                if(item != null) {
                    Game.progress.recycledEnergy += item.sellValue;
                    Game.eventTracker.onLootRecycled(item.sellValue);
                }
                suitEquipBox.remove();
                selectedItem = null;
                Game.assets.sfxAssets.itemsSet.getSound("ItemRecycle").play();
                Game.ui.teamEquipment.refresh();
                Game.ui.teamEquipmentBorder.refresh();
            }
        });
    }

    /**
     * Builds weaponReloadBox, the menu opened from the equipped weapon row. Its single command
     * reloads the selected unit's equipped weapon from that unit's backpack ammunition.
     */
    private void createWeaponUnequipBoxHB() {
        weaponReloadBox = new ExecuteCommandBox(ContextBox.ContextBoxDirection.Right);
        weaponReloadBox.addCommand("RELOAD", -1, GameUI.windowZoneGrey, GameUI.selectedBlueColor).addListener(new ClickListener(){
            @Override
            public void clicked(InputEvent event, float x, float y) {
                Unit unit = Game.ui.teamEquipment.getSelectedUnit();

                Weapon weapon = unit.getWeapon();
                if (weapon != null) {
                    Array<Item> ammoItems = unit.backpack.getItemsOfType(Item.ItemType.Ammunition);
                    if (ammoItems.size > 0) {
                        if (weapon.currentAmmo != weapon.magazineSize) {
                            unit.backpack.removeItem(ammoItems.first());
                            unit.getWeapon().reload();
                            Game.assets.sfxAssets.weaponSets.get(unit.getWeapon().weaponSfxSet).getSound("Reload").play();
                        }
                    }
                }

                Game.ui.teamEquipment.refresh();
                Game.ui.teamEquipmentBorder.refresh();
            }
        });
    }

    /**
     * Mission version for the current unit's equipped weapon. It needs one action point to start
     * and spends one after the checks, whether or not a reload took place, then refreshes the
     * inventory and HUD.
     */
    private void createWeaponUnequipBox() {
        weaponReloadBox = new ExecuteCommandBox(ContextBox.ContextBoxDirection.Right);
        weaponReloadBox.addCommand("RELOAD", 1, GameUI.windowZoneGrey, GameUI.selectedBlueColor).addListener(new ClickListener(){
            @Override
            public void clicked(InputEvent event, float x, float y) {
                if(Game.data.currentHumanUnit.getCurrentActionPoints() == 0) {
                    return;
                }

                Unit unit = Game.data.currentHumanUnit;

                Weapon weapon = unit.getWeapon();
                if (weapon != null) {
                    Array<Item> ammoItems = unit.backpack.getItemsOfType(Item.ItemType.Ammunition);
                    if (ammoItems.size > 0) {
                        if (weapon.currentAmmo != weapon.magazineSize) {
                            unit.backpack.removeItem(ammoItems.first());
                            unit.getWeapon().reload();
                            Game.assets.sfxAssets.weaponSets.get(unit.getWeapon().weaponSfxSet).getSound("Reload").play();
                        }
                    }
                }

                unit.useActionPoints(1);
                Game.ui.updateInventory();
                Game.ui.updateCharacterHud();

            }
        });
    }

    /**
     * Mission ammunition menu. RELOAD commands consume ammunition elsewhere, so here it can only
     * be given away or recycled.
     */
    private void createAmmoEquipBox(){
        ammoEquipBox = new ExecuteCommandBox(ContextBox.ContextBoxDirection.Right);
        ammoEquipBox.addCommand("GIVE TO", 1, GameUI.windowZoneGrey, GameUI.selectedBlueColor).addListener(new ClickListener(){
            @Override
            public void clicked(InputEvent event, float x, float y) {
                if(Game.data.currentHumanUnit.getCurrentActionPoints() == 0 || Game.progress.getSquad().getMembers().size == 1)
                    return;

                giveToBox.item = ammoEquipBox.item;
                Actor actor = event.getListenerActor();
                giveToBox.setPosition(actor.getX() + actor.getWidth() + 13,
                        (int)(actor.getY() + 7 - giveToBox.getHeight()/2));
                ammoEquipBox.addActor(giveToBox);
            }
        });
        ammoEquipBox.addCommand("RECYCLE", -1, GameUI.windowZoneGrey, GameUI.selectedBlueColor).addListener(new ClickListener(){
            @Override
            public void clicked(InputEvent event, float x, float y) {
                Item item = backpack.removeItem(ammoEquipBox.item);
                if(item != null) {
                    Game.progress.recycledEnergy += item.sellValue;
                    Game.eventTracker.onLootRecycled(item.sellValue);
                }
                ammoEquipBox.remove();
                selectedItem = null;
                Game.assets.sfxAssets.itemsSet.getSound("ItemRecycle").play();
                Game.ui.updateInventory();
                Game.ui.updateCharacterHud();
            }
        });
    }

    /**
     * Mission stimpack menu. Its action point checks apply only in turn-based mode, so in
     * real-time play USE and GIVE TO work with zero points.
     */
    private void createStimpackEquipBox(){
        stimpackEquipBox = new ExecuteCommandBox(ContextBox.ContextBoxDirection.Right);
        stimpackEquipBox.addCommand("USE", 1, GameUI.windowZoneGrey, GameUI.selectedBlueColor).addListener(new ClickListener(){
            @Override
            public void clicked(InputEvent event, float x, float y) {
                if(Game.data.getGameMode() == GameData.GameMode.TurnBased && Game.data.currentHumanUnit.getCurrentActionPoints() == 0)
                    return;

                if(stimpackEquipBox.item == null)
                    return;

                Unit unit = Game.data.currentHumanUnit;

                // At or past the balancing limit the stimpack is not used here. A warning is shown
                // with the item and unit, and the menu closes. Because the test is >=, a limit of
                // 3 intercepts the fourth use, when stimpacksConsumed is already 3.
                if(unit.stimpacksConsumed >= Game.balancing.stimpackLimit){
                    Game.ui.showStimpackWarning(false, (UsableItem)stimpackEquipBox.item, unit);
                    Log.log("Stimpack limit reached.");
                    selectedItem = null;
                    stimpackEquipBox.remove();
                    return;
                }

                // Below the limit, the stimpack is used with fromWarning false, so no penalty roll
                // happens.
                useStimpack(false, false, (UsableItem)stimpackEquipBox.item);
            }
        });
        stimpackEquipBox.addCommand("GIVE TO", 1, GameUI.windowZoneGrey, GameUI.selectedBlueColor).addListener(new ClickListener(){
            @Override
            public void clicked(InputEvent event, float x, float y) {
                if(Game.data.getGameMode() == GameData.GameMode.TurnBased && Game.data.currentHumanUnit.getCurrentActionPoints() == 0)
                    return;

                giveToBox.item = stimpackEquipBox.item;
                Actor actor = event.getListenerActor();
                giveToBox.setPosition(actor.getX() + actor.getWidth() + 13,
                        (int)(actor.getY() + 7 - giveToBox.getHeight()/2));
                stimpackEquipBox.addActor(giveToBox);
            }
        });
        stimpackEquipBox.addCommand("RECYCLE", -1, GameUI.windowZoneGrey, GameUI.selectedBlueColor).addListener(new ClickListener(){
            @Override
            public void clicked(InputEvent event, float x, float y) {
                Item item = backpack.removeItem(stimpackEquipBox.item);
                if(item != null) {
                    Game.progress.recycledEnergy += item.sellValue;
                    Game.eventTracker.onLootRecycled(item.sellValue);
                }
                stimpackEquipBox.remove();
                selectedItem = null;
                Game.assets.sfxAssets.itemsSet.getSound("ItemRecycle").play();
                Game.ui.updateInventory();
                Game.ui.updateCharacterHud();
            }
        });
    }

    /**
     * Homebase stimpack menu. USE targets the selected team unit with the same limit check and
     * passes true for the homebase flag.
     */
    private void createStimpackEquipBoxHB(){
        stimpackEquipBox = new ExecuteCommandBox(ContextBox.ContextBoxDirection.Right);
        stimpackEquipBox.addCommand("USE", -1, GameUI.windowZoneGrey, GameUI.selectedBlueColor).addListener(new ClickListener(){
            @Override
            public void clicked(InputEvent event, float x, float y) {
                if(stimpackEquipBox.item == null) {
                    return;
                }

                Unit unit = Game.ui.teamEquipment.getSelectedUnit();

                if(unit.stimpacksConsumed >= Game.balancing.stimpackLimit){
                    Game.ui.showStimpackWarning(true, (UsableItem)stimpackEquipBox.item, unit);
                    Log.log("Stimpack limit reached.");
                    selectedItem = null;
                    stimpackEquipBox.remove();
                    return;
                }

                useStimpack(true, false, (UsableItem)stimpackEquipBox.item);
            }
        });

        stimpackEquipBox.addCommand("GIVE TO", -1, GameUI.windowZoneGrey, GameUI.selectedBlueColor).addListener(new ClickListener(){
            @Override
            public void clicked(InputEvent event, float x, float y) {
                giveToBox.item = stimpackEquipBox.item;
                Actor actor = event.getListenerActor();
                giveToBox.setPosition(actor.getX() + actor.getWidth() + 13,
                        (int)(actor.getY() + 7 - giveToBox.getHeight()/2));
                stimpackEquipBox.addActor(giveToBox);
            }
        });

        stimpackEquipBox.addCommand(homebaseContainer ? "TAKE ITEM" : "STORE ITEM", -1, GameUI.windowZoneGrey, GameUI.selectedBlueColor).addListener(new ClickListener(){
            @Override
            public void clicked(InputEvent event, float x, float y) {
                if (!homebaseContainer)
                    storeCurrentItem();
                else
                    giveCurrentItem();
            }
        });

        stimpackEquipBox.addCommand("RECYCLE", -1, GameUI.windowZoneGrey, GameUI.selectedBlueColor).addListener(new ClickListener(){
            @Override
            public void clicked(InputEvent event, float x, float y) {
                Item item = backpack.removeItem(stimpackEquipBox.item);
                if(item != null) {
                    Game.progress.recycledEnergy += item.sellValue;
                    Game.eventTracker.onLootRecycled(item.sellValue);
                }
                stimpackEquipBox.remove();
                selectedItem = null;
                Game.assets.sfxAssets.itemsSet.getSound("ItemRecycle").play();
                Game.ui.teamEquipment.refresh();
                Game.ui.teamEquipmentBorder.refresh();
            }
        });
    }

    /**
     * Applies stimpack i to the current mission unit, or to the selected team unit when homebase
     * is true. It then removes the stimpack, closes the menu, counts the use and refreshes the
     * matching screens. fromWarning true first rolls a possible stat penalty in modifyStimpack;
     * every call in this class passes false. A null item does nothing.
     */
    public void useStimpack(boolean homebase, boolean fromWarning, UsableItem i){
        if(i == null)
            return;

        if(homebase) {
            Unit unit = Game.ui.teamEquipment.getSelectedUnit();

            if(fromWarning)
                modifyStimpack(unit, i);

            i.use(unit, null);
            unit.removeItem(i);
            Game.progress.getGlobalBackpack().removeItem(i);
            selectedItem = null;
            stimpackEquipBox.remove();
            // Counted after the use, so modifyStimpack above saw the count from before this
            // stimpack.
            unit.stimpacksConsumed++;

            Game.ui.teamEquipment.refresh();
            Game.ui.teamEquipmentBorder.refresh();
        }
        else{
            Unit unit = Game.data.currentHumanUnit;

            if(fromWarning)
                modifyStimpack(unit, i);

            i.use(unit, null);
            Game.data.currentHumanUnit.removeItem(i);
            selectedItem = null;
            stimpackEquipBox.remove();
            unit.stimpacksConsumed++;

            Game.ui.updateInventory();
            Game.ui.updateCharacterHud();
        }
    }

    /**
     * Rolls whether an over-limit stimpack also lowers health, agility or aiming by one. The
     * generator is seeded from the run's random seed plus the unit's stimpack count and
     * unitSetIndex. The same unit at the same count therefore always gets the same outcome.
     */
    private void modifyStimpack(Unit unit, UsableItem i){
        Random r = new Random();
        r.setSeed(Game.progress.getRandomSeed() + unit.stimpacksConsumed + unit.unitSetIndex);

        // rand is uniform in 1 to 99. The threshold is 100 times the base factor plus one increase
        // per stimpack beyond the limit. With base 0.2, increase 0.1, limit 3 and 4 consumed, the
        // threshold is (int)(100 * (0.2 + 1 * 0.1)) = 30, so rolls from 1 to 30 add a penalty. At
        // exactly the limit only the base applies.
        int rand = r.nextInt(99) + 1;
        int treshold = (int)(100 *(Game.balancing.stimpackBaseRandomFactor + (unit.stimpacksConsumed -
                Game.balancing.stimpackLimit) * Game.balancing.stipackRandomFactorIncrease));

        if(rand <= treshold){
            // Drawn from the same seeded generator after rand, so it is also deterministic. 0, 1
            // and 2 pick health, agility and aiming.
            int type = r.nextInt(3);

            StatChangeAttribute a = null;
            // If several StatChangeAttributes exist, the loop keeps the last one.
            for(ItemAttribute ia : i.getAttributes()){
                if(ia instanceof StatChangeAttribute){
                    a = (StatChangeAttribute)ia;
                }
            }

            if (a == null){
                Log.log("Stimpack does not have a StatChangeAttribute, can't modify.");
                return;
            }

            if(type == 0){
                // The change is appended to the item's own attribute list, so it is already in
                // place when useStimpack calls use right afterwards.
                a.attributeChanges.add(new UnitAttributeChange(Unit.UnitAttribute.Health, -1));
            }

            if(type == 1){
                a.attributeChanges.add(new UnitAttributeChange(Unit.UnitAttribute.Agility, -1));
            }

            if(type == 2){
                a.attributeChanges.add(new UnitAttributeChange(Unit.UnitAttribute.Aiming, -1));
            }

            // Any gender value other than "Female" plays the male hit sound. gender must not be
            // null.
            if(unit.gender.equals("Female"))
                Game.assets.sfxAssets.playerCharacterSet.getSound("HitFemale").play();
            else
                Game.assets.sfxAssets.playerCharacterSet.getSound("HitMale").play();
        }
    }

    /**
     * Mission weapon menu for a backpack weapon: equip, reload it from the current unit's
     * ammunition, give away, or recycle.
     */
    private void createWeaponEquipBox(){
        weaponEquipBox = new ExecuteCommandBox(ContextBox.ContextBoxDirection.Right);
        weaponEquipBox.addCommand("EQUIP WEAPON", 1, GameUI.windowZoneGrey, GameUI.selectedBlueColor).addListener(new ClickListener(){
            @Override
            public void clicked(InputEvent event, float x, float y) {
                if(Game.data.currentHumanUnit.getCurrentActionPoints() == 0) {
                    return;
                }

                // The click only requires a nonzero action point count. Any cost of equipping is
                // left to EquipItemCommand.
                Game.actionProcessor.executeCommand(new EquipItemCommand(Game.data.currentHumanUnit, weaponEquipBox.item,
                        EquipItemCommand.EquipSlot.Weapon, backpack));
                Game.assets.sfxAssets.playerCharacterSet.getSound("EquipWeapon").play();
                refresh();
                selectedItem = null;
                weaponEquipBox.remove();
            }
        });

        weaponEquipBox.addCommand("RELOAD", 1, GameUI.windowZoneGrey, GameUI.selectedBlueColor).addListener(new ClickListener(){
            @Override
            public void clicked(InputEvent event, float x, float y) {
                if(Game.data.currentHumanUnit.getCurrentActionPoints() == 0) {
                    return;
                }

                Unit unit = Game.data.currentHumanUnit;
                Weapon weapon = (Weapon) weaponEquipBox.item;
                if (weapon != null) {
                    Array<Item> ammoItems = unit.backpack.getItemsOfType(Item.ItemType.Ammunition);
                    if (ammoItems.size > 0) {
                        // The action point is charged only when a reload actually happens, unlike
                        // the equipped-weapon RELOAD, which charges it unconditionally.
                        if (weapon.currentAmmo != weapon.magazineSize) {
                            unit.backpack.removeItem(ammoItems.first());
                            weapon.reload();
                            unit.useActionPoints(1);

                            Game.assets.sfxAssets.weaponSets.get(weapon.weaponSfxSet).getSound("Reload").play();
                        }
                    }
                }

                Game.ui.updateInventory();
                Game.ui.updateCharacterHud();
            }
        });

        weaponEquipBox.addCommand("GIVE TO", 1, GameUI.windowZoneGrey, GameUI.selectedBlueColor).addListener(new ClickListener(){
            @Override
            public void clicked(InputEvent event, float x, float y) {
                if(Game.data.currentHumanUnit.getCurrentActionPoints() == 0 || Game.progress.getSquad().getMembers().size == 1)
                    return;

                giveToBox.item = weaponEquipBox.item;
                Actor actor = event.getListenerActor();
                giveToBox.setPosition(actor.getX() + actor.getWidth() + 13,
                        (int)(actor.getY() + 7 - giveToBox.getHeight()/2));
                weaponEquipBox.addActor(giveToBox);
            }
        });

        weaponEquipBox.addCommand("RECYCLE", -1, GameUI.windowZoneGrey, GameUI.selectedBlueColor).addListener(new ClickListener(){
            @Override
            public void clicked(InputEvent event, float x, float y) {
                Item item = backpack.removeItem(weaponEquipBox.item);
                if(item != null) {
                    Game.progress.recycledEnergy += item.sellValue;
                    Game.eventTracker.onLootRecycled(item.sellValue);
                }
                weaponEquipBox.remove();
                selectedItem = null;
                Game.assets.sfxAssets.itemsSet.getSound("ItemRecycle").play();
                Game.ui.updateInventory();
                Game.ui.updateCharacterHud();
            }
        });
    }

    /**
     * Mission suit menu: equip through EquipItemCommand for the current unit, give away, or
     * recycle.
     */
    private void createSuitEquipBox(){
        suitEquipBox = new ExecuteCommandBox(ContextBox.ContextBoxDirection.Right);
        suitEquipBox.addCommand("EQUIP SUIT", 1, GameUI.windowZoneGrey, GameUI.selectedBlueColor).addListener(new ClickListener(){
            @Override
            public void clicked(InputEvent event, float x, float y) {
                if(Game.data.currentHumanUnit.getCurrentActionPoints() == 0) {
                    return;
                }
                Game.actionProcessor.executeCommand(new EquipItemCommand(Game.data.currentHumanUnit, suitEquipBox.item,
                        EquipItemCommand.EquipSlot.Suit, backpack));
                Game.assets.sfxAssets.playerCharacterSet.getSound("EquipSuit").play();

                selectedItem = null;
                suitEquipBox.remove();
            }
        });

        suitEquipBox.addCommand("GIVE TO", 1, GameUI.windowZoneGrey, GameUI.selectedBlueColor).addListener(new ClickListener(){
            @Override
            public void clicked(InputEvent event, float x, float y) {
                if(Game.data.currentHumanUnit.getCurrentActionPoints() == 0 || Game.progress.getSquad().getMembers().size == 1)
                    return;

                giveToBox.item = suitEquipBox.item;
                Actor actor = event.getListenerActor();
                giveToBox.setPosition(actor.getX() + actor.getWidth() + 13,
                        (int)(actor.getY() + 7 - giveToBox.getHeight()/2));
                suitEquipBox.addActor(giveToBox);
            }
        });

        suitEquipBox.addCommand("RECYCLE", -1, GameUI.windowZoneGrey, GameUI.selectedBlueColor).addListener(new ClickListener(){
            @Override
            public void clicked(InputEvent event, float x, float y) {
                Item item = backpack.removeItem(suitEquipBox.item);
                if(item != null) {
                    Game.progress.recycledEnergy += item.sellValue;
                    Game.eventTracker.onLootRecycled(item.sellValue);
                }
                suitEquipBox.remove();
                selectedItem = null;
                Game.assets.sfxAssets.itemsSet.getSound("ItemRecycle").play();
                Game.ui.updateInventory();
                Game.ui.updateCharacterHud();
            }
        });
    }

    /**
     * Each frame, moves every tooltip 15 px right of the doubled mouse screen coordinates and
     * centers it vertically there. With the mouse at (100, 80) and a box 60 high, the box lands at
     * (215, 130). This replaces the position set on hover after one frame.
     */
    @Override
    public void act(float delta) {
        super.act(delta);

        weaponInfoBox.setX(Game.data.mouseScreenX * 2 + 15);
        weaponInfoBox.setY((int)(Game.data.mouseScreenY*2 - weaponInfoBox.getHeight()/2));
        suitInfoBox.setX(Game.data.mouseScreenX * 2 + 15);
        suitInfoBox.setY((int)(Game.data.mouseScreenY*2 - suitInfoBox.getHeight()/2));
        itemInfoBox.setX(Game.data.mouseScreenX * 2 + 15);
        itemInfoBox.setY((int)(Game.data.mouseScreenY*2 - itemInfoBox.getHeight()/2));
        grenadeInfoBox.setX(Game.data.mouseScreenX * 2 + 15);
        grenadeInfoBox.setY((int)(Game.data.mouseScreenY*2 - grenadeInfoBox.getHeight()/2));
    }

    /**
     * Rebuilds every row for the same backpack, which also closes menus and tooltips and clears
     * the selection. backpack must already be set.
     */
    protected void refresh(){
        setBackpack(backpack);
    }

    /**
     * Detaches all four tooltips; removing one that is not shown has no effect.
     */
    public void hideAllInfoBoxes(){
        grenadeInfoBox.remove();
        weaponInfoBox.remove();
        suitInfoBox.remove();
        itemInfoBox.remove();
    }

    /**
     * Closes all seven command boxes and the give-to submenu. deselect clears selectedItem but
     * leaves the row's highlight alone. The row click handler passes false because it manages
     * selection itself.
     */
    private void hideAllEquipBoxes(boolean deselect){
        weaponEquipBox.remove();
        itemEquipBox.remove();
        suitEquipBox.remove();
        ammoEquipBox.remove();
        stimpackEquipBox.remove();
        grenadeEquipBox.remove();
        weaponReloadBox.remove();

        if(deselect)
            selectedItem = null;

        // giveToBox stays null until setBackpack first builds it.
        if(giveToBox != null)
            giveToBox.remove();
    }

    /**
     * Keeps the frame images the size of the panel and lays out a 20 px header strip at the top.
     * The content backdrop fills the remaining height, the title sits 5 px in, and the minimize
     * triangle sits 17 px from the right edge.
     */
    @Override
    public void setSize(float width, float height) {
        super.setSize(width, height);
        boxBackground.setSize(width, height);
        boxBorder.setSize(width, height);
        boxDarkBackground.setSize(width, height);
        boxContentBackground.setSize(width, height-20);
        labelBackdrop.setSize(width, 20);
        border.setSize(width, height);
        label.setSize(width, 20);
        boxDarkBackground.layout();
        boxContentBackground.layout();
        labelBackdrop.layout();
        border.layout();
        boxBorder.layout();
        boxBackground.layout();

        labelBackdrop.setPosition(0, height-20);
        label.setPosition(5, height-20);
        minimize.setPosition(width-17, height-13);
    }

    /**
     * Shows backpack, which must not be null. It clears rows and menus, rebuilds the recipient
     * list for the owner, then adds rows for the owner's equipped weapon, suit, item one and item
     * two in that order, followed by the backpack's non-null items. A null owner gives no equipped
     * rows and a recipient list of everyone.
     */
    public void setBackpack(Backpack backpack) {
        itemsGroup.clearChildren();
        hideAllEquipBoxes(true);
        hideAllInfoBoxes();

        // Runs before this.backpack is assigned. The recipient list uses only the owner now and
        // reads this.backpack later, when a recipient is clicked.
        rebuildGiveToBox(backpack.owner);

        itemCount = 0;
        this.backpack = backpack;

        int equipped = 0;

        final Unit owner = backpack.owner;
        if (owner != null) {
            if (owner.getWeapon() != null) {
                equipped++;
            }
            if (owner.getSuit() != null) {
                equipped++;
            }
            if (owner.getItemOne() != null) {
                equipped++;
            }
            if (owner.getItemTwo() != null) {
                equipped++;
            }
        }

        // Rows are counted at 21 px each: 5 items and 2 equipped slots give 147. Null backpack
        // entries are counted here even though they get no row.
        float height = 0 + 21*(backpack.getItems().size + equipped);
        // The panel stays at its fixed size whatever the content; the scroll pane handles
        // overflow.
        setSize(210, 230);

        itemsGroup.setSize(210, height);
        container.layout();

        // Equipped rows are added first so they stay at the top of the list.
        if (owner != null) {
            if (owner.getWeapon() != null) {
                addBackpackItem(owner.getWeapon(), true);
            }
            if (owner.getSuit() != null) {
                addBackpackItem(owner.getSuit(), true);
            }
            if (owner.getItemOne() != null) {
                addBackpackItem(owner.getItemOne(), true);
            }
            if (owner.getItemTwo() != null) {
                addBackpackItem(owner.getItemTwo(), true);
            }
        }
        // Null slots in the backpack are skipped.
        for(int i=0;i<backpack.getItems().size; ++i)
        {
            final Item item = backpack.getItems().get(i);
            if(item == null)
                continue;

            addBackpackItem(item, false);
        }
    }

    /**
     * Builds one row for item, marked equipped or not, and wires its click and hover behaviour.
     * The icon depends on the item type; types not listed here get no icon.
     */
    private void addBackpackItem(final Item item, final boolean equipped){
        Drawable icon = null;
        if(item.itemType == Item.ItemType.Weapon){
            icon = Game.assets.uiLibrary.weaponIconSmall;
        }
        else if(item.itemType == Item.ItemType.Item){
            // Substring match on itemId, so any id containing medkit or shieldBoost gets that
            // icon. Other plain items get the generic icon.
            if(item.itemId.contains("medkit"))
                icon = Game.assets.uiLibrary.medkitIconSmall;
            else if(item.itemId.contains("shieldBoost"))
                icon = Game.assets.uiLibrary.shieldBoostIconSmall;
            else
                icon = Game.assets.uiLibrary.itemIconSmall;
        }
        else if(item.itemType == Item.ItemType.Stimpack){
            icon = Game.assets.uiLibrary.stimpackIconSmall;
        }
        else if(item.itemType == Item.ItemType.Ammunition){
            icon = Game.assets.uiLibrary.ammunitionIconSmall;
        }
        else if(item.itemType == Item.ItemType.Suit){
            icon = Game.assets.uiLibrary.suitIconSmall;
        }
        else if(item.itemType == Item.ItemType.Grenade){
            icon = Game.assets.uiLibrary.grenadeIconSmall;
        }

        // A width of 222 gives a 248 px backdrop (222 + 26).
        final BackpackItem uiItem = new BackpackItem(icon, item.name, equipped, 222);

        uiItem.setX(1);
        // Rows step down 22 px from the panel top. The third row, with itemCount 2, gets y = 230 -
        // 66 = 164.
        uiItem.setY((int)(getHeight() - 0 - (itemCount + 1)*22));

        // Stimpacks are tinted with the quest color so they stand apart in the list.
        if(item.itemType == Item.ItemType.Stimpack){
            uiItem.itemName.setColor(GameUI.majorQuestColor);
            uiItem.icon.setColor(GameUI.majorQuestColor);
        }

        // Button -1 lets left and right clicks both reach clicked.
        uiItem.addCaptureListener(new ClickListener(-1) {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                // Every click first closes menus and tooltips without clearing selectedItem, so
                // the branches below can still see the previous selection.
                hideAllEquipBoxes(false);
                hideAllInfoBoxes();

                if (!equipped && event.getButton() == Input.Buttons.LEFT) {
                    // Clicking the selected row again only clears the selection, so its menu stays
                    // closed. Clicking another row moves the selection and opens the menu for that
                    // item's type.
                    if (!uiItem.selected) {
                        if (selectedItem != null) {
                            selectedItem.selected = false;
                            selectedItem.deselect();
                        }
                        selectedItem = uiItem;
                        uiItem.selected = true;

                        // Row y is measured in the scrolled content, while menus are placed in
                        // this panel, so the content hidden above the viewport is subtracted. With
                        // maxY 60 the offset is 60 at scrollY 0 and 0 when scrolled fully down.
                        float offset = scrollPane.getMaxY() - scrollPane.getScrollY();

                        if (item.itemType == Item.ItemType.Weapon) {
                            weaponEquipBox.setItem(item);
                            addActor(weaponEquipBox);
                            // Menus open at x 225, just right of the 210 px panel, vertically
                            // centered on the row.
                            weaponEquipBox.setX(225);
                            weaponEquipBox.setY((int) (uiItem.getY() + uiItem.getHeight() / 2 - weaponEquipBox.getHeight() / 2) - offset);
                        } else if (item.itemType == Item.ItemType.Suit) {
                            suitEquipBox.setItem(item);
                            addActor(suitEquipBox);
                            suitEquipBox.setX(225);
                            suitEquipBox.setY((int) (uiItem.getY() + uiItem.getHeight() / 2 - suitEquipBox.getHeight() / 2) - offset);
                        } else if (item.itemType == Item.ItemType.Item) {
                            itemEquipBox.setItem(item);
                            addActor(itemEquipBox);
                            itemEquipBox.setX(225);
                            itemEquipBox.setY((int) (uiItem.getY() + uiItem.getHeight() / 2 - itemEquipBox.getHeight() / 2) - offset);
                        } else if (item.itemType == Item.ItemType.Grenade) {
                            grenadeEquipBox.setItem(item);
                            addActor(grenadeEquipBox);
                            grenadeEquipBox.setX(225);
                            grenadeEquipBox.setY((int) (uiItem.getY() + uiItem.getHeight() / 2 - grenadeEquipBox.getHeight() / 2) - offset);
                        } else if (item.itemType == Item.ItemType.Stimpack) {
                            stimpackEquipBox.setItem(item);
                            addActor(stimpackEquipBox);
                            stimpackEquipBox.setX(225);
                            stimpackEquipBox.setY((int) (uiItem.getY() + uiItem.getHeight() / 2 - stimpackEquipBox.getHeight() / 2) - offset);
                        } else if (item.itemType == Item.ItemType.Ammunition) {
                            ammoEquipBox.setItem(item);
                            addActor(ammoEquipBox);
                            ammoEquipBox.setX(225);
                            ammoEquipBox.setY((int) (uiItem.getY() + uiItem.getHeight() / 2 - ammoEquipBox.getHeight() / 2) - offset);
                        }
                    } else {
                        selectedItem = null;
                        uiItem.selected = false;
                    }
                }
                else if (equipped && event.getButton() == Input.Buttons.LEFT) {
                    if (item.itemType == Item.ItemType.Weapon) {
                        if (selectedItem != null) {
                            selectedItem.selected = false;
                            selectedItem.deselect();
                        }
                        selectedItem = uiItem;
                        uiItem.selected = true;

                        float offset = scrollPane.getMaxY() - scrollPane.getScrollY();

                        weaponReloadBox.setItem(item);
                        addActor(weaponReloadBox);
                        weaponReloadBox.setX(225);
                        weaponReloadBox.setY((int) (uiItem.getY() + uiItem.getHeight() / 2 - weaponReloadBox.getHeight() / 2) - offset);
                    }
                }
                else if(event.getButton() == Input.Buttons.RIGHT){
                    if(selectedItem != null){
                        selectedItem.selected = false;
                        selectedItem.deselect();
                        selectedItem = null;
                        hideAllEquipBoxes(true);
                        event.handle();
                    }
                    else if(mode == BackpackUIMode.HomebaseStash){
                        giveCurrentItem();
                    }
                    else if(!equipped && mode == BackpackUIMode.TeamEquipment){
                        storeCurrentItem();
                    }
                }
            }

            // While a menu is open, hovering other rows changes nothing: the menu stays put and
            // hoveredItem keeps its value.
            @Override
            public void enter(InputEvent event, float x, float y, int pointer, Actor fromActor) {
                if(selectedItem != null)
                    return;

                hoveredItem = item;
                hideAllInfoBoxes();
                hideAllEquipBoxes(true);

                // Weapon and suit tooltips receive the selected team unit in the homebase and the
                // current human unit otherwise. The flag is true for backpack rows.
                if(item.itemType == Item.ItemType.Weapon){
                    if(Game.data.isInHomebase)
                        weaponInfoBox.setWeapon((Weapon)item, !equipped, Game.ui.teamEquipment.getSelectedUnit());
                    else
                        weaponInfoBox.setWeapon((Weapon)item, !equipped, Game.data.currentHumanUnit);
                    Game.ui.hudUI.addActor(weaponInfoBox);
                    weaponInfoBox.setX(weaponInfoBox.getWidth());
                    weaponInfoBox.setY((int)(uiItem.getY() + uiItem.getHeight()/2 - weaponInfoBox.getHeight()/2));

                }
                else if(item.itemType == Item.ItemType.Suit){
                    if(Game.data.isInHomebase)
                        suitInfoBox.setSuit((Suit)item, !equipped, Game.ui.teamEquipment.getSelectedUnit());
                    else
                        suitInfoBox.setSuit((Suit)item, !equipped, Game.data.currentHumanUnit);
                    Game.ui.hudUI.addActor(suitInfoBox);
                    suitInfoBox.setX(suitInfoBox.getWidth());
                    suitInfoBox.setY((int)(uiItem.getY() + uiItem.getHeight()/2 - suitInfoBox.getHeight()/2));
                }
                else if(item.itemType == Item.ItemType.Grenade){
                    // Grenade tooltips always get false for their flag, whether or not the row is
                    // equipped.
                    grenadeInfoBox.setGrenade((Grenade)item, false);
                    Game.ui.hudUI.addActor(grenadeInfoBox);
                    grenadeInfoBox.setX(225);
                    grenadeInfoBox.setY((int)(uiItem.getY() + uiItem.getHeight()/2 - grenadeInfoBox.getHeight()/2));
                }
                else if(item.itemType == Item.ItemType.Item){
                    itemInfoBox.setItem(item,!equipped);
                    Game.ui.hudUI.addActor(itemInfoBox);
                    itemInfoBox.setX(itemInfoBox.getWidth());
                    itemInfoBox.setY((int)(uiItem.getY() + uiItem.getHeight()/2 - itemInfoBox.getHeight()/2));
                }
                else if(item.itemType == Item.ItemType.Stimpack){
                    itemInfoBox.setItem(item,!equipped);
                    Game.ui.hudUI.addActor(itemInfoBox);
                    itemInfoBox.setX(itemInfoBox.getWidth());
                    itemInfoBox.setY((int)(uiItem.getY() + uiItem.getHeight()/2 - itemInfoBox.getHeight()/2));
                }
                else if(item.itemType == Item.ItemType.Ammunition){
                    itemInfoBox.setItem(item,!equipped);
                    Game.ui.hudUI.addActor(itemInfoBox);
                    itemInfoBox.setX(itemInfoBox.getWidth());
                    itemInfoBox.setY((int)(uiItem.getY() + uiItem.getHeight()/2 - itemInfoBox.getHeight()/2));
                }
            }

            // Leaving a row hides tooltips but keeps hoveredItem, so later right clicks or
            // STORE/TAKE commands still act on the last hovered item.
            @Override
            public void exit(InputEvent event, float x, float y, int pointer, Actor toActor) {
                hideAllInfoBoxes();
            }
        });

        // Each row gets its own table line, left-aligned.
        itemsGroup.add(uiItem).expandX().left().top();
        itemsGroup.row();
        itemCount++;
    }

    /**
     * Moves hoveredItem from this backpack to the unit selected in the team equipment screen, if
     * that screen allows it. It then rebuilds these rows and flashes the receiving inventory. When
     * the screen refuses, nothing changes.
     */
    private void giveCurrentItem(){
        if(!Game.ui.teamEquipment.canGiveItemToSelectedUnit())
            return;

        Item i = backpack.removeItem(hoveredItem);
        Game.ui.teamEquipment.giveItemToSelectedUnit(i);

        refresh();

        hoveredItem = null;

        hideAllInfoBoxes();
        hideAllEquipBoxes(true);
        Game.ui.teamEquipment.refresh();
        Game.ui.teamEquipment.inventory.flash(0, 0.3f, 1.25f);
        Game.assets.sfxAssets.playerCharacterSet.getSound("EquipItem").play();
    }

    /**
     * Moves hoveredItem into the global stash when the stash has room, and reports when that move
     * fills it; a full stash only logs. The team screen refreshes and the stash flashes in both
     * cases.
     */
    private void storeCurrentItem(){
        if(!Game.progress.getGlobalBackpack().isFull()) {
            Item i = backpack.removeItem(hoveredItem);
            refresh();
            hoveredItem = null;
            Game.progress.getGlobalBackpack().addItem(i);

            if (Game.progress.getGlobalBackpack().isFull())
                Game.eventTracker.onFullGlobalInventory();

            hideAllInfoBoxes();
            hideAllEquipBoxes(true);

            Game.assets.sfxAssets.playerCharacterSet.getSound("EquipItem").play();
        }
        else{
            Log.log("Global Inventory full");
        }

        Game.ui.teamEquipment.refresh();
        Game.ui.teamEquipment.homebaseStash.flash(0, 0.3f, 1.25f);
    }

    /**
     * One list row: a 21 px backdrop whose color shows its state, an upper-cased name at x 36, and
     * an optional icon. BackpackUI owns the selected flag; the row only reads it to decide whether
     * hover may recolor it.
     */
    public static class BackpackItem extends Group{
        Image backdrop;
        Label itemName;
        Image icon;
        public boolean selected;

        private Color selectColor;
        private Color hoverColor;
        private Color defaultColor;

        /**
         * Default row width 158, giving a 184 px backdrop.
         */
        public BackpackItem(Drawable iconDrawable, String itemStr, boolean equipped)
        {
            this(iconDrawable, itemStr, equipped, 158);
        }

        public BackpackItem(Drawable iconDrawable, String itemStr, boolean equipped, int w){

            // Equipped rows use their own palette. Unequipped rows stay transparent until hovered.
            if(equipped){
                defaultColor = GameUI.backpackEquippedDefault;
                hoverColor = GameUI.backpackEquippedHover;
                selectColor = GameUI.backpackEquippedSelect;
            }
            else{
                defaultColor = new Color(0,0,0,0);
                hoverColor = GameUI.selectedBlueColor;
                selectColor = GameUI.contextBoxBlueColor;
            }

            backdrop = new Image(Game.assets.uiLibrary.generalRect);
            backdrop.setSize(w + 26, 21);
            backdrop.setX(0);
            backdrop.setColor(defaultColor);

            itemName = new Label(itemStr.toUpperCase(), Game.assets.uiLibrary.standardLabelStyle);
            itemName.setX(36);
            itemName.setY(5);

            addActor(backdrop);

            // Children are untouchable so hits land on the row itself, which then sees one enter
            // and one exit per row.
            itemName.setTouchable(Touchable.disabled);
            backdrop.setTouchable(Touchable.disabled);

            addActor(itemName);
            setTouchable(Touchable.enabled);
            setSize(26 + w, 21);

            if(iconDrawable != null) {
                icon = new Image(iconDrawable);
                icon.setTouchable(Touchable.disabled);
                float w2 = iconDrawable.getMinWidth();
                float h2 = iconDrawable.getMinHeight();
                // Centers the icon on (16, 10), rounding y up. A 12 by 11 icon goes to (10, 5).
                icon.setPosition((int)(16f - w2/2), (int)Math.ceil(10f - h2/2));
                addActor(icon);
            }

            // The row's own feedback listener: a left click paints the select color and plays a
            // confirm sound, and hover recolors only unselected rows.
            addCaptureListener(new ClickListener(){
                @Override
                public void clicked(InputEvent event, float x, float y) {
                    backdrop.setColor(selectColor);
                    Game.assets.sfxAssets.uiSet.getSound("MouseConfirm").play();
                }

                @Override
                public void enter(InputEvent event, float x, float y, int pointer, Actor fromActor) {

                    if(!selected)
                        backdrop.setColor(hoverColor);

                    // The hover sound plays only for mouse movement (pointer -1), not when a touch
                    // or drag enters.
                    if (pointer != -1) return;
                    Game.assets.sfxAssets.uiSet.getSound("MouseHover").play();
                }

                @Override
                public void exit(InputEvent event, float x, float y, int pointer, Actor toActor) {
                    if(!selected)
                        backdrop.setColor(defaultColor);
                }
            });
        }

        /**
         * Restores the default color; callers clear selected themselves.
         */
        public void deselect(){
            backdrop.setColor(defaultColor);
        }
    }
}
