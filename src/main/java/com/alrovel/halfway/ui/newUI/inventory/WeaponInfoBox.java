/*
 * Builds a weapon detail box with a large icon, the name and type, four stat rows and a wrapped
 * description, plus a price tag in the top-right corner. The constructor creates every actor with
 * fixed x positions and placeholder text. setWeapon then fills in the text and stacks the rows
 * upward from y 10, and sets the box height to where the stack ends. When a comparison is asked
 * for and the hero holds a weapon, each of the four stats is checked against the hero's weapon and
 * gets an up, down or equal arrow with a matching color. Otherwise the arrows are hidden and the
 * numbers shown in white.
 */
package com.alrovel.halfway.ui.newUI.inventory;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.scenes.scene2d.utils.Align;
import com.alrovel.halfway.game.Game;
import com.alrovel.halfway.game.weapon.Weapon;
import com.alrovel.halfway.objects.Unit;
import com.alrovel.halfway.ui.newUI.ColorLabel;
import com.alrovel.halfway.ui.newUI.GameUI;
import com.alrovel.halfway.ui.newUI.LabelessUIBox;

import java.util.Locale;

public class WeaponInfoBox extends LabelessUIBox {

    /**
     * These fields form the price tag. setWeapon places it in the box's top-right corner once the
     * final height is known.
     */
    Image weaponIconLarge;
    Image currencyBackdrop, currencyLogo;
    Label currencyAmount;

    //top
    Image damageCompare, strikeDamageCompare, accuracyCompare, magazineCompare;
    Image firstLine, secondLine;
    Label weaponName, weaponType;
    Label damageLabel, damageNumber;
    Label strikeDamageLabel, strikeDamageNumber;
    Label accuracyLabel, accuracyNumber;
    Label magazineLabel, magazineNumber;

    //bottom
    ColorLabel pro, cons;

    Weapon weapon;

    Group tableGroup = new Group();

    /**
     * This width is shared by the name, the type, both separators and the box. It is also the
     * box's height until the first setWeapon call.
     */
    public final static int infoBoxWidth = 200;

    public WeaponInfoBox () {
        weaponIconLarge = new Image();
        weaponIconLarge.setColor(GameUI.majorDistinctColor);

        // Texts such as "WEAPON NAME" and "5-10" are placeholders, replaced on each setWeapon
        // call.
        weaponName = new Label("WEAPON NAME", Game.assets.uiLibrary.standardLabelStyle);
        weaponName.setWidth(infoBoxWidth);
        weaponName.setColor(GameUI.majorDistinctColor);
        weaponName.setAlignment(Align.center);

        weaponType = new Label("ASSAULT RIFLE", Game.assets.uiLibrary.standardLabelStyle);
        weaponType.setColor(new Color(196/255F, 196/255F, 196/255F, 1));
        weaponType.setWidth(infoBoxWidth);
        weaponType.setAlignment(Align.center);

        firstLine = new Image(Game.assets.uiLibrary.generalRect);
        firstLine.setSize(infoBoxWidth, 1);
        firstLine.setColor(GameUI.majorDistinctColorDarkStrong);

        secondLine = new Image(Game.assets.uiLibrary.generalRect);
        secondLine.setSize(infoBoxWidth, 1);
        secondLine.setColor(GameUI.majorDistinctColorDarkStrong);

        damageLabel = new Label("RANGED DAMAGE:", Game.assets.uiLibrary.standardLabelStyle);
        damageLabel.setX(8);

        damageNumber = new Label("5-10", Game.assets.uiLibrary.standardLabelStyle);
        damageNumber.setWidth(50);
        damageNumber.setAlignment(Align.right);
        // Each stat row uses the same columns: the label at x 8, the number right-aligned in 50 px
        // from x 130 (ending at 180), and the arrow at x 182. Without a comparison, setWeapon
        // moves the numbers to 142 so they end at 192.
        damageNumber.setX(130);

        damageCompare = new Image();
        damageCompare.setX(182);

        strikeDamageLabel = new Label("MELEE DAMAGE:", Game.assets.uiLibrary.standardLabelStyle);
        strikeDamageLabel.setX(8);

        strikeDamageNumber = new Label("1-2", Game.assets.uiLibrary.standardLabelStyle);
        strikeDamageNumber.setWidth(50);
        strikeDamageNumber.setAlignment(Align.right);
        strikeDamageNumber.setX(130);

        strikeDamageCompare = new Image();
        strikeDamageCompare.setX(182);

        accuracyLabel = new Label("RANGE:", Game.assets.uiLibrary.standardLabelStyle);
        accuracyLabel.setX(8);

        accuracyNumber = new Label("3", Game.assets.uiLibrary.standardLabelStyle);
        accuracyNumber.setWidth(50);
        accuracyNumber.setAlignment(Align.right);
        accuracyNumber.setX(130);

        accuracyCompare = new Image();
        accuracyCompare.setX(182);

        magazineLabel = new Label("MAGAZINE:", Game.assets.uiLibrary.standardLabelStyle);
        magazineLabel.setX(8);

        magazineNumber = new Label("10", Game.assets.uiLibrary.standardLabelStyle);
        magazineNumber.setWidth(50);
        magazineNumber.setAlignment(Align.right);
        magazineNumber.setX(130);

        magazineCompare = new Image();
        magazineCompare.setX(182);

        // The description wraps within 187 px, so its height depends on the text and is read back
        // in setWeapon.
        pro = new ColorLabel("", Game.assets.uiLibrary.standardLabelStyle);
        pro.setWrap(true);
        pro.setX(8);
        pro.setWidth(187);
        pro.setColor(new Color(252/255F, 251/255F, 233/255F, 1));

        currencyBackdrop = new Image(Game.assets.uiLibrary.generalRect);
        currencyBackdrop.setSize(45, 21);
        currencyBackdrop.setColor(GameUI.majorDistinctColor);

        currencyLogo = new Image(Game.assets.getRegion("recycledEnergyIcon"));
        currencyLogo.setColor(Color.WHITE);

        currencyAmount = new Label("0", Game.assets.uiLibrary.standardLabelStyle);
        currencyAmount.setWidth(30);
        currencyAmount.setAlignment(Align.right);

        addActor(weaponIconLarge);
        addActor(weaponName);
        addActor(weaponType);

        addActor(firstLine);
        addActor(secondLine);

        addActor(damageCompare);
        addActor(damageLabel);
        addActor(damageNumber);

        addActor(strikeDamageCompare);
        addActor(strikeDamageLabel);
        addActor(strikeDamageNumber);

        addActor(accuracyLabel);
        addActor(accuracyNumber);
        addActor(accuracyCompare);


        addActor(magazineLabel);
        addActor(magazineNumber);
        addActor(magazineCompare);

        addActor(currencyBackdrop);
        addActor(currencyLogo);
        addActor(currencyAmount);


        addActor(pro);
        setSize(infoBoxWidth, infoBoxWidth);
    }

