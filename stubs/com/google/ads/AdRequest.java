// Stand-in for the legacy AdMob SDK's ad request (see AdView): it carries nothing and asks for no ad.
package com.google.ads;

public class AdRequest {
}
