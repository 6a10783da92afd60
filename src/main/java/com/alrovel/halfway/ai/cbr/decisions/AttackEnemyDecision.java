/*
 * Rates and carries out one unit's attack turn. computeRating first checks that attacks and action
 * points are left, then prefers a grenade throw when the brain wants one. Failing that, it may
 * pick a better firing tile to walk to, and otherwise keeps the brain's best direct target if its
 * hit chance clears the minimum. The choice is stored in fields (grenade tile, move target tile,
 * attack target) that executeDecision reads afterwards, so computeRating must run before
 * executeDecision in the same turn. Ratings are 10 when something was chosen and 0 otherwise, and
 * movedToBestDirectAttackTarget allows one reposition per turn until newTurn clears it.
 */
package com.alrovel.halfway.ai.cbr.decisions;

import com.badlogic.gdx.utils.Array;
import com.alrovel.halfway.ai.AIHelper;
import com.alrovel.halfway.ai.AIUnitArchetypes.Archetype;
import com.alrovel.halfway.ai.cbr.AIUnitBrain;
import com.alrovel.halfway.ai.cbr.AIUnitBrain.AttackTarget;
import com.alrovel.halfway.ai.cbr.AIUnitBrainConfiguration.BrainProperty;
import com.alrovel.halfway.game.Game;
import com.alrovel.halfway.game.item.Grenade;
import com.alrovel.halfway.map.MapTile;
import com.alrovel.halfway.objects.Unit;
import com.alrovel.halfway.unitaction.commands.AttackCommand;
import com.alrovel.halfway.unitaction.state.Action.ActionType;
import com.alrovel.halfway.utils.Configuration;
import com.alrovel.halfway.utils.IntVector2;
import com.alrovel.halfway.utils.IntVector3;
import com.alrovel.halfway.utils.RandomGenerator;

public class AttackEnemyDecision extends MoveDecision {

	/**
	 * Tile chosen for a grenade throw; cleared at the start of each computeRating and checked
	 * first by executeDecision.
	 */
	private MapTile grenadeTargetTile = null;
	/**
	 * Target to fire at directly this turn; it stays null unless the hit-chance and side-step
	 * checks in computeRating pass, and only a non-null value makes the final rating 10.
	 */
	private AttackTarget attackTarget = null;
	/**
	 * Target whose attack position was last chosen as a move destination; while set,
	 * computeAttackMoveRating returns 0 and setMoveToAttackTarget refuses, so a unit relocates at
	 * most once between newTurn calls.
	 */
	private AttackTarget movedToBestDirectAttackTarget = null;

	public AttackEnemyDecision() {
		super();
		// Logging for this decision is on only when the configuration reports the matching coder.
		logDecision = Configuration.isCoder(Configuration.Coder.CP);
	}

	@Override
	public void newTurn() {
		super.newTurn();
		// Clearing this allows a new reposition in the next turn.
		movedToBestDirectAttackTarget = null;
	}

	/**
	 * Only candidates strictly closer to their target by path than the current best are
	 * considered; within maximumAttackDistance the usual hit-chance comparison applies, while
	 * beyond it a closer candidate wins on an equal or higher hit chance, so the search drifts
	 * toward the enemy even without a good shot.
	 */
	private AttackTarget getCloserBetterAttackTarget(AttackTarget bestDirect, AttackTarget candidate, boolean useSafeHitChance, int maximumAttackDistance) {
		if (candidate.getPathToTargetUnitDistance() < bestDirect.getPathToTargetUnitDistance()) {
			if (candidate.getPathToTargetUnitDistance() <= maximumAttackDistance) {
				bestDirect = getBetterAttackTarget(bestDirect, candidate, useSafeHitChance);
			} else {
				if (candidate.getHitChance() >= bestDirect.getHitChance()) {
					bestDirect = candidate;
				}
			}
		}
		return bestDirect;
	}

	/**
	 * Candidates at or below the brain's minimal hit chance never win. With safe hit chance a
	 * plain comparison decides; otherwise a better hit chance wins unless the current best is a
	 * side-step tile and the candidate is not, so once a side-step tile is best only another
	 * side-step tile can replace it.
	 */
	private AttackTarget getBetterAttackTarget(AttackTarget bestDirect, AttackTarget candidate, boolean useSafeHitChance) {
		float minimalAttackHitChance = bestDirect.getOwner().getBrain().getFloatValue(BrainProperty.MinimalAttackHitChance);
		if (candidate.getHitChance() > minimalAttackHitChance) {
			if (useSafeHitChance) {
				if (candidate.isBetterBySafeHitChance(bestDirect)) {
					bestDirect = candidate;
				}
			} else { // use currentHitChance and consider side-step tiles
				if (candidate.isBetterByHitChance(bestDirect)) {
					if (bestDirect.isSidestepTile && candidate.isSidestepTile) {
						bestDirect = candidate;
					} else if (!bestDirect.isSidestepTile) {
						bestDirect = candidate;
					}
				}
			}
		}
		return bestDirect;
	}

