/*
 * Models one character on the tactical map: its stats, equipment, health and shield, facing and
 * stance, and the action it is performing. Each command method (attack, moveTo, throwGrenade,
 * defend and so on) fills one of the action objects built in the constructor, usually queues the
 * idle action to follow, and switches the UnitActionManager, whose update then drives the
 * animation and effect. A unit is built first, then postLoadingProcess sizes it from its unit set
 * and runs a type-specific setup that may replace some actions, and newTurn refreshes its per-turn
 * points, buffs and skills. Tile moves keep the shared collision map and the unit's four-sided
 * cover readings in step. The allActions table mirrors the action fields by ActionType so that
 * action costs can be looked up by type.
 */
package com.alrovel.halfway.objects;

import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.Array;
import com.alrovel.halfway.ai.AI;
import com.alrovel.halfway.ai.AIGame;
import com.alrovel.halfway.ai.AIHelper;
import com.alrovel.halfway.ai.AIUnitArchetypes;
import com.alrovel.halfway.ai.cbr.AIUnitBrain;
import com.alrovel.halfway.ai.cbr.behaviours.BehaviourInterface;
import com.alrovel.halfway.ai.map.InfluenceMaps;
import com.alrovel.halfway.assets.Drawable;
import com.alrovel.halfway.assets.UnitAssetHelper;
import com.alrovel.halfway.assets.UnitSet;
import com.alrovel.halfway.game.Game;
import com.alrovel.halfway.game.GameData;
import com.alrovel.halfway.game.item.Grenade;
import com.alrovel.halfway.game.item.Item;
import com.alrovel.halfway.game.item.UsableItem;
import com.alrovel.halfway.game.item.buff.Buff;
import com.alrovel.halfway.game.skills.Berserk;
import com.alrovel.halfway.game.skills.HeadShot;
import com.alrovel.halfway.game.skills.Paralyse;
import com.alrovel.halfway.game.skills.RevealEnemies;
import com.alrovel.halfway.game.skills.SelfHeal;
import com.alrovel.halfway.game.skills.ShieldRemove;
import com.alrovel.halfway.game.skills.Skill;
import com.alrovel.halfway.game.skills.SteadyShot;
import com.alrovel.halfway.game.skills.Teleport;
import com.alrovel.halfway.game.suit.Suit;
import com.alrovel.halfway.game.weapon.Weapon;
import com.alrovel.halfway.map.CollisionMap;
import com.alrovel.halfway.map.DefenseMap;
import com.alrovel.halfway.pathfinder.AStarPathFinder;
import com.alrovel.halfway.pathfinder.Cell;
import com.alrovel.halfway.unitaction.UnitActionManager;
import com.alrovel.halfway.unitaction.state.Action;
import com.alrovel.halfway.unitaction.state.ActivateState;
import com.alrovel.halfway.unitaction.state.AttackingAction;
import com.alrovel.halfway.unitaction.state.BerserkerAttackingAction;
import com.alrovel.halfway.unitaction.state.ComputerDieAction;
import com.alrovel.halfway.unitaction.state.DefendAction;
import com.alrovel.halfway.unitaction.state.DieAction;
import com.alrovel.halfway.unitaction.state.EndbossActivateState;
import com.alrovel.halfway.unitaction.state.EndbossDieAction;
import com.alrovel.halfway.unitaction.state.HitAction;
import com.alrovel.halfway.unitaction.state.HumanDieAction;
import com.alrovel.halfway.unitaction.state.IdleState;
import com.alrovel.halfway.unitaction.state.InteractAction;
import com.alrovel.halfway.unitaction.state.LookAtAction;
import com.alrovel.halfway.unitaction.state.MonolithDieAction;
import com.alrovel.halfway.unitaction.state.MovingTurretActivateState;
import com.alrovel.halfway.unitaction.state.NoAction;
import com.alrovel.halfway.unitaction.state.ReloadWeaponAction;
import com.alrovel.halfway.unitaction.state.RetaliateAction;
import com.alrovel.halfway.unitaction.state.SideStepAction;
import com.alrovel.halfway.unitaction.state.State;
import com.alrovel.halfway.unitaction.state.StrikeAction;
import com.alrovel.halfway.unitaction.state.ThrowGrenadeAction;
import com.alrovel.halfway.unitaction.state.ThrowGrenadeSideStepAction;
import com.alrovel.halfway.unitaction.state.ThrowToGroundAction;
import com.alrovel.halfway.unitaction.state.TurretActivateState;
import com.alrovel.halfway.unitaction.state.UnitState;
import com.alrovel.halfway.unitaction.state.UseItemAction;
import com.alrovel.halfway.unitaction.state.WaitAction;
import com.alrovel.halfway.unitaction.state.WalkingAction;
import com.alrovel.halfway.utils.Configuration;
import com.alrovel.halfway.utils.IntVector2;
import com.alrovel.halfway.utils.Log;
import com.alrovel.halfway.utils.RandomGenerator;
import com.alrovel.halfway.utils.StringHelper;

public class Unit extends GameObject {

    // stances
    public static final String IDLE = "Idle";
    /**
     * Stance names are also asset state names in the unit set; setStance refuses any name the set
     * cannot display, and compares them by reference against these constants.
     */
    public static final String RUN = "Run";
    public static final String HIT = "Hit";
    public static final String COVER_IDLE = "Cover";
    public static final String COVER_HIT = "CoverHit";
    public static final String AIM = "ShootAim";
    public static final String FIRE = "ShootFire";
    public static final String RETURN = "ShootReturn";
    public static final String THROW = "Throw";
    public static final String STRIKE = "Strike";
    public static final String KO = "Ko";
    public static final String NONE = "None";

    /**
     * Runs the current action and holds the queued next one; each command method below changes its
     * state, usually after queuing idle as the follow-up.
     */
    protected UnitActionManager state;

    /**
     * Chooses the collision value written to the map, the hit and stance sounds, and which side's
     * visibility update lookAt requests.
     */
    public static enum Faction {
        Human,
        Computer
    }
    
    public static enum Visibility {
        Visible,
        VisibleByOther,
        Hidden
    }

    /**
     * Stats that items, buffs and skills can change through adjustAttribute and that item lookups
     * search for by UsableItem.hasUnitAttribute.
     */
    public static enum UnitAttribute {
        Agility,
        Aiming,
        Health,
        AttacksPerTurn,
        ActionPoints,
        CurrentHealth,
        CurrentShield
    }

    // this defines the memory range, both the computer and the human player use this
    public IntVector2 moveMemory[] = new IntVector2[2];

    /**
     * Starts as Unknown; setArchetype never stores Unknown after a change, and setupInfested reads
     * it, so a Berserker archetype must be set before postLoadingProcess to take effect.
     */
    private AIUnitArchetypes.Archetype archetype = AIUnitArchetypes.Archetype.Unknown;

    // all the actions a unit can do
    private IdleState idleAction;
    private WalkingAction walkingAction;
    private AttackingAction attackingAction;
    private DieAction dieAction;
    private WaitAction waitAction;
    private InteractAction interactAction;
    private ReloadWeaponAction reloadWeaponAction;
    private LookAtAction lookAtAction;
    private DefendAction defendAction;
    private SideStepAction sideStepAction;
    private HitAction hitAction;
    private NoAction noAction;
    private ActivateState activateState;
    private ThrowGrenadeAction throwGrenadeAction;
    private StrikeAction strikeAction;
    private ThrowToGroundAction throwToGroundAction;
    private ThrowGrenadeSideStepAction throwGrenadeSideStepAction;
    
    private UseItemAction useItemAction;
    private RetaliateAction retaliateAction;
    
    /**
     * Indexed by ActionType ordinal so getActionCost can find an action's cost from its type; the
     * setup methods that replace an action field also replace its entry here to keep both in step.
     */
    private Action[] allActions = new Action[Action.ActionType.values().length];

    // ai
    private AIUnitBrain brain;

    // general

    public String fullName = "Bob";
    /**
     * Short name used in debug output from toString and activateByNoise.
     */
    public String shortName = "Bob";
    public String gender = "Male";
    public String citizenship = "B-Class Neutral";

    // base stats
    public int actionPoints = 2;
    public int attacksPerTurn = 1;
    /**
     * Maximum health; setHealthPoints sets it to twice the health points, and every current-health
     * change in this class clamps to it.
     */
    public int health = 5; // maximum health
    public int aiming = 50;
    public int agility = 4;
    public int defenseModifier = 0;
    /**
     * Fractional regeneration carried between turns by the passive regen in newTurn; only whole
     * points are moved into current health.
     */
    private float healthRegen = 0;

    // score points
    public int healthPoints = 5;
    /**
     * Stored points from which setAimingPoints and setAgilityPoints derive aiming, agility and the
     * defense modifier.
     */
    public int aimingPoints = 5;
    public int agilityPoints = 5;

    // modifiers
    public int healthModifer = 0;
    /**
     * Running sums of what adjustAttribute applied with updateModifier set, kept apart from the
     * base points.
     */
    public int aimingModifier = 0;
    public int agilityModifer = 0;

