/*
 * Builds a fixed-width tooltip panel for one unit's active or passive skill, showing a large icon,
 * an upper-cased name, a divider line and a wrapped description. The constructor creates the four
 * child actors and adds them once. setUnit then fills them for a given unit, stacks them upward
 * from the description to the icon, and resizes the panel to fit. Two private lookups keyed on the
 * unit's set name supply the passive skill name and the icon. The description text comes from
 * Game.skillDescriptions, under the set name plus an Active or Passive suffix.
 */
package com.alrovel.halfway.ui.newUI.inventory;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.Align;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.alrovel.halfway.game.Game;
import com.alrovel.halfway.objects.Unit;
import com.alrovel.halfway.ui.newUI.ColorLabel;
import com.alrovel.halfway.ui.newUI.GameUI;
import com.alrovel.halfway.ui.newUI.LabelessUIBox;

/**
 * Children use local coordinates with y growing upward, so the description sits at the bottom of
 * the panel and the icon at the top.
 */
public class SkillInfoBox extends LabelessUIBox {
    Image itemIconLarge;
    Image firstLine;
    Label itemName;
    ColorLabel desc;
    Unit unit;
    Group tableGroup = new Group();

    /**
     * Shared width for the panel, the name label and the divider; the icon is centred on half of
     * it.
     */
    public static final int infoBoxWidth = 200;

    public SkillInfoBox(){
        itemIconLarge = new Image();
        itemIconLarge.setColor(GameUI.majorDistinctColor);
        itemName = new Label("SKILL NAME", Game.assets.uiLibrary.standardLabelStyle);
        itemName.setWidth(infoBoxWidth);
        itemName.setColor(GameUI.majorDistinctColor);
        itemName.setAlignment(Align.center);

        firstLine = new Image(Game.assets.uiLibrary.generalRect);
        firstLine.setSize(infoBoxWidth,1);
        firstLine.setColor(GameUI.majorDistinctColorDarkStrong);

        desc = new ColorLabel("", Game.assets.uiLibrary.standardLabelStyle);
        desc.setWrap(true);
        desc.setX(8);
        // The description is inset 8 on the left and 5 on the right, which leaves 200 - 8 - 5 =
        // 187 for word wrapping.
        desc.setWidth(infoBoxWidth - 8 - 5);

        desc.setColor(new Color(252f/255f, 251f/255f, 233f/255f, 1));

        addActor(itemIconLarge);
        addActor(itemName);
        addActor(firstLine);
        addActor(desc);

        // Placeholder height until setUnit replaces it with the height of the stacked content.
        setSize(infoBoxWidth, 200);
    }

    public void setUnit(Unit unit, boolean active){
        final int margin = 10;
        this.unit = unit;

        desc.setAlignment(Align.left, Align.left);

        Drawable iconDrawable = getSkillIcon(unit, active);

        if(active) {
            // For a set name X, the lookup key is X + "Active" here and X + "Passive" in the other
            // branch.
            desc.setText(Game.skillDescriptions.get(unit.unitSetName + "Active").toUpperCase());
            // With no special skill, the name label is cleared.
            if(unit.specialSkill != null)
                itemName.setText(unit.specialSkill.abilityName.toUpperCase());
            else
                itemName.setText("");

        } else {
            desc.setText(Game.skillDescriptions.get(unit.unitSetName + "Passive").toUpperCase());
            itemName.setText(getPassiveSkillName(unit).toUpperCase());
        }

        // Forcing a relayout makes getPrefHeight reflect the new text wrapped at 187 wide;
        // otherwise the heights below could come from the previous text.
        desc.invalidate();
        desc.validate();
        desc.setY(margin + desc.getPrefHeight()/2);

        // Worked example with a description preferred height of 40: height = 10 + 45 = 55 for the
        // divider, then 65 for the name, then 85 for the icon's bottom edge.
        int height = (int)(margin + (desc.getPrefHeight() + 5));
        firstLine.setY(height);
        height += 10;

        itemName.setY(height);
        height += 20;

        itemIconLarge.setDrawable(iconDrawable);
        itemIconLarge.setSize(iconDrawable.getMinWidth(), iconDrawable.getMinHeight());
        // 100 is half of infoBoxWidth, so subtracting half the icon width centres the icon
        // horizontally.
        itemIconLarge.setPosition(100- iconDrawable.getMinWidth()/2, height);
        // Continuing the example with a 64-pixel-tall icon, the panel height becomes 85 + 10 + 64
        // = 159, which also leaves a 10-pixel top margin.
        height += 10 + itemIconLarge.getHeight();

        setSize(infoBoxWidth, height);
    }

