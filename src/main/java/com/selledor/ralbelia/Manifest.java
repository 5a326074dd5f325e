/*
 * Holds the app's two custom permission names as string constants.
 */
package com.selledor.ralbelia;

public final class Manifest {
  public static final class permission {
    public static final String GetuiService="getui.permission.GetuiService";
    public static final String permission="my.permission";
  }
}
