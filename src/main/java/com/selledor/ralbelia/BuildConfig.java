package com.selledor.ralbelia;

public final class BuildConfig {
  public final static boolean DEBUG = false;
}
