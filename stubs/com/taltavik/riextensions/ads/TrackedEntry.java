// Stand-in for the maker's ad listener: the same listener as tracking.TrackedEntry.
package com.taltavik.riextensions.ads;

/** Listener told about ad state changes; one type with tracking.TrackedEntry. */
public interface TrackedEntry extends com.taltavik.riextensions.tracking.TrackedEntry {
}
