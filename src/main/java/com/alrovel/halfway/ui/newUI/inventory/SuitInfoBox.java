/*
 * Fills a fixed-width panel with details for one suit: its icon, name, type, shield, armor and
 * recharge rows, extra attribute rows, description and sell value. The rows can be colored to show
 * how the suit compares with the suit the current unit wears. The constructor builds and adds
 * every fixed actor once. Each setSuit call then sets their text and positions, stacking rows from
 * the bottom up with the shared tableHeight cursor. addAttributeDetails reads that same cursor to
 * place its rows inside attributeGroup.
 */
package com.alrovel.halfway.ui.newUI.inventory;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.Align;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.alrovel.halfway.game.Game;
import com.alrovel.halfway.game.suit.Suit;
import com.alrovel.halfway.game.suit.SuitAttribute;
import com.alrovel.halfway.objects.Unit;
import com.alrovel.halfway.ui.newUI.ColorLabel;
import com.alrovel.halfway.ui.newUI.GameUI;
import com.alrovel.halfway.ui.newUI.LabelessUIBox;

public class SuitInfoBox extends LabelessUIBox {
    Image suitIconLarge = new Image();
    Image currencyBackdrop, currencyLogo;
    Label currencyAmount;

    Image shieldCompare, armorCompare, rechargeCompare;
    Image firstLine, secondLine;
    Label suitName, suitType;
    Label shieldLabel, shieldNumber;
    Label armorLabel, armorNumber;
    Label rechargeLabel, rechargeNumber;
    /**
     * Holds the per-attribute rows. setSuit clears it and rebuilds it on every call, so rows from
     * an earlier suit never pile up.
     */
    Group attributeGroup;
    ColorLabel desc;
    
    Suit suit;
    /**
     * Running y cursor in box coordinates, where y grows upward. setSuit advances it after each
     * row, and addAttributeDetails reads it to place its labels, so it must be current before each
     * call.
     */
    int tableHeight;
    
    /**
     * Used as the panel width and the width of the name, type and divider lines. Before the first
     * setSuit the box is also this tall; after that its height comes from tableHeight.
     */
    public static final int infoBoxWidth = 200;

