package util;

import android.content.Context;
import android.preference.PreferenceManager;

/**
 * Reads the values that the settings screens write to the default shared preferences.
 */
public class AppSettings {

    private static String get(Context context, String key, String defaultValue) {
        return PreferenceManager.getDefaultSharedPreferences(context).getString(key, defaultValue);
    }

    public static String getDateFormat(Context context) {
        return get(context, "DateFormat", "dd-MMM-yyyy");
    }

    /** "Currency Code" or "Currency Symbol". */
    public static String getCurrencyFormat(Context context) {
        return get(context, "CurrencyFormat", "Currency Code");
    }

    public static String getCurrencySymbol(Context context) {
        return get(context, "CurrencySymbol", "");
    }

    /** "1" when receipts carry the company signature, "0" when not. */
    public static String getSignReceipt(Context context) {
        return get(context, "ChkSignReceipt", "0");
    }

    public static String getPresetSignature(Context context) {
        return get(context, "ChkPresetSignature", "0");
    }

    public static String getReceiptTextAlign(Context context) {
        return get(context, "ReceiptTextAlignFormat", "");
    }

    public static String getTaxTitle(Context context) {
        return get(context, "TaxTitle", "VAT/TAX/GST/BIN");
    }
}
