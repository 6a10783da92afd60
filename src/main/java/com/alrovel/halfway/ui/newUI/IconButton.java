/*
 * Builds a 20-pixel-high button row: a square icon area on the left and a centred label in the
 * remaining width, over a dark backing with a faint border on top. Hovering tints the content area
 * and sets the cursor-inside-menu flag; a mouse exit restores both. The constructor sizes none of
 * the children, so setSize has to be called to lay them out.
 */
package com.alrovel.halfway.ui.newUI;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.scenes.scene2d.utils.Align;
import com.alrovel.halfway.game.Game;

public class IconButton extends Group {

    Image boxDarkBackground;
    Image boxContentBackground;

    Image iconBackdrop;
    Image icon;

    Image border;
    Label label;

    public IconButton(Drawable img, String labelString) {
        boxDarkBackground = new Image(Game.assets.uiLibrary.generalRect);
        boxDarkBackground.setColor(GameUI.darkBackgroundColor);

        boxContentBackground = new Image(Game.assets.uiLibrary.generalRect);
        boxContentBackground.setColor(GameUI.boxBackdropDefault);
        // The content background stays fully transparent until hover, so only the dark backing
        // shows.
        boxContentBackground.getColor().a = 0;
        boxContentBackground.setX(20);

        border = new Image(Game.assets.uiLibrary.boxBorder);
        border.getColor().a = 0.06f;

        iconBackdrop = new Image(Game.assets.uiLibrary.generalRect);
        iconBackdrop.setColor(GameUI.labelDefaultColor);

        label = new Label(labelString, Game.assets.uiLibrary.standardLabelStyle);
        label.setAlignment(Align.center);
        label.setPosition(20, 0);

        icon = new Image(img);

        // Children are drawn in the order they are added, so the border covers everything else.
        addActor(boxDarkBackground);
        addActor(boxContentBackground);
        addActor(iconBackdrop);
        addActor(icon);
        addActor(label);
        addActor(border);

        addListener(new InputListener() {
            @Override
            public void enter(InputEvent event, float x, float y, int pointer, Actor fromActor) {
                Game.data.setCursorInsideMenu(true);
                boxContentBackground.setColor(GameUI.selectedBlueColor);
            }

            @Override
            public void exit(InputEvent event, float x, float y, int pointer, Actor toActor) {
                // Exits for pointers other than -1, the mouse-move pointer, leave the hover state
                // as it is.
                if (pointer != -1) return;
                boxContentBackground.setColor(GameUI.boxBackdropDefault);
                // setColor above also copies the default colour's alpha, so the alpha is forced
                // back to 0 afterwards to keep the area hidden.
                boxContentBackground.getColor().a = 0;
                Game.data.setCursorInsideMenu(false);
            }
        });
    }

    public void setLabel(String labelString) {
        label.setText(labelString);
    }

    @Override
    public void setSize(float width, float height) {
        super.setSize(width, height);

        // Only the border uses the height argument; the backing, icon area and label stay 20
        // pixels high.
        boxDarkBackground.setSize(width, 20);
        // The content area and the label start at x = 20, so width - 20 fills the space to the
        // right of the icon square.
        boxContentBackground.setSize(width - 20, 20);
        iconBackdrop.setSize(20, 20);

        border.setSize(width, height);

        label.setSize(width - 20, 20);
    }
}
