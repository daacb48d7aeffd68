package com.lorrenor.model;

/**
 * Base of the Gson models: the fields every reply carries beside its data.
 */
public class MingBase {
    /**
     * Package-private with no getters, so only this package reads them.
     */
    int code;
    String msg;
}
