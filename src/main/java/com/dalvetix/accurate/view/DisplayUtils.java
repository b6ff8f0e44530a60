/*
 * Converts dp to pixels by multiplying by the display density, e.g. 16dp at density 2.0 gives
 * 32px.
 */
package com.dalvetix.accurate.view;

import android.content.Context;

public class DisplayUtils
{
  public static float dpToPx(Context context, float dp)
  {
    return context.getResources().getDisplayMetrics().density * dp;
  }
}
