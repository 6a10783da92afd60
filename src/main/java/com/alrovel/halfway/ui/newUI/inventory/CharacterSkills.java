/*
 * Shows a character's two unique skills, active on the left and passive on the right, as icons
 * over dimmed backgrounds in a 158 by 88 box. setUnit stores the unit and picks both icon regions
 * and positions by matching the unit's set name against a fixed list of characters. Hovering an
 * icon asks the game UI for a skill info box about the stored unit, passing a flag that differs
 * between the two icons, and leaving the icon hides it.
 */
package com.alrovel.halfway.ui.newUI.inventory;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.alrovel.halfway.game.Game;
import com.alrovel.halfway.objects.Unit;
import com.alrovel.halfway.ui.newUI.GameUI;
import com.alrovel.halfway.ui.newUI.LabelessUIBox;

public class CharacterSkills extends LabelessUIBox {
    Image passiveBg;
    Image activeBg;
    Image passiveSkill;
    Image activeSkill;
    Label activeLabel;
    Label passiveLabel;
    Label titleLabel;
    /**
     * Read by the hover listeners when the event fires, so they describe the unit from the latest
     * setUnit call.
     */
    private Unit unit;

    public CharacterSkills(){
        super();
        setLinesColor(GameUI.majorDistinctColorDarkStrong);

        titleLabel = new Label("UNIQUE SKILLS:", Game.assets.uiLibrary.standardLabelStyle);
        titleLabel.setPosition(8, 70);

        setSize(158, 88);

        // Created without a drawable; the icon gets an image and a size only once setUnit matches
        // a known character.
        activeSkill = new Image();
        activeSkill.addListener(new InputListener(){
            @Override public void enter(InputEvent event, float x, float y, int pointer, Actor fromActor) {
                // The boolean is true here and false in the passive icon's listener; that flag is
                // the only difference between the two calls.
                Game.ui.showSkillInfoBox(unit, true);
            }
            @Override public void exit(InputEvent event, float x, float y, int pointer, Actor toActor) { Game.ui.hideSkillInfoBox(); }
        });
        passiveSkill = new Image();
        passiveSkill.addListener(new InputListener(){
            @Override public void enter(InputEvent event, float x, float y, int pointer, Actor fromActor) {
                Game.ui.showSkillInfoBox(unit, false);
            }
            @Override public void exit(InputEvent event, float x, float y, int pointer, Actor toActor) { Game.ui.hideSkillInfoBox(); }
        });
        // Backgrounds sit at x 95 (passive) and 17 (active), y 20; icon offsets in setUnit such as
        // 24,27 place each icon about 7 px inside its background.
        passiveBg = new Image(Game.assets.uiLibrary.skillBackground);
        passiveBg.setPosition(95, 20);
        // Both backgrounds keep the disabled-item tint; nothing in this class changes it when a
        // unit is set.
        passiveBg.setColor(GameUI.itemDisabledColor);
        passiveLabel = new Label("PASSIVE", Game.assets.uiLibrary.standardLabelStyle);
        passiveLabel.setPosition(95, 4);
        activeBg = new Image(Game.assets.uiLibrary.skillBackground);
        activeBg.setPosition(17, 20);
        activeBg.setColor(GameUI.itemDisabledColor);
        activeLabel = new Label("ACTIVE", Game.assets.uiLibrary.standardLabelStyle);
        activeLabel.setPosition(17, 4);

        // Icons are added last so they draw above the backgrounds and labels and are hit first by
        // hover events.
        addActor(passiveBg);
        addActor(activeBg);
        addActor(passiveLabel);
        addActor(activeLabel);
        addActor(titleLabel);

        addActor(activeSkill);
        addActor(passiveSkill);
    }

