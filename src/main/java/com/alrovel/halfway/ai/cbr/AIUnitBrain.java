/*
 * Drives the per-unit AI reasoning: it decides whether the unit wakes up, collects and ranks
 * attack targets, and estimates its own and the enemies' hit chances. Each turn, newTurn reloads
 * the brain configuration and rolls whether to attack. prepareAction then activates the unit,
 * builds the target lists from its current tile and refreshes the walkable and far walkable tile
 * lists. The query methods, which rate attacks from those tiles, depend on that refresh having run
 * first. The per-turn state is held in fields: attack targets for this and last turn, attackers,
 * the intended move tile and the look-at tile. Every tunable value comes from getFloatValue, which
 * reads the AIUnitBrainConfiguration chosen by archetype, health condition and brain type.
 */
package com.alrovel.halfway.ai.cbr;

import com.badlogic.gdx.utils.Array;
import com.alrovel.halfway.ai.AI;
import com.alrovel.halfway.ai.AIGame;
import com.alrovel.halfway.ai.AIHelper;
import com.alrovel.halfway.ai.AIPlayer;
import com.alrovel.halfway.ai.AIUnitArchetypes.Archetype;
import com.alrovel.halfway.ai.cbr.AIUnitBrainConfiguration.BrainCondition;
import com.alrovel.halfway.ai.cbr.AIUnitBrainConfiguration.BrainProperty;
import com.alrovel.halfway.ai.cbr.behaviours.AIUnitArchetypeBehaviour;
import com.alrovel.halfway.ai.cbr.behaviours.AbstractBehaviour;
import com.alrovel.halfway.ai.map.InfluenceMap;
import com.alrovel.halfway.ai.map.InfluenceMaps.Influence;
import com.alrovel.halfway.ai.map.InfluenceValue;
import com.alrovel.halfway.game.Game;
import com.alrovel.halfway.map.MapTile;
import com.alrovel.halfway.objects.Unit;
import com.alrovel.halfway.objects.Unit.Faction;
import com.alrovel.halfway.pathfinder.AStarPathFinder;
import com.alrovel.halfway.pathfinder.Cell;
import com.alrovel.halfway.renderer.DebugRenderer;
import com.alrovel.halfway.unitaction.state.Action;
import com.alrovel.halfway.unitaction.state.UnitState;
import com.alrovel.halfway.utils.Configuration;
import com.alrovel.halfway.utils.IntVector2;
import com.alrovel.halfway.utils.IntVector3;
import com.alrovel.halfway.utils.RandomGenerator;
import com.dradevia.util.StopWatch;

import java.util.Comparator;

/**
 * An AIUnitBrain can control the actions of a Unit.<br>
 * It has a link to a Behaviour from which it derives its possible actions.<br>
 * <p>
 * Flow:
 * <ul>
 * <li> prepareAction </li>
 * <li>      activateUnitByNoiseOrVisibility </li>
 * <li>      buildPossibleTargetList </li>
 * <li>      queryWalkableTiles </li>
 * </ul>
 */
public class AIUnitBrain
{
    /**
     * When true, getPossibleAttackTargetCount reports 0 and both walkable-tile queries return
     * before adding anything, so no attack is considered.
     */
    public boolean       debugNoiseMove = false;
    /**
     * The controlled unit; positions, action points, weapon and archetype are all read from it.
     */
    protected Unit       unit;
    /**
     * Set in getBestDirectAttackTarget to the unit of the chosen target whenever a real target
     * (not noTarget) is returned.
     */
    protected Unit       lastSpottedEnemy;
    /**
     * Passed with the archetype and health condition to pick the configuration; it stays "Default"
     * until setBrainType is called.
     */
    private String brainType = "Default";
    /**
     * Null until setBrainType runs; getFloatValue then yields 0 for every property.
     */
    private AIUnitBrainConfiguration   brainConfiguration;
    /**
     * setAttackTargetThisTurn shifts the previous value into attackTargetLastTurn; the getters
     * hide an entry whose target unit has died.
     */
    private AttackTarget attackTargetThisTurn;
    private AttackTarget attackTargetLastTurn;
    /**
     * Both lists are null until needed: addAttackerUnit creates this turn's list on the first
     * attack, and newTurn moves it into the last-turn field and resets it to null.
     */
    private Array<Unit>  hasBeenAttackedByUnitsThisTurn;
    private Array<Unit>  hasBeenAttackedByUnitsLastTurn;
    /**
     * Other friendly brains read this in isValidMoveTarget, so two units do not claim the same
     * destination; newTurn resets it to null.
     */
    private IntVector3    currentMoveTargetTile; // where we think we should go
    /**
     * Sentinel with null units, returned when no target is chosen; callers test for it by
     * identity, not by content.
     */
    private AttackTarget  noTarget               = new AttackTarget(null, null, 0, 0);
    /**
     * One entry per living opponent with hit chance 0, visible or not, sorted by pixel distance
     * with the farthest first.
     */
    private Array<AttackTarget> allTargets           = new Array<AttackTarget>();
    /**
     * Only opponents visible from the unit's own tile, hit chance 0, sorted by pixel distance with
     * the farthest first.
     */
    private Array<AttackTarget> closestAttackTargets = new Array<AttackTarget>();
    /**
     * Targets attackable from the own tile or a sidestep tile with the current action points,
     * sorted by AttackTargetComparator so index 0 is the best.
     */
    private Array<AttackTarget> possibleAttackTargets = new Array<AttackTarget>();
    /**
     * Refilled by queryWalkableTiles on each prepareAction of an activated unit, with z reset to 0
     * on every tile.
     */
    private Array<IntVector3>   walkableTiles = new Array<IntVector3>();
    private Array<IntVector3>   farWalkableTiles = new Array<IntVector3>();

    /**
     * Starts from Configuration.isAICoder.
     */
    public boolean       debugBrain          = Configuration.isAICoder();
    /**
     * Enables logging of the sorted lists in the three sort methods.
     */
    public boolean       debugBrainTargetSort  = false;

    public StopWatch activateCPUTime = new StopWatch();
    /**
     * Starts at Long.MIN_VALUE so that the first measured time replaces it through Math.max.
     */
    public long      maxActivateCPUTime = Long.MIN_VALUE;

    public StopWatch behaviourCPUTime = new StopWatch();
    public long      maxBehaviourCPUTime = Long.MIN_VALUE;

    public StopWatch executeDecisionCPUTime = new StopWatch();
    public long      maxExecuteDecisionCPUTime = Long.MIN_VALUE;


    /**
     * Created in setArchetype the first time it is called; for human units it is only created when
     * the CP coder configuration is active, otherwise it stays null.
     */
    private AbstractBehaviour behaviour;
    /**
     * Rolled once per turn in newTurn from AttackProbability; it gates grenade throws and affects
     * the cover decision.
     */
    private boolean           tryAttackThisTurn        = false;
    /**
     * Starts as an AIUnitReasoningAction for the unit and can be replaced through the setter.
     */
    private UnitState         aiReasoningState;
    /**
     * Starts at (-1, -1); setLookAtTile changes this instance in place, and getLookAtTile and
     * adjustFinalLookAt return it directly.
     */
    private MapTile lookAtTile           = new MapTile(-1, -1);

    public UnitState getAiReasoningState()
    {
        return aiReasoningState;
    }

    public void setAiReasoningState(UnitState aiReasoningState)
    {
        this.aiReasoningState = aiReasoningState;
    }

    public AbstractBehaviour getBehaviour()
    {
        return behaviour;
    }

    public AIUnitBrainConfiguration getBrainConfiguration()
    {
        return brainConfiguration;
    }

    /**
     * Pairs a target unit with an attack position (the inherited target position), the unit's own
     * hit chance from there, the pixel distance, and the estimated enemy hit chance against that
     * position. The path length to the target is found lazily. The isSidestepTile and
     * isFarWalkableTile flags are inherited and set by the brain after construction.
     */
    static public class AttackTarget extends AITileTarget
    {
        private Unit targetUnit;
        private float   hitChance;
        int             pixelDistance;
        /**
         * Stays Integer.MAX_VALUE when the attack position is off the map or the path finder
         * returns null.
         */
        int             pathToTargetUnitDistance = Integer.MAX_VALUE;
        Array<AStarPathFinder.Step> pathToTargetUnit;
        /**
         * Set only when the attack position is on the map, so an off-map position searches again
         * on every call.
         */
        private boolean hasComputedPath          = false;
        private float enemyHitChance;


