package com.allalia.mobile.btb;

// Fields from default config.
public final class BuildConfig {
  public final static boolean DEBUG = Boolean.parseBoolean(null);
}
