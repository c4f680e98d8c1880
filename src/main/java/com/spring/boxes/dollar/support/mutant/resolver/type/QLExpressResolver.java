/*
 * Runs a QLExpress script with the source entries copied into a fresh context. A map result
 * becomes the new data; otherwise the source is returned.
 */
package com.spring.boxes.dollar.support.mutant.resolver.type;

import com.ql.util.express.DefaultContext;
import com.ql.util.express.ExpressRunner;
import com.spring.boxes.dollar.StringUtils;
import com.spring.boxes.dollar.support.mutant.resolver.ResolverInterface;
import com.spring.boxes.dollar.support.mutant.resolver.data.ScriptContext;

import java.util.Map;

import lombok.SneakyThrows;

/**
 * QLExpress 脚本: 源数据为变量, 脚本结果为 Map 时作为新数据
 */
public class QLExpressResolver implements ResolverInterface<ScriptContext> {

    /**
     * One runner per resolver instance, shared by all calls.
     */
    private final ExpressRunner expressRunner = new ExpressRunner();

    @Override
    @SneakyThrows
    @SuppressWarnings("unchecked")
    public Map<String, Object> revolver(Map<String, Object> source, ScriptContext context) {
        if (context == null || StringUtils.isBlank(context.getScript())) {
            return source;
        }
        final DefaultContext<String, Object> scriptContext = new DefaultContext<>();
        scriptContext.putAll(source);
        // Arguments are a null error list, caching on and tracing off; checked exceptions escape
        // unchecked through SneakyThrows.
        final Object result = expressRunner.execute(context.getScript(), scriptContext, null, true, false);
        return result instanceof Map ? (Map<String, Object>) result : source;
    }
}
