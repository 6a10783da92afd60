/*
 * Contract for one effect of a usable item, which can be checked, applied and copied per item.
 */
package com.alrovel.halfway.game.item;

import com.alrovel.halfway.objects.Unit;

public interface ItemAttribute {

  void use(Unit user, Unit target);
  boolean canUse(Unit user, Unit target);
  ItemAttribute getClone();
}
