/*
 * Turns every visible pixel of a pixmap into a template particle that keeps the pixel's color and
 * position, then hands out randomized copies. The constructor fills the template list once.
 * spawnParticle clones template i and sets its velocity, acceleration, lifetime, size and floor
 * from RandomGenerator using the public min and max fields, so those fields must be set before
 * spawning.
 */
package com.alrovel.halfway.effects;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.Array;
import com.alrovel.halfway.effects.ParticleEmitter.Particle;
import com.alrovel.halfway.utils.RandomGenerator;

/** Generates particles out of a pixmap. Transparent pixels are ignored */

public class PixmapEmitterBehaviour extends ParticleEmitterBehaviour {
    /**
     * Templates are stored column by column (x outer, y inner), and this order fixes which pixel
     * each spawn index maps to.
     */
    private Array<Particle> particles = new Array<Particle>();

    public Vector2 velocityMin = new Vector2();
    public Vector2 velocityMax = new Vector2();
    public Vector2 accelerationMin = new Vector2();
    public Vector2 accelerationMax = new Vector2();

    public float minLifeTime;
    public float maxLifeTime;

    public float minFloor;
    public float maxFloor;

    public float minSize;
    public float maxSize;

    public float height;
    public float width;

    public PixmapEmitterBehaviour(Pixmap pixmap, TextureRegion particle, TextureRegion particle_end, boolean flip) {
        super(particle, particle_end);
        Color tempColor = new Color();

        // Add particles from pixmap
        if (flip) {
            for (int x = 0; x < pixmap.getWidth(); x++) {
                for (int y = 0; y < pixmap.getHeight(); y++) {
                    Color.rgba8888ToColor(tempColor, pixmap.getPixel(x, y));
                    if (tempColor.a > 0) {
                        Particle part = new Particle();
                        // Mirrored on both axes: in a 4x4 pixmap, pixel (0,0) lands at (4,4).
                        part.position.set(pixmap.getWidth() - x, pixmap.getHeight() - y);
                        part.color = tempColor.toFloatBits();
                        particles.add(part);
                    }
                }
            }
        } else {
            for (int x = 0; x < pixmap.getWidth(); x++) {
                for (int y = 0; y < pixmap.getHeight(); y++) {
                    Color.rgba8888ToColor(tempColor, pixmap.getPixel(x, y));
                    if (tempColor.a > 0) {
                        Particle part = new Particle();
                        // Y is inverted so the top row sits highest: in a 4x4 pixmap, pixel (0,0)
                        // lands at (0,4).
                        part.position.set(x, pixmap.getHeight() - y);
                        part.color = tempColor.toFloatBits();
                        particles.add(part);
                    }
                }
            }
        }

        width = pixmap.getWidth();
        height = pixmap.getHeight();
    }

    @Override
    public Particle spawnParticle(int i) {
        // i must be below getNumberOfParticles, since libGDX Array.get throws for an index at or
        // past size.
        Particle particle = particles.get(i).clone();
        particle.velocity.set(RandomGenerator.random(velocityMin.x, velocityMax.x), RandomGenerator.random(velocityMin.y, velocityMax.y));
        particle.lifeTime = RandomGenerator.random(minLifeTime, maxLifeTime);
        particle.acceleration.set(RandomGenerator.random(accelerationMin.x, accelerationMax.x), RandomGenerator.random(accelerationMin.y, accelerationMax.y));
        particle.size= RandomGenerator.random(minSize, maxSize);
        particle.floor = RandomGenerator.random(minFloor, maxFloor);
        return particle;
    }

    public int getNumberOfParticles() {
        return particles.size;
    }
}
