/*
 * Holds two helpers tied to Base64Util.table and a scale factor. findCharIndex looks up a value in
 * that table and returns its position shifted by 127, or 32 when the value is absent.
 */
package app.common.util;

import app.device.Base64Util;

public class TextMetrics {

  public int findCharIndex(int c) {
    int[] mapping = Base64Util.table;
    for (int i = 0; i < mapping.length; i++) {
      if (mapping[i] == c) {
        // The first match wins, so a match at position 0 returns 127.
        return i + 127;
      }
    }

    return 32;
  }

  // A non-empty string ends in a NullPointerException; an empty one gives NaN.
  public float measureText(String str) {
    if (str.length() > 0) {
      char c = str.charAt(0);
      if (c < 0 || c > 0) {
        throw null;
      }
      if (c >= 0x7f) {
        int index = Base64Util.table[c - 127];
        throw null;
      }
      throw null;
    }
    float width = 0;
    return scale * width / width;
  }

  
  public float scale;
}
