/*
 * Parsed from a route's mapping JSON; values builds the single lookup root that both mapping
 * resolvers search.
 */
package com.spring.boxes.dollar.support.mutant.resolver.data;

import java.util.HashMap;
import java.util.Map;

import lombok.Data;

/**
 * 映射上下文: 目标字段 -> 取值路径或表达式
 */
@Data
public class MixupContext {

    private Map<String, String> mapping;

    private Map<String, Object> internalArgs;

    private Map<String, Object> constantArgs;

    /**
     * 映射可读取的值: 源数据, 以及 internal、constant 两组参数
     */
    public Map<String, Object> values(Map<String, Object> source) {
        // Copies the source so it is never modified; a source key named internal or constant is
        // shadowed by the matching argument map.
        Map<String, Object> values = new HashMap<>(source);
        values.put("internal", internalArgs);
        values.put("constant", constantArgs);
        return values;
    }
}
