/*
 * Builds the fonts, drawables, label styles and scroll-pane styles that the game's UI draws with,
 * looking each graphic up by atlas region name. Most of it is loaded eagerly in the constructor
 * from the Assets instance passed in, and callers read the results straight from public fields.
 * Weapon, item and suit icons are loaded on demand instead: the loadAndAdd methods fill private
 * maps from the static Game.assets, and the matching getters read those maps. A getter returns
 * null for a name that has not been loaded, so each loadAndAdd call must come before the get for
 * that name.
 */
package com.alrovel.halfway.assets;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.NinePatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas.AtlasRegion;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.scenes.scene2d.utils.NinePatchDrawable;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.scenes.scene2d.utils.TiledDrawable;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.ObjectMap;
import com.alrovel.halfway.assets.drawable.StaticDrawable;
import com.alrovel.halfway.assets.drawable.SuperAnimatedDrawable;
import com.alrovel.halfway.game.Game;
import com.alrovel.halfway.game.GameData;

/**
 * Holds the UI graphics for the game screens. One instance is built from an Assets object, and its
 * fields are set once in the constructor. The exceptions are the lazily filled icon maps.
 */
public class UILibrary {
    // FONTS
    public BitmapFont font;
    /**
     * Outlined variant of the main font; borderLabelStyle wraps it.
     */
    public BitmapFont fontBorder;
    /**
     * Small font whose line height the constructor overrides on its font data.
     */
    public BitmapFont arial11;

    /**
     * Assigned twice in the constructor from the same region; the second assignment replaces the
     * first instance.
     */
    public Drawable shieldIndicator;
    public Drawable tileIndicator;

    public Drawable selectionRing;

    /**
     * Seventeen slots filled from the first row of the gridAutoTile sheet; see the constructor for
     * how the count must match the sheet width.
     */
    public Drawable[] gridTiles;

    public Drawable generalRect;
    public Drawable thickLine;

    public Drawable apTriangle;
    public Drawable hudTinyRect;

    public Drawable minimizeTriangleHover;
    public Drawable minimizeTriangle;

    public Drawable portraitPlaceholder;
    /**
     * Keyed by character id such as "mortenLannis"; the "ai" key exists here but has no entry in
     * characterPortraitsDead, so a dead lookup for it yields null.
     */
    public ObjectMap<String, Drawable> characterPortraits = new ObjectMap<String, Drawable>();
    public ObjectMap<String, Drawable> characterPortraitsDead = new ObjectMap<String, Drawable>();
    /**
     * One active-skill icon per playable character id; like the dead portraits, it has no "ai"
     * entry.
     */
    public ObjectMap<String, Drawable> activeSkillsIconsSmall = new ObjectMap<String, Drawable>();
    public ObjectMap<String, Drawable> passiveSkillsIcons = new ObjectMap<String, Drawable>();

    public Drawable inventoryIcon;
    public Drawable turnIconSmall;
    public Drawable closeIcon;
    public Drawable deployIcon;
    public Drawable teamSelectedIcon;
    public Drawable shopIcon;

    public Drawable characterStatsIcon;
    public Drawable endTurnIcon;

    public Drawable contextBoxTriangleLeft;
    public Drawable contextBoxTriangleRight;
    public Drawable contextBoxTriangleTop;
    public Drawable popupTriangle;

    public Drawable interactionDefault;
    public Drawable interactionHover;

    /**
     * Nine-patch borders stretch only their middle bands, so corners stay crisp at any box size;
     * the split insets come from the atlas region.
     */
    public NinePatchDrawable boxBorder;
    public NinePatchDrawable boxBorderLeft;
    public NinePatchDrawable boxBorderRight;
    public NinePatchDrawable boxBorderTop;
    public NinePatchDrawable boxBorderBottom;

    public Drawable notificationBg;

    /**
     * Uses the project's own Drawable type, not scene2d's, and is indexed by GameData.CursorState
     * ordinal rather than by position in a list.
     */
    public com.alrovel.halfway.assets.Drawable mouseCursors[];
    /**
     * Kept as raw TextureRegions rather than scene2d Drawables, for code that draws regions
     * directly.
     */
    public TextureRegion tileCursor;
    public TextureRegion invalidCursor;
    public TextureRegion dragTile;
    public TextureRegion tileRegion;
    public TextureRegion halfDefense;
    public TextureRegion fullDefense;
    public TextureRegion rightClickIcon;
    public Drawable grenadePathCircle;
    public NinePatchDrawable boxDetail;

    /**
     * Both styles draw white text; only the font differs.
     */
    public Label.LabelStyle standardLabelStyle;
    public Label.LabelStyle borderLabelStyle;

    public Drawable weaponIconSmall;
    public Drawable itemIconSmall;
    public Drawable ammunitionIconSmall;
    public Drawable suitIconSmall;

    public Drawable medkitIconSmall;
    public Drawable stimpackIconSmall;
    public Drawable grenadeIconSmall;
    public Drawable shieldBoostIconSmall;

