/*
 * Computes an MD5 digest of a string and returns it as 32 lowercase hex characters, two per digest
 * byte.
 */
package com.lannoto.net.http.security;

import java.security.MessageDigest;

public class Md5Util
{
  private static final String[] hexDigits = { "0", "1", "2", "3", "4", "5", "6", "7", "8", "9", "a", "b", "c", "d", "e", "f" };
  
  private static String bytesToHex(byte[] bytes)
  {
    StringBuffer buffer = new StringBuffer();
    for (int i = 0; i < bytes.length; i++) {
      buffer.append(byteToHex(bytes[i]));
    }
    return buffer.toString();
  }
  
  private static String byteToHex(byte value)
  {
    // Java bytes are signed, so negatives are shifted into 0..255. For example, byte -1 becomes
    // 255, giving j=15 and i=15, which yields ff.
    int i = value;
    if (i < 0) {
      i += 256;
    }
    int j = i / 16;
    i %= 16;
    return hexDigits[j] + hexDigits[i];
  }
  
  public static String md5(String source, String charsetName)
  {
    String result = null;
    try
    {
      // A null source makes this throw inside the try, so the method returns null.
      result = new String(source);
      MessageDigest messageDigest = MessageDigest.getInstance("MD5");
      // A null or empty charset name falls back to the platform default charset.
      if (charsetName != null && !"".equals(charsetName)) {
        result = bytesToHex(messageDigest.digest(result.getBytes(charsetName)));
      } else {
        result = bytesToHex(messageDigest.digest(result.getBytes()));
      }
    }
    catch (Exception e) {}
    return result;
  }
}
