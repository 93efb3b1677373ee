/*
 * Recognises business-card message URLs, reads their query parameters and turns them into list
 * text and badge icons. isBusinessCardMessage gates getBusinessCardDisplayContent, which uses
 * getBusinessCardType to pick a product or generic placeholder. getGoldYearIcon maps a joining
 * year to a drawable.
 */
package android.alibaba.hermes.im.util;

import android.alibaba.hermes.R;
import android.alibaba.hermes.im.sdk.pojo.BusinessCardInfo;
import android.alibaba.support.GlobalConfig;
import android.net.Uri;
import android.text.TextUtils;

import java.util.regex.Pattern;

public class BusinessCardUtil {

    /**
     * getBusinessCardMessagePrefix returns this through the global domain mapping rather than as
     * it stands.
     */
    public static final String CARD_URL_PREFIX = "http://workspace.alibaba.com/card";
    public static final Pattern CARD_URL_PATTERN = Pattern.compile("https?://workspace\\..*\\.com/card.*type=.*&sign=.*");

    public static boolean isBusinessCardMessage(String jsonContent) {
        // Null or empty content is never a card message.
        if(TextUtils.isEmpty(jsonContent)) {
            return false;
        }

        // matches() needs the full content to fit the pattern, so a card URL embedded in other
        // text is not detected.
        return CARD_URL_PATTERN.matcher(jsonContent).matches();
    }

    /**
     * Business card url prefix
     */
    public static String getBusinessCardMessagePrefix() {
        return GlobalConfig.getInstance().processUrlByDomainMapping(CARD_URL_PREFIX);
    }

    /**
     * Cards info include parameter
     */
    public static String getBusinessCardParams(String jsonContent) {
        // Returns the decoded query after "?", or null when the URL has none.
        Uri uri = Uri.parse(jsonContent);
        return uri.getQuery();
    }

    public static int getBusinessCardType(String jsonContent) {
        Uri uri = Uri.parse(jsonContent);
        // The first "type" value, decoded, or null when absent.
        String type = uri.getQueryParameter("type");

        int typeValue = 0;
        // Yields 0 when type is missing, empty or not all digits, e.g. "-1" or "2a" give 0 and "3"
        // gives 3. A digit string beyond int range, such as "9999999999", also gives 0.
        if(!TextUtils.isEmpty(type) && TextUtils.isDigitsOnly(type)) {
            try {
                typeValue = Integer.valueOf(type);
            } catch (NumberFormatException e) {
                typeValue = 0;
            }
        }

        return typeValue;
    }

    /**
     * Text shown for a message in lists and notifications: a card message shows as its
     * placeholder ("[product]" for a product card, 3; "[business card]" for the others), any other
     * text as it is.
     */
    public static String getBusinessCardDisplayContent(String content) {
        // Non-card text, including null, comes back unchanged.
        if (!isBusinessCardMessage(content)) {
            return content;
        }
        return getBusinessCardType(content) == BusinessCardInfo.PRODUCT_CARD_TYPE ? "[product]" : "[business card]";
    }

    /**
     * Get gold suppliers year image
     */
    public static int getGoldYearIcon(int year) {
        // Years outside 1 to 20, such as 0 or 25, fall to the default and get the year-1 icon.
        int iconRes = R.drawable.gold_suppliers_year_1;
        switch (year) {
            case 1:
                iconRes = R.drawable.gold_suppliers_year_1;
                break;
            case 2:
                iconRes = R.drawable.gold_suppliers_year_2;
                break;
            case 3:
                iconRes = R.drawable.gold_suppliers_year_3;
                break;
            case 4:
                iconRes = R.drawable.gold_suppliers_year_4;
                break;
            case 5:
                iconRes = R.drawable.gold_suppliers_year_5;
                break;
            case 6:
                iconRes = R.drawable.gold_suppliers_year_6;
                break;
            case 7:
                iconRes = R.drawable.gold_suppliers_year_7;
                break;
            case 8:
                iconRes = R.drawable.gold_suppliers_year_8;
                break;
            case 9:
                iconRes = R.drawable.gold_suppliers_year_9;
                break;
            case 10:
                iconRes = R.drawable.gold_suppliers_year_10;
                break;
            case 11:
                iconRes = R.drawable.gold_suppliers_year_11;
                break;
            case 12:
                iconRes = R.drawable.gold_suppliers_year_12;
                break;
            case 13:
                iconRes = R.drawable.gold_suppliers_year_13;
                break;
            case 14:
                iconRes = R.drawable.gold_suppliers_year_14;
                break;
            case 15:
                iconRes = R.drawable.gold_suppliers_year_15;
                break;
            case 16:
                iconRes = R.drawable.gold_suppliers_year_16;
                break;
            case 17:
                iconRes = R.drawable.gold_suppliers_year_17;
                break;
            case 18:
                iconRes = R.drawable.gold_suppliers_year_18;
                break;
            case 19:
                iconRes = R.drawable.gold_suppliers_year_19;
                break;
            case 20:
                iconRes = R.drawable.gold_suppliers_year_20;
                break;
            default:
                break;
        }
        return iconRes;
    }
}
