/*
 * Exposes kotlinx.serialization serializer lookups as plain static Java methods. The OrNull
 * variants and the list lookup can return null, while serializer(module, type) is declared
 * non-null.
 */
package serializers;

import java.util.List;

import kotlin.jvm.functions.Function0;
import kotlin.reflect.KClass;
import kotlin.reflect.KClassifier;
import kotlin.reflect.KType;

import kotlinx.serialization.InternalSerializationApi;
import kotlinx.serialization.KSerializer;
import kotlinx.serialization.SerializersKt;
import kotlinx.serialization.modules.SerializersModule;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Static entry points that forward every call unchanged to SerializersKt; lookup rules and
 * caching, if any, live there.
 */
public final class SerializerFacade {
    /**
     * Looks up a serializer by class alone, without a module.
     */
    @InternalSerializationApi
    @Nullable
    public static final <T> KSerializer<T> serializerOrNull(@NotNull KClass<T> type) {
        return SerializersKt.serializerOrNull(type);
    }

    @Nullable
    public static final KSerializer<Object> serializerOrNull(@NotNull SerializersModule module, @NotNull KType type) {
        return SerializersKt.serializerOrNull(module, type);
    }

    @NotNull
    public static final KSerializer<Object> serializer(@NotNull SerializersModule module, @NotNull KType type) {
        return SerializersKt.serializer(module, type);
    }

    /**
     * Passes the base class, the argument serializers and the classifier supplier straight to
     * parametrizedSerializerOrNull, and returns its possibly null result.
     */
    @Nullable
    public static final KSerializer<? extends Object> polymorphicSerializer(@NotNull KClass<Object> baseClass,
            @NotNull List<? extends KSerializer<Object>> serializersModule,
            @NotNull Function0<? extends KClassifier> type) {
        return SerializersKt.parametrizedSerializerOrNull(baseClass, serializersModule, type);
    }

    /**
     * failOnMissingTypeArgSerializer is passed through unchanged and decides how a type argument
     * with no serializer is handled.
     */
    @Nullable
    public static final List<KSerializer<Object>> serializersFor(@NotNull SerializersModule module,
            @NotNull List<? extends KType> typeArguments, boolean failOnMissingTypeArgSerializer) {
        return SerializersKt.serializersForParameters(module, typeArguments, failOnMissingTypeArgSerializer);
    }
}
