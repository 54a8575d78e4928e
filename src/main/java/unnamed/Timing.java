package unnamed;

public final class Timing {
    /** Milliseconds per frame of the canvas loop. */
    public static int frameDelay = 80;
}