        public AttackTarget(Unit unit, Unit targetUnit, float hitChance, int pixelDistance)
        {
            // The target position starts at (0, 0) and holds a real spot only after
            // setAttackSpotWithBrain.
            super(unit,0,0);
            this.targetUnit = targetUnit;
            this.hitChance = hitChance;
            this.pixelDistance = pixelDistance;
        }

        public int getPathToTargetUnitDistance()
        {
            // Triggers the lazy path search on the first call, so this can run an A* search.
            computePathDistance();
            int distance = pathToTargetUnitDistance;
            return distance;
        }

        /**
         * Runs an A* search on the collision map in InfluenceMap cell mode, from the attack
         * position to the target unit's tile. The length is the number of steps, cached once the
         * position is on the map. It requires a non-null targetUnit.
         */
        public int computePathDistance()
        {
            if (!hasComputedPath)
            {
                IntVector2 p = getTargetPosition();
                if (MapTile.isOnMap(p.x, p.y))
                {
                    hasComputedPath = true;
                    pathToTargetUnit = AIHelper.getCollisionMap().findPath(null, Cell.CellMode.InfluenceMap, p.x,
                                   p.y, targetUnit.tileX, targetUnit.tileY);
                    if (pathToTargetUnit != null)
                        pathToTargetUnitDistance = pathToTargetUnit.size;
                }
                if (targetUnit != null)
                {
                }
            }
            return pathToTargetUnitDistance;
        }

        public int compareHitChanceWith(AttackTarget o)
        {
            // Inverted so that an ascending sort puts the higher hit chance first: 0.7 against 0.4
            // returns -1.
            return hitChance == o.hitChance ? 0 : hitChance < o.hitChance ? 1 : -1;
        }

        public int compareEnemyHitChanceWith(AttackTarget o)
        {
            // A lower enemy hit chance sorts first: 0.2 against 0.5 returns -1.
            return enemyHitChance == o.enemyHitChance ? 0 : enemyHitChance>o.enemyHitChance ? 1 : -1;
        }

        public int comparePathDistanceWith(AttackTarget o)
        {
            // Both paths are computed before comparing, so a comparison can trigger two path
            // searches.
            computePathDistance();
            o.computePathDistance();
            // Returns 1 when this path is shorter, so an ascending sort puts the longer path, or
            // an unreachable Integer.MAX_VALUE, first.
            return pathToTargetUnitDistance == o.pathToTargetUnitDistance ? 0
                            : pathToTargetUnitDistance < o.pathToTargetUnitDistance ? 1 : -1;
        }

        private int comparePixelDistanceWith(AttackTarget o)
        {
            // A larger pixel distance sorts first: 160 against 96 returns -1.
            return pixelDistance == o.pixelDistance ? 0 : pixelDistance < o.pixelDistance ? 1 : -1;
        }

        public int compareHealthWith(AttackTarget o)
        {
            // A lower current health sorts first; both target units must be non-null.
            return (targetUnit.getCurrentHealth() == o.targetUnit.getCurrentHealth()) ? 0
                   : (targetUnit.getCurrentHealth() > o.targetUnit.getCurrentHealth()) ? 1 : -1;
        }

        /**
         * highest hitChance first<br>
         * lowest health second<br>
         * largest pixelDistance last<br>
         */
        public int compareWith(AttackTarget o)
        {
            // Example: with equal hit chances of 0.6 and healths of 30 and 50, the 30-health
            // target returns -1 and sorts first; with equal health as well, the one farther away
            // in pixels wins.
            int delta = hitChance == o.hitChance ? 0 : hitChance < o.hitChance ? 1 : -1;
            if (delta == 0)
            {
                delta = targetUnit.getCurrentHealth() == o.targetUnit.getCurrentHealth() ? 0
                                : targetUnit.getCurrentHealth() > o.targetUnit.getCurrentHealth() ? 1 : -1;
                if (delta == 0)
                    delta = comparePixelDistanceWith(o);
            }
            return delta;
        }

        public IntVector2 getAttackPosition()
        {
             return getTargetPosition();
        }

        /**
         * Writes into the existing position object rather than replacing it. It then asks the
         * brain for the enemy hit chance at that spot, which includes random error when
         * EnemyHitChanceEvaluationAccuracy is below 1, so two calls can store different values.
         */
        public void setAttackSpotWithBrain(IntVector2 position, AIUnitBrain brain)
        {
            getTargetPosition().x = position.x;
            getTargetPosition().y = position.y;
            enemyHitChance = brain.getEnemyHitChance(targetUnit, getTargetPosition().x, getTargetPosition().y);
        }

        public float getHitChance()
        {
            return hitChance;
        }
        public float getEnemyHitChance()
        {
            return enemyHitChance;
        }

        /**
         * check if this target is better than otherTarget
         *
         * @param otherTarget to compare with
         * @return true if better
         */
        public boolean isBetterByHitChance(AttackTarget otherTarget)
        {
            // Own hit chance decides first, then the lower enemy hit chance. With both tied, a
            // sidestep target beats a non-sidestep one; if both or neither are sidestep, the lower
            // health wins. An exact tie returns false.
            int delta = compareHitChanceWith(otherTarget);
            if (delta == 0)
            {
                delta = compareEnemyHitChanceWith(otherTarget);
                if (delta==0)
                {
                    if( isSidestepTile && !otherTarget.isSidestepTile)
                        return true;
                    delta = compareHealthWith(otherTarget);
                }
            }
            return delta < 0;
        }

        public boolean isBetterBySafeHitChance(AttackTarget otherTarget)
        {
            // Puts safety before damage: an enemy hit chance of 0.2 beats 0.4 even when the own
            // hit chances are 0.3 against 0.9; only on equal enemy chances does the own hit chance
            // decide.
            int delta = compareEnemyHitChanceWith(otherTarget);
            if (delta==0)
            {
                delta = compareHitChanceWith(otherTarget);
                if (delta == 0)
                {
                    if( isSidestepTile && !otherTarget.isSidestepTile)
                        return true;
                    delta = compareHealthWith(otherTarget);
                }
            }
            return delta < 0;
        }

        /**
         * Circles are drawn at the target unit's tile, not at the attack position, inside one
         * begin/end pair for filled shapes. Hit chance labels are drawn in a second loop after
         * that pair is closed, and only for values above 0.
         */
        public static void renderDebug(Array<AttackTarget> list, float r, float g, float b)
        {
            if (list == null || list.size == 0)
                return;

            float radius = 9.6f;
            DebugRenderer.instance().beginFilledMapShapes();

            for (AttackTarget info : list)
            {
                DebugRenderer.instance().renderCircleAtTile(info.targetUnit.tileX, info.targetUnit.tileY, radius,
                                r, g, b, 0.3f);
            }
            DebugRenderer.instance().endFilledMapShapes();

            for (AttackTarget info : list)
            {
                if (info.hitChance > 0)
                    DebugRenderer.instance().renderTextAtTileCentered(
                    String.format("%.1f", info.hitChance),
                                    info.targetUnit.tileX, info.targetUnit.tileY);
            }
        }

        public int getTileDistance()
        {
            // Divides by 32 and rounds half up: 80 pixels gives 2.5, which rounds to 3, and 48
            // gives 1.5, which rounds to 2.
            return Math.round(pixelDistance / 32.0f);
        }

        public Unit getTargetUnit()
        {
            return targetUnit;
        }

        @Override
        public String toString()
        {
            int tileDist = getTileDistance();
            // Prints "null" for the health when no target unit is set, so noTarget can be logged.
            String txt = "isSidestepTile:" + isSidestepTile + " hitchance: " + hitChance + " health: "
                            + (getTargetUnit()!=null?getTargetUnit().getCurrentHealth():"null")
                            + " distance: "
                            + tileDist + " / " + this.pixelDistance
                            + " attackPosition: " + getTargetPosition() + " enemyHitChance: " + enemyHitChance + "  -> " + getTargetUnit();
            return txt;
        }

    };

    /**
     * highest hit chance first, then lowest health, then largest pixel distance
     */
    private static class AttackTargetComparator implements Comparator<AttackTarget>
    {
        @Override
        public int compare(AttackTarget o1, AttackTarget o2)
        {
            return o1.compareWith(o2);
        }
    }


