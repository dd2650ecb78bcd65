// Stand-in for Facebook Audience Network's Ad: what a listener's callbacks are handed.
package com.facebook.ads;

public interface Ad {
}
