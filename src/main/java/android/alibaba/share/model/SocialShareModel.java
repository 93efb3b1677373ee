package android.alibaba.share.model;

import android.os.Parcelable;

/**
 * 分享数据模型。<br/>
 * 建议分享模型必须有一个Builder方法
 */
public interface SocialShareModel extends Parcelable {

}
