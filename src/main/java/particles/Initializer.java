/*
 * Contract for setting a particle's starting properties from a shared Random.
 */
package particles;

import java.util.Random;

import effect.Particle;

public interface Initializer {
    void initialize(Particle particle, Random r);
}
