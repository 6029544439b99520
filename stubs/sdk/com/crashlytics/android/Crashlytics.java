// Stand-in for the Crashlytics kit (not served by any registry): a kit that Fabric.with starts; it reports nothing.
package com.crashlytics.android;

public class Crashlytics {
}
