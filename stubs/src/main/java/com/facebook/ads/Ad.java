// Stand-in for the Facebook Audience Network SDK: no ad server; every load fails with no fill.
package com.facebook.ads;

public interface Ad {
}
