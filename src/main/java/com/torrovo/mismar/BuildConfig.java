package com.torrovo.mismar;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
