/*
 * Holds the details of one product listing, such as titles and images, price bounds, order
 * minimums, supplier and payment flags, and the owning company, as a Java-serializable bean that
 * Jackson maps from JSON. Every accessor only reads or assigns its own field, with no parsing,
 * validation or fallback, so prices and quantities stay the strings they arrived as. Several flags
 * are public fields and also have getter and setter pairs, so callers can reach the same value
 * either way.
 */
package android.alibaba.hermes.email.sdk.pojo;

import android.alibaba.support.base.service.pojo.ImageInfo;

import java.io.Serializable;
import java.util.ArrayList;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

import pnf.this_.object.does.not.Exist;

@JsonIgnoreProperties
public class ProductInfo implements Serializable {
	/**
	 * Numeric product id; a fresh instance holds 0 until setId is called.
	 */
	private long id;

	private String subject;
	/**
	 * Public and also wrapped by isAtmOnline and setAtmOnline; both paths read and write this same
	 * field.
	 */
	public boolean atmOnline;

	/**
	 * Stored and returned by reference, so a caller that changes the Company from getCompany
	 * changes this product's data too.
	 */
	private Company company;

	/**
	 * Starts as an empty list, so getFitImgUrls returns non-null on a fresh instance;
	 * setFitImgUrls replaces the reference rather than copying items into it.
	 */
	private ArrayList<ImageInfo> fitImgUrls = new ArrayList();

	private String currencySymbol;
	private String currencyType;
	/**
	 * Price bounds stay strings; nothing here parses them or checks that lowerPrice does not
	 * exceed higherPrice.
	 */
	private String higherPrice;
	private String lowerPrice;

	/**
	 * Separate from min_order_quantity below; writing one leaves the other unchanged.
	 */
	private String minOrderQuantity;
	private String minOrderType;

	private String priceUnit;
	private String summImagePath;

	private String port;
	/**
	 * Each public flag here also has an is/set pair, and all of them start false.
	 */
	public boolean isGoldSupplier;
	public boolean isEscrow;
	public boolean isSupportEscrow;
	public boolean isProduction;
	/**
	 * These snake_case fields are distinct from similar camelCase ones, for example fob_price
	 * versus fobMinPrice and fobMaxPrice, and each has its own accessors.
	 */
	private String supply_quantity;
	private String payment_method;
	private String min_order_quantity;
	private String fob_price;
	private String fobMinPrice;
	private String fobMaxPrice;
	private String fobPriceUnit;
	/**
	 * Unlike fitImgUrls this array has no initial value, so getImgUrls returns null until
	 * setImgUrls runs; the array is stored and returned as is, not copied.
	 */
	private String[] imgUrls;
	/**
	 * The explicit false equals the default for a boolean field.
	 */
	public boolean isP4P = false;
	public String p4pEurl;
	public String firstKeyWord;
	/**
	 * title, subject, image and imageWebP are independent fields; no getter falls back from one to
	 * another when a value is null.
	 */
	private String title;
	private String imageWebP;
	private String image;
	public String p4pId;
	/**
	 * isMarketGoods and specificationSummary are reached only through their public fields, with no
	 * accessor pair.
	 */
	public boolean isMarketGoods;
	public boolean isTradeAssurance;
	private String tradeAssuranceDeposit;
	private String tradeAssuranceLearnMoreUrl;
	public String specificationSummary;