    // AI / visibility
    public int visibilityRange = 15;
    /**
     * Radius in tiles that activateByNoise searches for noise; zero or less turns hearing off.
     */
    public int hearingRange = 10;
    /**
     * Last noise reading taken by activateByNoise; values above 1 activate the unit.
     */
    public float hearingNoiseValue = 0;

    public int stimpacksConsumed = 0;

    // current points
    private int currentActionPoints; // this is set in initialize()
    /**
     * Kept between 0 and health by most setters; receiveDamage may leave it at 1 instead of 0 in
     * one configuration.
     */
    private int currentHealth; // this is set in the constructor
    private int currentAttacksPerTurn; // this is set in initialize()

    public int experience;
    public int experienceNextLevel;
    public int level;

    // equipment containers
    protected Weapon weapon;
    /**
     * Equipment slots searched before the backpack by removeItem, getItem,
     * getItemWithUnitAttribute and hasItem.
     */
    protected Item itemOne;
    protected Item itemTwo;
    protected Suit suit;

    /**
     * Holds up to eight items; getItem and the medkit and grenade helpers scan it, and clone gives
     * the copy its own backpack.
     */
    public Backpack backpack;

    // state
    public int dieFizzleIndex = -1;
    /**
     * changeState refuses new states when alive is false or hasDied is true; revive resets both
     * flags.
     */
    public boolean alive = true;
    public boolean hasDied = false;
    public boolean hasGlow = false;
    public boolean hasDefendShield = false;
    /**
     * Target of the last attack, kept even when an attack does not count as a real one.
     */
    private Unit lastAttackedUnit = null;
    /**
     * Target whose real attacks are being counted in lastAttackedUnitAttackCount; cleared together
     * with the count when setLastAttackedUnit gets null.
     */
    private Unit lastAttackedUnitRealAttacks = null;
    private int lastAttackedUnitAttackCount = 0;
    /**
     * Set by the constructor and by activate; activateByNoise only acts on units that are not
     * activated.
     */
    protected boolean activated = false;
    public boolean defending = false;
    /**
     * Cleared at each new turn and whenever the unit starts a direct attack or strike.
     */
    protected boolean retaliate = false; // doesn't have to be initialized here, it defaults to false
    public boolean renderMuzzle = false;
    public boolean renderShadow = true;
    /**
     * Filled by setTilePosition from the defense map tiles next to the unit; any side at the map
     * edge stays DefenseMap.NO_DEFENSE.
     */
    public int[] defense = new int[4]; // 0=north , 1=east , 2=south, 3=west

    /**
     * Copied to clones; the walking action that moves the unit is not shown here.
     */
    public float movementSpeed = 140;

    // faction
    public Faction faction = Faction.Human;

    // temporary vectors ...
    private Vector2 tmp = new Vector2();

    // rendering mode
    protected int direction = 3;
    /**
     * Must hold one of the constants or a stance the unit set contains, because setStance compares
     * by reference and refuses unknown states.
     */
    protected String stance = IDLE;

    /**
     * Selects the UnitSet in Game.assets for drawing, boundary size and stance checks.
     */
    public int unitSetIndex; // index of the unit set
    public String unitSetName; // name of the unit set
    public String unitSfxSet;
    
    /**
     * Asset name passed to the shield effects in receiveDamage; the setup methods set it per unit
     * type.
     */
    public String shieldType = "shieldPlayer";
    
    // visiblity stuff
    public Visibility visibility = Visibility.Visible;
    /**
     * Enemy list kept on the unit; no code in this class fills or reads it.
     */
    public Array<Unit> visibleEnemies = new Array<Unit>();
    /**
     * Kept apart from visibleEnemies so that enemies out of sight can still be shown where they
     * were last seen.
     */
    public Array<Unit> enemyMemory = new Array<Unit>(); // this is used to store the last enemy states, so the player has a "memory" of where the enemy was the last time he saw them
    
    // skills
    public Skill specialSkill;
    
    // buffs
    public Array<Buff> buffs = new Array<Buff>();
    
    /**
     * One 64-step buffer reused by every path search in this class; a new search overwrites the
     * previous path in it.
     */
    private AStarPathFinder.Step[] pathCache = AIHelper.preparePathCache(64);
    
    // reset counter
    public int visibilityResetCounter;
    
    // animation stuff
    public boolean renderDieEffect = false;
    
    /**
     * Builds every action object up front so commands only reconfigure and switch them; size, unit
     * type and type-specific actions come later from postLoadingProcess.
     */
    public Unit(int unitSetIndex) {
        super(0, 0);
        // The brain exists from construction on, so newTurn, receiveDamage and startReasoning can
        // call it; getBrain still guards against null in several places.
        this.brain = new AIUnitBrain(this);

        this.unitSetIndex = unitSetIndex;

        idleAction = new IdleState(this);
        walkingAction = new WalkingAction(this);
        attackingAction = new AttackingAction(this);
        // Computer death is the default; setupHumanoid, setupMonolith and setupEndboss replace it
        // with their own die action.
        dieAction = new ComputerDieAction(this);
        waitAction = new WaitAction(this);
        interactAction = new InteractAction(this);
        reloadWeaponAction = new ReloadWeaponAction(this);
        lookAtAction = new LookAtAction(this);
        defendAction = new DefendAction(this);
        sideStepAction = new SideStepAction(this);
        hitAction = new HitAction(this);
        noAction = new NoAction(this);
        activateState = new ActivateState(this);
        throwGrenadeAction = new ThrowGrenadeAction(this);
        strikeAction = new StrikeAction(this);
        throwToGroundAction = new ThrowToGroundAction(this);
        useItemAction = new UseItemAction(this);
        retaliateAction = new RetaliateAction(this);
        throwGrenadeSideStepAction = new ThrowGrenadeSideStepAction(this);
        
        // Each entry is the same object as the matching field, so replacing a field without its
        // entry would make getActionCost report the old action's cost.
        allActions[Action.ActionType.Attack.ordinal()] = attackingAction;
        allActions[Action.ActionType.Defend.ordinal()] = defendAction;
        allActions[Action.ActionType.Die.ordinal()] = (Action) dieAction;
        allActions[Action.ActionType.Hit.ordinal()] = hitAction;
        allActions[Action.ActionType.Idle.ordinal()] = idleAction;
        allActions[Action.ActionType.Interact.ordinal()] = interactAction;
        allActions[Action.ActionType.LookAt.ordinal()] = lookAtAction;
        allActions[Action.ActionType.NoAction.ordinal()] = noAction;
        allActions[Action.ActionType.ReloadWeapon.ordinal()] = reloadWeaponAction;
        allActions[Action.ActionType.SideStep.ordinal()] = sideStepAction;
        // TryWalk has no action of its own, so getActionCost reports 0 for it.
        allActions[Action.ActionType.TryWalk.ordinal()] = null;
        allActions[Action.ActionType.Wait.ordinal()] = waitAction;
        allActions[Action.ActionType.Walk.ordinal()] = walkingAction;        
        allActions[Action.ActionType.Activate.ordinal()] = activateState;
        allActions[Action.ActionType.ThrowGrenade.ordinal()] = throwGrenadeAction;
        allActions[Action.ActionType.UseItem.ordinal()] = useItemAction;
        allActions[Action.ActionType.Retaliate.ordinal()] = retaliateAction;
        allActions[Action.ActionType.ThrowGrenadeSideStep.ordinal()] = throwGrenadeSideStepAction;

        // Created after all actions exist, since the manager receives the fully built unit.
        state = new UnitActionManager(this);

        // Uses the default health of 5 here; setHealth or setHealthPoints later sets the real
        // value.
        this.currentHealth = this.health;

        // A random start time in 0 to 100 keeps units of the same type out of step in their
        // looping animations.
        this.stateTime = RandomGenerator.random(100f); // randomize the initial unit stateTime so all units "loop" differently

        // initialize backpack
        backpack = new Backpack(8);
        // The backpack keeps a link back to its owning unit; clone sets it again for the copy's
        // backpack.
        backpack.owner = this;
        
        // units start activated
        this.activated = true;
    }    
    
    /**
     * Should be invoked after loading.
     */
    public void postLoadingProcess() {
        // Must run after the unit set index is known and before newTurn, because newTurn and the
        // setup reads unitSetName, which is only set here.
        UnitSet unitSet = Game.assets.getUnitSet(unitSetIndex);
        // Takes the first region of the first drawable entry in the set as the unit's size; every
        // stance is assumed to share it.
        TextureRegion tmp = ((Drawable[]) unitSet.getDrawables().entries().next().value)[0].getRegion(0);
        this.boundary.width = tmp.getRegionWidth();
        this.boundary.height = tmp.getRegionHeight();
        this.unitSetName = unitSet.getUnitType();
        // Offset depends on the unit set and current stance, so it is computed after unitSetName
        // is assigned.
        this.offset.set(UnitAssetHelper.getUnitOffset(this));
        // Only these five actions load assets after the unit set is known; the others need no
        // post-load step.
        attackingAction.postLoadingProcess();
        hitAction.postLoadingProcess();
        throwGrenadeAction.postLoadingProcess();
        strikeAction.postLoadingProcess();
        throwToGroundAction.postLoadingProcess();
        // initialize must precede setupUnitType so per-turn points are set before a type setup
        // changes stance or actions.
        initialize();
        // Setup may replace dieAction, attackingAction or activateState, so it runs after all
        // actions were built and loaded.
        setupUnitType();
    }

