/*
 * Builds the editor's scene2d widgets and dialog windows, pairing each constructor with a style
 * object from one shared StyleLibrary, so look and feel is set in one place. load() must run
 * before any other method here: the style-based methods read the static styles field, which is
 * null until load() assigns it, so an earlier call throws NullPointerException. Every method
 * constructs and returns a new widget, and the caller adds it to its own table or stage. A few
 * methods also set fixed padding or an offset after construction, so widgets built directly with
 * the same style will not match.
 */
package com.alrovel.halfway.editor.uitools;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.CheckBox;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.Slider;
import com.badlogic.gdx.scenes.scene2d.ui.SplitPane;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.ui.Tree;
import com.alrovel.halfway.editor.uitools.windows.DataObjectOptionsWindow;
import com.alrovel.halfway.editor.uitools.windows.ItemsListWindow;
import com.alrovel.halfway.editor.uitools.windows.LayerOptionsWindow;
import com.alrovel.halfway.editor.uitools.windows.LightLayerWindow;
import com.alrovel.halfway.editor.uitools.windows.NewWindow;
import com.alrovel.halfway.editor.uitools.windows.ProgressWindow;
import com.alrovel.halfway.editor.uitools.windows.ResizeMapWindow;
import com.alrovel.halfway.editor.uitools.windows.ShadowLayerWindow;
import com.alrovel.halfway.editor.uitools.windows.ShortcutsWindow;

/**
 * To keep the code cleaner, the factory will allocate all our UI elements.
 * This way, we can edit the look and feel in one central location.
 */
public class UIFactory {
    
    /**
     * Null until load() runs, and replaced by a new library each time load() is called, so only
     * widgets created after a reload use the new library's styles.
     */
    public static StyleLibrary styles;

    /**
     * Load our style sheets and store them in variables.
     */
    public static void load()    {
        styles = new StyleLibrary();
    }


    public static TextButton newButton(String text) {
        TextButton newButton = new TextButton(text, styles.textButtonStyle);
        // Table.pad takes top, left, bottom, right, so this gives 1 px above and below the text
        // and 5 px on each side.
        newButton.pad(1f, 5f, 1f, 5f);
        return newButton;
    }



    public static Label newLabel(String text) {
        Label lab = new Label(text, styles.labelStyle);
        // A parent Table resets the position during layout, so this 3 px upward offset only holds
        // when the label is placed without a layout parent.
        lab.setPosition(0, 3f);
        return lab;
    }

    public static Table newPaddedLabel(String text, float left, float top, float right, float bottom) {
        Table padded = new Table();
        // The Label is built directly rather than through newLabel, so it does not get the 3 px
        // offset.
        padded.add(new Label(text, styles.labelStyle));
        // Arguments arrive as left, top, right, bottom but Table.pad wants top, left, bottom,
        // right; e.g. newPaddedLabel("x", 2, 4, 6, 8) pads top 4, left 2, bottom 8, right 6.
        padded.pad(top, left, bottom, right);
        return padded;
    }


    public static CheckBox newCheckBox(String checkboxTitle) {
        CheckBox newCheckBox = new CheckBox(checkboxTitle, styles.checkBoxStyle);
        // Leaves a 4 px gap between box and text and lifts the text 3 px from the bottom; the next
        // line indents the whole checkbox 4 px.
        newCheckBox.getLabelCell().pad(0, 4f, 3f, 0);
        newCheckBox.pad(0, 4f, 0, 0);
        return newCheckBox;
    }

    /**
     * @param items a list of strings to create selection options for.
     */
    public static SelectBoxFlexible newSelectBoxFlexible(String... items) {
        // With no arguments Java passes an empty array, so the box starts with no options.
        return new SelectBoxFlexible(items, styles.selectBoxStyle);
    }


    /**
     * WindowAligned.layout() places the title left for Align.left, right for Align.right and
     * centered for any other value.
     */
    public static WindowAligned newWindowAligned(String title, int alignment) {
        return new WindowAligned(title, styles.windowStyle, alignment);
    }

