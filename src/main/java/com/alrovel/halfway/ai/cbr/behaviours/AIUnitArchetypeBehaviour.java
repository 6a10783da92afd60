package com.alrovel.halfway.ai.cbr.behaviours;

import com.alrovel.halfway.ai.AI;
import com.alrovel.halfway.ai.AIUnitArchetypes.Decision;
import com.alrovel.halfway.ai.cbr.AIUnitBrain;
import com.alrovel.halfway.ai.cbr.decisions.AbstractDecision;
import com.alrovel.halfway.ai.cbr.decisions.AttackEnemyDecision;
import com.alrovel.halfway.ai.cbr.decisions.IdleDecision;
import com.alrovel.halfway.ai.cbr.decisions.ReloadWeapon;
import com.alrovel.halfway.ai.cbr.decisions.StrategicMoveDecision;
import com.alrovel.halfway.ai.cbr.decisions.UseItemDecision;
import com.alrovel.halfway.game.Game;
import com.alrovel.halfway.objects.Unit;

/**
 * Unit brain's archetype behaviour as the main purpose of figuring out which AbstractDecision this unit chooses
 * The brain uses one or multiple behaviours to make good decisions
 *
 */
public class AIUnitArchetypeBehaviour extends AbstractBehaviour {
    /**
     * Cache-saved decision after reasoning
     */
    private AbstractDecision bestDecision = null;

    /**
     * Pool of tuned decisions per turn, used when reasoning in sequences
     * so that one thing is picked when possible.
     * sequencedDecisionPool is good to prioritize the readiness of certain decision with certain validilty (but not same value!)
     */
    private final AbstractDecision[] sequencedDecisionPool;

    /**
     * Maximum sequenced decision lookup position (starting with 0 highest score and down to 3 the lowest). (variable for code-legibility)
     */
    private static final int MAX_DECISION_SEQUENCE_IDX = 3;

    /**
     * The initialization for an AIUnitArchetypeBehaviour which automatically initializes all available decisions
     * @param unit the owning unit
     */
    public AIUnitArchetypeBehaviour(Unit unit)
    {
        super(unit);
        // One slot per Decision, indexed by ordinal, so every scan of this pool runs in the
        // declaration order of the Decision enum.
        sequencedDecisionPool = new AbstractDecision[Decision.values().length];
        if (false)
            setupUnitForAIDebugging();

        // Each decision lands in the slot of its Decision ordinal. The weights given here are
        // replaced on every findBestDecision call.
        addDecision(Decision.UseUsableItem, 1.0f, new UseItemDecision());
        addDecision(Decision.AttackEnemy, 1.0f, new AttackEnemyDecision());
        addDecision(Decision.ReloadWeapon, 1.0f, new ReloadWeapon());
        addDecision(Decision.StrategicMove, 1.0f, new StrategicMoveDecision());
        addDecision(Decision.Idle, 1.0f, new IdleDecision());

        // Sets every weight back to 1.0. A Decision value with no added decision only gets an
        // error logged here.
        initializeDecisionWeights();
    }

    /**
     * Add 'decision' to the final sequenced decision pool for later precise prioritization
     * Unsuitable Behaviour decisions are filtered by this function: For example a stationary turret can never move
     * An adjusted weight>0 can filter decisions out; this is by default the case for values scoring zero or less
     *
     * @param decision The decision to evaluate and the readd to the pool if its valid
     */
    private final void setSequencedDecision(Decision decision)
    {
        Unit owner = getOwner();
        AbstractDecision decisionRef = getDecision(decision);
        switch (owner.getArchetype())
        {
            // Turrets never get StrategicMove into the pool. Every other case falls through to
            // default and carries on.
            case Turret:
                if (decision == Decision.StrategicMove)
                    return;
            default:
                break;
        }

        // A weight of zero or less keeps the decision out of the pool, so the weight reset in
        // findBestDecision decides what can be picked at all.
        if (decisionRef.weight > 0.0f)
            sequencedDecisionPool[decision.ordinal()] = decisionRef;
    }

