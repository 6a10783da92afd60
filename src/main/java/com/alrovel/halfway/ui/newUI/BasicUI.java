/*
 * Floating health and shield bars that follow a unit on screen, drawn on a top-pointing ContextBox
 * in the given accent color. act moves the box each frame from the owner's position, using fixed
 * offsets for a few named unit sets. reset rescales the two fill bars to the owner's current
 * health and shield ratios. The box starts fully transparent, so some other code must raise its
 * alpha before it shows, and while the pointer is over it the alpha drops to zero.
 */
package com.alrovel.halfway.ui.newUI;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.alrovel.halfway.game.Game;
import com.alrovel.halfway.objects.Unit;

public class BasicUI extends ContextBox {

    Image healthBg;
    Image healthCurrent;
    Image shieldBg;
    Image shieldCurrent;
    Image lifeIcon;
    Image shieldIcon;
    Unit owner;
    /**
     * The alpha saved when the pointer enters, put back when it leaves.
     */
    float wasVisibleAlpha;




    public BasicUI(Unit owner, Color majorColor) {
        super(ContextBoxDirection.Top,majorColor);
        wasVisibleAlpha=0.0f;
        this.owner = owner;
        healthBg = new Image(Game.assets.uiLibrary.generalRect);
        healthBg.setColor(GameUI.lifeColorFaint);
        healthBg.setSize(47,6);
        healthBg.setPosition(16,19);

        healthCurrent = new Image(Game.assets.uiLibrary.generalRect);
        healthCurrent.setColor(GameUI.lifeColor);
        healthCurrent.setSize(47,6);
        healthCurrent.setPosition(16,19);

        shieldBg = new Image(Game.assets.uiLibrary.generalRect);
        shieldBg.setColor(GameUI.shieldColorFaint);
        shieldBg.setSize(47,6);
        shieldBg.setPosition(16,7);

        shieldCurrent = new Image(Game.assets.uiLibrary.generalRect);
        shieldCurrent.setColor(GameUI.shieldColor);
        shieldCurrent.setSize(47,6);
        shieldCurrent.setPosition(16,7);

        lifeIcon = new Image(Game.assets.uiLibrary.lifeIcon);
        lifeIcon.setPosition(6,19);

        shieldIcon = new Image(Game.assets.uiLibrary.shieldIcon);
        shieldIcon.setPosition(7,6);

        // Hide while hovered, restore the previous alpha on exit
        addListener(new InputListener() {
            @Override
            public void enter(InputEvent event, float x, float y, int pointer, Actor fromActor) {
                wasVisibleAlpha = getColor().a;
                getColor().a=0.0f;
            }

            @Override
            public void exit(InputEvent event, float x, float y, int pointer, Actor toActor) {
                // Only exits from plain mouse movement (pointer -1) restore the alpha; exits tied
                // to a touch or drag pointer are ignored.
                if(pointer!=-1) return;
                getColor().a=wasVisibleAlpha;
            }
        });

        setSize(70,32);
        // Starts fully transparent.
        setColor(1.0f,1.0f,1.0f,0.0f);

        this.addActor(healthBg);
        this.addActor(healthCurrent);

        this.addActor(shieldBg);
        this.addActor(shieldCurrent);

        this.addActor(lifeIcon);
        this.addActor(shieldIcon);

    }

    @Override
    public void act(float delta) {
        super.act(delta);
        if(owner!=null)
            updatePosition();


    }

    private void updatePosition() {
        // Screen position is the world position doubled, raised 79 units. The monolith ignores the
        // unit's offset and shifts 2 world units left. End-boss phases 2 and 3 sit 14 units
        // further right and 110 units up.
        if(owner.unitSetName.equals("monolith"))
            setPosition((owner.position.x-2)*2f,(owner.position.y)*2.0f+79f);
        else if (owner.unitSetName.equals("endBossPhase2") || owner.unitSetName.equals("endBossPhase3"))
            setPosition((owner.offset.x+owner.position.x)*2f+14,(owner.offset.y+owner.position.y)*2f+110f);
        else
            setPosition((owner.offset.x+owner.position.x)*2f,(owner.offset.y+owner.position.y)*2f+79f);
    }


    /**
     * Moves the box to the new unit at once instead of waiting for the next act.
     */
    public void setUnit(Unit unit){
        owner = unit;
        updatePosition();
    }

    public void reset(){
        // owner must be set before this is called. The health ratio is clamped to 0..1 and scales
        // the 47-unit bar; for example, 30 of 40 health gives 0.75 and a width of 35.25.
        float w = MathUtils.clamp(((float) owner.getCurrentHealth())/((float)owner.health),0.0f,1.0f);
        healthCurrent.setSize(47*w,6);
        healthCurrent.layout();
        // With no suit or a zero maximum shield the bar is emptied; the > 0 test also keeps the
        // ratio from dividing by zero.
        if(owner.getSuit()!=null && owner.getSuit().getShield()>0) {
            float sw = MathUtils.clamp((float)owner.getSuit().getCurrentShield()/(float)owner.getSuit().getShield(),0.0f,1.0f);
            shieldCurrent.setSize(47*sw,6);
            shieldCurrent.layout();
        } else {
            shieldCurrent.setSize(0,6);
            shieldCurrent.layout();
        }
    }
}
