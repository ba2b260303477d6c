package com.zennevik.amor;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
