/*
 * Extends TaskFactoryDetail with per-task form data: version numbers and finished flags for the
 * info and media parts, contact, address and reason text, and nested beans for base info,
 * production, logistics, finance, media and a list of equipment. Jackson maps it to and from JSON
 * through the getters and setters, leaving null properties out when writing. equals and hashCode
 * extend the parent's results with every field declared here. The Parcelable code writes the
 * parent's data first and then these fields in one fixed order that the Parcel constructor reads
 * back.
 */
package android.alibaba.onetouch.riskmanager.shipmentmonitoring.sdk.pojo;

import android.os.Parcel;

import java.util.List;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;
import org.codehaus.jackson.map.annotate.JsonSerialize;

/**
 * NON_NULL makes Jackson omit null object fields when serializing; the int and boolean fields are
 * primitives, so they are always written.
 */
@JsonIgnoreProperties
@JsonSerialize(include = JsonSerialize.Inclusion.NON_NULL)
public class TaskFactoryTemplate extends TaskFactoryDetail {

	private int infosVersion; // 信息版本号
	private int mediasVersion; // 媒体信息版本号
	/**
	 * Unlike the nullable Boolean flags in TaskFactoryStatusChangePasser, these are primitives and
	 * default to false.
	 */
	private boolean infosFinished;
	private boolean mediasFinished;
	private String actualAddress;
	private String drawerContacts;
	private String reasonsOfChecking;
	private String drawerContactsPhone; //联系电话
	private String drawerContactsPosition; //职位
	private String comment;

	/**
	 * Each nested bean is written with writeParcelable, so each type must itself be Parcelable; a
	 * null bean is written and read back as null.
	 */
	private FactoryBaseInfoBean factoryBaseInfo;
	private ProductionOperationInfoBean productionOperationInfo;
	private LogisticSituationBean logisticSituation;
	private FinanceSituationInfoBean financeSituationInfo;
	private MediaInfoBean mediaInfo;
	/**
	 * Sent with writeTypedList and rebuilt with EquipmentInfoBean.CREATOR; a null list comes back
	 * null, and an empty list comes back as a new empty ArrayList.
	 */
	private List<EquipmentInfoBean> equipmentInfo;

	public int getInfosVersion() {
		return infosVersion;
	}

	public void setInfosVersion(int infosVersion) {
		this.infosVersion = infosVersion;
	}

	public int getMediasVersion() {
		return mediasVersion;
	}

	public void setMediasVersion(int mediasVersion) {
		this.mediasVersion = mediasVersion;
	}

	public String getDrawerContacts() {
		return drawerContacts;
	}

	public void setDrawerContacts(String drawerContacts) {
		this.drawerContacts = drawerContacts;
	}

	public String getDrawerContactsPhone() {
		return drawerContactsPhone;
	}

	public void setDrawerContactsPhone(String drawerContactsPhone) {
		this.drawerContactsPhone = drawerContactsPhone;
	}

	public String getDrawerContactsPosition() {
		return drawerContactsPosition;
	}

	public void setDrawerContactsPosition(String drawerContactsPosition) {
		this.drawerContactsPosition = drawerContactsPosition;
	}

	public String getComment() {
		return comment;
	}

	public void setComment(String comment) {
		this.comment = comment;
	}

	public String getReasonsOfChecking() {
		return reasonsOfChecking;
	}

	public void setReasonsOfChecking(String reasonsOfChecking) {
		this.reasonsOfChecking = reasonsOfChecking;
	}

	public boolean isInfosFinished() {
		return infosFinished;
	}

	public void setInfosFinished(boolean infosFinished) {
		this.infosFinished = infosFinished;
	}

	public boolean isMediasFinished() {
		return mediasFinished;
	}

	public void setMediasFinished(boolean mediasFinished) {
		this.mediasFinished = mediasFinished;
	}

	public String getActualAddress() {
		return actualAddress;
	}

	public void setActualAddress(String actualAddress) {
		this.actualAddress = actualAddress;
	}

	public FactoryBaseInfoBean getFactoryBaseInfo() {
		return factoryBaseInfo;
	}

	public void setFactoryBaseInfo(FactoryBaseInfoBean factoryBaseInfo) {
		this.factoryBaseInfo = factoryBaseInfo;
	}

	public ProductionOperationInfoBean getProductionOperationInfo() {
		return productionOperationInfo;
	}

