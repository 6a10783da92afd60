/*
 * Shows an equipped suit in an inventory column: a small icon sits a little left of centre, and a
 * vertical shield bar runs along the right edge, filled to current over maximum shield. With a
 * null suit, a default icon tinted with the disabled-item color takes the icon's place. The shield
 * bar is not updated then, so it keeps whatever values it last showed. The icon Image is created
 * on the first setSuit call and reused by every later call.
 */
package com.alrovel.halfway.ui.newUI.inventory;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.alrovel.halfway.game.Game;
import com.alrovel.halfway.game.suit.Suit;
import com.alrovel.halfway.ui.newUI.GameUI;
import com.alrovel.halfway.ui.newUI.LabelessUIBox;

public class SuitSlot extends LabelessUIBox {

    Image suitIcon;
    VerticalProgressBar shieldBar;
    Suit suit;

    public SuitSlot (int columnWidth) {
        // The bar is 37 px high inside the 45 px box and starts at y 4, which leaves a 4 px margin
        // above and below. Its fill is drawn at x 1 inside the bar group and is 4 px wide, so it
        // spans columnWidth - 8 to columnWidth - 4.
        shieldBar = new VerticalProgressBar(Game.assets.uiLibrary.shieldIcon, GameUI.shieldColor, GameUI.shieldColorFaint, 37);
        shieldBar.setPosition(columnWidth - 9, 4);
        // This position is relative to the bar group, not to the slot.
        shieldBar.barIcon.setPosition(1, -1);

        setSize(columnWidth, 45);

        addActor(shieldBar);
    }

    public void setSuit(Suit suit) {
        this.suit = suit;

        if (suit != null) {

            shieldBar.set(suit.getCurrentShield(), suit.getShield());

            Drawable d = Game.assets.uiLibrary.getSuitIconSmall(suit.iconId);
            if (suitIcon == null) {
                suitIcon = new Image(d);
            } else {
                suitIcon.setDrawable(d);
            }

            // The color is reset to white because the null branch tints the same reused Image with
            // the disabled color.
            suitIcon.setColor(Color.WHITE);
            // Example: a 100x45 box and a 20x20 icon give x = (int)(50 - 10) - 8 = 32 and y =
            // (int)(22.5 - 10) = 12. The extra -8 keeps the icon clear of the shield bar. Calling
            // addActor again on an actor the group already holds only moves it to the top of the
            // draw order; it does not add a duplicate.
            suitIcon.setPosition((int)(getWidth()/2 - suitIcon.getWidth()/2) - 8, (int)(getHeight()/2 - suitIcon.getHeight()/2));
            addActor(suitIcon);

        } else {

            Drawable d = new TextureRegionDrawable(Game.assets.getRegion("suitDefaultIcon"));
            if (suitIcon == null) {
                suitIcon = new Image(d);
            } else {
                suitIcon.setDrawable(d);
            }

            suitIcon.setPosition((int)(getWidth()/2 - suitIcon.getWidth()/2) - 8, (int)(getHeight()/2 - suitIcon.getHeight()/2));
            suitIcon.setColor(GameUI.itemDisabledColor);

            addActor(suitIcon);
        }
    }
}