	/**
	 * Feeds each accepted candidate into a comparison against the best so far, starting from the
	 * brain's current best direct target, and returns the winner, or null when no candidate beat
	 * that starting target.
	 */
	private AttackTarget queryBetterAttackTarget(Array<AttackTarget> possibleAttackTargets,
			boolean requiresValidMoveTarget, boolean allowFarWalkableTiles, boolean findCloserTarget, int maximumAttackDistance) {
		final Unit owner = getOwner();
		final AttackTarget currentBest = owner.getBrain().getBestDirectAttackTarget();

		// Scout, Sniper and Standard compare by safe hit chance; other archetypes use the current
		// hit chance with side-step handling.
		boolean useSafeHitChance = false;
		switch (owner.getArchetype()) {
		case Scout: useSafeHitChance = true; break;
		case Sniper: useSafeHitChance = true; break;
		case Standard: useSafeHitChance = true; break;
		default: useSafeHitChance = false; break;
		}

		final int minActionCosts = owner.getMinActionCost(ActionType.Walk);
		AttackTarget bestTarget = null;
		if (possibleAttackTargets.size > 0) {
			if (logDecision) { log("--------------------------"); }
			for(AttackTarget candidate : possibleAttackTargets) {
				// When the remaining points allow exactly one walk, or exactly two with far tiles
				// allowed, candidates too close by path are skipped: with agility 5 the threshold
				// is max(1, 4) = 4, so a path distance of 3 is dropped. Non-far candidates are
				// skipped only in the one-walk case.
				if ((allowFarWalkableTiles && owner.getCurrentActionPoints() == minActionCosts*2) ||
					owner.getCurrentActionPoints() == minActionCosts) {
					boolean skipMove;
					if (candidate.isFarWalkableTile) {
						skipMove = candidate.getPathToTargetUnitDistance() < Math.max(1, owner.agility-1);
					} else {
						skipMove = owner.getCurrentActionPoints() == minActionCosts && candidate.getPathToTargetUnitDistance() < Math.max(1, owner.agility-1);
					}
					if (skipMove) {
						continue;
					}
				}

				// A candidate must be a free move target, and also a valid one when requested.
				boolean add = candidate.isFreeMoveTarget();
				if (add && requiresValidMoveTarget) {
					add = candidate.isValidMoveTarget();
				}
				if (add) {
					AttackTarget bestDirect;
					// The first accepted candidate is compared with the brain's current best,
					// later ones with the best found so far.
					bestDirect = bestTarget == null ? currentBest : bestTarget;

					AttackTarget bestDirect2;
					if (findCloserTarget) {
						bestDirect2 = getCloserBetterAttackTarget(bestDirect, candidate, useSafeHitChance, maximumAttackDistance);
					} else {
						bestDirect2 = getBetterAttackTarget(bestDirect, candidate, useSafeHitChance);
					}

					// Reference inequality means the candidate won the comparison.
					if (bestDirect != bestDirect2) {
						bestTarget = bestDirect2;
						if (logDecision) {
							log("SELECTED >> betterHitChance(" + bestTarget.isBetterByHitChance(currentBest) + ") " + bestTarget.toString());
						}
					}
				}
			}
		}
		return bestTarget;
	}