    /**
     * Maps each of eight known set names to a fixed passive skill title; any other name yields
     * null.
     */
    private String getPassiveSkillName(Unit unit){
        if(unit.unitSetName.equals("mortenLannis")) return "Rifle Expert";
        else if(unit.unitSetName.equals("joshConnor")) return "Fast Reloader";
        else if(unit.unitSetName.equals("samuelLankford")) return "Mule";
        else if(unit.unitSetName.equals("ginaNia")) return "Health Regeneration";
        else if(unit.unitSetName.equals("rudolphSchaffer")) return "Suit Expert";
        else if(unit.unitSetName.equals("lindaCarter")) return "Medic";
        else if(unit.unitSetName.equals("subject13")) return "Martial Arts Expert";
        else if(unit.unitSetName.equals("jennaWallace")) return "Sniper Expert";
        else {
            return null;
        }
    }

    /**
     * Each known set name has a pair of atlas regions, and the active flag picks one of them. A
     * new drawable is built on every call, and unknown names yield null.
     */
    private Drawable getSkillIcon(Unit unit, boolean active){
        if(unit.unitSetName.equals("mortenLannis"))
            if(active) return new TextureRegionDrawable(Game.assets.getRegion("steadyShotIconLarge"));
            else return new TextureRegionDrawable(Game.assets.getRegion("rifleSpecialistIconLarge"));
        else if(unit.unitSetName.equals("joshConnor"))
            if(active) return new TextureRegionDrawable(Game.assets.getRegion("shieldRemoveIconLarge"));
            else return new TextureRegionDrawable(Game.assets.getRegion("rapidReloadIconLarge"));
        else if(unit.unitSetName.equals("samuelLankford"))
            if(active) return new TextureRegionDrawable(Game.assets.getRegion("headShotIconLarge"));
            else return new TextureRegionDrawable(Game.assets.getRegion("muleIconLarge"));
        else if(unit.unitSetName.equals("ginaNia"))
            if(active) return new TextureRegionDrawable(Game.assets.getRegion("paralyzeIconLarge"));
            else return new TextureRegionDrawable(Game.assets.getRegion("healthRegenIconLarge"));
        else if(unit.unitSetName.equals("rudolphSchaffer"))
            if(active) return new TextureRegionDrawable(Game.assets.getRegion("teleportIconLarge"));
            else return new TextureRegionDrawable(Game.assets.getRegion("suitFinesseIconLarge"));
        else if(unit.unitSetName.equals("lindaCarter"))
            if(active) return new TextureRegionDrawable(Game.assets.getRegion("selfHealIconLarge"));
            else return new TextureRegionDrawable(Game.assets.getRegion("medicIconLarge"));
        else if(unit.unitSetName.equals("subject13"))
            if(active) return new TextureRegionDrawable(Game.assets.getRegion("revealEnemiesIconLarge"));
            else return new TextureRegionDrawable(Game.assets.getRegion("closeCombatIconLarge"));
        else if(unit.unitSetName.equals("jennaWallace"))
            if(active) return new TextureRegionDrawable(Game.assets.getRegion("berserkIconLarge"));
            else return new TextureRegionDrawable(Game.assets.getRegion("sniperSpecialistIconLarge"));
        else {
            return null;
        }
    }
}
