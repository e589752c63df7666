package com.example.jerry.retail_android;

public final class BuildConfig {
    public static final boolean DEBUG = false;
}