    public static ItemsListWindow newItemsListWindow(Actor extraItems) {
        return new ItemsListWindow(styles.windowStyle, extraItems);
    }


    public static TextFieldPadded newTextField(String title) {
        return new TextFieldPadded(title, styles.textFieldStyle);
    }


    public static MenuBar newMenuBar() {
        return new MenuBar(styles.menuBarStyle);
    }

    public static MenuItem newMenuItem(String title, String[] menuItems) {
        return new MenuItem(title, menuItems, styles.menuItemStyle);
    }

    /**
     * The toolbar and list icon buttons below differ only in the style passed, so each icon's look
     * is set entirely by its StyleLibrary entry.
     */
    public static HoverButton newNewButton() {
        return new HoverButton(styles.newButtonStyle);
    }
    public static HoverButton newSaveButton() {
        return new HoverButton(styles.saveButtonStyle);
    }
    public static HoverButton newSteamPublishButton() {
        return new HoverButton(styles.steamPublishButtonStyle);
    }
    public static HoverButton newUndoButton() {
        return new HoverButton(styles.undoButtonStyle);
    }
    public static HoverButton newLoadButton() {
        return new HoverButton(styles.loadButtonStyle);
    }
    public static HoverButton newRedoButton()    {
        return new HoverButton(styles.redoButtonStyle);
    }
    public static HoverButton newHelpButton() { return new HoverButton(styles.helpButtonStyle); }
    public static HoverButton newDeleteItemButton() {
        return new HoverButton(styles.deleteItemButtonStyle);
    }
    public static HoverButton newMoveUpButton() {
        return new HoverButton(styles.moveUpButtonStyle);
    }
    public static HoverButton newMoveDownButton() {
        return new HoverButton(styles.moveDownButtonStyle);
    }
    public static HoverButton newNewSortedLayerButton() {
        return new HoverButton(styles.newSortedLayerButtonStyle);
    }
    public static HoverButton newNewFixedTileLayerButton() {
        return new HoverButton(styles.newFixedTileLayerButtonStyle);
    }
    public static HoverButton newNewFixedObjectLayerButton() {
        return new HoverButton(styles.newFixedObjectLayerButtonStyle);
    }
    public static HoverButton newEnemyLayerButton() {
        return new HoverButton(styles.newEnemyLayerButtonStyle);
    }
    public static HoverButton newResizeMapButton(){
        return new HoverButton(styles.resizeMapButtonStyle);
    }
    public static HoverButton newMapBoundariesButton() {
        return new HoverButton(styles.mapBoundariesButtonStyle);
    }

    public static Image newTopBarSeparator() {
        return new Image(styles.topBarSeparator);
    }

    public static ToolTip newToolTip(String title, float displayTime) {
        return new ToolTip(title, displayTime, styles.toolTipStyle);
    }

    public static ScrollPane newScrollPane(Actor child) {
        return new ScrollPane(child, styles.scrollPaneStyle);
    }

    /**
     * isVertical goes straight to SplitPane: true stacks firstWidget above secondWidget, false
     * puts them side by side.
     */
    public static SplitPane newSidePane(Actor firstWidget, Actor secondWidget, boolean isVertical) {
        return new SplitPane(firstWidget, secondWidget, isVertical, styles.splitPaneStyle);
    }

    /**
     * Every dialog window this factory builds shares modalWindowStyle.
     */
    public static ShortcutsWindow newShortcutsWindow() { return new ShortcutsWindow(styles.modalWindowStyle); }

    public static Tab newTab(String title) {
        return new Tab(title, styles.tabStyle);
    }

    public static TabWindow newTabWindow() {
        return new TabWindow(styles.tabWindowStyle);
    }

    /**
     * Pass a Tab from newTab so the button and tab share the factory's tab styles.
     */
    public static TabButton newTabButton(Tab tab) {
        return new TabButton(tab, styles.tabButtonStyle);
    }

