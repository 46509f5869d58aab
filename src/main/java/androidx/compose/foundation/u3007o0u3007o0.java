/*
 * Collects small static helpers and two callback implementations. The helpers record a boolean
 * inspector property, run a function on a byte at an index, trim a string once a Kotlin Result is
 * checked, close two composer nodes and join a prefix with a builder's text. The instance methods
 * supply a Context-based string to the APM library and receive log producer callbacks.
 */
package androidx.compose.foundation;

import android.content.Context;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.ComposerKt;
import androidx.compose.ui.platform.InspectorInfo;
import androidx.compose.ui.platform.ValueElementSequence;

import com.aliyun.emas.apm.ApmCommonRegistrar;
import com.aliyun.emas.apm.platforminfo.LibraryVersionComponent;
import com.aliyun.sls.android.producer.LogProducerCallback;

import kotlin.ResultKt;
import kotlin.UByte;
import kotlin.UByteArray;
import kotlin.jvm.functions.Function1;
import kotlin.text.StringsKt;

public final class u3007o0u3007o0 implements LibraryVersionComponent.a, LogProducerCallback {
    /**
     * The value goes into propertyMap, but the return is inspectorInfo's own property sequence, so
     * callers keep chaining on that sequence.
     */
    public static ValueElementSequence IL1Iii(boolean value, ValueElementSequence propertyMap, String name, InspectorInfo inspectorInfo) {
        propertyMap.set(name, value);
        return inspectorInfo.getProperties();
    }
    public static Object ILil(byte[] bytes, int index, Function1 function) {
        return ComposeMiscHelpers.invokeWithUnsignedByte(bytes, index, function);
    }
    
    public static String I1I(Object result, String value) {
        // throwOnFailure rethrows the exception stored in a failed result, so the trim runs only
        // on success; for example, "  ab " becomes "ab".
        ResultKt.throwOnFailure(result);
        return StringsKt.trim(value).toString();
    }

    @Override
    public String a(Object context) {
        // The context argument is cast to Context, so passing any other type throws
        // ClassCastException.
        return ApmCommonRegistrar.IL1Iii((Context) context);
    }

    @Override
    public void onCall(int resultCode, String requestId, String errorMessage, int logBytes, int compressedBytes) {

    }

    public static boolean Ilil(Composer composer) {
        // Closes the two most recently started nodes, innermost first, then reports whether
        // composition tracing is active; the caller must have opened both nodes.
        composer.endNode();
        composer.endNode();
        return ComposerKt.isTraceInProgress();
    }

    public static String I丨L(String prefix, StringBuilder builder) {
        // append(Object) adds the builder's current contents, so prefix "a=" with builder text "1"
        // gives "a=1".
        return new StringBuilder(prefix).append((Object) builder).toString();
    }
}
