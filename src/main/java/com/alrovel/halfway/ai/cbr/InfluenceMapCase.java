/*
 * Builds one AI player's per-turn influence maps about where the opponent can see and shoot. It
 * decays or resets the maps and sets how each one combines stamps, then walks the Visibility map
 * with a visitor. For every tile the player's own units could reach, the visitor checks each
 * opponent unit's line of sight: directly, by a sidestep, or from a tile it can walk to. It then
 * stamps visibility and hit-chance maps from that result. Line-of-sight results are cached per
 * unordered tile pair and cleared at the start of each build.
 */
package com.alrovel.halfway.ai.cbr;

import com.badlogic.gdx.utils.Array;
import com.alrovel.halfway.ai.AI;
import com.alrovel.halfway.ai.AIGame;
import com.alrovel.halfway.ai.AIHelper;
import com.alrovel.halfway.ai.AIPlayer;
import com.alrovel.halfway.ai.AIUnitArchetypes;
import com.alrovel.halfway.ai.map.InfluenceMap;
import com.alrovel.halfway.ai.map.InfluenceMaps;
import com.alrovel.halfway.ai.map.InfluenceValue;
import com.alrovel.halfway.objects.Unit;
import com.alrovel.halfway.utils.IntVector2;
import com.alrovel.halfway.utils.IntVector3;
import com.dradevia.util.StopWatch;

import java.util.HashMap;

public class InfluenceMapCase {

	/**
	 * Key for the line-of-sight cache: two tile coordinates whose order does not matter, so a ray
	 * and its reverse are treated as one entry.
	 */
	static class RayVector2 {

		IntVector2 a = new IntVector2();
		IntVector2 b = new IntVector2();

		public RayVector2(int ax, int ay, int bx, int by) {
			a.x = ax;
			a.y = ay;
			b.x = bx;
			b.y = by;
		}

		public RayVector2() {
		}

		/**
		 * Logs a message for each symmetry property that holds; r2 is r1 reversed and r3 has a
		 * different start.
		 */
		static void unitTest() {
			RayVector2 r1 = new RayVector2(1, 1, 5, 5);
			RayVector2 r2 = new RayVector2(5, 5, 1, 1);
			RayVector2 r3 = new RayVector2(2, 2, 5, 5);
			if (r1.hashCode() == r2.hashCode()) AI.log("OK 1");
			if (r1.hashCode() != r3.hashCode()) AI.log("OK 2");
			if (r1.equals(r2)) AI.log("OK 3");
			if (!r1.equals(r3)) AI.log("OK 4");
			AI.log("OK 5");
		}

		public boolean equals(Object o) {
			if (o == null) return false;
			if (this == o) return true;
			if (o instanceof RayVector2) {
				final RayVector2 vb = (RayVector2) o;
				// Equal when the endpoints match in either order, which is what lets the cache
				// reuse a result computed in the opposite direction.
				return (a.equals(vb.a) && b.equals(vb.b)) ||
						(a.equals(vb.b) && b.equals(vb.a));
			} else {
				return false;
			}
		}

		// Symmetric in a and b, so a ray and its reverse hash alike
		public int hashCode() {
			// Only coordinate sums are hashed, so (1,1)-(5,5) gives 31*(31+6)+6 = 1153 and
			// (2,2)-(5,5) gives 1185. Distinct rays such as (2,2)-(4,4) can still share 1153;
			// equals tells them apart.
			final int result = 1;
			return 31 * (31 * result + a.x + b.x) + a.y + b.y;
		}
	}

	/**
	 * Memoized line-of-sight results, emptied by buildInfluenceMapCase at the start of every
	 * build.
	 */
	private HashMap<RayVector2, Boolean> canTileSeeTileMap = new HashMap<RayVector2, Boolean>();
	private static final boolean useCanTileSeeTileCache = true;
	/**
	 * Reused lookup key, overwritten on each call so that a cache hit allocates nothing.
	 */
	private RayVector2 canTileSeeTileKey = new RayVector2();

