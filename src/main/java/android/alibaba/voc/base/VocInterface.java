package android.alibaba.voc.base;

import unnamed.BaseServiceInterface;

public abstract class VocInterface extends BaseServiceInterface{
	
	/**
	 * Returns the instance the base class resolves for VocInterface.class, cast to this type.
	 */
	public static VocInterface getInstance(){
		return (VocInterface)getInterfaceInstance(VocInterface.class);
	}

}
