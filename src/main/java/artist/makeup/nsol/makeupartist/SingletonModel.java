package artist.makeup.nsol.makeupartist;

/**
 * One shared holder for the signed-in user's values, set at log-in and read by every screen.
 */
public class SingletonModel {

    private static SingletonModel singletonModel;

    /** User id. */
    public String textData1;
    /** Login type: "artist" or "customer". */
    public String textData2;
    public String username;
    public String password;
    /** Customer id of the poster of the job whose proposals are shown. */
    public String postby_value;

    private SingletonModel() {
    }

    /**
     * Synchronized so callers on different threads get the same instance. It is created on first
     * use and kept for the life of the process.
     */
    public static synchronized SingletonModel getSingletonModel() {
        if (singletonModel == null) {
            singletonModel = new SingletonModel();
        }
        return singletonModel;
    }
}
