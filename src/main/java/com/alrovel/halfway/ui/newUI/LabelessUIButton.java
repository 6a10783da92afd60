/*
 * A scene2d button frame without a text label, built from a stack of tinted images (background,
 * faint detail strip, hover highlight, border) around a group that takes any child added by
 * callers. A listener tints the highlight on hover while the button is active and tells Game.data
 * whether the cursor is over a menu. setStayActive pins the highlight on. Resizing stretches every
 * layer together, and flash and fadeTo play short animations over the frame.
 */
package com.alrovel.halfway.ui.newUI;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.alrovel.halfway.game.Game;

public class LabelessUIButton extends Group{
    protected Image boxBackground;
    protected Image boxHighlight;
    protected Image boxBorder;
    protected Image boxDetail;
    protected Group additionalActors;
    protected boolean active = true;
    protected boolean stayActive = false;

    public LabelessUIButton()
    {
        boxBackground = new Image(Game.assets.uiLibrary.generalRect);
        boxBackground.setColor(GameUI.darkWindowBackgroundColor);
        boxHighlight = new Image(Game.assets.uiLibrary.generalRect);
        boxHighlight.setColor(GameUI.buttonDefaultColor);
        boxBorder = new Image(Game.assets.uiLibrary.generalBorder);
        boxBorder.setColor(GameUI.majorDistinctColor);
        boxBorder.setTouchable(Touchable.disabled);
        boxDetail = new Image(Game.assets.uiLibrary.boxDetail);
        boxDetail.setPosition(0, 0);
        boxDetail.setColor(GameUI.majorDistinctColor);
        // Alpha 0.1 leaves the detail texture as a faint overlay in the major color.
        boxDetail.getColor().a = 0.1f;
        boxDetail.setTouchable(Touchable.disabled);
        additionalActors = new Group();

        // This must come after every image and additionalActors exist, because the overridden
        // setSize resizes each of them.
        setSize(70, 80);

        // Children go in through super.addActor because the override below would route them into
        // additionalActors. This order draws the background first and the border last, so custom
        // children sit above the highlight and below the border.
        super.addActor(boxBackground);
        super.addActor(boxDetail);
        super.addActor(boxHighlight);
        super.addActor(additionalActors);
        super.addActor(boxBorder);

        this.addListener(new InputListener() {
            @Override
            public void enter(InputEvent event, float x, float y, int pointer, Actor fromActor) {
                // The cursor flag is set even when the button is inactive; only the highlight
                // color depends on active.
                if(active) boxHighlight.setColor(GameUI.buttonHighlightColor);
                Game.data.setCursorInsideMenu(true);
            }

            @Override
            public void exit(InputEvent event, float x, float y, int pointer, Actor toActor) {
                // Only pointer -1, which scene2d reports for plain mouse movement, resets state.
                // An exit fired for a touch or drag pointer leaves the highlight and the cursor
                // flag as they are.
                if(pointer != -1) return;
                if(active && !stayActive) boxHighlight.setColor(GameUI.buttonDefaultColor);
                Game.data.setCursorInsideMenu(false);
            }
        });
    }


    public void fadeTo(Color newColor)
    {
        // Clearing first stops an earlier fade, so two color actions never compete on the border;
        // each call restarts the 0.2 s fade from the current color.
        boxBorder.clearActions();
        boxBorder.addAction(Actions.color(newColor, 0.2f));
    }

    public void setLinesColor(Color newColor) { boxBorder.setColor(newColor); }

    public void setActive(boolean act){
        active = act;
        // The highlight is reset whether enabling or disabling, so a button disabled while hovered
        // loses its highlight at once.
        boxHighlight.setColor(GameUI.buttonDefaultColor);
    }

    public boolean isActive() {
        return active;
    }

    public void setStayActive(boolean stay) {
        stayActive = stay;
        if(stay) boxHighlight.setColor(GameUI.buttonHighlightColor);
        else boxHighlight.setColor(GameUI.buttonDefaultColor);
    }

    public void flash(float delay, float duration){
        Image flash = new Image(Game.assets.uiLibrary.generalRect);
        flash.setSize(getWidth(), getHeight());
        flash.setOrigin(getWidth()/2, getHeight()/2);
        flash.setColor(GameUI.majorDistinctColor);
        flash.getColor().a = 0;
        // The flash is inserted just below additionalActors, so it shows over the highlight but
        // under custom children and the border.
        addActorBefore(additionalActors, flash);

        // After the delay the flash jumps to 40% alpha, then grows to twice its size around its
        // centre while fading to zero over duration, and finally removes itself.
        flash.addAction(Actions.sequence(Actions.delay(delay),
                                       Actions.alpha(0.4f),
                                       Actions.parallel(Actions.scaleTo(2,2,duration), Actions.alpha(0f,duration)),
                                       Actions.removeActor()));
    }
    
    @Override
    public void addActor(Actor actor){
        additionalActors.addActor(actor);
    }

    @Override
    public void setSize(float width, float height)
    {
        super.setSize(width,height);
        additionalActors.setSize(width,height);
        boxBackground.setSize(width, height);
        boxHighlight.setSize(width, height);
        boxBorder.setSize(width, height);
        // The detail strip keeps its own texture height and is only stretched in width.
        boxDetail.setSize(width, boxDetail.getHeight());
    }
}