    public Drawable ammoSlotIcon;
    public Drawable armorSlotIcon;
    public Drawable shieldSlotIcon;

    /**
     * The private icon maps are keyed by an item's base name and are filled only through the
     * loadAndAdd methods; until then the getters return null for that name.
     */
    private ObjectMap<String, Drawable> weaponIconsLarge = new ObjectMap<String, Drawable>();
    private ObjectMap<String, Drawable> weaponIconsSmall = new ObjectMap<String, Drawable>();

    private ObjectMap<String, Drawable> weaponIconsFilledLarge = new ObjectMap<String, Drawable>();
    private ObjectMap<String, Drawable> weaponIconsFilledSmall = new ObjectMap<String, Drawable>();

    private ObjectMap<String, Drawable> itemIconsSmall = new ObjectMap<String, Drawable>();
    private ObjectMap<String, Drawable> itemIconsLarge = new ObjectMap<String, Drawable>();

    private ObjectMap<String, Drawable> suitIconsSmall = new ObjectMap<String, Drawable>();

    public Drawable compareUpArrow;
    public Drawable compareDownArrow;
    public Drawable compareEqual;

    /**
     * Position matters: getTriggerIcon looks icons up by index, and the index is the order of the
     * add calls in the constructor.
     */
    private Array<TextureRegion> triggerIcons = new Array<TextureRegion>();

    public NinePatchDrawable consoleBg;
    public NinePatchDrawable consoleHandle;
    public NinePatchDrawable consoleScrollKnob;
    public NinePatchDrawable consoleCursor;

    /**
     * Six slots, filled from regions "ringItem0" through "ringItem5" by a loop bounded by this
     * array's length.
     */
    public Drawable[] ringElement = new Drawable[6];
    public Drawable indicator;
    public Drawable basicUIBackground;
    public Drawable shieldHalf;
    public Drawable shieldFull;

    public Drawable basicUIAdvanced01;
    public Drawable basicUIAdvanced02;
    public Drawable basicUIAdvanced03;
    public Drawable lifeBall;
    public Drawable healthBar;
    public Drawable actionPoint;

    public Drawable abilitiesIcon;
    public Drawable attackIcon;
    public Drawable reloadIcon;
    public Drawable retaliateIcon;
    public Drawable moveIcon;
    public Drawable itemsIcon;

    public Drawable ringBorder;

    public NinePatchDrawable popupBg;
    /**
     * Uses the same font and color as standardLabelStyle but is a separate style object, so
     * changing one does not alter the other.
     */
    public Label.LabelStyle ringUILabelStyle;

    public Drawable mapBackground;
    public Drawable goliath;
    public Drawable homebaseLevel;
    public Drawable normalLevel;
    public Drawable endLevel;
    public NinePatchDrawable mapLinkVertical;
    public NinePatchDrawable mapLinkHorizontal;

    public Drawable aimingRing;
    public Drawable aimingRingBorder;
    public Drawable aimingRingMarker;
    public Drawable aimingRingTag;
    public Drawable aimingRingTagLeft;
    public Drawable aimingRingAttackIcon;
    public Drawable aimingRingStrikeIcon;

    public NinePatchDrawable generalBorder;
    public NinePatchDrawable teamSelectBorder;
    public Drawable selectCharacterDefault;
    public Drawable selectCharacterSelected;
    public Drawable selectCharacterFull;

    public Drawable noDefenseIcon;
    public Drawable halfDefenseIcon;
    public Drawable fullDefenseIcon;

    /**
     * Index order is top, right, bottom, left, as assigned in the constructor; targetIndicators
     * follows the same order.
     */
    public Drawable walkGlows[] = new Drawable[4];

    public Drawable topBarCornerBackground;
    public Drawable topBarCornerBorder;
    public Drawable playerTurnLogo;
    public Drawable optionsIcon;
    public Drawable stashIcon;

    public Drawable lifeIcon;
    public Drawable shieldIcon;

    public Drawable lifeBarOne;
    public Drawable lifeBarTwo;

    public Drawable lifeBarOneH;
    public Drawable lifeBarTwoH;

    public Drawable requiredIcon;
    public Drawable[] targetIndicators = new Drawable[4];

    /**
     * Created at field initialization so the constructor only has to set drawables on these
     * styles; any style field it does not set stays null.
     */
    public ScrollPane.ScrollPaneStyle scrollPaneStyle = new ScrollPane.ScrollPaneStyle();
    public ScrollPane.ScrollPaneStyle inventoryPaneStyle = new ScrollPane.ScrollPaneStyle();
    public Drawable inventoryScrollKnob;
    public Drawable skillBackground;

    /**
     * Both logos are multi-frame animations loaded from the menu animation folder rather than from
     * static regions.
     */
    public SuperAnimation chucklefishLogo;
    public SuperAnimation alrovelLogo;

