// Stand-in for the UT analytics SDK's build-info interface, com.ut.mini.base.IUTMCBuildInfo.
package com.ut.mini.base;

public interface IUTMCBuildInfo {
    String getBuildID();

    String getGitCommitID();

    String getShortSDKVersion();

    String getFullSDKVersion();
}
