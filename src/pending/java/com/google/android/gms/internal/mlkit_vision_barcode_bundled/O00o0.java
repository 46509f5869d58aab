/*
 * Generic interface of operations on message objects: parsing a byte range with a registry,
 * writing through a writer, operations on two messages, creating an object, and int and boolean
 * queries on one message.
 */
package com.google.android.gms.internal.mlkit_vision_barcode_bundled;

import java.io.IOException;

public interface O00o0<T> {
    int I1I(Object message);

    void IL1Iii(Object message);

    Object ILil();

    void Ilil(Object message, Object message2);

    int I丨L(Object message);

    void I丨iL(Object message, byte[] data, int position, int limit, Ou300780808 registry) throws IOException;

    boolean L丨1丨1丨I(Object message);

    boolean iI丨LLL1(Object message, Object message2);

    void l丨Li1LL(Object message, u30070 writer) throws IOException;
}
