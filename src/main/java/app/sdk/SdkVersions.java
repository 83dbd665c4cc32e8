package app.sdk;

import android.os.Build;
import android.os.ext.SdkExtensions;

public final class SdkVersions {
    public static final SdkVersions INSTANCE = new SdkVersions();

    private SdkVersions() {
    }

    /**
     * Below API 30 SdkExtensions does not exist, so 0 stands for no extension support. The helper
     * class is then never loaded.
     */
    public final int getSdkExtensionVersion() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R) {
            return 0;
        }
        return ExtensionVersions.INSTANCE.getExtensionVersion();
    }

    // Kept in its own class so SdkExtensions is only touched on API 30+.
    private static final class ExtensionVersions {
        public static final ExtensionVersions INSTANCE = new ExtensionVersions();

        public final int getExtensionVersion() {
            // 1000000 is the AdServices extension id.
            return SdkExtensions.getExtensionVersion(SdkExtensions.AD_SERVICES);
        }
    }
}
