// Stand-in for NeoForge: only what Soft Imprints uses.
package net.neoforged.neoforgespi.language;

import java.lang.annotation.Annotation;
import java.lang.annotation.ElementType;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;
import java.util.stream.Stream;

import org.objectweb.asm.Type;

public class ModFileScanData {
    /**
     * Empty until filled through getAnnotations, where NeoForge fills it by scanning the mod file.
     */
    private final Set<AnnotationData> annotations = new LinkedHashSet<>();

    public Set<AnnotationData> getAnnotations() {
        return annotations;
    }

    public Stream<AnnotationData> getAnnotatedBy(Class<? extends Annotation> type, ElementType targetType) {
        Type annotationType = Type.getType(type);
        return annotations.stream().filter(a -> a.annotationType().equals(annotationType) && a.targetType() == targetType);
    }

    public record AnnotationData(Type annotationType, ElementType targetType, Type clazz, String memberName,
                                 Map<String, Object> annotationData) {
    }
}