	public void setProductionOperationInfo(ProductionOperationInfoBean productionOperationInfo) {
		this.productionOperationInfo = productionOperationInfo;
	}

	public LogisticSituationBean getLogisticSituation() {
		return logisticSituation;
	}

	public void setLogisticSituation(LogisticSituationBean logisticSituation) {
		this.logisticSituation = logisticSituation;
	}

	public FinanceSituationInfoBean getFinanceSituationInfo() {
		return financeSituationInfo;
	}

	public void setFinanceSituationInfo(FinanceSituationInfoBean financeSituationInfo) {
		this.financeSituationInfo = financeSituationInfo;
	}

	public MediaInfoBean getMediaInfo() {
		return mediaInfo;
	}

	public void setMediaInfo(MediaInfoBean mediaInfo) {
		this.mediaInfo = mediaInfo;
	}

	/**
	 * Returns the stored list itself, so changes the caller makes are seen by this object and by
	 * equals and hashCode.
	 */
	public List<EquipmentInfoBean> getEquipmentInfo() {
		return equipmentInfo;
	}

	/**
	 * Stores the given reference without copying it.
	 */
	public void setEquipmentInfo(List<EquipmentInfoBean> equipmentInfo) {
		this.equipmentInfo = equipmentInfo;
	}

	/**
	 * Public no-argument constructor, which Jackson needs to create the object before calling the
	 * setters.
	 */
	public TaskFactoryTemplate() {
	}

	/**
	 * Equal only when the runtime classes match exactly and the parent's equals agrees; then each
	 * field here is compared, with two nulls counting as equal.
	 */
	@Override
	public boolean equals(Object o) {
		if (this == o) return true;
		// getClass rather than instanceof keeps a subclass instance from equaling a plain
		// TaskFactoryTemplate, so the relation stays symmetric.
		if (o == null || getClass() != o.getClass()) return false;
		if (!super.equals(o)) return false;

		TaskFactoryTemplate that = (TaskFactoryTemplate) o;

		if (infosFinished != that.infosFinished) return false;
		if (mediasFinished != that.mediasFinished) return false;
		if (infosVersion != that.infosVersion) return false;
		if (mediasVersion != that.mediasVersion) return false;
		if (drawerContacts != null ? !drawerContacts.equals(that.drawerContacts) : that.drawerContacts != null)
			return false;
		if (drawerContactsPhone != null ? !drawerContactsPhone.equals(that.drawerContactsPhone) : that.drawerContactsPhone != null)
			return false;
		if (drawerContactsPosition != null ? !drawerContactsPosition.equals(that.drawerContactsPosition) : that.drawerContactsPosition != null)
			return false;
		if (actualAddress != null ? !actualAddress.equals(that.actualAddress) : that.actualAddress != null)
			return false;
		if (comment != null ? !comment.equals(that.comment) : that.comment != null)
			return false;
		if (reasonsOfChecking != null ? !reasonsOfChecking.equals(that.reasonsOfChecking) : that.reasonsOfChecking != null)
			return false;
		if (factoryBaseInfo != null ? !factoryBaseInfo.equals(that.factoryBaseInfo) : that.factoryBaseInfo != null)
			return false;
		if (productionOperationInfo != null ? !productionOperationInfo.equals(that.productionOperationInfo) : that.productionOperationInfo != null)
			return false;
		if (logisticSituation != null ? !logisticSituation.equals(that.logisticSituation) : that.logisticSituation != null)
			return false;
		if (financeSituationInfo != null ? !financeSituationInfo.equals(that.financeSituationInfo) : that.financeSituationInfo != null)
			return false;
		if (mediaInfo != null ? !mediaInfo.equals(that.mediaInfo) : that.mediaInfo != null)
			return false;
		// Lists are equal when they hold equal elements in the same order, so the order of
		// equipment entries matters.
		return equipmentInfo != null ? equipmentInfo.equals(that.equipmentInfo) : that.equipmentInfo == null;

	}

