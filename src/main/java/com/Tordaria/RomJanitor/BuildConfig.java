package com.Tordaria.RomJanitor;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
