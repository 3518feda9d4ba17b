/*
 * Maps the API's Y/N flags to booleans; null reads as false.
 */
package com.brareno.network.api.model;

public enum YN {
    Y, N;

    public static boolean getBoolean(YN yn) {
        return yn == Y;
    }

    public static YN getYN(boolean value) {
        return value ? Y : N;
    }
}
