/*
 * Holds the data shared by every item kind: identity, text, shop values, group, type, ownership
 * and the holding unit. It also provides the getClone copy, which subclasses override so the copy
 * keeps their own type.
 */
package com.alrovel.halfway.game.item;

import com.alrovel.halfway.objects.Unit;

public class Item {

  public enum ItemType {
    Weapon,
    Item,
    Grenade,
    Misc,
    Suit,
    Ammunition,
    Stimpack
  };

  public enum ItemOwnership {
    Player,
    Enemy,
    Neutral
  };

  /**
   * A groupId with this value means the item belongs to no group; new items start with it.
   */
  public static final int NO_GROUP = -1;

  public String itemId;
  public String name;
  public String shortName;
  public String iconId;
  public String description;

  public int buyValue;
  public int sellValue;

  public int groupId = NO_GROUP;

  public ItemType itemType = ItemType.Item;
  public boolean consumable = true;
  public ItemOwnership ownership = ItemOwnership.Neutral;
  private Unit owner;

  public Unit getOwner() {
    return owner;
  }

  public void setOwner(Unit owner) {
    this.owner = owner;
  }

  public String getToolTip() {
    return "Use " + shortName;
  }

  public String toString() {
    return getClass().getSimpleName() + " ID: " + itemId + " shortName: " + this.shortName + " name: " + this.name;
  }

  /**
   * Copies the descriptive and shop fields into a new plain Item. The owner is not carried over,
   * so a clone starts unheld.
   */
  public Item getClone() {
    Item item = new Item();
    item.itemId = itemId;
    item.name = name;
    item.shortName = shortName;
    item.iconId = iconId;

    item.description = description;
    item.buyValue = buyValue;
    item.sellValue = sellValue;

    item.groupId = groupId;
    item.ownership = ownership;
    item.itemType = itemType;
    return item;
  }

}
