package io.fabric.sdk.android;

/**
 * Stand-in for the Fabric SDK's Kit (Fabric is not served): a component started by Fabric.with.
 */
public abstract class Kit {
}
