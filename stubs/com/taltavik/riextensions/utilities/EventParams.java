// Stand-in for the maker's event parameters: a working key/value list.
package com.taltavik.riextensions.utilities;

import java.util.LinkedHashMap;
import java.util.Map;

/** Named string values sent along with an event. */
public class EventParams {
    private final Map<String, String> values = new LinkedHashMap<>();

    public void put(String key, String value) {
        values.put(key, value);
    }

    @Override
    public String toString() {
        return values.toString();
    }
}
