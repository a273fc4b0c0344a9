package com.example.arqII;

public final class BuildConfig {
    public static final boolean DEBUG = true;
}
