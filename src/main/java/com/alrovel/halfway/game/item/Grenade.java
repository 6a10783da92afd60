/*
 * Scores and applies an area blast over a plus-shaped set of tiles: full damage on the target
 * tile, a reduced share on the tiles AIHelper reports as neighbours, and a smaller share on the
 * four tiles two steps away along each axis. The AI picks where to throw with
 * computeMaxDamageTarget, which scores every tile within throwing range using
 * computeAccumulatedDamage. The real hit comes from setTarget followed by applyDamage, which reads
 * the stored target and credits the item's owner. Scoring and damage use the same baseDamage and
 * factors, so changing one changes both.
 */
package com.alrovel.halfway.game.item;

import com.badlogic.gdx.utils.Array;
import com.alrovel.halfway.ai.AIHelper;
import com.alrovel.halfway.ai.math.Circle;
import com.alrovel.halfway.map.MapTile;
import com.alrovel.halfway.objects.Unit;
import com.alrovel.halfway.utils.IntVector2;

public class Grenade extends Item {

  /**
   * Each factor multiplies baseDamage and the product is truncated to int. With the defaults this
   * gives 15 at the centre, 9 one ring out (15*0.6f) and 4 two tiles out (15*0.3f = 4.5).
   */
  public float centreDamageFactor = 1.0f;
  public float firstRowDamageFactor = 0.6f;
  public float secondRowDamageFactor = 0.3f;
  public int baseDamage = 15;
  public int maxThrowingDistance = 6;

  /**
   * Set by setTarget and read only by applyDamage; getClone does not copy it.
   */
  public int targetX;
  public int targetY;
  public String projectileType;

  public Grenade(String projectileType) {
    itemType = ItemType.Grenade;
    this.projectileType = projectileType;
  }

  public MapTile computeMaxDamageTarget(Unit user) {
    MapTile bestTile = null;
    // A Human user targets Computer units, and a user of any other faction targets Human units.
    Unit.Faction targetFaction = (user.faction == Unit.Faction.Human) ? Unit.Faction.Computer : Unit.Faction.Human;
    int maxDamage = 0;

    Array < MapTile > tiles = Circle.collectTilesFilled(user.tileX, user.tileY, maxThrowingDistance);
    for (MapTile tile : tiles) {
      // Skip tiles in the user's own row or column
      if (tile.x == user.tileX || tile.y == user.tileY) {
        continue;
      }

      int damage = computeAccumulatedDamage(tile.x, tile.y, targetFaction);
      // The comparison is strict, so a tile scoring zero is never picked and null is returned when
      // no reachable tile hits an enemy. Ties keep the first tile in collection order, and the
      // line-of-sight check runs only for tiles that would raise the best score.
      if (damage > maxDamage && AIHelper.canTileSeeTile(user.tileX, user.tileY, tile.x, tile.y)) {
        maxDamage = damage;
        bestTile = tile;
      }
    }

    if (bestTile != null) {
      bestTile.randomizeInSquare(1, true);
    }

    return bestTile;

  }


  /**
   * Estimates a hit at (x, y), counting only living units of targetFaction. For example, one
   * target on the centre and another on a neighbouring tile score 15 + 9 = 24 with the defaults.
   */
  public int computeAccumulatedDamage(int x, int y, Unit.Faction targetFaction) {
    int damage = 0;

    Array < IntVector2 > neighbouringTiles = AIHelper.getNeighbouringTiles(x, y);
    Array < IntVector2 > secondRowTiles = new Array < IntVector2 > ();
    secondRowTiles.add(new IntVector2(x - 2, y));
    secondRowTiles.add(new IntVector2(x + 2, y));
    secondRowTiles.add(new IntVector2(x, y - 2));
    secondRowTiles.add(new IntVector2(x, y + 2));

    Unit unit = AIHelper.getUnitAtTile(x, y);
    if (unit != null && unit.faction == targetFaction && !unit.hasDied) {
      damage += (int) (baseDamage * centreDamageFactor);
    }

    for (IntVector2 tile : neighbouringTiles) {
      unit = AIHelper.getUnitAtTile(tile.x, tile.y);
      if (unit != null && unit.faction == targetFaction && !unit.hasDied) {
        damage += (int) (baseDamage * firstRowDamageFactor);
      }
    }

    for (IntVector2 tile : secondRowTiles) {
      unit = AIHelper.getUnitAtTile(tile.x, tile.y);
      if (unit != null && unit.faction == targetFaction && !unit.hasDied) {
        damage += (int) (baseDamage * secondRowDamageFactor);
      }
    }

    return damage;
  }

  /**
   * Unlike the scoring above, this damages every living unit in the pattern whatever its faction,
   * crediting the item owner. setTarget must run first.
   */
  public void applyDamage() {

    Array < IntVector2 > neighbouringTiles = AIHelper.getNeighbouringTiles(targetX, targetY);
    Array < IntVector2 > secondRowTiles = new Array < IntVector2 > ();
    secondRowTiles.add(new IntVector2(targetX - 2, targetY));
    secondRowTiles.add(new IntVector2(targetX + 2, targetY));
    secondRowTiles.add(new IntVector2(targetX, targetY - 2));
    secondRowTiles.add(new IntVector2(targetX, targetY + 2));

    Unit unit = AIHelper.getUnitAtTile(targetX, targetY);
    if (unit != null && unit.alive) {
      unit.receiveDamage((int) (baseDamage * centreDamageFactor), getOwner());
    }

    for (IntVector2 tile : neighbouringTiles) {
      unit = AIHelper.getUnitAtTile(tile.x, tile.y);
      if (unit != null && unit.alive) {
        unit.receiveDamage((int) (baseDamage * firstRowDamageFactor), getOwner());
      }
    }

    for (IntVector2 tile : secondRowTiles) {
      unit = AIHelper.getUnitAtTile(tile.x, tile.y);
      if (unit != null && unit.alive) {
        unit.receiveDamage((int) (baseDamage * secondRowDamageFactor), getOwner());
      }
    }

  }

  public void setTarget(int x, int y) {
    this.targetX = x;
    this.targetY = y;

  }

  @Override
  public Item getClone() {
    Grenade item = new Grenade(projectileType);
    item.itemId = itemId;
    item.name = name;
    item.shortName = shortName;
    item.iconId = iconId;

    item.description = description;
    item.ownership = ownership;
    item.itemType = itemType;

    item.buyValue = buyValue;
    item.sellValue = sellValue;
    item.groupId = groupId;

    item.baseDamage = baseDamage;
    item.centreDamageFactor = centreDamageFactor;
    item.firstRowDamageFactor = firstRowDamageFactor;
    item.secondRowDamageFactor = secondRowDamageFactor;
    item.maxThrowingDistance = maxThrowingDistance;

    item.consumable = consumable;

    return item;
  }

}
