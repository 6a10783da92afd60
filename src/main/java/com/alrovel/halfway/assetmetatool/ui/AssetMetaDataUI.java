/*
 * Shows the metadata entries of one asset as rows in a vertically scrolling table and writes every
 * edit straight back into Game.assetMeta, calling AssetMetaDataHandler.saveMetaData after each
 * change. rebuild clears the rows and refills them from the asset's map, and the add, delete and
 * pick actions all call rebuild again to refresh the view. Point entries get X and Y fields, a
 * pick button and a delete button. The pick button sets pointSelectActivated and currentPoint, and
 * EditorUI reads that flag and calls setCurrentPoint with the clicked coordinates. currentAsset
 * holds the asset shown, so listeners built earlier act on the latest asset.
 */
package com.alrovel.halfway.assetmetatool.ui;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.ObjectMap;
import com.alrovel.halfway.assets.meta.MetaData;
import com.alrovel.halfway.assets.meta.PointMetaData;
import com.alrovel.halfway.editor.uitools.HoverButton;
import com.alrovel.halfway.editor.uitools.SelectBoxFlexible;
import com.alrovel.halfway.editor.uitools.Switch;
import com.alrovel.halfway.editor.uitools.TextFieldPadded;
import com.alrovel.halfway.editor.uitools.UIFactory;
import com.alrovel.halfway.game.Game;
import com.alrovel.halfway.serialisation.assets.AssetMetaDataHandler;

public class AssetMetaDataUI extends Table {

    /**
     * Keys offered in the Add New select box, and each of them creates a PointMetaData at 0,0.
     */
    public static String [] metaDataNames = {
            "interactPoint", "bulletOffset", "koPoint"
    };

    private Table container;
    private ScrollPane scrollPane;
    public Table topBar;
    public String currentAsset;
    public boolean pointSelectActivated;
    /**
     * The point that is waiting for a click in the viewport, or null when no pick is pending.
     */
    private PointMetaData currentPoint;

    public AssetMetaDataUI () {
        pad(0f);

        top().left();

        setupTree();
    }