    /**
     * Advances the base object's timers first, then the current action, so the action sees the
     * updated stateTime.
     */
    @Override
    public void update(float delta) {
        super.update(delta);
        state.update(delta);
    }

    /**
     * Writes the faction's collision value to the new tile; a step made while walking or
     * side-stepping also records walking noise there, so placement in any other state makes no
     * noise.
     */
    @Override
    public void setTilePosition(int x, int y) {
        if ( faction == Faction.Human )
            setTilePosition(x, y, CollisionMap.HUMAN);
        else
            setTilePosition(x, y, CollisionMap.COMPUTER);
        
        if ( state.getCurrentState() == walkingAction || state.getCurrentState() == sideStepAction )
            AIGame.recordNoiseAt(this, x, y, AIGame.Noise.Walk);
    }

    /**
     * Always frees the tile the unit is leaving.
     */
    public void setTilePosition(int x, int y, int collision) {
        this.setTilePosition(x, y, collision, true);
    }

    /**
     * The old tile is freed before super.setTilePosition because tileX and tileY already hold the
     * new position afterwards; with clearPrevious false the old tile keeps its collision value.
     */
    public void setTilePosition(int x, int y, int collision, boolean clearPrevious) {
        // clear current tile if requested
        if (clearPrevious)
            owner.owner.getCollisionMap().setCollision(tileX, tileY, CollisionMap.FREE);

        // Updates tileX and tileY, which the defense reads and the final collision write below
        // use.
        super.setTilePosition(x, y);

        // read current defense
        this.defense[0] = DefenseMap.NO_DEFENSE;
        // Reset each side first so a side whose neighbour lies off the map keeps NO_DEFENSE
        // instead of an earlier reading.
        this.defense[1] = DefenseMap.NO_DEFENSE;
        this.defense[2] = DefenseMap.NO_DEFENSE;
        this.defense[3] = DefenseMap.NO_DEFENSE;

        // North and south neighbours are read only when the column is on the map and the neighbour
        // row exists, e.g. at y = 0 the south side stays NO_DEFENSE.
        if (x >= 0 && x < owner.owner.width) {
            if (y + 1 < owner.owner.height) this.defense[0] = owner.owner.getDefenseMap().defense[x][y + 1];
            if (y   > 0                   ) this.defense[2] = owner.owner.getDefenseMap().defense[x][y - 1];
        }

        if (y >= 0 && y < owner.owner.height) {
            // East and west follow the same bounds rule on the x axis, e.g. at x = width - 1 the
            // east side stays NO_DEFENSE.
            if (x + 1 < owner.owner.width) this.defense[1] = owner.owner.getDefenseMap().defense[x + 1][y];
            if (x   > 0                  ) this.defense[3] = owner.owner.getDefenseMap().defense[x - 1][y];
        }

        // fill the target tile with the collision object type
        owner.owner.getCollisionMap().setCollision(tileX, tileY, collision);
    }

    /**
     * Exposes the manager so callers can inspect or queue states directly.
     */
    public UnitActionManager getStateMachine() {
        return state;
    }

    public State getCurrentState() {
        return state.getCurrentState();
    }

    /**
     * Refuses any change once the unit is dead; methods such as die, walkPath and attack call the
     * manager directly and skip this check.
     */
    public void changeState(State state) {
        if (hasDied || !alive) {
            return;
        }
        this.state.changeState(state);
    }

    /**
     * Restores action points and attacks to their per-turn maxima and drops defending;
     * postLoadingProcess calls it once after loading.
     */
    @Override
    public void initialize() {
        super.initialize();
        this.currentActionPoints = this.actionPoints;
        this.currentAttacksPerTurn = attacksPerTurn;
        defending = false;
    }

    /**
     * Starts a unit's turn: refill points, clear defending and retaliate, let brain, suit, buffs
     * and special skill advance, then apply passive regeneration.
     */
    public void newTurn() {
        AI.log("Unit newTurn "+ toString());
        this.currentActionPoints = this.actionPoints;
        this.currentAttacksPerTurn = this.attacksPerTurn;
        this.defending = false;
        this.setRetaliate(false);
        // The brain is created in the constructor, but the null check keeps newTurn usable on
        // units without one.
        if (this.getBrain() != null) this.getBrain().newTurn();
        if (suit != null) suit.newTurn();
        // update all buffs, backwards: a buff begun by one that expires now starts counting next turn
        for ( int i = this.buffs.size - 1; i >= 0; i-- ) {
            // Each buff advances one turn and is removed as soon as it reports Expired.
            Buff buff = this.buffs.get(i);
            buff.newTurn();
            if ( buff.buffState == Buff.BuffState.Expired ) {
                this.buffs.removeIndex(i);
            }
        }
        // The skill advances its own turn counter, whatever it tracks.
        if ( this.specialSkill != null )
            this.specialSkill.newTurn();
        // special passive skill
        if ( this.unitSetName.endsWith("ginaNia") ) {
            // The bonus accumulates across turns; e.g. with a bonus of 0.4 the unit stores 0.4
            // then 0.8, and on the third turn 1.2 gives 1 point of health and keeps 0.2.
            this.healthRegen += Game.balancing.passiveSkillHealthRegenBonus;
            if ( healthRegen >= 1f ) {
                int amount = (int) this.healthRegen;
                this.healthRegen -= amount;
                this.currentHealth += amount;
                // Regeneration never lifts current health above the maximum, so any excess is
                // lost.
                this.currentHealth = MathUtils.clamp(this.currentHealth, 0, this.health);
            }
        }
    }

    /**
     * Walks to the exact tile only; if no path exists, len is 0 and the unit does nothing.
     */
    public void moveTo(int x, int y) {
        // IgnoreAllies lets the search pass through friendly units.
        int len = AIHelper.findPath(this, Cell.CellMode.IgnoreAllies, tileX, tileY, x, y, pathCache);
        if (len > 0) {
            this.walkPath(pathCache, len);
        }
    }

    public void moveNear(int x, int y) {
        // check if a unit is already at the target position and
        // try to approach it from neighbouring free tiles
        if (AIHelper.isUnitAtTile(x, y)) {
            // When the target tile holds a unit, the destination becomes the free tile nearest to
            // it, so the walk ends next to that unit; if none is found the original tile is kept.
            IntVector2 destination = AIHelper.getClosestFreeTile(tileX, tileY, x, y);
            if (destination != null) {
                x = destination.x;
                y = destination.y;
            }
        }
        
        // if no path ignoring allies exists, try again ignoring all units
        int len = AIHelper.findPath(this, Cell.CellMode.IgnoreAllies, tileX, tileY, x, y, pathCache);
        // The second search ignores every unit, so it can still find a route where units block the
        // first; the walking action then meets them on the way.
        if (len == 0) len = AIHelper.findPath(this, Cell.CellMode.IgnoreUnits, tileX, tileY, x, y, pathCache);

        if (len > 0) {
            this.walkPath(pathCache, len);
        }
        return;
    }

    /**
     * Queues idle after the walk only when nothing else is queued, so a follow-up already queued,
     * such as interacting, still runs when the walk ends.
     */
    public void walkPath(AStarPathFinder.Step[] path, int length) {
        if ( this.state.getNextState() == null )
            this.state.pushNextState(idleAction);
        // The walking action receives the path before the switch, since changing state starts it.
        this.walkingAction.setPath(path, length);
        this.state.changeState(walkingAction);
    }

    /**
     * Same queuing rule as walkPath, for a state that performs no action.
     */
    public void noAction() {
        if ( this.state.getNextState() == null )
            this.state.pushNextState(idleAction);
        this.state.changeState(noAction);
    }

    /**
     * Walks to an item and interacts with it; nothing happens when no path exists, and this method
     * spends no action points itself.
     */
    public void walkToAndInteract(GameItem item) {
        // IgnoreObjects lets the search end on the item's own tile, which may be blocked for
        // normal movement.
        int len = AIHelper.findPath(this, Cell.CellMode.IgnoreObjects, tileX, tileY, item.tileX, item.tileY, pathCache);
        if (len > 0) {
            // Dropping the last step stops the unit on the tile before the item instead of on it.
            len--;
            // A one-step path means the unit is already next to the item, e.g. len 1 becomes 0, so
            // it interacts at once.
            if (len < 1) {
                interactAction.setItem(item);
                state.pushNextState(idleAction);
                state.changeState(interactAction);
            }
            else {
                // Queue order matters: interact first, then idle, so the unit interacts when the
                // walk ends and then returns to idle.
                walkingAction.setPath(pathCache, len);
                interactAction.setItem(item);
                state.pushNextState(interactAction);
                state.pushNextState(idleAction);
                state.changeState(walkingAction);
            }
        }
    }

