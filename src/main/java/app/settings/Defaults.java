/*
 * Holds one global mutable flag that starts true and that any caller may reassign.
 */
package app.settings;

public abstract class Defaults {
    public static boolean enabledByDefault = true;
}
