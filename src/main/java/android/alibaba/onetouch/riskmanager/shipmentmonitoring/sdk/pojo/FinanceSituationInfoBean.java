/*
 * Carries a factory's finance situation: the time and result of the last tax audit, whether a tax
 * audit happened, whether finance staff changed, and the tax office in charge. Jackson skips its
 * null properties on serialization. Parcelable moves the bean across Android components, with
 * writeToParcel and the Parcel constructor agreeing on one field order. equals and hashCode cover
 * all five fields.
 */
package android.alibaba.onetouch.riskmanager.shipmentmonitoring.sdk.pojo;

import android.os.Parcel;
import android.os.Parcelable;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;
import org.codehaus.jackson.map.annotate.JsonSerialize;

/**
 * 功能 :
 *
 * 财务情况 等同于 SHM_FACT_FINANCE_SITUATION
 */
@JsonIgnoreProperties
@JsonSerialize(include = JsonSerialize.Inclusion.NON_NULL)
public class FinanceSituationInfoBean implements Parcelable {
	/**
	 * 最近一次税务审计时间
	 */
	private String lastTaxAuditTime;
	/**
	 * 最近一次税务审计结果
	 */
	private String lastTaxAuditResult;
	/**
	 * 是否有税务审计
	 */
	private boolean taxAudit;
	/**
	 * 财务人员是否变更过
	 */
	private boolean financeStaffChange;
	/**
	 * 主管税务机关
	 */
	private String taxOffice;

	public String getLastTaxAuditTime() {
		return lastTaxAuditTime;
	}

	public void setLastTaxAuditTime(String lastTaxAuditTime) {
		this.lastTaxAuditTime = lastTaxAuditTime;
	}

	public String getLastTaxAuditResult() {
		return lastTaxAuditResult;
	}

	public void setLastTaxAuditResult(String lastTaxAuditResult) {
		this.lastTaxAuditResult = lastTaxAuditResult;
	}

	public boolean isTaxAudit() {
		return taxAudit;
	}

	public boolean isFinanceStaffChange() {
		return financeStaffChange;
	}

	public void setFinanceStaffChange(boolean financeStaffChange) {
		this.financeStaffChange = financeStaffChange;
	}

	public String getTaxOffice() {
		return taxOffice;
	}

	public void setTaxOffice(String taxOffice) {
		this.taxOffice = taxOffice;
	}

	public void setTaxAudit(boolean taxAudit) {
		this.taxAudit = taxAudit;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Fields are written in a different order from their declaration: the two strings, the
		// staff-change flag, the tax office, then the audit flag. The Parcel constructor reads
		// exactly this sequence, so the two lists must change together.
		dest.writeString(this.lastTaxAuditTime);
		dest.writeString(this.lastTaxAuditResult);
		// Booleans travel as a byte, 1 for true and 0 for false; on reading, any nonzero byte
		// gives true.
		dest.writeByte(this.financeStaffChange ? (byte) 1 : (byte) 0);
		dest.writeString(this.taxOffice);
		dest.writeByte(this.taxAudit ? (byte) 1 : (byte) 0);
	}

	public FinanceSituationInfoBean() {
	}

	protected FinanceSituationInfoBean(Parcel in) {
		this.lastTaxAuditTime = in.readString();
		this.lastTaxAuditResult = in.readString();
		this.financeStaffChange = in.readByte() != 0;
		this.taxOffice = in.readString();
		this.taxAudit = in.readByte() != 0;
	}

	public static final Creator<FinanceSituationInfoBean> CREATOR = new Creator<FinanceSituationInfoBean>() {
		@Override
		public FinanceSituationInfoBean createFromParcel(Parcel source) {
			return new FinanceSituationInfoBean(source);
		}

		@Override
		public FinanceSituationInfoBean[] newArray(int size) {
			return new FinanceSituationInfoBean[size];
		}
	};

	@Override
	public boolean equals(Object o) {
		if (this == o)
			return true;
		if (o == null || getClass() != o.getClass())
			return false;

		FinanceSituationInfoBean that = (FinanceSituationInfoBean) o;

		if (lastTaxAuditTime != null ? !lastTaxAuditTime.equals(that.lastTaxAuditTime)
				: that.lastTaxAuditTime != null)
			return false;
		if (lastTaxAuditResult != null ? !lastTaxAuditResult.equals(that.lastTaxAuditResult)
				: that.lastTaxAuditResult != null)
			return false;
		// The primitive flags are compared with == directly, since they have no null case to
		// handle.
		if (financeStaffChange != that.financeStaffChange)
			return false;
		if (taxOffice != null ? !taxOffice.equals(that.taxOffice) : that.taxOffice != null)
			return false;
		return taxAudit == that.taxAudit;

	}

	@Override
	public int hashCode() {
		// Combines the fields in the same order equals checks them, multiplying by 31 at each
		// step. For example, with every string null, financeStaffChange true and taxAudit false,
		// the steps give 0, 0, 1, 31, 961.
		int result = lastTaxAuditTime != null ? lastTaxAuditTime.hashCode() : 0;
		result = 31 * result + (lastTaxAuditResult != null ? lastTaxAuditResult.hashCode() : 0);
		result = 31 * result + (financeStaffChange ? 1 : 0);
		result = 31 * result + (taxOffice != null ? taxOffice.hashCode() : 0);
		result = 31 * result + (taxAudit ? 1 : 0);
		return result;
	}
}
