/*
 * Draws a clickable title and, on a press, adds a separate drop-down list actor to the stage just
 * below it, so the list can overlap other widgets. The title records its own screen position every
 * time it is drawn. The press handler turns that position back into stage coordinates to place the
 * list, and the list closes itself once that position changes. While open, the list hears the
 * whole stage through a capture listener. Moving the pointer moves its highlight. A press inside
 * picks an item, stores it as the selected index and fires a change event from the title. The
 * release that follows closes the list.
 */
package com.alrovel.halfway.editor.uitools;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Widget;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;

/** A menu title that opens a drop-down list of textual items when clicked.
 * <p>
 * A {@link ChangeListener.ChangeEvent} is fired when an item of the list is picked.
 * */
public class MenuItem extends Widget {
    /**
     * Entries of the drop-down, drawn top to bottom in array order; their count also bounds the
     * index clamping in the list.
     */
    private String [] items;
    private String itemTitle;
    /**
     * Index of the last item picked; it seeds the list's highlight each time the list opens, and
     * stays 0 until a pick.
     */
    private int selectedIndex = 0;
    /**
     * The drop-down currently or last shown; a fresh one is built on each opening, and it counts
     * as open only while it has a parent.
     */
    private SelectList list;
    /**
     * Size of the title text, measured once in the constructor and used for preferred size and
     * vertical centring.
     */
    private final BitmapFont.TextBounds bounds = new BitmapFont.TextBounds();

    /**
     * Keeps the pressed background drawn while the list is open; each path that closes the list
     * clears it.
     */
    private boolean menuOpen;
    /**
     * Bottom-left corner of the title in screen pixels, refreshed on each draw; the list compares
     * against it to notice the title moving.
     */
    final Vector2 screenCoords = new Vector2();
    /**
     * Scratch vector shared by the title's press handler and the list's stage listener for
     * coordinate conversions.
     */
    final Vector2 stageCoords = new Vector2();

    MenuItemStyle style;
    /**
     * Set while the pointer is over the title; it wins over menuOpen when choosing the background.
     */
    protected boolean hovering;
    /************************************************************************/
    public MenuItem (String itemTitle, String[] items, MenuItemStyle style) {
        this.style = style;
        this.items = items;
        this.itemTitle = itemTitle;

        // Measured before setWidth, since getPrefWidth reads these bounds.
        bounds.set(style.font.getBounds(itemTitle));
        setWidth(getPrefWidth());
        setFillParent(false);

        addListener(new InputListener() {
            @Override
            public void enter (InputEvent event, float x, float y, int pointer, Actor fromActor) {
                hovering = true;
                super.enter(event, x, y, pointer, fromActor);
            }

            @Override
            public void exit (InputEvent event, float x, float y, int pointer, Actor fromActor) {
                hovering = false;
                super.exit(event, x, y, pointer, fromActor);
            }

            public boolean touchDown (InputEvent event, float x, float y, int pointer, int button) {
                // Only the primary pointer toggles the menu; other pointers are left unhandled.
                if (pointer != 0) return false;
                // A list that still has a parent is open, so this press closes it instead of
                // stacking a second one.
                if(list != null && list.getParent() != null){
                    list.remove();
                    menuOpen = false;
                }else{
                    Stage stage = getStage();
                    // screenCoords comes from the last draw, so the list is placed where the title
                    // was actually rendered, parent transforms included.
                    stage.screenToStageCoordinates(stageCoords.set(screenCoords.x, screenCoords.y));
                    list = new SelectList(stageCoords.x, stageCoords.y);

                    stage.addActor(list);

                    menuOpen = true;
                }

                // Claims the touch so the title keeps receiving this pointer's drag and release.
                return true;
            }
        });
    }
    /************************************************************************/
    @Override
    public void draw(Batch batch, float parentAlpha) {
        Drawable menuDownBackground = style.menuDownBackground;
        Drawable menuHoverBackground = style.menuHoverBackground;
        BitmapFont font = style.font;
        Color fontColor = style.fontColor;

        final float x = getX();
        final float y = getY();
        final float width = getWidth();
        final float height = getHeight();
        // Hover wins over the open state; with neither, no background is drawn, and either
        // background is paddingBottom taller than the widget.
        if(hovering){
            menuHoverBackground.draw(batch,x,y, width, height+style.paddingBottom);
        }else if(menuOpen){
            menuDownBackground.draw(batch,x, y, width, height+style.paddingBottom);
        }

        // Each half is truncated to whole units before adding, e.g. height 20 and text height 9
        // give 10 + 4 = 14.
        float textY = (int)(height / 2) + (int)(bounds.height / 2);

        // Multiplying by parentAlpha lets a fading parent fade the title text too.
        font.setColor(fontColor.r, fontColor.g, fontColor.b, fontColor.a * parentAlpha);
        font.draw(batch, itemTitle, x + style.paddingLeft, y + textY + style.paddingBottom);

        // Records the title's bottom-left in screen pixels through the batch transform for the
        // press handler and SelectList.act; this needs the widget to be on a stage.
        getStage().toScreenCoordinates(screenCoords.set(x, y), batch.getTransformMatrix());
    }
    /************************************************************************/
    public float getPrefWidth(){
        // Text width plus horizontal padding, e.g. 50 + 4 + 4 = 58; the constructor fixes the
        // widget width to this value.
        return bounds.width + style.paddingLeft + style.paddingRight;
    }
    /************************************************************************/
    public float getPrefHeight(){
        return bounds.height + style.paddingBottom + style.paddingTop;
    }
    /************************************************************************/
    class SelectList extends Actor{
        /**
         * Title screen position when the list opened; act closes the list once screenCoords no
         * longer matches it.
         */
        Vector2 oldScreenCoords = new Vector2();
        /**
         * Height of one row in stage units with parent scale included; also the divisor that maps
         * a pointer height to a row index.
         */
        float itemHeight;
        float textOffsetX;
        float textOffsetY;
        /**
         * Highlighted row, starting at the last picked item; moving the pointer changes it without
         * touching selectedIndex.
         */
        int listSelectedIndex = selectedIndex;

