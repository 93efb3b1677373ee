/*
 * Subclasses YWLoginServiceImpl, passing 0 as the third constructor argument. The overridden
 * getters all defer to the superclass. asLoginService returns the instance typed as
 * IYWLoginService, getLoginHelper exposes the superclass friend manager, and initAppKey sets the
 * key that AccountInfoTools resolves prefixes with.
 */
package unnamed;

import com.alibaba.mobileim.IYWLoginService;
import com.alibaba.mobileim.conversation.IYWConversationService;
import com.alibaba.mobileim.login.YWLoginState;
import com.alibaba.mobileim.tribe.IYWTribeService;
import com.alibaba.mobileim.utils.IYWCacheService;

public class LoginServiceImpl extends YWLoginServiceImpl {

	
	protected LoginServiceImpl(String loginName, String appKey) {
		super(loginName, appKey, 0);
	}

	/** Makes the app key the one this IM core's accounts resolve their prefix with. */
	public void initAppKey(String appKey) {
		AccountInfoTools.setTargetKey(appKey);
	}

	public IYWLoginService asLoginService() {
		return this;
	}

	@Override
	public IYWTribeService getTribeService() {
		return super.getTribeService();
	}

	@Override
	public IYWConversationService getConversationService() {
		return super.getConversationService();
	}


	/**
	 * Despite its name, returns the superclass friend manager.
	 */
	public ContactManager getLoginHelper() {
		return super.getFriendManager();
	}


	@Override
	public boolean isDataLoaded() {
		return super.isDataLoaded();
	}

	@Override
	public String getLoginUserId() {
		return super.getLoginUserId();
	}

	@Override
	public YWLoginState getLoginState() {
		return super.getLoginState();
	}

	@Override
	public IYWCacheService getCacheService() {
		return super.getCacheService();
	}


}
