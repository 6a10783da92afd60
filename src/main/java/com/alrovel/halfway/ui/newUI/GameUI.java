/*
 * Builds and runs the game's scene2d interface on four stages that share one SpriteBatch. Three
 * stages work in world space and are moved together each frame: one for units, rings and
 * interaction buttons, one for tiles, rings and paths drawn beneath them, and one for effects. A
 * fourth, screen-space stage holds borders, menus, popups and HUD panels. Most public methods come
 * in show/hide pairs that attach or detach prebuilt actors, animate them with scene2d actions, and
 * often store or queue game states through Game.stateManager. update must run every frame: it
 * syncs the world cameras, advances every stage and pulse color, and applies HUD refreshes that
 * callers only flagged.
 */
package com.alrovel.halfway.ui.newUI;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.utils.viewport.ScreenViewport;
import com.badlogic.gdx.utils.viewport.StretchViewport;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.FloatAction;
import com.badlogic.gdx.scenes.scene2d.actions.MoveToAction;
import com.badlogic.gdx.scenes.scene2d.actions.RepeatAction;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Disposable;
import com.badlogic.gdx.utils.ObjectMap;
import com.alrovel.halfway.ai.AIHelper;
import com.alrovel.halfway.assets.UnitAssetHelper;
import com.alrovel.halfway.assets.meta.PointMetaData;
import com.alrovel.halfway.game.Game;
import com.alrovel.halfway.game.GameData;
import com.alrovel.halfway.game.item.UsableItem;
import com.alrovel.halfway.gamestate.GameState;
import com.alrovel.halfway.gamestate.states.human.AttackSelectedTurnBased;
import com.alrovel.halfway.gamestate.states.human.HomeBaseState;
import com.alrovel.halfway.gamestate.states.human.IdleTurnBased;
import com.alrovel.halfway.gamestate.states.human.InventoryState;
import com.alrovel.halfway.gamestate.states.human.MissionBriefingState;
import com.alrovel.halfway.gamestate.states.human.MoveSelectedTurnBased;
import com.alrovel.halfway.gamestate.states.human.NextHumanUnit;
import com.alrovel.halfway.gamestate.states.human.RetaliateState;
import com.alrovel.halfway.gamestate.states.human.ShopState;
import com.alrovel.halfway.gamestate.states.human.TeamEquipmentState;
import com.alrovel.halfway.map.CollisionMap;
import com.alrovel.halfway.map.DefenseMap;
import com.alrovel.halfway.map.FogOfWar;
import com.alrovel.halfway.map.TileInfo;
import com.alrovel.halfway.objects.GameItem;
import com.alrovel.halfway.objects.GameObject;
import com.alrovel.halfway.objects.Unit;
import com.alrovel.halfway.objects.attributes.Attribute;
import com.alrovel.halfway.objects.attributes.CharacterPickupAttribute;
import com.alrovel.halfway.objects.attributes.ContainerAttribute;
import com.alrovel.halfway.objects.attributes.DialogueAttribute;
import com.alrovel.halfway.objects.attributes.DoorAttribute;
import com.alrovel.halfway.objects.attributes.EquipmentManagementAttribute;
import com.alrovel.halfway.objects.attributes.FinishLevelAttribute;
import com.alrovel.halfway.objects.attributes.GoToLevelAttribute;
import com.alrovel.halfway.objects.attributes.InteractionAttribute;
import com.alrovel.halfway.objects.attributes.MissionBriefingAttribute;
import com.alrovel.halfway.objects.attributes.ShopAttribute;
import com.alrovel.halfway.objects.triggers.MissionBriefingListener;
import com.alrovel.halfway.pathfinder.AStarPathFinder;
import com.alrovel.halfway.texts.Dialogue;
import com.alrovel.halfway.ui.dialogue.DialogueBox;
import com.alrovel.halfway.ui.menu.IngameMenu;
import com.alrovel.halfway.ui.menu.MissionFailedMenu;
import com.alrovel.halfway.ui.menu.PopUpQuestion;
import com.alrovel.halfway.ui.newUI.border.DefaultBorder;
import com.alrovel.halfway.ui.newUI.border.HomeBaseBorder;
import com.alrovel.halfway.ui.newUI.border.IngameMenuBorder;
import com.alrovel.halfway.ui.newUI.border.InventoryBorder;
import com.alrovel.halfway.ui.newUI.border.MapBorder;
import com.alrovel.halfway.ui.newUI.border.ShopBorder;
import com.alrovel.halfway.ui.newUI.border.TeamEquipmentBorder;
import com.alrovel.halfway.ui.newUI.border.TeamSelectBorder;
import com.alrovel.halfway.ui.newUI.inventory.CharacterHUDGroup;
import com.alrovel.halfway.ui.newUI.inventory.CharacterInventoryGroup;
import com.alrovel.halfway.ui.newUI.inventory.SkillInfoBox;
import com.alrovel.halfway.ui.newUI.map.LevelMap;
import com.alrovel.halfway.ui.newUI.shop.Shop;
import com.alrovel.halfway.ui.newUI.team.TeamEquipment;
import com.alrovel.halfway.ui.newUI.team.TeamSelectionButton;
import com.alrovel.halfway.utils.FileRedirector;
import com.alrovel.halfway.utils.IntVector2;
import com.alrovel.halfway.utils.IntVector3;
import com.alrovel.halfway.utils.Log;

import static com.badlogic.gdx.scenes.scene2d.actions.Actions.*;

public class GameUI implements Disposable {

    /**
     * Seconds a tutorial image stays up. update adds delta to lastTutorialActivate, which
     * showTutorialImage resets to zero, and calls hideTutorialImage once the sum passes this
     * value; 30 seconds at 60 frames per second is about 1800 frames.
     */
    private static final float TUTORIAL_DISPLAY_TIME = 30.0f;

    /**
     * Shared palette as public static mutable Color objects in RGBA order, alpha last. Other UI
     * code reads these fields directly. Changing one of them in place therefore changes it for
     * every holder of that reference, so copy a color before altering it locally.
     */
    public static Color darkBackgroundColor = new Color(0.14117648f, 0.14117648f, 0.14117648f, 0.57f);

    public static Color labelDefaultColor = new Color(0.23137255f,0.81960785f,1f,0.7f);
    public static Color selectedBlueColor = new Color(0.23137255f,0.81960785f,1f,0.25f);
    public static Color contextBoxBlueColor = new Color(0.23137255f,0.81960785f,1f,0.7f);
    public static Color aimingRingDark = new Color(0.9843137f,0.15686275f,0.15686275f,0.25f);
    public static Color aimingRingRed = new Color(0.9843137f, 0.17254902f, 0.17254902f, 0.6f);
    public static Color interactionsBlue = new Color(0.23137255f,0.81960785f,1f,0.9f);
    public static Color enemyContextRed = new Color(1f,0.12941177f,0.12941177f,0.9f);
    public static Color contextGreen = new Color(0.15686275f,0.59607846f,0.12156863f,0.3f);
    public static Color contextRed = new Color(0.8352941f,0f,0f,0.3f);
    public static Color contextYellow = new Color(0.95686275f,0.84705883f,0.23137255f,0.3f);
    public static Color boxBackdropDefault = new Color(0.1882353f,0.12549020f,0.12549020f,0.3f);
    public static Color windowZoneGrey = new Color(0.27450982f,0.27450982f,0.27450982f,0.3f);
    public static Color windowZoneGreyBright = new Color(0.46274510f,0.46274510f,0.46274510f,0.3f);
    public static Color containerGrey = new Color(0.51764705f,0.51764705f,0.51764705f,0.6f);
    public static Color backpackEquippedDefault = new Color(0.28627452f,0.74117647f,0.25882353f,0.3f);
    public static Color backpackEquippedHover = new Color(0.28627452f,0.78431373f,0.25882353f,0.4f);
    public static Color backpackEquippedSelect = new Color(0.28627452f,0.86274509f,0.25882353f,0.5f);
    public static Color healthRedColor = new Color(0.81960785f,0f,0f,1f);
    public static Color shieldBlueColor = new Color(0.23137255f,0.81960785f,1f,1f);
    public static Color emptyTinyRectColor = new Color(0.46274510f,0.46274510f,0.46274510f,1);

    /**
     * Colors for reachable tiles. The tile pair tints the grid images in addMovableTiles, and its
     * alpha also sets the glow range. The line pair colors the tile cursor and the path drawn by
     * updateTileCursor: the near color applies within the unit's agility, the far color beyond it.
     */
    public static Color nearWalkableTiles = new Color(0.18039216f, 0.81176470f, 1f, 0.6f);
    public static Color farWalkableTiles = new Color(1f, 0.83137256f, 0f, 0.5f);
    public static Color nearWalkableLine = new Color(0.18039216f, 0.81176470f, 1f, 0.5f);
    public static Color farWalkableLine = new Color(1f, 0.83137256f, 0f, 0.5f);

    /**
     * Window backgrounds differ only in grey level and share the same 0.9 alpha.
     */
    public static Color darkWindowBackgroundColor = new Color(0.12549020f, 0.12549020f, 0.12549020f, 0.9f);
    public static Color lightWindowBackgroundColor = new Color(0.16078432f , 0.16078432f , 0.16078432f, 0.9f);

    /**
     * Button fill colors: the default is fully transparent (alpha 0) and the highlight uses the
     * same hue at 0.15 alpha, so only a hovered button shows a fill.
     */
    public static Color buttonDefaultColor = new Color(0f, 0.72549019f, 0.82352941f, 0f);
    public static Color buttonHighlightColor = new Color(0f, 0.72549019f, 0.82352941f, 0.15f);

    /**
     * Main accent colors with stronger, darker, weaker and faint variants that differ mainly in
     * alpha or brightness. Other UI classes use them for borders, text and indicators;
     * targetBasicUI and every squad BasicUI are built with the enemy and distinct colors below.
     */
    public static Color majorDistinctColor = new Color(0, 0.72549019f, 0.827451f,0.9f);
    public static Color majorDistinctColorWhite = new Color(0.6666667f,0.9607843f,1f, 0.9f);
    public static Color majorDistinctColorDarkStrong = new Color(0.101960786f,0.266666688f,0.294117659f, 1f);
    public static Color majorDistinctColorDark = new Color(0f,0.478431374f,0.549019635f, 0.8f);
    public static Color majorDistinctColorWeak = new Color(0, 0.72549019f, 0.827451f,0.3f);
    public static Color majorDistinctFaintColor = new Color(0f,0.325490206f,0.368627459f, 0.9f);
    public static Color majorEnemyColor = new Color(0.99215686f, 0.29019608f, 0.17254902f, 0.9f);
    public static Color majorEnemyColorDark = new Color(0.38039216f, 0.007843138f, 0.03137255f, 0.9f);
    public static Color majorEnemyColorWeak = new Color(0.38039216f, 0.007843138f, 0.03137255f, 0.3f);
    public static Color itemDisabledColor = new Color(0.192156866f,0.215686280f,0.223529413f, 0.75f);
    public static Color majorQuestColor = new Color(0.98039216f,0.86274510f,0.23529412f, 0.9f);
    public static Color majorGreyColor = new Color(0.588235294f,0.588235294f,0.588235294f, 0.9f);

    /**
     * Stat bar colors. Each resource has a full-strength color and a faint counterpart, both
     * opaque, so the faint one can draw the empty part of a bar without blending.
     */
    public static Color lifeColor = new Color(0.99215686f, 0.43137255f, 0.34117648f, 1f);
    public static Color lifeColorFaint = new Color(0.47843137f , 0.003921569f, 0.06274510f,1f);
    public static Color shieldColor = new Color(0, 0.72549019f, 0.827451f,1);
    public static Color shieldColorFaint = new Color(0.18039216f,0.45490196f,0.49411765f, 1f);
    public static Color apColor = new Color(0.97647059f,0.74901961f,0.17254902f,1f);
    public static Color apColorFaint = new Color(0.52941176f,0.42352941f,0.08627451f, 1f);
    public static Color ammoColor = new Color(0.96078431f,0.57254902f,0.13725490f, 1f);
    public static Color ammoColorFaint = new Color(0.41176471f,0.27450980f,0.12156863f, 1f);

    /**
     * Opaque comparison colors with the same RGB as contextGreen, contextRed and contextYellow
     * above, which use alpha 0.3 instead.
     */
    public static Color compareGreen = new Color(0.15686275f,0.59607846f,0.12156863f, 1f);
    public static Color compareRed = new Color(0.8352941f,0f,0f,1f);
    public static Color compareYellow = new Color(0.95686275f,0.84705883f,0.23137255f,1f);

    /**
     * The four stages. The three world stages use a StretchViewport sized to the renderer's scaled
     * pixel size and are moved by setIngameCameraPosition. hudUI uses a ScreenViewport and is
     * never moved here.
     */
    public Stage ingameUI;
    public Stage hudUI;
    public Stage effectUI;
    public Stage belowActionUI;

    /**
     * Tile images added by addMovableTiles. hideMovableTiles fades each one out and empties the
     * list, and movableTilesVisible stops a second add while tiles are shown.
     */
    public Array<Actor> movableTiles = new Array<Actor>();

    // Basic groups
    public Group effectGroup;
    /**
     * Root of belowActionUI. It holds the movable tiles, the player and target rings,
     * attackable-target rings and the path actor, so all of these draw in their own stage pass.
     */
    public Group belowActionGroup;
    public Group ingameGroup; // used for objects in the game world
    public IngameMenu ingameMenu;
    public MissionFailedMenu missionFailedMenu;
    public Group inventoryGroup; // used for the inventory window
    public Group shopGroup; // used for shop window
    public Group teamGroup; // used for the team equipment window
    public Group levelSelectGroup; // used for the level selection map

    /**
     * Wrappers around the two menus, so the shared displayBackground can sit at index 0 behind
     * each menu and the whole group can fade and scale as one.
     */
    public Group ingameMenuGroup;
    public Group missionFailedMenuGroup;

    public Group interactionsGroup; // used for displaying interactions
    /**
     * Detached and reattached together with interactionsGroup by hideInteractions and
     * showInteractions, and emptied with it by clearInteractionIcons.
     */
    public Group enemyInteractionsGroup;
    /**
     * Stays attached to ingameGroup and holds defense icons, walk glows, the container UI and the
     * grenade path. The interaction groups are inserted before it, so its children draw above
     * them.
     */
    public Group aboveInteractionsGroup;

