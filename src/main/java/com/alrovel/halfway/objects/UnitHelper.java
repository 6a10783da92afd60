/*
 * Plans squad moves behind a leader and reports whether the squad is walking. followUnit lays out
 * a path starting at the leader's tile and reserves its final tile. It then hands each unassigned
 * member the unclaimed free tile nearest that end, or a free tile close to it, and reports each
 * choice through FollowUnitListener. Claimed tiles are marked HUMAN in the shared collision map
 * while planning so later members avoid them, and are reset to FREE before returning.
 */
package com.alrovel.halfway.objects;

import com.badlogic.gdx.utils.Array;
import com.alrovel.halfway.ai.AIHelper;
import com.alrovel.halfway.game.Game;
import com.alrovel.halfway.map.CollisionMap;
import com.alrovel.halfway.pathfinder.AStarPathFinder;
import com.alrovel.halfway.unitaction.state.WalkingAction;
import com.alrovel.halfway.utils.IntVector2;

public class UnitHelper {
    public static void followUnit(Unit playerLeader, AStarPathFinder.Step[] path, int stepCount, FollowUnitListener followUnitListener) {
        Array<AStarPathFinder.Step> targetPath = new Array<AStarPathFinder.Step>(stepCount+1);
        Array<AStarPathFinder.Step> usedTiles = new Array<AStarPathFinder.Step>();

        // Index 0 is the leader's current tile, so the path has stepCount+1 entries and the
        // leader's starting tile can also go to a follower.
        targetPath.add(new AStarPathFinder.Step(playerLeader.tileX, playerLeader.tileY));
        targetPath.addAll(path, 0, stepCount);

        Array<Unit> squad = Game.progress.getSquad().getMembers();
        Array<Unit> alreadyChosenUnits = new Array<Unit>(squad.size);
        alreadyChosenUnits.add(playerLeader);

        // Frees the leader's tile so it passes the FREE check below when a scan reaches index 0.
        Game.world.getMap().getCollisionMap().setCollision(playerLeader.tileX, playerLeader.tileY, CollisionMap.FREE);

        // Reserves the path's last tile in advance so no follower is sent there; with stepCount 0
        // this is the leader's own tile.
        usedTiles.add(targetPath.get(targetPath.size-1));

        // Each pass tries every unassigned member; the loop ends when all are assigned or a pass
        // assigns nobody, so it stops once tiles run out.
        while (alreadyChosenUnits.size < squad.size) {
            int oldSize = alreadyChosenUnits.size;
            boolean foundPositions = false;

            for (Unit aSquadMember : Game.progress.getSquad().getMembers()) {
                if (alreadyChosenUnits.contains(aSquadMember, true)) {
                    // Units that already have a target are skipped
                } else {
                    // Scans backward from the tile just before the reserved end, so members
                    // reached earlier get tiles closer to the destination.
                    for (int i = targetPath.size-2; i >= 0; i--) {
                        AStarPathFinder.Step tempStep = targetPath.get(i);

                        // usedTiles is searched with equals rather than identity because fallback
                        // tiles are new Step objects.
                        if (!usedTiles.contains(tempStep, false) &&
                                Game.world.getMap().getCollisionMap().getCollision(tempStep.x, tempStep.y) == CollisionMap.FREE) {
                            followUnitListener.setTarget(aSquadMember, tempStep.x, tempStep.y);
                            Game.world.getMap().getCollisionMap().setCollision(aSquadMember.tileX, aSquadMember.tileY, CollisionMap.FREE);

                            Game.world.getMap().getCollisionMap().setCollision(tempStep.x, tempStep.y, CollisionMap.HUMAN);
                            usedTiles.add(tempStep);

                            alreadyChosenUnits.add(aSquadMember);
                            break;
                        } else {
                            // When the path tile is taken or blocked, AIHelper supplies a free
                            // tile near it, searched from the member's own tile. That tile is used
                            // only if it is not already claimed; otherwise the scan moves to the
                            // previous path tile.
                            IntVector2 freeSpace = AIHelper.getClosestFreeTile(aSquadMember.tileX, aSquadMember.tileY, tempStep.x, tempStep.y);
                            if (freeSpace != null) {
                                AStarPathFinder.Step freeSpaceTarget = new AStarPathFinder.Step(freeSpace.x, freeSpace.y);
                                if (!usedTiles.contains(freeSpaceTarget, false)) {
                                    followUnitListener.setTarget(aSquadMember, freeSpaceTarget.x, freeSpaceTarget.y);
                                    Game.world.getMap().getCollisionMap().setCollision(aSquadMember.tileX, aSquadMember.tileY, CollisionMap.FREE);
                                    Game.world.getMap().getCollisionMap().setCollision(freeSpaceTarget.x, freeSpaceTarget.y, CollisionMap.HUMAN);
                                    usedTiles.add(freeSpaceTarget);

                                    alreadyChosenUnits.add(aSquadMember);
                                    foundPositions = true;
                                    break;
                                }
                            }
                        }
                    }
                }
            }

            if (foundPositions == false && oldSize == alreadyChosenUnits.size) {
                break;
            }
        }

        // The claims were only planning markers, so every claimed tile, the reserved end included,
        // goes back to FREE.
        for (AStarPathFinder.Step aStep : usedTiles) {
            Game.world.getMap().getCollisionMap().setCollision(aStep.x, aStep.y, CollisionMap.FREE);
        }
        for (Unit aCharacterInSquad : alreadyChosenUnits) {
            if (aCharacterInSquad != playerLeader) {
                Game.world.getMap().getCollisionMap().setCollision(playerLeader.tileX, playerLeader.tileY, CollisionMap.FREE);
            }
        }
    }

    /**
     * Returns true as soon as one member's current state is a WalkingAction, and false for an
     * empty squad.
     */
    public static boolean anyUnitInSquadMoving() {
        for (Unit unit : Game.progress.getSquad().getMembers()) {
            if (unit.getCurrentState() instanceof WalkingAction) {
                return true;
            }
        }

        return false;
    }

    public interface FollowUnitListener {
        void setTarget(Unit followingUnit, int x, int y);
    }
}