    public SuitInfoBox ()
    {
        suitIconLarge.setColor(GameUI.majorDistinctColor);
        
        suitName = new Label("SUIT NAME", Game.assets.uiLibrary.standardLabelStyle);
        suitName.setWidth(SuitInfoBox.infoBoxWidth);
        suitName.setColor(GameUI.majorDistinctColor);
        suitName.setAlignment(Align.center);
        
        suitType = new Label("SCOUT TANK", Game.assets.uiLibrary.standardLabelStyle);
        suitType.setColor(new Color(196f/255f, 196f/255f, 196f/255f,1));
        suitType.setWidth(SuitInfoBox.infoBoxWidth);
        suitType.setAlignment (Align.center);
        
        firstLine = new Image (Game.assets.uiLibrary.generalRect);
        firstLine.setSize(SuitInfoBox.infoBoxWidth, 1);
        firstLine.setColor(GameUI.majorDistinctColorDarkStrong);
        
        secondLine = new Image (Game.assets.uiLibrary.generalRect);
        secondLine.setSize(SuitInfoBox.infoBoxWidth, 1);
        secondLine.setColor(GameUI.majorDistinctColorDarkStrong);
        
        shieldLabel = new Label("SHIELD:", Game.assets.uiLibrary.standardLabelStyle);
        shieldLabel.setX(8);
        shieldNumber = new Label("5/10", Game.assets.uiLibrary.standardLabelStyle);
        shieldNumber.setWidth(50);
        shieldNumber.setAlignment(Align.right);
        shieldNumber.setX(130);
        shieldCompare = new Image ();
        shieldCompare.setX(182);
        
        armorLabel = new Label("ARMOR:", Game.assets.uiLibrary.standardLabelStyle);
        armorLabel.setX(8);
        armorNumber = new Label("3", Game.assets.uiLibrary.standardLabelStyle);
        armorNumber.setWidth(50);
        armorNumber.setAlignment(Align.right);
        armorNumber.setX(130);
        armorCompare = new Image ();
        armorCompare.setX(182);
        
        rechargeLabel = new Label("RECHARGE TIME:", Game.assets.uiLibrary.standardLabelStyle);
        rechargeLabel.setX(8);
        rechargeNumber = new Label("10", Game.assets.uiLibrary.standardLabelStyle);
        rechargeNumber.setWidth(50);
        rechargeNumber.setAlignment(Align.right);
        rechargeNumber.setX(130);
        rechargeCompare = new Image ();
        rechargeCompare.setX(182);
        
        // Width is the box width minus 13 so the wrapped text, starting at x 8, stops short of the
        // right edge.
        desc = new ColorLabel("", Game.assets.uiLibrary.standardLabelStyle);
        desc.setWrap(true);
        desc.setX(8);
        desc.setWidth(SuitInfoBox.infoBoxWidth-13);
        desc.setColor(new Color(252f/255f, 251f/255f, 233f/255f, 1));

        
        currencyBackdrop = new Image(Game.assets.uiLibrary.generalRect);
        currencyBackdrop.setSize(45,21);
        currencyBackdrop.setColor(GameUI.majorDistinctColor);

        currencyLogo = new Image (Game.assets.getRegion("recycledEnergyIcon"));
        currencyLogo.setColor(Color.WHITE);

        currencyAmount = new Label("0", Game.assets.uiLibrary.standardLabelStyle);
        currencyAmount.setWidth(30);
        currencyAmount.setAlignment(Align.right);

        attributeGroup = new Group();
        
        // A Group draws its children in the order they were added, so the currency text and logo
        // drawn after the backdrop appear on top of it, and desc is drawn over everything else.
        addActor(suitIconLarge);
        addActor(suitName);
        addActor(suitType);
        addActor(firstLine);
        addActor(secondLine);
        addActor(shieldCompare);
        addActor(shieldLabel);
        addActor(shieldNumber);
        addActor(armorLabel);
        addActor(armorNumber);
        addActor(armorCompare);
        addActor(rechargeLabel);
        addActor(rechargeNumber);
        addActor(rechargeCompare);
        addActor(attributeGroup);
        addActor(currencyBackdrop);
        addActor(currencyLogo);
        addActor(currencyAmount);
        addActor(desc);
        
        setSize(SuitInfoBox.infoBoxWidth, SuitInfoBox.infoBoxWidth);
    }

