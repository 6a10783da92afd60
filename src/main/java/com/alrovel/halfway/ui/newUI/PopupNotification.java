/*
 * A short banner with a turn icon and centred text that fades in and holds, and when autoHide is
 * set, fades out and removes itself. While it is shown, the tutorial image, if it is on stage, is
 * pushed 39 px lower; updateTutorialImage returns it to its usual top-left spot when the banner
 * leaves. Instances start fully transparent, so showNotification must be called to make one
 * visible.
 */
package com.alrovel.halfway.ui.newUI;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.MoveToAction;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.Align;
import com.alrovel.halfway.game.Game;

public class PopupNotification extends LabelessUIBox {

    Label buttonLabel;
    Image turnLogo;

    private boolean autoHide = true;
    private boolean delayStart = true;

    public PopupNotification(String notificationText, boolean autoHide, boolean delayStart, int width) {
        this.autoHide = autoHide;
        this.delayStart = delayStart;

        setSize(width, 34);

        buttonLabel = new Label(notificationText, Game.assets.uiLibrary.ringUILabelStyle);
        buttonLabel.setAlignment(Align.center);
        // The label fills the width to the right of the 30 px used by the icon at (8, 6).
        buttonLabel.setWidth(width - 30);
        buttonLabel.setHeight(34);
        buttonLabel.setX(30);

        turnLogo = new Image(Game.assets.uiLibrary.turnIconSmall);
        turnLogo.setPosition(8, 6);
        turnLogo.setColor(GameUI.majorDistinctColor);

        addActor(turnLogo);
        addActor(buttonLabel);

        getColor().a = 0.0f;
    }

    public PopupNotification(String notificationText, boolean autoHide, boolean delayStart) {
        this(notificationText, autoHide, delayStart, 190);
    }

    public void showNotification() {
        if (Game.ui.tutorialImage != null && Game.ui.tutorialImage.getStage() != null)
            Game.ui.tutorialImage.setPosition(5, Gdx.graphics.getHeight() - Game.ui.tutorialImage.getHeight() - 5 - 39);

        getColor().a = 0.0f;
        if (autoHide) {
            // Timeline: an optional 1 s delay, a 0.5 s fade-in, a 5 s hold, a dim to 40% over 0.25
            // s and a fade-out over 0.25 s. The tutorial image is then restored and the banner
            // removed, about 7 s in all with the delay.
            addAction(Actions.sequence(
                    Actions.delay(delayStart ? 1.0f : 0.0f)
                    , Actions.repeat(1, Actions.sequence(
                            Actions.fadeIn(0.5f)
                            , Actions.delay(5.0f)
                            , Actions.alpha(0.4f, 0.25f)
                    ))
                    , Actions.alpha(0.0f, 0.25f)
                    , Actions.run(new Runnable() {
                        @Override
                        public void run() {
                            updateTutorialImage();
                        }
                    })
                    , Actions.removeActor()
            ));
        } else {
            // Without autoHide, the banner stays visible after fading in until hideNotification is
            // called.
            addAction(Actions.sequence(
                    Actions.delay(delayStart ? 1.0f : 0.0f)
                    , Actions.repeat(1, Actions.sequence(
                            Actions.fadeIn(0.5f)
                            , Actions.delay(5.0f)
                    ))
            ));
        }
    }

    public void hideNotification() {
        // Unlike the timed path, this hides and detaches the banner at once.
        getColor().a = 0.0f;
        updateTutorialImage();
        remove();
    }

    private void updateTutorialImage()
    {
        // If the tutorial image is mid-move, its running MoveToAction is retargeted so the
        // animation ends at the restored spot. A direct setPosition would be overwritten by the
        // move.
        if(Game.ui.tutorialImage != null && Game.ui.tutorialImage.getStage() != null)
            if(Game.ui.tutorialImage.getActions().size == 0)
                Game.ui.tutorialImage.setPosition(5, Gdx.graphics.getHeight() - Game.ui.tutorialImage.getHeight() - 5);
            else if(Game.ui.tutorialImage.getActions().first() instanceof MoveToAction)
                ((MoveToAction) Game.ui.tutorialImage.getActions().first()).setPosition(5, Gdx.graphics.getHeight() - Game.ui.tutorialImage.getHeight() - 5);
            else Game.ui.tutorialImage.setPosition(5, Gdx.graphics.getHeight() - Game.ui.tutorialImage.getHeight() - 5);
    }
}
