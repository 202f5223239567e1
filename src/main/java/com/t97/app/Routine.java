/*
 * Three string constants naming routine identifiers, with no logic.
 */
package com.t97.app;

public class Routine {
    public final static String GOOGLE = "google";

    public final static String TAP = "tap";

    public final static String FALLBACK = "fallback";
}