    /**
     * Player ring pair: the first only pulses its alpha, the second grows and fades in a loop.
     * update moves both to the current human unit each frame through setIndicatorPosition.
     */
    public Image playerIndicator;
    public Image playerIndicator2;
    /**
     * Target ring pair for the enemy under the cursor. setTarget places both, setBasicTarget
     * places only the first, and a null target removes them.
     */
    public Image targetIndicator;
    public Image targetIndicator2;
    /**
     * Filled by showAttackableTargets. hideAttackableTargets fades the entries and empties the
     * list.
     */
    public Array<Image> attackableTargets = new Array<Image>();
    /**
     * Cache key for showAttackableTargets: the unit and its action points when the rings were last
     * built. Setting them to null and -1 forces the next call to rebuild.
     */
    public Unit lastAttackableTargetUnit;
    public int lastApAmount;
    public boolean showingProjectedTargets;

    /**
     * The first two cursors run the same shrink-and-fade loop, the second one 0.9 seconds later,
     * so the rings alternate. updateTileCursor moves both and restarts their actions when the
     * hovered tile changes.
     */
    public Image tileCursor;
    public Image tileCursor2;
    public Image tileCursor3;

    /**
     * All three notifications share the top-left slot at height minus 39. hideAllNotifications
     * hides the other two before any one is shown, so they never overlap.
     */
    public PopupNotification gameSavedNotification;
    public PopupNotification selectTeamNotification;
    public PopupNotification selectMapNotification;

    /**
     * Yes/no popups that are built once and attached to hudUI on demand. leaveAreaPopup's listener
     * is replaced on every showLeaveAreaQuestion call, and showStimpackWarning replaces the
     * stimpackWarning popup object itself.
     */
    public PopUpQuestion leaveAreaPopup;
    public PopUpQuestion beginMissionBriefingPopup;
    public PopUpQuestion stimpackWarning;
    public PopUpQuestion recycleWarning;

    public GrenadePath grenadePath;

    /**
     * One background for every overlay. Each show method adds it at index 0 of its own group, and
     * scene2d takes an actor out of its previous parent when it is added to another, so only the
     * most recently shown overlay has the background.
     */
    public DisplayBackground displayBackground;

    /**
     * The one SpriteBatch given to all four stages. The constructor sets blending for
     * premultiplied alpha, and dispose releases it.
     */
    public SpriteBatch batch;

    public float uiFlicker;
    /**
     * Eases its value from 2 to 0 over 0.01 seconds with swing interpolation. update calls its act
     * directly instead of running it through an actor.
     */
    public FloatAction flickerAction;

    /**
     * Tile where the cursor was last drawn. updateTileCursor only does work when the tile changes,
     * and hideTileCursor sets both to -999 so the next show always redraws.
     */
    private int lastTileX;
    private int lastTileY;

    /**
     * Created on the first drawn path and rebuilt in place afterwards. pathConverted is its point
     * list and is filled again on every redraw.
     */
    public PathActor pathActor;
    private Array<IntVector2> pathConverted = new Array<IntVector2>(); // reused whenever a path is drawn

    /**
     * Lines created by addPolyLine. addPolyLine does not attach them to any group, so the caller
     * must add each line to a stage. clearConnectors fades out everything listed here and empties
     * the list.
     */
    private Array<StraightPolyLineActor> connectors = new Array<StraightPolyLineActor>();

    public CharacterHUDGroup characterHuds;

    public ContainerUI containerUI;

    public ActivityLog activityLog;

    private boolean movableTilesVisible;

    // update flags

    private boolean updateCharacterHUD;
    private boolean updateInventoryHUD;

    // Gameplay constructs
    private RingUI[] ringUI = new RingUI[4];
    public RingUI currentRingUI;
    /**
     * One BasicUI per squad member, filled by addCharacterToUI. currentBasicUI is the one shown,
     * and showBasicUI swaps it.
     */
    private ObjectMap<Unit, BasicUI> unitBasicUI = new ObjectMap<Unit, BasicUI>();
    private BasicUI currentBasicUI;

    public CharacterInventoryGroup inventory;
    public Shop shop;
    public TeamEquipment teamEquipment;
    public LevelMap levelMap;
    public SkillInfoBox skillInfoBox;
    /**
     * A single BasicUI for the targeted enemy. It is built with a null unit, and setTarget or
     * setBasicTarget gives it a unit before it is attached.
     */
    public BasicUI targetBasicUI;
    public boolean containerUIVisible;

    public AimingRing aimingRing;

    /**
     * Deferred ring hiding. hideRingUI sets the flag and zeroes hideTime, update adds delta, and
     * the ring closes once 0.25 seconds have passed (about 15 frames at 60 frames per second).
     * showRingUI clears the flag, so a quick re-show cancels the hide.
     */
    public boolean hideRingMenu;
    public float hideTime;
    public float hideDelay = 0.25f;
    /**
     * Icons and glows for the hovered tile, built by addDefenseIcons. hideDefenseIcons detaches
     * them but keeps them listed, so showCurrentDefenseIcons can attach them again.
     */
    public Array<Image> currentDefenseIcons = new Array<Image>();
    /**
     * Interactable items in view and the label boxes made for them. addInteractionIcon fills the
     * first list, and showAllVisibleInteractionsBoxes rebuilds the second list from it.
     */
    public Array<GameItem> currentInteractions = new Array<GameItem>();
    public Array<MouseContextBox> currentInteractionBoxes = new Array<MouseContextBox>();

    /**
     * The list holds every indicator for the show/hide loops, and the map finds an indicator by
     * its owner object.
     */
    public Array<TargetIndicator> targetIndicators = new Array<TargetIndicator>();
    private ObjectMap<GameObject, TargetIndicator> targetIndicatorMap = new ObjectMap<GameObject, TargetIndicator>();
    public Array<RequiredIndicator> requiredIndicators = new Array<RequiredIndicator>();
    /**
     * Keyed by unitSetName, so two units with the same set name share one key and the later button
     * replaces the earlier entry.
     */
    public ObjectMap<String, TeamSelectionButton> teamSelectionButtons = new ObjectMap<String, TeamSelectionButton>();

    // border helper classes
    public DefaultBorder defaultBorder;
    public HomeBaseBorder homeBaseBorder;
    public InventoryBorder inventoryBorder;
    public TeamEquipmentBorder teamEquipmentBorder;
    public ShopBorder shopBorder;
    public MapBorder mapBorder;
    public TeamSelectBorder teamSelectBorder;
    public IngameMenuBorder ingameMenuBorder;

    public TutorialTextBox tutorialText;

    /**
     * Single reusable context boxes that follow the mouse. The show methods attach them and update
     * repositions them while they are visible.
     */
    MouseContextBox mouseContext;
    ActionPointContextBox apContext;

    /**
     * The current tutorial image. lastTutorialActivate counts seconds since it was shown, and
     * tutorialGroup holds the dimmed background and prompt for centered images.
     */
    public Image tutorialImage;
    private float lastTutorialActivate;
    MoveToAction tutorialImageMoveTo;
    Group tutorialGroup = new Group();

    /**
     * Global switch: when it is false, showTutorialImage returns before building anything.
     */
    public static boolean enableTutorialPanels = true;

    /**
     * Timed speech boxes from addInformativeDialogueToCharacter. Each box removes itself from this
     * list when its fade-out finishes.
     */
    private Array<DialogueBox> informativeDialogueBoxes = new Array<DialogueBox>();

    /**
     * Pulsing highlight colors, each built from two colors and two timing values. update advances
     * all eight every frame. Highlight methods copy the reference in current into an object's
     * highlight fields at the moment they run.
     */
    public PulsatingColor interactionPulseTop = new PulsatingColor(
            new Color(0.23137255f, 0.81960785f, 1f, 0.1f),
            new Color(0.23137255f, 0.81960785f, 1f, 0.4f),
            0.80f,
            0.75f);

    public PulsatingColor interactionPulseBottom = new PulsatingColor(
            new Color(0.23137255f, 0.81960785f, 1f, 0f),
            new Color(0.23137255f, 0.81960785f, 1f, 0.1f),
            0.80f,
            0.75f);

    /**
     * Used by highlightTargets and highlightAllEnemiesInRoom for enemies that are visible to the
     * acting unit or inside the revealed area.
     */
    public PulsatingColor enemyPulseTop = new PulsatingColor(
            new Color(0.8627451f, 0.f, 0f, 0.4f),
            new Color(0.8627451f, 0.f, 0f, 0.1f),
            0.80f,
            0.75f);

    public PulsatingColor enemyPulseBottom = new PulsatingColor(
            new Color(0.8627451f, 0.f, 0f, 0.1f),
            new Color(0.8627451f, 0.f, 0f, 0.f),
            0.80f,
            0.75f);

    /**
     * Used by highlightTargets for computer units whose visibility is VisibleByOther.
     */
    public PulsatingColor enemyInvisiblePulseTop = new PulsatingColor(
            new Color(0f, 0f, 0.58823529f, 0.4f),
            new Color(0f, 0f, 0.58823529f, 0.1f),
            0.80f,
            0.75f);

    public PulsatingColor enemyInvisiblePulseBottom = new PulsatingColor(
            new Color(0f, 0f, 0.58823529f, 0.1f),
            new Color(0f, 0f, 0.58823529f, 0.f),
            0.80f,
            0.75f);

    /**
     * Updated every frame in update together with the other pulses.
     */
    public PulsatingColor playerPulseTop = new PulsatingColor(
            new Color(0f, 0.72549019f, 0.827451f, 0.7f),
            new Color(0f, 0.72549019f, 0.827451f, 0.2f),
            0.50f,
            0.75f);

    public PulsatingColor playerPulseBottom = new PulsatingColor(
            new Color(0f, 0.72549019f, 0.827451f, 0.7f),
            new Color(0f, 0.72549019f, 0.827451f, 0.2f),
            0.50f,
            0.75f);

