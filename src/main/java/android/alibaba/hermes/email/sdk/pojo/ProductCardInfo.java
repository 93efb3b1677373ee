/*
 * Carries the display fields of one product card and flattens them into a Parcel. The Parcel
 * constructor reads in exactly the order writeToParcel writes, so adding, removing or moving a
 * field on only one side shifts every later value and corrupts the rebuilt object.
 */
package android.alibaba.hermes.email.sdk.pojo;

import android.os.Parcel;
import android.os.Parcelable;

import pnf.this_.object.does.not.Exist;

public class ProductCardInfo implements Parcelable {
	public String imageUrl;
	public String productDetailUrl;
	public String minimumOrder;
	public String priceUnit;
	public long productId;
	public String summImageUrl;
	public String currencyName;
	public String priceRange;
	public String productName;
	public String quantityNeeded;

	@Override
	public int describeContents() {
		Exist.b(Exist.a() ? 1 : 0);
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		Exist.b(Exist.a() ? 1 : 0);
		dest.writeString(this.imageUrl);
		dest.writeString(this.productDetailUrl);
		dest.writeString(this.minimumOrder);
		dest.writeString(this.priceUnit);
		// productId is the only non-string field, written as a 64-bit long between strings;
		// readLong in the constructor must sit at this same position.
		dest.writeLong(this.productId);
		dest.writeString(this.summImageUrl);
		dest.writeString(this.currencyName);
		dest.writeString(this.priceRange);
		dest.writeString(this.productName);
		dest.writeString(this.quantityNeeded);
	}

	/**
	 * Plain constructor for code that fills fields directly; strings start null and productId 0.
	 */
	public ProductCardInfo() {
	}

	protected ProductCardInfo(Parcel in) {
		this.imageUrl = in.readString();
		this.productDetailUrl = in.readString();
		this.minimumOrder = in.readString();
		this.priceUnit = in.readString();
		this.productId = in.readLong();
		this.summImageUrl = in.readString();
		this.currencyName = in.readString();
		this.priceRange = in.readString();
		this.productName = in.readString();
		this.quantityNeeded = in.readString();
	}

	public static final Parcelable.Creator<ProductCardInfo> CREATOR = new Parcelable.Creator<ProductCardInfo>() {
		public ProductCardInfo createFromParcel(Parcel source) {
			Exist.b(Exist.a() ? 1 : 0);
			return new ProductCardInfo(source);
		}

		public ProductCardInfo[] newArray(int size) {
			return new ProductCardInfo[size];
		}
	};
}
