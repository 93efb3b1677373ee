package unnamed;

/**
 * The account a pushed message was delivered to.
 */
public class AccountInfo2 {
}
