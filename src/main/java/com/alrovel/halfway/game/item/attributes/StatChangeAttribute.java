/*
 * Applies a fixed list of attribute changes to a unit for one action point. use() gives each
 * change its owner (the target, or the user when target is null) and its source (always the user)
 * before calling apply(), then refreshes the character HUD. canUse() gates this on action points
 * and range, and getClone() gives each item copy its own changes.
 */
package com.alrovel.halfway.game.item.attributes;

import com.badlogic.gdx.utils.Array;
import com.alrovel.halfway.ai.AIHelper;
import com.alrovel.halfway.game.Game;
import com.alrovel.halfway.game.item.ItemAttribute;
import com.alrovel.halfway.game.item.UnitAttributeChange;
import com.alrovel.halfway.objects.Unit;

public class StatChangeAttribute implements ItemAttribute {

    public Array<UnitAttributeChange> attributeChanges = new Array<UnitAttributeChange>();

    public StatChangeAttribute(Array<UnitAttributeChange> attributeChanges) {
        this.attributeChanges = attributeChanges;
    }

    @Override
    public void use(Unit user, Unit target) {

        // The point is spent before any change applies; use() itself does not check points or
        // range, so that is left to canUse().
        user.useActionPoints(1);

        if(target == null) {
            for(UnitAttributeChange attributeChange : attributeChanges) {
                attributeChange.setOwner(user);
                attributeChange.setSource(user);
                attributeChange.apply();
            }
        } else {
            for (UnitAttributeChange attributeChange : attributeChanges) {
                attributeChange.setOwner(target);
                attributeChange.setSource(user);
                attributeChange.apply();
            }
        }

        Game.ui.updateCharacterHud();
    }

    @Override
    public boolean canUse(Unit user, Unit target) {

        if(user == null)
            return false;

        if(user.getCurrentActionPoints() < 1)
            return false;

        // A null target means self-use and skips the range test; otherwise the target must be
        // within distance 1 of the user's tile as measured by AIHelper.getDistance.
        if(target != null && AIHelper.getDistance(user.tileX, user.tileY, target.tileX, target.tileY) > 1)
            return false;

        return true;
    }

    @Override
    public ItemAttribute getClone() {

        Array<UnitAttributeChange> clonedData = new Array<UnitAttributeChange>();

        // Each change is cloned through its own getClone(), so the copy's owner and source can be
        // set without touching this instance's list.
        for(UnitAttributeChange attributeChange : attributeChanges) {
            clonedData.add(attributeChange.getClone());
        }

        return new StatChangeAttribute(clonedData);

    }
}
