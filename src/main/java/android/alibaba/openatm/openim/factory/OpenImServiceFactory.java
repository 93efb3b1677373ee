/*
 * Creates one OpenImContext from the app key, user id and options and serves the IM service
 * implementations built on it. getService maps a requested interface class to the matching getter.
 * Each getter builds its implementation on first use and returns the cached instance afterwards,
 * so all services from one factory are constructed with the same context object. Constructing the
 * factory only builds that context and creates no service, so no IM work happens until a service
 * is requested.
 */
package android.alibaba.openatm.openim.factory;

import android.alibaba.openatm.ImOptions;
import android.alibaba.openatm.ServiceFactory;
import android.alibaba.openatm.openim.OpenImContext;
import android.alibaba.openatm.openim.service.ContactsServiceImpl;
import android.alibaba.openatm.openim.service.ConversationServiceImpl;
import android.alibaba.openatm.openim.service.DebugToolServiceImpl;
import android.alibaba.openatm.openim.service.ImGroupFactoryImpl;
import android.alibaba.openatm.openim.service.ImServiceWxImpl;
import android.alibaba.openatm.openim.service.MessageServiceImpl;
import android.alibaba.openatm.openim.service.WxMessageFactory;
import android.alibaba.openatm.service.ContactsService;
import android.alibaba.openatm.service.ConversationService;
import android.alibaba.openatm.service.DebugToolService;
import android.alibaba.openatm.service.ImGroupFactory;
import android.alibaba.openatm.service.ImService;
import android.alibaba.openatm.service.MessageFactory;
import android.alibaba.openatm.service.MessageService;

public class OpenImServiceFactory implements ServiceFactory {

    /**
     * Built once in the constructor and passed to each service implementation the getters below
     * create.
     */
    private OpenImContext mOpenImContext;

    /**
     * Lazy caches, one per supported interface; each stays null until its getter first runs.
     */
    private ImService mImService;
    private ConversationService mConversationService;
    private ContactsService mContactsService;
    private MessageService mMessageService;
    private MessageFactory mMessageFactory;
    private ImGroupFactory mImGroupFactory;
    private DebugToolService mDebugToolService;

    public OpenImServiceFactory(String appKey, String userId, ImOptions options) {
        this.mOpenImContext = new OpenImContext.Builder()
                .setAppKey(appKey)
                .setUserId(userId)
                .setOptions(options)
                .build();
    }

    @Override
    public <T> T getService(Class<T> tClass) {
        // Matching uses exact class equality, so only these seven interface types are accepted.
        // Asking for an implementation class such as ImServiceWxImpl.class, or any other type,
        // falls through to the exception. The casts are unchecked and rely on each getter
        // returning the type it is paired with.
        if (tClass.equals(ImService.class)) {
            return (T) getImService();
        } else if (tClass.equals(ConversationService.class)) {
            return (T) getConversationService();
        } else if (tClass.equals(ContactsService.class)) {
            return (T) getContactsService();
        } else if (tClass.equals(MessageService.class)) {
            return (T) getMessageService();
        } else if (tClass.equals(MessageFactory.class)) {
            return (T) getMessageFactory();
        } else if (tClass.equals(ImGroupFactory.class)) {
            return (T) getImGroupFactory();
        } else if (tClass.equals(DebugToolService.class)){
            return (T) getDebugToolService();
        } else {
            throw new UnsupportedOperationException("Unsupported type: " + tClass.getName());
        }
    }

    /**
     * Private, so ImService is reachable only through getService, while the other services also
     * have public getters.
     */
    private ImService getImService() {
        if (mImService == null) {
            mImService = new ImServiceWxImpl(mOpenImContext);
        }
        return mImService;
    }

    /**
     * The first call creates the implementation with the shared context; later calls return that
     * same instance.
     */
    public ConversationService getConversationService() {
        if (mConversationService == null) {
            mConversationService = new ConversationServiceImpl(this.mOpenImContext);
        }
        return this.mConversationService;
    }

    public ContactsService getContactsService() {
        if (mContactsService == null) {
            mContactsService = new ContactsServiceImpl(this.mOpenImContext);
        }
        return mContactsService;
    }

    public MessageService getMessageService() {
        if (mMessageService == null) {
            mMessageService = new MessageServiceImpl(this.mOpenImContext);
        }
        return this.mMessageService;
    }

    public MessageFactory getMessageFactory() {
        if (mMessageFactory == null) {
            mMessageFactory = new WxMessageFactory(this.mOpenImContext);
        }
        return mMessageFactory;
    }

    public ImGroupFactory getImGroupFactory() {
        if (mImGroupFactory == null) {
            mImGroupFactory = new ImGroupFactoryImpl(mOpenImContext);
        }
        return mImGroupFactory;
    }

    public DebugToolService getDebugToolService() {
        if (mDebugToolService == null) {
            mDebugToolService = new DebugToolServiceImpl(mOpenImContext);
        }
        return mDebugToolService;
    }

}
