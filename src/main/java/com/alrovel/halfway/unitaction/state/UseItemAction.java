/*
 * A unit action that, after a fixed delay, applies a selected item to its own unit and charges
 * action points for it. One of the three setters picks the item, calls removeItem on the unit for
 * it and makes the unit its owner. update then adds up frame time. Once stateMaxTime is reached,
 * it uses the item only if the item is a UsableItem carrying a StatChangeAttribute. It then drops
 * the item and sends the unit to idle.
 */
package com.alrovel.halfway.unitaction.state;

import com.alrovel.halfway.ai.AI;
import com.alrovel.halfway.game.item.Item;
import com.alrovel.halfway.game.item.ItemAttribute;
import com.alrovel.halfway.game.item.UsableItem;
import com.alrovel.halfway.game.item.attributes.StatChangeAttribute;
import com.alrovel.halfway.objects.Unit;

public class UseItemAction extends Action {
  private float stateTime = 0.0f;
  private float stateMaxTime = 1.0f;
  private Item item;

  
  public UseItemAction(Unit unit) {
    super(unit);
  }
  
  @Override
  public int getCost() {
    return 1;
  }
  
  public void setItemWithUnitAttribute(Unit.UnitAttribute unitAttribute) {
    setItem(unit.getItemWithUnitAttribute(unitAttribute));
  }

  public void setItemClass(Class<?> clazz2) {
    // If the unit has no item of this class, nothing changes and any item chosen earlier stays
    // selected.
    if(unit.hasItem(clazz2)) {
      setItem(unit.getItem(clazz2));
    }
  }
  
  public void setItem(Item item) {
    this.item = item;
    if(this.item != null) {
      // The item leaves the unit as soon as it is chosen, long before update runs; the owner set
      // here is what update passes to use().
      unit.removeItem(item);
      item.setOwner(unit);
    }
  }
  
  public boolean hasItem() {
    return item != null;
  }
  
  @Override
  public void enter() {
  }
  
  @Override
  public void update (float dt) {
    stateTime += dt;
    if(stateTime >= stateMaxTime) {
      if(hasItem()) {
        // use item
        if(item instanceof UsableItem) {
          boolean found = false;
          
          UsableItem usable = (UsableItem)item;
          for(ItemAttribute attribute : usable.getAttributes()) {
            if(attribute instanceof StatChangeAttribute) {
              found = true;
              break;
            }
          }
          
          if(found == true) {
            int ap_before = unit.getCurrentActionPoints();
            usable.use(item.getOwner(), null);
            int ap_after = unit.getCurrentActionPoints();
            // A charge of 1 AP applies only when use() spent none itself. Example: 5 before and 3
            // after gives diff 2, which is only logged; 5 before and 5 after charges getCost().
            int diff = ap_before - ap_after;
            if(diff == 0) {
              int cost = getCost();
              AI.log(getClass().getSimpleName() + " - using: " + cost + " actionpoints " + unit);
              unit.useActionPoints(cost);
            } else {
              AI.log(getClass().getSimpleName() + " - usinged: " + diff + " actionpoints " + unit);
            }
          }
        }
        // Cleared whether or not it was used, so an item without a stat change is consumed with no
        // effect and is never used twice.
        item = null;
      }
      unit.idle();
    }
  }

  @Override
  public void exit() {
    super.exit();
  }
}
