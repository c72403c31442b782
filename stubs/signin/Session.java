package signin;

/**
 * Stand-in for the sign-in service. There is no sign-in here: the app's start signs the device in
 * as a local anonymous account, as the service would once a user has signed in.
 */
public class Session {

    public Object account;

    /** A session with this device signed in as a local anonymous account. */
    public static Session signIn() {
        Session session = new Session();
        session.account = "anonymous";
        return session;
    }

    /** The signed-in account, or null when signed out. */
    public Object getAccount() {
        return account;
    }
}
