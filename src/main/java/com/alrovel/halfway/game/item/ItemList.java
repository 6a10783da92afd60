/*
 * Registry of item templates, kept both by itemId and in insertion order; callers get fresh copies
 * through getItemClone.
 */
package com.alrovel.halfway.game.item;

import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.ObjectMap;
import com.alrovel.halfway.game.Game;
import com.alrovel.halfway.game.weapon.Weapon;

public class ItemList {

  public ObjectMap < String, Item > items = new ObjectMap < String, Item > ();
  private Array < Item > itemsList = new Array < Item > ();
  
  public ItemList() {
    
  }
  
  /**
   * A repeated itemId replaces the map entry but leaves both items in the ordered list.
   */
  public void addItem(Item item) {
    items.put(item.itemId, item);
    itemsList.add(item);
  }
  
  
  public void addAll(Array < Item > items) {
    for (Item item : items) {
      if (item instanceof Weapon) {
        // Bullet, shell and projectile effect assets are loaded before the weapon or grenade is
        // registered.
        Game.assets.fxAssets.loadAndAddBulletType(((Weapon) item).bulletType);
        Game.assets.fxAssets.loadAndAddBulletShellType(((Weapon) item).shellType);
      }
      else if (item instanceof Grenade) {
        Game.assets.fxAssets.loadAndAddProjectileType(((Grenade) item).projectileType);
      }
      addItem(item);
    }
  }
  
  /**
   * Returns a clone, never the stored template, so callers can change it freely. Returns null for
   * a null or unknown id.
   */
  public Item getItemClone(String itemId) {
    if (itemId != null) {
      Item item = items.get(itemId, null);
      if (item != null) return item.getClone();
    }
    return null;
  }

  public Array < Item > getItems() {
    return itemsList;
  }

}
