package signin;

/**
 * Stand-in for the sign-in service. There is no sign-in here, so nobody is signed in unless a
 * test puts an account in.
 */
public class Session {

    public Object account;

    /** The signed-in account, or null when signed out. */
    public Object getAccount() {
        return account;
    }
}
