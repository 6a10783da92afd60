/*
 * Base for emitter strategies: holds the two regions ParticleEmitter draws and builds one particle
 * for each index it is asked for.
 */
package com.alrovel.halfway.effects;

import com.badlogic.gdx.graphics.g2d.TextureRegion;

public abstract class ParticleEmitterBehaviour {

    public TextureRegion particle_start;
    public TextureRegion particle_end;

    public ParticleEmitterBehaviour(TextureRegion particle, TextureRegion particle_end) {
        this.particle_start = particle;
        this.particle_end = particle_end;
    }

    public abstract ParticleEmitter.Particle spawnParticle(int indexOfParticleToSpawn);
}
