/*
 * Carries one product's listing data as a mutable bean: identifiers, supplier company, title and
 * images, a price range with currency, order terms and a set of boolean flags. No method computes
 * anything; each getter returns its field as stored and each setter overwrites it, so prices and
 * counts stay strings in whatever form the caller set. Many fields are public and also have
 * accessors, so direct field writes and setter calls change the same state. Because the class
 * implements Serializable, the Company and ImageInfo objects it refers to must also be
 * serializable for an instance to be written.
 */
package android.alibaba.hermes.im.sdk.pojo;

import android.alibaba.hermes.email.sdk.pojo.Company;
import android.alibaba.support.base.service.pojo.ImageInfo;

import java.io.Serializable;
import java.util.ArrayList;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

/**
 * 商品信息实体类
 */
@JsonIgnoreProperties
public class ProductInfo implements Serializable{

	/**
	 * Every field starts as null, false or zero, except isP4P, which is set to false explicitly,
	 * and fitImgUrls, which starts as an empty list; no constructor or setter checks values, so
	 * null and empty strings pass through unchanged.
	 */
	private String id;
    public String p4pId;
    private Company company;
    public boolean isP4P = false;
    public boolean isTradeAssurance;

    private String subject;
    /**
     * The lower and higher prices are independent strings; nothing parses them or checks that
     * lowerPrice is not above higherPrice, so code showing the range must handle either one being
     * null or non-numeric.
     */
    private String lowerPrice;
    private String higherPrice;
    private String priceUnit;
    private String currencyType;
    private String currencySymbol;
    private String summImagePath;
    private String port;
    public boolean atmOnline;
    public boolean isGoldSupplier;
    public boolean isEscrow;
    public boolean isSupportEscrow;
    public boolean multiLangProduct;
    public boolean isProduction;
    /**
     * These snake_case fields sit beside camelCase ones of similar meaning; min_order_quantity and
     * minOrderQuantity, for example, are separate fields with separate accessors, so setting one
     * leaves the other unchanged.
     */
    private String supply_quantity;
    private String payment_method;
    private String min_order_quantity;
    /**
     * fob_price is a single string kept apart from fobMinPrice and fobMaxPrice; none of the three
     * is derived from the others.
     */
    private String fob_price;
    private String fobMinPrice;
    private String fobMaxPrice;
    private String fobPriceUnit;
    /**
     * setImgUrls stores the caller's array reference and getImgUrls hands that same array back, so
     * writes into it from either side are visible through this object.
     */
    private String[] imgUrls;
    public String p4pEurl;
    public String firstKeyWord;
    //跳转到Product Detail Page的地址
    private String productDetailUrl;
    private String title;
    private String imageWebP;
    private String image;
    /**
     * Starting with an empty list means getFitImgUrls returns a non-null list until setFitImgUrls
     * is given null.
     */
    private ArrayList<ImageInfo> fitImgUrls = new ArrayList<ImageInfo>();

    public String  productViewCount;
    public String  specificationSummary;

    public String inquiryCount;

    /**
     * taGrade is a plain int, so an unset grade reads as 0 and cannot be told apart from an
     * explicit 0.
     */
    public int taGrade;

    /**
     * Bean-style accessors for the is-prefixed booleans drop the prefix, so this value is exposed
     * as property escrow through isEscrow() and setEscrow, while the public field keeps the name
     * isEscrow; both read and write the same value.
     */
    public boolean isEscrow() {
        return isEscrow;
    }

    public void setEscrow(boolean isEscrow) {
        this.isEscrow = isEscrow;
    }

    public String getSupply_quantity() {
        return supply_quantity;
    }

    public void setSupply_quantity(String supply_quantity) {
        this.supply_quantity = supply_quantity;
    }

    public String getPayment_method() {
        return payment_method;
    }

    public void setPayment_method(String payment_method) {
        this.payment_method = payment_method;
    }

    public String getMin_order_quantity() {
        return min_order_quantity;
    }

    public void setMin_order_quantity(String min_order_quantity) {
        this.min_order_quantity = min_order_quantity;
    }

    public String getFob_price() {
        return fob_price;
    }

    public void setFob_price(String fob_price) {
        this.fob_price = fob_price;
    }

    public String getFobMinPrice() {
        return fobMinPrice;
    }

    public void setFobMinPrice(String fobMinPrice) {
        this.fobMinPrice = fobMinPrice;
    }

    public String getFobMaxPrice() {
        return fobMaxPrice;
    }

    public void setFobMaxPrice(String fobMaxPrice) {
        this.fobMaxPrice = fobMaxPrice;
    }

    public String getFobPriceUnit() {
        return fobPriceUnit;
    }

    public void setFobPriceUnit(String fobPriceUnit) {
        this.fobPriceUnit = fobPriceUnit;
    }

    public String[] getImgUrls() {
        return imgUrls;
    }

    public void setImgUrls(String[] imgUrls) {
        this.imgUrls = imgUrls;
    }

    /**
     * Reads the field initialised to false; setP4P and a direct write to the public isP4P field
     * change the same value.
     */
    public boolean isP4P() {
        return isP4P;
    }

    public void setP4P(boolean isP4P) {
        this.isP4P = isP4P;
    }

    public String getP4pEurl() {
        return p4pEurl;
    }

    public void setP4pEurl(String p4pEurl) {
        this.p4pEurl = p4pEurl;
    }

    public String getFirstKeyWord() {
        return firstKeyWord;
    }

