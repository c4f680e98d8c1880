/*
 * Contract shared by every resolver; T is the context type passed alongside the source.
 */
package com.spring.boxes.dollar.support.mutant.resolver;

import java.util.Map;

/**
 * 解析器: 按上下文把源数据转换为新的数据
 */
public interface ResolverInterface<T> {

    Map<String, Object> revolver(Map<String, Object> source, T context);
}
