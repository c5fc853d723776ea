/*
 * Immutable value holding a component name, a time and a float weight, compared field by field.
 * The String constructor goes through ComponentName.unflattenFromString, so a string it cannot
 * split leaves activity null. Both equals and hashCode accept a null activity.
 */
package com.mivorio.dev184849.app291783;

import android.content.ComponentName;

import java.math.BigDecimal;

public final class ActivityWeight
{
  public final ComponentName activity;
  public final long time;
  public final float weight;

  public ActivityWeight(ComponentName activity, long time, float weight)
  {
    this.activity = activity;
    this.time = time;
    this.weight = weight;
  }

  public ActivityWeight(String activity, long time, float weight)
  {
    this(ComponentName.unflattenFromString(activity), time, weight);
  }

  @Override
  public final boolean equals(Object other)
  {
    // equal starts true so that comparing an object with itself returns true at once; a null
    // activity equals only another null activity.
    boolean equal = true;
    if (this != other)
    {
      if (other == null)
      {
        equal = false;
      }
      else if (getClass() != other.getClass())
      {
        equal = false;
      }
      else
      {
        ActivityWeight that = (ActivityWeight)other;
        if (this.activity == null)
        {
          if (that.activity != null)
            return false;
        }
        else if (!this.activity.equals(that.activity))
          return false;
        // Time is compared exactly, and weight by floatToIntBits, so NaN equals NaN and 0.0f
        // differs from -0.0f, which matches hashCode.
        if (this.time != that.time)
          equal = false;
        else if (Float.floatToIntBits(this.weight) != Float.floatToIntBits(that.weight))
          equal = false;
      }
    }
    return equal;
  }

  @Override
  public final int hashCode()
  {
    int result;
    if (this.activity == null)
      result = 0;
    else
      result = this.activity.hashCode();
    // Folding the high 32 bits of time into the low ones keeps both halves in the hash; e.g. null
    // activity, time 1, weight 0f gives ((0+31)*31+1)*31+0 = 29822.
    result += 31;
    return (result * 31 + (int)(this.time ^ this.time >>> 32)) * 31 + Float.floatToIntBits(this.weight);
  }

  @Override
  public final String toString()
  {
    StringBuilder builder = new StringBuilder();
    builder.append("[");
    builder.append("; activity:").append(this.activity);
    builder.append("; time:").append(this.time);
    // new BigDecimal(float) prints the exact binary value, so a weight of 0.1f shows as
    // 0.100000001490116119384765625.
    builder.append("; weight:").append(new BigDecimal(this.weight));
    builder.append("]");
    return builder.toString();
  }
}
