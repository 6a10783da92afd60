/*
 * Abstract base behaviour that pre-registers attack and reload decisions at weight 1.0 and draws
 * no debug output.
 */
package com.alrovel.halfway.ai.cbr.behaviours;

import com.alrovel.halfway.ai.AIUnitArchetypes.Decision;
import com.alrovel.halfway.ai.cbr.decisions.AttackEnemyDecision;
import com.alrovel.halfway.ai.cbr.decisions.ReloadWeapon;
import com.alrovel.halfway.objects.Unit;

abstract public class DefaultBehaviour extends AbstractBehaviour {
    protected DefaultBehaviour(Unit owner) {
        super(owner);

        // Entries are keyed by enum ordinal, so a subclass constructor that later adds the same
        // Decision replaces these.
        addDecision(Decision.AttackEnemy, 1.0f, new AttackEnemyDecision());
        addDecision(Decision.ReloadWeapon,1.0f, new ReloadWeapon());
    }

    @Override
    public void renderDebug() {

    }
}