    /**
     * Unlike walkToAndInteract, this charges the interaction cost right away, and only in
     * turn-based mode.
     */
    public void interact(GameItem item) {
        useActionPoints(interactAction.getCost());
        interactAction.setItem(item);
        state.pushNextState(idleAction);
        state.changeState(interactAction);
    }

    /**
     * Clears the first slot holding this exact object; only when neither slot holds it is the
     * backpack asked to remove it.
     */
    public void removeItem(Item item) {
        if (itemOne == item) {
            itemOne = null;
            return;
        }
        if (itemTwo == item) {
            itemTwo = null;
            return;
        }
        this.backpack.removeItem(item);
    }

    /**
     * Matches the exact class only, so a subclass instance is not returned; slots are searched
     * before the backpack and the first match wins.
     */
    public Item getItem(Class clazz) {
        if (itemOne != null && itemOne.getClass() == clazz) return itemOne;
        if (itemTwo != null && itemTwo.getClass() == clazz) return itemTwo;
        
        for (Item item : this.backpack.getItems()) {
            if (item.getClass() == clazz) return item;
        }
        
        return null;
    }

    /**
     * Returns the first item, slots first then backpack, that UsableItem.hasUnitAttribute reports
     * as affecting the attribute, or null.
     */
    public Item getItemWithUnitAttribute(UnitAttribute unitAttribute) {
        if (itemOne != null) {
            if (UsableItem.hasUnitAttribute(itemOne, unitAttribute))
                return itemOne;
        }
        if ( itemTwo != null) {
            if (UsableItem.hasUnitAttribute(itemTwo, unitAttribute))
                return itemTwo;
        } 

        for (Item item : this.backpack.getItems()) {
            if (UsableItem.hasUnitAttribute(item, unitAttribute))
                return item;
        }
        
        return null;
    }

    /**
     * Counts backpack items whose id contains "medkit"; items in the two slots are not counted.
     */
    public int getMedkitNumber() {
        int number = 0;
        for (Item item : this.backpack.getItems()) 
            if ( item.itemId.contains("medkit") )
                number++;
        return number;
    }

    /**
     * Picks the backpack medkit with the highest power, read from the last character of its id as
     * a digit.
     */
    public UsableItem getBestMedkit() {
        UsableItem medkit = null;
        int power = 0;
        for (Item item : this.backpack.getItems()) 
            if ( item.itemId.contains("medkit") )
                if (medkit == null) {
                    medkit = ((UsableItem)item);
                    // Character.getNumericValue turns the final character into its digit, e.g. an
                    // id ending in '3' gives 3 and one ending in a non-digit gives -1.
                    power = Character.getNumericValue(item.itemId.charAt(item.itemId.length()-1));
                } else {
                    int subPower = Character.getNumericValue(item.itemId.charAt(item.itemId.length()-1));
                    // Only a strictly higher power replaces the current pick, so among medkits of
                    // equal power the first in the backpack wins.
                    if ( subPower > power ) {
                        power = subPower;
                        medkit = ((UsableItem)item);
                    }
                }
        return medkit;
    }


    /**
     * Counts Grenade instances in the backpack only; slot items are not counted.
     */
    public int getGrenadeNumber() {
        int number = 0;
        for (Item item : this.backpack.getItems()) 
            if ( item instanceof Grenade )
                number++;
        return number;
    }

    /**
     * Same rule as getBestMedkit, but it matches ids containing "grenade" and casts them to
     * Grenade.
     */
    public Grenade getBestGrenade() {
        Grenade grenade = null;
        int power = 0;
        for (Item item : this.backpack.getItems())
            if ( item.itemId.contains("grenade") )
                if (grenade == null) {
                    grenade = ((Grenade)item);
                    power = Character.getNumericValue(item.itemId.charAt(item.itemId.length()-1));
                } else {
                    int subPower = Character.getNumericValue(item.itemId.charAt(item.itemId.length()-1));
                    if ( subPower > power ) {
                        power = subPower;
                        grenade = ((Grenade)item);
                    }
                }
        return grenade;
    }

    /**
     * Exact class match like getItem, but for the backpack it relies on the backpack's own class
     * check.
     */
    public boolean hasItem(Class clazz) {
        if (itemOne != null && itemOne.getClass() == clazz) return true;
        if (itemTwo != null && itemTwo.getClass() == clazz) return true;
        return this.backpack.hasItemOfClass(clazz);
    }

    public String getStance() {
        return stance;
    }

    /**
     * False for an unarmed unit, otherwise true while the loaded ammo count is above zero.
     */
    public boolean hasAmmo() {
        return weapon == null ? false : weapon.currentAmmo > 0;
    }

    /**
     * Does nothing when the unit cannot pay the reload cost; this method checks the cost but does
     * not spend it.
     */
    public void reloadWeapon() {
        if (getCurrentActionPoints() < reloadWeaponAction.getCost())
            return;
        if (this.state.getNextState() == null)
            this.state.pushNextState(idleAction);
        this.state.changeState(reloadWeaponAction);
    }

    /**
     * Switches to the defend action with idle queued after it, unless another follow-up is already
     * queued.
     */
    public void defend() {
        if (this.state.getNextState() == null)
            this.state.pushNextState(idleAction);
        this.state.changeState(defendAction);
    }

    /**
     * Same queuing rule as defend, for the retaliate action.
     */
    public void retaliate() {
        if (this.state.getNextState() == null)
            this.state.pushNextState(idleAction);
        this.state.changeState(retaliateAction);
    }

    /**
     * Runs the damage through the suit's projection, e.g. to preview a hit; without a suit the raw
     * damage comes back unchanged.
     */
    public int getDamageProjection(int damage) {
        if (suit != null) {
            damage = suit.projectDamage(damage);
        }
        return damage;
    }

    /**
     * Applies a hit: the suit absorbs first, health drops by what remains, then the unit either
     * dies or reacts with sound, stance, shield effect or hit animation; returns the damage that
     * reached health.
     */
    public int receiveDamage(int damage, Unit attacker, boolean turnToAttacker) {
        // Records whether the shield was up before the suit absorbs this hit, so the effect chosen
        // below reflects the state the attacker saw.
        int originalShield = this.suit != null ? (this.suit.getCurrentShield() > 0 ? 1 : 0): 0;
        if (suit != null) {
            damage = suit.receiveDamage(damage);            
        }

        // The tracker receives the damage after the suit has absorbed its share.
        Game.eventTracker.onDamageReceived(this, damage, attacker);
        
        this.currentHealth -= damage;
        // For Human units, when Configuration.isAICoder() is true, health stops at 1, so the death
        // branch below is never reached for them.
        if ( this.faction == Faction.Human && Configuration.isAICoder() && this.currentHealth <= 0 )
            this.currentHealth = 1;
        // Only units standing in the plain idle stance turn toward the attacker, so cover and
        // shooting poses are kept.
        if (this.stance == IDLE && turnToAttacker)
            this.lookAt(attacker.tileX, attacker.tileY);

        // Queues idle unless a follow-up is already set, so the hit or die action has something to
        // return to.
        if (this.state.getNextState() == null) this.state.pushNextState(idleAction);

        if (this.currentHealth <= 0) {
            this.currentHealth = 0;
            // shield explode effect
            if (originalShield > 0) {
                // A shield that was up when a killing hit landed shows the explode effect.
                Game.world.addShieldEffect(this, ShieldEffect.ShieldEffectType.Explode, this.shieldType);
            }

            // The die action receives the killer before it starts.
            dieAction.setTarget(attacker);
            die();

        } else {
            // Surviving units report the attacker to their brain.
            this.getBrain().addAttackerUnit(attacker);
            if ( this.faction == Faction.Computer )
                Game.assets.sfxAssets.enemySets.get(this.unitSfxSet).getSound("Hit").play();
            else
                if ( this.gender.equals("Female") )
                    Game.assets.sfxAssets.playerCharacterSet.getSound("HitFemale").play();
                else 
                    Game.assets.sfxAssets.playerCharacterSet.getSound("HitMale").play();
            // change state to hit
            if ( this.unitSetName.equals("monolith") ) {
                // Monolith units show damage through stance rather than a hit animation; e.g.
                // health 10 with 7 left gives a rate of 0.7 and stance Idle2, and 1 left gives 0.1
                // and Idle5.
                float healthRate = (float)this.currentHealth/(float)this.health;
                Log.log(""+ healthRate);
                
                // Above 0.8 no branch matches, so light damage leaves the stance unchanged.
                if ( healthRate <= 0.8f && healthRate > 0.6f )
                    this.setStance("Idle2");
                else if ( healthRate <= 0.6f && healthRate > 0.4f )
                    this.setStance("Idle3");
                else if ( healthRate <= 0.4f && healthRate > 0.2f )
                    this.setStance("Idle4");
                else if ( healthRate <= 0.2f )
                    this.setStance("Idle5");
            } else {
                // No shield means a plain hit animation; a shield that lets damage through
                // explodes and the unit plays the hit animation; a shield that absorbs all of it
                // only shows a hit effect and no animation.
                if ( originalShield == 0 )
                    this.state.changeState(hitAction);
                else if ( originalShield != 0 && damage > 0) {
                    Game.world.addShieldEffect(this, ShieldEffect.ShieldEffectType.Explode, this.shieldType);
                    this.state.changeState(hitAction);
                } else
                    Game.world.addShieldEffect(this, ShieldEffect.ShieldEffectType.Hit, this.shieldType);
            }
        }
        
        // The HUD is refreshed whether the unit lived or died.
        Game.ui.updateCharacterHud();

        return damage;
    }
    
