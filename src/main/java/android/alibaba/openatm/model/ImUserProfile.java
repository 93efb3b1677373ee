package android.alibaba.openatm.model;

import java.util.Map;

/**
 * 用户的 Profile 接口
 */
public interface ImUserProfile extends ImBaseModel {
    /**
     * 获取昵称
     *
     * @return
     */
    String getFullName();

    /**
     * 获取备注
     *
     * @return
     */
    String getRemark();

    /**
     * 获取用户头像的地址
     *
     * @return
     */
    String getAvatar();

    /**
     * 获取额外的信息
     * @return
     */
    Map<String, String> getExtraInfo();
}