    /**
     * Prepare the sequencedDecisionPool of possible decisions per turn
     *
     * @param sequenceID each call of sequenceID prepares a different batch of decisions to be reasoned on later
     *                   the first prepared sequence is sequence 0.
     */
    private void prepareSequencedDecision(int sequenceID)
    {
        Unit owner = getOwner();
        AIUnitBrain brain = owner.getBrain();

        // Unmoved means current action points still equal the unit's full action points, so
        // nothing has been spent this turn.
        boolean unmovedThisTurn = owner.getCurrentActionPoints() == this.owner.actionPoints;

        for (Decision d : Decision.values())
        {
            // Clear what the previous sequence left behind, so each sequence is judged only on
            // what it adds itself.
            sequencedDecisionPool[d.ordinal()] = null;
        }

        // The health item is offered in every sequence, ahead of the sequence-specific choices.
        if (owner.getItemWithUnitAttribute(Unit.UnitAttribute.CurrentHealth) != null)
            setSequencedDecision(Decision.UseUsableItem); // first things first

        if (sequenceID == 0)
        {
            // Sequence 0 applies only to a fresh turn with an attack left. An empty magazine makes
            // reloading win over attacking.
            if (unmovedThisTurn && this.owner.getCurrentAttacksPerTurn() > 0)
            {
                if (this.owner.getWeapon().currentAmmo == 0)
                    setSequencedDecision(Decision.ReloadWeapon);
                else if (brain.tryAttackThisTurn())
                    setSequencedDecision(Decision.AttackEnemy);
                else
                    setSequencedDecision(Decision.StrategicMove);
            }
        }

        else if (sequenceID == 1)
        {
            // Sequence 1 only offers movement, and only while no action point has been spent.
            if (unmovedThisTurn)
                setSequencedDecision(Decision.StrategicMove);
        }

        else if (sequenceID == 2)
        {
            if (this.owner.getCurrentAttacksPerTurn() > 0) // we still have attacks / will check for movement in next block
            {
                if (this.owner.getWeapon().currentAmmo == 0)
                    setSequencedDecision(Decision.ReloadWeapon);
                else if (brain.tryAttackThisTurn())
                    setSequencedDecision(Decision.AttackEnemy);
                else // no attack aval, do movement
                    setSequencedDecision(Decision.StrategicMove);
            } else
                setSequencedDecision(Decision.StrategicMove); // no attacks left, do movement
        }

        // Fallbackrating, if this level also does not return a best decision
        else if (sequenceID == 3)
        { // if this decision is also missing, that means no movement, no attack, cant even move this unit, instead use at least -1 actionpoint to advance queue
            // An unmoved unit was already offered StrategicMove in sequence 1, so nothing more is
            // added. A UseUsableItem entry set above stays in the pool.
            if (unmovedThisTurn)
                return; // UNTOUCHED case for movement, AVOIDABLE (if needed) due youve done this already in level 1

            // Attack or reload is offered here only when exactly one action point is left.
            if (this.owner.getCurrentAttacksPerTurn() > 0 && this.owner.getCurrentActionPoints() == 1)
            {
                if (this.owner.getWeapon().currentAmmo == 0)
                    setSequencedDecision(Decision.ReloadWeapon);
                else if (brain.tryAttackThisTurn())
                    setSequencedDecision(Decision.AttackEnemy);
            }

            // Added even when an attack was set, so the last point can still go to movement if the
            // attack does not rate.
            setSequencedDecision(Decision.StrategicMove); // check if this is valid, perform at least -1 Action Point
        }
    }

    /**
     * Finds The best decision out of the three sequence pools (0..3) which has a best decision rating to normal distributed weightings
     *
     * @param sequenceID the required sequence (0,1,2,3) where 3 is the fallback (3 returning null will result a Idle for the unit)
     * @return Best scoring decision after figuring out the best
     */
    private final AbstractDecision findBestSequencedDecision(int sequenceID)
    {
        boolean decisionRequired = false;
        AbstractDecision rbest = null;

        // An empty pool means this sequence offered nothing, and no rating is computed.
        for (AbstractDecision node : sequencedDecisionPool)
        {
            if (node != null) {
                decisionRequired = true; // only really required if any of these sequences peeped in the pool
                break;
            }
        }
        Unit owner = getOwner();
        if (!decisionRequired)
        {
            // Only the last sequence turns an empty pool into Idle. Earlier sequences return null
            // so the caller moves on to the next one.
            if (sequenceID == MAX_DECISION_SEQUENCE_IDX)
            {
                bestDecision = getDecision(Decision.Idle);
                if (debugInfo) {
                    AI.log("--------------------");
                    AI.log("no decisions prepared ID(" + owner.getObjectId() + ") decided for(" + bestDecision + ")");
                    AI.log("--------------------");
                }
                return bestDecision;
            }
            return null; // nope, unit didnt try anything
        }

        float rbestRating = 0.0f;

        if (debugInfo){
            AI.log("--------------------");
            AI.log("ID(" + owner.getObjectId() + ") findBestSequencedDecision("+sequenceID+") ...");
            AI.log("--------------------");
        }

        // sequential order here matters!
        for (AbstractDecision node : sequencedDecisionPool)
        {
            // Both null slots and zero-weight slots are skipped, so computeRating runs only for
            // offered, active decisions.
            if (node == null || node.weight <= 0.0f) // prevents decision from really reasoning
                continue;
            float sv = node.computeRating();
            node.setRating(sv);

            // Because rbestRating starts at 0, the first node with a positive rating always
            // becomes rbest. For example, 0.4 at a lower ordinal beats 0.9 at a higher one.
            if (sv > 0) {
                if ( (sv * node.weight) > rbestRating &&  sv != 0.0f)
                {
                    rbest = node;
                    rbestRating = sv * node.weight;
                }

                if (debugInfo)
                    AI.log("ID(" + owner.getObjectId() + ") findBestSequencedDecision("+sequenceID+"): " + node.toString());
            }

            // This break means later decisions are never rated once one has won. The weighting
            // only ever compares against zero.
            if (rbest != null)
                break; // first positively rated decision wins

        }

        if (debugInfo){
            AI.log("ID(" + owner.getObjectId() + ") findBestSequencedDecision("+sequenceID+") - done");
            AI.log("--------------------");
        }

        return rbest;
    }