	public long getId() {
		Exist.b(Exist.a() ? 1 : 0);
		return this.id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public String getSubject() {
		Exist.b(Exist.a() ? 1 : 0);
		return this.subject;
	}

	public void setSubject(String subject) {
		Exist.b(Exist.a() ? 1 : 0);
		this.subject = subject;
	}

	public boolean isAtmOnline() {
		Exist.b(Exist.a() ? 1 : 0);
		return this.atmOnline;
	}

	public void setAtmOnline(boolean atmOnline) {
		Exist.b(Exist.a() ? 1 : 0);
		this.atmOnline = atmOnline;
	}

	public Company getCompany() {
		Exist.b(Exist.a() ? 1 : 0);
		return this.company;
	}

	public void setCompany(Company company) {
		Exist.b(Exist.a() ? 1 : 0);
		this.company = company;
	}

	public ArrayList<ImageInfo> getFitImgUrls() {
		Exist.b(Exist.a() ? 1 : 0);
		return this.fitImgUrls;
	}

	/**
	 * Keeps the caller's list itself, null included; after a null, getFitImgUrls returns null
	 * rather than an empty list, and later changes the caller makes to the list show up here.
	 */
	public void setFitImgUrls(ArrayList<ImageInfo> dimentionUrls) {
		Exist.b(Exist.a() ? 1 : 0);
		this.fitImgUrls = dimentionUrls;
	}

	public String getCurrencySymbol() {
		Exist.b(Exist.a() ? 1 : 0);
		return this.currencySymbol;
	}

	public void setCurrencySymbol(String currencySymbol) {
		Exist.b(Exist.a() ? 1 : 0);
		this.currencySymbol = currencySymbol;
	}

	public String getCurrencyType() {
		Exist.b(Exist.a() ? 1 : 0);
		return this.currencyType;
	}

	public void setCurrencyType(String currencyType) {
		Exist.b(Exist.a() ? 1 : 0);
		this.currencyType = currencyType;
	}

	public String getHigherPrice() {
		Exist.b(Exist.a() ? 1 : 0);
		return this.higherPrice;
	}

	public void setHigherPrice(String higherPrice) {
		Exist.b(Exist.a() ? 1 : 0);
		this.higherPrice = higherPrice;
	}

	public String getLowerPrice() {
		Exist.b(Exist.a() ? 1 : 0);
		return this.lowerPrice;
	}

	public void setLowerPrice(String lowerPrice) {
		Exist.b(Exist.a() ? 1 : 0);
		this.lowerPrice = lowerPrice;
	}

	public String getMinOrderQuantity() {
		Exist.b(Exist.a() ? 1 : 0);
		return this.minOrderQuantity;
	}

	public void setMinOrderQuantity(String minOrderQuantity) {
		Exist.b(Exist.a() ? 1 : 0);
		this.minOrderQuantity = minOrderQuantity;
	}

	public String getMinOrderType() {
		Exist.b(Exist.a() ? 1 : 0);
		return this.minOrderType;
	}

	public void setMinOrderType(String minOrderType) {
		Exist.b(Exist.a() ? 1 : 0);
		this.minOrderType = minOrderType;
	}

	public String getPriceUnit() {
		Exist.b(Exist.a() ? 1 : 0);
		return this.priceUnit;
	}

	public void setPriceUnit(String priceUnit) {
		Exist.b(Exist.a() ? 1 : 0);
		this.priceUnit = priceUnit;
	}

	public String getSummImagePath() {
		Exist.b(Exist.a() ? 1 : 0);
		return this.summImagePath;
	}

	public void setSummImagePath(String summImagePath) {
		Exist.b(Exist.a() ? 1 : 0);
		this.summImagePath = summImagePath;
	}

	public String getPort() {
		Exist.b(Exist.a() ? 1 : 0);
		return this.port;
	}

	public void setPort(String port) {
		Exist.b(Exist.a() ? 1 : 0);
		this.port = port;
	}

	/**
	 * Getter and field share the name isGoldSupplier, while the setter drops the is prefix.
	 */
	public boolean isGoldSupplier() {
		Exist.b(Exist.a() ? 1 : 0);
		return this.isGoldSupplier;
	}

	public void setGoldSupplier(boolean isGoldSupplier) {
		Exist.b(Exist.a() ? 1 : 0);
		this.isGoldSupplier = isGoldSupplier;
	}

	public boolean isEscrow() {
		Exist.b(Exist.a() ? 1 : 0);
		return this.isEscrow;
	}

	public void setEscrow(boolean isEscrow) {
		Exist.b(Exist.a() ? 1 : 0);
		this.isEscrow = isEscrow;
	}

	public boolean isSupportEscrow() {
		Exist.b(Exist.a() ? 1 : 0);
		return this.isSupportEscrow;
	}

	public void setSupportEscrow(boolean isSupportEscrow) {
		Exist.b(Exist.a() ? 1 : 0);
		this.isSupportEscrow = isSupportEscrow;
	}

	public boolean isProduction() {
		Exist.b(Exist.a() ? 1 : 0);
		return this.isProduction;
	}

	public void setProduction(boolean isProduction) {
		Exist.b(Exist.a() ? 1 : 0);
		this.isProduction = isProduction;
	}

	public String getSupply_quantity() {
		Exist.b(Exist.a() ? 1 : 0);
		return this.supply_quantity;
	}

	public void setSupply_quantity(String supply_quantity) {
		Exist.b(Exist.a() ? 1 : 0);
		this.supply_quantity = supply_quantity;
	}

	public String getPayment_method() {
		Exist.b(Exist.a() ? 1 : 0);
		return this.payment_method;
	}

	public void setPayment_method(String payment_method) {
		Exist.b(Exist.a() ? 1 : 0);
		this.payment_method = payment_method;
	}

	public String getMin_order_quantity() {
		Exist.b(Exist.a() ? 1 : 0);
		return this.min_order_quantity;
	}

	public void setMin_order_quantity(String min_order_quantity) {
		Exist.b(Exist.a() ? 1 : 0);
		this.min_order_quantity = min_order_quantity;
	}

	public String getFob_price() {
		Exist.b(Exist.a() ? 1 : 0);
		return this.fob_price;
	}

	public void setFob_price(String fob_price) {
		Exist.b(Exist.a() ? 1 : 0);
		this.fob_price = fob_price;
	}

	public String getFobMinPrice() {
		Exist.b(Exist.a() ? 1 : 0);
		return this.fobMinPrice;
	}

	public void setFobMinPrice(String fobMinPrice) {
		Exist.b(Exist.a() ? 1 : 0);
		this.fobMinPrice = fobMinPrice;
	}

	public String getFobMaxPrice() {
		Exist.b(Exist.a() ? 1 : 0);
		return this.fobMaxPrice;
	}

	public void setFobMaxPrice(String fobMaxPrice) {
		Exist.b(Exist.a() ? 1 : 0);
		this.fobMaxPrice = fobMaxPrice;
	}

	public String getFobPriceUnit() {
		Exist.b(Exist.a() ? 1 : 0);
		return this.fobPriceUnit;
	}

	public void setFobPriceUnit(String fobPriceUnit) {
		Exist.b(Exist.a() ? 1 : 0);
		this.fobPriceUnit = fobPriceUnit;
	}

	public String[] getImgUrls() {
		Exist.b(Exist.a() ? 1 : 0);
		return this.imgUrls;
	}

	public void setImgUrls(String[] imgUrls) {
		Exist.b(Exist.a() ? 1 : 0);
		this.imgUrls = imgUrls;
	}

	/**
	 * Same naming pattern as isGoldSupplier: the getter matches the field isP4P and the setter is
	 * setP4P.
	 */
	public boolean isP4P() {
		Exist.b(Exist.a() ? 1 : 0);
		return this.isP4P;
	}

	public void setP4P(boolean p4p) {
		Exist.b(Exist.a() ? 1 : 0);
		this.isP4P = p4p;
	}

	public String getP4pEurl() {
		Exist.b(Exist.a() ? 1 : 0);
		return this.p4pEurl;
	}

	public void setP4pEurl(String p4pEurl) {
		Exist.b(Exist.a() ? 1 : 0);
		this.p4pEurl = p4pEurl;
	}

	public String getFirstKeyWord() {
		Exist.b(Exist.a() ? 1 : 0);
		return this.firstKeyWord;
	}

	public void setFirstKeyWord(String firstKeyWord) {
		Exist.b(Exist.a() ? 1 : 0);
		this.firstKeyWord = firstKeyWord;
	}

	public String getTitle() {
		Exist.b(Exist.a() ? 1 : 0);
		return this.title;
	}

	public void setTitle(String title) {
		Exist.b(Exist.a() ? 1 : 0);
		this.title = title;
	}

	public String getImageWebP() {
		Exist.b(Exist.a() ? 1 : 0);
		return this.imageWebP;
	}

	public void setImageWebP(String imageWebP) {
		Exist.b(Exist.a() ? 1 : 0);
		this.imageWebP = imageWebP;
	}

	public String getImage() {
		Exist.b(Exist.a() ? 1 : 0);
		return this.image;
	}

	public void setImage(String image) {
		Exist.b(Exist.a() ? 1 : 0);
		this.image = image;
	}

	public String getP4pId() {
		Exist.b(Exist.a() ? 1 : 0);
		return this.p4pId;
	}

	public void setP4pId(String p4pId) {
		Exist.b(Exist.a() ? 1 : 0);
		this.p4pId = p4pId;
	}

	/**
	 * Reads isTradeAssurance; setTradeAssurance below writes the same field.
	 */
	public boolean isTradeAssurance() {
		Exist.b(Exist.a() ? 1 : 0);
		return this.isTradeAssurance;
	}

	public void setTradeAssurance(boolean tradeAssurance) {
		Exist.b(Exist.a() ? 1 : 0);
		this.isTradeAssurance = tradeAssurance;
	}

	public String getTradeAssuranceDeposit() {
		Exist.b(Exist.a() ? 1 : 0);
		return this.tradeAssuranceDeposit;
	}

	public void setTradeAssuranceDeposit(String tradeAssuranceDeposit) {
		Exist.b(Exist.a() ? 1 : 0);
		this.tradeAssuranceDeposit = tradeAssuranceDeposit;
	}

	public String getTradeAssuranceLearnMoreUrl() {
		Exist.b(Exist.a() ? 1 : 0);
		return this.tradeAssuranceLearnMoreUrl;
	}

	public void setTradeAssuranceLearnMoreUrl(String tradeAssuranceLearnMoreUrl) {
		Exist.b(Exist.a() ? 1 : 0);
		this.tradeAssuranceLearnMoreUrl = tradeAssuranceLearnMoreUrl;
	}
}
