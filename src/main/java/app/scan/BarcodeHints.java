/*
 * Builds one shared map of ZXing decode hints when the class loads. It sets three hints: a list of
 * seventeen barcode formats, TRY_HARDER and a UTF-8 character set. The map is public and
 * modifiable, so any change a caller makes is seen by every later decode that uses it.
 */
package app.scan;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.DecodeHintType;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

/**
 * Default decode hints.
 */
public abstract class BarcodeHints {
    public static final Map<DecodeHintType, Object> hints = new EnumMap<>(DecodeHintType.class);

    static {

        List<BarcodeFormat> allFormats = new ArrayList<>();
        allFormats.add(BarcodeFormat.AZTEC);
        allFormats.add(BarcodeFormat.CODABAR);
        allFormats.add(BarcodeFormat.CODE_39);
        allFormats.add(BarcodeFormat.CODE_93);
        allFormats.add(BarcodeFormat.CODE_128);
        allFormats.add(BarcodeFormat.DATA_MATRIX);
        allFormats.add(BarcodeFormat.EAN_8);
        allFormats.add(BarcodeFormat.EAN_13);
        allFormats.add(BarcodeFormat.ITF);
        allFormats.add(BarcodeFormat.MAXICODE);
        allFormats.add(BarcodeFormat.PDF_417);
        allFormats.add(BarcodeFormat.QR_CODE);
        allFormats.add(BarcodeFormat.RSS_14);
        allFormats.add(BarcodeFormat.RSS_EXPANDED);
        allFormats.add(BarcodeFormat.UPC_A);
        allFormats.add(BarcodeFormat.UPC_E);
        allFormats.add(BarcodeFormat.UPC_EAN_EXTENSION);

        hints.put(DecodeHintType.TRY_HARDER, BarcodeFormat.QR_CODE);
        // Limits the decoder to these seventeen formats; any format left out of the list is not
        // looked for.
        hints.put(DecodeHintType.POSSIBLE_FORMATS, allFormats);
        // Used as the text encoding when decoded content is turned into a string.
        hints.put(DecodeHintType.CHARACTER_SET, "utf-8");
    }
}