    /**
     * Every lookup here goes through the given Assets, so that object must already have its atlas
     * and fonts available. A region missing from the atlas fails at the point its name is looked
     * up. Later fields may overwrite earlier ones, and the last assignment wins.
     */
    public UILibrary(Assets assets){
        font = assets.getFont("fonts/alrovel.fnt");
        // Rounds glyph draw positions to whole pixels, which keeps bitmap text sharp when a label
        // sits at a fractional coordinate.
        font.setUseIntegerPositions(true);
        arial11 = assets.getFont("fonts/arial11.fnt");
        // Written directly into the font's data object, so it affects every use of the arial11
        // font instance, not a single label.
        arial11.getData().lineHeight = -10;
        fontBorder = assets.getFont("fonts/alrovelBorder.fnt");

        tileCursor = assets.getRegion("tilecursor");
        invalidCursor = assets.getRegion("invalidCursor");
        dragTile = assets.getRegion("dragTile");
        tileRegion = assets.getRegion("pathtile");
        halfDefense = assets.getRegion("defense_half");
        fullDefense = assets.getRegion("defense_full");
        rightClickIcon = assets.getRegion("rightClick");
        grenadePathCircle = new TextureRegionDrawable(assets.getRegion("grenadePathCircle"));
        // Twelve slots, one for each assignment below; a CursorState constant with an ordinal of
        // 12 or more would throw an ArrayIndexOutOfBoundsException here.
        mouseCursors = new com.alrovel.halfway.assets.Drawable[12];
        mouseCursors[GameData.CursorState.Default.ordinal()] = new StaticDrawable(assets.getRegion("defaultCursor"), false);
        mouseCursors[GameData.CursorState.Interact.ordinal()] = new StaticDrawable(assets.getRegion("interactCursor"), false);
        mouseCursors[GameData.CursorState.SelectTarget.ordinal()] = new StaticDrawable(assets.getRegion("selectTargetCursor"), false);
        mouseCursors[GameData.CursorState.SelectUnit.ordinal()] = new StaticDrawable(assets.getRegion("selectUnitCursor"), false);
        mouseCursors[GameData.CursorState.AttackTarget.ordinal()] = new StaticDrawable(assets.getRegion("attackTargetCursor"), false);
        mouseCursors[GameData.CursorState.MoveUnit.ordinal()] = new StaticDrawable(assets.getRegion("moveUnitCursor"), false);
        // The only animated cursor: it wraps a SuperAnimation from the UI animation folder instead
        // of a single region.
        mouseCursors[GameData.CursorState.Wait.ordinal()] = new SuperAnimatedDrawable(assets.getSuperAnimation("waitCursor", false, "gfx/anim/ui/"), false);
        mouseCursors[GameData.CursorState.Unavailable.ordinal()] = new StaticDrawable(assets.getRegion("unavailableCursor"), false);
        mouseCursors[GameData.CursorState.ScrollDown.ordinal()] = new StaticDrawable(assets.getRegion("scrollDownCursor"), false);
        mouseCursors[GameData.CursorState.ScrollLeft.ordinal()] = new StaticDrawable(assets.getRegion("scrollLeftCursor"), false);
        mouseCursors[GameData.CursorState.ScrollRight.ordinal()] = new StaticDrawable(assets.getRegion("scrollRightCursor"), false);
        mouseCursors[GameData.CursorState.ScrollUp.ordinal()] = new StaticDrawable(assets.getRegion("scrollUpCursor"), false);

        shieldIndicator = new TextureRegionDrawable(assets.getRegion("shieldIndicator"));
        tileIndicator = new TextureRegionDrawable(assets.getRegion("tile_cursor"));
        selectionRing = new TextureRegionDrawable(assets.getRegion("ringSelection"));
        generalRect = new TextureRegionDrawable(assets.getRegion("generalRect"));
        thickLine = new TextureRegionDrawable(assets.getRegion("thickLine"));
        minimizeTriangle = new TextureRegionDrawable(assets.getRegion("minimizeTriangleEmpty"));
        minimizeTriangleHover = new TextureRegionDrawable(assets.getRegion("minimizeTriangle"));
        inventoryIcon = new TextureRegionDrawable(assets.getRegion("inventoryIcon"));
        characterStatsIcon = new TextureRegionDrawable(assets.getRegion("characterStatsIcon"));
        endTurnIcon = new TextureRegionDrawable(assets.getRegion("endTurnIcon"));
        stashIcon = new TextureRegionDrawable(assets.getRegion("teamEquipmentIcon"));
        closeIcon = new TextureRegionDrawable(assets.getRegion("closeIcon"));
        deployIcon = new TextureRegionDrawable(assets.getRegion("deployUnitsIcon"));
        shopIcon = new TextureRegionDrawable(assets.getRegion("shopIcon"));
        teamSelectedIcon = new TextureRegionDrawable(assets.getRegion("teamSelectedIcon"));
        selectCharacterDefault = new TextureRegionDrawable(assets.getRegion("selectCharacterDefaultIcon"));
        selectCharacterSelected = new TextureRegionDrawable(assets.getRegion("selectCharacterSelectedIcon"));
        selectCharacterFull = new TextureRegionDrawable(assets.getRegion("selectCharacterFullIcon"));

        apTriangle = new TextureRegionDrawable(assets.getRegion("apTriangle"));
        hudTinyRect = new TextureRegionDrawable(assets.getRegion("hudTinyRect"));
        // The fixed length of 17 must match the number of 64-pixel columns in the sheet. For
        // example, a 1088-pixel-wide region splits into 1088 / 64 = 17 columns and fills every
        // slot; a wider sheet overruns the array, and a narrower one leaves the trailing slots
        // null.
        gridTiles = new Drawable[17];
        // split cuts the region into a grid of 64x64 cells, indexed as [row][column]; only row 0
        // is used below.
        TextureRegion[][] regions = assets.getRegion("gridAutoTile").split(64, 64);
        for(int i = 0; i < regions[0].length; i ++)
            gridTiles[i] = new TextureRegionDrawable(regions[0][i]);

        portraitPlaceholder = new TextureRegionDrawable(assets.getRegion("portraitPlaceholder"));
        // Living portraits use the character id as key, while the region names add a "portrait"
        // prefix; the "ai" key maps to its own region name.
        characterPortraits.put("mortenLannis", new TextureRegionDrawable(assets.getRegion("portraitMortenLannis")));
        characterPortraits.put("jennaWallace", new TextureRegionDrawable(assets.getRegion("portraitJennaWallace")));
        characterPortraits.put("samuelLankford", new TextureRegionDrawable(assets.getRegion("portraitSamuelLankford")));
        characterPortraits.put("lindaCarter", new TextureRegionDrawable(assets.getRegion("portraitLindaCarter")));
        characterPortraits.put("rudolphSchaffer", new TextureRegionDrawable(assets.getRegion("portraitRudolphSchaffer")));
        characterPortraits.put("ginaNia", new TextureRegionDrawable(assets.getRegion("portraitGinaNia")));
        characterPortraits.put("subject13", new TextureRegionDrawable(assets.getRegion("portraitSubject13")));
        characterPortraits.put("joshConnor", new TextureRegionDrawable(assets.getRegion("portraitJoshConnor")));
        characterPortraits.put("ai", new TextureRegionDrawable(assets.getRegion("portraitAi001")));
        // The dead portraits mirror the living ones key for key, except for "ai".
        characterPortraitsDead.put("mortenLannis", new TextureRegionDrawable(assets.getRegion("portraitMortenLannisDead")));
        characterPortraitsDead.put("jennaWallace", new TextureRegionDrawable(assets.getRegion("portraitJennaWallaceDead")));
        characterPortraitsDead.put("samuelLankford", new TextureRegionDrawable(assets.getRegion("portraitSamuelLankfordDead")));
        characterPortraitsDead.put("lindaCarter", new TextureRegionDrawable(assets.getRegion("portraitLindaCarterDead")));
        characterPortraitsDead.put("rudolphSchaffer", new TextureRegionDrawable(assets.getRegion("portraitRudolphSchafferDead")));
        characterPortraitsDead.put("ginaNia", new TextureRegionDrawable(assets.getRegion("portraitGinaNiaDead")));
        characterPortraitsDead.put("subject13", new TextureRegionDrawable(assets.getRegion("portraitSubject13Dead")));
        characterPortraitsDead.put("joshConnor", new TextureRegionDrawable(assets.getRegion("portraitJoshConnorDead")));

        // The keys are character ids, not skill names, so a caller looks up a character's active
        // skill by that character's id.
        activeSkillsIconsSmall.put("mortenLannis", new TextureRegionDrawable(assets.getRegion("steadyShotIconSmall")));
        activeSkillsIconsSmall.put("jennaWallace", new TextureRegionDrawable(assets.getRegion("berserkIconSmall")));
        activeSkillsIconsSmall.put("samuelLankford", new TextureRegionDrawable(assets.getRegion("headShotIconSmall")));
        activeSkillsIconsSmall.put("lindaCarter", new TextureRegionDrawable(assets.getRegion("selfHealIconSmall")));
        activeSkillsIconsSmall.put("rudolphSchaffer", new TextureRegionDrawable(assets.getRegion("teleportIconSmall")));
        activeSkillsIconsSmall.put("ginaNia", new TextureRegionDrawable(assets.getRegion("paralyzeIconSmall")));
        activeSkillsIconsSmall.put("subject13", new TextureRegionDrawable(assets.getRegion("revealEnemiesIconSmall")));
        activeSkillsIconsSmall.put("joshConnor", new TextureRegionDrawable(assets.getRegion("shieldRemoveIconSmall")));

        interactionDefault = new TextureRegionDrawable(assets.getRegion("interactionDefault"));
        interactionHover = new TextureRegionDrawable(assets.getRegion("interactionActive"));

        standardLabelStyle = new Label.LabelStyle(font, Color.WHITE);
        borderLabelStyle = new Label.LabelStyle(fontBorder, Color.WHITE);

        // Each NinePatch takes its left, right, top and bottom insets from the region's split data
        // in the atlas, so every region used this way must define splits.
        AtlasRegion reg = assets.getRegion("boxBorder");
        NinePatch ninePatch = new NinePatch(reg, reg.splits[0], reg.splits[1], reg.splits[2], reg.splits[3]);
        boxBorder = new NinePatchDrawable(ninePatch);

        // The four one-sided border variants are built the same way as boxBorder, each with its
        // own insets from the atlas.
        AtlasRegion reg3 = assets.getRegion("boxBorderLeft");
        NinePatch ninePatch3 = new NinePatch(reg3, reg3.splits[0], reg3.splits[1], reg3.splits[2], reg3.splits[3]);
        boxBorderLeft = new NinePatchDrawable(ninePatch3);

        AtlasRegion reg4 = assets.getRegion("boxBorderRight");
        NinePatch ninePatch4 = new NinePatch(reg4, reg4.splits[0], reg4.splits[1], reg4.splits[2], reg4.splits[3]);
        boxBorderRight = new NinePatchDrawable(ninePatch4);

        AtlasRegion reg5 = assets.getRegion("boxBorderTop");
        NinePatch ninePatch5 = new NinePatch(reg5, reg5.splits[0], reg5.splits[1], reg5.splits[2], reg5.splits[3]);
        boxBorderTop = new NinePatchDrawable(ninePatch5);

        AtlasRegion reg6 = assets.getRegion("boxBorderBottom");
        NinePatch ninePatch6 = new NinePatch(reg6, reg6.splits[0], reg6.splits[1], reg6.splits[2], reg6.splits[3]);
        boxBorderBottom = new NinePatchDrawable(ninePatch6);

        AtlasRegion reg2 = assets.getRegion("boxDetail");
        NinePatch ninePatch2 = new NinePatch(reg2, reg2.splits[0], reg2.splits[1], reg2.splits[2], reg2.splits[3]);
        boxDetail = new NinePatchDrawable(ninePatch2);

        contextBoxTriangleLeft = new TextureRegionDrawable(assets.getRegion("contextBoxTriangleLeft"));
        contextBoxTriangleRight = new TextureRegionDrawable(assets.getRegion("contextBoxTriangleRight"));
        contextBoxTriangleTop = new TextureRegionDrawable(assets.getRegion("contextBoxTriangleTop"));
        popupTriangle = new TextureRegionDrawable(assets.getRegion("popupTriangle"));

        weaponIconSmall = new TextureRegionDrawable(assets.getRegion("weaponIconSmall"));
        itemIconSmall = new TextureRegionDrawable(assets.getRegion("itemIconSmall"));
        ammunitionIconSmall = new TextureRegionDrawable(assets.getRegion("ammoIconSmall"));
        suitIconSmall = new TextureRegionDrawable(assets.getRegion("suitIconSmall"));

        medkitIconSmall = new TextureRegionDrawable(assets.getRegion("medkitIconSmall"));
        grenadeIconSmall = new TextureRegionDrawable(assets.getRegion("grenadeIconSmall"));
        shieldBoostIconSmall = new TextureRegionDrawable(assets.getRegion("shieldBoostIconSmall"));
        stimpackIconSmall = new TextureRegionDrawable(assets.getRegion("stimpackIconSmall"));

        ammoSlotIcon = new TextureRegionDrawable(assets.getRegion("ammoSlotIcon"));
        shieldSlotIcon = new TextureRegionDrawable(assets.getRegion("shieldSlotIcon"));
        armorSlotIcon = new TextureRegionDrawable(assets.getRegion("armorSlotIcon"));

        // Adding order fixes the indices: miscTriggerIcon is 0 and sequenceEndIcon is 14, fifteen
        // entries in all. Inserting a new icon anywhere but the end shifts every later index that
        // getTriggerIcon callers depend on.
        triggerIcons.add(assets.getRegion("miscTriggerIcon"));
        triggerIcons.add(assets.getRegion("audioTriggerIcon"));
        triggerIcons.add(assets.getRegion("dialogueTriggerIcon"));
        triggerIcons.add(assets.getRegion("playerStartIcon"));
        triggerIcons.add(assets.getRegion("homeBaseIcon"));
        triggerIcons.add(assets.getRegion("winConditionIcon"));
        triggerIcons.add(assets.getRegion("squadIcon"));
        triggerIcons.add(assets.getRegion("enemyWaveIcon"));
        triggerIcons.add(assets.getRegion("riftIcon"));
        triggerIcons.add(assets.getRegion("conditionListenerIcon"));
        triggerIcons.add(assets.getRegion("triggerListenerIcon"));
        triggerIcons.add(assets.getRegion("attributeListenerIcon"));
        triggerIcons.add(assets.getRegion("actionIcon"));
        triggerIcons.add(assets.getRegion("sequenceBeginIcon"));
        triggerIcons.add(assets.getRegion("sequenceEndIcon"));

        // Console pieces are all nine-patches, so the console background, handle, scroll knob and
        // cursor can stretch to any size.
        AtlasRegion bgReg = assets.getRegion("consoleBg");
        NinePatch bgPatch = new NinePatch(bgReg, bgReg.splits[0], bgReg.splits[1], bgReg.splits[2], bgReg.splits[3]);
        consoleBg = new NinePatchDrawable(bgPatch);

        // From here on, reg and ninePatch are reused for each new nine-patch. Each
        // NinePatchDrawable is created before the next reassignment, so a reassignment does not
        // change drawables already built.
        reg = assets.getRegion("consoleHandle");
        ninePatch = new NinePatch(reg, reg.splits[0], reg.splits[1], reg.splits[2], reg.splits[3]);
        consoleHandle = new NinePatchDrawable(ninePatch);

        reg = assets.getRegion("vScrollKnob");
        ninePatch = new NinePatch(reg, reg.splits[0], reg.splits[1], reg.splits[2], reg.splits[3]);
        consoleScrollKnob = new NinePatchDrawable(ninePatch);

        reg = assets.getRegion("consoleCursor");
        ninePatch = new NinePatch(reg, reg.splits[0], reg.splits[1], reg.splits[2], reg.splits[3]);
        consoleCursor = new NinePatchDrawable(ninePatch);

        // The region name is built from the loop index, giving "ringItem0" to "ringItem5" for the
        // six-slot array.
        for(int i = 0; i < ringElement.length; i ++)
            ringElement[i] = new TextureRegionDrawable(assets.getRegion("ringItem"+i));
        indicator = new TextureRegionDrawable(assets.getRegion("selectionIndicator"));

        // These assignments repeat earlier ones with the same region names and replace the earlier
        // instances in the fields.
        selectionRing = new TextureRegionDrawable(assets.getRegion("ringSelection"));
        generalRect = new TextureRegionDrawable(assets.getRegion("generalRect"));
        popupTriangle = new TextureRegionDrawable(assets.getRegion("popupTriangle"));
        reg = assets.getRegion("popupBg");
        ninePatch = new NinePatch(reg, reg.splits[0], reg.splits[1], reg.splits[2], reg.splits[3]);
        popupBg = new NinePatchDrawable(ninePatch);

        // Base HUD pieces: plain regions for fixed-size parts, and nine-patches further down for
        // the parts that stretch.
        basicUIBackground = new TextureRegionDrawable(assets.getRegion("basicUI"));
        shieldHalf = new TextureRegionDrawable(assets.getRegion("basicUIShieldHalf"));
        shieldFull = new TextureRegionDrawable(assets.getRegion("basicUIShieldFull"));
        shieldIndicator = new TextureRegionDrawable(assets.getRegion("shieldIndicator"));
        lifeBall = new TextureRegionDrawable(assets.getRegion("lifeBall"));
        healthBar = new TextureRegionDrawable(assets.getRegion("healthBar"));
        actionPoint = new TextureRegionDrawable(assets.getRegion("actionPoint"));
        // The region names say "Additional", but the fields say "Advanced"; look up the atlas by
        // the region name.
        reg = assets.getRegion("basicUIAdditional01");
        ninePatch = new NinePatch(reg, reg.splits[0], reg.splits[1], reg.splits[2], reg.splits[3]);
        basicUIAdvanced01 = new NinePatchDrawable(ninePatch);
        reg = assets.getRegion("basicUIAdditional02");
        ninePatch = new NinePatch(reg, reg.splits[0], reg.splits[1], reg.splits[2], reg.splits[3]);
        basicUIAdvanced02 = new NinePatchDrawable(ninePatch);
        reg = assets.getRegion("basicUIAdditional03");
        ninePatch = new NinePatch(reg, reg.splits[0], reg.splits[1], reg.splits[2], reg.splits[3]);
        basicUIAdvanced03 = new NinePatchDrawable(ninePatch);

        abilitiesIcon = new TextureRegionDrawable(assets.getRegion("iconSkills"));
        attackIcon = new TextureRegionDrawable(assets.getRegion("iconAttack"));
        reloadIcon = new TextureRegionDrawable(assets.getRegion("iconReload"));
        retaliateIcon = new TextureRegionDrawable(assets.getRegion("retaliateIcon"));
        moveIcon = new TextureRegionDrawable(assets.getRegion("iconWalk"));
        itemsIcon = new TextureRegionDrawable(assets.getRegion("iconItems"));

        ringUILabelStyle = new Label.LabelStyle(font, Color.WHITE);
        ringBorder = new TextureRegionDrawable(assets.getRegion("ringBorder"));

        // TiledDrawable repeats the region to fill the drawn area instead of stretching it, so the
        // map background keeps its pixel scale at any size.
        mapBackground = new TiledDrawable(assets.getRegion("mapBackground"));
        goliath = new TextureRegionDrawable(assets.getRegion("mapGoliathHD"));
        homebaseLevel = new TextureRegionDrawable(assets.getRegion("mapHomebaseHD"));
        normalLevel = new TextureRegionDrawable(assets.getRegion("mapMissionHD"));
        endLevel = new TextureRegionDrawable(assets.getRegion("mapMissionFinishHD"));
        // Vertical and horizontal map links are separate nine-patches, so each can stretch along
        // its own axis between map nodes.
        reg = assets.getRegion("mapLinkV");
        ninePatch = new NinePatch(reg, reg.splits[0], reg.splits[1], reg.splits[2], reg.splits[3]);
        mapLinkVertical = new NinePatchDrawable(ninePatch);
        reg = assets.getRegion("mapLinkH");
        ninePatch = new NinePatch(reg, reg.splits[0], reg.splits[1], reg.splits[2], reg.splits[3]);
        mapLinkHorizontal = new NinePatchDrawable(ninePatch);

        aimingRing = new TextureRegionDrawable(assets.getRegion("aimingRing"));
        aimingRingBorder = new TextureRegionDrawable(assets.getRegion("aimingRingBorder"));
        aimingRingMarker = new TextureRegionDrawable(assets.getRegion("aimingRingMarker"));
        // Both aiming-ring tags are nine-patches, so a tag can widen to fit its text.
        reg = assets.getRegion("aimingRingTag");
        ninePatch = new NinePatch(reg, reg.splits[0], reg.splits[1], reg.splits[2], reg.splits[3]);
        aimingRingTag = new NinePatchDrawable(ninePatch);
        reg = assets.getRegion("aimingRingTagLeft");
        ninePatch = new NinePatch(reg, reg.splits[0], reg.splits[1], reg.splits[2], reg.splits[3]);
        aimingRingTagLeft = new NinePatchDrawable(ninePatch);
        aimingRingAttackIcon = new TextureRegionDrawable(assets.getRegion("aimingRingAttackIcon"));
        aimingRingStrikeIcon = new TextureRegionDrawable(assets.getRegion("aimingRingStrikeIcon"));

        reg = assets.getRegion("generalBorder");
        ninePatch = new NinePatch(reg, reg.splits[0], reg.splits[1], reg.splits[2], reg.splits[3]);
        generalBorder = new NinePatchDrawable(ninePatch);
        reg = assets.getRegion("teamSelectBorder");
        ninePatch = new NinePatch(reg, reg.splits[0], reg.splits[1], reg.splits[2], reg.splits[3]);
        teamSelectBorder = new NinePatchDrawable(ninePatch);

        noDefenseIcon = new TextureRegionDrawable(assets.getRegion("defenseIconNone"));
        halfDefenseIcon = new TextureRegionDrawable(assets.getRegion("defenseIconHalf"));
        fullDefenseIcon = new TextureRegionDrawable(assets.getRegion("defenseIconFull"));

        // The order top, right, bottom, left is the index contract callers use; targetIndicators
        // below uses the same order.
        walkGlows[0] = new TextureRegionDrawable(assets.getRegion("walkGlowTop"));
        walkGlows[1] = new TextureRegionDrawable(assets.getRegion("walkGlowRight"));
        walkGlows[2] = new TextureRegionDrawable(assets.getRegion("walkGlowBottom"));
        walkGlows[3] = new TextureRegionDrawable(assets.getRegion("walkGlowLeft"));

        topBarCornerBackground = new TextureRegionDrawable(assets.getRegion("topBarCornerBackground"));
        topBarCornerBorder = new TextureRegionDrawable(assets.getRegion("topBarCornerBorder"));
        playerTurnLogo = new TextureRegionDrawable(assets.getRegion("playerTurnLogo"));
        turnIconSmall = new TextureRegionDrawable(assets.getRegion("turnIconSmall"));
        optionsIcon = new TextureRegionDrawable(assets.getRegion("optionsIcon"));

        lifeIcon = new TextureRegionDrawable(assets.getRegion("lifeIcon"));
        shieldIcon = new TextureRegionDrawable(assets.getRegion("shieldIcon"));

        lifeBarOne = new TextureRegionDrawable(assets.getRegion("lifeBarOne"));
        lifeBarTwo = new TextureRegionDrawable(assets.getRegion("lifeBarTwo"));

        lifeBarOneH = new TextureRegionDrawable(assets.getRegion("lifeBarOneH"));
        lifeBarTwoH = new TextureRegionDrawable(assets.getRegion("lifeBarTwoH"));

        requiredIcon = new TextureRegionDrawable(assets.getRegion("requiredIcon"));
        targetIndicators[0] = new TextureRegionDrawable(assets.getRegion("targetIndicatorTop"));
        targetIndicators[1] = new TextureRegionDrawable(assets.getRegion("targetIndicatorRight"));
        targetIndicators[2] = new TextureRegionDrawable(assets.getRegion("targetIndicatorBottom"));
        targetIndicators[3] = new TextureRegionDrawable(assets.getRegion("targetIndicatorLeft"));

        // Only the vertical knob and the background are set; the horizontal scroll parts of this
        // style stay null.
        scrollPaneStyle.vScrollKnob = new TextureRegionDrawable(assets.getRegion("changeLogKnob"));
        scrollPaneStyle.background = new TextureRegionDrawable(assets.getRegion("changeLogBg"));

        // The inventory knob is a nine-patch, so it can stretch to the length the pane gives it.
        reg = assets.getRegion("inventoryScroll");
        ninePatch = new NinePatch(reg, reg.splits[0], reg.splits[1], reg.splits[2], reg.splits[3]);
        inventoryScrollKnob = new NinePatchDrawable(ninePatch);
        // The same drawable instance is kept in inventoryScrollKnob and in the pane style, so both
        // refer to one object.
        inventoryPaneStyle.vScrollKnob = inventoryScrollKnob;

        skillBackground = new TextureRegionDrawable(assets.getRegion("skillBackground"));

        compareUpArrow = new TextureRegionDrawable(assets.getRegion("compareUpArrow"));
        compareDownArrow = new TextureRegionDrawable(assets.getRegion("compareDownArrow"));
        compareEqual = new TextureRegionDrawable(assets.getRegion("compareEqual"));

        notificationBg = new TextureRegionDrawable(assets.getRegion("notificationNumberBG"));

        // The two trailing numbers differ per logo and are passed to Assets unchanged; the first
        // boolean is false for both logos, as for the wait cursor.
        chucklefishLogo = assets.getSuperAnimation("chucklefishLogo", false, "gfx/anim/menu/", 14, 1);
        alrovelLogo = assets.getSuperAnimation("alrovelLogo", false, "gfx/anim/menu/", 5, 7);
    }