	@Override
	public int hashCode() {
		// Starts from the parent's hash and folds in the same sixteen fields equals compares, each
		// step multiplying by 31 and letting int overflow wrap; a null adds 0 and true adds 1.
		// Example: with a parent hash of 0 and infosVersion 2, result is 2 after the next line,
		// then 31*2 = 62 if drawerContacts is null.
		int result = super.hashCode();
		result = 31 * result + infosVersion;
		result = 31 * result + (drawerContacts != null ? drawerContacts.hashCode() : 0);
		result = 31 * result + (drawerContactsPhone != null ? drawerContactsPhone.hashCode() : 0);
		result = 31 * result + (drawerContactsPosition != null ? drawerContactsPosition.hashCode() : 0);
		result = 31 * result + mediasVersion;
		result = 31 * result + (actualAddress != null ? actualAddress.hashCode() : 0);
		result = 31 * result + (comment != null ? comment.hashCode() : 0);
		result = 31 * result + (reasonsOfChecking != null ? reasonsOfChecking.hashCode() : 0);
		result = 31 * result + (infosFinished ? 1 : 0);
		result = 31 * result + (mediasFinished ? 1 : 0);
		result = 31 * result + (factoryBaseInfo != null ? factoryBaseInfo.hashCode() : 0);
		result = 31 * result + (productionOperationInfo != null ? productionOperationInfo.hashCode() : 0);
		result = 31 * result + (logisticSituation != null ? logisticSituation.hashCode() : 0);
		result = 31 * result + (financeSituationInfo != null ? financeSituationInfo.hashCode() : 0);
		result = 31 * result + (mediaInfo != null ? mediaInfo.hashCode() : 0);
		result = 31 * result + (equipmentInfo != null ? equipmentInfo.hashCode() : 0);
		return result;
	}

	/**
	 * Returns 0 because no file descriptors are written here.
	 */
	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// The parent's fields go first because the Parcel constructor calls super(in) before
		// reading anything; the rest follow in an order that differs from the declarations but
		// must match the constructor exactly.
		super.writeToParcel(dest, flags);
		dest.writeString(this.drawerContacts);
		dest.writeInt(this.infosVersion);
		dest.writeInt(this.mediasVersion);
		dest.writeString(this.drawerContactsPhone);
		dest.writeString(this.drawerContactsPosition);
		dest.writeString(this.actualAddress);
		dest.writeString(this.comment);
		dest.writeString(this.reasonsOfChecking);
		// Booleans are sent as single bytes and read back with nonzero meaning true.
		dest.writeByte(infosFinished ? (byte) 1 : (byte) 0);
		dest.writeByte(mediasFinished ? (byte) 1 : (byte) 0);
		// flags are passed through to each nested bean's own writeToParcel.
		dest.writeParcelable(this.factoryBaseInfo, flags);
		dest.writeParcelable(this.productionOperationInfo, flags);
		dest.writeParcelable(this.logisticSituation, flags);
		dest.writeParcelable(this.financeSituationInfo, flags);
		dest.writeParcelable(this.mediaInfo, flags);
		dest.writeTypedList(this.equipmentInfo);
	}

	protected TaskFactoryTemplate(Parcel in) {
		// Must run first so the parent consumes exactly the values its writeToParcel wrote,
		// leaving the read position at drawerContacts.
		super(in);
		this.drawerContacts = in.readString();
		this.infosVersion = in.readInt();
		this.mediasVersion = in.readInt();
		this.drawerContactsPhone = in.readString();
		this.drawerContactsPosition = in.readString();
		this.actualAddress = in.readString();
		this.comment = in.readString();
		this.reasonsOfChecking = in.readString();
		this.infosFinished = in.readByte() != 0;
		this.mediasFinished = in.readByte() != 0;
		// Each nested type's class loader is passed so readParcelable can find that type's
		// CREATOR.
		this.factoryBaseInfo = in.readParcelable(FactoryBaseInfoBean.class.getClassLoader());
		this.productionOperationInfo = in.readParcelable(ProductionOperationInfoBean.class.getClassLoader());
		this.logisticSituation = in.readParcelable(LogisticSituationBean.class.getClassLoader());
		this.financeSituationInfo = in.readParcelable(FinanceSituationInfoBean.class.getClassLoader());
		this.mediaInfo = in.readParcelable(MediaInfoBean.class.getClassLoader());
		this.equipmentInfo = in.createTypedArrayList(EquipmentInfoBean.CREATOR);
	}

	/**
	 * Lets Android rebuild instances of this exact class through the constructor that reads both
	 * the parent's fields and this class's fields.
	 */
	public static final Creator<TaskFactoryTemplate> CREATOR = new Creator<TaskFactoryTemplate>() {
		@Override
		public TaskFactoryTemplate createFromParcel(Parcel source) {
			return new TaskFactoryTemplate(source);
		}

		@Override
		public TaskFactoryTemplate[] newArray(int size) {
			return new TaskFactoryTemplate[size];
		}
	};
}
