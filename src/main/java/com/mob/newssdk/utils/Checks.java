package com.mob.newssdk.utils;

/** Argument and state checks that throw with the given message. */
public class Checks {

    /**
     * The exception message is the name passed in, so it should name the checked value.
     */
    public static void checkNotNull(Object value, String name) {
        if (value == null) {
            throw new NullPointerException(name);
        }
    }

    /**
     * Throws when state is false, with message as the exception message.
     */
    public static void checkState(boolean state, String message) {
        if (!state) {
            throw new IllegalStateException(message);
        }
    }
}
