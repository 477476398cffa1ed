// Stand-in for Fabric's Kit (io.fabric.sdk.android; Fabric is not on Maven Central): the base of
// the analytics kits handed to Fabric.with.
package io.fabric.sdk.android;

public abstract class Kit {
}
