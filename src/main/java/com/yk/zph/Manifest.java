/*
 * Holds the app-specific push-message permission name as a constant.
 */
package com.yk.zph;

public final class Manifest {
  public static final class permission {
    public static final String JPUSH_MESSAGE = "com.yk.zph.permission.JPUSH_MESSAGE";
  }
}
