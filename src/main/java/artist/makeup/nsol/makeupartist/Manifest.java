/*
 * Holds permission name strings as constants, grouped in a nested permission class so code can
 * refer to them as Manifest.permission fields.
 */
package artist.makeup.nsol.makeupartist;

public final class Manifest {

    public final static class permission {
        public static final String CAMERA = "android.permission.CAMERA";
        public static final String READ_EXTERNAL_STORAGE = "android.permission.READ_EXTERNAL_STORAGE";

        public final static String MAPS_RECEIVE = "artist.makeup.nsol.makeupartist.permission.MAPS_RECEIVE";
        public final static String C2D_MESSAGE = "artist.makeup.nsol.makeupartist.permission.C2D_MESSAGE";
    }
}