	private boolean canTileSeeTile(int ax, int ay, int bx, int by) {
		if (useCanTileSeeTileCache) {
			canTileSeeTileKey.a.x = ax;
			canTileSeeTileKey.a.y = ay;
			canTileSeeTileKey.b.x = bx;
			canTileSeeTileKey.b.y = by;
			Boolean result = canTileSeeTileMap.get(canTileSeeTileKey);
			if (result != null) return result;
			result = AIHelper.canTileSeeTile(ax, ay, bx, by);
			// A fresh key is stored because the shared lookup key is rewritten on the next call,
			// which would change a key already sitting in the map.
			RayVector2 v = new RayVector2();
			v.a.x = ax;
			v.a.y = ay;
			v.b.x = bx;
			v.b.y = by;
			canTileSeeTileMap.put(v, result);
			return result;
		}
		return AIHelper.canTileSeeTile(ax, ay, bx, by);
	}

	/**
	 * Static entry point into the singleton's cache, made synchronized so the static calls run one
	 * at a time on the class lock.
	 */
	public static synchronized boolean canTileSeeTileFast(int ax, int ay, int bx, int by) {
		return instance().canTileSeeTile(ax, ay, bx, by);
	}

	private static InfluenceMapCase singleton = new InfluenceMapCase();
	private final static StopWatch stopWatch = new StopWatch();

	private static void startProfile(String name) {stopWatch.startWithName(name);}
	private static void stopProfile() {AI.log(stopWatch.getStopString());}

	private static InfluenceMapCase instance() {return singleton;}
	private InfluenceMapCase() { }


	/**
	 * Order matters: the maps are built first, then every map the player has gets its min and max
	 * computed, and only then is the turn started and the prepared flag set.
	 */
	public static void buildCase(AIPlayer player) {
		instance().buildInfluenceMapCase(player);

		for (InfluenceMaps.Influence i : InfluenceMaps.Influence.values())
			if (player.getInfluenceMap(i) != null)
				player.getInfluenceMap(i).determineMinMax();

		player.newTurn();
		AIGame.newTurnPrepared = true;
	}

	private void buildInfluenceMapCase(AIPlayer player) {
		startProfile("build influence map case");

		// Line-of-sight results from earlier builds are not reused.
		canTileSeeTileMap.clear();

		player.getInfluenceMap(InfluenceMaps.Influence.Visibility).decay();
		player.getInfluenceMap(InfluenceMaps.Influence.Cover).decay();
		player.getInfluenceMap(InfluenceMaps.Influence.Cover).setStampValueMode(InfluenceMap.StampValueMode.StampAdditive);

		// aggressive is always true here, so the attack maps use StampMax and keep the best hit
		// chance per tile, while the count maps add one per attacker.
		boolean aggressive = true;

		InfluenceMap.StampValueMode modeToUse = InfluenceMap.StampValueMode.StampAdditive;
		if (aggressive) modeToUse = InfluenceMap.StampValueMode.StampMax;

		player.getInfluenceMap(InfluenceMaps.Influence.PossibleAttack).decay();
		player.getInfluenceMap(InfluenceMaps.Influence.PossibleAttack).setStampValueMode(modeToUse);

		player.getInfluenceMap(InfluenceMaps.Influence.PossibleAttackCount).decay();
		player.getInfluenceMap(InfluenceMaps.Influence.PossibleAttackCount).setStampValueMode(InfluenceMap.StampValueMode.StampAdditive);

		player.getInfluenceMap(InfluenceMaps.Influence.PossibleSecondaryAttack).decay();
		player.getInfluenceMap(InfluenceMaps.Influence.PossibleSecondaryAttack).setStampValueMode(modeToUse);

		player.getInfluenceMap(InfluenceMaps.Influence.PossibleSecondaryAttackCount).decay();
		player.getInfluenceMap(InfluenceMaps.Influence.PossibleSecondaryAttackCount).setStampValueMode(InfluenceMap.StampValueMode.StampAdditive);

		// Only decayed; the stamps come from MovingUnit.stampWalkableTiles when the visitor is
		// constructed on the next line.
		player.getInfluenceMap(InfluenceMaps.Influence.PossibleEnemyMove).decay();

		// Constructing the visitor already stamps the enemy move map before visit runs beginVisit
		// and then visitTile.
		player.getInfluenceMap(InfluenceMaps.Influence.Visibility).visit(new VisibleForUnitMapVisitor(player));


		stopProfile();
	}


