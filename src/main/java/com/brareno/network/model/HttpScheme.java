package com.brareno.network.model;

/**
 * The scheme an API asks for; requests go to the configured server address, which carries its own scheme.
 */
public enum HttpScheme {
    HTTP, HTTPS
}
