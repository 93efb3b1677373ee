/*
 * Holds one name and value pair of a flow's base info. The pair can be read from JSON or moved
 * between screens as a Parcelable: writeToParcel and the Parcel constructor keep the same field
 * order, and CREATOR rebuilds instances on the receiving side.
 */
package android.alibaba.onetouch.biz.flow.sdk.pojo;

import android.os.Parcel;
import android.os.Parcelable;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

/**
 * One labelled value of a flow's base info, shown as name then value.
 */
@JsonIgnoreProperties
public class FormElementsBean implements Parcelable {

        public String name;
        public String value;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getValue() {
            return value;
        }

        public void setValue(String value) {
            this.value = value;
        }

        /**
         * 0 because the bean holds only strings, with no file descriptors.
         */
        @Override
        public int describeContents() {
            return 0;
        }

        /**
         * Write order must match FormElementsBean(Parcel): name, then value.
         */
        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(this.name);
            dest.writeString(this.value);
        }

        public FormElementsBean() {
        }

        /**
         * Reads in the order writeToParcel writes. Swapping these lines would put the value into
         * name. A null written by writeString comes back as null.
         */
        protected FormElementsBean(Parcel in) {
            this.name = in.readString();
            this.value = in.readString();
        }

        /**
         * Parcelable needs this static CREATOR so that Android can unmarshal the bean and arrays
         * of it.
         */
        public static final Parcelable.Creator<FormElementsBean> CREATOR = new Parcelable.Creator<FormElementsBean>() {
            @Override
            public FormElementsBean createFromParcel(Parcel source) {
                return new FormElementsBean(source);
            }

            @Override
            public FormElementsBean[] newArray(int size) {
                return new FormElementsBean[size];
            }
        };
}