    /**
     * findBestDecision Sequence: 0 first action of the turn, 1 movement, 2 attack-or-movement, 3 no-movement-avail-fallback-for advancing queue
     * After a sequence was resolved to a decision, the unit can take actions; otherwise it continues with the next lvl
     */
    @Override
    public final AbstractDecision findBestDecision()
    {
        Unit owner = getOwner();

        // This returns before the CPU timer starts, so start and stopTime always stay paired.
        if (owner.getCurrentActionPoints() <= 0)
        {
            // unit has no action points left
            if (debugInfo)
                AI.log("ID(" + this.owner.getObjectId() + ") " + this.owner.fullName + ": Out of moves. currentActionPoints: " + this.owner.getCurrentActionPoints());
            return null;
        }

        AIUnitBrain brain = owner.getBrain();
        // Timing runs only when a brain exists. maxBehaviourCPUTime keeps the longest reasoning
        // time seen so far.
        if (brain != null)
            brain.behaviourCPUTime.start();
        updateBehaviour(); // heavy computation for the AI needs updated LOS etc

        bestDecision = null;

        for ( AbstractDecision node : decisionPool)
        {
            node.weight = 0.0f; // reset all decision as non actives, for example AttackEnemyDecision must NOT be active if getCurrentAttacksPerTurn() < 1
        }

        getDecision(Decision.Idle).weight = 1.0f; // never kick this cat out
        getDecision(Decision.AttackEnemy).weight = 1.0f;
        getDecision(Decision.StrategicMove).weight = 1.0f;
        getDecision(Decision.ReloadWeapon).weight = 1.0f;


        if (owner.getItemWithUnitAttribute(Unit.UnitAttribute.CurrentHealth) != null)
            getDecision(Decision.UseUsableItem).weight = 1.0f; // check this item only if its actually owned

        // Runs sequences 0 to MAX_DECISION_SEQUENCE_IDX in order, and the first non-null result
        // ends the search.
        for (int i = 0;i<4;i++)
        {
            prepareSequencedDecision(i);
            bestDecision = findBestSequencedDecision(i);
            if (bestDecision != null)
                break; // we are done here
        }

        if (brain != null)
            brain.maxBehaviourCPUTime = Math.max(brain.maxBehaviourCPUTime, brain.behaviourCPUTime.stopTime());

        // Reached when sequence 3 had candidates but none rated above zero. This log is written
        // even when debugInfo is off.
        if (bestDecision == null)
        {
            bestDecision = getDecision(Decision.Idle);
            AI.log("--------------------");
            AI.log("ID(" + owner.getObjectId() + ") decided for(" + bestDecision + ")");
            AI.log("--------------------");
        }

        // entire sequence failed to give any decision, including Idle
        if (bestDecision == null && owner.getCurrentActionPoints() == 1)
        {
            AI.log("One Action point LEFT ! reasoning found no valid thing to do anymore ... CHECK THIS OUT");
            AI.log("One Action point LEFT ! reasoning found no valid thing to do anymore ... CHECK THIS OUT");
            this.owner.noAction();
        }

        return bestDecision;
    }

    @Override
    public final void renderDebug()
    {
        if (bestDecision != null)
        {
            bestDecision.renderDebug();
        }

        return;
    }

    @Override
    public final void updateBehaviour()
    {
        // Visibility is forced right away so that ratings computed next see current line of sight.
        Game.world.setAINeedsVisibilityUpdate();
        Game.world.forceVisbilityUpdate();
    }

    @Override
    public final void initializeDecisionWeights()
    {
        for (Decision d : Decision.values())
            setDecisionWeight(d, 1.0f);

        return;
    }

    /**
     * Notifies all AbstractDecision of a new Turn
     */
    @Override
    public void newTurn()
    {
        // Calls newTurn on the decision of every Decision value, so each must have been added.
        // Unlike setDecisionWeight, nothing here checks for null.
        for ( Decision dk : Decision.values()) {
            AbstractDecision dv = getDecision(dk);
            dv.newTurn();
        }
        return;
    }

    protected void setDecisionWeight(Decision d, float w)
    {
        AbstractDecision dd = getDecision(d);
        // A missing decision is logged rather than thrown, so weights can be set for Decision
        // values this behaviour never added.
        if (dd != null)
            dd.weight = w;
        else
            AI.log("ERROR failed to set decision weight for decision: " + d.toString());

        return;
    }

    private void setupUnitForAIDebugging()
    {
    }
}