    public void setWeapon(Weapon w, boolean shouldComparePlayerWeapon, Unit hero) {
        // Y grows upward, so layout starts at the bottom with the description and climbs to the
        // icon. Example with a 40 px description: the separator is at 55, then magazine 65, range
        // 83, melee 101, ranged damage 119, second separator 142, type 152, name 167, icon 187. A
        // 40 px icon then makes the box 237 high.
        int curY = 10;

        weapon = w;

        pro.setAlignment(Align.left, Align.left);
        pro.setText(w.description.toUpperCase(Locale.US));
        // Invalidating and then validating forces the new text to be re-wrapped now, so
        // getPrefHeight below reflects it rather than the previous weapon's text.
        pro.invalidate();
        pro.validate();
        pro.setY(curY + pro.getPrefHeight()/2);

        curY += pro.getPrefHeight() + 5;
        firstLine.setY(curY);
        curY += 10;

        // Shows loaded ammo over capacity, for example "7/10".
        magazineNumber.setText(w.currentAmmo + "/" + w.magazineSize);
        magazineNumber.setY(curY);
        magazineLabel.setY(curY);

        // Arrows only get a y position when comparing; in the other case they are hidden further
        // down.
        if (shouldComparePlayerWeapon)
            magazineCompare.setY(curY);
        curY += 18;

        int range = w.getEffectiveHitRange();
        accuracyNumber.setText(Integer.toString(range) + " TILES");
        accuracyNumber.setY(curY);
        accuracyLabel.setY(curY);

        if (shouldComparePlayerWeapon)
            accuracyCompare.setY(curY);

        curY += 18;

        strikeDamageNumber.setText(w.minStrikeDamage + " - " +  w.maxStrikeDamage);
        strikeDamageNumber.setY(curY);
        strikeDamageLabel.setY(curY);

        if (shouldComparePlayerWeapon)
            strikeDamageCompare.setY(curY);

        curY += 18;

        damageNumber.setText(w.minDamage + " - " + w.maxDamage);
        damageNumber.setY(curY);
        damageLabel.setY(curY);

        if (shouldComparePlayerWeapon)
            damageCompare.setY(curY);
        // A 23 px gap sits above the top stat row, compared with 18 px between rows.
        curY += 23;

        secondLine.setY(curY);
        curY += 10;

        // Locale.US keeps upper-casing independent of the device's default locale, which can
        // change letters such as i in some languages.
        weaponType.setText(getWeaponType(w.weaponType).toUpperCase(Locale.US));
        weaponType.setY(curY);
        curY += 15;

        weaponName.setText(w.name.toUpperCase(Locale.US));
        weaponName.setY(curY);
        curY += 20;


        // The icon is sized to its drawable's minimum size and centred on x 100, half of the 200
        // px width.
        Drawable d = Game.assets.uiLibrary.getWeaponIconLarge(w.iconId, false);
        weaponIconLarge.setDrawable(d);
        weaponIconLarge.setSize(d.getMinWidth(), d.getMinHeight());
        weaponIconLarge.setPosition(100 - d.getMinWidth()/2, curY);
        curY += weaponIconLarge.getHeight() + 10;

        // The box height is set before the price tag is placed, because the tag hangs from this
        // top edge.
        setSize(infoBoxWidth, curY);


        //CURRENCY AMOUNT AND LOGO
        Weapon playerWeapon = hero.getWeapon();

        // The 45x21 tag's top-right corner meets the box's: x 155, y = height - 21. The logo sits
        // 30 px into the tag, and the 30 px right-aligned amount ends just before it.
        currencyBackdrop.setPosition(infoBoxWidth - currencyBackdrop.getWidth(), curY - currencyBackdrop.getHeight());
        currencyLogo.setPosition(currencyBackdrop.getX() + 30, currencyBackdrop.getY() + 4);
        currencyAmount.setText(Integer.toString(w.sellValue));
        currencyAmount.setPosition(currencyBackdrop.getX() - 1, currencyBackdrop.getY() + 5);


        // Both the flag and a hero weapon are needed. If the hero holds none, the else branch
        // hides the arrows even when a comparison was asked for.
        if (shouldComparePlayerWeapon && playerWeapon != null) {
            magazineCompare.setVisible(true);
            damageCompare.setVisible(true);
            strikeDamageCompare.setVisible(true);
            accuracyCompare.setVisible(true);

            // Numbers go back to x 130 to leave room for the arrows. The instance is reused, and
            // the else branch may have moved them to 142.
            magazineNumber.setX(130);
            accuracyNumber.setX(130);
            damageNumber.setX(130);
            strikeDamageNumber.setX(130);

            // Sums of min and max are compared instead of averages; each sum is twice its average,
            // so the order is the same. Example: a new weapon of 5-10 against the hero's 6-8 gives
            // 15 against 14, so the up arrow and green are shown.
            int playerWAvg = playerWeapon.minDamage + playerWeapon.maxDamage;
            int newWAvg = w.minDamage + w.maxDamage;

            if (playerWAvg < newWAvg) {
                Drawable arr = Game.assets.uiLibrary.compareUpArrow;
                damageCompare.setDrawable(arr);
                damageCompare.setSize(arr.getMinWidth(), arr.getMinHeight());
                damageCompare.setColor(GameUI.compareGreen);
                damageNumber.setColor(GameUI.compareGreen);
            }

            else if (playerWAvg > newWAvg) {
                Drawable arr = Game.assets.uiLibrary.compareDownArrow;
                damageCompare.setDrawable(arr);
                damageCompare.setSize(arr.getMinWidth(), arr.getMinHeight());
                damageCompare.setColor(GameUI.compareRed);
                damageNumber.setColor(GameUI.compareRed);
            }

            else {
                Drawable arr = Game.assets.uiLibrary.compareEqual;
                damageCompare.setDrawable(arr);
                damageCompare.setSize(arr.getMinWidth(), arr.getMinHeight());
                damageCompare.setColor(GameUI.compareYellow);
                damageNumber.setColor(GameUI.compareYellow);
            }

            int playerStrikeAvg = playerWeapon.minStrikeDamage + playerWeapon.maxStrikeDamage;
            int newStrikeAvg = w.minStrikeDamage + w.maxStrikeDamage;

            if (playerStrikeAvg < newStrikeAvg) {
                Drawable arr = Game.assets.uiLibrary.compareUpArrow;
                strikeDamageCompare.setDrawable(arr);
                strikeDamageCompare.setSize(arr.getMinWidth(), arr.getMinHeight());
                strikeDamageCompare.setColor(GameUI.compareGreen);
                strikeDamageNumber.setColor(GameUI.compareGreen);
            }

            else if (playerStrikeAvg > newStrikeAvg) {
                Drawable arr = Game.assets.uiLibrary.compareDownArrow;
                strikeDamageCompare.setDrawable(arr);
                strikeDamageCompare.setSize(arr.getMinWidth(), arr.getMinHeight());
                strikeDamageCompare.setColor(GameUI.compareRed);
                strikeDamageNumber.setColor(GameUI.compareRed);
            }

            else {
                Drawable arr = Game.assets.uiLibrary.compareEqual;
                strikeDamageCompare.setDrawable(arr);
                strikeDamageCompare.setSize(arr.getMinWidth(), arr.getMinHeight());
                strikeDamageCompare.setColor(GameUI.compareYellow);
                strikeDamageNumber.setColor(GameUI.compareYellow);
            }

            // Range is compared by effective hit range, the same value shown in the range row.
            int playerAccuracy = playerWeapon.getEffectiveHitRange();
            int newAccuracy = w.getEffectiveHitRange();

            if (playerAccuracy < newAccuracy) {
                Drawable arr = Game.assets.uiLibrary.compareUpArrow;
                accuracyCompare.setDrawable(arr);
                accuracyCompare.setSize(arr.getMinWidth(), arr.getMinHeight());
                accuracyCompare.setColor(GameUI.compareGreen);
                accuracyNumber.setColor(GameUI.compareGreen);
            }

            else if (playerAccuracy > newAccuracy) {
                Drawable arr = Game.assets.uiLibrary.compareDownArrow;
                accuracyCompare.setDrawable(arr);
                accuracyCompare.setSize(arr.getMinWidth(), arr.getMinHeight());
                accuracyCompare.setColor(GameUI.compareRed);
                accuracyNumber.setColor(GameUI.compareRed);
            }

            else {
                Drawable arr = Game.assets.uiLibrary.compareEqual;
                accuracyCompare.setDrawable(arr);
                accuracyCompare.setSize(arr.getMinWidth(), arr.getMinHeight());
                accuracyCompare.setColor(GameUI.compareYellow);
                accuracyNumber.setColor(GameUI.compareYellow);
            }


            // Compares magazine capacity, not the ammo currently loaded, even though the row text
            // shows both.
            int playerMag = playerWeapon.magazineSize;
            int newMag = w.magazineSize;

            if (playerMag < newMag) {
                Drawable arr = Game.assets.uiLibrary.compareUpArrow;
                magazineCompare.setDrawable(arr);
                magazineCompare.setSize(arr.getMinWidth(), arr.getMinHeight());
                magazineCompare.setColor(GameUI.compareGreen);
                magazineNumber.setColor(GameUI.compareGreen);
            }

            else if (playerMag > newMag) {
                Drawable arr = Game.assets.uiLibrary.compareDownArrow;
                magazineCompare.setDrawable(arr);
                magazineCompare.setSize(arr.getMinWidth(), arr.getMinHeight());
                magazineCompare.setColor(GameUI.compareRed);
                magazineNumber.setColor(GameUI.compareRed);
            }

            else {
                Drawable arr = Game.assets.uiLibrary.compareEqual;
                magazineCompare.setDrawable(arr);
                magazineCompare.setSize(arr.getMinWidth(), arr.getMinHeight());
                magazineCompare.setColor(GameUI.compareYellow);
                magazineNumber.setColor(GameUI.compareYellow);
            }
        }

        else {
            // Colors are reset to white because an earlier comparison may have tinted these reused
            // labels.
            magazineCompare.setVisible(false);
            damageCompare.setVisible(false);
            strikeDamageCompare.setVisible(false);
            accuracyCompare.setVisible(false);

            magazineNumber.setColor(Color.WHITE);
            accuracyNumber.setColor(Color.WHITE);
            damageNumber.setColor(Color.WHITE);
            strikeDamageNumber.setColor(Color.WHITE);

            magazineNumber.setX(142);
            accuracyNumber.setX(142);
            damageNumber.setX(142);
            strikeDamageNumber.setX(142);
        }

    }


    /**
     * Maps the weapon type to a display name. Any other value, including null, gives "Weapon".
     */
    private String getWeaponType(Weapon.WeaponType t) {
        if (t == Weapon.WeaponType.ShortRange)
            return "Short Range";
        else if (t == Weapon.WeaponType.MediumRange)
            return "Assault Rifle";
        else if (t == Weapon.WeaponType.LongRange)
            return "Sniper Rifle";
        else
            return "Weapon";
    }

}