    public void setFirstKeyWord(String firstKeyWord) {
        this.firstKeyWord = firstKeyWord;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getImageWebP() {
        return imageWebP;
    }

    public void setImageWebP(String imageWebP) {
        this.imageWebP = imageWebP;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getP4pId() {
        return p4pId;
    }

    public void setP4pId(String p4pId) {
        this.p4pId = p4pId;
    }

    public boolean isTradeAssurance() {
        return isTradeAssurance;
    }

    public void setTradeAssurance(boolean isTradeAssurance) {
        this.isTradeAssurance = isTradeAssurance;
    }

    public boolean isSupportEscrow() {
        return isSupportEscrow;
    }

    public void setSupportEscrow(boolean isSupportEscrow) {
        this.isSupportEscrow = isSupportEscrow;
    }

    /**
     * tradeAssuranceDeposit and tradeAssuranceLearnMoreUrl are declared below their accessors;
     * Java resolves fields regardless of declaration order, so the placement has no effect on
     * behaviour.
     */
    public String getTradeAssuranceDeposit() {
        return tradeAssuranceDeposit;
    }

    public void setTradeAssuranceDeposit(String tradeAssuranceDeposit) {
        this.tradeAssuranceDeposit = tradeAssuranceDeposit;
    }

    private String tradeAssuranceDeposit;

    public String getTradeAssuranceLearnMoreUrl() {
        return tradeAssuranceLearnMoreUrl;
    }

    public void setTradeAssuranceLearnMoreUrl(String tradeAssuranceLearnMoreUrl) {
        this.tradeAssuranceLearnMoreUrl = tradeAssuranceLearnMoreUrl;
    }

    private String tradeAssuranceLearnMoreUrl;

    private String specificationUrl;

    private String owenerMemberId;
    /**
     * Java allows a field and a method to share a name, so isMarketGoods is both this public field
     * and the getter that returns it.
     */
    public boolean isMarketGoods;

    public String getProductDetailUrl() {
        return productDetailUrl;
    }

    public void setProductDetailUrl(String productDetailUrl) {
        this.productDetailUrl = productDetailUrl;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getSubject() {
        return subject;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    public boolean isAtmOnline() {
        return atmOnline;
    }

    public void setAtmOnline(boolean atmOnline) {
        this.atmOnline = atmOnline;
    }

    public Company getCompany() {
		return company;
	}

	public void setCompany(Company company) {
		this.company = company;
	}

    /**
     * Returns the live list, not a copy, so a caller that adds or removes images changes this
     * object's contents.
     */
    public ArrayList<ImageInfo> getFitImgUrls() {
        return fitImgUrls;
    }

    public void setFitImgUrls(ArrayList<ImageInfo> fitImgUrls) {
        this.fitImgUrls = fitImgUrls;
    }

    public String getCurrencySymbol() {
        return currencySymbol;
    }

    public void setCurrencySymbol(String currencySymbol) {
        this.currencySymbol = currencySymbol;
    }

    public String getLowerPrice() {
        return lowerPrice;
    }

    public void setLowerPrice(String lowerPrice) {
        this.lowerPrice = lowerPrice;
    }

    public String getHigherPrice() {
        return higherPrice;
    }

    public void setHigherPrice(String higherPrice) {
        this.higherPrice = higherPrice;
    }

    public String getCurrencyType() {
        return currencyType;
    }

    public void setCurrencyType(String currencyType) {
        this.currencyType = currencyType;
    }

    public String getPriceUnit() {
        return priceUnit;
    }

    public void setPriceUnit(String priceUnit) {
        this.priceUnit = priceUnit;
    }

    /**
     * minOrderQuantity and minOrderType are set independently; nothing here ties a quantity to its
     * type or checks that both are present.
     */
    private String minOrderQuantity;

    public String getMinOrderQuantity() {
        return minOrderQuantity;
    }

    public void setMinOrderQuantity(String minOrderQuantity) {
        this.minOrderQuantity = minOrderQuantity;
    }

    public String getMinOrderType() {
        return minOrderType;
    }

    public void setMinOrderType(String minOrderType) {
        this.minOrderType = minOrderType;
    }

    private String minOrderType;

    public String getSummImagePath() {
        return summImagePath;
    }

    public void setSummImagePath(String summImagePath) {
        this.summImagePath = summImagePath;
    }

    public String getPort() {
        return port;
    }

    public void setPort(String port) {
        this.port = port;
    }

    public boolean isGoldSupplier() {
        return isGoldSupplier;
    }

    public void setGoldSupplier(boolean isGoldSupplier) {
        this.isGoldSupplier = isGoldSupplier;
    }

    public boolean isMultiLangProduct() {
        return multiLangProduct;
    }

    public void setMultiLangProduct(boolean multiLangProduct) {
        this.multiLangProduct = multiLangProduct;
    }

    public boolean isProduction() {
        return isProduction;
    }

    public void setProduction(boolean isProduction) {
        this.isProduction = isProduction;
    }

    public String getSpecificationUrl() {
        return specificationUrl;
    }

    public void setSpecificationUrl(String specificationUrl) {
        this.specificationUrl = specificationUrl;
    }

    public String getOwenerMemberId() {
        return owenerMemberId;
    }

    public void setOwenerMemberId(String owenerMemberId) {
        this.owenerMemberId = owenerMemberId;
    }

    public boolean isMarketGoods() {
        return isMarketGoods;
    }

    /**
     * Like every setter here, this overwrites the field without validation or notification of any
     * other object.
     */
    public void setMarketGoods(boolean isMarketGoods) {
        this.isMarketGoods = isMarketGoods;
    }


}
