/*
 * Shows a panel listing the items of one ContainerAttribute as clickable rows, and lets the
 * current human unit move items into its backpack. setContainer rebuilds the rows and resizes the
 * panel from the container's initialCapacity, and refresh reruns it on the stored container, so
 * setContainer must have been called first. Left-clicking a row runs a ContainerPickupCommand when
 * the backpack has room. Right-clicking the panel asks Game.ui to hide it, and hideAll detaches
 * the panel and clears the container's showing flag. Hover enter and exit on the panel keep
 * Game.data's cursor-inside-menu flag in step.
 */
package com.alrovel.halfway.ui.newUI;

import com.badlogic.gdx.Input;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.alrovel.halfway.game.Game;
import com.alrovel.halfway.game.item.Item;
import com.alrovel.halfway.objects.GameItem;
import com.alrovel.halfway.objects.Unit;
import com.alrovel.halfway.objects.attributes.ContainerAttribute;
import com.alrovel.halfway.unitaction.commands.ContainerPickupCommand;
import com.alrovel.halfway.utils.Log;

import java.util.Locale;

public class ContainerUI extends Group{
    Image boxBackground = new Image(Game.assets.uiLibrary.generalRect);
    Image boxBorder;
    ContainerAttribute container;
    Group itemsGroup;
    ContainerItem selectedItem;
    Image minimize;
    Image blueLine;
    Image contextTriangle;

    public ContainerUI(){
        boxBackground.setColor(GameUI.darkWindowBackgroundColor);
        boxBorder = new Image(Game.assets.uiLibrary.generalBorder);
        boxBorder.setColor(GameUI.majorDistinctColor);
        // The border is added last, so it draws on top of the rows; making it untouchable lets
        // clicks pass through to the rows beneath.
        boxBorder.setTouchable(Touchable.disabled);

        blueLine = new Image(Game.assets.uiLibrary.generalRect);
        blueLine.setColor(GameUI.interactionsBlue);

        Drawable contextBoxTriangleRight = Game.assets.uiLibrary.contextBoxTriangleRight;
        contextTriangle = new Image(contextBoxTriangleRight);
        contextTriangle.setColor(GameUI.interactionsBlue);

        minimize = new Image(Game.assets.uiLibrary.minimizeTriangle);
        // Hovering swaps in the hover drawable and leaving restores it; a click closes the whole
        // panel through hideAll.
        minimize.addListener(new ClickListener(){
            @Override
            public void enter(InputEvent event, float x, float y, int pointer, Actor fromActor) {
                minimize.setDrawable(Game.assets.uiLibrary.minimizeTriangleHover);
            }

            @Override
            public void exit(InputEvent event, float x, float y, int pointer, Actor toActor) {
                minimize.setDrawable(Game.assets.uiLibrary.minimizeTriangle);
            }

            @Override
            public void clicked(InputEvent event, float x, float y) {
                hideAll();
            }
        });

        itemsGroup = new Group();
        // A button of -1 makes the listener react to every mouse button, which the right-button
        // check in clicked depends on.
        addListener(new ClickListener(-1){
            @Override
            public void enter(InputEvent event, float x, float y, int pointer, Actor fromActor) {
                Game.data.setCursorInsideMenu(true);
            }

            @Override
            public void exit(InputEvent event, float x, float y, int pointer, Actor toActor) {
                // Only hover exits (pointer -1) clear the flag, so an exit that happens while a
                // button is held does not count as leaving the menu.
                if(pointer != -1){
                    return;
                }
                Game.data.setCursorInsideMenu(false);
            }

            @Override
            public void clicked(InputEvent event, float x, float y) {
                if(event.getButton() == Input.Buttons.RIGHT) {
                    Game.ui.hideContainerUI();
                }
            }
        });

        setSize(215,260);
        // Sizes below are in unscaled units; the whole group, children included, is scaled by the
        // renderer's UI factor.
        setScale(Game.renderer.getUIFontForPixelScale());


        // Add children
        addActor(boxBackground);
        // Add order is draw order: background, pointer triangle, item rows, then the border over
        // everything.
        addActor(contextTriangle);
        addActor(itemsGroup);
        addActor(boxBorder);
    }

    /**
     * Rebuilds the rows from the current container; setContainer dereferences it, so this needs a
     * non-null container.
     */
    protected void refresh() {
        // This will clear the items, redo the contents
        setContainer(container);
    }