        public SelectList(float x, float y){
            // The height of 100 is only provisional, because layout then sets the real width and
            // height.
            setBounds(x, 0, MenuItem.this.getWidth(), 100);
            oldScreenCoords.set(MenuItem.this.screenCoords);
            layout();

            Stage stage = MenuItem.this.getStage();
            // The given y is the title's bottom edge, so the list hangs below it with its top 2.2
            // units above that edge, slightly overlapping the title.
            setY(y - getHeight() + 2.2f);
            // The capture listener sees every stage touch and move before normal targets, which is
            // how the list hears presses outside its own bounds.
            stage.addCaptureListener(stageListener);
        }
        /************************************************************************/
        private void layout () {
            final BitmapFont font = style.font;
            final Drawable listSelection = style.listSelection;

            float maxItemWidth = 0;
            float prefWidth = 0;

            for (int i = 0; i < items.length; i++)
                maxItemWidth = Math.max(font.getBounds(items[i]).width, maxItemWidth);

            // Font descent is negative, so subtracting it twice adds room below the baseline; e.g.
            // cap height 10 and descent -3 give 16 before spacing and selection insets.
            itemHeight = font.getCapHeight() - font.getDescent() * 2;
            itemHeight += style.itemSpacingTop + style.itemSpacingBottom;
            itemHeight += listSelection.getTopHeight() + listSelection.getBottomHeight();
            // Rows follow the parent's vertical scale so the list matches a scaled title.
            itemHeight *= MenuItem.this.getParent().getScaleY();

            prefWidth = maxItemWidth + (listSelection.getLeftWidth() + listSelection.getRightWidth()
                                        + style.itemSpacingLeft + style.itemSpacingRight);
            float prefHeight = items.length * itemHeight;


            textOffsetX = listSelection.getLeftWidth() + style.itemSpacingLeft;
            // Distance from a row's top down to the baseline position handed to font.draw.
            textOffsetY = listSelection.getTopHeight() - font.getDescent()
                            + style.itemSpacingBottom + style.itemSpacingTop;
            // Never narrower than the title: items needing 80 under a 120-wide title give 120,
            // then multiplied by the parent x-scale.
            setWidth(Math.max(prefWidth, MenuItem.this.getWidth()) * MenuItem.this.getParent().getScaleX());
            setHeight(prefHeight);
        }
        /************************************************************************/
        public void draw (Batch batch, float parentAlpha) {
            final Drawable listBackground = style.listBackground;
            final Drawable listSelection = style.listSelection;
            final BitmapFont font = style.font;
            final Color fontColor = style.fontColor;

            final float x = getX() - 1;
            final float y = getY() - 1;
            final float width = getWidth();
            final float height = getHeight();

            final float scaleX = MenuItem.this.getParent().getScaleX();
            final float scaleY = MenuItem.this.getParent().getScaleY();

            final Color color = getColor();
            batch.setColor(color.r, color.g, color.b, color.a * parentAlpha);

            listBackground.draw(batch, x, y, width, height);

            // Rows are drawn from the top edge downward, itemY dropping by one row per pass.
            float itemY = height;
            for (int i = 0; i < items.length; i++) {
                if (listSelectedIndex == i)
                    listSelection.draw(batch, x, y + itemY - itemHeight, width, itemHeight);

                font.setColor(fontColor.r, fontColor.g, fontColor.b, fontColor.a * parentAlpha);
                // Scale is set per item and reset to 1 right after, since the same font also draws
                // the unscaled title.
                font.setScale(scaleX, scaleY);
                font.draw(batch, items[i], x + textOffsetX, y + itemY - textOffsetY);
                font.setScale(1);

                itemY -= itemHeight;
            }
        }
        /************************************************************************/
        public Actor hit (float x, float y, boolean touchable) {
            // Answers every point, even outside its bounds, so while it is the topmost actor
            // presses anywhere land on the list instead of actors beneath.
            return this;
        }
        /************************************************************************/
        public void act(float delta){
            // Detaches the list, clears menuOpen and unregisters the capture listener.
            if(screenCoords.x != oldScreenCoords.x || screenCoords.y != oldScreenCoords.y){
                // Runs when the title has moved on screen since opening, because draw refreshes
                // screenCoords every frame; the stage check covers a list already detached.
                menuOpen = false;
                Stage stage = getStage();
                if(stage != null) stage.removeCaptureListener(stageListener);
                remove();
            }
        }
        /************************************************************************/
        InputListener stageListener = new InputListener() {
            public boolean touchDown (InputEvent event, float x, float y, int pointer, int button) {
                // Secondary pointers are ignored, so their release never reaches touchUp here.
                if (pointer != 0) return false;

                stageToLocalCoordinates(stageCoords.set(x, y));
                float localX = stageCoords.x;
                float localY = stageCoords.y;

                // Presses outside the list pick nothing but are still claimed, so their release
                // still closes the list.
                if (localX > 0 && localX < getWidth() && localY > 0 && localY < getHeight()) {
                    // Rows count from the top: height 60, itemHeight 20 and localY 45 give (60 -
                    // 45) / 20 = 0, the first row; localY 5 gives 2.
                    listSelectedIndex = (int)((getHeight() - localY) / itemHeight);
                    listSelectedIndex = Math.max(0, listSelectedIndex);
                    // With an empty array this clamp yields -1, which is stored but fires no
                    // event.
                    listSelectedIndex = Math.min(items.length - 1, listSelectedIndex);
                    selectedIndex = listSelectedIndex;
                    if(items.length > 0){
                        // Fired from the title, so listeners on the MenuItem hear the pick and can
                        // read getSelectedIndex.
                        MenuItem.this.fire(new ChangeListener.ChangeEvent());
                    }
                }
                return true;
            }

            public void touchUp (InputEvent event, float x, float y, int pointer, int button) {
                // Any release after a claimed press closes the list and unregisters this listener,
                // whether or not an item was picked.
                menuOpen = false;
                remove();
                event.getStage().removeCaptureListener(stageListener);
                super.touchUp(event, x, y, pointer, button);
            }

            public boolean mouseMoved (InputEvent event, float x, float y) {
                stageToLocalCoordinates(stageCoords.set(x, y));
                float localX = stageCoords.x;
                float localY = stageCoords.y;
                // Only the highlight follows the pointer; selectedIndex changes on a press.
                if (localX > 0 && localX < getWidth() && localY > 0 && localY < getHeight()) {
                    listSelectedIndex = (int)((getHeight() - localY) / itemHeight);
                    listSelectedIndex = Math.max(0, listSelectedIndex);
                    listSelectedIndex = Math.min(items.length - 1, listSelectedIndex);
                }
                return true;
            }
        };

        /************************************************************************/
    }

    public int getSelectedIndex() {
        return selectedIndex;
    }

    /************************************************************************/
    static public class MenuItemStyle{
        public Drawable menuHoverBackground;
        public Drawable menuDownBackground;

        public Drawable listBackground;
        public Drawable listSelection;

        public BitmapFont font;
        public Color fontColor;

        /**
         * Padding around the title text; paddingBottom also raises the text and enlarges the
         * background.
         */
        public float paddingLeft, paddingTop, paddingRight, paddingBottom;
        /**
         * Spacing around each list row, added into row height, list width and text offsets.
         */
        public float itemSpacingLeft, itemSpacingTop, itemSpacingRight, itemSpacingBottom;
    }
}