    /**
     * Loads four variants for one weapon, found by appending "Small", "Large", "FilledSmall" and
     * "FilledLarge" to the name; for "rifle" these are "rifleSmall" through "rifleFilledLarge".
     * Only the small map is checked, which works because the four maps are always filled together,
     * so a repeated call does nothing. This method reads from the static Game.assets, not from the
     * constructor's Assets, so Game.assets must be set before it is called.
     */
    public void loadAndAddWeaponIcon(String name){
        if(!weaponIconsSmall.containsKey(name)){
            weaponIconsSmall.put(name, new TextureRegionDrawable(Game.assets.getRegion(name + "Small")));
            weaponIconsLarge.put(name, new TextureRegionDrawable(Game.assets.getRegion(name + "Large")));
            this.weaponIconsFilledSmall.put(name, new TextureRegionDrawable(Game.assets.getRegion(name + "FilledSmall")));
            this.weaponIconsFilledLarge.put(name, new TextureRegionDrawable(Game.assets.getRegion(name + "FilledLarge")));
        }
    }

    /**
     * Same lazy pattern for items with two sizes: the name plus "Small" and the name plus "Large".
     * The check on the small map also covers the large map, and repeated calls do nothing.
     */
    public void loadAndAddItemIcon(String name){
        if(!itemIconsSmall.containsKey(name)){
            itemIconsSmall.put(name, new TextureRegionDrawable(Game.assets.getRegion(name + "Small")));
            itemIconsLarge.put(name, new TextureRegionDrawable(Game.assets.getRegion(name + "Large")));
        }
    }

