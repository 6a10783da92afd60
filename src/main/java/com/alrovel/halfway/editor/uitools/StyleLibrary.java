/*
 * Builds, in a single constructor pass, every scene2d widget style, font, color and ready-made
 * drawable the editor UI draws with, all cut from one texture atlas plus one bitmap font, both
 * loaded through FileRedirector. Every public field ends up assigned by the constructor, so a
 * caller constructs one instance and then just reads fields; nothing is loaded later or on demand.
 * Styles hold references rather than copies. The Color fields and defaultFont are shared by many
 * styles, and a few drawables and NinePatch objects are shared between styles, so mutating one of
 * them after construction changes every widget that uses it. Inside the constructor some blocks
 * read fields or locals set by earlier blocks, so their relative order matters.
 */
package com.alrovel.halfway.editor.uitools;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.NinePatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.ui.CheckBox;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.List;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.Slider;
import com.badlogic.gdx.scenes.scene2d.ui.SplitPane;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.ui.Tree;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.scenes.scene2d.utils.NinePatchDrawable;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.scenes.scene2d.utils.TiledDrawable;
import com.alrovel.halfway.editor.uitools.windows.ModalWindow;
import com.alrovel.halfway.utils.FileRedirector;

/**
 * Each style is a plain public mutable field with no getter. Widgets capture the style object they
 * are given, so reassigning a field later only affects widgets created with the new value.
 * Changing a property on an existing style object, however, reaches every widget already holding
 * it.
 */
public class StyleLibrary {

    // Colors
    public  Color lightGrey = new Color(216f/255f, 216f/255f, 216f/255f, 1f);
    /**
     * Channels are 0 to 1 floats built as byte over 255: 54/255 ≈ 0.212 for darkGrey, and 216/255
     * ≈ 0.847 for each channel of lightGrey above. Alpha is 1 for all three colors.
     */
    public  Color darkGrey = new Color(54f/255f, 54f/255f, 54f/255f, 1f);
    /**
     * Color is mutable in libGDX. Assigning any of these colors to a style stores this same
     * instance, so calling set on lightGrey, for example, recolors the text of every style that
     * was given it.
     */
    public  Color white = new Color(1f, 1f, 1f, 1f);

    // Buttons
    public  TextButton.TextButtonStyle textButtonStyle;

    // Windows
    public  WindowAligned.WindowAlignedStyle windowStyle;

    // CheckBox
    public  CheckBox.CheckBoxStyle checkBoxStyle;

    // SelectBox (flexible)
    public  SelectBoxFlexible.SelectBoxFlexibleStyle selectBoxStyle;

    // List
    public  List.ListStyle listStyle;

    // TextField
    public  TextFieldPadded.TextFieldPaddedStyle textFieldStyle;

    // Modal
    public  ModalWindow.ModalWindowStyle modalWindowStyle;

    // Label
    public  Label.LabelStyle  labelStyle;

    // Menu
    public  MenuBar.MenuBarStyle menuBarStyle;
    public  MenuItem.MenuItemStyle menuItemStyle;
    /**
     * The tooltip style is filled in the constructor right after the top bar buttons, using a
     * nine-patch prepared before them.
     */
    public  ToolTip.ToolTipStyle toolTipStyle;

    // ScrollPane
    public  ScrollPane.ScrollPaneStyle scrollPaneStyle;

    // SplitPane
    public  SplitPane.SplitPaneStyle splitPaneStyle;

    // Tabs
    public  TabWindow.TabWindowStyle tabWindowStyle;
    /**
     * tabWindowStyle, tabStyle and tabButtonStyle are filled together in the constructor. The
     * window background and the inactive tab image are deliberately set to null there.
     */
    public  Tab.TabStyle tabStyle;
    public  TabButton.TabButtonStyle tabButtonStyle;
    public  Tree.TreeStyle treeStyle;
    public  Slider.SliderStyle sliderStyle;

    // Scene Tree
    public LayersTree.LayersTreeStyle layersTreeStyle;

    // All the top bar buttons
    public HoverButton.HoverButtonStyle newButtonStyle;
    public HoverButton.HoverButtonStyle saveButtonStyle;
    public HoverButton.HoverButtonStyle loadButtonStyle;
    public HoverButton.HoverButtonStyle undoButtonStyle;
    public HoverButton.HoverButtonStyle redoButtonStyle;
    public HoverButton.HoverButtonStyle helpButtonStyle;
    public HoverButton.HoverButtonStyle resizeMapButtonStyle;
    public HoverButton.HoverButtonStyle mapBoundariesButtonStyle;
    public HoverButton.HoverButtonStyle playButtonStyle;
    /**
     * The publish button's style is built from atlas regions prefixed upload, not from names
     * matching this field.
     */
    public HoverButton.HoverButtonStyle steamPublishButtonStyle;

    // Layer panel buttons
    public HoverButton.HoverButtonStyle moveUpButtonStyle;
    public HoverButton.HoverButtonStyle moveDownButtonStyle;
    public HoverButton.HoverButtonStyle deleteItemButtonStyle;

    /**
     * Each of the four new-layer styles reuses its hover region for the pressed state, so pressing
     * looks the same as hovering.
     */
    public HoverButton.HoverButtonStyle newSortedLayerButtonStyle;
    public HoverButton.HoverButtonStyle newFixedTileLayerButtonStyle;
    public HoverButton.HoverButtonStyle newFixedObjectLayerButtonStyle;
    public HoverButton.HoverButtonStyle newEnemyLayerButtonStyle;