    public static Tree newTree() {
        return new Tree(styles.treeStyle);
    }

    /**
     * Tool-mode controls below are built as Switch rather than HoverButton, each with its own
     * style.
     */
    public static Switch newPickButton() {
        return new Switch(styles.pickButtonStyle);
    }
    public static Switch newMoveButton() {
        return new Switch(styles.moveButtonStyle);
    }
    public static Switch newScaleButton() {
        return new Switch(styles.scaleButtonStyle);
    }
    public static Switch newAddButton() {
        return new Switch(styles.addButtonStyle);
    }
    public static Switch newPathButton() {
        return new Switch(styles.pathButtonStyle);
    }
    public static Switch newVisibilitySwitch() {
        return new Switch(styles.visibilityButtonStyle);
    }
    public static ActorSwitch newActorVisibilitySwitch() {
        return new ActorSwitch(styles.visibilitySwitchStyle);
    }

    public static HoverButton newPlayButton() {return new HoverButton(styles.playButtonStyle);}
    /**
     * Unlike the play, to-start and to-end buttons around it, the stop control is a Switch.
     */
    public static Switch newStopButton() {return new Switch(styles.stopButtonStyle);}
    public static Slider newHorizontalSlider(float min, float max, float stepSize) {
        // The false argument makes the slider horizontal; values snap to stepSize, e.g. min 0, max
        // 1, step 0.25 allows 0, 0.25, 0.5, 0.75 and 1.
        return new Slider(min, max, stepSize, false, styles.sliderStyle);
    }
    public static HoverButton newToStartButton() {return new HoverButton(styles.toStartStyle);}
    public static HoverButton newToEndButton() {return new HoverButton(styles.toEndStyle);}


    /**
     * rootPath is the folder the library is read from. Like the other factory methods, this
     * depends on load() having run, since LibraryTree reads styles.
     */
    public static LibraryTree newLibraryTree(String rootPath) { return new LibraryTree(rootPath); }
    public static LayersTree newLayersTree() {
        return new LayersTree(styles.layersTreeStyle);
    }
    public static ItemList newItemList() {
        return new ItemList(styles.itemListStyle);
    }



    public static NewWindow newNewWindow() {
        return new NewWindow(styles.modalWindowStyle);
    }
    /**
     * Returns a LayerOptionsWindow with the shared modal style.
     */
    public static LayerOptionsWindow newRenameLayerWindow() {return new LayerOptionsWindow(styles.modalWindowStyle);}
    public static ResizeMapWindow newResizeMapWindow(){
        return new ResizeMapWindow(styles.modalWindowStyle);
    }
    public static LightLayerWindow newLightLayerWindow() {return new LightLayerWindow(styles.modalWindowStyle);}
    public static DataObjectOptionsWindow newDataObjectOptionsWindow() {return new DataObjectOptionsWindow(styles.modalWindowStyle);}
    public static ShadowLayerWindow newShadowLayerWindow() {return new ShadowLayerWindow(styles.modalWindowStyle);}
    /**
     * message is handed to the ProgressWindow constructor as given.
     */
    public static ProgressWindow newProgressWindow(String message) {return new ProgressWindow(message, styles.modalWindowStyle);}



    public static Switch newTileToolSwitch() {
        return new Switch(styles.tileButtonStyle);
    }
    public static Switch newObjectToolSwitch() {
        return new Switch(styles.objectButtonStyle);
    }
    public static Switch newLightToolSwitch() {
        return new Switch(styles.lightButtonStyle);
    }
    public static Switch newEnemyToolSwitch(){
        return new Switch(styles.enemyButtonStyle);
    }
    public static Switch newCollisionToolSwitch() {
        return new Switch(styles.collisionButtonStyle);
    }
    /**
     * Uses gameDataButtonStyle.
     */
    public static Switch newTriggerSwitch() {
        return new Switch(styles.gameDataButtonStyle);
    }

    
}
