/*
 * Gives the two scopes the credentials request always carries, as a new fixed-size list on each
 * call.
 */
package app.credentials;

import java.util.Arrays;
import java.util.List;

/**
 * The scopes the credentials client always asks for.
 */
public final class CredentialScopes {
  private CredentialScopes() {}

  public static List<String> create() {
    return Arrays.asList( "profile", "email" );
  }
}
