/*
 * Static-only holder; the private constructor prevents instances.
 */
package com.spring.boxes.dollar.support.aviator;

/**
 * aviator 命名空间 mutant 的静态函数, 当前无函数
 */
public final class AviatorFunction {

    private AviatorFunction() {
    }
}
