/*
 * Holds one eagerly created, stateless instance shared through a static field.
 */
package app.audio;

/**
 * Shared singleton instance.
 */
public final class InstanceHolder {

    public static final InstanceHolder INSTANCE = new InstanceHolder();

}
