// Stand-in for the maker's ad listener: never called, since no ad ever changes state.
package com.taltavik.riextensions.tracking;

import com.taltavik.riextensions.utilities.ByteData;

/** Listener told when an ad changes state. */
public interface TrackedEntry {
    void onAdStateChanged(ByteData stateData);
}
