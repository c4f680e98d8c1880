/*
 * Each side names a resolver and carries that resolver's context as JSON text; the two argument
 * maps are route defaults that SyntaxUtility merges with caller arguments.
 */
package com.spring.boxes.dollar.support.mutant.beans;

import java.util.Map;

import lombok.Data;

/**
 * 请求/响应转换配置: 解析器类型及其 JSON 映射
 */
@Data
public class MutantInfo {

    private String inputResolver;

    private String inputMapping;

    private String outputResolver;

    private String outputMapping;

    private Map<String, Object> internalArgs;

    private Map<String, Object> constantArgs;
}
