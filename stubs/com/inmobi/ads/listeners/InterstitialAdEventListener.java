/*
 * Stand-in for the interstitial ad listener of the InMobi ad SDK, which no package registry here
 * serves. KillerMenuActivity only declares a field of this type and calls nothing on it.
 */
package com.inmobi.ads.listeners;

public abstract class InterstitialAdEventListener {
}
