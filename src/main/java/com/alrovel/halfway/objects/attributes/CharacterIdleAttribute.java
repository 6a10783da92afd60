/*
 * Plays occasional special animations on an object between stretches of its base loop. setOwner
 * must run first: it finds the base animation "#0" and each numbered variant after it, and records
 * their lengths. update then alternates between Idle, which waits a random span, and Special,
 * which switches the owner to a random variant for that variant's length before returning to the
 * base loop.
 */
package com.alrovel.halfway.objects.attributes;

import com.badlogic.gdx.utils.FloatArray;
import com.alrovel.halfway.assets.SuperAnimation;
import com.alrovel.halfway.game.Game;
import com.alrovel.halfway.objects.GameObject;
import com.alrovel.halfway.utils.RandomGenerator;

public class CharacterIdleAttribute extends Attribute {
    /**
     * Index 0 holds the base loop's length and index n holds the length of variant #n, each
     * divided by 1000 before being compared with accumulated delta.
     */
    private FloatArray specialTimes = new FloatArray();
    private int numberOfAnims = 0;
    private String rawAnimName;

    private float idleTimeMin = 5f, idleTimeMax = 10f;
    private float stateTime = 0, nextSpecialTime = 0, nextIdleTime = 0;

    public enum CharacterIdleState {
        Idle,
        Special
    }

    CharacterIdleState state = CharacterIdleState.Idle;

    @Override
    public void setOwner(GameObject object) {
        super.setOwner(object);

        numberOfAnims = 0;
        rawAnimName = object.getAssetString().split("#")[0];

        SuperAnimation anim = Game.assets.getSuperAnimation(rawAnimName+"#0", false, "gfx/anim/objects/");
        specialTimes.add(anim.getAnimationDuration()/1000f);

        // Probes #1, #2 and so on until a region is missing, so variants must be numbered without
        // gaps; a gap hides every variant after it.
        while (true) {
            numberOfAnims++;

            if (Game.assets.getRegion(rawAnimName+"#"+numberOfAnims) != null) {
                anim = Game.assets.getSuperAnimation(rawAnimName+"#"+numberOfAnims, false, "gfx/anim/objects/");
                specialTimes.add(anim.getAnimationDuration()/1000f);
            } else {
                break;
            }
        }

        nextIdleTime = RandomGenerator.random(idleTimeMin, idleTimeMax);
    }

    @Override
    public boolean meetsRequirements(GameObject object) {
        return true;
    }

    @Override
    public void execute() {
    }

    @Override
    public boolean executable() {
        return true;
    }

    @Override
    public void update(float delta) {
        stateTime += delta;

        if (state == CharacterIdleState.Idle) {
            if (stateTime >= nextIdleTime) {
                int objectSetIndex;

                if (specialTimes.size >= 2) {
                    // Chooses among the variants only; the +1 skips index 0, the base loop.
                    int random = RandomGenerator.random(specialTimes.size-2);
                    objectSetIndex = Game.assets.getObjectSetIndex(rawAnimName+"#"+(random+1));
                    owner.objectSet = objectSetIndex;
                    owner.stateTime = 0;
                    owner.setStatus(random+1);

                    nextSpecialTime = specialTimes.get(random+1);
                } else {
                    // With only the base animation, Special ends on the next update and the object
                    // stays on its loop.
                    nextSpecialTime = 0;
                }

                state = CharacterIdleState.Special;
                stateTime = 0;
            }
        } else if (state == CharacterIdleState.Special) {
            if (stateTime >= nextSpecialTime) {
                nextIdleTime = RandomGenerator.random(idleTimeMin, idleTimeMax);
                float loopTime = specialTimes.get(0);
                // Rounds the wait up to whole loops so the next special starts on a loop boundary;
                // for example, a 2 s loop and a draw of 7.3 s give ceil(3.65) = 4, so the wait is
                // 8 s.
                nextIdleTime = (float)(loopTime*(Math.ceil(nextIdleTime/loopTime)));

                int objectSetIndex = Game.assets.getObjectSetIndex(rawAnimName+"#0");
                owner.objectSet = objectSetIndex;
                owner.stateTime = 0;
                owner.setStatus(0);

                state = CharacterIdleState.Idle;
                stateTime = 0;
            }
        }
    }

    @Override
    public Attribute getNewInstance() {
        return new CharacterIdleAttribute();
    }

    @Override
    public String getName() {
        return "CharacterIdle Attribute";
    }

    @Override
    public Attribute clone() {
        return new CharacterIdleAttribute();
    }
}