    /**
     * largest pixel distance first
     */
    private static class AttackTargetPixelDistanceComparator implements Comparator<AttackTarget>
    {
        @Override
        public int compare(AttackTarget o1, AttackTarget o2)
        {
            return o1.comparePixelDistanceWith(o2);
        }
    }


    /**
     * highest hit chance first, then lowest enemy hit chance, then lowest health
     */
    private static class AttackTargetHitChanceComparator implements Comparator<AttackTarget>
    {
        @Override
        public int compare(AttackTarget o1, AttackTarget o2)
        {
            int delta = o1.compareHitChanceWith(o2);
            if ( delta == 0 )
            {
                delta = o1.compareEnemyHitChanceWith(o2);
                if (delta==0)
                    delta = o1.compareHealthWith(o2);
            }
            return delta;
        }
    }

    /**
     * The behaviour and configuration stay null until setArchetype and setBrainType are called, so
     * until then every property read through getFloatValue is 0.
     */
    public AIUnitBrain(Unit unit)
    {
        this.unit = unit;
        aiReasoningState = new AIUnitReasoningAction(this.unit);
    }

    /**
     * Tries three sources in order and stops at the first that activates the unit: noise, then
     * sight of an activated opponent, then sight of another activated friendly unit. Only the
     * opponent case also turns the unit to face what it saw. The elapsed time is folded into
     * maxActivateCPUTime.
     */
    public void activateUnitByNoiseOrVisibility()
    {
        activateCPUTime.start();
        boolean wasActive = unit.isActivated();
        unit.activateByNoise();
        if( !unit.isActivated() )
        {
            for( Unit opponent : getOpponentPlayer().getUnits().<Unit>toArray( Unit.class ) )
            {
                if( opponent.isActivated() )
                {
                    if( AIHelper.canUnitSeeUnit( unit, opponent ) )
                    {
                        AI.log( "Activated Unit: %s can see unit %s", unit.getClass().getSimpleName(), opponent.getClass().getSimpleName() );
                        unit.activate( true );
                        unit.lookAt( opponent.tileX, opponent.tileY );
                        break;
                    }
                }
            }
        }

        // Runs only when neither noise nor an opponent activated the unit; the unit itself is
        // skipped in the comparison.
        if( !unit.isActivated() )
        {
        for( Unit friend : getPlayer().getUnits().<Unit>toArray( Unit.class ) )
        {
            if( friend!=unit && friend.isActivated() )
            {
                if( AIHelper.canUnitSeeUnit( unit, friend ) )
                {
                    AI.log( "Activated Unit: %s can see unit %s", unit.getClass().getSimpleName(), friend.getClass().getSimpleName() );
                    unit.activate( true );
                    break;
                }
            }
        }
        }

        if( wasActive && wasActive==unit.isActivated() )
        {
        }
        maxActivateCPUTime = Math.max( maxActivateCPUTime, activateCPUTime.stopTime() );
    }

    /**
     * Ignores null; the list is created on the first call of a turn, and the identity check in
     * contains keeps each attacker once.
     */
    public void addAttackerUnit(Unit attackerUnit)
    {
        if( attackerUnit==null )
            return;
        if( hasBeenAttackedByUnitsThisTurn==null )
        {
            hasBeenAttackedByUnitsThisTurn = new Array<Unit>();
        }
        if( !hasBeenAttackedByUnitsThisTurn.contains(attackerUnit, true) )
        {
            hasBeenAttackedByUnitsThisTurn.add(attackerUnit);
        }
    }

    private float getOwnNormalizedHitChance(int ownTileX, int ownTileY, Unit targetUnit)
    {
        // The weapon result is divided by 100 and then capped and rounded to tenths, so 67 becomes
        // 0.7.
        float hitChance = unit.getWeapon().getHitChance(unit.aiming, ownTileX, ownTileY, targetUnit.tileX,
                    targetUnit.tileY, targetUnit.defending, targetUnit.defenseModifier, false, 1);
        hitChance = getNormalizedRoundedHitChance(hitChance/100);

        float hitChanceEvaluationAccuracy = getFloatValue(BrainProperty.HitChanceEvaluationAccuracy);
        // below full accuracy the evaluated hit chance gets a random error
        if( hitChanceEvaluationAccuracy<1 && hitChance>0.1f  )
        {
            // A negative accuracy is treated as 0, which lets the estimate fall anywhere between 0
            // and the real chance.
            hitChanceEvaluationAccuracy = Math.max(0, hitChanceEvaluationAccuracy);
            // The factor applied to the hit chance lies between the accuracy and 1. For example,
            // accuracy 0.6 and chance 0.8 give correct 0.8 and incorrect 0.2, so the result is 0.8
            // times a value from 0.6 to 1.0, that is 0.48 to 0.8. Chances of 0.1 or less keep
            // their exact value, and the result is not rounded again.
            float correct = 0.5f*(1+hitChanceEvaluationAccuracy);
            float incorrect = 1-correct;
            hitChance = hitChance*correct + hitChance*RandomGenerator.random(-incorrect,incorrect);
        }

        return hitChance;
    }

    /**
     * Caps at 1 and rounds to the nearest tenth: 0.67 gives 0.7, 0.04 gives 0.0 and 1.3 gives 1.0.
     * Negative values are not clamped.
     */
    private float getNormalizedRoundedHitChance(float hitChance)
    {
        hitChance = Math.min( hitChance, 1 );

        int valueSteps = 10;
        hitChance = Math.round(hitChance*valueSteps)/(float)valueSteps;
        return hitChance;
    }


    /**
     * Adds a target only when the opponent is alive, can be seen from walkTile (unless the
     * visibility check is off), the attack cost fits the current action points, and walkTile is a
     * valid move target. When the visibility check is off, an unseen opponent is still added, but
     * with hit chance 0. Returns whether an entry was added.
     */
    private boolean addPossibleAttackTarget(Array<AttackTarget> possibleTargetList, IntVector3 walkTile,
                                            Unit opponent, boolean isFarTile )
    {
        if( !opponent.alive )
            return false;
        boolean canSeeTarget = AIHelper.canTileSeeTile(walkTile.x, walkTile.y, opponent.tileX, opponent.tileY);
        boolean targetVisible = canSeeTarget;
        if( !checkEnemyVisibility )
        {
                canSeeTarget = true;
        }
        if (canSeeTarget
             && getAttackingActionCost( opponent ) <= unit.getCurrentActionPoints() && isValidMoveTarget(walkTile) )
        {
            int pixelDistance = AIHelper.getDistanceInPixels(walkTile.x, walkTile.y, opponent.tileX, opponent.tileY);

            float hitChance = getOwnNormalizedHitChance(walkTile.x, walkTile.y, opponent);
            // With checkEnemyVisibility false, an unseen opponent passes the test above; a hit
            // chance of 0 makes it rank last under the hit chance orders.
            if( !targetVisible )
                hitChance = 0;
            AttackTarget attackTarget = new AttackTarget(unit, opponent, hitChance, pixelDistance);
            attackTarget.setAttackSpotWithBrain(new IntVector2(walkTile.x, walkTile.y), this);

            attackTarget.isFarWalkableTile = isFarTile;
            possibleTargetList.add( attackTarget );
            return true;
        }
        return false;
    }

    /**
     * Visibility and pixel distance are measured from the sidestep position, while the own hit
     * chance, the move-validity check and the stored attack spot all use walkTile.
     */
    private boolean addPossibleSideStepAttackTarget(Array<AttackTarget> possibleTargetList, IntVector3 walkTile, int sidestepPositionX, int sidestepPositionY,
                                                    Unit opponent, boolean isFarTile)
    {
        if( !opponent.alive )
            return false;
        boolean canSeeTarget = AIHelper.canTileSeeTile( sidestepPositionX, sidestepPositionY, opponent.tileX, opponent.tileY);
        boolean targetVisible = canSeeTarget;
        if( !checkEnemyVisibility )
        {
                canSeeTarget = true;
        }
        if (canSeeTarget
                && getAttackingActionCost( opponent ) <= unit.getCurrentActionPoints() && isValidMoveTarget(walkTile))
        {
            int pixelDistance = AIHelper.getDistanceInPixels(sidestepPositionX, sidestepPositionY, opponent.tileX, opponent.tileY);
            float hitChance = getOwnNormalizedHitChance(walkTile.x, walkTile.y, opponent);

            if( !targetVisible )
                hitChance = 0;
            AttackTarget attackTarget = new AttackTarget(unit, opponent, hitChance, pixelDistance);
            // Marked as a sidestep so isBetterByHitChance and getBestDirectAttackTarget can tell
            // it apart from a direct attack.
            attackTarget.isSidestepTile = true;
            attackTarget.setAttackSpotWithBrain(new IntVector2(walkTile.x, walkTile.y), this);

            attackTarget.isFarWalkableTile = isFarTile;
            possibleTargetList.add( attackTarget );
            return true;
        }

        return false;
    }

