/*
 * Builds a vertical menu of clickable command rows inside a context box. Each row is an upper-case
 * label over a coloured backdrop; the backdrop highlights on hover, and hovering can also preview
 * an action point cost. addCommand appends a row, then lays out all rows again at the widest row's
 * width and stacks them top to bottom in the order they were added. The box and its rows keep
 * Game.data's cursor-inside-menu flag current.
 */
package com.alrovel.halfway.ui.newUI;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.Align;
import com.badlogic.gdx.utils.Array;
import com.alrovel.halfway.game.Game;
import com.alrovel.halfway.game.GameData;
import com.alrovel.halfway.game.item.Item;

import java.util.Locale;

public class ExecuteCommandBox extends ContextBox {

    /**
     * Rows in the order they were added; index 0 is laid out at the top.
     */
    private Array<ExecuteCommandItem> commands = new Array<ExecuteCommandItem>();
    /**
     * Widest preferred row width seen so far; it only grows, because rows are never removed here.
     */
    private float maxWidth;
    public Item item;

    public ExecuteCommandBox(ContextBox.ContextBoxDirection direction) {
        super(direction, GameUI.contextBoxBlueColor);
    }

    public ExecuteCommandItem addCommand(String name, int actionPoints, Color col, Color highlightColor) {
        ExecuteCommandItem item = new ExecuteCommandItem(name, actionPoints, col, highlightColor);
        commands.add(item);
        maxWidth = Math.max(maxWidth, item.getWidth());

        // Height is 21 per row plus 1. For 3 rows that is 66 - 2 = 64, and the loop places the
        // rows at y 43, 22 and 1, giving 20-pixel rows with 1-pixel gaps and a 1-pixel margin at
        // the top and bottom.
        float currentHeight = commands.size * 22 - (commands.size - 1);
        for (int i = 0; i < commands.size; i++) {
            ExecuteCommandItem com = commands.get(i);
            // An x of 1 pairs with the box width of maxWidth + 2 below, leaving a 1-pixel margin
            // on each side.
            com.setPosition(1, currentHeight - (i + 1) *  21);
            // Every row, including earlier ones, is widened to maxWidth so the backdrops line up;
            // the row's setSize override also resizes its label and backdrop.
            com.setSize(maxWidth, 20);
        }

        // The listener sets the cursor-inside-menu flag on enter. Exit clears it only for pointer
        // -1, the pointer scene2d uses for plain mouse movement.
        addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                super.clicked(event, x, y);
            }

            @Override
            public void enter(InputEvent event, float x, float y, int pointer, Actor fromActor) {
                Game.data.setCursorInsideMenu(true);
                if (pointer != -1) return;
            }

            @Override
            public void exit(InputEvent event, float x, float y, int pointer, Actor toActor) {
                if (pointer != -1) return;
                Game.data.setCursorInsideMenu(false);
            }
        });

        // The box size is set after the loop so it matches the height used to place the rows.
        setSize(maxWidth + 2, currentHeight);
        addActor(item);
        return item;
    }

    public void setItem(Item item) {
        this.item = item;
    }

    public Array<ExecuteCommandItem> getCommands() {
        return commands;
    }

    /**
     * One menu row. The backdrop swaps between default and highlight colours on hover, and hover
     * and click play UI sounds.
     */
    public static class ExecuteCommandItem extends Group {

        Color defaultColor;
        Color highlightColor;

        public Label commandLabel;
        Image labelBackdrop;

        /**
         * An action point cost shown in the AP context on hover; -1 means no cost is shown.
         */
        private int actionPoints;

        public ExecuteCommandItem(String text, int ap, Color defaultColor, Color highlightColor) {
            this.defaultColor = defaultColor;
            this.highlightColor = highlightColor;
            this.actionPoints = ap;

            // Locale.US keeps the upper-casing independent of the device's default locale.
            commandLabel = new Label(text.toUpperCase(Locale.US), Game.assets.uiLibrary.standardLabelStyle);
            commandLabel.setAlignment(Align.right);

            labelBackdrop = new Image(Game.assets.uiLibrary.generalRect);
            labelBackdrop.setColor(defaultColor);

            // This call has to follow the creation of the label and backdrop, because the setSize
            // override resizes both. The width is the label's preferred width plus 14 pixels of
            // padding.
            setSize(commandLabel.getPrefWidth() + 14, 20);

            addActor(labelBackdrop);
            addActor(commandLabel);

            addListener(new ClickListener() {
                @Override
                public void clicked(InputEvent event, float x, float y) {
                    Game.assets.sfxAssets.uiSet.getSound("MouseConfirm").play();
                }

                @Override
                public void enter(InputEvent event, float x, float y, int pointer, Actor fromActor) {
                    labelBackdrop.setColor(ExecuteCommandItem.this.highlightColor);
                    // The AP preview appears only when a cost is set and the game is not in real
                    // time mode.
                    if (actionPoints != -1 && Game.data.getGameMode() != GameData.GameMode.RealTime) {
                        Game.ui.showAPContext(actionPoints, true);
                    }
                    Game.assets.sfxAssets.uiSet.getSound("MouseHover").play();
                }

                @Override
                public void exit(InputEvent event, float x, float y, int pointer, Actor toActor) {
                    labelBackdrop.setColor(ExecuteCommandItem.this.defaultColor);
                    // The AP context is hidden on every exit, even if enter never showed it.
                    Game.ui.hideAPContext();
                }
            });
        }

        @Override
        public void setSize(float width, float height) {
            super.setSize(width, height);
            commandLabel.setSize(width, 20);
            // The label box runs from -6 to width - 6, so its right-aligned text ends 6 pixels
            // inside the backdrop's right edge.
            commandLabel.setPosition(-6, 0);
            labelBackdrop.setSize(width, height);
            labelBackdrop.layout();
        }
    }
}
