package com.caltabex.contacts;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
