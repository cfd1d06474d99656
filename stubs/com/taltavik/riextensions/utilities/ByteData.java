// Stand-in for the maker's byte holder: keeps the bytes it is given.
package com.taltavik.riextensions.utilities;

/** Bytes handed to the extensions, such as an encoded screenshot. */
public class ByteData {
    public final byte[] bytes;

    public ByteData(byte[] bytes) {
        this.bytes = bytes;
    }
}
