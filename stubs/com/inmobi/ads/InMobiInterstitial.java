/*
 * Stand-in for the interstitial ad of the InMobi ad SDK, which no package registry here serves.
 * KillerMenuActivity only declares a field of this type and calls nothing on it.
 */
package com.inmobi.ads;

public class InMobiInterstitial {
}
