/*
 * Reads, writes and deletes a single gateway route mapping in Redis. The mapping is stored as JSON
 * under the key that the parent's getKey builds from the trimmed path, with a separate "debug:"
 * namespace when debug is true. All three operations ignore blank paths.
 */
package com.spring.boxes.mutant.options;

import com.spring.boxes.dollar.JSONUtils;
import com.spring.boxes.dollar.support.mutant.beans.GatewayInfo;

import java.util.Objects;

import lombok.NoArgsConstructor;
import lombok.extern.slf4j.Slf4j;

import org.apache.commons.lang3.StringUtils;
import org.springframework.data.redis.core.StringRedisTemplate;

/**
 * Gateway controller 网关接口存储映射关系
 */
@Slf4j
@NoArgsConstructor
public class GatewayCacheOptions extends GatewayRouteOptions {

    /**
     * Kept here as well because the parent's copy is private; the no-argument constructor leaves
     * both null.
     */
    private StringRedisTemplate stringRedisTemplate;

    private GatewayCacheOptions(StringRedisTemplate stringRedisTemplate) {
        super(stringRedisTemplate);
        this.stringRedisTemplate = stringRedisTemplate;
    }

    public static GatewayCacheOptions newInstance(StringRedisTemplate stringRedisTemplate) {
        return new GatewayCacheOptions(stringRedisTemplate);
    }

    public GatewayInfo getGateWayInfo(String path, final boolean debug) {
        if (StringUtils.isBlank(path)) {
            return null;
        }

        // 获取对象
        final String key = getKey(path, debug);
        // Example: path "/order/list" with debug true reads
        // "debug:_infra:gateway:router:path:/order/list". A missing key or a blank value returns
        // null rather than throwing.
        final String value = stringRedisTemplate.opsForValue().get(key);

        log.info("[Gateway 结构映射] 查询 path:{} value:{}", path, value);

        if (StringUtils.isBlank(value)) {
            return null;
        }
        return JSONUtils.fromJSON(value, GatewayInfo.class);
    }

    /**
     * 删除 key
     *
     * @param path  uri
     * @param debug 是否启用 Debug
     */
    public void delGatewayInfo(String path, final boolean debug) {
        if (StringUtils.isBlank(path)) {
            return;
        }

        final String key = getKey(path, debug);

        log.info("[Gateway 结构映射] 删除 path:{}", path);

        this.stringRedisTemplate.delete(key);
    }

    /**
     * 设置
     */
    public void setGatewayInfo(String path, final boolean debug, GatewayInfo gatewayInfo) {
        if (StringUtils.isBlank(path) || Objects.isNull(gatewayInfo)) {
            return;
        }

        final String key = getKey(path, debug);

        final String val = JSONUtils.toJSON(gatewayInfo);

        log.info("[Gateway 结构映射] 设置 path:{}", path);

        // Written without an expiry, so the mapping stays until delGatewayInfo removes it or a
        // later set overwrites it.
        this.stringRedisTemplate.opsForValue().set(key, StringUtils.trimToEmpty(val));
    }

}
