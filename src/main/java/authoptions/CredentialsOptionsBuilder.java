/*
 * Collects scopes for CredentialsOptions, which copies them into its own list when build is
 * called.
 */
package authoptions;

import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.Set;

/**
 * Builds CredentialsOptions; scopes keep the order they were added in, without repeats.
 */
public final class CredentialsOptionsBuilder {

    /**
     * Keeps insertion order and drops repeats: adding [games, email] and then [profile, email]
     * gives games, email, profile.
     */
    final Set<String> scopes = new LinkedHashSet<>();

    public CredentialsOptionsBuilder() {
    }

    /** Starts from a copy of the given options. */
    public CredentialsOptionsBuilder(CredentialsOptions options) {
        scopes.addAll(options.scopes);
    }

    public CredentialsOptionsBuilder withScopes(Collection<String> added) {
        scopes.addAll(added);
        return this;
    }

    public CredentialsOptions build() {
        return new CredentialsOptions(this);
    }
}