    /**
     * Rebuilds the rows for asset, and when addNew is true an Add New select box is placed before
     * the plus button, which is always the last row.
     */
    public void rebuild(final String asset, boolean addNew) {
        ObjectMap<String, MetaData> metaDataMap = Game.assetMeta.getMetaData(asset);
        container.clearChildren();

        currentAsset = asset;

        // An asset with no metadata map yields only the plus button.
        if (metaDataMap != null) {
            for (ObjectMap.Entry<String, MetaData> entry : metaDataMap.entries()) {
                MetaData data = entry.value;
                String name = entry.key;

                container.row().pad(5);

                // Only PointMetaData gets widgets, so any other entry leaves an empty padded row.
                if (data instanceof PointMetaData) {
                    addPointMetaDataUI(name, (PointMetaData) data);
                }
            }
        }

        if (addNew) {
            final SelectBoxFlexible names = UIFactory.newSelectBoxFlexible(metaDataNames);

            container.row().pad(4,4,4,4);
            container.add(UIFactory.newLabel("Add New:")).width(100).left();
            container.add(names).colspan(10).left();

            names.addListener(new ChangeListener() {
                @Override
                public void changed(ChangeEvent event, Actor actor) {
                    // The three branches differ only in the index, and a selection that matches
                    // none of the names adds nothing but still rebuilds.
                    if (names.getSelection().equals(metaDataNames[0])) {
                        PointMetaData pData = new PointMetaData(0, 0);
                        Game.assetMeta.addMetaData(asset, metaDataNames[0], pData);
                        AssetMetaDataHandler.saveMetaData();
                    } else if (names.getSelection().equals(metaDataNames[1])) {
                        PointMetaData pData = new PointMetaData(0, 0);
                        Game.assetMeta.addMetaData(asset, metaDataNames[1], pData);
                        AssetMetaDataHandler.saveMetaData();
                    } else if (names.getSelection().equals(metaDataNames[2])){
                        PointMetaData pData = new PointMetaData(0, 0);
                        Game.assetMeta.addMetaData(asset, metaDataNames[2], pData);
                        AssetMetaDataHandler.saveMetaData();
                    }

                    // Rebuilding with addNew false removes the select box again, so a second entry
                    // needs another press of plus.
                    rebuild(currentAsset, false);
                }
            });
        }

        TextButton addNewButton = UIFactory.newButton("+");
        addNewButton.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                // Uses the captured asset rather than currentAsset, so the button reopens the list
                // for the asset it was built for.
                rebuild(asset, true);
            }
        });
        container.row().pad(4,4,4,4);
        container.add(addNewButton).left();
    }

    private void addPointMetaDataUI(final String name, final PointMetaData data) {
        Label nameLabel = UIFactory.newLabel(name + ":");
        container.add(nameLabel).width(100).left();
        container.add(UIFactory.newLabel("X:"));
        final TextFieldPadded x = UIFactory.newTextField(Integer.toString(data.x));
        x.addListener(new InputListener() {
            @Override
            public boolean keyTyped(InputEvent event, char character) {
                // Text that is empty or not an int leaves data.x unchanged, so partial input such
                // as "-" or an out-of-range "99999999999" is ignored, while "-12" is stored and
                // saved.
                if (!x.getText().isEmpty()) {
                    if (isInteger(x.getText())) {
                        data.x = Integer.parseInt(x.getText());
                        AssetMetaDataHandler.saveMetaData();
                    }
                }

                // Returns the base listener's result, so this listener does not mark the key event
                // as handled.
                return super.keyTyped(event, character);
            }
        });
        container.add(x).width(40);
        container.add(UIFactory.newLabel("Y:"));
        final TextFieldPadded y = UIFactory.newTextField(Integer.toString(data.y));
        y.addListener(new InputListener() {
            @Override
            public boolean keyTyped(InputEvent event, char character) {
                // Same rule as the X field: only text that parses as an int reaches data.y, and
                // each accepted keystroke triggers a save.
                if (!y.getText().isEmpty()) {
                    if (isInteger(y.getText())) {
                        data.y = Integer.parseInt(y.getText());
                        AssetMetaDataHandler.saveMetaData();
                    }
                }

                return super.keyTyped(event, character);
            }
        });
        container.add(y).width(40);
        Switch pickButton = UIFactory.newPickButton();
        pickButton.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                // Arms picking for this entry, and the next left click that reaches
                // EditorUI.touchDown stores its position here.
                pointSelectActivated = true;
                currentPoint = data;
            }
        });
        container.add(pickButton).padLeft(4);
        HoverButton delete = UIFactory.newDeleteItemButton();
        delete.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                // The entry is removed by its key from currentAsset and not from an asset captured
                // in the closure.
                Game.assetMeta.deleteMetaData(currentAsset, name);
                AssetMetaDataHandler.saveMetaData();
                rebuild(currentAsset, false);
            }
        });
        container.add(delete).padLeft(2);
    }

    /**
     * Does nothing unless a pick is pending, and it clears the pending state so one pick stores
     * one point.
     */
    public void setCurrentPoint(int x, int y) {
        if (currentPoint != null) {
            currentPoint.x = x;
            currentPoint.y = y;
            currentPoint = null;
            pointSelectActivated = false;
            // The rebuild recreates the X and Y fields, so they show the picked values, for
            // example 12 and 40, instead of the old text.
            rebuild(currentAsset, false);
            AssetMetaDataHandler.saveMetaData();
        }
    }

    /**
     * True when Integer.parseInt accepts the whole string, so "+5" and "-5" pass, while "5.0", ""
     * and values beyond the int range fail.
     */
    public boolean isInteger(String input) {
        try {
            Integer.parseInt(input);
            return true;
        }
        catch(NumberFormatException e) {
            return false;
        }
    }

    private void setupTree() {
        row();
        container = new Table();
        container.padTop(0);
        // The negative right pad matches the padding that checkScrollbars uses when no scroll bar
        // is shown.
        container.padRight(-3);
        container.top().left();

        scrollPane = UIFactory.newScrollPane(container);
        scrollPane.setFlickScroll(false);
        scrollPane.setFadeScrollBars(false);
        // Disables horizontal scrolling only, so long rows are not scrolled sideways and the list
        // scrolls vertically.
        scrollPane.setScrollingDisabled(true, false);
        scrollPane.addListener(new InputListener() {
            public void enter(InputEvent event, float x, float y, int pointer, Actor fromActor) {
                // Gives the pane scroll focus when the pointer enters, so the mouse wheel scrolls
                // the list without a click first.
                getStage().setScrollFocus(scrollPane);
                super.enter(event, x, y, pointer, fromActor);
            }
        });

        add(scrollPane).expand().fill().left().top().padRight(2);
    }

    /** Adds or removes padding depending on whether a vertical scroll bar is present. Must be done after the table has been
     * laid out. */
    public void checkScrollbars () {
        if (container.getPrefHeight() > scrollPane.getHeight())
            container.padRight(4);
        else
            container.padRight(-3);
    }
}
