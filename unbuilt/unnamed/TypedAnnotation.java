/*
 * Annotation kept at runtime, carrying one AnnotationKind that reflection can read.
 */
package unnamed;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.RUNTIME)
public @interface TypedAnnotation {
        AnnotationKind value();
    }
