/*
 * Lays out a full-screen frame: a top row with a left menu table, a stretched background image and
 * a right-corner table, and below it a left sidebar that fills the height, next to an empty cell
 * taking the rest of the space. The style must be stored before setupMenuBar runs, because the
 * layout reads the top and side backgrounds from it. setStyle swaps only the top menu table's
 * background and the stretched image, and each add method appends to one of the three tables and
 * invalidates the layout.
 */
package com.alrovel.halfway.editor.uitools;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;

public class MenuBar extends Table {

    public static class MenuBarStyle {
        public Drawable topBarBackground;
        Drawable sideBarBackground;
        BitmapFont font;
        Color fontColor;
        float paddingLeft, paddingRight, paddingTop, paddingBottom;
    }

    private Image background;
    private Table topMenuTable;
    private Table topRightMenuTable;
    private Table sideMenuTable;
    private MenuBarStyle style;

    public MenuBar(MenuBarStyle menuBarStyle) {
        super();
        this.style = menuBarStyle;
        setupMenuBar();
        setStyle(menuBarStyle);
    }

    private void setupMenuBar() {
        setFillParent(true);
        // The top row's height comes from the top background's minimum height.
        row().height(style.topBarBackground.getMinHeight()).left().bottom();

        topMenuTable = new Table();
        topRightMenuTable = new Table();
        topRightMenuTable.setBackground(style.topBarBackground);

        add(topMenuTable);

        background = new Image(style.topBarBackground);
        add(background).fill();

        add(topRightMenuTable);

        Table sideBackground = new Table();
        sideBackground.setBackground(style.sideBarBackground);
        sideMenuTable = new Table();
        sideBackground.add(sideMenuTable);

        sideBackground.row();
        // An empty cell that grows vertically pushes the side menu items to the top of the
        // sidebar.
        sideBackground.add().expandY();

        row().expandY();
        add(sideBackground).fill(false, true).left().top();
        // An empty cell that grows horizontally takes the remaining width, keeping the sidebar
        // only as wide as its items.
        add().expandX();
    }

    public void setStyle(final MenuBarStyle menuBarStyle) {
        // A null style is rejected before anything is changed.
        if (menuBarStyle == null) throw new IllegalArgumentException("style cannot be null.");
        style = menuBarStyle;

        topMenuTable.setBackground(style.topBarBackground);
        background.setDrawable(style.topBarBackground);

        invalidateHierarchy();
    }

    public void addTopMenuItem(MenuItem menu) {
        topMenuTable.add(menu).left().bottom().fillY().expand();
        invalidateHierarchy();
    }

    public void addTopMenuRightCornerItem(Actor actor) {
        topRightMenuTable.add(actor).right().padRight(5);
        invalidateHierarchy();
    }

    public void addSideMenuItem(Actor actor) {
        // Each side item goes on its own row, so items stack from the top down.
        sideMenuTable.row();
        sideMenuTable.add(actor).center().top().padLeft(1);
        invalidateHierarchy();
    }

    public void addSideMenuSpacer(float height) {
        sideMenuTable.row();
        sideMenuTable.add().center().top().height(height);
        invalidateHierarchy();
    }
}