    public GameUI() {
        // Built first because all four stages take it in their constructors.
        batch = new SpriteBatch();
        // premultiplied alpha blending
        batch.setBlendFunction(GL20.GL_ONE, GL20.GL_ONE_MINUS_SRC_ALPHA);

        // stage that draws in game world
        ingameUI = new Stage(new StretchViewport(Game.renderer.getScaledPixelWidth(), Game.renderer.getScaledPixelHeight()), batch);
        // stage that draws in HUD
        hudUI = new Stage(new ScreenViewport(), batch);

        // Same viewport size as ingameUI, so the three world stages map world coordinates the same
        // way and can be moved together by setIngameCameraPosition.
        effectUI = new Stage(new StretchViewport(Game.renderer.getScaledPixelWidth(), Game.renderer.getScaledPixelHeight()), batch);

        belowActionUI = new Stage(new StretchViewport(Game.renderer.getScaledPixelWidth(), Game.renderer.getScaledPixelHeight()), batch);

        // init group components
        effectGroup = effectUI.getRoot();
        // The stage roots serve directly as the world groups, so adding to these groups adds to
        // the stage.
        belowActionGroup = belowActionUI.getRoot();
        ingameGroup = ingameUI.getRoot();
        interactionsGroup = new Group();
        enemyInteractionsGroup = new Group();
        aboveInteractionsGroup = new Group();
        // Built once and attached to aboveInteractionsGroup only while showGrenadePath is active.
        grenadePath = new GrenadePath();

        // init inventory
        inventoryGroup = new Group();
        inventory = new CharacterInventoryGroup();
        skillInfoBox = new SkillInfoBox();

        displayBackground = new DisplayBackground(DisplayBackground.mainPattern);
        inventoryGroup.addActor(inventory);

        shopGroup = new Group();
        shop = new Shop();
        // Placed 170 px left of and 80 px below the window center, using the window size at
        // construction; it is not recomputed when the window later changes size.
        shop.setPosition(Gdx.graphics.getWidth() / 2.f - 170, Gdx.graphics.getHeight() / 2.f - 80);
        shopGroup.addActor(shop);

        teamGroup = new Group();
        teamEquipment = new TeamEquipment();
        teamGroup.addActor(teamEquipment);

        levelSelectGroup = new Group();
        levelMap = new LevelMap();
        levelSelectGroup.addActor(levelMap);

        // interaction groups are later inserted below this group
        ingameGroup.addActor(aboveInteractionsGroup);

        // The origin is set to the drawable's center so the scale actions shrink the ring around
        // the tile center. Each loop snaps the ring to scale 1.25 at alpha 0.5, then over 1.4
        // seconds shrinks it to 0.5 while fading it to 0.
        tileCursor = new Image(Game.assets.uiLibrary.tileIndicator);
        tileCursor.setOrigin(Game.assets.uiLibrary.tileIndicator.getMinWidth() / 2, Game.assets.uiLibrary.tileIndicator.getMinHeight() / 2);
        tileCursor.addAction(forever(
                sequence(
                        scaleTo(1.25f, 1.25f),
                        alpha(0.5f),
                        parallel(
                                scaleTo(0.5f, 0.5f, 1.4f),
                                alpha(0f, 1.4f)
                        )
                )
        ));
        // With touch disabled, the cursor never catches clicks meant for the world below it.
        tileCursor.setTouchable(Touchable.disabled);

        tileCursor2 = new Image(Game.assets.uiLibrary.tileIndicator);
        tileCursor2.setOrigin(Game.assets.uiLibrary.tileIndicator.getMinWidth() / 2, Game.assets.uiLibrary.tileIndicator.getMinHeight() / 2);
        // A 0.9-second start delay offsets this copy from the first ring by 0.9 of each 1.4-second
        // cycle, so one ring is always partly visible.
        tileCursor2.addAction(delay(0.9f, forever(
                sequence(
                        scaleTo(1.25f, 1.25f),
                        alpha(0.5f),
                        parallel(
                                scaleTo(0.5f, 0.5f, 1.4f),
                                alpha(0f, 1.4f)
                        )
                ))
        ));
        tileCursor2.setTouchable(Touchable.disabled);

        // add player visual indicator to game world
        playerIndicator = new Image(Game.assets.uiLibrary.selectionRing);
        // Alpha loop: it jumps to 0.3, rises to 0.4 in 0.1 seconds, then falls back to 0.3 over 1
        // second.
        playerIndicator.setColor(new Color(0.18039216f, 0.81176470f, 1f, 0.4f));
        playerIndicator.addAction(
            forever(
                sequence(
                        alpha(0.3f),
                        alpha(0.4f, 0.1f),
                        alpha(0.3f, 1.f)
                )
        ));

        // pulsing player indicator ring
        playerIndicator2 = new Image(Game.assets.uiLibrary.selectionRing);
        playerIndicator2.setColor(new Color(0.18039216f, 0.81176470f, 1f, 0.7f));
        // Each loop resets to scale 1 at alpha 0.7, then grows to 1.5 while fading to 0 over 1.1
        // seconds.
        playerIndicator2.addAction(
                forever(
                        sequence(
                                scaleTo(1f, 1f),
                                alpha(0.7f),
                                parallel(
                                        scaleTo(1.5f, 1.5f, 1.1f),
                                        alpha(0, 1.1f)
                                )
                        )
                ));

        // The origin is set to the ring's center so the growing copy expands around the unit and
        // does not drift up and to the right.
        playerIndicator2.setOrigin(Game.assets.uiLibrary.selectionRing.getMinWidth() / 2f, Game.assets.uiLibrary.selectionRing.getMinHeight() / 2f);

        // target indicator
        targetIndicator = new Image(Game.assets.uiLibrary.selectionRing);
        targetIndicator.setColor(new Color(0.98431373f, 0.17254902f, 0.17254902f, 0.8f));
        targetIndicator.addAction(
                forever(
                        sequence(
                                alpha(0.6f),
                                alpha(0.8f, 0.1f),
                                alpha(0.6f, 1.f)
                        )
                ));

        // enemy indicator
        targetIndicator2 = new Image(Game.assets.uiLibrary.selectionRing);
        // Same grow-and-fade loop as playerIndicator2, but it starts at full alpha.
        targetIndicator2.setColor(new Color(0.98431373f, 0.17254902f, 0.17254902f, 1f));
        targetIndicator2.addAction(
                forever(
                        sequence(
                                scaleTo(1f, 1f),
                                alpha(1f),
                                parallel(
                                        scaleTo(1.5f, 1.5f, 1.1f),
                                        alpha(0f, 1.1f)
                                )
                        )
                ));
        targetIndicator2.setOrigin(Game.assets.uiLibrary.selectionRing.getMinWidth() / 2f, Game.assets.uiLibrary.selectionRing.getMinHeight() / 2f);

        targetBasicUI = new BasicUI(null, majorEnemyColor);
        targetBasicUI.setColor(1f, 1f, 1f, 1f);

        aimingRing = new AimingRing();

        // The character HUD lives on hudUI from construction on. showInventory puts the inventory
        // group before it so the HUD stays on top.
        characterHuds = new CharacterHUDGroup();
        hudUI.addActor(characterHuds);

        // Every border is built once. Only defaultBorder is attached now, and each show*Border
        // method swaps which one is on hudUI.
        defaultBorder = new DefaultBorder();
        defaultBorder.setPosition(0, 0);
        homeBaseBorder = new HomeBaseBorder();
        inventoryBorder = new InventoryBorder();
        teamEquipmentBorder = new TeamEquipmentBorder();
        shopBorder = new ShopBorder();
        mapBorder = new MapBorder();
        teamSelectBorder = new TeamSelectBorder();
        ingameMenuBorder = new IngameMenuBorder();

        hudUI.addActor(defaultBorder);

        activityLog = new ActivityLog();
        // Anchored 15 px from the right edge and 10 px from the bottom, using the window width at
        // construction.
        activityLog.setPosition(Gdx.graphics.getWidth() - activityLog.getWidth() - 15, 10);
        hudUI.addActor(activityLog);

        containerUI = new ContainerUI();

        mouseContext = new MouseContextBox();
        apContext = new ActionPointContextBox();

        flickerAction = new FloatAction();
        flickerAction.setInterpolation(Interpolation.swing);
        flickerAction.setDuration(0.01f);
        flickerAction.setStart(2f);
        flickerAction.setEnd(0f);

        // Notifications sit 39 px below the top edge. The tutorial image code subtracts the same
        // 39 px when the saved notification is on a stage, so the two do not overlap.
        gameSavedNotification  = new PopupNotification("GAME PROGRESS SAVED", true, true);
        gameSavedNotification.setPosition(5, Gdx.graphics.getHeight() - 39);
        hudUI.addActor(gameSavedNotification);

        selectMapNotification  = new PopupNotification("CLICK ON THE MAP TO SELECT YOUR MISSION", false, false, 288);
        selectMapNotification.setPosition(5, Gdx.graphics.getHeight() - 39);
        hudUI.addActor(selectMapNotification);

        selectTeamNotification = new PopupNotification("PICK YOUR TEAM MEMBERS", false, false);
        selectTeamNotification.setPosition(5,Gdx.graphics.getHeight() - 39);
        hudUI.addActor(selectTeamNotification);

        // The listener set here sends the player back to the current home base after marking the
        // level complete. showLeaveAreaQuestion replaces it on every call.
        leaveAreaPopup = new PopUpQuestion(PopUpQuestion.PopUpQuestionType.YesNo, "DO YOU WANT TO LEAVE THIS AREA?\n\n(YOU CAN KEEP EXPLORING BY CLICKING NO)", 250, 67);
        leaveAreaPopup.setContinueListener(new PopUpQuestion.ContinueListener() {
            @Override
            public void onContinue() {
                Game.progress.completedCurrentLevel();
                Game.goToLevel(FileRedirector.getModifyableFile("levels/" + Game.progress.getCurrentHomebase()));
            }

            @Override
            public void onCancel() {

            }
        });

        // On confirm, any mission briefing listeners on the map run in order, and the briefing
        // state is queued directly only when there are none.
        beginMissionBriefingPopup = new PopUpQuestion(PopUpQuestion.PopUpQuestionType.YesNo, "DO YOU WANT TO BEGIN MISSION BRIEFING FOR THE NEXT MISSION?", 310, 60);
        beginMissionBriefingPopup.setContinueListener(new PopUpQuestion.ContinueListener() {
            @Override
            public void onContinue() {
                // check to see if there are any listeners on the next mission
                Array<MissionBriefingListener> listeners = Game.world.getMap().getMissionBriefingListeners();
                if (listeners.size == 0) {
                    Game.stateManager.queueState(MissionBriefingState.instance());
                }
                else {
                    for (int i = 0; i < listeners.size; i++) {
                        listeners.get(i).execute();
                    }
                }
            }

            @Override
            public void onCancel() {

            }
        });

        // Built with empty text. showStimpackWarning builds a new popup with the real dose count
        // in its place.
        stimpackWarning = new PopUpQuestion(PopUpQuestion.PopUpQuestionType.YesNo, "", 310, 60);

        // Each pass copies its ring into the final local ringUISingle, so the anonymous listeners
        // act on the ring that fired the event.
        for (int index = 0; index < ringUI.length; index++) {
            ringUI[index] = new RingUI();
            final RingUI ringUISingle = ringUI[index];
            // Slots 0 and 5 start with state 1. Slot numbers follow the click switch below: 0 uses
            // the left item and 5 the right item.
            ringUISingle.setState(0, 1);
            ringUISingle.setState(5, 1);
            ringUI[index].addListener(new ChangeListener() {
                @Override
                public void changed(ChangeListener.ChangeEvent event, Actor actor) {
                    // The hover sound plays only while the ring is fully open, so change events
                    // during the open or close animation stay silent.
                    if (ringUISingle.ringPhase == RingUI.RingUIPhase.Opened) {
                        Game.assets.sfxAssets.uiSet.getSound("MouseHover").play();
                    }
                }
            });
            ringUISingle.addListener(new ClickListener(){
                @Override
                public void enter(InputEvent event, float x, float y, int pointer, Actor fromActor) {
                    // Real-time mode shows no action point cost, so only the default enter
                    // handling runs.
                    if (Game.data.getGameMode() == GameData.GameMode.RealTime) {
                        super.enter(event, x, y, pointer, fromActor);
                        return;
                    }
                    // Each active slot previews its cost. Slots 0, 1, 4 and 5 show 1 AP, marked
                    // positive when the unit has at least 1 AP. Slot 3 shows all remaining AP, so
                    // a unit with 3 AP sees 3.
                    if (ringUISingle.getCurrentSelection() == 0 && ringUISingle.getState(0) == RingUI.ACTIVE) {
                       Game.ui.showAPContext(1, ((Game.data.currentHumanUnit.getCurrentActionPoints() >= 1)));
                    }
                    else if (ringUISingle.getCurrentSelection() == 4 && ringUISingle.getState(4) == RingUI.ACTIVE) {
                        Game.ui.showAPContext(1, ((Game.data.currentHumanUnit.getCurrentActionPoints() >= 1)));
                    }
                    else if (ringUISingle.getCurrentSelection() == 1 && ringUISingle.getState(1) == RingUI.ACTIVE) {
                        Game.ui.showAPContext(1, ((Game.data.currentHumanUnit.getCurrentActionPoints() >= 1)));
                    }
                    else if (ringUISingle.getCurrentSelection() == 2 && ringUISingle.getState(2) == RingUI.ACTIVE) {
                        // Slot 2 shows a cost of 0, always positive, for one specific unitSetName;
                        // other units see 1 AP.
                        if (Game.data.currentHumanUnit.unitSetName.equals("joshConnor")) {
                            Game.ui.showAPContext(0, true);
                        }
                        else {
                            Game.ui.showAPContext(1, ((Game.data.currentHumanUnit.getCurrentActionPoints() >= 1)));
                        }
                    }
                    else if (ringUISingle.getCurrentSelection() == 3 && ringUISingle.getState(3) == RingUI.ACTIVE) {
                        Game.ui.showAPContext(Game.data.currentHumanUnit.getCurrentActionPoints(), (Game.data.currentHumanUnit.getCurrentActionPoints() > 0));
                    }
                    else if (ringUISingle.getCurrentSelection() == 5 && ringUISingle.getState(5) == RingUI.ACTIVE) {
                        Game.ui.showAPContext(1, ((Game.data.currentHumanUnit.getCurrentActionPoints() >= 1)));
                    }
                    super.enter(event, x, y, pointer, fromActor);
                }

                @Override
                public void exit(InputEvent event, float x, float y, int pointer, Actor fromActor) {
                    // Leaving the ring always hides the AP preview, whichever slot was hovered.
                    Game.ui.hideAPContext();
                    super.exit(event, x, y, pointer, fromActor);
                }

                @Override
                public void clicked(InputEvent event, float x, float y) {
                    int currentSelection = ringUISingle.getCurrentSelection();
                    // A selection of -1 means no slot is under the pointer, so the click does
                    // nothing and plays no sound.
                    if (currentSelection == -1) return;

                    // state becomes 1 only when the slot's stored state is 0. Every case except 2
                    // acts only then; case 2 (reload) runs regardless.
                    int state = ringUISingle.getState(currentSelection) == 0 ? 1 : 0;
                    Game.assets.sfxAssets.uiSet.getSound("MouseConfirm").play();

                    switch (currentSelection) {
                        case 1:

                            if (state != 0) {
                                Game.stateManager.queueState(AttackSelectedTurnBased.instance());
                            }
                            break;
                        case 2:
                            // The AP check runs after the reload so that the reload's own cost
                            // counts; a unit left with 0 AP hands control to the next human unit.
                            Game.data.currentHumanUnit.reloadWeapon();
                            if (Game.data.currentHumanUnit.getCurrentActionPoints() == 0) {
                                Game.stateManager.queueState(NextHumanUnit.instance());
                            }
                            break;
                        case 4:
                            if (state != 0) {
                                Game.data.currentHumanUnit.specialSkill.use();
                            }
                            break;
                        case 5:
                            if (state != 0) {
                                ringUISingle.useRightItem();
                            }
                            break;
                        case 0:
                            if (state != 0) {
                                ringUISingle.useLeftItem(true);
                            }
                            break;
                        case 3:
                            // Retaliate is set on the unit before the retaliate state is queued,
                            // so the state sees the unit already prepared.
                            if (state != 0) {
                                Game.data.currentHumanUnit.retaliate();
                                Game.stateManager.queueState(RetaliateState.instance());
                            }
                            break;
                    }
                }
            });
        }
        // Each menu is wrapped in its own group, which the show and hide methods fade and scale.
        ingameMenu = new IngameMenu();
        ingameMenuGroup = new Group();
        ingameMenuGroup.addActor(ingameMenu);

        missionFailedMenu = new MissionFailedMenu();
        missionFailedMenuGroup = new Group();
        missionFailedMenuGroup.addActor(missionFailedMenu);

    }

    @Override
    public void dispose() {
        // Disposes the SpriteBatch that all four stages share.
        batch.dispose();
    }

    /**
     * Each show*Border method first calls hideAllBorders, so exactly one border is on hudUI
     * afterwards. The inventory, team and shop variants refresh their content before attaching.
     */
    public void showHomeBaseBorder() {
        hideAllBorders();
        hudUI.addActor(homeBaseBorder);
    }

    public void showDefaultBorder() {
        hideAllBorders();
        hudUI.addActor(defaultBorder);
    }

    public void showInventoryBorder() {
        hideAllBorders();
        inventoryBorder.refresh();
        hudUI.addActor(inventoryBorder);
    }

    public void showTeamEquipmentBorder() {
        hideAllBorders();
        teamEquipmentBorder.refresh();
        hudUI.addActor(teamEquipmentBorder);
    }

    public void showShopBorder() {
        hideAllBorders();
        shopBorder.refresh();
        hudUI.addActor(shopBorder);
    }

    public void showMapBorder() {
        hideAllBorders();
        hudUI.addActor(mapBorder);
    }

    public void showTeamSelectBorder() {
        hideAllBorders();
        hudUI.addActor(teamSelectBorder);
    }

    public void showIngameMenuBorder() {
        hideAllBorders();
        hudUI.addActor(ingameMenuBorder);
    }

    /**
     * scene2d's remove does nothing for an actor without a parent, so every border can be removed
     * without checking which one is shown.
     */
    public void hideAllBorders() {
        homeBaseBorder.remove();
        defaultBorder.remove();
        teamEquipmentBorder.remove();
        inventoryBorder.remove();
        shopBorder.remove();
        mapBorder.remove();
        teamSelectBorder.remove();
        ingameMenuBorder.remove();
    }

    /**
     * Returns at once while the cursor is locked, for example during a centered tutorial or an
     * open menu. The box is placed at twice the mouse position plus 18 px in x and minus 15 px in
     * y, so mouse (100, 200) gives (218, 385). Adding it again also moves it to the top of hudUI's
     * draw order.
     */
    public void showMouseContext(String message, boolean positive) {
        if (Game.data.cursorLock) return;
        mouseContext.setMessage(message);
        Game.data.updateMouse();
        mouseContext.setPosition(Game.data.mouseScreenX * 2f + 18f, Game.data.mouseScreenY * 2f - 15f);
        mouseContext.updatePosition(Game.data.mouseScreenX, Game.data.mouseScreenY);
        hudUI.addActor(mouseContext);
        mouseContext.setVisible(true);
        if (positive)
            mouseContext.setPositive();
        else
            mouseContext.setNegative();
    }