	/**
	 * The unit, walkableTiles and sideStepTiles fields hold the opponent unit currently being
	 * processed. visitTile sets them before each call to visitTileForUnit.
	 */
	class VisibleForUnitMapVisitor implements InfluenceMap.AbstractMapVisitor<InfluenceValue> {

		AIPlayer player;
		Unit unit = null;
		Unit[] units = null;

		/**
		 * Computes each opponent unit's walkable tiles once, so the work is not repeated for every
		 * visited tile.
		 */
		private class MovingUnit {
			Unit unit;

			MovingUnit(Unit unit) {
				this.unit = unit;
				// walkableTiles is initialized before this constructor body runs, even though it
				// is declared below it.
				walkableTiles.addAll(AIHelper.getWalkableTilesForUnit(this.unit));
			}

			void stampWalkableTiles() {
				InfluenceMap<InfluenceValue> map = player.getInfluenceMap(InfluenceMaps.Influence.PossibleEnemyMove);
				for (IntVector3 tile : walkableTiles) {
					map.stampTile(tile.x, tile.y, 1.0f);
				}
			}

			Array<IntVector3> walkableTiles = new Array<IntVector3>();
			Array<IntVector2> sideStepTiles = new Array<IntVector2>();
		}
		MovingUnit[] movingUnits = null;

		InfluenceMap<InfluenceValue> coverMap;
		InfluenceMap<InfluenceValue> possibleAttackMap, possibleAttackCountMap;
		InfluenceMap<InfluenceValue> possibleSecondaryAttackMap, possibleSecondaryAttackCountMap;
		InfluenceMap<InfluenceValue> uncheckedOwnMoveMap;

		Array<IntVector3> walkableTiles;
		Array<IntVector2> sideStepTiles;
		Array<IntVector2> tempSideStepTiles = new Array<IntVector2>();
		
		public VisibleForUnitMapVisitor(AIPlayer player) {
			this.player = player;

			// Covers every unit of the opponent, each of which gets a MovingUnit and stamps its
			// moves straight away.
			units = AIGame.instance().getOpponentPlayer(player).getUnits().toArray(Unit.class);
			movingUnits = new MovingUnit[units.length];

			int i = 0;
			for (Unit unit : units) {
				movingUnits[i] = new MovingUnit(unit);
				movingUnits[i].stampWalkableTiles();
				i++;
			}

			coverMap = player.getInfluenceMap(InfluenceMaps.Influence.Cover);
			possibleAttackMap = player.getInfluenceMap(InfluenceMaps.Influence.PossibleAttack);
			possibleAttackCountMap = player.getInfluenceMap(InfluenceMaps.Influence.PossibleAttackCount);
			possibleSecondaryAttackMap = player.getInfluenceMap(InfluenceMaps.Influence.PossibleSecondaryAttack);
			possibleSecondaryAttackCountMap = player.getInfluenceMap(InfluenceMaps.Influence.PossibleSecondaryAttackCount);
			uncheckedOwnMoveMap = player.getInfluenceMap(InfluenceMaps.Influence.UncheckedOwnMove);

		}

		@Override
		public void beginVisit(InfluenceMap<InfluenceValue> map) {
			InfluenceMap<InfluenceValue> influenceMap = player.getInfluenceMap(InfluenceMaps.Influence.UncheckedOwnMove);
			influenceMap.reset();
			influenceMap.setStampValueMode(InfluenceMap.StampValueMode.StampAdditive);

			Array<IntVector2> walkableTiles = new Array<IntVector2>();

			for (Unit u : player.getUnits().<Unit>toArray(Unit.class)) {
				if (u.alive) {
					influenceMap.stampTile(u.tileX, u.tileY, 1.0f);

					if (u.getArchetype() != AIUnitArchetypes.Archetype.Turret) {
						AIHelper.getWalkableTilesForUnit(u, walkableTiles, false, true);
						AIHelper.getFarWalkableTilesForUnit(u, walkableTiles, false, false);
						for (IntVector2 tile : walkableTiles)
							if (InfluenceMapCase.this.canTileSeeTile(u.tileX, u.tileY, tile.x, tile.y))
								influenceMap.stampTile(tile.x, tile.y, 1.0f);
							else
								influenceMap.stampTile(tile.x, tile.y, 100);
					}
				}
			}
		}

		@Override
		public void endVisit(InfluenceMap<InfluenceValue> map) {}

