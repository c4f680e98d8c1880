/*
 * Evaluates each mapping value as an Aviator expression over the source plus the internal and
 * constant args, collecting the results in mapping order. Unlike MixupResolver, it runs on the
 * calling thread.
 */
package com.spring.boxes.dollar.support.mutant.resolver.type;

import com.googlecode.aviator.AviatorEvaluator;
import com.spring.boxes.dollar.support.mutant.resolver.ResolverInterface;
import com.spring.boxes.dollar.support.mutant.resolver.data.MixupContext;

import java.util.LinkedHashMap;
import java.util.Map;

import org.apache.commons.collections4.MapUtils;

/**
 * Aviator 映射: 每个映射值是一条 Aviator 表达式
 */
public class PathAviResolver implements ResolverInterface<MixupContext> {

    @Override
    public Map<String, Object> revolver(Map<String, Object> source, MixupContext context) {
        if (context == null || MapUtils.isEmpty(context.getMapping())) {
            return source;
        }
        final Map<String, Object> values = context.values(source);
        final Map<String, Object> target = new LinkedHashMap<>();
        context.getMapping().forEach((key, expression) ->
                target.put(key, AviatorEvaluator.execute(expression, values, true)));
        return target;
    }
}
