/*
 * Static Wi-Fi helpers that turn a frequency in MHz into a channel number and give each label a
 * stable display color, alongside SSID and security-type string tables filled when the class
 * loads.
 */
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
   * The channel is the offset from a band base divided by 5, e.g. 5180 gives 36 and 2412 gives 1;
   * 2484 is handled separately because it does not follow the 5 MHz spacing.
   */
  public static int channelFromFrequency(int frequency)
  {
    if (frequency > 5000) {
      return (frequency - 5000) / 5;
    }
    if (frequency > 4000) {
      return (frequency - 4000) / 5;
    }
    if (frequency == 2484) {
      return 14;
    }
    return (frequency - 2407) / 5;
  }
  
  private static HashMap colorCache = new HashMap();
  
  static
  {
    String[] mobileSsids = new String[6];
    
    mobileSsids[0] = "CMCC";
    mobileSsids[1] = "CMDI";
    mobileSsids[2] = "CMCC-EDU";
    mobileSsids[3] = "CMCC-WEB";
    mobileSsids[4] = "CMCC-AUTO";
    mobileSsids[5] = "CMCC-FREE";
    
    mobileOperators = mobileSsids;
    
    unicomOperators = new String[] { "ChinaUnicom" };
    telecomOperators = new String[] { "ChinaNet" };
    
    securityTypes = new String[] { "WEP", "WPA", "WPA-EAP", 
      "IEEE8021X", "WPA2" };
    
    colorCache = new HashMap();
  }
  
  

  /**
   * Restarting at index 0 makes later labels receive the color sequence from the beginning again.
   */
  public static void resetColorCache()
  {
    colorCache = new HashMap();
    colorIndex = 0;
  }
  
  public static int colorFor(String label)
  {
    int color;
    if (colorCache.get(label) != null)
    {
      color = ((Integer)colorCache.get(label)).intValue();
    }
    else
    {
      // Hue steps by 30 degrees, so 12 labels go round the wheel; saturation then drops 0.2 every
      // 12 labels and value every 36. For example, index 13 gives hue 30, saturation 0.8 and value
      // 1.0, and combinations repeat only after 180 labels.
      float hue = colorIndex * 30 % 360;
      
      int saturationStep = colorIndex / 12 % 5;
      float saturation = (float)(1.0D - saturationStep * 0.2D);
      
      int valueStep = colorIndex / 36 % 5;
      float value = (float)(1.0D - valueStep * 0.2D);
      
      // An alpha of 200 out of 255 makes every generated color partly transparent.
      color = Color.HSVToColor(200, new float[] { hue, saturation, value });
      
      colorIndex += 1;
      
      // Caching by label keeps a label's color fixed across calls until resetColorCache runs.
      colorCache.put(label, Integer.valueOf(color));
    }
    return color;
  }
}