    /**
     * Same placement and cursor-lock rule as showMouseContext, but the box shows an action point
     * amount instead of a message.
     */
    public void showAPContext(int value, boolean positive) {
        if (Game.data.cursorLock) return;

        apContext.setAmount(value);
        Game.data.updateMouse();
        apContext.setPosition(Game.data.mouseScreenX * 2f + 18f, Game.data.mouseScreenY * 2f - 15f);
        hudUI.addActor(apContext);
        apContext.setVisible(true);
        if (positive)
            apContext.setPositive();
        else
            apContext.setNegative();
    }
    /**
     * update moves the box next to the mouse every frame, so only the unit and the inventory flag
     * are set here.
     */
    public void showSkillInfoBox(Unit hoveredUnit, boolean inventory) {
        skillInfoBox.setUnit(hoveredUnit, inventory);
        hudUI.addActor(skillInfoBox);
    }
    public void hideSkillInfoBox() {
        skillInfoBox.remove();
    }

    /**
     * Setting it invisible matters because update repositions the box only while isVisible is
     * true.
     */
    public void hideMouseContext() {
        mouseContext.setVisible(false);
        mouseContext.remove();
    }

    public void hideAPContext() {
        apContext.setVisible(false);
        apContext.remove();
    }

    /**
     * The other notifications are hidden first so only one occupies the shared top-left slot.
     */
    public void showSavedNotification() {
        hideAllNotifications();
        hudUI.addActor(gameSavedNotification);
        gameSavedNotification.showNotification();
    }

    public void showSelectTeamNotification() {
        hideAllNotifications();
        hudUI.addActor(selectTeamNotification);
        selectTeamNotification.showNotification();
    }

    public void showSelectLevelNotification() {
        hideAllNotifications();
        hudUI.addActor(selectMapNotification);
        selectMapNotification.showNotification();
    }

    private void hideAllNotifications() {
        selectTeamNotification.hideNotification();
        gameSavedNotification.hideNotification();
        selectMapNotification.hideNotification();
    }

    /**
     * An image that is already shown is replaced. If its dimmed group is still up, it is skipped
     * first so the cursor lock is released. The new image starts transparent. With appendTop it
     * docks top-left and pulses twice; otherwise it appears centered as a modal with a dimmed
     * background, locks the cursor, and after 5 seconds slides to the corner.
     */
    public void showTutorialImage(Texture image, boolean appendTop) {
        if (!enableTutorialPanels) return;
        if (tutorialImage != null) {
            if (tutorialGroup.hasParent()) skipTutorialImage();
            tutorialImage.remove();
        }
        tutorialImage = new Image(image);
        tutorialImage.getColor().a = 0f;
        // Docked position, for example with a window 720 px high, a 200 px image and the saved
        // notification on a stage: y = 720 - 200 - 5 - 39 = 476.
        if (appendTop) {
            if (gameSavedNotification.getStage() == null)
                tutorialImage.setPosition(5, (int)(Gdx.graphics.getHeight() - tutorialImage.getHeight() - 5));
            else
                tutorialImage.setPosition(5, (int)(Gdx.graphics.getHeight() - tutorialImage.getHeight() - 5 - 39));
            tutorialImage.addAction(
                    sequence(
                            fadeIn(0.3f),
                            repeat(2, sequence(
                                    alpha(0.5f, 0.7f),
                                    alpha(1f, 0.2f),
                                    delay(0.5f)
                            ))
                    )
            );
        } else {
            // Centered 100 px above the middle of the window. For a 1280x720 window and a 400x200
            // image that is (440, 360).
            tutorialImage.setPosition((int)(Gdx.graphics.getWidth() / 2 - tutorialImage.getWidth() / 2f), (int)(Gdx.graphics.getHeight() / 2 - tutorialImage.getHeight() / 2f + 100));
            tutorialImage.addAction(
                    sequence(fadeIn(0.2f),
                            delay(5f),
                            run(new Runnable() {
                                @Override
                                public void run() {
                                    IntVector2 pos = new IntVector2();
                                    Game.data.setCursorLock(false);
                                    Game.data.setCursorState(GameData.CursorState.Default);
                                    if (gameSavedNotification.getStage() == null)
                                        pos.set(5, (int)(Gdx.graphics.getHeight() - tutorialImage.getHeight() - 5));
                                    else
                                        pos.set(5, (int)(Gdx.graphics.getHeight() - tutorialImage.getHeight() - 5 - 39));
                                    tutorialImage.addAction(moveTo(pos.x, pos.y, 0.3f, Interpolation.circleOut));
                                }
                            })
                    )
            );
            // Clicking either the image or the dimmed background skips the hold at once.
            tutorialImage.addListener(new ClickListener() {
                @Override
                public void clicked(InputEvent event, float x, float y) {
                    skipTutorialImage();
                }
            });
            // A new group is built for each centered image, so a group that is still fading out is
            // left to finish on its own.
            tutorialGroup = new Group();

            Label clickContinue = new Label("CLICK TO CONTINUE", Game.assets.uiLibrary.borderLabelStyle);
            // Right-aligned with the image's right edge and placed 15 px below its bottom.
            clickContinue.setPosition(tutorialImage.getX() + tutorialImage.getWidth() - clickContinue.getPrefWidth(), tutorialImage.getY() - 15f);
            clickContinue.addAction(
                    forever(
                            sequence(
                                    alpha(0.6f, 1f),
                                    alpha(1f, 0.25f),
                                    delay(0.5f)
                            )
                    )
            );

            // A full-window black rectangle at half alpha dims the game and catches clicks behind
            // the tutorial.
            Image backgroundImage = new Image(Game.assets.uiLibrary.generalRect);
            backgroundImage.setSize(Gdx.graphics.getWidth(), Gdx.graphics.getHeight());
            backgroundImage.setColor(Color.BLACK);
            backgroundImage.getColor().a = 0.5f;

            // The group's 5-second delay matches the image's hold, so the dimming fades out just
            // as the image starts to slide.
            tutorialGroup.addAction(sequence(
                    alpha(1f, 0.2f),
                    delay(5f),
                    fadeOut(0.3f),
                    removeActor()
            ));

            backgroundImage.addListener(new ClickListener() {
                @Override
                public void clicked(InputEvent event, float x, float y) {
                    skipTutorialImage();
                }
            });

            // Locking the cursor makes showMouseContext and showAPContext return early while the
            // modal tutorial is up.
            Game.data.setCursorState(GameData.CursorState.Interact);
            Game.data.setCursorLock(true);

            tutorialGroup.addActor(backgroundImage);
            tutorialGroup.addActor(clickContinue);

            Game.aberrationEffect.screenGather(0.3f, 0.01f);

            hudUI.addActor(tutorialGroup);
        }
        hudUI.addActor(tutorialImage);
        // Restarts the timeout counted in update.
        lastTutorialActivate = 0f;
    }
    /**
     * Clearing the image's actions drops any pending 5-second callback before the slide to the
     * corner starts, and the dimmed group fades and removes itself. The cursor is unlocked here,
     * so skipping also ends the modal state.
     */
    public void skipTutorialImage() {
        if (tutorialImage != null) {
            tutorialImage.clearActions();
            IntVector2 pos = new IntVector2();
            if (gameSavedNotification.getStage() == null)
                pos.set(5, (int)(Gdx.graphics.getHeight() - tutorialImage.getHeight() - 5));
            else
                pos.set(5, (int)(Gdx.graphics.getHeight() - tutorialImage.getHeight() - 5 - 39));
            tutorialImage.addAction(moveTo(pos.x, pos.y, 0.3f, Interpolation.circleOut));

            tutorialGroup.clearActions();
            tutorialGroup.addAction(sequence(fadeOut(0.3f), removeActor()));
            Game.data.setCursorLock(false);
            Game.data.setCursorState(GameData.CursorState.Default);
        }
    }
    public void changeTutorialImageTarget(float x, float y) {
        if (tutorialImage != null) {
            tutorialImageMoveTo.setPosition(x,y);
        }
    }

    /**
     * The field is cleared right away, so update stops counting and a later showTutorialImage does
     * not touch the image that is still fading out.
     */
    public void hideTutorialImage() {
        if (tutorialImage != null) {
            tutorialImage.addAction(sequence(fadeOut(0.5f), removeActor()));
            tutorialImage = null;
        }
    }

    /**
     * The listener is replaced on every call, so the last call decides the destination: a null
     * path returns to the current home base, and any other path goes to that level under the
     * levels folder. The default border also receives the path for its leave button.
     */
    public void showLeaveAreaQuestion(final String nextLevelPath) {
        Game.ui.defaultBorder.showLeaveAreaButton(nextLevelPath);

        if (nextLevelPath == null) {
            hudUI.addActor(leaveAreaPopup);
            leaveAreaPopup.setContinueListener(new PopUpQuestion.ContinueListener() {
                @Override
                public void onContinue() {
                    Game.progress.completedCurrentLevel();
                    Game.goToLevel(FileRedirector.getModifyableFile("levels/" + Game.progress.getCurrentHomebase()));
                }

                @Override
                public void onCancel() {

                }
            });
        }
        else {
            hudUI.addActor(leaveAreaPopup);
            leaveAreaPopup.setContinueListener(new PopUpQuestion.ContinueListener() {
                @Override
                public void onContinue() {
                    Game.progress.completedCurrentLevel();
                    Game.goToLevel(FileRedirector.getModifyableFile("levels/" + nextLevelPath));
                }

                @Override
                public void onCancel() {

                }
            });
        }
    }

    public void showBeginMissionBriefingQuestion() {
        hudUI.addActor(beginMissionBriefingPopup);
    }

    /**
     * Each call builds a new box with the uppercased header, at x = 920 px and 30 px below the top
     * edge.
     */
    public void showTutorialText(String header) {
        tutorialText = new TutorialTextBox(header.toUpperCase(), 8);
        tutorialText.setPosition(920f, Gdx.graphics.getHeight() - tutorialText.getHeight() - 30f);

        hudUI.addActor(tutorialText);
    }

    /**
     * Must run for a unit before showBasicUI is called for it outside the home base, because
     * showBasicUI looks the unit's BasicUI up in unitBasicUI.
     */
    public void addCharacterToUI(Unit character) {
        characterHuds.addCharacter(character);
        BasicUI basicUI = new BasicUI(character, majorDistinctColor);

        ingameGroup.addActor(basicUI);
        unitBasicUI.put(character, basicUI);
    }

    public void rebuildCharacterHud() {
        // Clears the map, its BasicUIs and the HUD, then re-adds every squad member. The current
        // unit is reselected only during the human turn.
        for (BasicUI basicUI : unitBasicUI.values()) basicUI.remove();
        unitBasicUI.clear();
        characterHuds.clearCharacters();
        for (Unit unit : Game.progress.getSquad().getMembers()) {
            addCharacterToUI(unit);
        }
        if (Game.data.turnPhase == GameData.TurnPhase.Human)
            characterHuds.selectUnit(Game.data.currentHumanUnit);
    }

    /**
     * Icons for each blocked side of a tile. Defense slot 0 is drawn above the tile, 1 right, 2
     * below and 3 left. The tile center in stage units is (tile*32+16)*2, so tile (3, 5) gives
     * (224, 352), and slot 0 then puts its icon at (216, 392).
     */
    public void addDefenseIcons(int tileX, int tileY, Color playerColor) {
        currentDefenseIcons.clear();

        TileInfo info = Game.world.getTileInfo(tileX, tileY, false);
        float centerX = (tileX * 32 + 16f) * 2f;
        float centerY = (tileY * 32 + 16f) * 2f;

        if (info.defense[0] == DefenseMap.HALF_DEFENSE) {
            addDefenseIcon(centerX - 8f, centerY + 40f, Game.assets.uiLibrary.halfDefenseIcon, playerColor);
            addWalkGlow(centerX - 32f, centerY + 30f, Game.assets.uiLibrary.walkGlows[0], playerColor);
        }
        else if (info.defense[0] == DefenseMap.FULL_DEFENSE) {
            addDefenseIcon(centerX - 8f, centerY + 40f, Game.assets.uiLibrary.fullDefenseIcon, playerColor);
            addWalkGlow(centerX - 32f, centerY + 30f, Game.assets.uiLibrary.walkGlows[0], playerColor);
        }

        if (info.defense[1] == DefenseMap.HALF_DEFENSE) {
            addDefenseIcon(centerX + 40f, centerY - 8f, Game.assets.uiLibrary.halfDefenseIcon, playerColor);
            addWalkGlow(centerX + 30f, centerY - 30f, Game.assets.uiLibrary.walkGlows[1], playerColor);
        }
        else if (info.defense[1] == DefenseMap.FULL_DEFENSE) {
            addDefenseIcon(centerX + 40f, centerY - 8f, Game.assets.uiLibrary.fullDefenseIcon, playerColor);
            addWalkGlow(centerX + 30f, centerY - 30f, Game.assets.uiLibrary.walkGlows[1], playerColor);
        }

        if (info.defense[2] == DefenseMap.HALF_DEFENSE) {
            addDefenseIcon(centerX - 8f, centerY - 60f, Game.assets.uiLibrary.halfDefenseIcon, playerColor);
            addWalkGlow(centerX - 32f, centerY - 50f, Game.assets.uiLibrary.walkGlows[2], playerColor);
        }
        else if (info.defense[2] == DefenseMap.FULL_DEFENSE) {
            addDefenseIcon(centerX - 8f, centerY - 60f, Game.assets.uiLibrary.fullDefenseIcon, playerColor);
            addWalkGlow(centerX - 32f, centerY - 50f, Game.assets.uiLibrary.walkGlows[2], playerColor);
        }

        if (info.defense[3] == DefenseMap.HALF_DEFENSE) {
            addDefenseIcon(centerX - 60f, centerY - 8f, Game.assets.uiLibrary.halfDefenseIcon, playerColor);
            addWalkGlow(centerX - 50f, centerY - 30f, Game.assets.uiLibrary.walkGlows[3], playerColor);
        }
        else if (info.defense[3] == DefenseMap.FULL_DEFENSE) {
            addDefenseIcon(centerX - 60f, centerY - 8f, Game.assets.uiLibrary.fullDefenseIcon, playerColor);
            addWalkGlow(centerX - 50f, centerY - 30f, Game.assets.uiLibrary.walkGlows[3], playerColor);
        }
    }
    /**
     * The icon starts at alpha 0.6 and then pulses between 0.7 and 0.8 in 0.75-second steps for as
     * long as its actions are not cleared.
     */
    private void addDefenseIcon(float x, float y, Drawable drawable, Color playerColor) {
        Image defenseIcon = new Image(drawable);
        defenseIcon.setPosition(x, y);
        defenseIcon.setColor(playerColor);
        defenseIcon.getColor().a = 0.6f;
        defenseIcon.addAction(forever(
                sequence(
                        alpha(0.7f, 0.75f),
                        alpha(0.8f, 0.75f)
                )));
        aboveInteractionsGroup.addActor(defenseIcon);
        currentDefenseIcons.add(defenseIcon);
    }
    /**
     * Same tint as the defense icon but a dimmer pulse between 0.5 and 0.7; it is listed with the
     * icons so both are shown and hidden together.
     */
    private void addWalkGlow(float x, float y, Drawable drawable, Color playerColor) {
        Image defenseIcon = new Image(drawable);
        defenseIcon.setPosition(x, y);
        defenseIcon.setColor(playerColor);
        defenseIcon.addAction(forever(
                sequence(
                        alpha(0.5f, 0.75f),
                        alpha(0.7f, 0.75f)
                )));
        aboveInteractionsGroup.addActor(defenseIcon);
        currentDefenseIcons.add(defenseIcon);
    }