    /**
     * Removing the actor means no exit event will fire afterwards, so the cursor flag is cleared
     * here by hand before the world re-evaluates interaction visibility.
     */
    public void hideAll(){
        if(container != null) {
            container.setShowingContainer(false);
        }
        remove();
        Game.data.setCursorInsideMenu(false);
        Game.world.updateInteractionsVisibility();
    }

    @Override
    public void setSize(float width, float height) {

        super.setSize(width, height);
        boxBackground.setSize(width, height);
        boxBorder.setSize(width, height);

        // The decorations sit outside the left edge. With height 260, the triangle is placed at y
        // = 130 - triangleHeight/2, so it is centred on that edge.
        blueLine.setSize(2, height);
        blueLine.setPosition(-2,0);

        contextTriangle.setPosition(-contextTriangle.getWidth(), height/2 - contextTriangle.getHeight()/2);

        // The minimize icon is anchored 17 units from the right and 13 from the top, so it follows
        // height changes.
        minimize.setPosition(width - 17, height - 13);
    }

    public ContainerAttribute getContainer() {
        return container;
    }

    public void setContainer(ContainerAttribute container) {


        // Old rows must be cleared first, or refresh would stack a second copy of every row.
        itemsGroup.clearChildren();

        this.container = container;

        // Height is 21 units per capacity slot plus 4, with a 132 minimum: a capacity of 8 gives
        // 172, while a capacity of 5 gives 109, which is raised to 132.
        float height = Math.max(0 + container.initialCapacity*21 + 4, 132);

        Log.log("Backpack height:" + height);

        setSize(215, height);
        itemsGroup.setSize(215, height);

        for(int i = 0; i < container.getItems().size; i++)
        {
            final Item item = container.getItems().get(i);
            // The icon comes from the item type, and for plain items also from a substring of
            // itemId. Types with no branch here leave icon null, and ContainerItem then adds no
            // icon image.
            Drawable icon = null;
            if(item.itemType == Item.ItemType.Weapon)
            {
                icon = Game.assets.uiLibrary.weaponIconSmall;
            } else if(item.itemType == Item.ItemType.Item){
                if(item.itemId.contains("medkit")){
                    icon = Game.assets.uiLibrary.medkitIconSmall;
                }else if(item.itemId.contains("shieldBoost")){
                    icon = Game.assets.uiLibrary.shieldBoostIconSmall;
                }else{
                    icon = Game.assets.uiLibrary.itemIconSmall;
                }
            } else if(item.itemType == Item.ItemType.Stimpack)
            {
                icon = Game.assets.uiLibrary.stimpackIconSmall;
            } else if(item.itemType == Item.ItemType.Ammunition){
                icon = Game.assets.uiLibrary.ammunitionIconSmall;
            } else if(item.itemType == Item.ItemType.Suit){
                icon = Game.assets.uiLibrary.suitIconSmall;
            } else if(item.itemType == Item.ItemType.Grenade){
                icon = Game.assets.uiLibrary.grenadeIconSmall;
            }
            ContainerItem containerItem = new ContainerItem(icon, item.name);
            containerItem.setX(1);
            // Rows stack down from the top at a 22-unit pitch over 21-unit rows, leaving a 1-unit
            // gap. With height 172, row 0 sits at y 150 and row 1 at 128.
            containerItem.setY(getHeight() - 0 - (i+1)*22);

            // This tints containerItem.icon, which relies on the Stimpack branch above having
            // given the row an icon image.
            if(item.itemType == Item.ItemType.Stimpack){
                containerItem.itemName.setColor(GameUI.majorQuestColor);
                containerItem.icon.setColor(GameUI.majorQuestColor);
            }

            // The listener captures any button, but only a left click picks up. The item is
            // captured per row by the final local.
            containerItem.addCaptureListener(new ClickListener(-1) {

                @Override
                public void enter(InputEvent event, float x, float y, int pointer, Actor fromActor) {
                    if(selectedItem != null){
                        return;
                    }
                }

                @Override
                public void exit(InputEvent event, float x, float y, int pointer, Actor toActor) {
                }

                @Override
                public void clicked(InputEvent event, float x, float y) {
                    if(event.getButton() == Input.Buttons.LEFT) {
                        Unit currentHumanUnit = Game.data.currentHumanUnit;
                        if(currentHumanUnit == null){
                            return;
                        }
                        // Pickup needs a free slot. If this pickup fills the backpack exactly, the
                        // event tracker is told, and the selected HUD's inventory icon is flashed
                        // twice.
                        if(currentHumanUnit.backpack.getItemCount() < currentHumanUnit.backpack.getCapacity())
                        {
                            // The container's owner is cast to GameItem, so an owner of any other
                            // type throws ClassCastException here.
                            Game.actionProcessor.executeCommand(new ContainerPickupCommand(currentHumanUnit, (GameItem)container.getOwner(), item));
                            if(currentHumanUnit.backpack.getItemCount() == currentHumanUnit.backpack.getCapacity()){
                                Game.eventTracker.onFullBackpack(currentHumanUnit);
                            }
                            Game.ui.characterHuds.getSelectedHUD().inventoryIcon.flash(0, 0.5f);
                            Game.ui.characterHuds.getSelectedHUD().inventoryIcon.flash(0.4f, 0.5f);
                        }else {
                            // When the backpack is full, nothing is moved; a hover text appears 50
                            // units above the unit instead.
                            Game.world.addHoverText("BACKPACK FULL", currentHumanUnit.position.x, currentHumanUnit.position.y + 50, GameUI.interactionsBlue);
                        }
                    }
                }
            });
            itemsGroup.addActor(containerItem);
        }
    }


