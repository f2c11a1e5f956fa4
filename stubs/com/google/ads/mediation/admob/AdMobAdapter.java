// Stand-in for the AdMob mediation adapter (not served here): only used as a key for request
// extras.
package com.google.ads.mediation.admob;

/**
 * Empty, while the real class is a working mediation adapter.
 */
public class AdMobAdapter {
}
