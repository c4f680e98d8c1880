/*
 * Identity resolver: it ignores the context and returns the same source instance, not a copy.
 */
package com.spring.boxes.dollar.support.mutant.resolver.type;

import com.spring.boxes.dollar.support.mutant.resolver.ResolverInterface;

import java.util.Map;

/**
 * 原样返回
 */
public class DefaultResolver implements ResolverInterface<Object> {

    @Override
    public Map<String, Object> revolver(Map<String, Object> source, Object context) {
        return source;
    }
}