    public void annotate()
    {

    }

    /**
     * The cost is the unit's attack action cost, checked against the current action points by
     * every method that builds targets.
     */
    protected int getAttackingActionCost( Unit targetUnit )
    {
        return unit.getActionCost( Action.ActionType.Attack );
    }

    public int getPossibleAttackTargetCount()
    {
        // Reporting 0 here makes getBestDirectAttackTarget return noTarget while debugNoiseMove is
        // set.
        if( debugNoiseMove )
            return 0;
        else
            return possibleAttackTargets.size;
    }

    /**
     * Rebuilds the target lists against the opponent player's units; the result ends up in
     * possibleAttackTargets, closestAttackTargets and allTargets.
     */
    protected void buildPossibleTargetList()
    {
        AI.log("buildPossibleTargetList for" + unit + "...");
        if( unit.getCurrentActionPoints()==unit.actionPoints )
        {
            int maxNumAttackers = 1;
            if( false && hasBeenAttackedByUnitsLastTurn!=null )
            {
                buildPossibleTargetListWithOpponents(hasBeenAttackedByUnitsLastTurn);
                hasBeenAttackedByUnitsLastTurn=null;
                if( possibleAttackTargets.size==0 )
                    buildPossibleTargetListWithOpponents(getOpponentPlayer().getUnits());
            }
            else
            {
                buildPossibleTargetListWithOpponents(getOpponentPlayer().getUnits());
            }
        }
        else
        {
            buildPossibleTargetListWithOpponents(getOpponentPlayer().getUnits());
        }

        AI.log("buildPossibleTargetList for" + unit + " - done.");
    }


    /**
     * possibleAttackTargets is the end result
     * @param opponents units to consider as targets
     */
    protected void buildPossibleTargetListWithOpponents(Array<Unit> opponents)
    {
        // closestAttackTargets and allTargets are always rebuilt from scratch, while
        // possibleAttackTargets may keep earlier entries as decided below.
        allTargets.clear();
        closestAttackTargets.clear();

        boolean addOnTopOfPossibleAttackTarget = true;
        // With full action points, the old targets are dropped. After spending points, a best
        // direct target that is a sidestep keeps the old list, and no further direct targets from
        // the own tile are added. Any other case clears the list. getBestDirectAttackTarget can
        // also pick randomly and update lastSpottedEnemy here.
        if( unit.getCurrentActionPoints()==unit.actionPoints  )
        {
            possibleAttackTargets.clear(); // remove current attack  targets
        }
        else
        {
            AttackTarget bestDirectTarget = getBestDirectAttackTarget();
            if( bestDirectTarget!=null && bestDirectTarget.getTargetUnit()!=null  )
            {
                if( bestDirectTarget.isSidestepTile )
                    addOnTopOfPossibleAttackTarget = false; // only sidestep hit
                else
                    possibleAttackTargets.clear();
            }
            else
            {
                possibleAttackTargets.clear();
            }
        }

        // For each living opponent with valid sidestep tiles from the own tile, each such tile
        // that sees the opponent yields one entry. The hit chance is taken from the own tile and
        // the distance from the sidestep tile, so one opponent can appear several times.
        if( canPerformSidestepAttack() )
        {
            Array<IntVector2> validSideStepTiles  = new Array<IntVector2>() ;
            for (Unit opponent : opponents)
            {
                if( opponent.alive && AIHelper.validateSidestepTilesForTarget(unit.tileX, unit.tileY, opponent.tileX, opponent.tileY, validSideStepTiles) )
                {
                    //We got all valid sidestep tiles for this opponent
                    //Check if we got correct positions(visibility) for sidestepTile
                    for( IntVector2 validSideStepTile : validSideStepTiles )
                    {
                        boolean isVisible = AIHelper.canTileSeeTile(validSideStepTile.x, validSideStepTile.y, opponent.tileX, opponent.tileY);
                        if( isVisible )
                        {
                            float hitChance = getOwnNormalizedHitChance(unit.tileX, unit.tileY, opponent);
                            int pixelDistance = AIHelper.getDistanceInPixels(validSideStepTile.x, validSideStepTile.y, opponent.tileX, opponent.tileY);

                            if( getAttackingActionCost( opponent ) <= unit.getCurrentActionPoints() )
                            {
                                AttackTarget target = new AttackTarget(unit, opponent, hitChance, pixelDistance);
                                target.isSidestepTile = true;
                                target.setAttackSpotWithBrain(validSideStepTile, this);
                                possibleAttackTargets.add(target);
                            }

                        }

                    }
                }
            }
        }
        IntVector2 ownTile = new IntVector2( unit.tileX, unit.tileY );
        for ( Unit opponent : opponents )
        {
            // Opponents flagged as dead in either field are skipped for all three lists.
            if( opponent.alive && !opponent.hasDied )
            {
                int pixelDistance = AIHelper.getDistanceInPixels( unit.tileX, unit.tileY, opponent.tileX, opponent.tileY);
                // A visible opponent always enters closestAttackTargets with hit chance 0; it also
                // enters possibleAttackTargets with its real hit chance when direct targets may be
                // added and the action points cover the attack.
                if( AIHelper.canTileSeeTile( unit.tileX, unit.tileY, opponent.tileX, opponent.tileY) )
                {
                    AttackTarget realTarget = new AttackTarget(unit, opponent, 0, pixelDistance);
                    realTarget.setAttackSpotWithBrain(ownTile, this);
                    closestAttackTargets.add( realTarget);
                    if( addOnTopOfPossibleAttackTarget  )
                    {
                        float hitChance = getOwnNormalizedHitChance(unit.tileX, unit.tileY, opponent);
                        if( getAttackingActionCost( opponent ) <= unit.getCurrentActionPoints() )
                        {
                            AttackTarget target = new AttackTarget(unit, opponent, hitChance, pixelDistance);
                            target.setAttackSpotWithBrain(ownTile, this);
                            possibleAttackTargets.add( target );
                        }
                    }
                }
                // Every living opponent, visible or not, gets an allTargets entry with hit chance
                // 0 at the own tile.
                AttackTarget defaultTarget = new AttackTarget(unit, opponent, 0, pixelDistance);
                defaultTarget.setAttackSpotWithBrain(ownTile, this);
                allTargets.add(defaultTarget);
            }
        }
        // possibleAttackTargets is ranked best first; the two distance lists are ranked with the
        // farthest first.
        sortAttackTargets(possibleAttackTargets);
        sortAttackTargetsByPixelDistance(closestAttackTargets);
        sortAttackTargetsByPixelDistance(allTargets);
    }

    public boolean wantsToDefend()
    {
        // Without enough action points to defend, the result is false without rolling the
        // DefendProbability chance.
        boolean defend = (unit.getCurrentActionPoints() >= unit.getActionCost(Action.ActionType.Defend));
        return defend?AI.conditionalYES( getFloatValue(BrainProperty.DefendProbability) ):false;
    }

    public boolean wantsToFindCover()
    {
        boolean seekCover;

        // When the unit intends to attack this turn but no living target is set, it never seeks
        // cover; in every other case it rolls SeekCoverProbability.
        if( !tryAttackThisTurn() )
        {
            seekCover = AI.conditionalYES(getFloatValue(BrainProperty.SeekCoverProbability));
        }
        else
        {
            AttackTarget target = getAttackTargetThisTurn();
            if( target==null )
            {
                seekCover = false;
            }
            else
            {
                seekCover = AI.conditionalYES(getFloatValue(BrainProperty.SeekCoverProbability));
            }
        }
        return seekCover;
    }