    /**
     * Suits have only a small icon, so this method uses a single map and a single region lookup.
     */
    public void loadAndAddSuitIcon(String name){
        if(!suitIconsSmall.containsKey(name)){
            suitIconsSmall.put(name, new TextureRegionDrawable(Game.assets.getRegion(name + "Small")));
        }
    }

    /**
     * Returns null until loadAndAddItemIcon has been called for this name.
     */
    public Drawable getItemIconSmall(String name){
        return itemIconsSmall.get(name, null);
    }

    public Drawable getItemIconLarge(String name){
        return itemIconsLarge.get(name, null);
    }

    /**
     * The filled flag picks between the filled and outline maps that loadAndAddWeaponIcon filled
     * together. Either map returns null for a name that was never loaded.
     */
    public Drawable getWeaponIconSmall(String name, boolean filled){
        if(filled)
            return weaponIconsFilledSmall.get(name, null);
        return weaponIconsSmall.get(name, null);
    }

    /**
     * Mirrors getWeaponIconSmall for the large maps.
     */
    public Drawable getWeaponIconLarge(String name, boolean filled){
        if(filled)
            return weaponIconsFilledLarge.get(name, null);
        return weaponIconsLarge.get(name, null);
    }

    /**
     * Valid indices are 0 to 14, in the order the constructor added them; libGDX Array.get throws
     * IndexOutOfBoundsException for an index outside that range.
     */
    public TextureRegion getTriggerIcon(int index){
        return triggerIcons.get(index);
    }

    /**
     * Returns null until loadAndAddSuitIcon has been called for this name.
     */
    public Drawable getSuitIconSmall(String name){
        return suitIconsSmall.get(name, null);
    }

    /**
     * The name is a character id as used in the constructor, not a skill name; ObjectMap.get
     * returns null for any other key, including "ai".
     */
    public Drawable getActiveSkillIconSmall(String name){
        return activeSkillsIconsSmall.get(name);
    }
}
