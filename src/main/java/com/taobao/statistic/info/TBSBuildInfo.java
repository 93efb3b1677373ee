/*
 * Supplies fixed build and version identifiers to the UT base library through IUTMCBuildInfo. A
 * single shared instance is created eagerly, and every getter returns a compile-time constant.
 */
package com.taobao.statistic.info;

import com.ut.mini.base.IUTMCBuildInfo;

public class TBSBuildInfo implements IUTMCBuildInfo {
    private static TBSBuildInfo s_instance 	= new TBSBuildInfo();
    /**
     * Starts false and nothing in this class changes it, so isWuHenMode returns false for this
     * instance.
     */
    private boolean 			mIsWuHenMode	= false;
    
    private static final String FULL_SDK_VERSION  = "4.3.12.347575";
    /**
     * This is the leading part of FULL_SDK_VERSION. BUILD_ID holds its trailing part.
     */
    private static final String SHORT_SDK_VERSION = "4.3.12";
    private static final String BUILD_ID 		 = "347575";
    private static final String GIT_COMMIT_ID 	 = "fb74544736a89938b7c2ec0fa7c7ece1bc2e473d";
    
    public TBSBuildInfo() {
    }
    
    public static TBSBuildInfo getInstance() {
        return s_instance;
    }
    
    @Override
    public String getBuildID() {
        return BUILD_ID;
    }
    
    @Override
    public String getGitCommitID() {
        return GIT_COMMIT_ID;
    }
    
    @Override
    public String getShortSDKVersion() {
        return SHORT_SDK_VERSION;
    }
    
    @Override
    public String getFullSDKVersion() {
        return FULL_SDK_VERSION;
    }
    
    public boolean isWuHenMode(){
    	return mIsWuHenMode;
    }
}
