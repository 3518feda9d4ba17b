package com.tapjoy;

/**
 * Stand-in for Tapjoy's action request (see Tapjoy).
 */
public interface TJActionRequest {
}