	/**
	 * Returns a reachable attack target better than the brain's best direct target, or null when
	 * the unit cannot afford a walk, no tiles yield candidates, or nothing beats the current best.
	 */
	AttackTarget computeBetterAttackMoveTarget(boolean includeFarWalkableTiles, boolean findCloserTarget, int maximumAttackDistance) {
		final Unit owner = getOwner();
		final int minActionCosts = owner.getMinActionCost(ActionType.Walk);
		if (owner.getCurrentActionPoints() < minActionCosts) {
			return null;
		}
		// With points for only one walk, for example walk cost 2 and 2 points left, far tiles are
		// not searched.
		if (includeFarWalkableTiles && owner.getCurrentActionPoints() == minActionCosts) {
			includeFarWalkableTiles = false;
		}
		final AttackTarget bestDirect = owner.getBrain().getBestDirectAttackTarget();
		if (logDecision) {
			log("--------------------------");
			log(" computeBetterAttackMoveTarget ...");
			log("   includeFarWalkableTiles: " + includeFarWalkableTiles);
			log("          findCloserTarget: " + findCloserTarget);
			log("               maxDistance: " + maximumAttackDistance);
			log("--------------------------");
			log("attacking: primary target: " + bestDirect.getTargetUnit());
			log("             tileDistance: " + bestDirect.getTileDistance());
			log("                hitChance: " + bestDirect.getHitChance());
			log("             sidestepTile: " + bestDirect.isSidestepTile);
			log("           attackPosition: " + bestDirect.getAttackPosition());
			log("           enemyHitChance: " + bestDirect.getEnemyHitChance());
			log("--------------------------");
		}
		// The brain fills this list from tiles reachable this turn or, with far tiles enabled,
		// from all walkable tiles.
		Array<AttackTarget> possibleTargets = new Array<>();
		if (includeFarWalkableTiles) {
			owner.getBrain().queryPossibleAttackTargetsFromAllWalkableTiles(possibleTargets);
		} else {
			owner.getBrain().queryPossibleAttackTargetsFromWalkableTiles(possibleTargets);
		}
		if (possibleTargets.size > 0) {
			if (logDecision) {
				log("--------------------------");
				log("checking " + possibleTargets.size + " movetargets ...");
				log("--------------------------");
			}
			AttackTarget bestTarget = queryBetterAttackTarget(possibleTargets, true, includeFarWalkableTiles, findCloserTarget, maximumAttackDistance);
			if (bestTarget == null) {
				bestTarget = queryBetterAttackTarget(possibleTargets, true, includeFarWalkableTiles, findCloserTarget, maximumAttackDistance);
			}
			if (logDecision) {
				log("--------------------------");
			}
			// Getting back the brain's own best would mean no move, so that counts as no better
			// target.
			if (bestTarget != null && bestTarget != bestDirect) {
				if (logDecision) {
					log("--------------------------");
					log("found better move target to move to target: " + bestTarget.getTargetUnit());
					log("              tileDistance: " + bestTarget.getTileDistance());
					log("                 hitChance: " + bestTarget.getHitChance());
					log("              sidestepTile: " + bestTarget.isSidestepTile);
					log("            attackPosition: " + bestTarget.getAttackPosition());
					log("            enemyHitChance: " + bestTarget.getEnemyHitChance());
					log("--------------------------");
				}
				return bestTarget;
			}
		}

		return null;
	}

	/**
	 * Rates a reposition: 10 after storing the better target's attack position as the move tile
	 * and marking this turn's move as used; 0 when a move was already made, points are short, or
	 * no better target exists.
	 */
	private float computeAttackMoveRating(boolean includeFarWalkableTiles, boolean findCloserTarget, int maximumAttackDistance) {
		if (movedToBestDirectAttackTarget != null) {
			return 0;
		}
		final Unit owner = getOwner();
		final int minActionCosts = owner.getMinActionCost(ActionType.Walk);
		if (owner.getCurrentActionPoints() < minActionCosts) {
			return 0;
		}
		if (includeFarWalkableTiles && owner.getCurrentActionPoints() == minActionCosts) {
			includeFarWalkableTiles = false;
		}
		if (logDecision) {
			log("--------------------------");
			log(" computeAttackMoveRating ...");
			log("--------------------------");
		}
		AttackTarget bestTarget = computeBetterAttackMoveTarget(includeFarWalkableTiles, findCloserTarget, maximumAttackDistance);
		if (logDecision) {
			log(">>>>>>>> computeAttackMoveRating evaluation end");
		}
		if (bestTarget != null) {
			if (logDecision) {
				log("--------------------------");
				log(" computeAttackMoveRating");
				log("--------------------------");
				log("switched to move to target: " + bestTarget.getTargetUnit());
				log("              tileDistance: " + bestTarget.getTileDistance());
				log("                 hitChance: " + bestTarget.getHitChance());
				log("              sidestepTile: " + bestTarget.isSidestepTile);
				log("            attackPosition: " + bestTarget.getAttackPosition());
				log("            enemyHitChance: " + bestTarget.getEnemyHitChance());
				log("--------------------------");
			}
			IntVector3 targetPos = new IntVector3(bestTarget.getAttackPosition());
			setTargetTile(targetPos);
			movedToBestDirectAttackTarget = bestTarget;
			return 10;
		} else if (logDecision) {
			log("--------------------------");
			log(" computeAttackMoveRating");
			log("--------------------------");
			log("not switching to move to a better target");
			log("--------------------------");
		}
		return 0;
	}