    public void setSuit (Suit suit, boolean compare, Unit currentUnit)
    {
        // Starts at 10, leaving a bottom margin below the description. Every later position is
        // relative to this start.
        tableHeight = 10;
        this.suit = suit;
        
        // currentSuit is the basis for all comparisons. The attribute checks below call it without
        // a null test, while the compare section does test it for null.
        Suit currentSuit = currentUnit.getSuit();
        Unit prevOwner = suit.getOwner();
        suit.setOwner(Game.data.currentHumanUnit);
        
        desc.setAlignment (Align.left, Align.left);
        desc.setText (suit.description.toUpperCase());
        
        // Layout is recomputed after the text changes so that getPrefHeight, read next, measures
        // the new wrapped description rather than the previous one.
        desc.invalidate();
        desc.validate();
        
        // Worked example: with tableHeight 10 and a preferred height of 40, desc is placed at y 30
        // and the cursor moves to 10 + 40 + 5 = 55.
        desc.setY (tableHeight + desc.getPrefHeight()/2);
        tableHeight += desc.getPrefHeight() + 5;
        
        firstLine.setY(tableHeight);
        tableHeight += 10;
        
        attributeGroup.clearChildren();
        // The group sits at the current cursor, so rows inside it use local y values. With the
        // cursor at 65, the first attribute row is at local y 0 and the next at 18.
        attributeGroup.setY(tableHeight);

        // A row is added when either suit has the attribute, so in compare mode the loss of an
        // attribute still shows as a row. Because rows stack upward, agility is the lowest and
        // health the highest of the three.
        if (suit.getAgilityAttribute() != null || currentSuit.getAgilityAttribute() != null){
            addAttributeDetails(Unit.UnitAttribute.Agility, suit.getAgilityAttribute(), currentSuit.getAgilityAttribute(), compare);
            tableHeight += 18;
        }
        if (suit.getAimingAttribute() != null || currentSuit.getAimingAttribute() != null){
            addAttributeDetails(Unit.UnitAttribute.Aiming, suit.getAimingAttribute(), currentSuit.getAimingAttribute(), compare);
            tableHeight += 18;
        }
        if (suit.getHealthAttribute() != null || currentSuit.getHealthAttribute() != null){
            addAttributeDetails(Unit.UnitAttribute.Health, suit.getHealthAttribute(), currentSuit.getHealthAttribute(), compare);
            tableHeight += 18;
        }

        // With no shield there is nothing to recharge, so a dash is shown instead of the turn
        // count.
        if (suit.getShield() == 0)
            rechargeNumber.setText("-");
        else
            rechargeNumber.setText(suit.rechargeTime + " TURNS");
        
        rechargeNumber.setY(tableHeight);
        rechargeLabel.setY(tableHeight);
        if (compare)
            rechargeCompare.setY(tableHeight);
        tableHeight += 18;
        
        // The fraction is shown as a whole percent, and the cast truncates it: 0.25 gives "25%",
        // 0.333 gives "33%".
        armorNumber.setText((int)(suit.armor*100) + "%");
        armorNumber.setY(tableHeight);
        armorLabel.setY(tableHeight);
        if (compare)
            armorCompare.setY(tableHeight);
        tableHeight += 18;
        
        // Shield is the top stat row. The extra 5 units in its 23-unit step add space before the
        // second divider.
        shieldNumber.setText(suit.getCurrentShield() + "/" + suit.getShield());
        shieldNumber.setY(tableHeight);
        shieldLabel.setY(tableHeight);
        if (compare)
            shieldCompare.setY(tableHeight);
        tableHeight += 23;
        
        secondLine.setY(tableHeight);
        tableHeight += 10;
        
        suitType.setY (tableHeight);
        suitType.setText(getSuitType(suit.suitType).toUpperCase());
        tableHeight += 15;
        
        suitName.setText(suit.name.toUpperCase());
        suitName.setY (tableHeight);
        tableHeight += 20;
        
        Drawable suitIcon = Game.assets.uiLibrary.getSuitIconSmall(suit.iconId);
        suitIconLarge.setDrawable(suitIcon);
        suitIconLarge.setSize(suitIcon.getMinWidth(), suitIcon.getMinHeight());
        // Centers the icon horizontally. For an icon 64 wide, x = 100 - 32 = 68.
        suitIconLarge.setPosition(SuitInfoBox.infoBoxWidth/2 - suitIcon.getMinWidth()/2, tableHeight);
        tableHeight += suitIconLarge.getHeight() + 10;
        
        // The final cursor becomes the box height, so the panel grows with the description length
        // and the number of attribute rows.
        setSize(SuitInfoBox.infoBoxWidth, tableHeight);
        // The 45x21 backdrop is pinned to the top-right corner, for example at x 155 when the
        // width is 200. The logo sits 30 to the right of the backdrop's left edge. The 30-wide
        // right-aligned amount label starts 1 left of that edge, so its digits end near the logo.
        currencyBackdrop.setPosition(SuitInfoBox.infoBoxWidth - currencyBackdrop.getWidth(), tableHeight - currencyBackdrop.getHeight());
        currencyLogo.setPosition(currencyBackdrop.getX()+30, currencyBackdrop.getY()+4);
        currencyAmount.setText(Integer.toString(suit.sellValue));
        currencyAmount.setPosition(currencyBackdrop.getX()-1, currencyBackdrop.getY()+5);
            
        if (compare)
        {
            rechargeCompare.setVisible(true);
            shieldCompare.setVisible(true);
            armorCompare.setVisible(true);

            // In compare mode the numbers sit at x 130, so their 50-wide right-aligned text ends
            // at 180, just before the compare icon at 182. The else branch moves them to 142,
            // which ends the text at 192.
            rechargeNumber.setX(130);
            armorNumber.setX(130);
            shieldNumber.setX(130);
            
            // A missing current suit counts as a shield of 0, so any new shield above zero shows
            // as an improvement.
            int currentShield = 0;
            if (currentSuit != null)
                currentShield = currentSuit.getShield();
            int newShield = suit.getShield();
            if (currentShield < newShield)
            {
                Drawable icon = Game.assets.uiLibrary.compareUpArrow;
                shieldCompare.setDrawable(icon);
                shieldCompare.setSize(icon.getMinWidth(), icon.getMinHeight());
                shieldCompare.setColor(GameUI.compareGreen);
                shieldNumber.setColor(GameUI.compareGreen);
            }
            else if (currentShield > newShield)
            {
                Drawable icon = Game.assets.uiLibrary.compareDownArrow;
                shieldCompare.setDrawable(icon);
                shieldCompare.setSize(icon.getMinWidth(), icon.getMinHeight());
                shieldCompare.setColor(GameUI.compareRed);
                shieldNumber.setColor(GameUI.compareRed);
            }
            else
            {
                Drawable icon = Game.assets.uiLibrary.compareEqual;
                shieldCompare.setDrawable(icon);
                shieldCompare.setSize(icon.getMinWidth(), icon.getMinHeight());
                shieldCompare.setColor(GameUI.compareYellow);
                shieldNumber.setColor(GameUI.compareYellow);
            }
            
            // As with shield, a missing current suit counts as armor 0. A higher armor value is
            // shown as better.
            float currentArmor = 0;
            float currentSpeed = 0;
            if (currentSuit != null){
                currentArmor = currentSuit.armor;
            }
            float newArmor = suit.armor;
            if (currentArmor < newArmor)
            {
                Drawable icon = Game.assets.uiLibrary.compareUpArrow;
                armorCompare.setDrawable(icon);
                armorCompare.setSize(icon.getMinWidth(), icon.getMinHeight());
                armorCompare.setColor(GameUI.compareGreen);
                armorNumber.setColor(GameUI.compareGreen);
            }
            else if (currentArmor > newArmor)
            {
                Drawable icon = Game.assets.uiLibrary.compareDownArrow;
                armorCompare.setDrawable(icon);
                armorCompare.setSize(icon.getMinWidth(), icon.getMinHeight());
                armorCompare.setColor(GameUI.compareRed);
                armorNumber.setColor(GameUI.compareRed);
            }
            else
            {
                Drawable icon = Game.assets.uiLibrary.compareEqual;
                armorCompare.setDrawable(icon);
                armorCompare.setSize(icon.getMinWidth(), icon.getMinHeight());
                armorCompare.setColor(GameUI.compareYellow);
                armorNumber.setColor(GameUI.compareYellow);
            }
            
            // currentShield is reused to hold the current suit's recharge time
            if (currentSuit != null) {
                currentShield = currentSuit.rechargeTime;
            } 
            int newRechargeTime = suit.rechargeTime;
            // A shorter recharge is better, so the test is reversed. A new time of 0 always falls
            // through to red. A current value of 0 makes any nonzero new time green. Examples:
            // current 5, new 3 is green; 3 and 3 is yellow; current 2, new 3 is red.
            if (newRechargeTime != 0 && (currentShield > newRechargeTime || currentShield == 0))
            {
                Drawable icon = Game.assets.uiLibrary.compareUpArrow;
                rechargeCompare.setDrawable(icon);
                rechargeCompare.setSize(icon.getMinWidth(), icon.getMinHeight());
                rechargeCompare.setColor(GameUI.compareGreen);
                rechargeNumber.setColor(GameUI.compareGreen);
            }
            else if (currentShield >= newRechargeTime && newRechargeTime != 0)
            {
                Drawable icon = Game.assets.uiLibrary.compareEqual;
                rechargeCompare.setDrawable(icon);
                rechargeCompare.setSize(icon.getMinWidth(), icon.getMinHeight());
                rechargeCompare.setColor(GameUI.compareYellow);
                rechargeNumber.setColor(GameUI.compareYellow);
            }
            else 
            {
                Drawable icon = Game.assets.uiLibrary.compareDownArrow;
                rechargeCompare.setDrawable(icon);
                rechargeCompare.setSize(icon.getMinWidth(), icon.getMinHeight());
                rechargeCompare.setColor(GameUI.compareRed);
                rechargeNumber.setColor(GameUI.compareRed);
            }
        }
        else 
        {
            // Without comparison the compare icons are hidden and the number colors are reset to
            // white. This matters because an earlier compare call may have left them green, red or
            // yellow.
            rechargeCompare.setVisible(false);
            shieldCompare.setVisible(false);
            armorCompare.setVisible(false);
            rechargeNumber.setColor(Color.WHITE);
            armorNumber.setColor(Color.WHITE);
            shieldNumber.setColor(Color.WHITE);
            rechargeNumber.setX(142);
            armorNumber.setX(142);
            shieldNumber.setX(142);
        }
        suit.setOwner(prevOwner);
    }
    
