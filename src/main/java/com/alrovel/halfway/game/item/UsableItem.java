/*
 * An item whose effect is a list of ItemAttribute objects. canUse asks every attribute; use runs
 * every attribute in order, then plays the item sound and refreshes the character HUD. The
 * attribute queries look inside StatChangeAttribute entries to find which unit attributes the item
 * changes.
 */
package com.alrovel.halfway.game.item;

import com.badlogic.gdx.utils.Array;
import com.alrovel.halfway.game.Game;
import com.alrovel.halfway.game.item.attributes.StatChangeAttribute;
import com.alrovel.halfway.objects.Unit;

public class UsableItem extends Item {

  private Array < ItemAttribute > attributes = new Array < ItemAttribute > ();
  public String itemSoundId;

  public UsableItem() {

  }

  public void addAttribute(ItemAttribute a) {
    attributes.add(a);
  }

  public void removeAttribute(ItemAttribute a) {
    attributes.removeValue(a, true);
  }

  
  
  /**
   * The static form lets callers test any Item; anything that is not a UsableItem reports false.
   */
  public static final boolean hasUnitAttribute(Item item, Unit.UnitAttribute attribute) {
    if (item instanceof UsableItem) {
      return ((UsableItem) item).hasUnitAttribute(attribute);
    }
    return false;
  }
  
  public final boolean hasUnitAttribute(Unit.UnitAttribute attribute) {
    for (ItemAttribute a : getAttributes()) {
      if (a instanceof StatChangeAttribute) {
        for (UnitAttributeChange change : ((StatChangeAttribute) a).attributeChanges) {
          if (change.getAttribute() == attribute) {
            return true;
          }
        }
      }
    }
    return false;
  }
  
  /**
   * Returns the amount of the first matching change, or 0 when none matches, which cannot be told
   * apart from a change of 0.
   */
  public final int getUnitAttributeAmount(Unit.UnitAttribute attribute) {
    for (ItemAttribute a : getAttributes()) {
      if (a instanceof StatChangeAttribute) {
        for (UnitAttributeChange change : ((StatChangeAttribute) a).attributeChanges) {
          if (change.getAttribute() == attribute) {
            return change.getAmount();
          }
        }
      }
    }
    return 0;
  }

  /**
   * Does not call canUse; callers decide when to check.
   */
  public void use(Unit user, Unit target) {
    for (int i = 0; i < attributes.size; i++) {
      attributes.get(i).use(user, target);
    }
    Game.assets.sfxAssets.itemsSet.getSound(itemSoundId).play();
    Game.ui.updateCharacterHud();
  }

  /**
   * the target may be null
   */
  public boolean canUse(Unit user, Unit target) {
    // A dead target blocks use. With no attributes, and a live or null target, the item is always
    // usable.
    if (target != null && target.hasDied)
      return false;
    for (int i = 0; i < attributes.size; i++) {
      if (!attributes.get(i).canUse(user, target))
        return false;
    }
    return true;
  }

  /**
   * Returns the live array, so changes made through it affect this item.
   */
  public Array < ItemAttribute > getAttributes() {
    return attributes;
  }

  @Override
  public Item getClone() {
    UsableItem item = new UsableItem();
    item.itemId = itemId;
    item.name = name;
    item.shortName = shortName;
    item.iconId = iconId;
    item.itemSoundId = itemSoundId;

    item.description = description;
    item.buyValue = buyValue;
    item.sellValue = sellValue;

    item.groupId = groupId;
    item.ownership = ownership;
    item.itemType = itemType;

    // Each attribute is cloned, so the copy never shares attribute objects with the template.
    for (ItemAttribute att : attributes) {
      item.addAttribute(att.getClone());
    }

    return item;
  }

}