    // Toolbar
    public Switch.SwitchStyle pickButtonStyle;
    /**
     * Switch styles carry three images, inactiveDefault, inactiveHovered and active, unlike
     * HoverButton styles, which carry defaultBg, hoverBg and downBg.
     */
    public Switch.SwitchStyle moveButtonStyle;
    public Switch.SwitchStyle scaleButtonStyle;
    public Switch.SwitchStyle addButtonStyle;
    public Switch.SwitchStyle pathButtonStyle;
    public Switch.SwitchStyle tileButtonStyle;
    public Switch.SwitchStyle objectButtonStyle;
    public Switch.SwitchStyle lightButtonStyle;
    public Switch.SwitchStyle enemyButtonStyle;
    public Switch.SwitchStyle collisionButtonStyle;
    public Switch.SwitchStyle gameDataButtonStyle;
    public Switch.SwitchStyle stopButtonStyle;
    /**
     * toStartStyle and toEndStyle sit among the toolbar switches but are HoverButton styles, so
     * they have no active state of their own.
     */
    public HoverButton.HoverButtonStyle toStartStyle;
    public HoverButton.HoverButtonStyle toEndStyle;
    public Switch.SwitchStyle propertiesButtonStyle;

    // Other pane buttons
    public Switch.SwitchStyle visibilityButtonStyle;
    /**
     * visibilitySwitchStyle is an ActorSwitch style with off, hover and on images.
     * visibilityButtonStyle is a Switch style drawn from the same visibility regions.
     */
    public ActorSwitch.ActorSwitchStyle visibilitySwitchStyle;

    // Fonts
    public  BitmapFont defaultFont;

    // Preset Drawables
    public  Drawable topBarSeparator;
    public  Drawable editorBorder;
    public  Drawable paneBg;
    public  Drawable darkRoundedBg;
    public  Drawable darkRoundedBgTransparent;
    public  Drawable folderIcon;
    public  Drawable imageIcon;
    public  Drawable eventIcon;
    public  Drawable pathIcon;
    public  Drawable waveIcon;
    public  Drawable visibilityIcon;
    public  Drawable tileLayerIcon;
    public  Drawable objectLayerIcon;
    public  Drawable actionLayerIcon;
    public  Drawable lightLayerIcon;
    public  Drawable shadowLayerIcon;
    public  Drawable enemyLayerIcon;
    public  Drawable mapResizeImage;
    /**
     * Typed as TiledDrawable rather than Drawable, so its tiling-specific members are reachable
     * without a cast. It repeats its region across the drawn area instead of stretching it.
     */
    public  TiledDrawable checkers;
    public  Drawable previewBg;

    // Extended UI
    public ItemList.ItemListStyle itemListStyle;

