/*
 * Converts objects to and from JSON text through one shared Jackson mapper. Every failure is
 * logged with its stack trace and becomes a null return, so callers must check for null rather
 * than catch an exception.
 */
package com.spring.boxes.dollar;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;

import lombok.extern.slf4j.Slf4j;

/**
 * JSON 序列化工具: 未知字段忽略, 失败时记录日志并返回 null
 */
@Slf4j
public final class JSONUtils {

    /**
     * Configured once and shared by all calls; unknown fields in the input are skipped rather than
     * failing the read.
     */
    private static final ObjectMapper OBJECT_MAPPER = new ObjectMapper()
            .configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);

    private JSONUtils() {
    }

    public static String toJSON(Object value) {
        try {
            return OBJECT_MAPPER.writeValueAsString(value);
        } catch (JsonProcessingException e) {
            log.error("[JSONUtils] toJSON failed: {}", e.getLocalizedMessage(), e);
            return null;
        }
    }

    public static <T> T fromJSON(String text, Class<T> clazz) {
        // Null, empty or whitespace-only text returns null before Jackson is reached.
        if (StringUtils.isBlank(text)) {
            return null;
        }
        try {
            return OBJECT_MAPPER.readValue(text, clazz);
        } catch (JsonProcessingException e) {
            log.error("[JSONUtils] fromJSON failed: {}", e.getLocalizedMessage(), e);
            return null;
        }
    }
}