    /**
     * Caps both bounds at maximum health before drawing, e.g. health 8 with min 5 and max 12 draws
     * from 5 to 8.
     */
    public void randomizeHealth(int min, int max) {
        // the min/max values will be set relative to the maximum health
        min = Math.min(min, this.health); 
        max = Math.min(max, this.health);
        
        int randomHealth = RandomGenerator.random(min, max);
        this.setCurrentHealth(randomHealth);
    }
    
    /**
     * Clamps to 0 to health, so a value above the maximum simply fills the unit.
     */
    public void setCurrentHealth(int health) {
        this.currentHealth = MathUtils.clamp(health, 0, this.health);
    }

    public int getCurrentHealth() {
        return this.currentHealth;
    }

    /**
     * Defaults to turning toward the attacker.
     */
    public int receiveDamage(int damage, Unit attacker) {
        return receiveDamage(damage, attacker, true);
    }

    /**
     * Asks the suit how much of the damage its shield would take; without a suit no shield takes
     * any.
     */
    public int projectShieldDamage(int damage) {
        if (suit != null) {
            return suit.projectShieldDamageAmount(damage);
        }
        return 0;
    }

    public void setHealth(int health) {
        this.setHealth(health, true);
    }

    /**
     * With fill the unit is fully healed to the new maximum; without it current health shifts by
     * the change in maximum.
     */
    public void setHealth(int health, boolean fillWithHealth) {
        if ( fillWithHealth ) {
            this.health = health;
            this.currentHealth = health;
        } else {
            // E.g. maximum 10 with 6 left raised to 14 gives diff 4 and 10 left; lowered to 4
            // gives diff -6 and the floor of 1 keeps the unit alive.
            int diff = health - this.health;
            this.health = health;
            this.currentHealth = Math.max(1, this.currentHealth + diff);
        }
    }

    public void setHealthPoints(int healthPoints, boolean fillWithHealth) {
        // At least 1 point, so maximum health is at least 2.
        this.healthPoints = Math.max(1, healthPoints);
        // Maximum health is twice the stored points. For example, 4 points gives health 8.
        this.setHealth(this.healthPoints * 2, fillWithHealth);
    }

    public void setHealthPoints(int healthPoints) {
        this.setHealthPoints(healthPoints, true);
    }

    /**
     * Maps points to agility in steps, e.g. 1 or 2 points give 3, 5 or 6 give 5, and anything from
     * 9 up gives 7; it also scales the defense modifier.
     */
    public void setAgilityPoints(int agilityPoints) {
        this.agilityPoints = Math.max(1, agilityPoints);
        // These branches and the defense modifier read the passed value rather than the stored
        // one, which the floor of 1 has already raised.
        if ( agilityPoints <= 2 ) 
            this.agility = 3;
        else if ( agilityPoints == 3 ||  agilityPoints == 4 )
            this.agility = 4;
        else if ( agilityPoints == 5 ||  agilityPoints == 6 )
            this.agility = 5;
        else if ( agilityPoints == 7 ||  agilityPoints == 8 )
            this.agility = 6;
        else if ( agilityPoints == 9 ||  agilityPoints == 10 )
            this.agility = 7;
        else
            this.agility = 7;
        // The balancing amount is per ten points; e.g. an amount of 20 with 5 points gives
        // (int)(2.0 * 5) = 10.
        this.defenseModifier = (int) (Game.balancing.agilityDefenseAmount/10f * agilityPoints);
    }

    /**
     * Aiming grows linearly with points and is clamped to 0 to 100; e.g. 10 per point and a range
     * of 20 give 5 points → 30 aiming and 1 point → 0.
     */
    public void setAimingPoints(int aimingPoints) {
        this.aimingPoints = Math.max(1, aimingPoints);
        this.aiming = MathUtils.clamp(aimingPoints*Game.balancing.aimingPerPoint - Game.balancing.aimingRange, 0, 100);
    }

    /**
     * Action points are only spent in turn-based mode; in any other game mode every action is
     * free.
     */
    public void useActionPoints(int delta) {
        if (Game.data.getGameMode() == GameData.GameMode.TurnBased)
            currentActionPoints -= delta;
    }

    public int getCurrentActionPoints() {
        return this.currentActionPoints;
    }

    /**
     * Reading the value has a side effect: an unarmed computer unit has its remaining attacks set
     * to 0 and keeps that value.
     */
    public int getCurrentAttacksPerTurn() {
        if ( this.faction == Faction.Computer && this.weapon == null )
            this.currentAttacksPerTurn = 0;
        return this.currentAttacksPerTurn;
    }

    public void setCurrentAttacksPerTurn(int currentAttacksPerTurn) {
        this.currentAttacksPerTurn = currentAttacksPerTurn;
    }

    public void setCurrentActionPoints(int currentActionPoints) {
        this.currentActionPoints = currentActionPoints;
    }

    public void useAttacksPerTurn() {
        this.useAttacksPerTurn(1);
    }

    /**
     * No lower bound here, so spending more than remains makes the value negative.
     */
    public void useAttacksPerTurn(int amount) {
        currentAttacksPerTurn -= amount;
    }

    /**
     * Applies a stat change from an item, buff or skill; point-based stats go through their
     * setters so derived values stay consistent, and updateModifier also records the change in the
     * running modifiers.
     */
    public void adjustAttribute(UnitAttribute attribute, int amount, Unit source, boolean updateModifier) {
        switch (attribute) {
        case Agility:
            // The new agility, aiming and defense modifier are derived again from the changed
            // points.
            setAgilityPoints(agilityPoints + amount);
            if (updateModifier)
                agilityModifer += amount;
            break;
        case Aiming:
            setAimingPoints(aimingPoints + amount);
            if (updateModifier)
                aimingModifier += amount;
            break;
        case Health:
            // Without fill, so raising maximum health also raises current health by the same
            // amount.
            setHealthPoints(healthPoints + amount, false);
            if (updateModifier)
                healthModifer += amount;
            break;
        case AttacksPerTurn:
            // The maximum moves first so the clamp uses it; e.g. 1 maximum and 1 left plus 1 gives
            // 2 and 2, while minus 1 gives 0 and 0.
            attacksPerTurn += amount;
            this.setCurrentAttacksPerTurn(MathUtils.clamp(
                    getCurrentAttacksPerTurn() + amount, 0, attacksPerTurn));
            break;
        case ActionPoints:
            // Same order as attacks: the maximum changes, then remaining points are clamped to 0
            // to the new maximum.
            actionPoints += amount;
            this.setCurrentActionPoints(MathUtils.clamp(
                    getCurrentActionPoints() + amount, 0, actionPoints));
            break;
        case CurrentHealth:
            // Healing given or received by the unit set tested here gains the medkit bonus on top,
            // e.g. a bonus of 0.5 turns 4 into 6; the sum is then clamped to 0 to health.
            if ( this.unitSetName.equals("lindaCarter") || source.unitSetName.equals("lindaCarter") ) {
                this.currentHealth = (int) MathUtils.clamp(currentHealth + amount + amount * Game.balancing.passiveSkillMedkitBonus, 0, health);
            } else {
                currentHealth = MathUtils.clamp(currentHealth + amount, 0, health);
            }
            break;
        case CurrentShield:
            if (suit != null) {
                // Shield changes are clamped to the suit's shield capacity and ignored without a
                // suit.
                suit.setCurrentShield(MathUtils.clamp(suit.getCurrentShield() + amount, 0, suit.getShield()));
            }
            break;
        }
    }

    /**
     * Also marks the weapon as equipped while the tutorial runs; unequipping with null does not
     * clear that mark.
     */
    public void setWeapon(Weapon weapon) {
        this.weapon = weapon;
        if ( Game.data.tutorialMode && weapon != null )
            Game.data.weaponEquipped = true;
    }

    public Weapon getWeapon() {
        return this.weapon;
    }

    /**
     * Adds the item to the backpack while it has room and leaves the first slot as it is; itemOne
     * and itemTwo are otherwise set only by clone.
     */
    public void setItemOne(Item item) {
        if ( !backpack.isFull() && item != null )
            backpack.addItem(item);
    }

    public Item getItemOne() {
        return this.itemOne;
    }

    public void setItemTwo(Item item) {
        if ( !backpack.isFull() && item != null )
            backpack.addItem(item);
    }

    public Item getItemTwo() {
        return this.itemTwo;
    }

    public Suit getSuit() {
        return this.suit;
    }

    /**
     * The old suit goes into this unit's own backpack.
     */
    public void equipSuit(Suit suit) {
        this.equipSuit(suit, this.backpack);
    }
    
