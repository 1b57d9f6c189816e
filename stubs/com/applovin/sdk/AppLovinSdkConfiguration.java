/*
 * Stand-in for the AppLovin SDK (not its real code), written from the adapter's calls alone.
 */
package com.applovin.sdk;

/** What initialize calls back with; the adapter reads nothing from it. */
public final class AppLovinSdkConfiguration {
}
