/*
 * Builds the shop window: a left column of four tab buttons chooses which of four 200-wide item
 * pages is visible at x 116, while an energy readout and a close button hang below the 316 by 248
 * frame. Each tab's click listener calls selectButton, which pairs buttons and tabs by index, so
 * both arrays must be filled in matching order before the first call. refresh forwards to the
 * energy display and all four pages, hidden ones included, so switching tabs shows current prices.
 */
package com.alrovel.halfway.ui.newUI.shop;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.Align;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Array;
import com.alrovel.halfway.game.Game;
import com.alrovel.halfway.ui.menu.MainMenu;
import com.alrovel.halfway.ui.newUI.GameUI;
import com.alrovel.halfway.ui.newUI.LabelessUIButton;
import com.alrovel.halfway.ui.newUI.inventory.RecycledEnergyDisplay;

public class Shop extends Group {

    TabButton medkitTab;
    TabButton ammoTab;
    TabButton shieldBoostTab;
    TabButton grenadesTab;

    Image backdrop;
    Image border;

    Ammunition supplies;
    Medkits medkits;
    ShieldBoosts shieldBoosts;
    Grenades grenades;

    RecycledEnergyDisplay recycledEnergy;
    LabelessUIButton close;

    /**
     * buttons[i] and tabs[i] must describe the same category; selectButton relies on that pairing,
     * not on screen order.
     */
    private Array<TabButton> buttons = new Array<TabButton>();
    private Array<Actor> tabs = new Array<Actor>();

    public Shop() {

        backdrop = new Image(Game.assets.uiLibrary.generalRect);
        backdrop.setColor(GameUI.darkWindowBackgroundColor);
        backdrop.setTouchable(Touchable.disabled);

        ammoTab = new TabButton("AMMUNITION");
        ammoTab.setPosition(0, 221);
        ammoTab.setSize(117, 26);
        ammoTab.addListener(new ClickListener(){
            @Override
            public void clicked (InputEvent event, float x, float y) {
                selectButton(ammoTab);
            }
        });

        medkitTab = new TabButton("MEDKITS");
        // Each tab sits one height lower plus 1, overlapping a pixel: y 221, 196, 171, 146.
        medkitTab.setPosition(0, ammoTab.getY() - ammoTab.getHeight() + 1);
        medkitTab.setSize(117, 26);
        medkitTab.addListener(new ClickListener(){
            @Override
            public void clicked (InputEvent event, float x, float y) {
                selectButton(medkitTab);
            }
        });

        shieldBoostTab = new TabButton("SHIELD CELLS");
        shieldBoostTab.setPosition(0, medkitTab.getY() - medkitTab.getHeight() + 1);
        shieldBoostTab.setSize(117, 26);
        shieldBoostTab.addListener(new ClickListener(){
            @Override
            public void clicked (InputEvent event, float x, float y) {
                selectButton(shieldBoostTab);
            }
        });

        grenadesTab = new TabButton("GRENADES");
        grenadesTab.setPosition(0, shieldBoostTab.getY() - shieldBoostTab.getHeight() + 1);
        grenadesTab.setSize(117, 26);
        grenadesTab.addListener(new ClickListener(){
            @Override
            public void clicked (InputEvent event, float x, float y) {
                selectButton(grenadesTab);
            }
        });

        supplies = new Ammunition();
        // All pages share x 116, one pixel inside the 117-wide tabs, so they stack and only
        // visibility tells them apart.
        supplies.setPosition(116, 0);

        medkits = new Medkits();
        medkits.setPosition(116, 0);

        shieldBoosts = new ShieldBoosts();
        shieldBoosts.setPosition(116, 0);

        grenades = new Grenades();
        grenades.setPosition(116, 0);

        tabs.add(medkits);
        tabs.add(supplies);
        tabs.add(shieldBoosts);
        tabs.add(grenades);

        recycledEnergy = new RecycledEnergyDisplay("ENERGY AVAILABLE:");
        // y -27 with height 28 lets the strip's top overlap the frame's bottom edge by 1 pixel.
        recycledEnergy.setPosition(0, -27);
        recycledEnergy.setSize(249, 28);

        Label label = new Label("CLOSE", Game.assets.uiLibrary.ringUILabelStyle);
        label.setSize(68, 28);
        label.setAlignment(Align.center);

        close = new LabelessUIButton();
        close.setSize(68, 28);
        // x 248 plus width 68 ends at 316, the frame's right edge; the energy display's width 249
        // overlaps it by 1.
        close.setPosition(248, -27);
        close.addActor(label);
        close.addListener(new MainMenu.MenuClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                super.clicked(event, x, y);
                Game.ui.hideShop();
            }
        });

        border = new Image(Game.assets.uiLibrary.generalBorder);
        border.setColor(GameUI.majorDistinctColor);
        border.setTouchable(Touchable.disabled);
        // 316 is the 116-pixel tab column plus a 200-wide page.
        border.setSize(316, 248);
        backdrop.setSize(316,248);

        buttons.add(medkitTab);
        buttons.add(ammoTab);
        buttons.add(shieldBoostTab);
        buttons.add(grenadesTab);

        // Add order sets drawing order: backdrop behind everything, border drawn last on top; its
        // disabled touchability lets clicks reach the tabs and pages beneath.
        addActor(backdrop);
        addActor(recycledEnergy);
        addActor(close);

        addActor(medkitTab);
        addActor(ammoTab);
        addActor(shieldBoostTab);
        addActor(grenadesTab);

        addActor(supplies);
        addActor(medkits);
        addActor(shieldBoosts);
        addActor(grenades);

        addActor(border);

        // Runs last so both arrays are complete; opens on ammunition with the other three pages
        // hidden.
        selectButton(ammoTab);
    }

    public void refresh() {

        recycledEnergy.refresh();

        supplies.refresh();
        medkits.refresh();
        shieldBoosts.refresh();
        grenades.refresh();
    }

    /**
     * Marks the chosen tab, then walks the list once, deselecting every other button and hiding
     * its page while showing the page at the chosen index. A button not in the list is still
     * marked selected but leaves all pages hidden.
     */
    private void selectButton(TabButton button) {

        button.setSelected(true);

        for (int i=0; i<buttons.size; i++) {
            TabButton candidate = buttons.get(i);
            if (candidate != button) {
                candidate.setSelected(false);
                tabs.get(i).setVisible(false);
            } else {
                tabs.get(i).setVisible(true);
            }
        }
    }

}