    /**
     * One 212x21 row: a 26-wide icon backdrop, then a 186-wide label backdrop from x 27, with the
     * upper-cased name at x 36. The children are untouchable, so the row group itself takes the
     * hits. Hovering tints both backdrops blue unless selected is set.
     */
    public static class ContainerItem extends Group{

        Image iconBackdrop = new Image(Game.assets.uiLibrary.generalRect);
        Image labelBackdrop;
        Label itemName;
        Image icon;
        public boolean selected;

        public ContainerItem(Drawable icon, String name){
            iconBackdrop.setSize(26, 21);
            iconBackdrop.setColor(GameUI.windowZoneGrey);

            labelBackdrop = new Image(Game.assets.uiLibrary.generalRect);
            labelBackdrop.setSize(186, 21);
            labelBackdrop.setX(27);
            labelBackdrop.setColor(GameUI.windowZoneGrey);

            // Upper-casing with Locale.US keeps the result the same whatever the device locale;
            // under Turkish rules, for example, a lower-case i would map to a dotted capital.
            itemName = new Label(name.toUpperCase(Locale.US), Game.assets.uiLibrary.standardLabelStyle);
            itemName.setX(36);
            itemName.setY(5);

            addActor(iconBackdrop);
            addActor(labelBackdrop);
            itemName.setTouchable(Touchable.disabled);
            labelBackdrop.setTouchable(Touchable.disabled);
            iconBackdrop.setTouchable(Touchable.disabled);
            addActor(itemName);

            setTouchable(Touchable.enabled);

            setSize(212, 21);

            if(icon != null){
                this.icon = new Image(icon);
                this.icon.setTouchable(Touchable.disabled);
                float w = icon.getMinWidth();
                float h = icon.getMinHeight();
                // Centres the icon on the backdrop's centre (13, 10): x truncates and y rounds up.
                // A 15x11 icon lands at (5, 5), since 13 - 7.5 = 5.5 is truncated to 5 and 10 -
                // 5.5 = 4.5 is rounded up to 5.
                this.icon.setPosition((int)(13 - w/2), (int)Math.ceil(10 - h/2));
                addActor(this.icon);
            }

            addCaptureListener(new ClickListener(){
                @Override
                public void enter(InputEvent event, float x, float y, int pointer, Actor fromActor) {
                    if(selected){
                        return;
                    }
                    labelBackdrop.setColor(GameUI.selectedBlueColor);
                    iconBackdrop.setColor(GameUI.selectedBlueColor);
                }

                @Override
                public void exit(InputEvent event, float x, float y, int pointer, Actor toActor) {
                    if(selected){
                        return;
                    }
                    labelBackdrop.setColor(GameUI.windowZoneGrey);
                    iconBackdrop.setColor(GameUI.windowZoneGrey);
                }

                @Override
                public void clicked(InputEvent event, float x, float y) {

                }
            });

        }

        /**
         * This only resets the backdrop colours; the selected flag is left as it is.
         */
        public void deselect(){
            labelBackdrop.setColor(GameUI.windowZoneGrey);
            iconBackdrop.setColor(GameUI.windowZoneGrey);
        }
    }
}