    /**
     * Centered above the target's top edge. deltaX is added in world units before doubling and
     * deltaY in stage units after, so x 100, offset 0, width 20 and deltaX 2 give x = (100+10+2)*2
     * = 224.
     */
    public RequiredIndicator addRequiredIndicator(GameObject target, int deltaX, int deltaY) {
        RequiredIndicator requiredIndicator = new RequiredIndicator(target);
        requiredIndicator.setPosition((target.position.x + target.offset.x + target.boundary.width / 2f + deltaX) * 2f,
                                      (target.position.y + target.offset.y + target.boundary.height) * 2f + deltaY);
        requiredIndicators.add(requiredIndicator);
        ingameGroup.addActor(requiredIndicator);
        return requiredIndicator;
    }

    /**
     * Detaches only the first indicator owned by the target; the entry stays in
     * requiredIndicators.
     */
    public void hideRequiredIndicator(GameObject target) {
        for (RequiredIndicator i : requiredIndicators) {
            if (i.owner == target) {
                i.remove();
                break;
            }
        }
    }

    public void hideRequiredIndicators() {
        for (RequiredIndicator i : requiredIndicators) {
            i.remove();
        }
    }

    /**
     * One button per unit in the world, stored by unitSetName and attached to the world group.
     */
    public void addTeamSelectionButtons() {
        for (int i = 0; i < Game.world.getUnits().size; i++) {
            Unit currentUnit = Game.world.getUnits().get(i);
            TeamSelectionButton teamSelectionButton = new TeamSelectionButton(currentUnit);
            teamSelectionButtons.put(currentUnit.unitSetName, teamSelectionButton);
            ingameGroup.addActor(teamSelectionButton);
        }
    }

    /**
     * Detaches every button but keeps them in the map.
     */
    public void hideTeamSelectionButtons() {
        ObjectMap.Entries<String, TeamSelectionButton> entries = teamSelectionButtons.entries();
        while(entries.hasNext) {
            entries.next().value.remove();
        }
    }

    /**
     * Clearing the actions stops the pulse, so the icons hold at alpha 0.7 while the cursor rests
     * on the tile.
     */
    public void showCurrentDefenseIcons() {
        for (int i = 0; i < currentDefenseIcons.size; i++) {
            Image image = currentDefenseIcons.get(i);
            image.clearActions();
            image.getColor().a = 0.7f;
            aboveInteractionsGroup.addActor(image);
        }
    }

    public void hideDefenseIcons() {
        for (int i = 0; i < currentDefenseIcons.size; i++) {
            Image image = currentDefenseIcons.get(i);
            image.clearActions();
            image.remove();
        }
    }

    /**
     * Does nothing if the actor is already in the target group; otherwise it detaches the actor
     * from its current parent first. The next method does the same for the world group.
     */
    public void attachToEffects(Actor actor) {
        if (actor.getParent() == effectGroup) return;
        if (actor.hasParent()) {
            actor.remove();
        }
        effectGroup.addActor(actor);
    }
    public void attachToIngame(Actor actor) {
        if (actor.getParent() == ingameGroup) return;
        if (actor.hasParent()) {
            actor.remove();
        }
        ingameGroup.addActor(actor);
    }

    public void flickerIn(float duration, float strength) {
        Game.aberrationEffect.flickerIn(duration, strength);
    }
    public void flickerOut(float duration, float strength) {
        Game.aberrationEffect.flickerOut(duration, strength);
    }

    /**
     * Skips the rebuild while the same unit keeps the same action points. For example, a unit with
     * 2 AP builds rings once; after it spends 1 AP the count differs and the rings are rebuilt.
     */
    public void showAttackableTargets(Unit activeUnit) {
        if (lastAttackableTargetUnit != null && lastAttackableTargetUnit == activeUnit && lastApAmount == activeUnit.getCurrentActionPoints()) {
            return;
        }
        hideAttackableTargets();

        for (Unit unit: activeUnit.visibleEnemies) {
            Image attackableIndicator = addAttackableIndicator(unit, true);
            attackableTargets.add(attackableIndicator);
        }

        lastAttackableTargetUnit = activeUnit;
        lastApAmount = activeUnit.getCurrentActionPoints();
    }
    /**
     * Animated rings start at scale 2 and alpha 0, shrink to scale 1 while fading to 0.4 over 0.2
     * seconds, then pulse. Non-animated rings pulse at once at normal scale.
     */
    private Image addAttackableIndicator(Unit unit, boolean animate) {
        Image attackableIndicator = new Image(Game.assets.uiLibrary.selectionRing);

        attackableIndicator.setColor(new Color(0.98431373f, 0.17254902f, 0.17254902f, 0f));
        attackableIndicator.setOrigin(attackableIndicator.getWidth() / 2f, attackableIndicator.getHeight() / 2f);

        if (animate) {
            attackableIndicator.addAction(sequence(
                    parallel(
                            alpha(0.4f, 0.2f, Interpolation.circleOut),
                            scaleTo(1f, 1f, 0.2f, Interpolation.circleOut)
                    ),
                    forever(
                            sequence(
                                    alpha(0.3f),
                                    alpha(0.5f, 0.1f),
                                    alpha(0.3f, 1.f)
                            ))
            ));
            attackableIndicator.setScale(2f, 2f);
        }
        else {
            attackableIndicator.addAction(forever(sequence(
                    alpha(0.3f),
                    alpha(0.5f, 0.1f),
                    alpha(0.3f, 1.f)
            )));
        }

        IntVector2 position = getTargetPosition(unit);

        attackableIndicator.setPosition(position.x, position.y);
        belowActionGroup.addActor(attackableIndicator);

        return attackableIndicator;
    }

    /**
     * Rings for the enemies AIHelper projects from the given tile. The cache is then reset so the
     * next showAttackableTargets call rebuilds for the live position. The local list shadows the
     * field, hence this.attackableTargets.
     */
    public void showAttackableTargetsAtPosition(int x, int y, Unit attackingUnit) {
        Array<Unit> attackableTargets = AIHelper.getProjectedEnemiesAt(x, y, attackingUnit);
        hideAttackableTargets();
        for (Unit t : attackableTargets) {
            Image attackableIndicator = addAttackableIndicator(t, false);
            this.attackableTargets.add(attackableIndicator);
        }
        lastAttackableTargetUnit = null;
        lastApAmount = -1;
    }

    public void resetAttackableTargets() {
        lastAttackableTargetUnit = null;
        lastApAmount = -1;
        hideAttackableTargets();
    }

    /**
     * Existing actions are cleared so the pulse loop cannot undo the 0.2-second fade before the
     * ring removes itself.
     */
    public void hideAttackableTargets() {
        for (Image attackableIndicator : attackableTargets) {
            attackableIndicator.clearActions();
            attackableIndicator.addAction(sequence(
                    fadeOut(0.2f),
                    removeActor()
                    )
            );
        }
        attackableTargets.clear();
    }

    /**
     * Opens only from the idle or move-selected turn-based states. The current state is stored as
     * the next state and the inventory state is queued, so hideInventory can return to where the
     * player was. The group then grows vertically from zero height with an elastic ease.
     */
    public void showInventory() {
        GameState state = Game.stateManager.getCurrentState();
        if (state instanceof InventoryState) return;
        if (!(state instanceof IdleTurnBased) && !(state instanceof MoveSelectedTurnBased)) return;
        showInventoryBorder();

        Game.aberrationEffect.screenGather(0.5f, 0.01f);

        inventoryGroup.clearActions();
        inventoryGroup.getColor().a = 0f;
        inventoryGroup.setScaleY(0f);
        inventoryGroup.addAction(parallel(
                Actions.alpha(1f, 0.2f),
                scaleTo(1f, 1f, 0.2f, Interpolation.elasticOut)
        ));
        inventoryGroup.addActorAt(0, displayBackground);
        displayBackground.show();
        inventory.show();
        inventoryBorder.refresh();

        // Inserted just below characterHuds, so the character HUD stays drawn above the inventory.
        hudUI.getRoot().addActorBefore(characterHuds, inventoryGroup);

        Game.stateManager.setNextState(Game.stateManager.getCurrentState());
        Game.stateManager.queueState(InventoryState.instance());
    }

    /**
     * Returns to the stored state only when nothing else is queued; a state queued by other code
     * takes precedence.
     */
    public void hideInventory() {
        if (Game.stateManager.getQueuedState() == null)
            Game.stateManager.goToNextState();

        Game.aberrationEffect.screenGather(0.3f, 0.01f);

        showDefaultBorder();
        displayBackground.hide();

        inventoryGroup.addAction(sequence(
            parallel(
                    alpha(0f, 0.2f),
                    scaleTo(1f, 0f, 0.2f, Interpolation.elasticIn)
            ),
            removeActor()
        ));
    }

    /**
     * Added at index 0 of the HUD root so the map draws beneath every other HUD actor. The mission
     * briefing state is queued, and the current state is kept for hideMap to return to.
     */
    public void showMap() {
        levelSelectGroup.clearActions();
        levelSelectGroup.getColor().a = 0f;
        levelSelectGroup.setScaleY(0f);
        levelSelectGroup.addAction(parallel(
                Actions.alpha(1f, 0.2f),
                scaleTo(1f, 1f, 0.2f, Interpolation.elasticOut)
        ));
        levelSelectGroup.addActorAt(0, displayBackground);
        displayBackground.show();

        Game.aberrationEffect.screenGather(0.5f, 0.01f);

        levelMap.rebuildMap();
        showMapBorder();
        showSelectLevelNotification();
        hudUI.getRoot().addActorAt(0,levelSelectGroup);

        Game.stateManager.setNextState(Game.stateManager.getCurrentState());
        Game.stateManager.queueState(MissionBriefingState.instance());
    }

    /**
     * Closing the map returns to team selection, so the team select border is shown rather than
     * the default border.
     */
    public void hideMap() {
        if (Game.stateManager.getQueuedState() == null)
            Game.stateManager.goToNextState();

        showTeamSelectBorder();

        Game.aberrationEffect.screenGather(0.3f, 0.01f);

        displayBackground.hide();

        levelSelectGroup.addAction(sequence(
                parallel(
                        alpha(0f, 0.2f),
                        scaleTo(1f, 0f, 0.2f, Interpolation.elasticIn)
                ),
                removeActor()
        ));
    }
    /**
     * The line starts invisible and flat, waits 0.05 seconds, then grows to full width with an
     * elastic ease while fading to 0.7 alpha.
     */
    public StraightPolyLineActor addPolyLine(int inX, int inY, int outX, int outY, int pivotX, int pivotY) {
        StraightPolyLineActor line = new StraightPolyLineActor(inX, inY, outX, outY, pivotX, pivotY);
        line.setColor(majorDistinctColor);
        line.getColor().a = 0f;
        line.setScaleX(0f);
        line.addAction(
                sequence(
                        delay(0.05f),
                        parallel(
                                alpha(0.7f,0.2f),
                                scaleTo(1f, 1f, 0.2f, Interpolation.elasticOut)
                        )
                )
        );
        connectors.add(line);
        return line;
    }
    /**
     * Each line fades to transparent black over 0.4 seconds and then removes itself, so the list
     * can be emptied at once.
     */
    public void clearConnectors() {
        for (StraightPolyLineActor line : connectors) {
            line.addAction(sequence(
                    color(new Color(0f, 0f, 0f, 0f), 0.4f),
                    removeActor()
            ));
        }
        connectors.clear();

    }

    /**
     * Opens only from the home base or from the team-select phase of mission briefing. The same
     * rules apply to showTeamEquipment.
     */
    public void showShop() {
        GameState state = Game.stateManager.getCurrentState();
        if (state instanceof ShopState)
            return;
        if (state instanceof MissionBriefingState) {
            if (MissionBriefingState.instance().phase != MissionBriefingState.MissionBriefingPhase.TeamSelect) {
                return;
            }
        }
        else if (!(state instanceof HomeBaseState))
            return;

        shopGroup.clearActions();
        shopGroup.getColor().a = 0f;
        shopGroup.setScaleY(0f);

        shopGroup.addAction(parallel(
                Actions.alpha(1f, 0.2f),
                scaleTo(1f, 1f, 0.2f, Interpolation.elasticOut)
        ));
        shopGroup.addActorAt(0, displayBackground);
        displayBackground.show();
        hudUI.getRoot().addActorAt(0, shopGroup);

        shop.refresh();

        Game.aberrationEffect.screenGather(0.5f, 0.01f);

        showShopBorder();

        Game.stateManager.setNextState(Game.stateManager.getCurrentState());
        Game.stateManager.queueState(ShopState.instance());
    }

    /**
     * Unlike hideInventory, this always advances to the stored state. Afterwards the queued state
     * decides between the team-select and home-base borders.
     */
    public void hideShop() {
        Game.stateManager.goToNextState();
        displayBackground.hide();
        if (Game.stateManager.getQueuedState() instanceof MissionBriefingState) {
            showTeamSelectBorder();
        }
        else
            showHomeBaseBorder();

        Game.aberrationEffect.screenGather(0.3f, 0.01f);
        shopGroup.addAction(sequence(
                parallel(
                        alpha(0f, 0.2f),
                        scaleTo(1f, 0f, 0.2f, Interpolation.elasticIn)
                ),
                removeActor()
        ));
    }

    /**
     * The cursor is locked while the menu is open, and the group is added last to the HUD root, so
     * it draws above everything else.
     */
    public void showIngameMenu() {
        Game.data.setCursorLock(true);
        ingameMenuGroup.addActorAt(0, displayBackground);
        displayBackground.show();
        ingameMenu.refresh();

        Game.aberrationEffect.screenGather(0.5f, 0.01f);

        ingameMenuGroup.clearActions();
        ingameMenuGroup.getColor().a = 0f;
        ingameMenuGroup.setScaleY(0f);

        ingameMenuGroup.addAction(parallel(
                Actions.alpha(1f, 0.2f),
                scaleTo(1f, 1f, 0.2f, Interpolation.elasticOut)
        ));

        hudUI.getRoot().addActor(ingameMenuGroup);
    }

