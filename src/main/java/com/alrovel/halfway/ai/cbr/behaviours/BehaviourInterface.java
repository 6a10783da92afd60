package com.alrovel.halfway.ai.cbr.behaviours;

import com.alrovel.halfway.ai.AIUnitArchetypes.Decision;
import com.alrovel.halfway.ai.cbr.decisions.AbstractDecision;

/**
 * A behaviour owns the decisions of one unit. Callers ask it for the best decision, and must call
 * newTurn each turn so decisions can refresh their state.
 */
public interface BehaviourInterface {

    /**
     * Initializes factor weight values for all defined decisions. Prerequisite for the decision-reasoning phase.
     */
    public void initializeDecisionWeights();

    /**
     * Get a Decision based on defined Decision-Enum
     * @param d the desired decision with being relevant to this behaviour
     * @return the decision reference for this decision-type (be careful null references)
     */
    public AbstractDecision getDecision(Decision d);

    /**
     * Find the best fitting decision for current state
     * @return the best fitting decision where type and move-parameters must be checked
     */
    public AbstractDecision findBestDecision();

    /**
     * Must after performing any action, resulting in a new turn check decisions for state changes
     */
    public void newTurn();

    /**
     * Updates the state the behaviour relies on before reasoning
     */
    public void updateBehaviour();

    /**
     * If abstract behaviour defines any renderings
     */
    public void renderDebug();
}
