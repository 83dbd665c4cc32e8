/*
 * Unchecked exception for an unavailable Play services Feature, whose message is "Missing "
 * followed by the feature's string form.
 */
package app.status;

import com.google.android.gms.common.Feature;

public final class MissingFeatureException extends UnsupportedOperationException {
    private final Feature feature;

    public MissingFeatureException(Feature feature) {
        this.feature = feature;
    }

    @Override
    public String getMessage() {
        return "Missing ".concat(String.valueOf(this.feature));
    }
}
