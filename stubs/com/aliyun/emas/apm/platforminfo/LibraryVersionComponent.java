// Stand-in for part of Aliyun EMAS APM that the bundled APM sources use but do not hold
// (com.aliyun.emas.apm.platforminfo.LibraryVersionComponent): the type of the readers of a library's
// version.
package com.aliyun.emas.apm.platforminfo;

public final class LibraryVersionComponent {
    /** Reads a version string from a context. */
    public interface a {
        String a(Object context);
    }

    private LibraryVersionComponent() {
    }
}