    /**
     * Swaps suits: the old suit is unequipped, loses its owner and goes into the given backpack
     * before the new one is equipped; passing null just takes the suit off.
     */
    public void equipSuit(Suit suit, Backpack backpack) {
        if (this.suit != null) {
            this.suit.onUnequip();
            this.suit.setOwner(null);
            backpack.addItem(this.suit);
        }
        // The owner must be set before onEquip so the suit can act on this unit.
        this.suit = suit;
        if (this.suit != null) {
            this.suit.setOwner(this);
            this.suit.onEquip();
        }
    }

    /**
     * Switches to the brain's reasoning state; if that state is already running nothing restarts,
     * and a missing state is only logged.
     */
    public void startReasoning() {
        UnitState newState = (this.getBrain() != null)
                ? this.getBrain().getAiReasoningState() : null;

        if (newState == null)
            AI.logError("failed to start reasoning for unit: " + this);
        else if (this.state.getCurrentState() != newState)
            this.state.changeState(newState);
    }

    /**
     * Sets the activation flag to the given value, then starts the activate state, which
     * changeState skips for dead units.
     */
    public void activate(boolean override) {
        this.activated = override;
        this.changeState(activateState);
    }

    public final boolean isActivated() {
        return this.activated;
    }

    public boolean getRetaliate() {
        return this.retaliate;
    }

    /**
     * Every call is logged, including the automatic reset at each new turn.
     */
    public void setRetaliate(boolean retaliate) {
        this.retaliate = retaliate;
        Log.log("Set retaliate to "+ retaliate);
    }

    /**
     * The use-item action looks up a matching item itself; if none is found the unit keeps its
     * current state.
     */
    public void useItemWithUnitAttribute(UnitAttribute unitAttribute) {
        useItemAction.setItemWithUnitAttribute(unitAttribute);
        if (useItemAction.hasItem())
            this.state.changeState(useItemAction);
    }

    /**
     * Same as useItemWithUnitAttribute, but the lookup goes by item class.
     */
    public void useItem(Class clazz) {
        useItemAction.setItemClass(clazz);
        if (useItemAction.hasItem())
            this.state.changeState(useItemAction);
    }

    /**
     * When AIHelper reports that the throw needs a side step, the combined action steps out first
     * and then throws; otherwise the unit throws from where it stands.
     */
    public void throwGrenade(Grenade grenade, int tx, int ty) {
        IntVector2 sideStepData = AIHelper.requiresSideStep(this.tileX, this.tileY, tx, ty);
        if ( sideStepData == null )
            this.directThrowGrenade(grenade, tx, ty);
        else {
            // The side-step data returned for the throw is passed on unchanged to the combined
            // action.
            this.throwGrenadeSideStepAction.set(grenade, tx, ty, sideStepData);
            this.state.changeState(throwGrenadeSideStepAction);
        }
    }

    /**
     * Takes the grenade out of the slots or backpack first, so it cannot be thrown twice, then
     * gives it owner and target before the throw starts.
     */
    public void directThrowGrenade(Grenade grenade, int tx, int ty) {
        this.removeItem(grenade);
        grenade.setOwner(this);
        grenade.setTarget(tx, ty);
        throwGrenadeAction.set(grenade, tx, ty);
        
        this.state.changeState(throwGrenadeAction);

        Game.ui.updateInventory();
        Game.ui.updateCharacterHud();
    }

    /**
     * The roll and retaliate roll are computed by the caller; with side-step data the side-step
     * action receives both and the target, otherwise the unit attacks at once.
     */
    public void attack(Unit u, int roll, int retaliateRoll) {
        IntVector2 sideStepData = AIHelper.requiresSideStep(this, u);
        if ( sideStepData == null ) {
            // The retaliate roll is set on the attacking action before directAttack, which sets
            // only the hit roll.
            attackingAction.setRetaliateRoll(retaliateRoll);
            this.directAttack(u, roll);
        } else{
            sideStepAction.setRoll(roll);
            sideStepAction.setRetaliateRoll(retaliateRoll);
            sideStepAction.setTarget(u, sideStepData);
            this.state.changeState(sideStepAction);
        }
    }
    
    /**
     * Clears retaliate before the attack starts, so this attack is not treated as retaliation.
     */
    public void directAttack(Unit u, int roll) {
        attackingAction.setRoll(roll);
        attackingAction.setTarget(u);
        this.setRetaliate(false);
        this.state.changeState(attackingAction);
    }

    /**
     * Close-range strike; it clears retaliate just as directAttack does.
     */
    public void strike(Unit u) {
        strikeAction.setTarget(u);
        this.setRetaliate(false);
        this.state.changeState(strikeAction);
    }

    /**
     * Switches straight to the die action, bypassing changeState's dead-unit check.
     */
    public void die() {
        this.state.changeState((State) dieAction);
    }

    public void idle() {
        this.state.changeState(idleAction);
    }

    /**
     * The wait duration is in seconds and is set before the switch.
     */
    public void wait(float seconds) {
        this.waitAction.setWait(seconds);
        this.state.changeState(waitAction);
    }

    /**
     * Asks the running state to stop; whatever follows is up to that state.
     */
    public void interrupt() {
        this.state.getCurrentState().interrupt();
    }

    public void idleNext() {
        this.state.pushNextState(idleAction);
    }

    public void throwToGround() {
        this.state.changeState(this.throwToGroundAction);
    }

    /**
     * Keeps the two most recent tiles: both slots fill first, then the older one is dropped, e.g.
     * A, B, C leaves B then C.
     */
    public void addTileToMoveMemory(int tx, int ty) {
        if (moveMemory[0] == null) {
            moveMemory[0] = new IntVector2(tx, ty);
        } else if (moveMemory[1] == null) {
            moveMemory[1] = new IntVector2(tx, ty);
        } else {
            // adding the current tile when memory is full
            // move values back
            moveMemory[0].x = moveMemory[1].x;
            // The existing vectors are updated in place, so no new objects are created once memory
            // is full.
            moveMemory[0].y = moveMemory[1].y;
            // add the new tile at the back
            moveMemory[1].x = tx;
            moveMemory[1].y = ty;
        }
    }

    /**
     * Turns the unit toward a tile using one of eight 45-degree sectors measured from the x axis.
     */
    public void lookAt(int tx, int ty) {
        tmp.set(tx, ty);
        tmp.sub(tileX, tileY);

        // Vector2.angle gives 0 to 360 degrees counter-clockwise from +x; e.g. a target at (+1,
        // +1) gives 45 → direction 1, (+1, 0) gives 0 → 2, and (0, +1) gives 90 → 0, the side that
        // defense calls north.
        float angle = tmp.angle();
        int it = 0;
        if (angle > 22.5f && angle <= 67.5f) {
            it = 1;
        } else if (angle > 67.5f && angle <= 112.5f) {
            it = 0;
        } else if (angle > 112.5f && angle <= 157.5f) {
            it = 7;
        } else if (angle > 157.5f && angle <= 202.5f) {
            it = 6;
        } else if (angle > 202.5f && angle <= 247.5f) {
            it = 5;
        } else if (angle > 247.5f && angle <= 292.5f) {
            it = 4;
        } else if (angle > 292.5f && angle <= 337.5f) {
            it = 3;
        } else if (angle > 337.5f || angle <= 22.5f) {
            it = 2;
        }
        // A facing change alters what the unit sees, so the matching side's visibility is flagged
        // for recalculation.
        this.setDirection(it);
        if ( this.faction == Faction.Human )
            Game.world.setHumanNeedsVisiblityUpdate();
        else 
            Game.world.setAINeedsVisibilityUpdate();
    }

