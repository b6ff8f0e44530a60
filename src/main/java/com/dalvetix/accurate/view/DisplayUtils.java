package com.dalvetix.accurate.view;

import android.content.Context;

public class DisplayUtils
{
  public static float dpToPx(Context paramContext, float paramFloat)
  {
    // Result is not rounded: 16 dp at density 2.0 gives 32.0 px.
    return paramContext.getResources().getDisplayMetrics().density * paramFloat;
  }
}
