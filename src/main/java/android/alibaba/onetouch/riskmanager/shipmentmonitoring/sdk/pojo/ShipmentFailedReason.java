/*
 * Describes why a shipment failed with a description, an operation type and a reason code;
 * toString prints all three, and equals and hashCode compare them field by field.
 */
package android.alibaba.onetouch.riskmanager.shipmentmonitoring.sdk.pojo;

import java.io.Serializable;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

@JsonIgnoreProperties
public class ShipmentFailedReason implements Serializable {

    public String reasonDescription;
    public String operationType;
    public String reasonCode;

    /**
     * operationType is a plain String; nothing in the class restricts it to these two values.
     */
    public static final String TYPE_REMARK = "remark";
    public static final String TYPE_PHOTO = "photo";

    @Override
    public String toString() {
        return "ShipmentFailedReason{" +
                "reasonDescription='" + reasonDescription + '\'' +
                ", operationType='" + operationType + '\'' +
                ", reasonCode='" + reasonCode + '\'' +
                '}';
    }

    @Override
    public boolean equals(Object o) {
        // 指向自身
        if (this == o) return true;

        // The getClass comparison keeps subclass instances from ever equalling an instance of this
        // class.
        if (o == null || getClass() != o.getClass()) {
            return false;
        }

        ShipmentFailedReason that = (ShipmentFailedReason) o;

        if (reasonDescription != null ? !reasonDescription.equals(that.reasonDescription) : that.reasonDescription != null)
            return false;
        if (operationType != null ? !operationType.equals(that.operationType) : that.operationType != null)
            return false;
        return reasonCode != null ? reasonCode.equals(that.reasonCode) : that.reasonCode == null;

    }

    @Override
    public int hashCode() {
        // Uses the same three fields as equals, in the same order, with null counted as 0.
        // Example: with only reasonCode set the result is exactly reasonCode.hashCode(), because
        // the leading zeros stay zero after multiplying by 31.
        int result = reasonDescription != null ? reasonDescription.hashCode() : 0;
        result = 31 * result + (operationType != null ? operationType.hashCode() : 0);
        result = 31 * result + (reasonCode != null ? reasonCode.hashCode() : 0);
        return result;
    }
}
