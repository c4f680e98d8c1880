/*
 * Transforms a gateway request or response map according to the mutant configuration registered
 * for a path. mutantRequest and mutantResponse follow the same steps. They look up the GatewayInfo
 * for the path from the cache options and expand its MutantInfo with the caller's internal and
 * constant arguments. They then pass the input or output resolver name and mapping to execute.
 * execute picks a ResolverInterface bean from the Spring context by name and builds the context
 * that resolver kind expects from the mapping JSON.
 */
package com.spring.boxes.mutant.resolver;

import com.spring.boxes.dollar.JSONUtils;
import com.spring.boxes.dollar.support.mutant.beans.GatewayInfo;
import com.spring.boxes.dollar.support.mutant.beans.MutantInfo;
import com.spring.boxes.dollar.support.mutant.pattern.SyntaxUtility;
import com.spring.boxes.dollar.support.mutant.resolver.ResolverInterface;
import com.spring.boxes.dollar.support.mutant.resolver.data.MixupContext;
import com.spring.boxes.dollar.support.mutant.resolver.data.ScriptContext;
import com.spring.boxes.dollar.support.mutant.resolver.type.DefaultResolver;
import com.spring.boxes.dollar.support.mutant.resolver.type.MixupResolver;
import com.spring.boxes.dollar.support.mutant.resolver.type.Mvel2Resolver;
import com.spring.boxes.dollar.support.mutant.resolver.type.PathAviResolver;
import com.spring.boxes.dollar.support.mutant.resolver.type.QLExpressResolver;
import com.spring.boxes.mutant.options.GatewayCacheOptions;

import java.util.Map;
import java.util.Objects;

import lombok.AllArgsConstructor;
import lombok.NoArgsConstructor;
import lombok.extern.slf4j.Slf4j;

import org.apache.commons.collections4.MapUtils;
import org.apache.commons.lang3.StringUtils;
import org.springframework.context.ApplicationContext;

@Slf4j
@AllArgsConstructor
@NoArgsConstructor
public class ResolverTemplate {

    /**
     * Set only through the all-args constructor; both request and response paths read it before
     * anything else.
     */
    private GatewayCacheOptions gatewayOptions;
    /**
     * Set only through the all-args constructor; execute reads it on every call to find resolver
     * beans.
     */
    private ApplicationContext applicationContext;

    public Map<String, Object> mutantRequest(String path, Map<String, Object> source, Map<String, Object> internalArgs,
                                       Map<String, Object> constantArgs, boolean debug){
        // The debug flag is passed straight to the lookup and is not used anywhere else here.
        GatewayInfo gatewayInfo = gatewayOptions.getGateWayInfo(path, debug);
        log.info("[GatewayMutant][request] path:{} gatewayInfo:{}", path, gatewayInfo);
        // A missing GatewayInfo or one without MutantInfo counts as no route hit, and the source
        // map goes back untouched.
        if (Objects.isNull(gatewayInfo) || Objects.isNull(gatewayInfo.getMutantInfo())) {
            log.warn("[GatewayMutant][request] path:{} 无路由命中, 原样返回.", path);
            return source;
        }
        // Expands the configured info with the call-time internal and constant args; a null result
        // is treated like a missed route.
        MutantInfo mutantInfo = SyntaxUtility.mutantExpand(gatewayInfo.getMutantInfo(), internalArgs, constantArgs);
        if (Objects.isNull(mutantInfo)){
            log.warn("[GatewayMutant][request] path:{} 无路由命中, 原样返回.", path);
            return source;
        }
        // Uses the input resolver and input mapping, with the args taken from the expanded info
        // rather than the raw method arguments.
        return execute(mutantInfo.getInputResolver(), source, mutantInfo.getInputMapping(), mutantInfo.getInternalArgs(), mutantInfo.getConstantArgs());
    }

