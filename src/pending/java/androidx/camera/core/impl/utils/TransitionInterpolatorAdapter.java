/*
 * One class serves both as a constraint-layout interpolator and as a task continuation, forwarding
 * each callback to a static method elsewhere. It also carries static helpers for string joining,
 * map copying and reading a layout node's aggregate child kinds. No fields are kept, so instances
 * share no state.
 */
package androidx.camera.core.impl.utils;

import androidx.compose.ui.node.LayoutNode;
import androidx.constraintlayout.core.state.Interpolator;
import androidx.constraintlayout.core.state.Transition;

import com.aliyun.emas.apm.mem.monitor.javaleak.send.JavaLeakService;
import com.google.android.gms.internal.mlkit_vision_common.u3007O8;

import java.util.Collections;
import java.util.HashMap;

import app.tasks.Continuation2;
import app.tasks.DetachEvent;

public final class TransitionInterpolatorAdapter implements Interpolator, Continuation2 {
    @Override // androidx.constraintlayout.core.state.Interpolator
    public float getInterpolation(float f) {
        // The fraction is handed on unchanged, and the curve comes entirely from Transition.Ilil.
        return Transition.Ilil(f);
    }

    public static String concatThree(String str, String str2, String str3) {
        // Plain concatenation, so a null argument appears as "null".
        return str + str2 + str3;
    }

    // The unmodifiable copy of the map is built and then discarded.
    public static u3007O8 newUnmodifiableMapHolder(HashMap hashMap) {
        Collections.unmodifiableMap(new HashMap(hashMap));
        return new u3007O8();
    }

    public static int getAggregateChildKinds(LayoutNode layoutNode) {
        // Reads the aggregate child kind set stored on the head of the node chain, so the result
        // reflects the chain's current state at call time.
        return layoutNode.getNodes$ui_release().getHead$ui_release().getAggregateChildKindSet$ui_release();
    }

    @Override // app.tasks.Continuation2
    public Object then(DetachEvent detachEvent) {
        // The detach event is passed on, and the result of the static call becomes the
        // continuation's result.
        return JavaLeakService.IL1Iii(detachEvent);
    }
}
