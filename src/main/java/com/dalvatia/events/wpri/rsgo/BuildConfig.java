package com.dalvatia.events.wpri.rsgo;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