    public boolean wantsToThrowGrenade()
    {
        // Grenades are considered only on a turn where the attack roll in newTurn succeeded, and
        // then GrenadeThrowProbability is rolled.
        boolean throwGrenade = tryAttackThisTurn();
        if( throwGrenade )
        {
            throwGrenade = AI.conditionalYES(getFloatValue(BrainProperty.GrenadeThrowProbability));
        }
        return throwGrenade;
    }

    public boolean wantsToUseMediKit()
    {
        // A new roll on every call, with no health check here.
        boolean healSelf = AI.conditionalYES(getFloatValue(BrainProperty.UseMediKitProbability));
        return healSelf;
    }

    public boolean canPerformSidestepAttack()
    {
        boolean canPerformSideStepAttack = true;
        // Turrets cannot sidestep; every other archetype can.
        switch( unit.getArchetype() )
        {
            case Turret:
                canPerformSideStepAttack = false;
                break;
            default:
        }
        return canPerformSideStepAttack;
    }

    public boolean canAdjustAttackTarget()
    {
        boolean canAdjustAttackTarget = true;
        // Berserker, Tank and Turret archetypes return false; all others return true.
        switch( unit.getArchetype() )
        {
            case Berserker:
                canAdjustAttackTarget = false;
                break;
            case Tank:
                canAdjustAttackTarget = false;
                break;
            case Turret:
                canAdjustAttackTarget = false;
                break;
            default:
        }
        return canAdjustAttackTarget;
    }

    public void debugLogAttackTargets(Array<AttackTarget> list, String txt)
    {
        // Logs only when the list is not empty and its first entry has a non-zero hit chance.
        // Lists built with hit chance 0, such as closestAttackTargets and allTargets, are
        // therefore never logged here.
        if(list.size>0 )
        {
            AttackTarget target = list.get(0);
            if( target.getHitChance()!=0 )
            {
                AI.log("--------------------------");
                AI.log(this.toString());
                AI.log( "Best target " + txt + ": " + target.toString());
                AI.log("--------------------------");

                for ( AttackTarget logTarget : list )
                {
                    AI.log(logTarget.toString());
                }
                AI.log("--------------------------");
            }
        }
    }

    /**
     * Keeps the path with the fewest steps to any living opponent; on equal lengths the earlier
     * opponent wins, and the result is null when no opponent is reachable.
     */
    public Array<AStarPathFinder.Step> findShortestPathToOpponents()
    {
        Array<AStarPathFinder.Step> pathToClosestOpponent = null;
        for ( Unit opponent : getOpponentPlayer().getUnits() )
        {
            if( !opponent.alive )
                continue;
            Array<AStarPathFinder.Step> pathToOpponent = AIHelper.getPathToUnit(unit, opponent);
            if( pathToOpponent != null )
            {
                pathToClosestOpponent
                               = (pathToClosestOpponent==null)?
                                 // 1st solution
                                 pathToOpponent :
                                 // next solution
                                 ((pathToOpponent.size<pathToClosestOpponent.size)?
                                  // solution is better
                                  pathToOpponent :
                                  // keep old solution
                                  pathToClosestOpponent );
            }
        }
        return pathToClosestOpponent;
    }

    public AttackTarget getAttackTargetLastTurn()
    {
        // Returns null when nothing was stored or the stored target's unit has died; the stored
        // target must have a non-null unit.
        if( attackTargetLastTurn!=null && attackTargetLastTurn.getTargetUnit().alive )
            return attackTargetLastTurn;
        else
            return null;
    }

    public AttackTarget getAttackTargetThisTurn()
    {
        if( attackTargetThisTurn!=null && attackTargetThisTurn.getTargetUnit().alive )
            return attackTargetThisTurn;
        else
            return null;
    }

    /**
     * Picks the target to attack from the current spot. With sidestepping allowed, the first
     * target whose sidestep check fails, or whose sidestep tiles are all free, is taken. If every
     * target has an occupied sidestep tile, the first entry is used. If no free sidestep tile was
     * found, the random alternative selection below may replace the choice. Finally, the
     * top-ranked entry takes over when its hit chance is above 0.5 and higher than the choice's:
     * for example, a choice at 0.4 gives way to a first entry at 0.7.
     */
    public AttackTarget getBestDirectAttackTarget()
    {
        if( getPossibleAttackTargetCount()>0 )
        {
            boolean directAttackPossible = false;
            AttackTarget target = noTarget;
            // Index 0 is the best entry under AttackTargetComparator, because
            // possibleAttackTargets is kept sorted.
            AttackTarget bestUndodgeableTarget = possibleAttackTargets.get(0);

            // check for a sidestep option
            if( canPerformSidestepAttack() )
            {
                Array<IntVector2> sideSteps = new Array<IntVector2>();
                for( AttackTarget possibleTarget : possibleAttackTargets )
                {
                    target = possibleTarget;
                    Unit targetedUnit = target.getTargetUnit();
                    // A valid sidestep layout counts as a direct attack only while none of the
                    // returned tiles holds a unit.
                    if( AIHelper.validateSidestepTilesForTarget(unit.tileX, unit.tileY, targetedUnit.tileX, targetedUnit.tileY, sideSteps) )
                    {
                        directAttackPossible = true;
                        for (IntVector2 position : sideSteps)
                        {
                            if( AIHelper.isUnitAtTile(position.x, position.y) )
                            {
                                // a sidestep tile is occupied, try the next target
                                target = noTarget;
                                directAttackPossible = false;
                                break;
                            }
                        }
                    }
                    // The loop stops at the first entry that was not reset to noTarget, which
                    // includes an entry whose sidestep check returned false.
                    if( target != noTarget )
                    {
                        break;
                    }
                }
            }
            if( !directAttackPossible )
            {
                float minRequiredHitChance = getFloatValue(BrainProperty.MinimalAttackHitChance);

                // with a required hit chance above 0.5 and a target exceeding it,
                // one of the possible targets is selected randomly
                Array<AttackTarget> alternativeTargets = new Array<AttackTarget>();
                for( AttackTarget possibleTarget : possibleAttackTargets )
                {
                    if( target == noTarget )
                    {
                        // set best target
                        target = possibleTarget;
                    }
                    // With the threshold at 0.5 or below, the loop stops after the first entry, so
                    // no random choice happens. Above it, entries are collected for as long as the
                    // chosen target's hit chance exceeds the threshold.
                    if( minRequiredHitChance>0.5f )
                    {
                        if( target.getHitChance() > minRequiredHitChance )
                        {
                            alternativeTargets.add(possibleTarget);
                        }
                        else
                        {
                            break;
                        }
                    }
                    else
                        break;
                }
                if( alternativeTargets.size>1 )
                {
                    // select one target randomly
                    target = alternativeTargets.get( RandomGenerator.random(0, alternativeTargets.size-1)  );
                }
            }
            if( target != noTarget )
            {
                if (   bestUndodgeableTarget.hitChance > target.hitChance && bestUndodgeableTarget.hitChance>0.5f )
                    target = bestUndodgeableTarget;
                lastSpottedEnemy = target.getTargetUnit();
            }
            return target;
        }
        else
        {
            return noTarget;
        }
    }



    public IntVector3 getCurrentMoveTargetTile()
    {
        return currentMoveTargetTile;
    }

    /**
     * Get hit chance depending on accuracy configuration
     * @return hit chance
     */
    public float getEnemyHitChance(Unit unit, int tileX, int tileY)
    {
        float hitChance = getRealEnemyHitChance(unit,tileX,tileY);

        float hitChanceEvaluationAccuracy = getFloatValue(BrainProperty.EnemyHitChanceEvaluationAccuracy);
        if( hitChanceEvaluationAccuracy<1   )
        {
            hitChanceEvaluationAccuracy = Math.max(0, hitChanceEvaluationAccuracy);
            float correct = 0.5f*(1+hitChanceEvaluationAccuracy);
            float incorrect = 1-correct;
            hitChance = hitChance*correct + hitChance*RandomGenerator.random(-incorrect,incorrect);
        }
        return hitChance;
    }