    /**
     * Unlocks the cursor at once, while the group's 0.2-second close animation removes it
     * afterwards.
     */
    public void hideIngameMenu() {
        displayBackground.hide();
        Game.data.setCursorLock(false);

        Game.aberrationEffect.screenGather(0.3f, 0.01f);

        ingameMenuGroup.addAction(sequence(
                parallel(
                        alpha(0f, 0.2f),
                        scaleTo(1f, 0f, 0.2f, Interpolation.elasticIn)
                ),
                removeActor()
        ));
    }

    public void showMissionFailedMenu() {
        Game.data.setCursorLock(true);
        missionFailedMenuGroup.addActorAt(0, displayBackground);
        displayBackground.show();
        missionFailedMenu.refresh();

        Game.aberrationEffect.screenGather(0.5f, 0.01f);

        missionFailedMenuGroup.clearActions();
        missionFailedMenuGroup.getColor().a = 0f;
        missionFailedMenuGroup.setScaleY(0f);

        missionFailedMenuGroup.addAction(parallel(
                Actions.alpha(1f, 0.2f),
                scaleTo(1f, 1f, 0.2f, Interpolation.elasticOut)
        ));

        hudUI.getRoot().addActor(missionFailedMenuGroup);
    }

    public void hideMissionFailedMenu() {
        displayBackground.hide();
        Game.data.setCursorLock(false);

        Game.aberrationEffect.screenGather(0.3f, 0.01f);

        missionFailedMenuGroup.addAction(sequence(
                parallel(
                        alpha(0f, 0.2f),
                        scaleTo(1f, 0f, 0.2f, Interpolation.elasticIn)
                ),
                removeActor()
        ));
    }

    /**
     * Decides by whether the menu group has a parent, and hideIngameMenu removes the group only
     * when its fade ends.
     */
    public void toggleIngameMenu() {
        if (ingameMenuGroup.hasParent()) {
            hideIngameMenu();
        }
        else {
            showIngameMenu();
        }
    }

    /**
     * Selects the first team member when it opens, so the team must have at least one member:
     * libGDX's Array.first throws on an empty array.
     */
    public void showTeamEquipment() {
        GameState state = Game.stateManager.getCurrentState();
        if (state instanceof TeamEquipmentState)
            return;

        if (state instanceof MissionBriefingState) {
            if (MissionBriefingState.instance().phase != MissionBriefingState.MissionBriefingPhase.TeamSelect) {
                return;
            }
        }
        else if (!(state instanceof HomeBaseState))
            return;

        teamGroup.clearActions();
        teamGroup.getColor().a = 0f;
        teamGroup.setScaleY(0f);

        teamGroup.addAction(parallel(
                Actions.alpha(1f, 0.2f),
                scaleTo(1f, 1f, 0.2f, Interpolation.elasticOut)
        ));
        teamGroup.addActorAt(0, displayBackground);
        displayBackground.show();
        teamEquipment.refresh();
        hudUI.getRoot().addActorAt(0, teamGroup);
        teamEquipment.selectUnit(Game.progress.getTeam().getMembers().first());
        showTeamEquipmentBorder();

        Game.aberrationEffect.screenGather(0.5f, 0.01f);

        Game.stateManager.setNextState(Game.stateManager.getCurrentState());
        Game.stateManager.queueState(TeamEquipmentState.instance());
    }

    /**
     * Also hides the character HUD's select bar, which the team equipment screen uses.
     */
    public void hideTeamEquipment() {
        Game.stateManager.goToNextState();
        displayBackground.hide();
        if (Game.stateManager.getQueuedState() instanceof MissionBriefingState)
            showTeamSelectBorder();
        else
            showHomeBaseBorder();

        characterHuds.hideSelectBar();

        Game.aberrationEffect.screenGather(0.3f, 0.01f);
        teamGroup.addAction(sequence(
                parallel(
                        alpha(0f, 0.2f),
                        scaleTo(1f, 0f, 0.2f, Interpolation.elasticIn)
                ),
                removeActor()
        ));

    }

    /**
     * A new popup with the unit's current stimpack count is built on each call. On confirm, the
     * stimpack is used through the team equipment backpack in the home base and through the
     * inventory backpack elsewhere.
     */
    public void showStimpackWarning(final boolean inHomeBase, final UsableItem stimPack, final Unit target) {
        stimpackWarning = new PopUpQuestion(
                PopUpQuestion.PopUpQuestionType.YesNo,
                "THIS CHARACTER HAS ALREADY CONSUMED " + target.stimpacksConsumed + " STIMPACKS, WHICH IS MORE THEN THE RECOMMENDED HUMAN DOSAGE." + " \n\n " +
                        "APPLYING MORE STIMPACKS CAN LEAD TO RANDOM AND NEGATIVE EFFECTS.",
                260,
                120,
                "USE ANYWAY",
                "CANCEL");
        stimpackWarning.setContinueListener(new PopUpQuestion.ContinueListener() {
            @Override
            public void onContinue() {
                if (inHomeBase) {
                    Game.ui.teamEquipment.inventory.backpackUI.useStimpack(inHomeBase, true, stimPack);
                }
                else {
                    Game.ui.inventory.inventory.backpackUI.useStimpack(inHomeBase, true, stimPack);
                }
            }

            @Override
            public void onCancel() {

            }
        });
        Game.ui.hudUI.addActor(stimpackWarning);
    }

    public void addMovableTiles() {

        // No walkable set means nothing to draw, so the method returns before touching the visible
        // flag.
        if (Game.data.walkableTiles == null) return;

        Array<IntVector3> nearTiles = Game.data.walkableTiles;
        Array<IntVector3> farTiles = Game.data.walkableTilesFar;

        // With 1 AP or less the unit has no second move, so only the near tiles are shown.
        if (Game.data.currentHumanUnit.getCurrentActionPoints() <= 1) farTiles = null;

        Color nearColor = nearWalkableTiles;
        Color farColor = farWalkableTiles;

        // Guards against adding a second layer while the tiles are already visible.
        if (movableTilesVisible) return;

        for (int index = 0; index < nearTiles.size; index++) {
            IntVector3 pos = nearTiles.get(index);
            // The z component picks the grid tile image and x, y are the tile coordinates, so tile
            // (3, 2) is drawn at (192, 128) as a 64 px square.
            Image movable = new Image(Game.assets.uiLibrary.gridTiles[pos.z]);
            movable.setColor(nearColor);
            movable.setPosition(pos.x * 32 * 2f, pos.y * 32 * 2f);
            movable.setOrigin(32f, 32f);
            movable.setSize(64f, 64f);
            // The glow runs between the color's alpha minus 0.15 and the full alpha, 0.45 to 0.6
            // for near tiles. It is added only after the 0.3-second scale-in finishes.
            RepeatAction glowing = forever(sequence(
                    alpha(nearColor.a - 0.15f, 1f),
                    alpha(nearColor.a, 1f)
            ));
            movable.setScale(0f);
            // Starts the tile at alpha 0 with the near RGB, so the scale-in also fades in.
            movable.setColor(nearColor.r, nearColor.g, nearColor.b, 0f);
            movable.addAction(sequence(
                    alpha(0f),
                    parallel(
                            scaleTo(1f, 1f, 0.3f, Interpolation.sineOut),
                            alpha(nearColor.a, 0.3f)
                    ),
                    addAction(glowing),
                    new AttachAction(belowActionGroup)
            ));
            movable.setTouchable(Touchable.disabled);
            belowActionGroup.addActor(movable);
            movableTiles.add(movable);
        }

        if (farTiles != null) {
            for (int index = 0; index < farTiles.size; index++) {
                IntVector3 pos = farTiles.get(index);
                Image movable = new Image(Game.assets.uiLibrary.gridTiles[pos.z]);
                movable.setColor(nearColor);
                movable.setPosition(pos.x * 32 * 2f, pos.y * 32 * 2f);
                movable.setOrigin(32f, 32f);
                movable.setSize(64f, 64f);
                RepeatAction glowing = forever(sequence(
                        alpha(farColor.a - 0.15f, 1f),
                        alpha(farColor.a, 1f)
                ));
                movable.setScale(0f);
                // Far tiles switch to the far RGB at alpha 0 here and glow between 0.35 and 0.5.
                movable.setColor(farColor.r, farColor.g, farColor.b, 0f);
                movable.addAction(sequence(
                                alpha(0f),
                                parallel(
                                        scaleTo(1f, 1f, 0.3f, Interpolation.sineOut),
                                        alpha(farColor.a, 0.3f)
                                ),
                                addAction(glowing),
                                new AttachAction(belowActionGroup)
                        )
                );
                movable.setTouchable(Touchable.disabled);
                belowActionGroup.addActor(movable);
                movableTiles.add(movable);
            }
        }
        movableTilesVisible = true;
    }

    /**
     * Each tile shrinks and fades over 0.2 seconds and then removes itself, so the list and the
     * flag can be reset at once.
     */
    public void hideMovableTiles() {
        if (!movableTilesVisible) return;
        for (int index = 0; index < movableTiles.size; index++) {
            Actor movableActor = movableTiles.get(index);
            movableActor.addAction(sequence(
                    parallel(
                            scaleTo(0f, 0f, 0.2f, Interpolation.linear),
                            alpha(0f, 0.2f)
                    ),
                    removeActor())
            );
        }
        movableTiles.clear();
        movableTilesVisible = false;
    }
    /**
     * A null target removes all target visuals. Otherwise it places both target rings below the
     * world, shows the enemy's BasicUI, and sets up the aiming ring with the hit chance for the
     * chosen AP and a marker for each aim option.
     */
    public void setTarget(Unit target) {
        if (target == null) {
            targetIndicator.remove();
            targetIndicator2.remove();
            targetBasicUI.remove();
            aimingRing.remove();
        }
        else {
            IntVector2 position = getTargetPosition(target);
            IntVector2 ringPosition = getTargetRingPosition(target);

            targetIndicator.setPosition(position.x, position.y);
            belowActionGroup.addActor(targetIndicator);

            targetBasicUI.setUnit(target);

            targetIndicator2.setPosition(position.x, position.y);
            belowActionGroup.addActor(targetIndicator2);

            aimingRing.setPosition(ringPosition.x, ringPosition.y);

            ingameGroup.addActor(targetBasicUI);
            ingameGroup.addActor(aimingRing);

            targetBasicUI.reset();
            aimingRing.resetMarkers();
            // The aim modifier's AP cost is 1-based: 1 AP reads currentHitChance[0]. Hit chances
            // are percentages, so 75 becomes 0.75.
            int ap = Game.data.getAimModifier().attacks();
            // Shows the hit chance for the chosen AP, and the first marker always shows the 1 AP
            // chance.
            aimingRing.setPercentage(Game.data.currentHitChance[ap - 1] / 100f, ap);
            aimingRing.addMarker(Game.data.currentHitChance[0] / 100f);

            Unit unit = Game.data.currentHumanUnit;

            // The second marker appears only when the unit attacks more than once per turn and has
            // more than 1 AP: then it may aim with 2 AP.
            if (unit.getCurrentAttacksPerTurn() > 1 && unit.getCurrentActionPoints() > 1)
                aimingRing.addMarker(Game.data.currentHitChance[1] / 100f);

            // Selects the marker that matches the aim modifier's AP cost, so 2 AP selects marker
            // index 1.
            aimingRing.setCurrentMarker(ap - 1, Game.data.getAimModifier());
        }
    }
    /**
     * Ring position in stage units. Ordinary units use position plus offset plus (4, -4), doubled:
     * position (100, 50) with offset (2, 3) gives (212, 98). The "monolith" and end-boss set names
     * use their own offsets. The int casts truncate.
     */
    private IntVector2 getTargetPosition(Unit target) {
        IntVector2 position = new IntVector2();

        if (target.unitSetName.equals("monolith")) {
            position.x = (int)((target.position.x + 5f) * 2f);
            position.y = (int)((target.position.y + 2f) * 2f);
        }
        else if (target.unitSetName.equals("endBossPhase3") || target.unitSetName.equals("endBossPhase2")) {
            position.x = (int)((target.position.x + target.offset.x + 14f) * 2f);
            position.y = (int)((target.position.y + target.offset.y - 4f) * 2f);
        }
        else {
            position.x = (int)((target.position.x + target.offset.x + 4f) * 2f);
            position.y = (int)((target.position.y + target.offset.y - 4f) * 2f);
        }

        return position;
    }

    /**
     * Aiming ring position. Ordinary units use the doubled position plus offset with no extra
     * shift; the end-boss set names add 18 px in x and subtract 3 px in y after doubling.
     */
    private IntVector2 getTargetRingPosition(Unit target) {
        IntVector2 position = new IntVector2();

        if (target.unitSetName.equals("monolith")) {
            position.x = (int)((target.position.x) * 2f);
            position.y = (int)((target.position.y) * 2f);
        }
        else if (target.unitSetName.equals("endBossPhase3") || target.unitSetName.equals("endBossPhase2")) {
            position.x = (int)((target.position.x + target.offset.x) * 2f + 18f);
            position.y = (int)((target.position.y + target.offset.y) * 2f - 3f);
        }
        else {
            position.x = (int)((target.position.x + target.offset.x) * 2f);
            position.y = (int)((target.position.y + target.offset.y) * 2f);
        }

        return position;
    }

    /**
     * A lighter version of setTarget: only the first ring and the BasicUI, with no pulse ring or
     * aiming ring. Only the "monolith" set name gets a special position here.
     */
    public void setBasicTarget(Unit target) {
        if (target == null) {
            targetIndicator.remove();
            targetIndicator2.remove();
            targetBasicUI.remove();
            aimingRing.remove();
        }
        else {
            if (target.unitSetName.equals("monolith")) {
                targetIndicator.setPosition(target.position.x * 2f, target.position.y * 2f);
            }
            else {
                targetIndicator.setPosition((target.position.x + target.offset.x + 4f) * 2f, (target.position.y + target.offset.y - 4f) * 2f);
            }
            belowActionGroup.addActor(targetIndicator);

            targetBasicUI.setUnit(target);
            ingameGroup.addActor(targetBasicUI);

            targetBasicUI.reset();
        }
    }