    /**
     * Must run where a GL context exists, because constructing the TextureAtlas and the BitmapFont
     * uploads textures. findRegion returns null for a name the atlas lacks. For every nine-patch
     * below, that null, or a region packed without split data (splits == null), makes construction
     * throw a NullPointerException, so such an asset problem aborts the whole library.
     */
    public StyleLibrary() {
        // The atlas is only a local variable, yet every drawable created below refers to regions
        // of its textures. Those textures therefore have to stay alive for as long as any style
        // from this library is drawn.
        TextureAtlas atlas = new TextureAtlas(FileRedirector.getFile("assets-editor/ui/uiskin.atlas", true));
        // The font's glyph page is read from the atlas region arial11_00 rather than from a
        // separate image, so text and widget graphics come from the same atlas texture. The false
        // argument is the flip flag, which keeps glyph layout for a y-up coordinate system.
        defaultFont = new BitmapFont(FileRedirector.getFile("assets-editor/ui/arial11.fnt", true), atlas.findRegion("arial11_00"), false);

        TextureAtlas.AtlasRegion button = atlas.findRegion("button");
        // NinePatch receives the region's splits in atlas order: left, right, top, bottom. For
        // example, splits {5, 5, 4, 4} on a 30×20 region keep 5-pixel side columns and 4-pixel top
        // and bottom rows fixed, and stretch only the 20×12 centre. Every nine-patch in this
        // constructor is built this same way.
        NinePatch bg = new NinePatch(button, button.splits[0], button.splits[1], button.splits[2], button.splits[3]);

        TextureAtlas.AtlasRegion buttonDown = atlas.findRegion("button-down");
        NinePatch buttonDownBg = new NinePatch(buttonDown, buttonDown.splits[0], buttonDown.splits[1], buttonDown.splits[2], buttonDown.splits[3]);

        // The up and down states differ only in background. Both font colors point at lightGrey,
        // so pressing changes no text color.
        textButtonStyle = new TextButton.TextButtonStyle();
        textButtonStyle.up = new NinePatchDrawable(bg);
        textButtonStyle.down = new NinePatchDrawable(buttonDownBg);
        textButtonStyle.font = defaultFont;
        textButtonStyle.fontColor = lightGrey;
        textButtonStyle.downFontColor = lightGrey;
        // Pressed and unpressed offsets are both 2, so the button's content is shifted 2 units up
        // in either state and does not move when the button is pressed.
        textButtonStyle.unpressedOffsetY = 2f;
        textButtonStyle.pressedOffsetY = 2f;

        // Windows
        TextureAtlas.AtlasRegion window = atlas.findRegion("window");
        // windowBg stays a local because the modal window block further down wraps this same
        // NinePatch again. That block must therefore stay after this line.
        NinePatch windowBg = new NinePatch(window, window.splits[0], window.splits[1], window.splits[2], window.splits[3]);
        windowStyle = new WindowAligned.WindowAlignedStyle();
        windowStyle.background = new NinePatchDrawable(windowBg);
        windowStyle.titleFont = defaultFont;
        windowStyle.titleFontColor = lightGrey;
        // The modal window style repeats these two padding values literally. They are not linked,
        // so changing one pair leaves the other window kind as it is.
        windowStyle.paddingHorizontal = 6;
        windowStyle.paddingVertical = 2;

        // CheckBox
        checkBoxStyle = new CheckBox.CheckBoxStyle();
        // Check box images are whole regions with no split data, so they are used as plain images
        // rather than stretched nine-patches.
        checkBoxStyle.checkboxOn = new TextureRegionDrawable(atlas.findRegion("check-on"));
        checkBoxStyle.checkboxOff = new TextureRegionDrawable(atlas.findRegion("check-off"));
        checkBoxStyle.font = defaultFont;
        checkBoxStyle.fontColor = lightGrey;

        // Textfield
        TextureAtlas.AtlasRegion textfield = atlas.findRegion("textfield");
        NinePatch textfieldBg = new NinePatch(textfield, textfield.splits[0], textfield.splits[1], textfield.splits[2], textfield.splits[3]);

        TextureAtlas.AtlasRegion cursor = atlas.findRegion("cursor");
        NinePatch cursorDrawable = new NinePatch(cursor, cursor.splits[0], cursor.splits[1], cursor.splits[2], cursor.splits[3]);

        TextureAtlas.AtlasRegion selectSelection = atlas.findRegion("select-selection");
        NinePatch selectSelectionDrawable = new NinePatch(selectSelection, selectSelection.splits[0], selectSelection.splits[1], selectSelection.splits[2], selectSelection.splits[3]);
        // The cursor and selection highlight are nine-patches too, so they can stretch to whatever
        // height and width the text field draws them at.
        textFieldStyle = new TextFieldPadded.TextFieldPaddedStyle();
        textFieldStyle.background = new NinePatchDrawable(textfieldBg);
        textFieldStyle.font = defaultFont;
        textFieldStyle.fontColor = lightGrey;
        // Horizontal padding is 3 and vertical padding is 1. These are fields of the
        // TextFieldPadded style, not of the stock TextField style.
        textFieldStyle.paddingHorizontal = 3F;
        textFieldStyle.paddingVertical = 1F;
        textFieldStyle.cursor = new NinePatchDrawable(cursorDrawable);
        textFieldStyle.selection = new NinePatchDrawable(selectSelectionDrawable);

        // Select box
        TextureAtlas.AtlasRegion listbox = atlas.findRegion("listbox");
        NinePatch listboxBg = new NinePatch(listbox, listbox.splits[0], listbox.splits[1], listbox.splits[2], listbox.splits[3]);

        TextureAtlas.AtlasRegion defaultRect = atlas.findRegion("default-rect");
        NinePatch defaultRectDrawable = new NinePatch(defaultRect, defaultRect.splits[0], defaultRect.splits[1], defaultRect.splits[2], defaultRect.splits[3]);

        TextureAtlas.AtlasRegion defaultRectDown = atlas.findRegion("default-rect-down");
        NinePatch defaultRectDownDrawable = new NinePatch(defaultRectDown, defaultRectDown.splits[0], defaultRectDown.splits[1], defaultRectDown.splits[2], defaultRectDown.splits[3]);
        // The listSelection drawable created in this block is reused by reference as
        // listStyle.selection below, so this block has to run before the List block or that field
        // would be read as null.
        selectBoxStyle = new SelectBoxFlexible.SelectBoxFlexibleStyle();
        selectBoxStyle.background = new NinePatchDrawable(listboxBg);
        selectBoxStyle.font = defaultFont;
        selectBoxStyle.fontColor = lightGrey;
        selectBoxStyle.listBackground = new NinePatchDrawable(defaultRectDrawable);
        selectBoxStyle.listSelection = new NinePatchDrawable(defaultRectDownDrawable);
        selectBoxStyle.itemSpacingLeft = 5F;
        selectBoxStyle.itemSpacingRight = 5F;
        selectBoxStyle.itemSpacingBottom = 2F;
        // itemSpacingTop is negative (-7), while the left, right and bottom spacings are positive.
        // SelectBoxFlexible receives all four exactly as written.
        selectBoxStyle.itemSpacingTop = -7F;

        // List
        listStyle = new List.ListStyle();
        listStyle.font = defaultFont;
        // This is the same NinePatchDrawable instance as the select box's list selection, not a
        // copy. Changing its size or padding through either style affects both.
        listStyle.selection = selectBoxStyle.listSelection;
        listStyle.fontColorSelected = lightGrey;
        // Selected and unselected rows share one color, so only the selection background
        // distinguishes the chosen row.
        listStyle.fontColorUnselected = lightGrey;

        // Label
        labelStyle = new Label.LabelStyle();
        labelStyle.font = defaultFont;
        // labelStyle is the only style in this constructor given white. Every other text color
        // here is lightGrey.
        labelStyle.fontColor = white;

        // MenuBar
        TextureAtlas.AtlasRegion menubar = atlas.findRegion("menubar");
        NinePatch menubarBg = new NinePatch(menubar, menubar.splits[0], menubar.splits[1], menubar.splits[2], menubar.splits[3]);

        TextureAtlas.AtlasRegion sidebar = atlas.findRegion("sidebar");
        NinePatch sidebarBg = new NinePatch(sidebar, sidebar.splits[0], sidebar.splits[1], sidebar.splits[2], sidebar.splits[3]);
        // The menu bar style holds two independent backgrounds, cut from the menubar and sidebar
        // regions respectively.
        menuBarStyle = new MenuBar.MenuBarStyle();
        menuBarStyle.topBarBackground = new NinePatchDrawable(menubarBg);
        menuBarStyle.sideBarBackground = new NinePatchDrawable(sidebarBg);

        // MenuItem
        TextureAtlas.AtlasRegion menuRect = atlas.findRegion("menu-rect");
        NinePatch menuRectDrawable = new NinePatch(menuRect, menuRect.splits[0], menuRect.splits[1], menuRect.splits[2], menuRect.splits[3]);

        TextureAtlas.AtlasRegion menuitemDown = atlas.findRegion("menuitem-down");
        NinePatch menuitemDownDrawable = new NinePatch(menuitemDown, menuitemDown.splits[0], menuitemDown.splits[1], menuitemDown.splits[2], menuitemDown.splits[3]);

        TextureAtlas.AtlasRegion menuitemSelection = atlas.findRegion("menuitem-selection");
        NinePatch menuitemSelectionDrawable = new NinePatch(menuitemSelection, menuitemSelection.splits[0], menuitemSelection.splits[1], menuitemSelection.splits[2], menuitemSelection.splits[3]);

        TextureAtlas.AtlasRegion menuItemHover = atlas.findRegion("menuitem-hover");
        NinePatch menuItemHoverDrawable = new NinePatch(menuItemHover, menuItemHover.splits[0], menuItemHover.splits[1], menuItemHover.splits[2], menuItemHover.splits[3]);
        // Four separate nine-patches back the list, pressed, selection and hover states. The hover
        // drawable is later shared with modalWindowStyle, so this block must stay above the modal
        // window block.
        menuItemStyle = new MenuItem.MenuItemStyle();
        menuItemStyle.listBackground = new NinePatchDrawable(menuRectDrawable);
        menuItemStyle.menuDownBackground = new NinePatchDrawable(menuitemDownDrawable);
        menuItemStyle.listSelection = new NinePatchDrawable(menuitemSelectionDrawable);
        menuItemStyle.menuHoverBackground = new NinePatchDrawable(menuItemHoverDrawable);
        menuItemStyle.font = defaultFont;
        menuItemStyle.fontColor = lightGrey;
        menuItemStyle.paddingLeft = 7f;
        menuItemStyle.paddingRight = 10f;
        menuItemStyle.itemSpacingLeft = 5F;
        menuItemStyle.itemSpacingRight = 25F;
        menuItemStyle.itemSpacingTop = 0F;
        menuItemStyle.itemSpacingBottom = -2F;

        // Modal window
        modalWindowStyle = new ModalWindow.ModalWindowStyle();
        // This is a new NinePatchDrawable, but it wraps the same windowBg NinePatch as
        // windowStyle.background. Changing that patch's color or padding therefore shows in both
        // window styles.
        modalWindowStyle.background = new NinePatchDrawable(windowBg);
        // Read from menuItemStyle rather than built anew, so both styles hold one drawable. Moving
        // the MenuItem block below this line would leave modalBackground null.
        modalWindowStyle.modalBackground = menuItemStyle.menuHoverBackground;
        modalWindowStyle.titleFont = defaultFont;
        modalWindowStyle.titleFontColor = lightGrey;
        modalWindowStyle.paddingHorizontal = 6;
        modalWindowStyle.paddingVertical = 2;

        // Tooltip
        TextureAtlas.AtlasRegion tooltip = atlas.findRegion("tooltip");
        // The tooltip nine-patch is created here but only wrapped into toolTipStyle after the top
        // bar buttons.
        NinePatch tooltipDrawable = new NinePatch(tooltip, tooltip.splits[0], tooltip.splits[1], tooltip.splits[2], tooltip.splits[3]);

        // Top bar
        newButtonStyle = new HoverButton.HoverButtonStyle();
        // Each HoverButton style gets three TextureRegionDrawables from regions named by a prefix
        // plus -default, -down or -hover. Every call creates a separate drawable, even when two
        // states use the same region.
        newButtonStyle.defaultBg = new TextureRegionDrawable(atlas.findRegion("new-default"));
        newButtonStyle.downBg = new TextureRegionDrawable(atlas.findRegion("new-down"));
        newButtonStyle.hoverBg = new TextureRegionDrawable(atlas.findRegion("new-hover"));

        saveButtonStyle = new HoverButton.HoverButtonStyle();
        saveButtonStyle.defaultBg = new TextureRegionDrawable(atlas.findRegion("save-default"));
        saveButtonStyle.downBg = new TextureRegionDrawable(atlas.findRegion("save-down"));
        saveButtonStyle.hoverBg = new TextureRegionDrawable(atlas.findRegion("save-hover"));

        loadButtonStyle = new HoverButton.HoverButtonStyle();
        loadButtonStyle.defaultBg = new TextureRegionDrawable(atlas.findRegion("load-default"));
        // The pressed state reuses the load-hover region, so pressing looks the same as hovering.
        // Help, resize, map boundaries, play and all layer-panel and new-layer buttons follow this
        // pattern. New, save, undo, redo and publish have distinct -down regions.
        loadButtonStyle.downBg = new TextureRegionDrawable(atlas.findRegion("load-hover"));
        loadButtonStyle.hoverBg = new TextureRegionDrawable(atlas.findRegion("load-hover"));

        undoButtonStyle = new HoverButton.HoverButtonStyle();
        undoButtonStyle.defaultBg = new TextureRegionDrawable(atlas.findRegion("undo-default"));
        undoButtonStyle.downBg = new TextureRegionDrawable(atlas.findRegion("undo-down"));
        undoButtonStyle.hoverBg = new TextureRegionDrawable(atlas.findRegion("undo-hover"));

        redoButtonStyle = new HoverButton.HoverButtonStyle();
        redoButtonStyle.defaultBg = new TextureRegionDrawable(atlas.findRegion("redo-default"));
        redoButtonStyle.downBg = new TextureRegionDrawable(atlas.findRegion("redo-down"));
        redoButtonStyle.hoverBg = new TextureRegionDrawable(atlas.findRegion("redo-hover"));

        helpButtonStyle = new HoverButton.HoverButtonStyle();
        helpButtonStyle.defaultBg = new TextureRegionDrawable(atlas.findRegion("help-default"));
        helpButtonStyle.downBg = new TextureRegionDrawable(atlas.findRegion("help-hover"));
        helpButtonStyle.hoverBg = new TextureRegionDrawable(atlas.findRegion("help-hover"));

        resizeMapButtonStyle = new HoverButton.HoverButtonStyle();
        // The resize button reads the scale-default and scale-hover regions, the same ones
        // scaleButtonStyle uses for its inactive states, so both buttons show identical images
        // there.
        resizeMapButtonStyle.defaultBg = new TextureRegionDrawable(atlas.findRegion("scale-default"));
        resizeMapButtonStyle.downBg = new TextureRegionDrawable(atlas.findRegion("scale-hover"));
        resizeMapButtonStyle.hoverBg = new TextureRegionDrawable(atlas.findRegion("scale-hover"));

        mapBoundariesButtonStyle = new HoverButton.HoverButtonStyle();
        mapBoundariesButtonStyle.defaultBg = new TextureRegionDrawable(atlas.findRegion("mapBoundaries-default"));
        mapBoundariesButtonStyle.downBg = new TextureRegionDrawable(atlas.findRegion("mapBoundaries-hover"));
        mapBoundariesButtonStyle.hoverBg = new TextureRegionDrawable(atlas.findRegion("mapBoundaries-hover"));

        playButtonStyle = new HoverButton.HoverButtonStyle();
        playButtonStyle.defaultBg = new TextureRegionDrawable(atlas.findRegion("play-default"));
        playButtonStyle.downBg = new TextureRegionDrawable(atlas.findRegion("play-hover"));
        playButtonStyle.hoverBg = new TextureRegionDrawable(atlas.findRegion("play-hover"));

        // Ribbon bar buttons
        deleteItemButtonStyle = new HoverButton.HoverButtonStyle();
        // Delete, move up and move down, declared under the layer panel fields, each use their
        // hover region for both hover and down.
        deleteItemButtonStyle.defaultBg = new TextureRegionDrawable(atlas.findRegion("deleteItem-default"));
        deleteItemButtonStyle.downBg = new TextureRegionDrawable(atlas.findRegion("deleteItem-hover"));
        deleteItemButtonStyle.hoverBg = new TextureRegionDrawable(atlas.findRegion("deleteItem-hover"));

        moveUpButtonStyle = new HoverButton.HoverButtonStyle();
        moveUpButtonStyle.defaultBg = new TextureRegionDrawable(atlas.findRegion("moveUp-default"));
        moveUpButtonStyle.downBg = new TextureRegionDrawable(atlas.findRegion("moveUp-hover"));
        moveUpButtonStyle.hoverBg = new TextureRegionDrawable(atlas.findRegion("moveUp-hover"));

        moveDownButtonStyle = new HoverButton.HoverButtonStyle();
        moveDownButtonStyle.defaultBg  = new TextureRegionDrawable(atlas.findRegion("moveDown-default"));
        moveDownButtonStyle.downBg = new TextureRegionDrawable(atlas.findRegion("moveDown-hover"));
        moveDownButtonStyle.hoverBg = new TextureRegionDrawable(atlas.findRegion("moveDown-hover"));

        // New Layers buttons
        newSortedLayerButtonStyle = new HoverButton.HoverButtonStyle();
        newSortedLayerButtonStyle.defaultBg = new TextureRegionDrawable(atlas.findRegion("newLayerSorted-default"));
        newSortedLayerButtonStyle.downBg = new TextureRegionDrawable(atlas.findRegion("newLayerSorted-hover"));
        newSortedLayerButtonStyle.hoverBg = new TextureRegionDrawable(atlas.findRegion("newLayerSorted-hover"));

        newFixedTileLayerButtonStyle = new HoverButton.HoverButtonStyle();
        newFixedTileLayerButtonStyle.defaultBg = new TextureRegionDrawable(atlas.findRegion("newLayerFixedTile-default"));
        newFixedTileLayerButtonStyle.downBg = new TextureRegionDrawable(atlas.findRegion("newLayerFixedTile-hover"));
        newFixedTileLayerButtonStyle.hoverBg = new TextureRegionDrawable(atlas.findRegion("newLayerFixedTile-hover"));

        newFixedObjectLayerButtonStyle = new HoverButton.HoverButtonStyle();
        newFixedObjectLayerButtonStyle.defaultBg = new TextureRegionDrawable(atlas.findRegion("newLayerFixedObject-default"));
        newFixedObjectLayerButtonStyle.downBg = new TextureRegionDrawable(atlas.findRegion("newLayerFixedObject-hover"));
        newFixedObjectLayerButtonStyle.hoverBg = new TextureRegionDrawable(atlas.findRegion("newLayerFixedObject-hover"));

        newEnemyLayerButtonStyle = new HoverButton.HoverButtonStyle();
        newEnemyLayerButtonStyle.defaultBg = new TextureRegionDrawable(atlas.findRegion("newEnemyLayer-default"));
        newEnemyLayerButtonStyle.downBg = new TextureRegionDrawable(atlas.findRegion("newEnemyLayer-hover"));
        newEnemyLayerButtonStyle.hoverBg = new TextureRegionDrawable(atlas.findRegion("newEnemyLayer-hover"));

        // Like new and save, the publish button has a separate upload-down region for its pressed
        // state.
        steamPublishButtonStyle = new HoverButton.HoverButtonStyle();
        steamPublishButtonStyle.defaultBg = new TextureRegionDrawable(atlas.findRegion("upload-default"));
        steamPublishButtonStyle.downBg = new TextureRegionDrawable(atlas.findRegion("upload-down"));
        steamPublishButtonStyle.hoverBg = new TextureRegionDrawable(atlas.findRegion("upload-hover"));

        //Top bar separator
        topBarSeparator = new TextureRegionDrawable(atlas.findRegion("iconbar-separator"));
        // The tooltip sets its text tint through color, not fontColor, and wraps the nine-patch
        // prepared before the top bar.
        toolTipStyle = new ToolTip.ToolTipStyle();
        toolTipStyle.background = new NinePatchDrawable(tooltipDrawable);
        toolTipStyle.font = defaultFont;
        toolTipStyle.color = lightGrey;

        // Scroll pane.
        TextureAtlas.AtlasRegion hscrollknob = atlas.findRegion("hscroll-knob");
        NinePatch hscrollKnobDrawable = new NinePatch(hscrollknob, hscrollknob.splits[0], hscrollknob.splits[1], hscrollknob.splits[2], hscrollknob.splits[3]);

        TextureAtlas.AtlasRegion vscrollknob = atlas.findRegion("vscroll-knob");
        NinePatch vscrollKnobDrawable = new NinePatch(vscrollknob, vscrollknob.splits[0], vscrollknob.splits[1], vscrollknob.splits[2], vscrollknob.splits[3]);
        // Only the two knobs are assigned. Background and track drawables are left at
        // ScrollPaneStyle's null defaults.
        scrollPaneStyle = new ScrollPane.ScrollPaneStyle();
        scrollPaneStyle.hScrollKnob = new NinePatchDrawable(hscrollKnobDrawable);
        scrollPaneStyle.vScrollKnob = new NinePatchDrawable(vscrollKnobDrawable);

        // Split pane
        TextureAtlas.AtlasRegion splitpane = atlas.findRegion("splitpane");
        NinePatch splitpaneDrawable = new NinePatch(splitpane, splitpane.splits[0], splitpane.splits[1], splitpane.splits[2], splitpane.splits[3]);
        // Only the handle is set. One drawable object serves every split pane using this style,
        // whether vertical or horizontal.
        splitPaneStyle = new SplitPane.SplitPaneStyle();
        splitPaneStyle.handle = new NinePatchDrawable(splitpaneDrawable);

        tabWindowStyle = new TabWindow.TabWindowStyle();
        // Set explicitly to null, so tab windows built from this style receive no background
        // drawable.
        tabWindowStyle.background = null;

        TextureAtlas.AtlasRegion tabRect = atlas.findRegion("darkRoundedRect");
        // darkRoundedRect is nine-patched twice: here for tabs and again below for darkRoundedBg.
        // The two NinePatch objects are independent, so altering one leaves the other untouched.
        NinePatch tabRectDrawable = new NinePatch(tabRect, tabRect.splits[0], tabRect.splits[1], tabRect.splits[2], tabRect.splits[3]);
        tabStyle = new Tab.TabStyle();
        tabStyle.background = new NinePatchDrawable(tabRectDrawable);

        TextureAtlas.AtlasRegion tabActive = atlas.findRegion("tab-active");
        NinePatch tabActiveDrawable = new NinePatch(tabActive, tabActive.splits[0], tabActive.splits[1], tabActive.splits[2], tabActive.splits[3]);

        TextureAtlas.AtlasRegion ribbonButtonHover = atlas.findRegion("tab-hover");
        NinePatch ribbonButtonHoverDrawable = new NinePatch(ribbonButtonHover, ribbonButtonHover.splits[0], ribbonButtonHover.splits[1], ribbonButtonHover.splits[2], ribbonButtonHover.splits[3]);

        tabButtonStyle = new TabButton.TabButtonStyle();
        tabButtonStyle.active = new NinePatchDrawable(tabActiveDrawable);
        // inactive is null, so this style supplies no image for inactive tabs; only the active and
        // hover states carry drawables.
        tabButtonStyle.inactive = null;
        tabButtonStyle.hover = new NinePatchDrawable(ribbonButtonHoverDrawable);
        tabButtonStyle.font = defaultFont;
        tabButtonStyle.fontColor = lightGrey;

        TextureAtlas.AtlasRegion editorBorderPatch = atlas.findRegion("editorBorder");
        // editorBorder, paneBg, darkRoundedBg and darkRoundedBgTransparent are stored as bare
        // drawables for callers to place; none of them is attached to a style in this constructor.
        editorBorder = new NinePatchDrawable(new NinePatch(editorBorderPatch, editorBorderPatch.splits[0], editorBorderPatch.splits[1], editorBorderPatch.splits[2], editorBorderPatch.splits[3]));

        TextureAtlas.AtlasRegion paneBgPatch = atlas.findRegion("pane-bg");
        paneBg = new NinePatchDrawable(new NinePatch(paneBgPatch, paneBgPatch.splits[0], paneBgPatch.splits[1], paneBgPatch.splits[2], paneBgPatch.splits[3]));

        TextureAtlas.AtlasRegion darkRoundedRectPatch = atlas.findRegion("darkRoundedRect");
        darkRoundedBg = new NinePatchDrawable(new NinePatch(darkRoundedRectPatch, darkRoundedRectPatch.splits[0], darkRoundedRectPatch.splits[1], darkRoundedRectPatch.splits[2], darkRoundedRectPatch.splits[3]));

        TextureAtlas.AtlasRegion transparentDarkRectPatch = atlas.findRegion("transparentDarkRect");
        darkRoundedBgTransparent = new NinePatchDrawable(new NinePatch(transparentDarkRectPatch, transparentDarkRectPatch.splits[0], transparentDarkRectPatch.splits[1], transparentDarkRectPatch.splits[2], transparentDarkRectPatch.splits[3]));

        TextureAtlas.AtlasRegion treeHover = atlas.findRegion("tree-hover");
        NinePatch treeHoverDrawable = new NinePatch(treeHover, treeHover.splits[0], treeHover.splits[1], treeHover.splits[2], treeHover.splits[3]);

        TextureAtlas.AtlasRegion treeSelected = atlas.findRegion("tree-selected");
        NinePatch treeSelectedDrawable = new NinePatch(treeSelected, treeSelected.splits[0], treeSelected.splits[1], treeSelected.splits[2], treeSelected.splits[3]);
        treeStyle = new Tree.TreeStyle();
        // plus and minus are whole-region images. over and selection are nine-patches, so they can
        // stretch to any row size the tree gives them.
        treeStyle.plus = new TextureRegionDrawable(atlas.findRegion("tree-plus"));
        treeStyle.minus = new TextureRegionDrawable(atlas.findRegion("tree-minus"));
        treeStyle.over = new NinePatchDrawable(treeHoverDrawable);
        treeStyle.selection = new NinePatchDrawable(treeSelectedDrawable);

        // Icons are whole-region images. The tile layer icon is read from the region named
        // layerIcon, and mapResizeImage from map-resize.
        imageIcon = new TextureRegionDrawable(atlas.findRegion("imageIcon"));
        folderIcon = new TextureRegionDrawable(atlas.findRegion("folderIcon"));
        eventIcon = new TextureRegionDrawable(atlas.findRegion("eventIcon"));
        pathIcon = new TextureRegionDrawable(atlas.findRegion("pathIcon"));
        waveIcon = new TextureRegionDrawable(atlas.findRegion("waveIcon"));
        visibilityIcon = new TextureRegionDrawable(atlas.findRegion("visibilityIcon"));
        mapResizeImage = new TextureRegionDrawable(atlas.findRegion("map-resize"));
        tileLayerIcon = new TextureRegionDrawable(atlas.findRegion("layerIcon"));
        objectLayerIcon = new TextureRegionDrawable(atlas.findRegion("objectLayerIcon"));
        actionLayerIcon = new TextureRegionDrawable(atlas.findRegion("actionLayerIcon"));
        lightLayerIcon = new TextureRegionDrawable(atlas.findRegion("lightLayerIcon"));
        shadowLayerIcon = new TextureRegionDrawable(atlas.findRegion("shadowLayerIcon"));
        enemyLayerIcon = new TextureRegionDrawable(atlas.findRegion("enemyLayerIcon"));
        // The checkers region is repeated, not stretched, so its squares keep their pixel size at
        // any drawn size.
        checkers = new TiledDrawable(atlas.findRegion("checkers-bg"));

        TextureAtlas.AtlasRegion previewBgRegion = atlas.findRegion("previewBg");
        NinePatch previewBgPatch = new NinePatch(previewBgRegion, previewBgRegion.splits[0], previewBgRegion.splits[1], previewBgRegion.splits[2], previewBgRegion.splits[3]);
        // Unlike the icons above, previewBg is a nine-patch, so it can be resized without
        // distorting its border.
        previewBg = new NinePatchDrawable(previewBgPatch);

        // Toolbar buttons
        pickButtonStyle = new Switch.SwitchStyle();
        // Switch regions here use -default, -hover and -active. The tiles, objects, enemy, lights,
        // collision and data buttons below use underscores instead, so a renamed region must match
        // that exact spelling or findRegion returns null.
        pickButtonStyle.inactiveDefault = new TextureRegionDrawable(atlas.findRegion("pick-default"));
        pickButtonStyle.inactiveHovered = new TextureRegionDrawable(atlas.findRegion("pick-hover"));
        pickButtonStyle.active = new TextureRegionDrawable(atlas.findRegion("pick-active"));

        moveButtonStyle = new Switch.SwitchStyle();
        moveButtonStyle.inactiveDefault = new TextureRegionDrawable(atlas.findRegion("movetool-default"));
        moveButtonStyle.inactiveHovered = new TextureRegionDrawable(atlas.findRegion("movetool-hover"));
        moveButtonStyle.active = new TextureRegionDrawable(atlas.findRegion("movetool-active"));

        scaleButtonStyle = new Switch.SwitchStyle();
        scaleButtonStyle.inactiveDefault = new TextureRegionDrawable(atlas.findRegion("scale-default"));
        scaleButtonStyle.inactiveHovered = new TextureRegionDrawable(atlas.findRegion("scale-hover"));
        scaleButtonStyle.active = new TextureRegionDrawable(atlas.findRegion("scale-active"));

        addButtonStyle = new Switch.SwitchStyle();
        addButtonStyle.inactiveDefault = new TextureRegionDrawable(atlas.findRegion("addLibrary-default"));
        addButtonStyle.inactiveHovered = new TextureRegionDrawable(atlas.findRegion("addLibrary-hover"));
        addButtonStyle.active = new TextureRegionDrawable(atlas.findRegion("addLibrary-active"));

        pathButtonStyle = new Switch.SwitchStyle();
        pathButtonStyle.inactiveDefault = new TextureRegionDrawable(atlas.findRegion("pathTool-default"));
        pathButtonStyle.inactiveHovered = new TextureRegionDrawable(atlas.findRegion("pathTool-hover"));
        pathButtonStyle.active = new TextureRegionDrawable(atlas.findRegion("pathTool-active"));

        visibilityButtonStyle = new Switch.SwitchStyle();
        // The hovered state already shows visibility-on, the same region as active.
        // visibilitySwitchStyle below instead has its own visibility-hover region.
        visibilityButtonStyle.inactiveDefault = new TextureRegionDrawable(atlas.findRegion("visibility-off"));
        visibilityButtonStyle.inactiveHovered = new TextureRegionDrawable(atlas.findRegion("visibility-on"));
        visibilityButtonStyle.active = new TextureRegionDrawable(atlas.findRegion("visibility-on"));

        visibilitySwitchStyle = new ActorSwitch.ActorSwitchStyle();
        // The ActorSwitch style names its states off, hover and on, reading the same visibility
        // regions plus visibility-hover.
        visibilitySwitchStyle.off = new TextureRegionDrawable(atlas.findRegion("visibility-off"));
        visibilitySwitchStyle.hover = new TextureRegionDrawable(atlas.findRegion("visibility-hover"));
        visibilitySwitchStyle.on = new TextureRegionDrawable(atlas.findRegion("visibility-on"));

        tileButtonStyle = new Switch.SwitchStyle();
        tileButtonStyle.inactiveDefault = new TextureRegionDrawable(atlas.findRegion("tiles_default"));
        tileButtonStyle.inactiveHovered = new TextureRegionDrawable(atlas.findRegion("tiles_hover"));
        tileButtonStyle.active = new TextureRegionDrawable(atlas.findRegion("tiles_active"));

        objectButtonStyle = new Switch.SwitchStyle();
        objectButtonStyle.inactiveDefault = new TextureRegionDrawable(atlas.findRegion("objects_default"));
        objectButtonStyle.inactiveHovered = new TextureRegionDrawable(atlas.findRegion("objects_hover"));
        objectButtonStyle.active = new TextureRegionDrawable(atlas.findRegion("objects_active"));

        enemyButtonStyle = new Switch.SwitchStyle();
        enemyButtonStyle.inactiveDefault = new TextureRegionDrawable(atlas.findRegion("enemy_default"));
        enemyButtonStyle.inactiveHovered = new TextureRegionDrawable(atlas.findRegion("enemy_hover"));
        enemyButtonStyle.active = new TextureRegionDrawable(atlas.findRegion("enemy_active"));

        lightButtonStyle = new Switch.SwitchStyle();
        lightButtonStyle.inactiveDefault = new TextureRegionDrawable(atlas.findRegion("lights_default"));
        lightButtonStyle.inactiveHovered = new TextureRegionDrawable(atlas.findRegion("lights_hover"));
        lightButtonStyle.active = new TextureRegionDrawable(atlas.findRegion("lights_active"));

        collisionButtonStyle = new Switch.SwitchStyle();
        collisionButtonStyle.inactiveDefault = new TextureRegionDrawable(atlas.findRegion("collision_default"));
        collisionButtonStyle.inactiveHovered = new TextureRegionDrawable(atlas.findRegion("collision_hover"));
        collisionButtonStyle.active = new TextureRegionDrawable(atlas.findRegion("collision_active"));

        gameDataButtonStyle = new Switch.SwitchStyle();
        gameDataButtonStyle.inactiveDefault = new TextureRegionDrawable(atlas.findRegion("data_default"));
        gameDataButtonStyle.inactiveHovered = new TextureRegionDrawable(atlas.findRegion("data_hover"));
        gameDataButtonStyle.active = new TextureRegionDrawable(atlas.findRegion("data_active"));

        // Both line nine-patches are created once and then wrapped twice, for layersTreeStyle and
        // for itemListStyle. The drawables differ, but the underlying NinePatch objects are
        // shared, so changing a patch's color affects both trees.
        TextureAtlas.AtlasRegion sceneTreeLineHorizontal = atlas.findRegion("sceneTreeLineHorizontal");
        NinePatch sceneTreeLineHozizontalDrawable = new NinePatch(sceneTreeLineHorizontal, sceneTreeLineHorizontal.splits[0], sceneTreeLineHorizontal.splits[1], sceneTreeLineHorizontal.splits[2], sceneTreeLineHorizontal.splits[3]);
        TextureAtlas.AtlasRegion sceneTreeLineVertical = atlas.findRegion("sceneTreeLineVertical");
        NinePatch sceneTreeLineVerticalDrawable = new NinePatch(sceneTreeLineVertical, sceneTreeLineVertical.splits[0], sceneTreeLineVertical.splits[1], sceneTreeLineVertical.splits[2], sceneTreeLineVertical.splits[3]);

        layersTreeStyle = new LayersTree.LayersTreeStyle();
        layersTreeStyle.horizontalLine = new NinePatchDrawable(sceneTreeLineHozizontalDrawable);
        layersTreeStyle.verticalLine = new NinePatchDrawable(sceneTreeLineVerticalDrawable);

        itemListStyle = new ItemList.ItemListStyle();
        itemListStyle.horizontalLine = new NinePatchDrawable(sceneTreeLineHozizontalDrawable);
        itemListStyle.verticalLine = new NinePatchDrawable(sceneTreeLineVerticalDrawable);

        stopButtonStyle = new Switch.SwitchStyle();
        stopButtonStyle.inactiveDefault = new TextureRegionDrawable(atlas.findRegion("stop-default"));
        // Hovered and active both use stop-down, so hovering already shows the active image.
        stopButtonStyle.inactiveHovered = new TextureRegionDrawable(atlas.findRegion("stop-down"));
        stopButtonStyle.active = new TextureRegionDrawable(atlas.findRegion("stop-down"));

        toStartStyle = new HoverButton.HoverButtonStyle();
        toStartStyle.defaultBg = new TextureRegionDrawable(atlas.findRegion("toStart-default"));
        // hoverBg and downBg both read toStart-hover, and toEndStyle below does the same with
        // toEnd-hover, so pressing shows the hover image.
        toStartStyle.hoverBg  = new TextureRegionDrawable(atlas.findRegion("toStart-hover"));
        toStartStyle.downBg = new TextureRegionDrawable(atlas.findRegion("toStart-hover"));

        toEndStyle = new HoverButton.HoverButtonStyle();
        toEndStyle.defaultBg = new TextureRegionDrawable(atlas.findRegion("toEnd-default"));
        toEndStyle.hoverBg = new TextureRegionDrawable(atlas.findRegion("toEnd-hover"));
        toEndStyle.downBg = new TextureRegionDrawable(atlas.findRegion("toEnd-hover"));

        propertiesButtonStyle = new Switch.SwitchStyle();
        propertiesButtonStyle.inactiveDefault = new TextureRegionDrawable(atlas.findRegion("propertiesButton-default"));
        propertiesButtonStyle.inactiveHovered = new TextureRegionDrawable(atlas.findRegion("propertiesButton-hover"));
        // The active image comes from the -down region, not an -active one as most other switch
        // styles use.
        propertiesButtonStyle.active = new TextureRegionDrawable(atlas.findRegion("propertiesButton-down"));

        TextureAtlas.AtlasRegion sliderHBg = atlas.findRegion("sliderHBg");
        // The slider background is a nine-patch, so it stretches along the slider's length, while
        // the knob is a fixed whole-region image. No before-knob, after-knob or disabled drawables
        // are set.
        NinePatch sliderHBgDrawable = new NinePatch(sliderHBg, sliderHBg.splits[0], sliderHBg.splits[1], sliderHBg.splits[2], sliderHBg.splits[3]);
        sliderStyle = new Slider.SliderStyle();
        sliderStyle.background = new NinePatchDrawable(sliderHBgDrawable);
        sliderStyle.knob = new TextureRegionDrawable(atlas.findRegion("sliderHKnob"));
    }
}