    /**
     * get hitchance of enemies against the given tile from the attack influence maps
     * and the weapon of the given enemy unit
     * @return hit chance
     */
    public float getRealEnemyHitChance(Unit unit, int tileX, int tileY)
    {
        float alternativeValueSum = 0;
        float alternativeValueAc = 0;
        float hitChance = 0;
        float hitCount = 0;

        float maxHitChance = getInfluenceMap(Influence.PossibleAttackCount).getValue(tileX, tileY).getFloat();
        if( maxHitChance>0 )
        {
            // In StampMax mode, the count is taken as 1, so the stored value is used on its own
            // instead of being averaged.
            if(getInfluenceMap(Influence.PossibleAttack).getStampValueMode()==InfluenceMap.StampValueMode.StampMax )
                maxHitChance = 1;
            hitCount+=maxHitChance;
            hitChance += getInfluenceMap(Influence.PossibleAttack).getValue(tileX, tileY).getFloat();
        }
        float secondaryHitCount = getInfluenceMap(Influence.PossibleSecondaryAttackCount).getValue(tileX, tileY).getFloat();
        if( secondaryHitCount>0 )
        {
            if(getInfluenceMap(Influence.PossibleSecondaryAttack).getStampValueMode()==InfluenceMap.StampValueMode.StampMax )
                secondaryHitCount = 1;
            // When primary attack data exists, secondary data is kept apart as an alternative
            // average; otherwise it is counted as the primary data.
            if( maxHitChance>0 )
            {
                alternativeValueSum+=secondaryHitCount;
                alternativeValueAc += getInfluenceMap(Influence.PossibleSecondaryAttack).getValue(tileX, tileY).getFloat();
            }
            else
            {
                hitCount+=secondaryHitCount;
                hitChance += getInfluenceMap(Influence.PossibleSecondaryAttack).getValue(tileX, tileY).getFloat();
            }
        }

        if( unit != null )
        {
            float bonusHitChance = (unit.getWeapon() != null) ? unit.getWeapon().getHitChance(unit.aiming,
                           unit.tileX, unit.tileY, tileX, tileY, this.unit.defending, this.unit.defenseModifier,
                           unit.faction == Unit.Faction.Human, 1) : 0;
            if( bonusHitChance>0 )
            {
                bonusHitChance = getNormalizedRoundedHitChance(bonusHitChance/100);
                // The weapon chance joins the average only if it raises it, and never when
                // hitCount is 0. For example, a sum of 0.8 over 2 samples and a weapon chance of
                // 0.6: 0.6 times 2 is 1.2, which is above 0.8, so the sum becomes 1.4 over 3
                // samples, an average of about 0.467.
                if( bonusHitChance*hitCount>hitChance )
                {
                    hitChance+=bonusHitChance;
                    ++hitCount;
                }
            }
        }
        if( hitCount>0 )
        {
            hitChance = hitChance/hitCount;
            if( alternativeValueSum>0 )
            {
                // Continuing the example, an alternative average of 0.7 beats 0.467, so the mean
                // is about 0.583, which rounds to 0.6.
                float altHitChance = alternativeValueAc/alternativeValueSum;
                if( altHitChance>hitChance )
                {
                    hitChance = (hitChance+altHitChance)/2; // mean value
                }
            }
            hitChance = getNormalizedRoundedHitChance(hitChance);
        }
        return hitChance;
    }


    /**
     * @return the farWalkableTiles
     */
    public Array<IntVector3> getFarWalkableTiles()
    {
        return farWalkableTiles;
    }

    public InfluenceMap<InfluenceValue> getInfluenceMap(Influence influenceToUse)
    {
        // The influence maps belong to the unit's own AI player, looked up through the AIGame
        // singleton on every call.
        return getPlayer().getInfluenceMaps().getMap(influenceToUse);
    }

    public AIPlayer getOpponentPlayer()
    {
        return AIGame.instance().getOpponentPlayer(unit);
    }

    public AIPlayer getPlayer()
    {
        return AIGame.instance().getPlayer(unit);
    }

    /**
     * @return the walkableTiles
     */
    public Array<IntVector3> getWalkableTiles()
    {

        return walkableTiles;
    }

    public boolean isValidMoveTarget(IntVector2 tile2)
    {
        // A null tile is invalid; otherwise it is converted and checked by the IntVector3
        // overload.
        boolean validMoveTarget = tile2 != null;
        if (validMoveTarget)
        {
            IntVector3 tile = new IntVector3(tile2);
            validMoveTarget = isValidMoveTarget( tile );
        }
        return validMoveTarget;
    }

    public boolean isValidMoveTarget(IntVector3 tile)
    {
        boolean validMoveTarget = tile != null;
        if (validMoveTarget)
        {
            // A tile is invalid when a unit stands on it, or when another friendly unit's brain
            // has it as its current move target. Every friendly unit must have a brain for this
            // loop.
            boolean isValid = !AIHelper.isUnitAtTile(tile.x, tile.y);
            if( !isValid )
            {
                validMoveTarget = false;
            }
            else
            {
                // a tile another friendly unit intends to move to is not valid
                for (Unit friendlyUnit : getPlayer().getUnits())
                {
                    if( friendlyUnit != unit  )
                    {
                        if( tile.equals(friendlyUnit.getBrain().getCurrentMoveTargetTile()))
                        {
                                validMoveTarget = false;
                                break;
                        }

                    }
                }
            }
        }
        return validMoveTarget;
    }

    public void newTurn()
    {
        // Reloading the configuration first applies the current health condition, for example Weak
        // after dropping below half health, before AttackProbability is read below.
        setBrainType(getBrainType());
        // Passing null moves this turn's target into attackTargetLastTurn.
        setAttackTargetThisTurn(null);
        setCurrentMoveTargetTile( null );
        // Attackers gathered during the past turn become the last-turn list, and the new turn
        // starts with no list.
        hasBeenAttackedByUnitsLastTurn = hasBeenAttackedByUnitsThisTurn;
        hasBeenAttackedByUnitsThisTurn = null;
        if (getBehaviour() != null)
            getBehaviour().newTurn();
        tryAttackThisTurn = AI.conditionalYES(getFloatValue(BrainProperty.AttackProbability));
        AI.log("newTurn for: " + this + " tryAttackThisTurn: " + tryAttackThisTurn );
    }

    public void prepareAction()
    {
        AI.log("prepareAction: " + this );
        // A dead unit does nothing; an inactive unit keeps its previous target and tile lists,
        // because neither rebuild runs.
        if( unit.alive )
        {
            activateUnitByNoiseOrVisibility();
            if( unit.isActivated() )
            {
                buildPossibleTargetList();

                queryWalkableTiles();
            }
        }
        else
            AI.log("DEAD UNIT prepareAction: " + this );
    }

    /**
     * When false, the add methods accept unseen opponents, giving them a hit chance of 0.
     */
    private boolean checkEnemyVisibility = true;

    public void setCheckEnemyVisibility(boolean checkEnemyVisibility)
    {
        this.checkEnemyVisibility = checkEnemyVisibility;
    }


    public void queryPossibleAttackTargetsFromAllWalkableTiles(Array<AttackTarget> possibleTargetList)
    {
        // Clears once, then both queries append without clearing; the second sort orders the
        // combined near and far list as a whole.
        possibleTargetList.clear();
        queryPossibleAttackTargetsFromWalkableTiles(possibleTargetList, false);
        queryPossibleAttackTargetsFromFarWalkableTiles(possibleTargetList, false);
        if( possibleTargetList.size==0 )
            AI.log("queryPossibleAttackTargetsFromAllWalkableTiles: found no targets" );
    }

