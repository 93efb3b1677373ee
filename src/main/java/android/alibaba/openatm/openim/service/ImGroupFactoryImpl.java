package android.alibaba.openatm.openim.service;

import android.alibaba.openatm.model.ImGroup;
import android.alibaba.openatm.openim.OpenImContext;
import android.alibaba.openatm.openim.model.WxImGroup;
import android.alibaba.openatm.service.ImGroupFactory;

/**
 * Makes contact groups of the app's own (such as the blacklist group) that the IM server does not
 * keep.
 */
public class ImGroupFactoryImpl extends AbstractBaseImService implements ImGroupFactory {

    public ImGroupFactoryImpl(OpenImContext openImContext) {
        super(openImContext);
    }

    /**
     * A group with the given id, name and parent id, and no contacts yet.
     */
    @Override
    public ImGroup createImGroup(String id, String name, String parentId) {
        return new WxImGroup().setId(id).setName(name).setParentId(parentId);
    }
}