    /**
     * Human units face the first covered side and report success; computer units are never turned
     * and only report whether they have any cover, except turrets, which always report false.
     */
    public boolean fixCoverDirection() {
        if (this.faction == Faction.Human) {
            Log.log("Fixed Cover Direction.");
            // Sides are checked north, east, south, west, and only the first covered side is acted
            // on, since the loop returns after it.
            for ( int i = 0; i < 4; i++ ) {
                if (defense[i] != DefenseMap.NO_DEFENSE) {
                    // Which tile each index of the returned list refers to is defined by AIHelper;
                    // negative coordinates mark a tile off the map.
                    Array<IntVector2> neighbours = AIHelper.getNeighbouringTiles(tileX, tileY);
                    if ( i == 0 ) { // north
                        IntVector2 neighbour = neighbours.get(1);
                        // might be at the border and thus be out of range
                        if ( neighbour.x < 0 || neighbour.y < 0 ) return false;
                        // If the chosen neighbour is not blocked the unit takes the odd, diagonal
                        // facing of that side, otherwise the even, straight one.
                        if ( Game.world.getMap().getCollisionMap().getCollision(neighbour.x, neighbour.y) != CollisionMap.BLOCKED )
                            this.setDirection(1);
                        else
                            this.setDirection(0);
                    }
                    if ( i == 1 ) { // east
                        IntVector2 neighbour = neighbours.get(3);
                        // might be at the border and thus be out of range
                        if ( neighbour.x < 0 || neighbour.y < 0 ) return false;
                        if ( Game.world.getMap().getCollisionMap().getCollision(neighbour.x, neighbour.y) != CollisionMap.BLOCKED )
                            this.setDirection(3);
                        else
                            this.setDirection(2);
                    }
                    if ( i == 2 ) { // south
                        IntVector2 neighbour = neighbours.get(5);
                        // might be at the border and thus be out of range
                        if ( neighbour.x < 0 || neighbour.y < 0 ) return false;
                        if ( Game.world.getMap().getCollisionMap().getCollision(neighbour.x, neighbour.y) != CollisionMap.BLOCKED )
                            this.setDirection(5);
                        else
                            this.setDirection(4);
                    }
                    if ( i == 3 ) { // west
                        IntVector2 neighbour = neighbours.get(7);
                        // might be at the border and thus be out of range
                        if ( neighbour.x < 0 || neighbour.y < 0 ) return false;
                        if ( Game.world.getMap().getCollisionMap().getCollision(neighbour.x, neighbour.y) != CollisionMap.BLOCKED )
                            this.setDirection(7);
                        else
                            this.setDirection(6);
                    }
                    // Returns true even when the direction set above is unchanged.
                    return true;
                }
            }
            // Returns false when no side has cover.
            return false;
        } else {
            // Turrets never count as in cover, even next to a defense tile.
            if ( this.getArchetype() == AIUnitArchetypes.Archetype.Turret ) return false;
            for (int i = 0; i < 4; i++) {
                if (defense[i] != DefenseMap.NO_DEFENSE)
                    return true;
            }
            return false;
        }
    }
    
    public void setDirection(int direction) {
        this.direction = direction;
    }

    public int getDirection() {
        return direction;
    }

    /**
     * Defaults to recomputing the offset for the new stance.
     */
    public void setStance(String stance) {
        setStance(stance, false);
    }

    /**
     * Changes the displayed stance; unknown stances are refused while a unit set is loaded, and
     * the same stance again does not restart its animation.
     */
    public void setStance(String stance, boolean keepOffset) {
        UnitSet unitSet = Game.assets.getUnitSet(unitSetIndex);
        // NONE skips the check, so it is accepted even though the set has no such state.
        if ( unitSet != null && stance != Unit.NONE ) {
            if ( !unitSet.containsAssetState(stance) ) {
                Log.log("Unit", "Unit can't display stance " + stance);
                return;
            }
        }
        // Strings are compared by reference, so a stance name built at runtime counts as different
        // from the constant even when its text matches.
        if ( this.stance != stance ) {
            this.stance = stance;
            // A new stance starts its animation from the first frame.
            this.stateTime = 0;
            if ( !keepOffset ) {
                this.offset.set(UnitAssetHelper.getUnitOffset(this));
                // In cover the sprite shifts 5 units toward the facing, e.g. direction 2 or 3 adds
                // 5 to x.
                if ( stance == COVER_IDLE || stance == COVER_HIT ) {
                    if ( this.direction == 0 || this.direction == 1 )
                        this.offset.y += 5f;
                    else if ( this.direction == 2 || this.direction == 3 )
                        this.offset.x += 5f;
                    else if ( this.direction == 4 || this.direction == 5 )
                        this.offset.y -= 5f;
                    else if ( this.direction == 6 || this.direction == 7 )
                        this.offset.x -= 5f;
                }
            }
            // The stance-change sound plays only for Human units entering plain cover idle.
            if ( ( (this.visibility == Visibility.Visible || this.faction == Faction.Human) 
                        && (stance == COVER_IDLE) && this.faction == Faction.Human) )
                Game.assets.sfxAssets.playerCharacterSet.getSound("ChangeStance").play();
        }
    }

    /**
     * A unit with no current state also counts as idle.
     */
    public boolean isIdle() {
        return this.getStateMachine().getCurrentState() == null
                || this.getStateMachine().getCurrentState() instanceof IdleState;
    }

    /**
     * Compares both remembered tiles by coordinates; empty slots never match.
     */
    public boolean isTileInMemory(int tx, int ty) {
        if (moveMemory != null) {
            for (int i = 0; i < moveMemory.length; i++) {

                // compare elements
                if (moveMemory[i] != null &&
                        moveMemory[i].x == tx && moveMemory[i].y == ty)
                    return true;
            }
        }
        return false;
    }
    
    // activates the unit when it hears enough noise within its hearing range
    public void activateByNoise() {
        // With hearing off the reading is reset so no old noise can activate the unit.
        if ( this.hearingRange <= 0 )
            this.hearingNoiseValue = 0;
        else
            this.hearingNoiseValue = AIGame.queryMaxInfluenceInCircle(InfluenceMaps.Influence.Noise, tileX, tileY, hearingRange, true);
        // when the hearing reading is > 0
        if ( !this.isActivated() && this.hearingNoiseValue > 0 ) {
            // and it is above max noise, then activate the unit
            if ( this.hearingNoiseValue > 1 ) {
                // Activation happens only on noise strictly above 1; readings above 0 up to 1 are
                // only logged.
                this.activate(true);
                AI.log("Activating Unit: %s %s hears: %.02f", this.getClass().getSimpleName(), shortName, hearingNoiseValue);
            } else {
                AI.log("NOT Activating Unit: %s %s hears: %.02f", this.getClass().getSimpleName(), shortName, hearingNoiseValue);
            }
        }
    }
    
    /**
     * Builds a one-line debug label with class, object id, tile, current action points, short name
     * and faction, as written to the AI log by newTurn.
     */
    @Override
    public String toString() {
        if ( faction == Faction.Computer )
            return getClass().getSimpleName()
                    + " ID(" + getObjectId() + ") (" + tileX + "," + tileY + ") CAP("+ currentActionPoints +") "
                    + this.shortName
                    + " faction: " + faction;
        else
            return getClass().getSimpleName()
                    + " ID(" + getObjectId() + ") (" + tileX + "," + tileY + ") CAP("+ currentActionPoints +") "
                    + this.shortName
                    + " faction: " + faction;
    }

    /**
     * Missing actions, such as TryWalk, cost 0.
     */
    public int getActionCost(Action.ActionType type) {
        return allActions[type.ordinal()] != null ? allActions[type.ordinal()].getCost() : 0;
    }

    public int getMinActionCost(Action.ActionType type) {
        return Math.min(allActions[type.ordinal()] != null ? allActions[type.ordinal()].getCost() : 0, 1);
    }
    
    /**
     * Delegates to the brain, or gives null when the unit has none.
     */
    public BehaviourInterface getBehaviour() {
        return (this.getBrain() != null) ? this.getBrain().getBehaviour() : null;
    }

    public AIUnitBrain getBrain() {
        return brain;
    }

    public AIUnitArchetypes.Archetype getArchetype() {
        return archetype;
    }

    /**
     * Setting Unknown after another archetype stores Standard instead; setting the archetype the
     * unit already has does nothing.
     */
    public void setArchetype(AIUnitArchetypes.Archetype newArchetype) {
        if (newArchetype != this.archetype) {
            if (newArchetype == AIUnitArchetypes.Archetype.Unknown)
                newArchetype = AIUnitArchetypes.Archetype.Standard;
            this.archetype = newArchetype;
        }
    }
    
    /**
     * Performs the specific routines for the unit identified by the setName.
     */
    private void setupUnitType() {
        // The first list that matches the set name decides the type; a set found in none of them
        // keeps the default actions and shield type.
        if (StringHelper.stringArrayEquals(UnitAssetHelper.humanoidMatches, unitSetName)) {
            setupHumanoid();
        } else if (StringHelper.stringArrayEquals(UnitAssetHelper.infestedMatches, this.unitSetName)) {
            setupInfested();
        } else if (StringHelper.stringArrayEquals(UnitAssetHelper.turretMatches, this.unitSetName)) {
            setupTurret();
        } else if (StringHelper.stringArrayEquals(UnitAssetHelper.movingTurretMatches, this.unitSetName)) {
            setupMovingTurret();
        } else if (StringHelper.stringArrayEquals(UnitAssetHelper.droneMatches, this.unitSetName)) {
            setupDrone();
        } else if (StringHelper.stringArrayEquals(UnitAssetHelper.monolithMatches, this.unitSetName)) {
            setupMonolith();
        } else if (StringHelper.stringArrayEquals(UnitAssetHelper.endbossMatches, this.unitSetName)) {
            setupEndboss();
        }
    }
    
