/*
 * Holds the key string under which a profile name is stored. It is reachable both as a static
 * constant and through the Companion getter, which returns that same constant.
 */
package shareit.sharekar.midrop.easyshare.copydata;

import kotlin.jvm.internal.DefaultConstructorMarker;

public final class AppUtils {
    public static final Companion Companion = new Companion(null);
    public static final String KEY_FOR_PROFILE_NAME = "PROFILE_NAME";

    public static final class Companion {
        private Companion() {
        }

        public final String getKEY_FOR_PROFILE_NAME() {
            return AppUtils.KEY_FOR_PROFILE_NAME;
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }
    }
}
