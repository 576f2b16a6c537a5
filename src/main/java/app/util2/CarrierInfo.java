/*
 * Maps the SIM's operator to a carrier label. An empty string comes back until consent is recorded
 * in PrivacyPrefs, and a fixed message comes back when the SIM is not ready.
 */
package app.util2;

import android.content.Context;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

public abstract class CarrierInfo {
  public static String getOperatorName(Context context) {
    if (!PrivacyPrefs.isAgree(context)) return "";
    TelephonyManager tm = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
    if (tm.getSimState() != TelephonyManager.SIM_STATE_READY) return "无SIM卡";

    String code = tm.getSimOperator();
    // An empty or short code falls back to the operator name, or to the unknown label if that name
    // is empty too.
    if (TextUtils.isEmpty(code) || code.length() < 5)
      return TextUtils.isEmpty(code = tm.getSimOperatorName()) ? "未知运营商" : code;
    // getSimOperator gives the three-digit country code followed by the network code; characters 3
    // and 4 are the first two network digits, so "12345" yields "45", which falls to the default
    // label.
    code = code.substring(3, 5);
    return getCarrierByCode(code);
  }

  public static String getCarrierByCode(String code) {
    return switch (code) {
      case "00", "02", "07", "04" -> "中国移动";
      case "01", "06", "09" -> "中国联通";
      case "03", "05", "11" -> "中国电信";
      case "20" -> "中国广电";
      default -> "未知运营商";
    };
  }
}