	/**
	 * Same storing step as computeAttackMoveRating, but for a target already found; returns false
	 * when the target is null or a move was already made this turn, so the caller falls through to
	 * the hit-chance checks.
	 */
	private boolean setMoveToAttackTarget(AttackTarget bestTarget) {
		if (bestTarget != null) {
			if (movedToBestDirectAttackTarget != null) {
				return false;
			}
			if(logDecision) {
				log("--------------------------");
				log("switched to move to target: " + bestTarget.getTargetUnit());
				log("              tileDistance: " + bestTarget.getTileDistance());
				log("                 hitChance: " + bestTarget.getHitChance());
				log("              sidestepTile: " + bestTarget.isSidestepTile);
				log("            attackPosition: " + bestTarget.getAttackPosition());
				log("            enemyHitChance: " + bestTarget.getEnemyHitChance());
				log("--------------------------");
			}
			IntVector3 targetPos = new IntVector3(bestTarget.getAttackPosition());
			setTargetTile(targetPos);
			movedToBestDirectAttackTarget = bestTarget;
			return true;
		}
		return false;
	}

	@Override
	public float computeRating() {
		super.computeRating();
		// Choices from an earlier evaluation are discarded so executeDecision sees only this
		// evaluation's result.
		attackTarget = null;
		grenadeTargetTile = null;

		final Unit owner = getOwner();
		if (owner.getCurrentAttacksPerTurn() == 0) {
			if(logDecision) {
				log("--------------------------");
				log("early out  - CurrentAttacksPerTurn: " + owner.getCurrentAttacksPerTurn());
				log("--------------------------");
			}

			return 0f;
		}

		// The unit must afford at least one attack.
		final int minActionCosts = owner.getMinActionCost(ActionType.Attack);
		if (owner.getCurrentActionPoints() < minActionCosts) {
			return 0f;
		}

		// A grenade throw takes priority over gunfire when a damaging tile exists and the brain
		// wants to throw.
		if (owner.hasItem(Grenade.class)) {
			final Grenade grenade = (Grenade) owner.getItem(Grenade.class);
			final MapTile maxDamageTarget = grenade.computeMaxDamageTarget(owner);
			if (maxDamageTarget != null && owner.getBrain().wantsToThrowGrenade()) {
				grenadeTargetTile = maxDamageTarget;
				if (logDecision) {
					log("--------------------------");
					log("throw grenade at: " + grenadeTargetTile);
					log("--------------------------");
				}
				return 10f;
			}
		}

		float result = 0f;

		AttackTarget bestDirect = owner.getBrain().getBestDirectAttackTarget();
		if(bestDirect.getTargetUnit() != null) {
			final AIUnitBrain brain = owner.getBrain();
			final Unit enemy = bestDirect.getTargetUnit();
			final int distance = AIHelper.getDistanceInTiles(owner.tileX, owner.tileY, enemy.tileX, enemy.tileY);
			final int maximumAttackDistance = (int) brain.getFloatValue(BrainProperty.MaximumFireDistance);
			// Example: with MaximumFireDistance 6 and the enemy 8 tiles away the target is too
			// far; turrets give up with 0, other archetypes search for a closer firing tile.
			final boolean targetToFar = distance > maximumAttackDistance;
			if (targetToFar) {
				switch (owner.getArchetype()) {
				case Turret: {
					return 0.0f;
				}
				default: {
					// Short-ranged units search without the enemy-visibility check; it is switched
					// back on right after the search.
					if (maximumAttackDistance < 4) {
						brain.setCheckEnemyVisibility(false);
					}
					if(logDecision) {
						log("--------------------------");
						log("computeBetterAttackMoveTarget - targetToFar("+distance+") to far maximum is ("+maximumAttackDistance+")");
						log("--------------------------");
					}
					// Far walkable tiles are searched only when the path to the enemy is longer
					// than the unit's agility.
					final boolean allowFarWalkableTiles = bestDirect.getPathToTargetUnitDistance() > owner.agility;
					AttackTarget bestTarget = computeBetterAttackMoveTarget(allowFarWalkableTiles, true, maximumAttackDistance);
					brain.setCheckEnemyVisibility(true);
					if (bestTarget != null) {
						// If no move is set here, evaluation continues with the hit-chance checks
						// below.
						if (setMoveToAttackTarget(bestTarget)) {
							return 10;
						}
					}
				} break;
				}
			}

			final float currentHitChance = bestDirect.getHitChance();

			float requiredMinimalHitChance = brain.getFloatValue(BrainProperty.MinimalAttackHitChance);
			// A hit chance below the minimum lets non-turret units that have not moved this turn
			// look for a better firing tile with a distance limit of 1000; below 0.15, far tiles
			// are searched too.
			final boolean tinyHitChance = currentHitChance < requiredMinimalHitChance;
			if (tinyHitChance
				&& owner.getArchetype() != Archetype.Turret
				&& movedToBestDirectAttackTarget == null) {
				if (logDecision) {
					log("--------------------------");
					log("computeAttackMoveRating - hitChance("+bestDirect.getHitChance()+") to small");
					log("--------------------------");
				}

				boolean includeFarWalkableTiles = bestDirect.getHitChance() < 0.15f;
				float computedMoveRating = computeAttackMoveRating(includeFarWalkableTiles, true, 1000);
				if (computedMoveRating != 0) {
					return computedMoveRating;
				}
			}

			// When the brain allows adjusting targets, a unit that can afford a walk plus an
			// attack (for example walk 1 + attack 2 = 3 points) and is not on a side-step tile may
			// still move if a better tile exists.
			if (owner.getBrain().canAdjustAttackTarget()) {
				final int moveToAttackMinimumActionCosts = minActionCosts + owner.getMinActionCost(ActionType.Walk);
				if (owner.getCurrentActionPoints() >= moveToAttackMinimumActionCosts && !bestDirect.isSidestepTile) {
					if (logDecision) {
						log("--------------------------");
						log("computeAttackMoveRating - canAdjustAttackTarget");
						log("--------------------------");
					}

					float computedMoveRating = computeAttackMoveRating(false, false, 1000);
					if (computedMoveRating > 0) {
						return computedMoveRating;
					}
				}
			}

			// A zero hit chance never attacks; otherwise the chance must reach the minimum.
			if (currentHitChance > 0) {
				requiredMinimalHitChance = brain.getFloatValue(BrainProperty.MinimalAttackHitChance);
				if (currentHitChance < requiredMinimalHitChance) {
					if (logDecision) {
						log("--------------------------");
						log("hitchance to low: " + bestDirect.getHitChance() + " min: " + requiredMinimalHitChance);
						log("not attacking target: " + bestDirect.toString());
						log("--------------------------");
					}
				} else {
					// If firing needs a side step, the attack is kept only when no unit stands on
					// the side-step tile.
					IntVector2 sideStep = AIHelper.requiresSideStep(owner, bestDirect.getTargetUnit());
					if (sideStep != null) {
						Unit stepTarget = AIHelper.getUnitAtTile(sideStep.x, sideStep.y);
						if (stepTarget == null) {
							attackTarget = bestDirect;
						}
					} else {
						attackTarget = bestDirect;
					}
					if (logDecision) {
						if (attackTarget != null) {
							log("--------------------------");
							log("attacking target: " + attackTarget.toString());
							log("--------------------------");
						}
					}
				}
			} else {
				if (logDecision) {
					log("--------------------------");
					log("hitchance to low: " + bestDirect.getHitChance() + " min: " + requiredMinimalHitChance);
					log("not attacking target: " + bestDirect.toString());
					log("--------------------------");
				}
			}
		} else {
			if(logDecision) {
				log("--------------------------");
				log("BEST direct attack target is null");
				log("--------------------------");
			}
		}

		// Only a set attack target makes the rating 10 at this point.
		result = attackTarget == null ? 0f : 10f;
		return result;
	}

	/**
	 * Acts on what computeRating stored, in priority order: grenade throw, walking to the chosen
	 * tile, firing at the attack target, and otherwise whatever the parent decision does.
	 */
	@Override
	public void executeDecision() {
		final Unit owner = getOwner();
		if (grenadeTargetTile != null && owner.hasItem(Grenade.class)) {
			owner.throwGrenade((Grenade)owner.getItem(Grenade.class), grenadeTargetTile.x, grenadeTargetTile.y);
		} else if (getTargetTile() != null) {
			super.executeDecision();
		} else if(attackTarget != null && attackTarget.getTargetUnit() != null) {
			// Hit and evasion rolls drawn with bounds 1 and 100 go into the attack command, after
			// the brain records the look direction and this turn's target.
			final int hit = RandomGenerator.random(1, 100);
			final int evasion = RandomGenerator.random(1, 100);
			owner.getBrain().setLookAtTile(attackTarget.getTargetUnit().tileX, attackTarget.getTargetUnit().tileY);
			owner.getBrain().setAttackTargetThisTurn(attackTarget);
			Game.actionProcessor.executeCommand(new AttackCommand(owner, attackTarget.getTargetUnit(), hit, evasion));
		} else {
			super.executeDecision();
		}
	}

}
