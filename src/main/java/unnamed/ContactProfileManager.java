package unnamed;

import com.alibaba.mobileim.channel.event.IWxCallback;
import com.alibaba.mobileim.contact.IYWContactHeadClickCallback;
import com.alibaba.mobileim.contact.IYWContactHeadClickListener;
import com.alibaba.mobileim.contact.IYWContactProfileCallback;
import com.alibaba.mobileim.contact.IYWCrossContactProfileCallback;
import com.alibaba.mobileim.contact.IYWDBContact;

import java.util.List;

/**
 * Holds the profile, cross-profile and head-click callbacks. Subclasses supply the contact data
 * operations.
 */
public abstract class ContactProfileManager extends ContactManager {
    private IYWContactProfileCallback profileCallback;
    private IYWCrossContactProfileCallback crossProfileCallback;
    private IYWContactHeadClickCallback headClickCallback;
    private IYWContactHeadClickListener headClickListener;

    @Override
    public abstract void updateDbContacts(final List<IYWDBContact> contacts, final IWxCallback callback);

    public abstract void fetchProfilesNow(List<String> contactIds, final IWxCallback callback);

    @Override
    public IYWContactProfileCallback getProfileCallback() {
        return profileCallback;
    }

    /**
     * Returns the same field as getProfileCallback, so the default is whatever was set last, or
     * null until set.
     */
    @Override
    public IYWContactProfileCallback getDefaultProfileCallback() {
        return profileCallback;
    }

    @Override
    public void setProfileCallback(IYWContactProfileCallback profileCallback) {
        this.profileCallback = profileCallback;
    }

    @Override
    public IYWCrossContactProfileCallback getCrossProfileCallback() {
        return crossProfileCallback;
    }

    /**
     * Returns the same field as getCrossProfileCallback, or null until set.
     */
    @Override
    public IYWCrossContactProfileCallback getDefaultCrossProfileCallback() {
        return crossProfileCallback;
    }

    @Override
    public void setCrossProfileCallback(IYWCrossContactProfileCallback crossProfileCallback) {
        this.crossProfileCallback = crossProfileCallback;
    }

    @Override
    public IYWContactHeadClickCallback getHeadClickCallback() {
        return headClickCallback;
    }

    @Override
    public void setHeadClickCallback(IYWContactHeadClickCallback headClickCallback) {
        this.headClickCallback = headClickCallback;
    }

    @Override
    public void setHeadClickListener(IYWContactHeadClickListener headClickListener) {
        this.headClickListener = headClickListener;
    }

    /**
     * This getter is not declared on ContactManager; callers need this type to read the listener.
     */
    public IYWContactHeadClickListener getHeadClickListener() {
        return headClickListener;
    }

    public abstract ContactsCache getContactStore();

}
