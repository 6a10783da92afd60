/*
 * One adjustment of a single unit attribute by a fixed amount, applied to the owner with the
 * source unit credited, then logged.
 */
package com.alrovel.halfway.game.item;

import com.alrovel.halfway.objects.Unit;
import com.alrovel.halfway.utils.Log;

public class UnitAttributeChange {

  protected Unit.UnitAttribute attribute;
  protected int amount;
  protected Unit owner;
  protected Unit source;

  public UnitAttributeChange(Unit.UnitAttribute attribute, int amount) {
    this.attribute = attribute;
    this.amount = amount;
  }
  
  public void setOwner(Unit owner) {
    this.owner = owner;
  }
  
  public void setSource(Unit source) {
    this.source = source;
  }
  
  /**
   * The owner must be set through setOwner before this runs.
   */
  public void apply() {
    owner.adjustAttribute(attribute, amount, source, false);
    Log.log("AttributeChange", owner.fullName + "'s " + attribute.toString() + " adjusted by " + amount);
  }
  
  public int getAmount() {
    return amount;
  }

  public Unit getOwner() {
    return owner;
  }

  public Unit.UnitAttribute getAttribute() {
    return attribute;
  }
  
  /**
   * Only attribute and amount are copied; owner and source must be set again on the copy.
   */
  public UnitAttributeChange getClone() {
    return new UnitAttributeChange(attribute, amount);
  }

}
