// Stand-in for Facebook Audience Network's AdError: the stand-in never fails, so it carries nothing.
package com.facebook.ads;

public class AdError {
}