		@Override
		public boolean visitTile(InfluenceMap<InfluenceValue> map, int x, int y) {
			// Only tiles marked in UncheckedOwnMove and walkable on the visited map are evaluated
			// against the opponent units.
			if (!(uncheckedOwnMoveMap.getValue(x, y).getFloat() > 0) || !map.isWalkable(x, y))
				return false;

			for (MovingUnit u : movingUnits) {
				this.unit = u.unit;
				this.walkableTiles = u.walkableTiles;
				this.sideStepTiles = u.sideStepTiles;
				visitTileForUnit(map, x, y);
			}
			return false;
		}

		/**
		 * With a null list, the unit's current tile is used. Otherwise the best chance is taken
		 * over walkable tiles that see the target directly or through a validated sidestep. The
		 * percentage is scaled and capped, so 85 becomes 0.85 and 120 becomes 1.0.
		 */
		private float getMaximalHitChance(int tx, int ty, Unit unit, Array<IntVector3> walkableTiles) {
			float maximall = 0;
			if (walkableTiles != null) {
				for(IntVector3 v : walkableTiles) {
					if (InfluenceMapCase.this.canTileSeeTile(v.x, v.y, tx, ty)) {
						maximall = Math.max(maximall, unit.getWeapon().getHitChance(unit.aiming, v.x, v.y, tx, ty, unit.faction == Unit.Faction.Human));
					} else if (AIHelper.validateSidestepTilesForTarget(v.x, v.y, tx, ty, tempSideStepTiles)) {
						maximall = Math.max(maximall, unit.getWeapon().getHitChance(unit.aiming, v.x, v.y, tx, ty, unit.faction == Unit.Faction.Human));
					}
				}
			} else {
				maximall = unit.getWeapon().getHitChance(unit.aiming, unit.tileX, unit.tileY, tx, ty, unit.faction == Unit.Faction.Human);
			}
			return Math.min(1.0f, maximall / 100.0f);
		}

		/**
		 * Uses three tiers: a direct line from the unit's tile stamps 1.0; failing that, a
		 * sidestep tile with a line stamps 1.0; failing both, any walkable tile with a line stamps
		 * 0.5. Only the first two tiers make the tile targetable.
		 */
		public boolean visitTileForUnit(InfluenceMap<InfluenceValue> map, int x, int y) {
			boolean seen = false;
			boolean reachable = false;
			boolean targetable = false;
			float value = 1.0f;

			// Cleared so the list holds only the sidestep tiles found for this target.
			sideStepTiles.clear();
			if (InfluenceMapCase.this.canTileSeeTile(unit.tileX, unit.tileY, x, y)) {
				map.stampTile(x, y, value);
				targetable = seen = reachable = true;
			}
			if (!seen && AIHelper.validateSidestepTilesForTarget(unit.tileX, unit.tileY, x, y, sideStepTiles)) {
				for (IntVector2 st : sideStepTiles)
					if (InfluenceMapCase.this.canTileSeeTile(st.x, st.y, x, y)) {
						map.stampTile(x, y, value);
						targetable = seen = reachable = true;
						break;
					}
			}
			if (!seen) {
				float value2 = 0.5f;
				for (IntVector3 tile : walkableTiles)
					if (InfluenceMapCase.this.canTileSeeTile(tile.x, tile.y, x, y)) {
						map.stampTile(x, y, value2);
						reachable = true;
						break;
					}
			}


			// Units without a weapon add to visibility only.
			if (unit.getWeapon() != null) {
				if (targetable) {
					// The primary attack chance is measured from the unit's current tile, even
					// when the line only exists from a sidestep.
					float hitChance = getMaximalHitChance(x, y, unit, null);
					if (hitChance > 0) {
						possibleAttackMap.stampTile(x, y, hitChance);
						possibleAttackCountMap.stampTile(x, y, 1);
					}
				}
				// The secondary attack is evaluated whether or not the tile was targetable, using
				// every walkable tile of the unit.
				float hitChance = getMaximalHitChance(x, y, unit, walkableTiles);
				if (hitChance > 0) {
					possibleSecondaryAttackMap.stampTile(x, y, hitChance);
					possibleSecondaryAttackCountMap.stampTile(x, y, 1);
				}
			}
			
			return false;
		}

	}


}
