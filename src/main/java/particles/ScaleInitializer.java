/*
 * Gives each particle a scale drawn uniformly from minValue up to, but excluding, maxValue.
 */
package particles;

import java.util.Random;

import effect.Particle;

public class ScaleInitializer implements Initializer {
    public float minValue;
    public float maxValue;

    public ScaleInitializer(float minValue, float maxValue) {
        this.minValue = minValue;
        this.maxValue = maxValue;
    }

    @Override
    public void initialize(Particle p, Random r) {
        p.scale = r.nextFloat() * (maxValue - minValue) + minValue;
    }
}
