/*
 * Holds process-wide mutable static values, namely an initialization flag, two fixed strings and
 * an integer seed, readable and writable anywhere.
 */
package app.config;

public abstract class Constants {
    public static boolean initialized = false;
    public static String primaryText = "CeZxZiN8S8xeLLwws43MzGyV7F3I7AJ8Rlm3BEmSpsW8xaVnVIVuXib4jkNZcnEzZjZnxP7qn3OQDGjrvfIlhELcyJAVumXGES+vAjp0HxP/HQfK93kNOmm3JgKO47Eu";
    public static String secondaryText = "htxsn/T5y715XODTHRpqKpogHDBPKN0E9qKgi261hWg=";
    public static int seed = 1600120285;
}
