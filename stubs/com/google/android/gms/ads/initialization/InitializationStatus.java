// Stand-in for Google Mobile Ads' InitializationStatus: what initialize hands its listener.
package com.google.android.gms.ads.initialization;

public class InitializationStatus {
}
