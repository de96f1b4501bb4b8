package com.quamelio.lc2;

public final class BuildConfig {
  /**
   * 0 labs, 1 production, 2 staging.
   */
  public static final int ENVIRONMENT = 1;
}