    /**
     * clears possibleTargetList on entry
     * @param possibleTargetList result
     */
    public void queryPossibleAttackTargetsFromFarWalkableTiles(Array<AttackTarget> possibleTargetList)
    {
        queryPossibleAttackTargetsFromFarWalkableTiles(possibleTargetList, true);
    }
    public void queryPossibleAttackTargetsFromFarWalkableTiles(Array<AttackTarget> possibleTargetList, boolean clearList )
    {
        if(clearList)
        possibleTargetList.clear();

        if( debugNoiseMove )
        {
            return;
        }

        Array<IntVector2> validSideStepTiles  = new Array<IntVector2>() ;
        for (IntVector3 walkTile : farWalkableTiles)
        {
            // Tiles holding a unit are skipped before any opponent is checked.
            if (AIHelper.isUnitAtTile(walkTile.x, walkTile.y))
                continue;
            Array<Unit> opponents = getOpponentPlayer().getUnits();
            boolean addedPossibleSidestepAttackTarget = false;
            if( canPerformSidestepAttack() )
            {
                for (Unit opponent : opponents)
                {
                    if( opponent.alive && AIHelper.validateSidestepTilesForTarget(walkTile.x, walkTile.y, opponent.tileX, opponent.tileY, validSideStepTiles) )
                    {
                        //We got all valid sidestep tiles for this opponent
                        //Check if we got correct positions(visibility) for sidestepTile
                        for( IntVector2 validSideStepTile : validSideStepTiles )
                        {
                        // Every sidestep tile of every opponent can add an entry, and the direct
                        // attacks below are added for all opponents regardless of these results.
                        addedPossibleSidestepAttackTarget
                                       = addPossibleSideStepAttackTarget(possibleTargetList, walkTile, validSideStepTile.x, validSideStepTile.y, opponent, true);
                        }
                    }
                }

            }
            for (Unit opponent : opponents)
            {
                addPossibleAttackTarget(possibleTargetList, walkTile, opponent, true);
            }
        }

        sortAttackTargetsByHitChance(possibleTargetList);
    }

    /**
     * clears possibleTargetList on entry
     * @param possibleTargetList result
     */
    public void queryPossibleAttackTargetsFromWalkableTiles(Array<AttackTarget> possibleTargetList)
    {
        queryPossibleAttackTargetsFromWalkableTiles(possibleTargetList, true);
    }
    public void queryPossibleAttackTargetsFromWalkableTiles(Array<AttackTarget> possibleTargetList, boolean clearList )
    {
        if(clearList)
        possibleTargetList.clear();

        if( debugNoiseMove )
        {
        return;
        }

        Array<IntVector2> validSideStepTiles  = new Array<IntVector2>() ;
        for (IntVector3 walkTile : walkableTiles)
        {
            // Same scan as for far tiles, but over the near walkable tiles and with
            // isFarWalkableTile set to false.
            if (AIHelper.isUnitAtTile(walkTile.x, walkTile.y))
                continue;
            Array<Unit> opponents = getOpponentPlayer().getUnits();
            boolean addedPossibleSidestepAttackTarget = false;
            if( canPerformSidestepAttack() )
            {
                for ( Unit opponent : opponents)
                {
                    if( opponent.alive && AIHelper.validateSidestepTilesForTarget(walkTile.x, walkTile.y, opponent.tileX, opponent.tileY, validSideStepTiles) )
                    {
                        //We got all valid sidestep tiles for this opponent
                        //Check if we got correct positions(visibility) for sidestepTile
                        for( IntVector2 validSideStepTile : validSideStepTiles )
                        {
                            addedPossibleSidestepAttackTarget
                                = addPossibleSideStepAttackTarget(possibleTargetList, walkTile, validSideStepTile.x, validSideStepTile.y, opponent, false);
                        }
                    }
                }

            }
            for (Unit opponent : opponents)
            {
                addPossibleAttackTarget(possibleTargetList, walkTile, opponent, false);
            }
        }
        sortAttackTargetsByHitChance(possibleTargetList);
    }

    public void queryVisibleEnemiesFromTile(int x, int y, Array<Unit> opponentList)
    {
        // Appends to the caller's list without clearing it, so reusing a list can leave an
        // opponent in it twice.
        for (Unit opponent : getOpponentPlayer().getUnits())
        {
            if( opponent.alive )
            {
                boolean sees = AIHelper.canTileSeeTile( x, y, opponent.tileX, opponent.tileY);
                if( sees )
                    opponentList.add(opponent);
            }
        }
    }
    public void queryPossibleAttackTargetsFromTile(int x, int y, Array<AttackTarget> possibleTargetList)
    {
        possibleTargetList.clear();
        // Coordinates are clamped onto the map: x = -3 becomes 0 and x = width + 5 becomes width -
        // 1, so an off-map request is answered for the nearest edge tile.
        x = Math.max(0, Math.min( x, Game.world.getMap().width-1 ));
        y = Math.max( 0, Math.min( y, Game.world.getMap().height-1) );
        IntVector3 walkTile = new IntVector3(x, y,0);
        Array<IntVector2> validSideStepTiles  = new Array<IntVector2>();

        if (!AIHelper.isUnitAtTile(walkTile.x, walkTile.y))
        {
            Array<Unit> opponents = getOpponentPlayer().getUnits();
            boolean addedPossibleSidestepAttackTarget = false;
            if( canPerformSidestepAttack() )
            {
                for (Unit opponent : opponents)
                {
                    if( opponent.alive && AIHelper.validateSidestepTilesForTarget(walkTile.x, walkTile.y, opponent.tileX, opponent.tileY, validSideStepTiles) )
                    {
                        //We got all valid sidestep tiles for this opponent
                        //Check if we got correct positions(visibility) for sidestepTile
                        for( IntVector2 validSideStepTile : validSideStepTiles )
                        {
                            addedPossibleSidestepAttackTarget
                                = addPossibleSideStepAttackTarget(possibleTargetList, walkTile, validSideStepTile.x, validSideStepTile.y, opponent, false);
                        }
                    }
                }

            }
            // The flag holds only the result of the most recent sidestep call, so direct attacks
            // are added when that last call added nothing.
            if( !addedPossibleSidestepAttackTarget )
            {
                for (Unit opponent : opponents)
                {
                    addPossibleAttackTarget(possibleTargetList, walkTile, opponent, false);
                }
            }
        }
        sortAttackTargetsByHitChance( possibleTargetList );
    }


    private void queryWalkableTiles()
    {

        walkableTiles.clear();
        farWalkableTiles.clear();
        // The raw lists are copied into the brain's own arrays, and z is then set to 0 on every
        // stored tile.
        Array<IntVector3> rawWalkableTiles = AIHelper.getWalkableTilesForUnit(unit);
        Array<IntVector3> rawFarWalkableTiles = AIHelper.getFarWalkableTilesForUnit(unit);
        walkableTiles.addAll(rawWalkableTiles);
        farWalkableTiles.addAll(rawFarWalkableTiles);
        for (IntVector3 t : walkableTiles)
            t.z = 0;
        for (IntVector3 t : farWalkableTiles)
            t.z = 0;
    }

    public void renderDebug()
    {
        DebugRenderer.instance().beginFilledMapShapes();
        float radius = 9.6f;

        // Walkable tiles are drawn only for computer units, and far tiles only while action points
        // remain; the move target is drawn slightly smaller on top.
        if( unit.faction== Unit.Faction.Computer )
        {
            for( IntVector3 walkableTile : walkableTiles )
            {
                DebugRenderer.instance().renderCircleAtTile( walkableTile.x, walkableTile.y, radius, 0.5f,1,0,0.3f );
            }
            if( unit.getCurrentActionPoints()>0 )
            {
            for( IntVector3 walkableTile : farWalkableTiles )
            {
                DebugRenderer.instance().renderCircleAtTile( walkableTile.x, walkableTile.y, radius, 0.25f,0.5f,0.5f,0.3f );
            }
            }
        }

        if( currentMoveTargetTile != null )
        {
            DebugRenderer.instance().renderCircleAtTile(currentMoveTargetTile.x, currentMoveTargetTile.y, radius*0.9f, 1f,0.25f,0,0.3f );
        }
        DebugRenderer.instance().endFilledMapShapes();

        AttackTarget.renderDebug(possibleAttackTargets,0.75f,0,0);
    }

    public void setAttackTargetLastTurn(AttackTarget attackTargetLastTurn)
    {
        this.attackTargetLastTurn = attackTargetLastTurn;
    }

    /**
     * The previous target becomes the last-turn target before being replaced, so each call shifts
     * the history by one.
     */
    public void setAttackTargetThisTurn(AttackTarget attackTargetThisTurn)
    {
        setAttackTargetLastTurn(this.attackTargetThisTurn);
        this.attackTargetThisTurn = attackTargetThisTurn;
    }

    /**
     * Replaces the whole list with this single target, so later calls to getBestDirectAttackTarget
     * and buildPossibleTargetListWithOpponents see only it.
     */
    public void setBestDirectAttackTarget( AttackTarget target )
    {
        possibleAttackTargets.clear();
        possibleAttackTargets.add( target );
    }

