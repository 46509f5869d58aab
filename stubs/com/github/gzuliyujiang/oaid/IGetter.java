// Stand-in for the Android_CN_OAID library's IGetter (com.github.gzuliyujiang.oaid): the callback
// that receives the device's OAID or the failure to read it.
package com.github.gzuliyujiang.oaid;

public interface IGetter {
    void onOAIDGetComplete(String result);

    void onOAIDGetError(Exception error);
}
