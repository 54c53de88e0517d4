// Stand-in for Fabric's kit base type, which is not served on Maven Central; the app only passes
// kits (Crashlytics) to Fabric.with, so this is an empty marker type.
package io.fabric.sdk.android;

public abstract class Kit {
}
