package unnamed;

import com.alibaba.mobileim.channel.event.IWxCallback;
import com.alibaba.mobileim.cloud.YWCloudManager;
import com.alibaba.mobileim.lib.presenter.cloud.ICloudMessageManager;

/**
 * Forwards cloud calls to the ICloudMessageManager of the attached account.
 */
public class CloudManagerImpl implements YWCloudManager {
    private ICloudMessageManager cloudMessageManager;
    private ImAccount account;
    
    /**
     * Must run before getCloudState or verifyCloudPassword. setCloudState does nothing until then.
     */
    public void attach(ImAccount account) {
    	this.account = account;
        cloudMessageManager = account.getCloudMessageManager();
    }
    
	@Override
	public void setCloudState(boolean isOpen, IWxCallback callback) {
		if (cloudMessageManager != null) {
			cloudMessageManager.setCloudState(isOpen, callback);	
		}
	}

	@Override
	public void getCloudState(IWxCallback callback) {
		cloudMessageManager.getCloudState(callback);
	}

	@Override
	public void verifyCloudPassword(String password, IWxCallback callback) {
		// Verification is forwarded as setCloudPassword.
		cloudMessageManager.setCloudPassword(password, callback);
	}

}
