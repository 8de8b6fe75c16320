// Stand-in for com.facebook.ads.Ad of the Facebook Audience Network SDK (not served by any
// registry). Ads never fill here.
package com.facebook.ads;

public interface Ad {
}
