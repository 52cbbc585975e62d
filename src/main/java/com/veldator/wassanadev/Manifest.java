/*
 * Holds the custom C2D_MESSAGE permission name as a string constant.
 */
package com.veldator.wassanadev;

public final class Manifest {
  public static final class permission {
    public static final String C2D_MESSAGE = "com.veldator.wassanadev.permission.C2D_MESSAGE";
  }
}
