/*
 * Parcelable model keyed by a string id; setId returns an Object.
 */
package android.alibaba.openatm.model;

import android.os.Parcelable;

public interface ImBaseModel extends Parcelable {

    String getId();

    Object setId(String id);
}
