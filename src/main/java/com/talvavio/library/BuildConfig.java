package com.talvavio.library;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
