package com.dalvetix.accurate.view;

import android.graphics.Color;
import android.net.wifi.WifiManager;

import java.util.HashMap;
import java.util.List;

public class WifiHelper
{
  private static int colorIndex;
  static String[] securityTypes = null;
  public static WifiManager wifiManager = null;
  public static List scanResults = null;
  
  private static String[] mobileOperators = null;
  private static String[] unicomOperators = null;
  private static String[] telecomOperators = null;
  
  /**
   * Examples: 5180 gives 36, 4915 gives 183, 2412 gives 1. 2484 is off the 5 MHz grid
   * ((2484-2407)/5 would be 15), so it maps to 14 directly.
   */
  public static int channelFromFrequency(int paramInt)
  {
    if (paramInt > 5000) {
      return (paramInt - 5000) / 5;
    }
    if (paramInt > 4000) {
      return (paramInt - 4000) / 5;
    }
    if (paramInt == 2484) {
      return 14;
    }
    return (paramInt - 2407) / 5;
  }
  
  private static HashMap colorCache = new HashMap();
  
  static
  {
    String[] arrayOfString = new String[6];
    
    arrayOfString[0] = "CMCC";
    arrayOfString[1] = "CMDI";
    arrayOfString[2] = "CMCC-EDU";
    arrayOfString[3] = "CMCC-WEB";
    arrayOfString[4] = "CMCC-AUTO";
    arrayOfString[5] = "CMCC-FREE";
    
    mobileOperators = arrayOfString;
    
    unicomOperators = new String[] { "ChinaUnicom" };
    telecomOperators = new String[] { "ChinaNet" };
    
    securityTypes = new String[] { "WEP", "WPA", "WPA-EAP", 
      "IEEE8021X", "WPA2" };
    
    colorCache = new HashMap();
  }
  
  

  /**
   * Restarts the colour sequence, so labels may get different colours than before.
   */
  public static void resetColorCache()
  {
    colorCache = new HashMap();
    colorIndex = 0;
  }
  
  /**
   * Each new label gets the next colour, cached so the same label always gets the same colour
   * until reset.
   */
  public static int colorFor(String paramString)
  {
    int i;
    if (colorCache.get(paramString) != null)
    {
      i = ((Integer)colorCache.get(paramString)).intValue();
    }
    else
    {
      // 12 hues, 30 degrees apart. Saturation drops by 0.2 every 12 colours and value drops by 0.2
      // every 36. For example, index 13 gives hue 30, saturation 0.8, value 1.0.
      float f1 = colorIndex * 30 % 360;
      
      int j = colorIndex / 12 % 5;
      float f2 = (float)(1.0D - j * 0.2D);
      
      int k = colorIndex / 36 % 5;
      float f3 = (float)(1.0D - k * 0.2D);
      
      i = Color.HSVToColor(200, new float[] { f1, f2, f3 });
      
      colorIndex += 1;
      
      colorCache.put(paramString, Integer.valueOf(i));
    }
    return i;
  }
}
