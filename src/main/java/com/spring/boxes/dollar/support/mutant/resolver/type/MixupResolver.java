/*
 * Builds a new map by following each mapping value as a dotted path through the source plus the
 * internal and constant args. The lookup runs as one task on the injected executor while the
 * calling thread blocks on join, so the executor must be set before the first call.
 */
package com.spring.boxes.dollar.support.mutant.resolver.type;

import com.spring.boxes.dollar.StringUtils;
import com.spring.boxes.dollar.support.mutant.resolver.ResolverInterface;
import com.spring.boxes.dollar.support.mutant.resolver.data.MixupContext;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ExecutorService;

import lombok.Setter;

import org.apache.commons.collections4.MapUtils;

/**
 * 路径映射: 每个映射值是点分路径 (user.name、internal.token), 在线程池中读取
 */
@Setter
public class MixupResolver implements ResolverInterface<MixupContext> {

    private ExecutorService executorService;

    @Override
    public Map<String, Object> revolver(Map<String, Object> source, MixupContext context) {
        // No context or an empty mapping returns the source itself, not a copy.
        if (context == null || MapUtils.isEmpty(context.getMapping())) {
            return source;
        }
        final Map<String, Object> values = context.values(source);
        return CompletableFuture.supplyAsync(() -> {
            final Map<String, Object> target = new LinkedHashMap<>();
            context.getMapping().forEach((key, path) -> target.put(key, read(values, path)));
            return target;
        }, executorService).join();
    }

    /**
     * Stepping past a non-map value yields null: for user.name.first, user.name is the string ada,
     * so the third step returns null.
     */
    private static Object read(Map<String, Object> values, String path) {
        Object current = values;
        for (String step : StringUtils.split(path, '.')) {
            if (!(current instanceof Map)) {
                return null;
            }
            current = ((Map<?, ?>) current).get(step);
        }
        return current;
    }
}
