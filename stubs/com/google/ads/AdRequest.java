// Stand-in for the AdMob ads library's ad request (com.google.ads.AdRequest), which cannot be had here.
// Written from its only caller, adsmob/ADmob; not the library's code.
package com.google.ads;

/**
 * A request for an ad; the stand-in asks nothing of it.
 */
public class AdRequest {
}
