/*
 * Declares self-help menu operations: adding or deleting a menu by conversation, tag and shop or
 * by config object, fetching menus from the server or as JSON through callbacks, and looking one
 * up by shop id.
 */
package com.alibaba.mobileim.gingko.presenter.selfhelpmenu;

import com.alibaba.mobileim.channel.event.IWxCallback;

import unnamed.SelfHelpMenuConfig;

/**
 * 类功能描述：自助菜单管理<br>
 */
public interface ISelfHelpMenuManager {

    public abstract void deleteSelfMenu(String conversationId);

    public abstract void deleteSelfMenu(SelfHelpMenuConfig selfMenu);

    public abstract void addSelfMenu(String sysTag, String shopId, long validTime);

    public abstract void addSelfMenu(SelfHelpMenuConfig menu);

    public abstract void getMenusFromServer(String conversationId, IWxCallback wxcallback);

    public abstract void getAllMenuJson(IWxCallback wxcallback);

    public abstract SelfHelpMenuConfig getMenuForShop(String shopId);

}
