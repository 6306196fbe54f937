package d.v;

/**
 * The ad switch and the native ad config key, under the name their callers use.
 */
public class z {
    /**
     * Whether the ad slots run. The app has no purchase or remove-ads setting, so they always do;
     * here the ad services are stand-ins that find no ad.
     */
    public static boolean F0() {
        return true;
    }

    /** Default RemoteAdConfig key of the native ad unit id. */
    public static String f_3 = "am_na";
}