    /**
     * Gives each playable character its special skill by set name, then sets the player shield and
     * the human die action.
     */
    private void setupHumanoid() {
        // One name is tested exactly with equals and the others with endsWith, so sets ending in
        // those names also match.
        if ( this.unitSetName.equals("mortenLannis") ) {
            this.specialSkill = new SteadyShot(this);
        } else if ( this.unitSetName.endsWith("lindaCarter") ) {
            this.specialSkill = new SelfHeal(this);
        } else if ( this.unitSetName.endsWith("samuelLankford") ) {
            this.specialSkill = new HeadShot(this);
        } else if ( this.unitSetName.endsWith("joshConnor") ) {
            this.specialSkill = new ShieldRemove(this);
        } else if ( this.unitSetName.endsWith("rudolphSchaffer") ) {
            this.specialSkill = new RevealEnemies(this);
        } else if ( this.unitSetName.endsWith("ginaNia") ) {
            this.specialSkill = new Paralyse(this);
        } else if ( this.unitSetName.endsWith("subject13") ) {
            this.specialSkill = new Teleport(this);
        } else if ( this.unitSetName.endsWith("jennaWallace") ) {
            this.specialSkill = new Berserk(this);
        }
        
        this.shieldType = "shieldPlayer";
        
        // The table entry must follow the field, or death would still be costed from the computer
        // die action.
        this.dieAction = new HumanDieAction(this);
        this.allActions[Action.ActionType.Die.ordinal()] = (Action) dieAction;
    }
    
    /**
     * The berserker attack replaces the normal one only when the archetype is already Berserker at
     * setup time.
     */
    private void setupInfested() {
        if ( this.getArchetype() == AIUnitArchetypes.Archetype.Berserker ) {
            this.attackingAction = new BerserkerAttackingAction(this);
            this.allActions[Action.ActionType.Attack.ordinal()] = attackingAction;
        }
        
        this.shieldType = "shieldEnemy";
    }
    
    /**
     * Turrets start closed and use their own activation; setStance skips the closed stance if the
     * set cannot show it.
     */
    private void setupTurret() {
        this.setStance("IdleClosed");
        
        this.activateState = new TurretActivateState(this);
        this.allActions[Action.ActionType.Activate.ordinal()] = activateState;
        
        this.shieldType = "shieldEnemy";
    }
    
    /**
     * Drones glow and use their own shield effect but keep the default actions.
     */
    private void setupDrone() {
        this.hasGlow = true;
        
        this.shieldType = "shieldDrone";
    }

    /**
     * Monoliths glow, cast no shadow and die through their own action; their damage shows through
     * stance changes in receiveDamage.
     */
    private void setupMonolith() {
        this.hasGlow = true;
        
        this.dieAction = new MonolithDieAction(this);
        this.allActions[Action.ActionType.Die.ordinal()] = (Action) dieAction;
        
        this.renderShadow = false;
        
        this.shieldType = "shieldEnemy";
    }

    /**
     * Only the two named phases get special handling; any other matching set only gets the enemy
     * shield.
     */
    private void setupEndboss() {
        if ( this.unitSetName.equals("endBossPhase2") ) {
            this.setStance("Idle");
            
            // This phase activates like a turret.
            this.activateState = new TurretActivateState(this);
            this.allActions[Action.ActionType.Activate.ordinal()] = activateState;
            
            this.renderShadow = false;
        } else if ( this.unitSetName.equals("endBossPhase3") ) {
            this.setStance("FlyIdle");
            
            // This phase replaces both activation and death with its own actions and glows.
            this.activateState = new EndbossActivateState(this);
            this.allActions[Action.ActionType.Activate.ordinal()] = activateState;
            
            this.dieAction = new EndbossDieAction(this);
            this.allActions[Action.ActionType.Die.ordinal()] = (Action) dieAction;
            
            this.renderShadow = false;

            this.hasGlow = true;
        }
        
        this.shieldType = "shieldEnemy";
    }

    /**
     * Same as setupTurret but with the activation for moving turrets.
     */
    private void setupMovingTurret() {
        this.setStance("IdleClosed");
        
        this.activateState = new MovingTurretActivateState(this);
        this.allActions[Action.ActionType.Activate.ordinal()] = activateState;
        
        this.shieldType = "shieldEnemy";
    }
    
    /**
     * Caches the name of the region drawn for the current stance and direction in assetString
     * before returning it.
     */
    @Override
    public String getAssetString() {
        assetString = Game.assets.getUnitSet(this.unitSetIndex).getDrawable(getStance(), getDirection()).getOriginalRegion().name;
        return assetString;
    }

    /**
     * Looked up on each call from the current stance and direction.
     */
    public Drawable getCurrentDrawable() {
        return Game.assets.getUnitSet(this.unitSetIndex).getDrawable(getStance(), getDirection());
    }

    public AttackingAction getAttackingAction() {
        return this.attackingAction;
    }

    public ThrowGrenadeAction getThrowGrenadeAction() {
        return this.throwGrenadeAction;
    }

    public ActivateState getActivateState() {
        return this.activateState;
    }

    /**
     * Only clears the death flags so changeState works again; health, stance and state are left as
     * they are.
     */
    public void revive() {
        hasDied = false;
        alive = true;
    }

    public DieAction getDieAction() {
        return this.dieAction;
    }

    /**
     * Counts consecutive real attacks on one target: a new target resets the count to its own
     * attacks, the same target adds to it, and null forgets everything.
     */
    public void setLastAttackedUnit(Unit unit, int realAttacks) {
        if ( unit == null) {
            this.lastAttackedUnit = null;
            this.lastAttackedUnitRealAttacks = null;
            this.lastAttackedUnitAttackCount = 0;
        } else {
            this.lastAttackedUnit = unit;
            // An attack with zero real attacks changes only the last-attacked target and leaves
            // the count alone.
            if ( realAttacks != 0 ) {
                // E.g. 1 attack on A sets 1, then 2 more on A give 3, and 1 on B restarts at 1 for
                // B.
                if ( this.lastAttackedUnitRealAttacks != unit ) {
                    this.lastAttackedUnitRealAttacks = unit;
                    this.lastAttackedUnitAttackCount = realAttacks;
                } else {
                    this.lastAttackedUnitAttackCount += realAttacks;
                }
            }
        }
    }

    public Unit getLastAttackedUnit() {
        return this.lastAttackedUnit;
    }
    
    /**
     * A target other than the tracked one reports 1, as if this were the first attack on it.
     */
    public int getAttacksOnSameTarget(Unit unit) {
        return (this.lastAttackedUnitRealAttacks == unit) ? this.lastAttackedUnitAttackCount : 1;
    }

    /**
     * Makes a new unit with the same stats, equipment copies and appearance; this unit's suit is
     * taken off during the copy and put back at the end.
     */
    @Override
    public GameObject clone() {
        // The new unit has its own freshly built actions and brain; none of the action state is
        // copied.
        Unit copy = new Unit(this.unitSetIndex);

        // Taking the suit off first removes its effect from the stats, so the copy gets base
        // values and its own equipSuit applies the suit only once.
        if (this.suit != null) {
            this.suit.onUnequip(); // reset Unit back to the base unit
        }
                
        // property copy
        copy.tileX = this.tileX;
        // Points, names and progress are copied field by field; buffs, archetype and current
        // action points are not.
        copy.tileY = this.tileY;
        copy.shortName = this.shortName;
        copy.fullName = this.fullName;
        copy.citizenship = this.citizenship;
        copy.gender = this.gender;
        copy.currentHealth = this.currentHealth;
        copy.actionPoints = this.actionPoints;
        copy.health = this.health;
        copy.agility = this.agility;
        copy.aiming = this.aiming;
        copy.attacksPerTurn = this.attacksPerTurn;
        copy.agilityPoints = this.agilityPoints;
        copy.aimingPoints = this.aimingPoints;
        copy.healthPoints = this.healthPoints;
        copy.stimpacksConsumed = this.stimpacksConsumed;
        copy.visibilityRange = this.visibilityRange;
        copy.hearingRange = this.hearingRange;
        copy.level = this.level;
        copy.experience = this.experience;
        copy.experienceNextLevel = this.experienceNextLevel;
        copy.movementSpeed = this.movementSpeed;
        copy.unitSetName = this.unitSetName;
        copy.unitSetIndex = this.unitSetIndex;
        copy.shieldType = this.shieldType;

        // equipment copy
        if (this.suit != null)
            copy.equipSuit(this.suit.getClone());
        // Weapon and slot items are copied through getClone, so the copy does not share them with
        // this unit.
        if (this.weapon != null)
            copy.weapon = this.weapon.getClone();
        if (this.itemOne != null)
            copy.itemOne = this.itemOne.getClone();
        if (this.itemTwo != null)
            copy.itemTwo = this.itemTwo.getClone();
        // The cloned backpack must point back to the copy, not to this unit.
        copy.backpack = this.backpack.getClone();
        copy.backpack.owner = copy;

        // animation copy
        copy.specialSkill = this.specialSkill;
        // The special skill object is shared with this unit rather than cloned, while the boundary
        // gets a new rectangle.
        copy.stateTime = this.stateTime;
        copy.boundary = new Rectangle(this.boundary);
        copy.offset.set(this.offset);
        copy.position.set(this.position);
        copy.tint = this.tint;
        copy.direction = this.direction;
        copy.stance = this.stance;
        copy.faction = this.faction;
        copy.unitSfxSet = this.unitSfxSet;
        
        // Puts the suit's effect back on this unit after the copy is built.
        if (this.suit != null) {
            this.suit.onEquip();
        }
        
        return copy;
    }
}
