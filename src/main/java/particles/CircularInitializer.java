/*
 * Places each particle at a random point on a ring around its origin, within an angle range, and
 * points its angle along the circle's tangent.
 */
package particles;

import java.util.Random;

import effect.Particle;

public class CircularInitializer implements Initializer {
    public float minRadius;
    public float maxRadius;
    public int minAngle;
    public int maxAngle;

    public CircularInitializer(float minRadius, float maxRadius, int minAngle, int maxAngle) {
        this.minRadius = minRadius;
        this.maxRadius = maxRadius;
        this.minAngle = minAngle;
        this.maxAngle = maxAngle;

        //bring negative angles into the 0~360 range
        while (this.minAngle < 0) {
            // Only negative angles are shifted; an angle above 360 stays as given.
            this.minAngle += 360;
        }
        while (this.maxAngle < 0) {
            this.maxAngle += 360;
        }
        //refine the angle from min to max
        if (this.minAngle > this.maxAngle) {
            // Shifting happens before the swap, so -90 and 0 become 270 and 0, and the range ends
            // up as 0 to 270.
            int tempAngle = this.minAngle;
            this.minAngle = this.maxAngle;
            this.maxAngle = tempAngle;
        }

    }

    @Override
    public void initialize(Particle p, Random r) {
        float radius = r.nextFloat() * (maxRadius - minRadius) + minRadius;
        int angle;
        // Equal bounds skip nextInt, which throws for a zero bound; otherwise the angle falls in
        // [minAngle, maxAngle), so maxAngle itself is never drawn.
        if (maxAngle != minAngle) {
            angle = r.nextInt(maxAngle - minAngle) + minAngle;
        } else {
            angle = minAngle;
        }

        double radian = Math.toRadians(angle);
        p.offsetX = (float) (radius * Math.cos(radian));
        p.offsetY = (float) (radius * Math.sin(radian));
        // Adding 90 gives the tangent direction: angle 0 with radius 10 yields offset (10, 0) and
        // angle 90.
        p.angle = angle + 90;
    }
}
