package unnamed;

/**
 * Profile service of the IM core for the logged-in account.
 */
public interface ProfileManager {
    ImAccount getAccount();
}
