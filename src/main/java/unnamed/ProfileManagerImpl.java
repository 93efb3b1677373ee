package unnamed;

/**
 * Profile service bound to the account the core logged in with.
 */
public class ProfileManagerImpl implements ProfileManager {

    private ImAccount account;

    public void setAccount(ImAccount account) {
        this.account = account;
    }

    @Override
    public ImAccount getAccount() {
        return account;
    }
}
