package effect;

/**
 * One particle of a coin effect. The particles.* initializers set its starting values.
 */
public class Particle {
    public float offsetX;
    public float offsetY;
    public float x;
    public float y;
    public float scale = 1f;
    public float speed;
    public float angle;
    /** 0 (transparent) to 255 (opaque); set by particles.modifier.AlphaAnimation2. */
    public int alpha = 255;
}
