package com.alibaba.mobileim.gingko.model.tribe;

import com.alibaba.mobileim.contact.IYWContact;

/**
 * 描述：群实体对象
 */
public interface YWTribe {
    /**
     * 获取@消息的状态
     * @return
     */
    public int getAtFlag();
    /**
     * 获取群id
     * @return
     */
    public long getTribeId();

    /**
     * 获取群名称
     * @return
     */
    public String getTribeName();

    /**
     * 获取群通知
     * @return
     */
    public String getTribeNotice();

    /**
     * 获取群类型
     * @return
     */
    public YWTribeType getTribeType();

    /**
     * 获取群成员人数
     * @return
     */
    public int getMemberCount();
    
    /**
     * 获取群头像链接
     * @return
     */
    public String getTribeIcon();
    
    /**
     * 获取群的管理者id
     * @return
     */
    public String getMasterId();
    
    /**
     * 获取用户进群规则
     * @return
     */
    public YWTribeCheckMode getTribeCheckMode();
    
    /**
     * 获取我在群的角色
     * @return
     */
    public YWTribeRole getTribeRole();
    
    /**
     * 获取用户的消息接收状态
     * @return
     */
    public int getMsgRecType();

    public IYWContact getTribeMaster();

    public boolean isEnableAtAll();

}
