/*
 * Builds a per-call copy of a route's transform config, with the caller's argument maps layered
 * over the route's own. The stored MutantInfo stays unchanged, so every call starts from the same
 * defaults.
 */
package com.spring.boxes.dollar.support.mutant.pattern;

import com.spring.boxes.dollar.support.mutant.beans.MutantInfo;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 转换配置展开
 */
public final class SyntaxUtility {

    private SyntaxUtility() {
    }

    /**
     * 复制配置, 调用方参数覆盖路由自带参数; 不修改路由对象
     */
    public static MutantInfo mutantExpand(MutantInfo mutantInfo, Map<String, Object> internalArgs,
                                          Map<String, Object> constantArgs) {
        if (mutantInfo == null) {
            return null;
        }
        MutantInfo expanded = new MutantInfo();
        expanded.setInputResolver(mutantInfo.getInputResolver());
        expanded.setInputMapping(mutantInfo.getInputMapping());
        expanded.setOutputResolver(mutantInfo.getOutputResolver());
        expanded.setOutputMapping(mutantInfo.getOutputMapping());
        // Caller keys win: route token=route-token merged with caller token=caller-token yields
        // caller-token.
        expanded.setInternalArgs(merge(mutantInfo.getInternalArgs(), internalArgs));
        expanded.setConstantArgs(merge(mutantInfo.getConstantArgs(), constantArgs));
        return expanded;
    }

    /**
     * Always returns a new, non-null LinkedHashMap, which is empty when both inputs are null; an
     * overridden key keeps the position it had in base.
     */
    private static Map<String, Object> merge(Map<String, Object> base, Map<String, Object> over) {
        Map<String, Object> merged = new LinkedHashMap<>();
        if (base != null) {
            merged.putAll(base);
        }
        if (over != null) {
            merged.putAll(over);
        }
        return merged;
    }
}
