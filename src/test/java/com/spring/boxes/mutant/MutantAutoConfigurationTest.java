/*
 * Starts the example application and checks the resolver bean wiring, the executor sized from
 * mutant.thread-pool properties, and how GatewayCacheOptions stores, reads, deletes and publishes
 * routes in the store behind StringRedisTemplate. Each test deletes or withdraws what it adds, so
 * totals stay stable between runs.
 */
package com.spring.boxes.mutant;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.googlecode.aviator.AviatorEvaluator;
import com.spring.boxes.dollar.enums.OnlineTypeEnum;
import com.spring.boxes.dollar.support.mutant.beans.GatewayInfo;
import com.spring.boxes.dollar.support.mutant.resolver.ResolverInterface;
import com.spring.boxes.example.MutantExampleApplication;
import com.spring.boxes.mutant.options.GatewayCacheOptions;
import com.spring.boxes.mutant.options.GatewayRouteOptions;
import com.spring.boxes.mutant.resolver.ResolverTemplate;

import java.util.Map;
import java.util.Set;
import java.util.concurrent.ThreadPoolExecutor;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.context.ApplicationContext;
import org.springframework.data.redis.core.StringRedisTemplate;

/**
 * Non-default sizes let the assertions tell configured values apart from the CPU-based defaults.
 */
@SpringBootTest(classes = MutantExampleApplication.class, properties = {
        "mutant.thread-pool.core-pool-size=3", "mutant.thread-pool.max-pool-size=5",
        "mutant.thread-pool.queue-capacity=7"})
class MutantAutoConfigurationTest {

    @Autowired
    private ApplicationContext applicationContext;

    @Autowired
    private GatewayCacheOptions gatewayOptions;

    @Autowired
    private StringRedisTemplate stringRedisTemplate;

    @Test
    void contextStartsWithResolversTemplateOptionsAndPool() {
        // Exactly these five resolver beans must exist, plus a single template.
        assertEquals(Set.of("defaultResolver", "mixupResolver", "pathAviResolver", "mvel2Resolver", "qLExpressResolver"),
                applicationContext.getBeansOfType(ResolverInterface.class).keySet());
        assertEquals(1, applicationContext.getBeansOfType(ResolverTemplate.class).size());
        ThreadPoolExecutor pool = applicationContext.getBean("mutantExecutorService", ThreadPoolExecutor.class);
        assertEquals(3, pool.getCorePoolSize());
        assertEquals(5, pool.getMaximumPoolSize());
        // A fresh pool's queue is empty, so its remaining capacity equals the configured 7.
        assertEquals(7, pool.getQueue().remainingCapacity());
        // Proves that a stringUtils namespace is registered with Aviator at startup.
        assertEquals("ABC", AviatorEvaluator.execute("stringUtils.upperCase(name)", Map.of("name", "abc")));
    }

    @Test
    void cacheOptionsKeepDebugKeysApartAndIgnoreBlankInput() {
        String path = "/test/cache";
        GatewayInfo info = info(path, 7, OnlineTypeEnum.ONLINE);
        // Stored under the debug key only, so the non-debug read misses; the padded path still
        // hits, so reads trim the path.
        gatewayOptions.setGatewayInfo(path, true, info);
        assertNull(gatewayOptions.getGateWayInfo(path, false));
        assertEquals(info, gatewayOptions.getGateWayInfo(" " + path + " ", true));

        // A blank path or a null info is ignored, neither stored nor failing, so the debug entry
        // survives all three calls.
        gatewayOptions.setGatewayInfo(" ", false, info);
        gatewayOptions.setGatewayInfo(path, false, null);
        gatewayOptions.delGatewayInfo(" ", true);
        assertNull(gatewayOptions.getGateWayInfo(path, false));
        assertEquals(info, gatewayOptions.getGateWayInfo(path, true));
        assertNull(gatewayOptions.getGateWayInfo(" ", true));

        gatewayOptions.delGatewayInfo(path, true);
        assertNull(gatewayOptions.getGateWayInfo(path, true));
    }

    @Test
    void routePublishesListsAndWithdraws() {
        String path = "/test/route";
        // Counts are checked against this baseline, since the store may already hold routes.
        int total = gatewayOptions.total();
        GatewayInfo online = info(path, 9, OnlineTypeEnum.ONLINE);
        // An online route with a nonzero id is published: it becomes readable by path, listed by
        // routes() and counted by total.
        gatewayOptions.route(online);
        // The debug entry is not counted, since total rises by one only.
        gatewayOptions.setGatewayInfo("/test/route-debug", true, online);
        assertEquals(online, gatewayOptions.getGateWayInfo(path, false));
        assertTrue(gatewayOptions.routes().contains(online));
        assertEquals(total + 1, gatewayOptions.total());
        // A second instance over the same template sees the same total, so the count lives in the
        // store, not in the bean.
        assertEquals(total + 1, GatewayRouteOptions.newInstance(stringRedisTemplate).total());

        // Routing the same path with OFFLINE status withdraws it, returning the lookup, the list
        // and the total to the baseline.
        gatewayOptions.route(info(path, 9, OnlineTypeEnum.OFFLINE));
        assertNull(gatewayOptions.getGateWayInfo(path, false));
        assertFalse(gatewayOptions.routes().contains(online));
        assertEquals(total, gatewayOptions.total());
        gatewayOptions.delGatewayInfo("/test/route-debug", true);

        // A null info or an id of 0 throws IllegalArgumentException and stores nothing.
        assertThrows(IllegalArgumentException.class, () -> gatewayOptions.route(null));
        assertThrows(IllegalArgumentException.class, () -> gatewayOptions.route(info(path, 0, OnlineTypeEnum.ONLINE)));
        assertNull(gatewayOptions.getGateWayInfo(path, false));
    }

    private static GatewayInfo info(String path, long id, OnlineTypeEnum status) {
        GatewayInfo info = new GatewayInfo();
        info.setId(id);
        info.setPath(path);
        info.setStatus(status.getValue());
        return info;
    }
}