    /**
     * Stage units are world units doubled, so world (160, 90) centers the three world stages at
     * (320, 180). The game camera's zoom is copied to each stage, and update calls this every
     * frame before the stages act.
     */
    public void setIngameCameraPosition(float x, float y) {
        ingameUI.getCamera().position.set(x * 2f, y * 2f, 0f);
        effectUI.getCamera().position.set(x * 2f, y * 2f, 0f);
        belowActionUI.getCamera().position.set(x * 2f, y * 2f, 0f);
        ((OrthographicCamera)belowActionUI.getCamera()).zoom = Game.gameCamera.zoom;
        ((OrthographicCamera)ingameUI.getCamera()).zoom = Game.gameCamera.zoom;
        ((OrthographicCamera)effectUI.getCamera()).zoom = Game.gameCamera.zoom;
    }

    /**
     * Uses the same (4, -4) world offset as an ordinary target ring, doubled.
     */
    public void setIndicatorPosition(float x, float y) {
        playerIndicator.setPosition((x + 4f) * 2f, (y - 4f) * 2f);
        playerIndicator2.setPosition((x + 4f) * 2f, (y - 4f) * 2f);
    }

    /**
     * Each indicator is stored in both the list, which the show/hide loops walk, and the map,
     * which lookups by object use.
     */
    public TargetIndicator addTargetIndicator(GameObject target, Color border, String text) {
        TargetIndicator targetIndicator = new TargetIndicator(border, text);
        targetIndicator.setOwner(target);
        ingameGroup.addActor(targetIndicator);
        targetIndicators.add(targetIndicator);
        targetIndicatorMap.put(target, targetIndicator);
        return targetIndicator;
    }

    /**
     * Returns quietly when no indicator is registered for the object.
     */
    public void removeTargetIndicator(GameObject gameObject) {
        TargetIndicator indicator = targetIndicatorMap.get(gameObject, null);
        if (indicator != null) {
            indicator.remove();
            targetIndicators.removeValue(indicator, true);
        }
    }

    public TargetIndicator getTargetIndicatorFor(GameObject gameObject) {
        return targetIndicatorMap.get(gameObject, null);
    }

    public void hideAllTargetIndicators() {
        for (int i = 0; i < targetIndicators.size; i++) {
            TargetIndicator t = targetIndicators.get(i);
            t.hide(true);
            t.setActive(false);
        }
    }

    public void showAllTargetIndicators() {
        for (int i = 0; i < targetIndicators.size; i++) {
            TargetIndicator t = targetIndicators.get(i);
            t.setActive(true);
            t.show();
        }
    }

    /**
     * The cameras are synced before the stages act, so actors animate in the current view. Refresh
     * flags, the ring hide timer, the mouse-following boxes and the tutorial timeout are all
     * handled once per frame here.
     */
    public void update(float delta) {
        setIngameCameraPosition(Game.gameCamera.position.x, Game.gameCamera.position.y);

        activityLog.update(delta);

        ingameUI.act(delta);
        hudUI.act(delta);
        belowActionUI.act(delta);
        effectUI.act(delta);
        flickerAction.act(delta);

        interactionPulseTop.update(delta);
        interactionPulseBottom.update(delta);

        playerPulseTop.update(delta);
        playerPulseBottom.update(delta);

        enemyPulseBottom.update(delta);
        enemyPulseTop.update(delta);

        enemyInvisiblePulseBottom.update(delta);
        enemyInvisiblePulseTop.update(delta);

        // The player rings follow the current human unit's position plus offset every frame.
        if (Game.data.currentHumanUnit != null) {
            Unit unit = Game.data.currentHumanUnit;
            setIndicatorPosition(unit.position.x + unit.offset.x, unit.position.y + unit.offset.y);
        }

        // Applies a flagged HUD refresh once and resets the current unit's BasicUI.
        if (updateCharacterHUD) {
            characterHuds.refresh();
            if (currentBasicUI != null)
                currentBasicUI.reset();
            updateCharacterHUD = false;
        }

        // Applies a flagged inventory refresh: the ring menu and inventory take the current unit,
        // then the BasicUI and inventory border refresh.
        if (updateInventoryHUD) {
            Unit unit = Game.data.currentHumanUnit;
            if (unit != null) {
                if (currentRingUI != null) {
                    currentRingUI.setUnit(unit);
                }
                inventory.setUnit(Game.data.currentHumanUnit);
            }
            if (currentBasicUI != null) {
                currentBasicUI.reset();
            }
            inventoryBorder.refresh();
            updateInventoryHUD = false;
        }

        if (hideRingMenu) {
            hideTime += delta;
            // When the delay has passed, hideRingUIImmediately closes the ring and clears the
            // flag, so this check stops running.
            if (hideTime >= hideDelay) {
                hideRingUIImmediately();
            }
        }

        TargetIndicator.updateBorderRectangles();

        Game.data.updateMouse();

        if (mouseContext.isVisible()) {
            mouseContext.updatePosition(Game.data.mouseScreenX, Game.data.mouseScreenY);
        }
        if (apContext.isVisible()) {
            apContext.updatePosition(Game.data.mouseScreenX, Game.data.mouseScreenY);
        }
        // The skill box follows the mouse even while detached, so it appears in place as soon as
        // showSkillInfoBox adds it.
        skillInfoBox.setX(Game.data.mouseScreenX * 2f + 15f);
        skillInfoBox.setY((int)(Game.data.mouseScreenY * 2f - skillInfoBox.getHeight() / 2f));
        if (tutorialImage != null) {
            lastTutorialActivate += delta;
            if (lastTutorialActivate > TUTORIAL_DISPLAY_TIME) {
                hideTutorialImage();
            }
        }
    }

    /**
     * Rebuilds a label box for every listed interaction. Each item's first attribute must be an
     * InteractionAttribute. The box is centered on the asset's "interactPoint" metadata when the
     * asset has it; otherwise it starts half the item's width left of its position, at the item's
     * top. Top-left-origin items subtract their height first.
     */
    public void showAllVisibleInteractionsBoxes() {
        for (MouseContextBox mouseContextBox : currentInteractionBoxes) mouseContextBox.remove();
        currentInteractionBoxes.clear();
        for (GameItem currentInteraction : currentInteractions) {
            MouseContextBox mouseContext = new MouseContextBox(ContextBox.ContextBoxDirection.Top);
            InteractionAttribute att = (InteractionAttribute) currentInteraction.getAttributes().first();
            PointMetaData descriptionPoint = (PointMetaData) Game.assetMeta.getMetaData(currentInteraction.getAssetString(), "interactPoint");

            mouseContext.setMessage(att.getInteractionText());

            if (currentInteraction.getOrigin() == GameObject.Origin.BottomLeft) {
                if (descriptionPoint != null) {
                    mouseContext.setPosition((int) ((currentInteraction.position.x + descriptionPoint.x) * 2f - mouseContext.getWidth() / 2f), (int) ((currentInteraction.position.y + descriptionPoint.y) * 2f + 5f));
                }
                else {
                    mouseContext.setPosition((int) ((currentInteraction.position.x - currentInteraction.boundary.width / 2f) * 2f), ((int) (currentInteraction.position.y + currentInteraction.boundary.height)) * 2f);
                }
            }
            else {
                if (descriptionPoint != null) {
                    mouseContext.setPosition((int) ((currentInteraction.position.x + descriptionPoint.x) * 2f - mouseContext.getWidth() / 2f), (int) ((currentInteraction.position.y - currentInteraction.boundary.height + descriptionPoint.y) * 2f + 5f));
                }
                else {
                    mouseContext.setPosition((int) ((currentInteraction.position.x - currentInteraction.boundary.width / 2f) * 2f), ((int) (currentInteraction.position.y - currentInteraction.boundary.height + currentInteraction.boundary.height)) * 2f);
                }
            }

            mouseContext.setPositive();
            currentInteractionBoxes.add(mouseContext);
            interactionsGroup.addActor(mouseContext);
        }
    }

    public void hideAllVisibleInteractionsBoxes() {
        for (MouseContextBox mouseContextBox : currentInteractionBoxes) mouseContextBox.remove();
        currentInteractionBoxes.clear();
    }

    public RingUI selectFreeRingUI() {
        return selectRingUI(RingUI.RingUIPhase.Closed);
    }

    /**
     * Returns the first ring in array order with the requested phase, or null when none has it.
     */
    private RingUI selectRingUI(RingUI.RingUIPhase phase) {
        for (RingUI ringUI_item : ringUI) {
            if (ringUI_item.ringPhase == phase) return ringUI_item;
        }
        return null;
    }

    /**
     * Skipped in the home base. A ring that is still open is closed and released, then a closed
     * ring is taken, or a closing one if none is closed. The ring is attached to the world group
     * at alpha 0 and popped up, and any pending delayed hide is cancelled.
     */
    public void showRingUI(Unit unit) {
        if (Game.data.isInHomebase) return;

        if (currentRingUI != null && currentRingUI.ringPhase != RingUI.RingUIPhase.Closed && currentRingUI.ringPhase != RingUI.RingUIPhase.Closing) {
            currentRingUI.popIn();
        }
        if (currentRingUI != null)
            currentRingUI.owner = null;

        // With no closed ring, a closing one is reused; popUp clears its pending removal.
        currentRingUI = selectFreeRingUI();
        if (currentRingUI == null) currentRingUI = selectRingUI(RingUI.RingUIPhase.Closing);
        currentRingUI.setUnit(unit);
        currentRingUI.setColor(1, 1, 1, 0);

        Game.ui.attachToIngame(currentRingUI);
        currentRingUI.popUp();

        hideRingMenu = false;
        currentRingUI.setActiveSkill(unit);
        currentRingUI.setUnit(unit);
    }

    /**
     * Only starts the delay timer; update closes the ring once hideDelay has passed.
     */
    public void hideRingUI() {
        hideRingMenu = true;
        hideTime = 0f;
    }

    public void hideRingUIImmediately() {
        if (currentRingUI != null && currentRingUI.ringPhase != RingUI.RingUIPhase.Closing && currentRingUI.ringPhase != RingUI.RingUIPhase.Closed) {
            currentRingUI.popIn();
        }
        hideRingMenu = false;
    }

    /**
     * Zero alpha and invisibility together keep the BasicUI from drawing until showBasicUI
     * restores both.
     */
    public void hideBasicUI() {
        if (currentBasicUI != null) {
            currentBasicUI.setColor(1, 1, 1, 0);
            currentBasicUI.setVisible(false);
        }
    }

    /**
     * Any timed speech box for the unit is closed first, and the player rings are attached.
     * Outside the home base the previous BasicUI is hidden and the unit's own one is shown, so the
     * unit must have been added with addCharacterToUI. The rings take one color when the unit has
     * 0 AP and another otherwise.
     */
    public void showBasicUI(Unit unit) {
        hideUnitInformativeDialogueBox(unit);
        belowActionGroup.addActor(playerIndicator);
        belowActionGroup.addActor(playerIndicator2);
        if (unit.unitSetName.equals("monolith")) {
            setIndicatorPosition(unit.position.x, unit.position.y);
        }
        else {
            setIndicatorPosition(unit.position.x + unit.offset.x, unit.position.y + unit.offset.y);
        }

        if (!Game.data.isInHomebase) {
            if (currentBasicUI != null) {
                currentBasicUI.setColor(1, 1, 1, 0);
                currentBasicUI.setVisible(false);
            }
            currentBasicUI = unitBasicUI.get(unit);

            currentBasicUI.setColor(1, 1, 1, 1);
            currentBasicUI.setVisible(true);
            currentBasicUI.reset();
        }

        if (unit.getCurrentActionPoints() == 0) {
            playerIndicator.setColor(new Color(1f, 0.78823529f, 0.18431373f, 0.7f));
            playerIndicator2.setColor(new Color(1f, 0.78823529f, 0.18431373f, 0.7f));
        }
        else {
            playerIndicator.setColor(new Color(0.18039216f, 0.81176470f, 1f, 0.7f));
            playerIndicator2.setColor(new Color(0.18039216f, 0.81176470f, 1f, 0.7f));
        }

        characterHuds.selectUnit(unit);
    }

    /**
     * Does work only when the hovered tile changes. It restarts both cursor loops at the new tile,
     * which is at (tile*32+3)*2: tile (4, 7) gives (262, 454). Because && binds tighter than ||,
     * the near color applies when a path exists within the unit's agility, or in the home base, or
     * in real-time mode.
     */
    private void updateTileCursor(int x, int y) {
        if (lastTileX != x || lastTileY != y) {
            tileCursor.setPosition((x * 32 + 3) * 2f, (y * 32 + 3) * 2f);
            tileCursor2.setPosition((x * 32 + 3) * 2f, (y * 32 + 3) * 2f);
            for (Action action : tileCursor.getActions())
                action.restart();
            for (Action action : tileCursor2.getActions())
                action.restart();
            tileCursor.setScale(0.80f);
            tileCursor.getColor().a = 0.5f;
            tileCursor2.setScale(0.8f);
            tileCursor2.getColor().a = 0f;

            if (Game.data.currentPath != null && Game.data.currentPathLength <= Game.data.currentHumanUnit.agility || Game.data.isInHomebase ||  Game.data.getGameMode() == GameData.GameMode.RealTime) {
                tileCursor.setColor(nearWalkableLine);
                tileCursor2.setColor(nearWalkableLine);
            }
            else {
                tileCursor.setColor(farWalkableLine);
                tileCursor2.setColor(farWalkableLine);
            }

            tileCursor2.getColor().a = 0f;

            // A path is drawn only in turn-based play outside the home base when it has more than
            // one step.
            if (Game.data.currentPath != null && Game.data.currentPathLength > 1 && !Game.data.isInHomebase && Game.data.getGameMode() != GameData.GameMode.RealTime) {
                AStarPathFinder.Step[] path = Game.data.currentPath;
                Unit currentUnit = Game.data.currentHumanUnit;

                pathConverted.clear();
                // The start point is the unit's position plus offset plus (9, 5), truncated to int
                // before doubling: x 100.6 with offset 0 gives 109, then 218. Each step then goes
                // to its tile center, so step (4, 7) gives (288, 480).
                pathConverted.add(new IntVector2((int)(currentUnit.position.x + currentUnit.offset.x + 9f) * 2, (int)(currentUnit.position.y + currentUnit.offset.y + 5f) * 2));
                for (int i = 0; i < Game.data.currentPathLength; i++) {
                    AStarPathFinder.Step step = path[i];
                    pathConverted.add(new IntVector2((step.x * 32 + 16) * 2, (step.y * 32 + 16) * 2));
                }

                if (pathActor == null)
                    pathActor = new PathActor(Game.assets.uiLibrary.generalRect, pathConverted, nearWalkableLine, farWalkableLine, 3);
                else
                    pathActor.buildPath(Game.assets.uiLibrary.generalRect, pathConverted, nearWalkableLine, farWalkableLine, 3);
                pathActor.setTouchable(Touchable.disabled);
                belowActionGroup.addActor(pathActor);
            }

            lastTileX = x;
            lastTileY = y;
        }
    }

