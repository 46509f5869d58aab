package cynenex;

import android.content.res.AssetManager;

import com.google.android.gms.internal.mlkit_vision_common.Oou30070;

import java.io.File;

/** Adds split APK files to an {@link AssetManager} as asset paths. */
public final class AssetPathLoader {

  public AssetPathLoader(CyneNexHost host) {}

  /** Adds the asset path and returns its cookie. */
  public static int addAssetPath(AssetManager assets, File splitApk) {
    // AssetManager#addAssetPath is called through reflection.
    int cookie =
        (Integer) Oou30070.I1I(assets, "addAssetPath", Integer.class, String.class, splitApk.getPath());
    // The returned cookie is logged under the CyneNex tag before it is handed back to the
    // caller.
    androidx.appcompat.widget.u3007ou30070Ou30070O.I丨L("addAssetPath completed with ", cookie, "CyneNex");
    return cookie;
  }
}
