package android.alibaba.openatm.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ImageSpan;

/**
 * The chat emoticons ("smilies"): each has a shortcut, the text that stands for it in a message, and an image drawn
 * once per process. getSmilySpan shows every shortcut found in a text as its image; the input panel lists the
 * shortcuts with their images and inserts the shortcut of the one tapped.
 */
public class SmilyUtils {

    /** The shortcuts, in the order the input panel shows them. */
    private static final String[] SHORT_CUTS = {
            "\uD83D\uDE00", "\uD83D\uDE01", "\uD83D\uDE02", "\uD83D\uDE03", "\uD83D\uDE04", "\uD83D\uDE05",
            "\uD83D\uDE06", "\uD83D\uDE09", "\uD83D\uDE0A", "\uD83D\uDE0B", "\uD83D\uDE0E", "\uD83D\uDE0D",
            "\uD83D\uDE18", "\uD83D\uDE10", "\uD83D\uDE11", "\uD83D\uDE36", "\uD83D\uDE0F", "\uD83D\uDE23",
            "\uD83D\uDE25", "\uD83D\uDE2E", "\uD83D\uDE2A", "\uD83D\uDE2B", "\uD83D\uDE34", "\uD83D\uDE0C",
            "\uD83D\uDE1B", "\uD83D\uDE1C", "\uD83D\uDE12", "\uD83D\uDE13", "\uD83D\uDE14", "\uD83D\uDE15",
            "\uD83D\uDE32", "\uD83D\uDE16", "\uD83D\uDE1E", "\uD83D\uDE1F", "\uD83D\uDE24", "\uD83D\uDE22",
            "\uD83D\uDE2D", "\uD83D\uDE28", "\uD83D\uDE29", "\uD83D\uDE30", "\uD83D\uDE31", "\uD83D\uDE33",
            "\uD83D\uDE35", "\uD83D\uDE21", "\uD83D\uDE20", "\uD83D\uDE37", "\uD83D\uDC4D", "\uD83D\uDC4E",
            "\uD83D\uDC4C", "\uD83D\uDC4F", "\uD83D\uDE4F", "\uD83D\uDCAA", "\uD83C\uDF39", "\u2764"};

    /** Image edge in dp. */
    private static final int SMILY_SIZE_DP = 24;

    private static SmilyUtils sInstance;

    private final Context mContext;
    private Bitmap[] mSmilies;

    private SmilyUtils(Context context) {
        mContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public static synchronized SmilyUtils getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new SmilyUtils(context);
        }
        return sInstance;
    }

    public String[] getShortCuts() {
        return SHORT_CUTS.clone();
    }

    /**
     * The images, one for each shortcut at the same index.
     */
    public synchronized Bitmap[] getSmilies() {
        if (mSmilies == null) {
            int size = (int) (SMILY_SIZE_DP * mContext.getResources().getDisplayMetrics().density + 0.5f);
            Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            paint.setTextSize(size * 0.8f);
            paint.setTextAlign(Paint.Align.CENTER);
            Bitmap[] smilies = new Bitmap[SHORT_CUTS.length];
            for (int i = 0; i < SHORT_CUTS.length; i++) {
                Bitmap bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
                Canvas canvas = new Canvas(bitmap);
                float y = size / 2f - (paint.descent() + paint.ascent()) / 2f;
                canvas.drawText(SHORT_CUTS[i], size / 2f, y, paint);
                smilies[i] = bitmap;
            }
            mSmilies = smilies;
        }
        return mSmilies;
    }

    /**
     * The text with each shortcut in it shown as its image; a null text gives "".
     */
    public CharSequence getSmilySpan(CharSequence text) {
        if (TextUtils.isEmpty(text)) {
            return text == null ? "" : text;
        }
        Bitmap[] smilies = getSmilies();
        SpannableString span = new SpannableString(text);
        String str = text.toString();
        for (int i = 0; i < SHORT_CUTS.length; i++) {
            String shortCut = SHORT_CUTS[i];
            int index = str.indexOf(shortCut);
            while (index >= 0) {
                span.setSpan(new ImageSpan(mContext, smilies[i]), index, index + shortCut.length(),
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                index = str.indexOf(shortCut, index + shortCut.length());
            }
        }
        return span;
    }
}
