package com.lorrenor;

public final class BuildConfig {
    public static final boolean DEBUG = true;
}
