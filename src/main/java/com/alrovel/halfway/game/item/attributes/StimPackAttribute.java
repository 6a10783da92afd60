/*
 * Gives a unit one set of timed attribute buffs and, when the first of them ends, a second set.
 * The constructor hooks the first initial buff's finish to start the expire buffs on the stored
 * target, and hooks the first expire buff's finish to a HUD refresh. use() works on a fresh clone
 * each time, so each use has its own buffs, listeners and target field. getClone() rebuilds
 * through the constructor, which registers the listeners again on the copies.
 */
package com.alrovel.halfway.game.item.attributes;

import com.badlogic.gdx.utils.Array;
import com.alrovel.halfway.ai.AIHelper;
import com.alrovel.halfway.game.Game;
import com.alrovel.halfway.game.item.ItemAttribute;
import com.alrovel.halfway.game.item.buff.AttributeBuff;
import com.alrovel.halfway.objects.Unit;

public class StimPackAttribute implements ItemAttribute {

    public Array<AttributeBuff> initialBuffs = new Array<AttributeBuff>();
    public Array<AttributeBuff> onExpireBuffs = new Array<AttributeBuff>();

    private Unit target;

    public int apCost = 1;

    public StimPackAttribute(Array<AttributeBuff> onUseBuffs, Array<AttributeBuff> onExpireBuffs) {
        this.initialBuffs = onUseBuffs;
        this.onExpireBuffs = onExpireBuffs;

        // Only the first buff in each list gets a listener; libGDX Array.first() throws on an
        // empty array, so both lists need at least one buff.
        initialBuffs.first().setOnFinishListener(new AttributeBuff.AttributeBuffListener() {
            @Override
            public void onFinish() {
                // Each use() begins its own copy, so this is the target of the use that began it.
                activateBuffs(target, StimPackAttribute.this.onExpireBuffs);
            }
        });

        onExpireBuffs.first().setOnFinishListener(new AttributeBuff.AttributeBuffListener() {
            @Override
            public void onFinish() {
                Game.ui.updateCharacterHud();
            }
        });

    }

    /**
     * The owner is set before begin() because AttributeBuff.onBeginBuff adjusts its owner's
     * attribute.
     */
    private void activateBuffs(Unit target, Array<AttributeBuff> buffs) {
        for(AttributeBuff buff : buffs) {
            target.buffs.add(buff);
            buff.setOwner(target);
            buff.begin();
        }
    }

    @Override
    public void use(Unit user, Unit target) {
        user.useActionPoints(1);

        // Each use begins fresh copies of the buffs, so an earlier use keeps its own owner and
        // turn count.
        StimPackAttribute used = (StimPackAttribute) getClone();

        // A null target means the user takes the stimpack; the clone's target field is set before
        // its buffs begin, so the expire listener later finds it.
        if(target == null) {
            used.target = user;
            activateBuffs(user, used.initialBuffs);
        } else {
            used.target = target;
            activateBuffs(target, used.initialBuffs);
        }

        Game.ui.updateCharacterHud();

    }

    @Override
    public boolean canUse(Unit user, Unit target) {

        if(user == null)
            return false;

        if(user.getCurrentActionPoints() == 0)
            return false;

        if(target != null && AIHelper.getDistance(user.tileX, user.tileY, target.tileX, target.tileY) > 1)
            return false;

        return true;
    }

    @Override
    public ItemAttribute getClone() {

        Array<AttributeBuff> clonedInitialBuffs = new Array<AttributeBuff>();

        for(AttributeBuff buff : initialBuffs) {
            clonedInitialBuffs.add(buff.getClone());
        }

        Array<AttributeBuff> clonedExpireBuffs = new Array<AttributeBuff>();

        for(AttributeBuff buff : onExpireBuffs) {
            clonedExpireBuffs.add(buff.getClone());
        }

        return new StimPackAttribute(clonedInitialBuffs, clonedExpireBuffs);

    }
}
