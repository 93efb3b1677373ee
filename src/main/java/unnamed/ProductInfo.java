/*
 * Holds the display data of one product, with prices kept as strings, and turns them into labels.
 * getPriceLabel, getDiscountLabel and getOriginalPriceLabel each return an empty string when their
 * source field is null or empty, and otherwise prefix PRICE_PREFIX. Only getPriceLabel goes
 * through getFormattedPrice, which can take its number from the discount text instead of the
 * price. getType reports TYPE_ITEM for the IBaseType contract.
 */
package unnamed;

import android.text.TextUtils;

import com.alibaba.mobileim.gingko.model.base.IBaseType;
import com.pnf.dex2jar3;

import java.text.DecimalFormat;

/**
 * 定义商品信息对象
 *
 */
public class ProductInfo implements IBaseType {

    /**
     * Returned by getType for every instance, whatever its status or other fields.
     */
    public static final int TYPE_ITEM = 1;

    private String imageUrl;
    private String title;
    private String subtitle;
    private int status;
    private String categoryName;
    private String price;
    private String originalPrice;
    private String discountText;

    private String sellerName;
    private int stock;
    private int sales;

    private int rating;
    private int reviewCount;

    /**
     * The currency sign ￥ followed by a space, put in front of the text by all three label
     * methods.
     */
    private static final String PRICE_PREFIX = "￥ ";

    public String getCategoryName() {
        return categoryName;
    }

    public void setCategoryName(String categoryName) {
        this.categoryName = categoryName;
    }

    /**
     * 获取商品标题
     *
     * @return String 商品标题
     */
    public String getTitle() {
        return title;
    }

    /**
     * 设置商品标题
     *
     * @param title 商品标题
     */
    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * 获取商品描述
     *
     * @return String 商品描述
     */
    public String getSubtitle() {
        return subtitle;
    }

    /**
     * 设置商品描述
     *
     * @param subtitle 商品描述
     */
    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    /**
     * 获取库存
     *
     * @return int 库存
     */
    public int getStock() {
        return stock;
    }

    /**
     * 设置库存
     *
     * @param stock 商品库存
     */
    public void setStock(int stock) {
        this.stock = stock;
    }

    /**
     * 获取商品所属的店铺名称
     */
    public String getSellerName() {
        return sellerName;

    }

    /**
     * 设置商品所属的店铺名称
     *
     * @param sellerName 店铺名称
     */
    public void setSellerName(String sellerName) {
        this.sellerName = sellerName;
    }

    /**
     * 获取商品图片URL
     */
    public String getImageUrl() {
        return imageUrl;
    }

    /**
     * 设置商品图片URL
     *
     * @param imageUrl 商品图片URL
     */
    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    /**
     * 获取商品缩略图URL
     */
    public String getThumbnailUrl() {
        dex2jar3.b(dex2jar3.a() ? 1 : 0);
        // Appends the fixed suffix "_90x90.jpg" to the stored url, so "a.jpg" becomes
        // "a.jpg_90x90.jpg". A null imageUrl throws NullPointerException from the StringBuffer
        // constructor.
        return new StringBuffer(this.imageUrl).append("_90x90.jpg").toString();
    }

    /**
     * 设置商品原价
     *
     * @param originalPrice 商品原价
     */
    public void setOriginalPrice(String originalPrice) {
        this.originalPrice = originalPrice;
    }

    /**
     * 获取商品原价
     */
    public String getOriginalPrice() {
        return this.originalPrice;
    }

    /**
     * 设置商品折扣
     *
     * @param discountText 商品的折扣信息
     */
    public void setDiscountText(String discountText) {
        this.discountText = discountText;
    }

    /**
     * 设置商品价格
     *
     * @param price 商品售价
     */
    public void setPrice(String price) {
        this.price = price;
    }

    /**
     * 获取商品折扣
     */
    public String getDiscountText() {
        return discountText;
    }

    /**
     * 获取商品价格
     */
    public String getPrice() {
        return price;
    }


    /**
     * 获取商品售卖量
     */
    public int getSales() {
        return this.sales;
    }

    /**
     * 设置商品售卖量
     *
     * @param sales 商品的售卖量
     */
    public void setSales(int sales) {
        this.sales = sales;
    }

    /**
     * 获取商品评分
     */
    public int getRating() {
        return this.rating;
    }

    /**
     * 设置商品评分
     *
     * @param rating 商品评分
     */
    public void setRating(int rating) {
        this.rating = rating;
    }

    /**
     * 获取商品评价数量
     */
    public int getReviewCount() {
        return reviewCount;
    }

    /**
     * 设置商品评价数量
     *
     * @param reviewCount 商品被评价的数量
     */
    public void setReviewCount(int reviewCount) {
        this.reviewCount = reviewCount;
    }


    /**
     * 获取商品折扣标签
     */
    public String getDiscountLabel() {
        dex2jar3.b(dex2jar3.a() ? 1 : 0);
        // The discount text is shown raw, not parsed, and gets a trailing space, so "8.8" gives "￥
        // 8.8 ".
        return (TextUtils.isEmpty(this.discountText) ? "" : PRICE_PREFIX + this.discountText + " ");
    }

    /**
     * 获取商品价格的标签
     */
    public String getPriceLabel() {
        dex2jar3.b(dex2jar3.a() ? 1 : 0);
        // Only price is checked for emptiness, but the number shown comes from getFormattedPrice,
        // so price "0" with discount "8.8" gives "￥ 8.80".
        return TextUtils.isEmpty(this.price) ? "" : PRICE_PREFIX + getFormattedPrice();
    }

    /**
     * 获取商品原价的标签
     */
    public String getOriginalPriceLabel() {
        dex2jar3.b(dex2jar3.a() ? 1 : 0);
        // Shown raw with no number formatting, unlike getPriceLabel.
        return TextUtils.isEmpty(this.originalPrice) ? "" : PRICE_PREFIX + getOriginalPrice();
    }

    // 以折扣价为准，价格不为0时改用价格，保留两位小数
    public String getFormattedPrice() {
        dex2jar3.b(dex2jar3.a() ? 1 : 0);
        // Starting at 0 means that when neither field parses, the result is "0.00".
        double price = 0;
        try {
            // Parse failures are swallowed by the empty catch blocks, including a null field,
            // since Double.parseDouble throws NullPointerException on null and
            // NumberFormatException on other bad text.
            price = Double.parseDouble(this.getDiscountText());
        } catch (Exception e) {

        }
        try {
            double parsedPrice = Double.parseDouble(this.getPrice());
            // A parsed price of zero does not replace the discount value: discount "8.8" with
            // price "19.9" gives 19.9, while price "0" keeps 8.8.
            if (parsedPrice != 0) {
                price = parsedPrice;
            }
        } catch (Exception e) {

        }
        // The "0.00" pattern always prints two decimals, so 19.9 becomes "19.90" and 5 becomes
        // "5.00"; the decimal separator follows the default locale.
        DecimalFormat df = new DecimalFormat();
        String style = "0.00";
        df.applyPattern(style);
        return df.format(price);
    }

    @Override
    public int getType() {
        return TYPE_ITEM;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
