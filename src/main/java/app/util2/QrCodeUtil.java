/*
 * Creates and reads QR codes with ZXing. Encoding renders the content as a 200-pixel square
 * bitmap. Decoding copies the bitmap's pixels into a luminance source, binarizes them with
 * HybridBinarizer, and runs QRCodeReader with a UTF-8 hint; the text is then passed through
 * convertToGb. Decode failures are printed and returned as null, so callers only have to check for
 * null.
 */
package app.util2;

import android.graphics.Bitmap;
import android.text.TextUtils;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.ChecksumException;
import com.google.zxing.DecodeHintType;
import com.google.zxing.FormatException;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.NotFoundException;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.journeyapps.barcodescanner.BarcodeEncoder;

import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;
import java.util.Hashtable;

public abstract class QrCodeUtil {
  /**
   * Output is fixed at 200 by 200. Returns null when WriterException or IllegalArgumentException is thrown.
   */
  public static Bitmap createQrBitmap(String content) {
    MultiFormatWriter writer = new MultiFormatWriter();
    try {
      BitMatrix bitMatrix = writer.encode(content, BarcodeFormat.QR_CODE, 200, 200);
      BarcodeEncoder barCodeBitmap = new BarcodeEncoder();
      return barCodeBitmap.createBitmap(bitMatrix);
    } catch (WriterException e) {
      e.printStackTrace();
    } catch (IllegalArgumentException iae) {
    }
    return null;
  }

  public static String readQrText(Bitmap bitmap) {
    String errText = null;
    // A null bitmap and an empty decoded text both give errText, which is null.
    String result = bitmap != null ? decodeQrText(bitmap) : null;
    return !TextUtils.isEmpty(result) ? result : errText;
  }

  /**
   * Text whose every character fits ISO-8859-1 is turned back into those bytes and read as GB2312.
   * Text with characters outside that set comes back unchanged. Plain ASCII such as "abc" keeps
   * the same bytes, so it returns "abc".
   */
  public static String convertToGb(String content) {
    try {
      Charset simpleCoding = Charset.forName("ISO-8859-1");
      if (simpleCoding.newEncoder().canEncode(content)) {
        byte[] contentByteArray = content.getBytes("ISO-8859-1");
        return new String(contentByteArray, "GB2312");
      }
    } catch (UnsupportedEncodingException e) {
      e.printStackTrace();
      // An unsupported charset gives an empty string, not null.
      return "";
    }
    return content;
  }

  public static Result decodeQrResult(Bitmap bitmap) {
    Hashtable<DecodeHintType, String> hints = new Hashtable<DecodeHintType, String>();
    hints.put(DecodeHintType.CHARACTER_SET, "utf-8");

    Bitmap takenBitmap = Bitmap.createBitmap(bitmap);
    // One ARGB int per pixel, row by row, with the stride equal to the width so rows are packed
    // without gaps.
    int[] pixels = new int[takenBitmap.getWidth() * takenBitmap.getHeight()];
    takenBitmap.getPixels(pixels, 0, takenBitmap.getWidth(), 0, 0, takenBitmap.getWidth(),
        takenBitmap.getHeight());
    RGBLuminanceSource source = new RGBLuminanceSource(takenBitmap.getWidth(), takenBitmap.getHeight(), pixels);
    BinaryBitmap binaryBitmap = new BinaryBitmap(new HybridBinarizer(source));

    QRCodeReader reader = new QRCodeReader();
    try {
      return reader.decode(binaryBitmap, hints);
    } catch (NotFoundException e) {
      e.printStackTrace();
    } catch (ChecksumException e) {
      e.printStackTrace();
    } catch (FormatException e) {
      e.printStackTrace();
    }
    return null;
  }

  public static String decodeQrText(Bitmap bitmap) {
    Result result = decodeQrResult(bitmap);

    // The Result's string form goes through convertToGb; no QR code found yields null.
    if (result != null) return convertToGb(result.toString());
    return null;
  }
}
