/*
 * Compile-time build identifiers for the channel library, kept as plain string constants.
 */
package com.alibaba.mobileim.channel;

public class ChannelVersion {
	public static final String VERSION = "1.9.7";
	public static final String GIT_COMMIT = "3357bc63bc82afb9e9a668b9da0a279ba03b0e0b";
	public static final String GIT_BRANCH = "release-a-bugfix-1.9.7";
}
