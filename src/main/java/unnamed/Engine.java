package unnamed;

/**
 * One of the names under which the enemy classes reach the running GameRoot.
 */
public final class Engine {
    public static GameRoot instance;
}
