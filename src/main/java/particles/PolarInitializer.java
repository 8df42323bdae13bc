/*
 * Sets a particle's absolute x and y to a random point in a ring sector, using degree angles
 * exactly as given.
 */
package particles;

import java.util.Random;

import effect.Particle;

public class PolarInitializer implements Initializer {
    public float minRadius;
    public float maxRadius;
    public int minAngle;
    public int maxAngle;

    public PolarInitializer(float minRadius, float maxRadius, int minAngle, int maxAngle) {
        this.minRadius = minRadius;
        this.maxRadius = maxRadius;
        this.minAngle = minAngle;
        this.maxAngle = maxAngle;
    }

    @Override
    public void initialize(Particle p, Random r) {
        int angle;
        // minAngle must not exceed maxAngle, because nextInt throws for a negative bound; equal
        // bounds skip nextInt, and otherwise maxAngle itself is never drawn.
        if (maxAngle != minAngle) {
            angle = r.nextInt(maxAngle - minAngle) + minAngle;
        } else {
            angle = minAngle;
        }

        float radian = (float) (angle * Math.PI / 180);
        float radius = r.nextFloat() * (maxRadius - minRadius) + minRadius;
        p.x = (float) (radius * Math.cos(radian));
        p.y = (float) (radius * Math.sin(radian));
    }
}
