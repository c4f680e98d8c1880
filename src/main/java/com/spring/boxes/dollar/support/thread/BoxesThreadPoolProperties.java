/*
 * Defaults: core threads equal the CPU count, max is twice that, the queue holds 1024 tasks, idle
 * threads time out after 60 seconds, and names start with boxes-pool-.
 */
package com.spring.boxes.dollar.support.thread;

import lombok.Data;

/**
 * 线程池配置
 */
@Data
public class BoxesThreadPoolProperties {

    private int corePoolSize = Runtime.getRuntime().availableProcessors();

    private int maxPoolSize = 2 * Runtime.getRuntime().availableProcessors();

    private int queueCapacity = 1024;

    private long keepAliveSeconds = 60;

    private String threadNamePrefix = "boxes-pool-";
}
