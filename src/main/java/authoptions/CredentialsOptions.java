/*
 * Holds an immutable scope list built from a CredentialsOptionsBuilder, and DEFAULT has no scopes.
 * Copying on build and again in toBundle keeps later builder or bundle changes away from the
 * stored list.
 */
package authoptions;

import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

/**
 * Options of the credentials client: the scopes it asks for.
 */
public final class CredentialsOptions {

    public static final CredentialsOptions DEFAULT = new CredentialsOptionsBuilder().build();

    final List<String> scopes;

    public CredentialsOptions(CredentialsOptionsBuilder builder) {
        scopes = new ArrayList<>(builder.scopes);
    }

    /** A bundle with the scopes as a string array list under "scopes". */
    public Bundle toBundle() {
        Bundle bundle = new Bundle();
        bundle.putStringArrayList("scopes", new ArrayList<>(scopes));
        return bundle;
    }
}
