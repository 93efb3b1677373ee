/*
 * Provides the VocInterface instance fetched through the inherited getInterfaceInstance and cast
 * to this type.
 */
package android.alibaba.voc.base;

import unnamed.RuntimeModule;

public abstract class VocInterface extends RuntimeModule{
	
	public static VocInterface getInstance(){
		return (VocInterface)getInterfaceInstance(VocInterface.class);
	}

}
