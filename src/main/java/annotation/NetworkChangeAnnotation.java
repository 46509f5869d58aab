/*
 * The single element has no default, so every use must name a NetworkType. The METHOD target makes
 * the compiler reject the annotation on classes, fields or parameters.
 */
package annotation;

import com.android.basiclib.utils.NetWorkUtil;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marks a public no-argument method that ConnectivityReceiver calls when the network changes to
 * netWorkType (read by reflection, so it is kept at run time).
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface NetworkChangeAnnotation {
    NetWorkUtil.NetworkType netWorkType();
}