    /**
     * @param currentMoveTargetTile the currentMoveTargetTile to set
     */
    public void setCurrentMoveTargetTile(IntVector3 currentMoveTargetTile)
    {
        this.currentMoveTargetTile = currentMoveTargetTile;
    }

    public MapTile adjustFinalLookAt()
    {
        // Acts only once the action points are used up and then returns the brain's own look-at
        // instance; otherwise it returns null without touching it.
        if( unit.getCurrentActionPoints()<=0 )
        {
            setFinalLookAt();
            return getLookAtTile();
        }
        return null;
    }
    /**
     * final adjustment of the looking direction if decisions were made or not made
     */
    public void setFinalLookAt()
    {
        {
            AI.log("setFinalLookAt for unit: " + unit + " ...");
            // double check if we should look into possible attack target
            boolean searchBestTarget = false;
            // The occupant of the current look-at tile decides the case: the unit itself or an
            // empty tile leads to a target search. A unit it cannot see makes it look at the first
            // sidestep tile toward that unit. A unit it can see keeps the look-at unchanged.
            Unit u = AIHelper.getUnitAtTile(getLookAtTile());

            boolean adjustedLookat = false;
            // check if we are watching ourself
            if( u == this.unit )
            {
                searchBestTarget = true;
                AI.log("looking at SELF");
            }
            else if( u!=null )
            {
                AI.log("looking at unit: " + u);
                if (!AIHelper.canTileSeeTile(unit.tileX, unit.tileY, u.tileX, u.tileY))
                {
                    // look around a corner
                    Array<IntVector2> validSideStepTiles = new Array<IntVector2>();
                    boolean validSideStepFound = AIHelper.validateSidestepTilesForTarget( unit.tileX, unit.tileY, u.tileX, u.tileY, validSideStepTiles );
                    if( validSideStepFound )
                    {
                        // pick first
                        for( IntVector2 tile : validSideStepTiles )
                        {
                            setLookAtTile( tile.x, tile.y );
                            adjustedLookat = true;
                            break;
                        }
                    }
                    if( !adjustedLookat )
                        searchBestTarget = true;
                }
            }
            else
            {
                AI.log("looking somewhere ...");
                searchBestTarget = true;
            }

            if( searchBestTarget  )
            {
                // Takes the first target in ranked order that is visible from the own tile; if
                // none is visible, the look-at stays as it was.
                for ( AttackTarget target : possibleAttackTargets )
                {
                    if( target.targetUnit!=null )
                    {
                        if( AIHelper.canTileSeeTile(unit.tileX, unit.tileY, target.targetUnit.tileX, target.targetUnit.tileY))
                        {
                            setLookAtTile( target.targetUnit.tileX, target.targetUnit.tileY );
                            adjustedLookat=true;
                            break;
                        }
                    }
                }
            }
            if( adjustedLookat  )
                AI.log( "adjustedLookat to : " + lookAtTile);
            AI.log("setFinalLookAt for unit: " + unit + " lookAt is : " + lookAtTile + " - done");
        }
    }


    public void setLookAtTile(int x, int y)
    {
        // Ignored when the tile is unchanged or holds this unit itself; otherwise the shared
        // lookAtTile instance is updated in place.
        if( ( lookAtTile.x != x || lookAtTile.y != y ) &&
            AIHelper.getUnitAtTile(x,y) != this.unit )
        {
            lookAtTile.set(x,y);
            if( lookAtTile.isOnMap() )
            {
            }
        }
    }

    public MapTile getLookAtTile()
    {
        return lookAtTile;
    }

    public void forceLookAt()
    {
        if( lookAtTile.isOnMap() )
            {
                if( AIHelper.getUnitAtTile(getLookAtTile()) != this.unit  )
                {
                }
            }
    }

    /**
     * list will be ordered by hitchance, health and distance
     */
    private void sortAttackTargets(Array<AttackTarget> list)
    {
        boolean debug = debugBrainTargetSort;
        if (list.size > 0)
        {
            // A new comparator is created on each call; the resulting order is best hit chance,
            // then lowest health, then farthest pixel distance.
            list.sort(new AttackTargetComparator());
            if (debug)
            {
                debugLogAttackTargets( list, "sortAttackTargets" );
            }
        }
        else
        {
            if (debug && list.size ==0 )
            {
                AI.log("--------------------------");
                AI.log(this.toString());
                AI.log("sortAttackTargets - found no attack target");
                AI.log("--------------------------");
            }
        }
    }

    /**
     * list will be ordered with hitchance
     */
    private void sortAttackTargetsByHitChance(Array<AttackTarget> list)
    {
        boolean debug = debugBrainTargetSort;
        if (list.size > 0)
        {
            list.sort(new AttackTargetHitChanceComparator());
            if (debug)
            {
                debugLogAttackTargets( list, "sortAttackTargetsByHitChance" );
            }
        }
        else
        {
            if (debug && list.size ==0 )
            {
                AI.log("--------------------------");
                AI.log(this.toString());
                AI.log("sortAttackTargetsByHitChance - found no attack target");
                AI.log("--------------------------");
            }
        }
    }
    /**
     * list will be ordered with pixel distance
     */
    private void sortAttackTargetsByPixelDistance(Array<AttackTarget> list)
    {
        boolean debug = debugBrainTargetSort;

        if( list.size > 0 )
        {
            list.sort(new AttackTargetPixelDistanceComparator() );
            if( debug )
            {
                debugLogAttackTargets( list, "sortAttackTargetsByPixelDistance" );
            }
        }
        else
        {
            if( debug )
            {
                AI.log("--------------------------");
                AI.log(this.toString());
                AI.log("found no closest target" );
                AI.log("--------------------------");
            }
        }
    }


    public void setArchetype(Archetype archetype, String archetypePreference)
    {
        Archetype oldArchetype = unit.getArchetype();
        unit.setArchetype(archetype);
        // The behaviour is built on the first call only. For human units, it is built only when
        // the CP coder configuration is active. On later calls, the decision weights are reset
        // when the archetype actually changed.
        if (behaviour == null)
        {
            if( Configuration.isCoder( Configuration.Coder.CP)   )
            {
                if (unit.faction == Faction.Computer)
                {
                    behaviour = new AIUnitArchetypeBehaviour(unit);
                }
                else if (unit.faction == Faction.Human)
                {
                    behaviour = new AIUnitArchetypeBehaviour(unit);
                }
            }
            else
            {
               if (unit.faction == Faction.Computer)
                {
                    behaviour = new AIUnitArchetypeBehaviour(unit);
                }
            }

        }
        else if( oldArchetype!=unit.getArchetype() )
        {
             behaviour.initializeDecisionWeights();
        }
        // Loading the configuration last makes it match the archetype just set.
        setBrainType( archetypePreference);
    }

    /**
     * @return the brainType
     */
    public String getBrainType()
    {
        return brainType;
    }

    public BrainCondition getBrainCondition()
    {
        BrainCondition brainCondition = BrainCondition.Strong;
        // The float cast avoids integer division: 49 of 100 is Weak, and 50 of 100 is Strong. A
        // maximum health of 0 gives infinity or NaN, and neither is below 0.5, so the result is
        // Strong.
        if ((float) unit.getCurrentHealth() / unit.health < 0.5f) {
            brainCondition = BrainCondition.Weak;
        }
        return brainCondition;
    }

    public float getFloatValue(BrainProperty property)
    {
        // Every property reads as 0 without a configuration, so probabilities never trigger and
        // both accuracies count as 0, the largest error.
        return getBrainConfiguration()!=null ? getBrainConfiguration().getFloatValue(property) : 0;
    }

    public void setBrainType(String brainType)
    {
        this.brainType = brainType;
        // The health condition is read at this moment, so a later change in health only counts
        // after the next call, as made by newTurn.
        brainConfiguration = AIUnitBrainConfiguration.getBrainConfiguration(unit.getArchetype(), getBrainCondition(), brainType );
    }

    @Override
    public String toString()
    {
        // Only computer units show the attack decision for the turn.
        if( unit.faction == Unit.Faction.Computer  )
        {
            return "AIBrain tryAttackThisTurn(" + tryAttackThisTurn + ") for unit: " + unit;
        }
        else
        {
            return "AIBrain for unit: " + unit;
        }
    }

    public boolean tryAttackThisTurn()
    {
        // Fixed for the whole turn by the roll in newTurn.
        return tryAttackThisTurn;
    }



}
