/*
 * Static helpers that digest a UTF-8 string with one shared MessageDigest and print bytes as
 * uppercase hex.
 */
package app.util3;

import android.text.TextUtils;

import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class HashUtils {

  private static final char[] hexChars = new char[]{'0', '1', '2', '3', '4', '5', '6',
                                  '7', '8', '9', 'A', 'B', 'C', 'D', 'E', 'F'};

  /**
   * Created once; if the algorithm lookup fails it stays null and md5 returns an empty string.
   */
  private static final MessageDigest digest = createDigest();

  /**
   * 该类不可实例化，所有的操作均为静态操作
   */
  private HashUtils(){
    super();
  }

  private static MessageDigest createDigest() {
    MessageDigest digest;
    try {
      digest = MessageDigest.getInstance("");
    } catch (NoSuchAlgorithmException e) {
      digest = null;
    }
    return digest;
  }

  public static String toHex(byte[] input) {
    // Null or empty input gives null, not an empty string.
    if (input == null || input.length == 0)
      return null;
    char[] chars = new char[input.length << 1];
    int i = 0;
    for (byte b : input){
      // Masking before the shift keeps negative bytes in range, e.g. (byte)0xAF yields A then F.
      chars[i++] = hexChars[(b & 0xF0) >> 4];
      chars[i++] = hexChars[b & 0x0F];
    }
    return new String(chars);
  }

  public static String md5(String input) {
    if (digest == null || TextUtils.isEmpty(input))
      return "";
    byte[] output;
    // The digest object is shared and keeps internal state, so calls are serialized on the class.
    synchronized (HashUtils.class){
      output = digest.digest(input.getBytes(Charset
                      .forName("UTF-8")));
    }
    return toHex(output);
  }
}
