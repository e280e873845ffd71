package com.calvivia.calbefen.ehh;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
