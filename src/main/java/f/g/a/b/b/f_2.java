package f.g.a.b.b;

import android.content.Context;

/**
 * Ad settings: the banner unit id. Ads are not shown in this build, so no unit is configured.
 */
public class f_2 {

    private static final f_2 INSTANCE = new f_2();

    public static f_2 c() {
        return INSTANCE;
    }

    public String a(Context context) {
        return "";
    }
}
