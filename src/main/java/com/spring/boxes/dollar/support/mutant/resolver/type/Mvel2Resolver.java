/*
 * Runs an MVEL script with the source entries as variables. A map result replaces the data; any
 * other result, including null, falls back to the source.
 */
package com.spring.boxes.dollar.support.mutant.resolver.type;

import com.spring.boxes.dollar.StringUtils;
import com.spring.boxes.dollar.support.mutant.resolver.ResolverInterface;
import com.spring.boxes.dollar.support.mutant.resolver.data.ScriptContext;

import java.util.HashMap;
import java.util.Map;

import org.mvel2.MVEL;

/**
 * MVEL2 脚本: 源数据为变量, 脚本结果为 Map 时作为新数据
 */
public class Mvel2Resolver implements ResolverInterface<ScriptContext> {

    @Override
    @SuppressWarnings("unchecked")
    public Map<String, Object> revolver(Map<String, Object> source, ScriptContext context) {
        if (context == null || StringUtils.isBlank(context.getScript())) {
            return source;
        }
        // The script gets a copy, so top-level variables it assigns are not written into the
        // source map.
        final Object result = MVEL.eval(context.getScript(), new HashMap<>(source));
        return result instanceof Map ? (Map<String, Object>) result : source;
    }
}
