package com.spring.boxes.mutant.configure;

import com.spring.boxes.dollar.support.thread.BoxesThreadPoolProperties;

import org.springframework.boot.context.properties.ConfigurationProperties;

/**
 * mutant 线程池配置: mutant.thread-pool.*
 */
@ConfigurationProperties(prefix = "mutant.thread-pool")
public class MutantThreadPoolProperties extends BoxesThreadPoolProperties {
}
