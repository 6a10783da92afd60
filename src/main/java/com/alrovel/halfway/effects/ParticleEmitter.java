/*
 * Runs a group of particles built by a ParticleEmitterBehaviour. spawn asks the behaviour for one
 * particle per index, and update moves each particle and drops expired ones. Two render passes
 * then draw the particles with the behaviour's start and end regions. The shared alpha restarts at
 * 0 on each spawn and grows over time, shrinking the start sprites and fading in the tinted end
 * sprites.
 */
package com.alrovel.halfway.effects;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.Array;

public class ParticleEmitter {

    private ParticleEmitterBehaviour behaviour;
    public Array<Particle> particles = new Array<Particle>();

    public boolean fadeToColor;
    public float targetColor = Color.BLACK.toFloatBits();
    public float alpha;

    public float stateTime = 0;
    public float fadeSpeed = 0.6f;

    public ParticleEmitter(ParticleEmitterBehaviour behaviour) {
        this.behaviour = behaviour;
    }

    public void setParticleEmitterBehaviour(ParticleEmitterBehaviour behaviour) {
        this.behaviour = behaviour;
    }

    public ParticleEmitterBehaviour getBehaviour() {
        return behaviour;
    }

    /**
     * Appends without clearing existing particles, but resets the shared stateTime and alpha for
     * all of them. The index passed to the behaviour runs from 0 to number - 1.
     */
    public void spawn(int number) {
        stateTime = 0;
        alpha = 0;

        for (int i = 0; i < number; i++) {
            particles.add(behaviour.spawnParticle(i));
        }
    }

    public void update(float timeDelta) {
        for (int i = 0; i < particles.size; i++) {
            Particle particle = particles.get(i);
            particle.update(timeDelta);
            if (particle.removeMe) {
                particles.removeIndex(i);
                // Steps back so the element that removeIndex shifted into slot i is still updated
                // this frame.
                i--;
            }
        }
        stateTime += timeDelta;
        // Not clamped: with fadeSpeed 0.6, alpha reaches 0.6 after one second and 1.2 after two.
        alpha += fadeSpeed * timeDelta;
    }

    public void render(float cameraOffsetX, float cameraOffsetY, SpriteBatch batch) {
        for (int i = 0; i < particles.size; i++) {
            Particle particle = particles.get(i);
            // Only particles that still have acceleration are drawn. A particle that reaches its
            // floor has its acceleration zeroed and drops out of this pass.
            if (particle.acceleration.x != 0 || particle.acceleration.y != 0) {
                batch.setColor(particle.color);
                // Size stays 1 until alpha passes 0.2, then shrinks; at alpha 0.7 both sides are
                // 0.5.
                batch.draw(behaviour.particle_start, particle.position.x + cameraOffsetX, particle.position.y + cameraOffsetY,
                        Math.min(1f, 1.2f - alpha), Math.min(1f, 1.2f - alpha) );
            }
        }
    }

    public void renderSecond(float cameraOffsetX, float cameraOffsetY, SpriteBatch batch, Color color) {
        if (color == null) {
            // The tint darkens as alpha rises while opacity follows alpha. For example, alpha 0.5
            // gives grey 1.0 at opacity 0.5, or each channel of color minus 0.5 when a color is
            // given.
            batch.setColor(1.5f - alpha, 1.5f - alpha, 1.5f - alpha, alpha);
        } else {
            batch.setColor(color.r - alpha, color.g - alpha, color.b - alpha, alpha);
        }
        for (int i = 0; i < particles.size; i++) {
            Particle particle = particles.get(i);
            batch.draw(behaviour.particle_end, particle.position.x + cameraOffsetX - 1, particle.position.y + cameraOffsetY - 1, particle.size, particle.size);
        }
    }

    public static class Particle {
        public Vector2 position = new Vector2();
        public Vector2 velocity = new Vector2();
        public Vector2 acceleration = new Vector2();

        public float floor;
        public float lifeTime;

        public float color;
        public float size;

        public boolean removeMe;
        private float stateTime;


        public void update(float timeDelta) {
            velocity.x += acceleration.x * timeDelta;
            velocity.y += acceleration.y * timeDelta;
            position.x += velocity.x * timeDelta;
            position.y += velocity.y * timeDelta;

            // Landing clamps the particle to the floor and stops it. The 30% lifetime jump happens
            // only once, because the clamped y is no longer below floor; for example, lifeTime 2
            // adds 0.6.
            if (position.y < floor) {
                position.y = floor;
                acceleration.set(0, 0);
                velocity.set(0, 0);
                stateTime += lifeTime * 0.3f;
            }

            stateTime += timeDelta;
            if (stateTime >= lifeTime) {
                removeMe = true;
            }
        }

        /**
         * Copies only color, position, velocity, acceleration and lifeTime. In the copy, floor,
         * size, stateTime and removeMe keep their defaults.
         */
        @Override
        public Particle clone() {
            Particle clone = new Particle();
            clone.color = this.color;
            clone.position.set(this.position);
            clone.velocity.set(this.velocity);
            clone.acceleration.set(this.acceleration);
            clone.lifeTime = this.lifeTime;
            return clone;
        }
    }
}
