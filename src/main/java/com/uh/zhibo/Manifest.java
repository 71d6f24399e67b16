/*
 * Declares one permission-name string constant inside a nested permission class.
 */
package com.uh.zhibo;

public final class Manifest {
  public static final class permission {
    public static final String zhibo="getui.permission.GetuiService.com.uh.zhibo";
  }
}