    public Map<String, Object> mutantResponse(String path, Map<String, Object> source, Map<String, Object> internalArgs,
                                        Map<String, Object> constantArgs, boolean debug) {
        GatewayInfo gatewayInfo = gatewayOptions.getGateWayInfo(path, debug);
        log.info("[GatewayMutant][response] path:{} gatewayInfo:{}", path, gatewayInfo);
        if (Objects.isNull(gatewayInfo) || Objects.isNull(gatewayInfo.getMutantInfo())) {
            log.warn("[GatewayMutant][response] path:{} 无路由命中, 原样返回.", path);
            return source;
        }
        MutantInfo mutantInfo = SyntaxUtility.mutantExpand(gatewayInfo.getMutantInfo(), internalArgs, constantArgs);
        if (Objects.isNull(mutantInfo)){
            log.warn("[GatewayMutant][response] path:{} 无路由命中, 原样返回.", path);
            return source;
        }
        // Same as the request path, but with the output resolver and output mapping.
        return execute(mutantInfo.getOutputResolver(), source, mutantInfo.getOutputMapping(), mutantInfo.getInternalArgs(), mutantInfo.getConstantArgs());
    }

    public Map<String, Object> execute(String type, Map<String, Object> source, String sourceArgs,
                                       Map<String, Object> internalMap, Map<String, Object> constantMap) {
        // The resolver bean is looked up by its bean name, i.e. the uncapitalized type
        String resolverType = StringUtils.uncapitalize(type);
        // Beans are fetched on each call, and the map is keyed by bean name; for example, type
        // "MixupResolver" is looked up as "mixupResolver".
        Map<String, ResolverInterface> resolverInterfaceMap = applicationContext.getBeansOfType(ResolverInterface.class);
        // An unknown name yields null, which matches no instanceof check and ends in the final
        // else.
        ResolverInterface<?> resolverInterface = MapUtils.getObject(resolverInterfaceMap, resolverType);
        if (resolverInterface instanceof DefaultResolver) {
            // The default resolver gets no context, so the mapping and both argument maps are
            // ignored.
            return resolverInterface.revolver(source, null);
        } else if (resolverInterface instanceof MixupResolver) {
            // The mapping string is parsed as a MixupContext; if it parses to null, the source is
            // returned as-is.
            MixupContext mixupContext = JSONUtils.fromJSON(sourceArgs, MixupContext.class);
            if (Objects.isNull(mixupContext)){
                log.error("MixupContext Not Configured");
                return source;
            }
            // Call-time maps replace the parsed values only when non-empty, so empty or null maps
            // keep whatever the mapping JSON configured.
            if (MapUtils.isNotEmpty(internalMap)){
                mixupContext.setInternalArgs(internalMap);
            }
            if (MapUtils.isNotEmpty(constantMap)){
                mixupContext.setConstantArgs(constantMap);
            }
            MixupResolver mixupResolver = (MixupResolver) resolverInterface;
            return mixupResolver.revolver(source, mixupContext);
        } else if (resolverInterface instanceof PathAviResolver) {
            // Same handling as the mixup branch, parsing the mapping into a MixupContext and
            // overriding its args only with non-empty maps.
            MixupContext mixupContext = JSONUtils.fromJSON(sourceArgs, MixupContext.class);
            if (Objects.isNull(mixupContext)){
                log.error("PathAviResolver Not Configured");
                return source;
            }
            if (MapUtils.isNotEmpty(internalMap)){
                mixupContext.setInternalArgs(internalMap);
            }
            if (MapUtils.isNotEmpty(constantMap)){
                mixupContext.setConstantArgs(constantMap);
            }
            PathAviResolver pathAviResolver = (PathAviResolver) resolverInterface;
            return pathAviResolver.revolver(source, mixupContext);
        } else if(resolverInterface instanceof Mvel2Resolver) {
            // The script context is parsed from the mapping without a null check, and the internal
            // and constant maps are not applied.
            ScriptContext scriptContext = JSONUtils.fromJSON(sourceArgs, ScriptContext.class);
            Mvel2Resolver mvel2Resolver = (Mvel2Resolver) resolverInterface;
            return mvel2Resolver.revolver(source, scriptContext);
        } else if (resolverInterface instanceof QLExpressResolver) {
            // Same as the MVEL2 branch: the parsed ScriptContext goes to the resolver unchecked.
            ScriptContext scriptContext = JSONUtils.fromJSON(sourceArgs, ScriptContext.class);
            QLExpressResolver qlExpressResolver = (QLExpressResolver) resolverInterface;
            return qlExpressResolver.revolver(source, scriptContext);
        }else {
            // Reached when no bean matches the name or the bean is of another resolver kind.
            return source;
        }
    }
}
