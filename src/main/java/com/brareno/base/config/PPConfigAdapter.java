/*
 * A hook for code that applies some configuration when apply is called.
 */
package com.brareno.base.config;

public interface PPConfigAdapter {
    void apply();
}
