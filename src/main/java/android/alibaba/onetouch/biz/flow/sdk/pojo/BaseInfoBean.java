/*
 * Carries a named, coded block of base information with its list of form elements; it is filled
 * from JSON and passed between Android components as a Parcelable.
 */
package android.alibaba.onetouch.biz.flow.sdk.pojo;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

@JsonIgnoreProperties
public class BaseInfoBean implements Parcelable{

        public String name;
        public String code;
        public List<FormElementsBean> formEles;

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(this.name);
            dest.writeString(this.code);
            dest.writeTypedList(this.formEles);
        }

        public BaseInfoBean() {
        }

        /**
         * Must read in the same order writeToParcel writes: name, code, then the form-element
         * list, which is rebuilt through FormElementsBean's creator.
         */
        protected BaseInfoBean(Parcel in) {
            this.name = in.readString();
            this.code = in.readString();
            // A null list written by writeTypedList comes back as null here, not as an empty list.
            this.formEles = in.createTypedArrayList(FormElementsBean.CREATOR);
        }

        public static final Parcelable.Creator<BaseInfoBean> CREATOR = new Parcelable.Creator<BaseInfoBean>() {
            @Override
            public BaseInfoBean createFromParcel(Parcel source) {
                return new BaseInfoBean(source);
            }

            @Override
            public BaseInfoBean[] newArray(int size) {
                return new BaseInfoBean[size];
            }
        };
    }
