package unnamed;

/**
 * A sub account (clerk) of a main account, as a contact id "main:clerk" names it.
 */
public class Clerk {
    private final String mainAccountId;
    private final String clerkId;

    public Clerk(String mainAccountId, String clerkId) {
        this.mainAccountId = mainAccountId;
        this.clerkId = clerkId;
    }

    public String getMainAccountId() {
        return mainAccountId;
    }

    public String getClerkId() {
        return clerkId;
    }
}
