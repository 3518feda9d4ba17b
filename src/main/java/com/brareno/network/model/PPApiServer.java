package com.brareno.network.model;

/**
 * Which platform server the configured address is (config "api_server").
 */
public enum PPApiServer {
    REAL, STAGE, DEV
}