    /**
     * Builds one attribute row from fresh labels and an image, all placed at the cursor's offset
     * inside attributeGroup. The caller must advance tableHeight by 18 afterwards. A missing new
     * attribute is shown as "0".
     */
    private void addAttributeDetails (Unit.UnitAttribute attributeType, SuitAttribute newAttribute, SuitAttribute currentAttribute, boolean compare)
    {
        Label attributeName = new Label(attributeType.toString().toUpperCase(), Game.assets.uiLibrary.standardLabelStyle);
        attributeName.setX(8);
        attributeName.setY(tableHeight-attributeGroup.getY());
        
        Label attributeNumber = new Label(newAttribute != null ? Integer.toString(newAttribute.getAmount()): "0", Game.assets.uiLibrary.standardLabelStyle);
        attributeNumber.setWidth(50);
        attributeNumber.setAlignment(Align.right);
        if (compare)
            attributeNumber.setX(130);
        else
            attributeNumber.setX(142);
        attributeNumber.setY(tableHeight-attributeGroup.getY());
        
        // The image is always added, but it only gets a drawable in compare mode, so without
        // comparison it stays empty.
        Image compareImage = new Image ();
        compareImage.setX(182);
        compareImage.setY(tableHeight-attributeGroup.getY());
        
        attributeGroup.addActor(attributeName);
        attributeGroup.addActor(attributeNumber);
        attributeGroup.addActor(compareImage);
        
        if (compare)
        {
            // A null attribute on either side counts as 0 for the comparison. Example: new null
            // and current 2 gives 0 < 2, so the row shows a red down arrow.
            int newValue = newAttribute == null ? 0 : newAttribute.getAmount();
            int currentValue = currentAttribute == null ? 0 : currentAttribute.getAmount();
            if (newValue > currentValue)
            {
                Drawable icon = Game.assets.uiLibrary.compareUpArrow;
                compareImage.setDrawable(icon);
                compareImage.setSize(icon.getMinWidth(), icon.getMinHeight());
                compareImage.setColor(GameUI.compareGreen);
                attributeNumber.setColor(GameUI.compareGreen);
            }
            else if (newValue < currentValue)
            {
                Drawable icon = Game.assets.uiLibrary.compareDownArrow;
                compareImage.setDrawable(icon);
                compareImage.setSize(icon.getMinWidth(), icon.getMinHeight());
                compareImage.setColor(GameUI.compareRed);
                attributeNumber.setColor(GameUI.compareRed);
            }
            else
            {
                Drawable icon = Game.assets.uiLibrary.compareEqual;
                compareImage.setDrawable(icon);
                compareImage.setSize(icon.getMinWidth(), icon.getMinHeight());
                compareImage.setColor(GameUI.compareYellow);
                attributeNumber.setColor(GameUI.compareYellow);
            }
        }
    }
    
    /**
     * Maps the type to a display name, which setSuit upper-cases. Any type not listed here,
     * including null, falls back to "Suit".
     */
    private String getSuitType(Suit.SuitType type){
        if (type == Suit.SuitType.ScoutSuit)
            return "Scout Suit";
        if (type == Suit.SuitType.AssaultSuit)
            return "Assault Suit";
        if (type == Suit.SuitType.TankSuit)
            return "Tank Suit";
        return "Suit";
    }
}
