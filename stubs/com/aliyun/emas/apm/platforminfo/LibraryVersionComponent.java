// Stand-in for part of Aliyun EMAS APM that the bundled APM sources use but do not hold
// (com.aliyun.emas.apm.platforminfo.LibraryVersionComponent): publishes a library's name and version
// as a component.
package com.aliyun.emas.apm.platforminfo;

import com.aliyun.emas.apm.components.Component;

public final class LibraryVersionComponent {
    /** Reads a version string from a context. */
    public interface a {
        String a(Object context);
    }

    private LibraryVersionComponent() {
    }

    public static Component<?> create(String sdkName, String version) {
        return Component.of(new LibraryVersion(sdkName, version), LibraryVersion.class);
    }

    /** One library's name and version. */
    public static final class LibraryVersion {
        public final String name;
        public final String version;

        LibraryVersion(String name, String version) {
            this.name = name;
            this.version = version;
        }
    }
}