    public void setUnit(Unit unit){
        this.unit = unit;
        // Each branch handles one character by exact, case-sensitive equals on unitSetName; an
        // unlisted name leaves both icons showing what they had before, or nothing on first use.
        if (unit.unitSetName.equals("mortenLannis")){
            Drawable skill1 = new TextureRegionDrawable(Game.assets.getRegion("steadyShotIconLarge"));
            activeSkill.setDrawable(skill1);
            activeSkill.setPosition(24, 27);
            // Size comes from the drawable's minimum size, which for a TextureRegionDrawable is
            // the region's own pixel size, so the icon is drawn unscaled.
            activeSkill.setSize(skill1.getMinWidth() ,skill1.getMinHeight());
            Drawable skill2 = new TextureRegionDrawable(Game.assets.getRegion("rifleSpecialistIconLarge"));
            passiveSkill.setDrawable(skill2);
            passiveSkill.setPosition(102, 27);
            passiveSkill.setSize(skill2.getMinWidth() ,skill2.getMinHeight());
        } else  if (unit.unitSetName.equals("joshConnor")){
            Drawable skill1 = new TextureRegionDrawable(Game.assets.getRegion("shieldRemoveIconLarge"));
            activeSkill.setDrawable(skill1);
            // Offsets vary per character (here 25,25 and 103,28 against the common 24,27 and
            // 102,27), so each icon keeps its own placement.
            activeSkill.setPosition(25, 25);
            activeSkill.setSize(skill1.getMinWidth() ,skill1.getMinHeight());
            Drawable skill2 = new TextureRegionDrawable(Game.assets.getRegion("rapidReloadIconLarge"));
            passiveSkill.setDrawable(skill2);
            passiveSkill.setPosition(103, 28);
            passiveSkill.setSize(skill2.getMinWidth() ,skill2.getMinHeight());
        } else if (unit.unitSetName.equals("samuelLankford")){
            Drawable skill1 = new TextureRegionDrawable(Game.assets.getRegion("headShotIconLarge"));
            activeSkill.setDrawable(skill1);
            activeSkill.setPosition(24, 28);
            activeSkill.setSize(skill1.getMinWidth() ,skill1.getMinHeight());
            Drawable skill2 = new TextureRegionDrawable(Game.assets.getRegion("muleIconLarge"));
            passiveSkill.setDrawable(skill2);
            passiveSkill.setPosition(104, 27);
            passiveSkill.setSize(skill2.getMinWidth() ,skill2.getMinHeight());
        } else if (unit.unitSetName.equals("ginaNia")){
            Drawable skill1 = new TextureRegionDrawable(Game.assets.getRegion("paralyzeIconLarge"));
            activeSkill.setDrawable(skill1);
            activeSkill.setPosition(24, 27);
            activeSkill.setSize(skill1.getMinWidth() ,skill1.getMinHeight());
            Drawable skill2 = new TextureRegionDrawable(Game.assets.getRegion("healthRegenIconLarge"));
            passiveSkill.setDrawable(skill2);
            passiveSkill.setPosition(100, 26);
            passiveSkill.setSize(skill2.getMinWidth() ,skill2.getMinHeight());
        } else if (unit.unitSetName.equals("rudolphSchaffer")){
            Drawable skill1 = new TextureRegionDrawable(Game.assets.getRegion("revealEnemiesIconLarge"));
            activeSkill.setDrawable(skill1);
            activeSkill.setPosition(23, 26);
            activeSkill.setSize(skill1.getMinWidth() ,skill1.getMinHeight());
            Drawable skill2 = new TextureRegionDrawable(Game.assets.getRegion("suitFinesseIconLarge"));
            passiveSkill.setDrawable(skill2);
            // The passive icon here sits lower, at y 23, than in the other branches.
            passiveSkill.setPosition(102, 23);
            passiveSkill.setSize(skill2.getMinWidth() ,skill2.getMinHeight());
        } else if (unit.unitSetName.equals("lindaCarter")){
            Drawable skill1 = new TextureRegionDrawable(Game.assets.getRegion("selfHealIconLarge"));
            activeSkill.setDrawable(skill1);
            activeSkill.setPosition(24, 27);
            activeSkill.setSize(skill1.getMinWidth() ,skill1.getMinHeight());
            Drawable skill2 = new TextureRegionDrawable(Game.assets.getRegion("medicIconLarge"));
            passiveSkill.setDrawable(skill2);
            passiveSkill.setPosition(102, 27);
            passiveSkill.setSize(skill2.getMinWidth() ,skill2.getMinHeight());
        } else if (unit.unitSetName.equals("subject13")){
            Drawable skill1 = new TextureRegionDrawable(Game.assets.getRegion("teleportIconLarge"));
            activeSkill.setDrawable(skill1);
            activeSkill.setPosition(24, 27);
            activeSkill.setSize(skill1.getMinWidth() ,skill1.getMinHeight());
            Drawable skill2 = new TextureRegionDrawable(Game.assets.getRegion("closeCombatIconLarge"));
            passiveSkill.setDrawable(skill2);
            passiveSkill.setPosition(104, 27);
            passiveSkill.setSize(skill2.getMinWidth() ,skill2.getMinHeight());
        } else if (unit.unitSetName.equals("jennaWallace")){
            Drawable skill1 = new TextureRegionDrawable(Game.assets.getRegion("berserkIconLarge"));
            activeSkill.setDrawable(skill1);
            // The active icon here sits further left and higher, at 22,30, than in the other
            // branches.
            activeSkill.setPosition(22, 30);
            activeSkill.setSize(skill1.getMinWidth() ,skill1.getMinHeight());
            Drawable skill2 = new TextureRegionDrawable(Game.assets.getRegion("sniperSpecialistIconLarge"));
            passiveSkill.setDrawable(skill2);
            passiveSkill.setPosition(101, 26);
            passiveSkill.setSize(skill2.getMinWidth() ,skill2.getMinHeight());
        }
    }
}
