// Stand-in for the Facebook SDK's lifecycle helper (not the real SDK): the app only names the type.
package com.facebook;

/**
 * Empty here; the SDK's helper has a constructor and lifecycle methods.
 */
public class UiLifecycleHelper {
}
