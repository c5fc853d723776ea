/*
 * Static mode and state fields, plus isEnabled, which always returns false.
 */
package com.mivorio.dev184849.app291783;

public final class Options
{
  public static int mode;
  public static int state;

  public static boolean isEnabled()
  {
    return false;
  }
}