    /**
     * Removes every interaction button and enemy interaction actor and forgets the listed items;
     * the groups stay where they are.
     */
    public void clearInteractionIcons() {
        interactionsGroup.clearChildren();
        enemyInteractionsGroup.clearChildren();
        currentInteractions.clear();
    }

    /**
     * The next update refreshes the character HUD; updateInventory below works the same way for
     * the inventory.
     */
    public void updateCharacterHud() {
        updateCharacterHUD = true;
    }

    public void updateInventory() {

        updateInventoryHUD = true;
    }

    /**
     * The button covers the object's doubled boundary. Only bottom-left and top-left origins set a
     * position; top-left origins subtract the height first. The hover message depends on the
     * attribute type, and the first matching type wins. A container that is already shown gets no
     * button, but onMadeVisible is still called.
     */
    public void addInteractionIcon(InteractionAttribute att) {
        InteractionsButton interactionsButton = new InteractionsButton(att, Game.assets.uiLibrary.interactionDefault, Game.assets.uiLibrary.interactionHover);
        GameObject object = att.getOwner();
        interactionsButton.setSize(object.boundary.width * 2f, object.boundary.height * 2f);

        currentInteractions.add((GameItem)object);

        if (object.getOrigin() == GameObject.Origin.BottomLeft)
            interactionsButton.setPosition(object.position.x * 2f, object.position.y * 2f);
        else if (object.getOrigin() == GameObject.Origin.TopLeft) {
            interactionsButton.setPosition(object.position.x * 2f, (object.position.y - object.boundary.height) * 2f);
        }

        if (att instanceof DoorAttribute) interactionsButton.setContextMessage("OPEN DOOR");
        else if (att instanceof ContainerAttribute) interactionsButton.setContextMessage("OPEN CONTAINER");
        else if (att instanceof DialogueAttribute) interactionsButton.setContextMessage(((DialogueAttribute)att).hoverMessage.toUpperCase());
        else if (att instanceof CharacterPickupAttribute) {
            CharacterPickupAttribute cpAtt = (CharacterPickupAttribute)att;
            interactionsButton.setContextMessage("TALK TO " + cpAtt.characterFile.toUpperCase());
        }
        else if (att instanceof FinishLevelAttribute) interactionsButton.setContextMessage("FINISH LEVEL");
        else if (att instanceof ShopAttribute) interactionsButton.setContextMessage("GO SHOPPING!");
        else if (att instanceof MissionBriefingAttribute) interactionsButton.setContextMessage("MISSION BRIEFING");
        else if (att instanceof GoToLevelAttribute) interactionsButton.setContextMessage("FINISH LEVEL");
        else if (att instanceof EquipmentManagementAttribute) interactionsButton.setContextMessage("MANAGE TEAM EQUIPMENT");

        if (att instanceof ContainerAttribute) {
            if (!((ContainerAttribute)att).isShowingContainer())
                interactionsGroup.addActor(interactionsButton);
        }
        else
            interactionsGroup.addActor(interactionsButton);
        att.onMadeVisible();
    }

    /**
     * Both interaction groups are inserted just before aboveInteractionsGroup so the icons and
     * container UI stay on top. Every listed item is highlighted, and when start is true the
     * pulses restart from their beginning.
     */
    public void showInteractions(boolean start) {
        // insert the interaction groups below aboveInteractionsGroup
        ingameGroup.addActorBefore(aboveInteractionsGroup, interactionsGroup);
        ingameGroup.addActorBefore(aboveInteractionsGroup, enemyInteractionsGroup);

        Log.log("Show Interactions");

        for (GameItem item : currentInteractions) {
            highlightInteraction(item);
        }
        if (start) {
            interactionPulseTop.reset();
            interactionPulseBottom.reset();
        }
    }

    /**
     * Detaches both interaction groups and clears each listed item's highlight flag; the items
     * stay listed for the next show.
     */
    public void hideInteractions() {
        enemyInteractionsGroup.remove();
        interactionsGroup.remove();
        Log.log("Hide Interactions");

        for (GameItem item : currentInteractions) {
            item.highlighted = false;
        }
    }

    public void hidePath() {
        if (pathActor != null) {
            pathActor.remove();
        }
    }

    public void hidePlayerSelection() {
        playerIndicator.remove();
        playerIndicator2.remove();
    }

    /**
     * The -999 sentinel never matches a real tile, so the next showTileCursor always redraws the
     * cursor and the path.
     */
    public void hideTileCursor() {
        lastTileX = -999;
        lastTileY = -999;
        tileCursor.remove();
        tileCursor2.remove();
        hidePath();
    }

    /**
     * Shows nothing on a tile whose collision value is not FREE. The cursors are attached only if
     * absent, so repeated calls keep their animation. In turn-based mode the tile's defense icons
     * are shown before the cursor moves.
     */
    public void showTileCursor() {
        if (Game.world.getMap().getCollisionMap().getCollision(Game.data.currentTileX, Game.data.currentTileY) != CollisionMap.FREE) return;
        if (!tileCursor.hasParent()) {
            ingameGroup.addActor(tileCursor);
            ingameGroup.addActor(tileCursor2);
            tileCursor2.getColor().a = 0f;
        }

        if (Game.data.getGameMode() == GameData.GameMode.TurnBased) {
            showCurrentDefenseIcons();
        }
        updateTileCursor(Game.data.currentTileX, Game.data.currentTileY);
    }

    /**
     * The box is attached to the world group and returned, so the caller decides when to remove
     * it.
     */
    public DialogueBox addDialogueToGameObject(Dialogue.DialogueSegment segment) {
        DialogueBox box = null;
        // ATTRIBUTE_OWNER speaks as the segment's owner with the portrait named in the segment.
        // CURRENT_ACTOR speaks as the selected human unit. Any other value indexes the squad and
        // must be below its size.
        if (segment.characterIndex == Dialogue.ATTRIBUTE_OWNER) {
            box = new DialogueBox(segment.text, segment.align, segment.owner, UnitAssetHelper.getUnitTypeForName(segment.characterPortrait));
            box.attachTo(segment.owner);
        }
        else if (segment.characterIndex == Dialogue.CURRENT_ACTOR) {
            box = new DialogueBox(segment.text, segment.align, Game.data.currentHumanUnit, Game.data.currentHumanUnit.unitSetName);
            box.attachTo(Game.data.currentHumanUnit);
        }
        else {
            Unit unit = Game.progress.getSquad().getMembers().get(segment.characterIndex);
            box = new DialogueBox(segment.text, segment.align, unit, unit.unitSetName);
            box.attachTo(unit);
        }
        ingameGroup.addActor(box);
        return box;
    }

    /**
     * Any earlier box for this character is replaced, and the current unit's BasicUI is hidden
     * while it speaks. The box fades in over 0.5 seconds, holds for the given time, and fades out
     * over 0.5 seconds, so a time of 3 keeps it up for about 4 seconds. It then restores the
     * BasicUI, leaves the list and removes itself. The line is also written to the activity log.
     */
    public DialogueBox addInformativeDialogueToCharacter(final Unit character, String text, float time) {
        final DialogueBox box;

        box = new DialogueBox(text, 8, character, character.unitSetName);
        box.attachTo(character);
        box.showAll();

        hideUnitInformativeDialogueBox(character);
        if (character == Game.data.currentHumanUnit) {
            Game.ui.hideBasicUI();
        }

        // Starts half transparent so the fade-in is visible from the first frame.
        box.getColor().a = 0.5f;
        box.addAction(
                sequence(
                        repeat(0, sequence(
                                fadeIn(0.2f),
                                alpha(0.8f, 0.5f)
                        )),
                        fadeIn(0.5f),
                        delay(time),
                        fadeOut(0.5f),
                        run(new Runnable() {
                            @Override
                            public void run() {
                                if (character == Game.data.currentHumanUnit) {
                                    Game.ui.showBasicUI(Game.data.currentHumanUnit);
                                }
                                informativeDialogueBoxes.removeValue(box, true);
                            }
                        }),
                        removeActor()
                )
        );

        ingameGroup.addActor(box);
        informativeDialogueBoxes.add(box);

        activityLog.printLn(character.shortName + " said: \"" + text + "\"", Color.WHITE);

        return box;
    }

    /**
     * Shows the current unit's BasicUI again whenever the removed box belongs to that unit.
     */
    public void hideAllInformativeDialogueBoxes() {
        for (DialogueBox box : informativeDialogueBoxes) {
            if (box.attachedTo == Game.data.currentHumanUnit) {
                showBasicUI(Game.data.currentHumanUnit);
            }
            box.remove();
        }
    }

    /**
     * Walks the list backwards so that removing an index does not skip the entry that moves into
     * its place.
     */
    public void hideUnitInformativeDialogueBox(Unit unit) {
        for (int i = informativeDialogueBoxes.size - 1; i >= 0; i--) {
            DialogueBox box = informativeDialogueBoxes.get(i);
            if (box.attachedTo == unit) {
                box.remove();
                informativeDialogueBoxes.removeIndex(i);
            }
        }
    }

    /**
     * The panel sits right of the owner's center: the doubled center x plus container offset, plus
     * the interaction icon width and 5 px. It is centered vertically on the owner's doubled
     * center. The unit's BasicUI is hidden while the panel is open.
     */
    public void addContainerUI(ContainerAttribute container) {
        if (containerUI.getContainer() != null) // close the previously shown container
            containerUI.getContainer().setShowingContainer(false);
        containerUI.setContainer(container);

        GameObject owner = container.getOwner();
        float interactionWidth = Game.assets.uiLibrary.interactionDefault.getMinWidth();

        containerUI.setPosition((owner.position.x + owner.boundary.width / 2f + container.offset.x) * 2f + interactionWidth + 5f, (owner.position.y + owner.boundary.height / 2f + container.offset.y) * 2f - containerUI.getHeight() / 2f);
        aboveInteractionsGroup.addActor(containerUI);
        hideBasicUI();
        containerUIVisible = true;
    }

    public void hideContainerUI() {
        containerUI.hideAll();
        containerUIVisible = false;
    }

    public void hideHUD() {
        characterHuds.remove();
    }

    /**
     * Enemies visible to the acting unit get the enemy pulse, and other units marked
     * VisibleByOther get the invisible pulse. Units that match neither keep their current
     * highlight state.
     */
    public void highlightTargets(Unit unitPerformingAction) {
        for (Unit computerUnit : Game.world.getComputerUnits()) {

            if (unitPerformingAction.visibleEnemies.contains(computerUnit, true)) {
                computerUnit.highlighted = true;
                computerUnit.highlightColorTop = enemyPulseTop.current;
                computerUnit.highlightColorBottom = enemyPulseBottom.current;
            }
            else if (computerUnit.visibility == Unit.Visibility.VisibleByOther) {
                computerUnit.highlighted = true;
                computerUnit.highlightColorTop = enemyInvisiblePulseTop.current;
                computerUnit.highlightColorBottom = enemyInvisiblePulseBottom.current;
            }
        }
    }

    public void highlightAllEnemiesInRoom() {
        for (Unit computerUnit : Game.world.getComputerUnits()) {

            // Any fog bit other than FOG at the unit's tile counts as in the room.
            if (Game.world.getMap().getFogOfWar().getBit(computerUnit.tileX, computerUnit.tileY) != FogOfWar.FOG) {
                computerUnit.highlighted = true;
                computerUnit.highlightColorTop = enemyPulseTop.current;
                computerUnit.highlightColorBottom = enemyPulseBottom.current;
            }
        }
    }

    public void hideAllEnemyHighlights() {
        for (Unit computerUnit : Game.world.getComputerUnits()) {
            computerUnit.highlighted = false;
        }
    }

    /**
     * Clears every enemy highlight, then highlights enemies in the revealed area again when
     * enemiesRevealed is set.
     */
    public void hideHighlightTargets(Unit unitPerformingAction) {
        if (Game.data.enemiesRevealed)
            hideAllEnemyHighlights();
        else
            hideAllEnemyHighlights();

        if (Game.data.enemiesRevealed) {
            highlightAllEnemiesInRoom();
        }
    }

    /**
     * Flags the item as highlighted and gives it the interaction pulse colors. The item must have
     * at least one attribute, because the first attribute is read and cast.
     */
    public void highlightInteraction(GameItem gameObject) {
        gameObject.highlighted = true;

        Attribute currentAtt = (Attribute) gameObject.getAttributes().first();

        if (currentAtt instanceof DialogueAttribute) {
            DialogueAttribute dialogueAtt = (DialogueAttribute)currentAtt;

            gameObject.highlightColorTop = interactionPulseTop.current;
            gameObject.highlightColorBottom = interactionPulseBottom.current;
        }
        else if (currentAtt instanceof CharacterPickupAttribute) {
            gameObject.highlightColorTop = interactionPulseTop.current;
            gameObject.highlightColorBottom = interactionPulseBottom.current;
        }
        else if (currentAtt instanceof ContainerAttribute) {
            ContainerAttribute container = (ContainerAttribute)currentAtt;
            gameObject.highlightColorTop = interactionPulseTop.current;
            gameObject.highlightColorBottom = interactionPulseBottom.current;
        }
        else {
            gameObject.highlightColorTop = interactionPulseTop.current;
            gameObject.highlightColorBottom = interactionPulseBottom.current;
        }
    }

    /**
     * Gives each listed unit the interaction pulse; hideAllUseItemTargtes below clears the flag
     * for every squad member, not only the listed ones.
     */
    public void highlightUseItemTargets(Array<Unit> units) {
        for (Unit u : units) {
            u.highlighted = true;
            u.highlightColorTop = interactionPulseTop.current;
            u.highlightColorBottom = interactionPulseBottom.current;
        }
    }

    public void hideAllUseItemTargtes() {
        for (Unit u : Game.progress.getSquad().getMembers()) {
            u.highlighted = false;
        }
    }

    /**
     * Refreshes the panel only while it is on a stage and visible.
     */
    public void refreshContainer() {
        if (containerUI.getStage() != null && containerUI.isVisible())
            containerUI.refresh();
    }

    public void updateShop() {
        shop.refresh();
    }

    /**
     * Sets the arc from the start point, end point and v, then attaches it above the interaction
     * icons; hideGrenadePath detaches it again.
     */
    public void showGrenadePath(float x0, float y0, float x1, float y1, float v) {
        grenadePath.set(x0, y0, x1, y1, v);

        aboveInteractionsGroup.addActor(grenadePath);
    }
    public void hideGrenadePath() {
        grenadePath.remove();
    }

}
