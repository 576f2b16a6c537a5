package app.util2;

import android.graphics.Bitmap;
import android.text.TextUtils;

import bb.r_2;
import bb.w_2;

import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;
import java.util.Hashtable;

public abstract class QrCodeUtil {
  /**
   * Output is fixed at 200 by 200. Returns null when w_2 or IllegalArgumentException is thrown.
   */
  public static Bitmap createQrBitmap(String content) {
    bb.l_2 writer = new bb.l_2();
    try {
      ib.b_2 bitMatrix = writer.b(content, bb.a.QR_CODE, 200, 200);
      cd.b_2 barCodeBitmap = new cd.b_2();
      return barCodeBitmap.a(bitMatrix);
    } catch (w_2 e) {
      e.printStackTrace();
    } catch (IllegalArgumentException iae) {
    }
    return null;
  }

  public static String readQrText(Bitmap bitmap) {
    String errText = null;
    // A null bitmap or an empty decode both yield null.
    String result = bitmap != null ? decodeQrText(bitmap) : null;
    return !TextUtils.isEmpty(result) ? result : errText;
  }

  public static String convertToGb(String content) {
    String convertedText;
    try {
      Charset simpleCoding = Charset.forName("ISO-8859-1");
      // Only text made entirely of ISO-8859-1 characters is rewritten: its bytes are re-read as
      // GB2312. Any other text is returned unchanged.
      if (simpleCoding.newEncoder().canEncode(content)) {
        byte[] contentByteArray = content.getBytes("ISO-8859-1");
        convertedText = new String(contentByteArray, "GB2312");
        return convertedText;
      }
    } catch (UnsupportedEncodingException e) {
      e.printStackTrace();
      // An unsupported charset gives an empty string, not the input.
      return "";
    }
    return content;
  }

  public static r_2 decodeQrResult(Bitmap bitmap) {
    Hashtable<bb.e, String> hints = new Hashtable<bb.e, String>();
    hints.put(bb.e.CHARACTER_SET, "utf-8");

    Bitmap takenBitmap = Bitmap.createBitmap(bitmap);
    // One int per pixel, e.g. 200 by 200 gives 40000 entries.
    int[] pixels = new int[takenBitmap.getWidth() * takenBitmap.getHeight()];
    takenBitmap.getPixels(pixels, 0, takenBitmap.getWidth(), 0, 0, takenBitmap.getWidth(),
        takenBitmap.getHeight());
    bb.o_2 source = new bb.o_2(takenBitmap.getWidth(), takenBitmap.getHeight(), pixels);
    bb.c_2 binaryBitmap = new bb.c_2(new ib.m_2(source));

    bc.a reader = new bc.a();
    try {
      return reader.b(binaryBitmap, hints);
    } catch (bb.m_2 e) {
      e.printStackTrace();
    } catch (bb.d_2 e) {
      e.printStackTrace();
    } catch (bb.h_2 e) {
      e.printStackTrace();
    }
    // Reached only after one of the three caught exceptions.
    return null;
  }

  public static String decodeQrText(Bitmap bitmap) {
    r_2 result = decodeQrResult(bitmap);

    // The decoded value's toString() passes through convertToGb before being returned.
    if (result != null) return convertToGb(result.toString());
    return null;
  }
}
