package com.alrovel.halfway.ai.cbr.behaviours;

import com.alrovel.halfway.ai.AIUnitArchetypes.Decision;
import com.alrovel.halfway.ai.cbr.decisions.AbstractDecision;
import com.alrovel.halfway.objects.Unit;
import com.alrovel.halfway.utils.Configuration;

public abstract class AbstractBehaviour implements BehaviourInterface {
    protected Unit owner;
    /**
     * This is read once per instance at construction. Later configuration changes do not reach
     * existing behaviours.
     */
    protected boolean debugInfo = Configuration.isAICoder();

    /**
     * Indexed by Decision ordinal. Slots for decisions that were never added stay null.
     */
    protected final AbstractDecision[] decisionPool;

    public AbstractBehaviour(Unit owner)
    {
        this.owner = owner;

        decisionPool = new AbstractDecision[Decision.values().length];
    }

    /**
     * Return the Owner of this AbstractBehaviour
     *
     * @return the owner of this behaviour
     */
    public Unit getOwner()
    {
        return owner;
    }

    /**
     * Adds a AbstractDecision to the Dicision-Pool
     *
     * @param d The decision type of decisionNode
     * @param w The decision weight of decisionNode
     * @param decisionNode The decision to add
     */
    public final void addDecision(Decision d, float w, AbstractDecision decisionNode)
    {
        // A second add for the same Decision replaces the earlier node. The node also gets its
        // weight and a back-reference to this behaviour.
        decisionPool[d.ordinal()] = decisionNode;
        decisionNode.weight = w;
        decisionNode.behaviour = this;
    }

    @Override
    public final AbstractDecision getDecision(Decision d)
    {
        return decisionPool[d.ordinal()];
    }

}
