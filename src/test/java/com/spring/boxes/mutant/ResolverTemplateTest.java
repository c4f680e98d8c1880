/*
 * Each test stores a GatewayInfo under a non-debug test path, runs mutantRequest for input-side
 * configs or mutantResponse for output-side ones over a shared nested SOURCE, and checks the
 * resolver's result. Any missing, unreadable or unusable config falls back to returning SOURCE
 * itself.
 */
package com.spring.boxes.mutant;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;

import com.spring.boxes.dollar.support.mutant.beans.GatewayInfo;
import com.spring.boxes.dollar.support.mutant.beans.MutantInfo;
import com.spring.boxes.example.MutantExampleApplication;
import com.spring.boxes.mutant.options.GatewayCacheOptions;
import com.spring.boxes.mutant.resolver.ResolverTemplate;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.data.redis.core.StringRedisTemplate;

@SpringBootTest(classes = MutantExampleApplication.class)
class ResolverTemplateTest {

    /**
     * Map.of makes SOURCE immutable, so a resolver writing into it would throw; the nested user
     * map exercises dotted paths.
     */
    private static final Map<String, Object> SOURCE = Map.of("user", Map.of("name", "ada", "age", 36), "a", 2, "b", 3);

    @Autowired
    private ResolverTemplate resolverTemplate;

    @Autowired
    private GatewayCacheOptions gatewayOptions;

    @Autowired
    private StringRedisTemplate stringRedisTemplate;

    @Test
    void defaultResolverReturnsSource() {
        store("/test/default", mutantInfo("DefaultResolver", null, null, null));
        // assertSame checks that the very same instance is returned, not an equal copy.
        assertSame(SOURCE, resolverTemplate.mutantRequest("/test/default", SOURCE, null, null, false));
    }

    @Test
    void mixupReadsDottedPathsWithCallerArgsOverRouteArgs() {
        MutantInfo mutantInfo = mutantInfo("MixupResolver", "{\"mapping\":{\"name\":\"user.name\","
                + "\"token\":\"internal.token\",\"channel\":\"constant.channel\",\"missing\":\"user.name.first\"}}", null, null);
        mutantInfo.setInternalArgs(Map.of("token", "route-token"));
        mutantInfo.setConstantArgs(Map.of("channel", "app"));
        store("/test/mixup", mutantInfo);
        Map<String, Object> source = new HashMap<>(SOURCE);

        // Caller internal args override the route's token, while the caller's constant args are
        // null here, so channel keeps the route value app.
        Map<String, Object> result = resolverTemplate.mutantRequest("/test/mixup", source, Map.of("token", "caller-token"), null, false);

        // Keys keep the order written in the mapping JSON.
        assertEquals(List.of("name", "token", "channel", "missing"), new ArrayList<>(result.keySet()));
        // Arrays.asList is used because List.of rejects the null expected for missing.
        assertEquals(Arrays.asList("ada", "caller-token", "app", null), new ArrayList<>(result.values()));
        // The mutable copy still equals SOURCE, showing the resolver left the caller's map
        // unchanged.
        assertEquals(SOURCE, source);
    }

    @Test
    void pathAviEvaluatesExpressionsWithRegisteredNamespaces() {
        // Only output fields are set, so this route is exercised through mutantResponse.
        store("/test/avi", mutantInfo(null, null, "PathAviResolver", "{\"mapping\":{\"upper\":\"stringUtils.upperCase(user.name)\","
                + "\"sum\":\"a + b\",\"channel\":\"constant.channel\"}}"));
        // Caller constant args alone supply channel=web, since the route has none.
        Map<String, Object> result = resolverTemplate.mutantResponse("/test/avi", SOURCE, null, Map.of("channel", "web"), false);
        // Aviator returns the integer sum as the Long 5, while the MVEL and QLExpress tests below
        // expect the Integer 5.
        assertEquals(Map.of("upper", "ADA", "sum", 5L, "channel", "web"), result);
    }

    @Test
    void mvel2ScriptMapIsTheResult() {
        // MVEL inline-map syntax produces a Map, which replaces the source as the result.
        store("/test/mvel2", mutantInfo("Mvel2Resolver", "{\"script\":\"['name': user.name, 'sum': a + b]\"}", null, null));
        assertEquals(Map.of("name", "ada", "sum", 5), resolverTemplate.mutantRequest("/test/mvel2", SOURCE, null, null, false));
    }

    @Test
    void qlExpressScriptMapIsTheResult() {
        // The NewMap call builds the map that is returned as the result.
        store("/test/ql", mutantInfo(null, null, "QLExpressResolver", "{\"script\":\"NewMap('name': user.name, 'sum': a + b)\"}"));
        assertEquals(Map.of("name", "ada", "sum", 5), resolverTemplate.mutantResponse("/test/ql", SOURCE, null, null, false));
    }

    @Test
    void missingConfigReturnsSource() {
        // No route is stored for this path.
        assertSame(SOURCE, resolverTemplate.mutantRequest("/test/none", SOURCE, null, null, false));
        // Route stored without a MutantInfo.
        store("/test/bare", null);
        assertSame(SOURCE, resolverTemplate.mutantRequest("/test/bare", SOURCE, null, null, false));
        // An unparsable stored value also falls back to SOURCE.
        stringRedisTemplate.opsForValue().set(gatewayOptions.getKey("/test/garbage", false), "not json");
        assertSame(SOURCE, resolverTemplate.mutantRequest("/test/garbage", SOURCE, null, null, false));
        // An unknown resolver name also falls back.
        store("/test/unknown", mutantInfo("NoSuchResolver", "{\"mapping\":{\"a\":\"a\"}}", null, null));
        assertSame(SOURCE, resolverTemplate.mutantRequest("/test/unknown", SOURCE, null, null, false));
        // Known resolvers with no work to do: MixupResolver has no input mapping and
        // PathAviResolver has an empty mapping, so both directions return SOURCE.
        store("/test/unmapped", mutantInfo("MixupResolver", null, "PathAviResolver", "{\"mapping\":{}}"));
        assertSame(SOURCE, resolverTemplate.mutantRequest("/test/unmapped", SOURCE, null, null, false));
        assertSame(SOURCE, resolverTemplate.mutantResponse("/test/unmapped", SOURCE, null, null, false));
    }

    private static MutantInfo mutantInfo(String inputResolver, String inputMapping, String outputResolver, String outputMapping) {
        MutantInfo mutantInfo = new MutantInfo();
        mutantInfo.setInputResolver(inputResolver);
        mutantInfo.setInputMapping(inputMapping);
        mutantInfo.setOutputResolver(outputResolver);
        mutantInfo.setOutputMapping(outputMapping);
        return mutantInfo;
    }

    /**
     * Stores an online route with id 1 under the non-debug key for path.
     */
    private void store(String path, MutantInfo mutantInfo) {
        GatewayInfo gatewayInfo = new GatewayInfo();
        gatewayInfo.setId(1);
        gatewayInfo.setStatus(1);
        gatewayInfo.setMutantInfo(mutantInfo);
        gatewayOptions.setGatewayInfo(path, false, gatewayInfo);
    }
}
