package com.melredor.guniversalrecorder.plus;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
