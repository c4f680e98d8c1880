/*
 * Keeps the online gateway routes in Redis, one JSON value per trimmed path under the
 * _infra:gateway:router:path: prefix. route stores or removes an entry depending on its status.
 * routes, routeKeys and total find entries by matching the key pattern, so they see only keys
 * built the way getKey builds them.
 */
package com.spring.boxes.mutant.options;

import com.google.common.base.Preconditions;
import com.google.common.collect.Lists;
import com.spring.boxes.dollar.CollectionUtils;
import com.spring.boxes.dollar.JSONUtils;
import com.spring.boxes.dollar.StringUtils;
import com.spring.boxes.dollar.ValueUtils;
import com.spring.boxes.dollar.enums.OnlineTypeEnum;
import com.spring.boxes.dollar.support.mutant.beans.GatewayInfo;

import java.util.List;
import java.util.Objects;
import java.util.Set;
import java.util.stream.Collectors;

import lombok.AllArgsConstructor;
import lombok.NoArgsConstructor;
import lombok.extern.slf4j.Slf4j;

import org.springframework.data.redis.core.StringRedisTemplate;

/**
 * Gateway 网关路由信息
 */
@Slf4j
@NoArgsConstructor
@AllArgsConstructor
public class GatewayRouteOptions {

    /**
     * The path is formatted into %s. Debug keys add a "debug:" prefix in front, so the non-debug
     * pattern never matches them.
     */
    public static final String GATEWAY__INFO_KEY = "_infra:gateway:router:path:%s";

    private StringRedisTemplate stringRedisTemplate;

    public static GatewayRouteOptions newInstance(StringRedisTemplate stringRedisTemplate) {
        return new GatewayRouteOptions(stringRedisTemplate);
    }

    /**
     * 获取系统所有在线路由(Gateway)
     *
     * @return 在线网关路由
     */
    public List<GatewayInfo> routes() {
        final Set<String> keys = routeKeys(false);
        if (CollectionUtils.isEmpty(keys)) {
            return Lists.newArrayList();
        }

        // Collecting into a Set collapses routes whose JSON text is identical, so the returned
        // list can be shorter than the key count that total reports.
        final Set<String> values = keys.stream()
                .map(key -> this.stringRedisTemplate.opsForValue().get(key))
                .collect(Collectors.toSet());

        if (CollectionUtils.isEmpty(values)) {
            return Lists.newArrayList();
        }

        final List<GatewayInfo> routes = Lists.newArrayList();
        // Values that do not parse to a GatewayInfo are skipped rather than failing the whole
        // listing.
        for (final String val : values) {
            final GatewayInfo gatewayInfo = JSONUtils.fromJSON(val, GatewayInfo.class);
            if (Objects.isNull(gatewayInfo)) {
                continue;
            }
            routes.add(gatewayInfo);
        }

        return routes;
    }


    /**
     * 路由
     *
     * @param gatewayInfo 网关路由对象
     */
    public void route(GatewayInfo gatewayInfo) {
        // A null route or an id of zero or less throws IllegalArgumentException before Redis is
        // touched.
        Preconditions.checkArgument(Objects.nonNull(gatewayInfo) && gatewayInfo.getId() > 0);

        // Any status other than ONLINE deletes the key, so taking a route offline removes it from
        // both routes and total.
        if (OnlineTypeEnum.ONLINE.getValue() == gatewayInfo.getStatus()) {
            // 保存
            final String key = getKey(gatewayInfo.getPath(), false);
            final String val = JSONUtils.toJSON(gatewayInfo);

            this.stringRedisTemplate.opsForValue().set(key, ValueUtils.val(val));
        } else {
            // 移除
            final String key = getKey(gatewayInfo.getPath(), false);
            this.stringRedisTemplate.delete(key);
        }
    }

    /**
     * 路由 KEY
     *
     * @param uri uri
     * @return 路由key
     */
    public String getKey(final String uri, final boolean debug) {
        final String key = StringUtils.trimToEmpty(uri);
        if (debug) {
            // Example: uri " /a " with debug true gives "debug:_infra:gateway:router:path:/a".
            return String.format("debug:" + GATEWAY__INFO_KEY, key);
        } else {
            return String.format(GATEWAY__INFO_KEY, key);
        }
    }

    /**
     * 获取系统中所有路由的KEY
     *
     * @return 公用KEY
     */
    public Set<String> routeKeys(final boolean debug) {
        // With "*" as the uri, this becomes a KEYS pattern over the whole keyspace that matches
        // every route path at once, for example "_infra:gateway:router:path:*" when debug is
        // false.
        return this.stringRedisTemplate.keys(getKey("*", debug));
    }

    /**
     * 网关接口数量
     *
     * @return 网关接口数量
     */
    public int total() {
        Set<String> keys = routeKeys(false);
        return CollectionUtils.size(keys);
    }

}
