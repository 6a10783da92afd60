/*
 * Shows a weapon in an inventory slot as two stacked icons, a faint "full" variant under the
 * normal one, with an ammo bar on the right. setWeapon creates or reuses the images and then calls
 * refresh, which tints the icons by ammo and updates the bar. refresh does nothing without a
 * weapon and relies on the images setWeapon created. A null weapon shows a tinted default icon and
 * detaches the ammo bar.
 */
package com.alrovel.halfway.ui.newUI.inventory;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.alrovel.halfway.game.Game;
import com.alrovel.halfway.game.weapon.Weapon;
import com.alrovel.halfway.ui.newUI.GameUI;
import com.alrovel.halfway.ui.newUI.LabelessUIBox;

public class WeaponSlot extends LabelessUIBox {

    Image weaponIcon, weaponIconFull;
    VerticalProgressBar ammoBar;
    Weapon weapon;

    Color fullColor = new Color(0/255F, 191/255F, 14/255F, 0.8F);
    Color halfColor = new Color(245/255F, 165/255F, 35/255F, 0.8F);
    /**
     * Used by refresh to tint both icons when the magazine is empty.
     */
    Color emptyColor = new Color(230/255F, 22/255F, 0/255F, 0.8F);

    public WeaponSlot(int columnWidth) {
        setSize(columnWidth, 32);
        // The bar has no icon. It is 26 px high inside the 32 px slot, starting at y 3.
        ammoBar = new VerticalProgressBar(null, GameUI.ammoColor, GameUI.ammoColorFaint, 26);
        ammoBar.setPosition(columnWidth - 9, 3);
    }

    public void refresh() {
        if (weapon != null) {
            if (weapon.currentAmmo == 0) {
                weaponIcon.setColor(emptyColor);
                weaponIconFull.setColor(emptyColor);
                // setColor copies emptyColor into the actor's own color, so lowering alpha here
                // dims only this icon and leaves the shared field untouched.
                weaponIconFull.getColor().a = 0.4F;
            }

            else {
                // Only the main icon is reset here; the full icon keeps its current tint until the
                // next setWeapon call.
                weaponIcon.setColor(Color.WHITE);
            }

            ammoBar.set(weapon.currentAmmo, weapon.magazineSize);
        }
    }

    public void setWeapon(Weapon weapon) {
        this.weapon = weapon;

        if (weapon != null) {
            Drawable icon = Game.assets.uiLibrary.getWeaponIconSmall(weapon.iconId, false);
            Drawable iconFull = Game.assets.uiLibrary.getWeaponIconSmall(weapon.iconId, true);
            if (weaponIcon == null) {
                weaponIcon = new Image(icon);
            } else {
                weaponIcon.setDrawable(icon);
            }

            if (weaponIconFull == null) {
                weaponIconFull = new Image(iconFull);
            } else {
                weaponIconFull.setDrawable(iconFull);
            }

            weaponIcon.setColor(Color.WHITE);
            weaponIconFull.setColor(Color.WHITE);
            weaponIconFull.getColor().a = 0.2F;
            weaponIcon.setPosition((int)(getWidth()/2 - weaponIcon.getWidth()/2) - 8, (int)(getHeight()/2 - weaponIcon.getHeight()/2));
            // Both icons use the normal icon's size for positioning, so they overlap exactly. The
            // -8 offset keeps them clear of the ammo bar.
            weaponIconFull.setPosition((int)(getWidth()/2 - weaponIcon.getWidth()/2) - 8, (int)(getHeight()/2 - weaponIcon.getHeight()/2));

            // The full icon is added first so it draws beneath the normal one. Re-adding an actor
            // the group already holds moves it to the top instead of duplicating it.
            addActor(weaponIconFull);
            addActor(weaponIcon);
            addActor(ammoBar);
            refresh();
        }

        else {

            Drawable d = new TextureRegionDrawable(Game.assets.getRegion("weaponDefaultIcon"));
            if (weaponIcon == null) {
                weaponIcon = new Image(d);
            } else {
                weaponIcon.setDrawable(d);
            }

            // There is no -8 offset here because the ammo bar is removed in this case.
            weaponIcon.setPosition((int)(getWidth()/2 - weaponIcon.getWidth()/2), (int)(getHeight()/2 - weaponIcon.getHeight()/2));
            weaponIcon.setColor(GameUI.itemDisabledColor);

            addActor(weaponIcon);
            // Detaches the bar; a later non-null setWeapon adds it back.
            ammoBar.remove();
        }
    }
}
