// Stand-in for the ad service's ad request: the ad service is not rebuilt here, and a request
// carries nothing.
package com.google.android.gms.ads;

public final class AdRequest {
	public static final class Builder {
		public AdRequest build() {
			return new AdRequest();
		}
	}
}
