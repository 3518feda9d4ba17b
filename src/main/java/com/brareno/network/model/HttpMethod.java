/*
 * Its name() is sent as the HTTP request method string.
 */
package com.brareno.network.model;

public enum HttpMethod {
    GET, POST, PUT, DELETE
}
