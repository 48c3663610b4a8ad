package com.drariro;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
