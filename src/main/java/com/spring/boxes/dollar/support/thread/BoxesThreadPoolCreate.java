/*
 * Builds a ThreadPoolExecutor from BoxesThreadPoolProperties and exposes it through a getter.
 */
package com.spring.boxes.dollar.support.thread;

import com.google.common.util.concurrent.ThreadFactoryBuilder;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import lombok.AllArgsConstructor;
import lombok.Getter;

/**
 * 按配置创建有界队列、线程具名的线程池
 */
@Getter
@AllArgsConstructor
public class BoxesThreadPoolCreate {

    private final ThreadPoolExecutor executorService;

    public static BoxesThreadPoolCreate create(BoxesThreadPoolProperties properties) {
        // Threads beyond the core count start only when the queue is full. With core 3, max 5 and
        // capacity 7, twelve tasks fit before the default abort policy rejects new ones. Threads
        // are named with the prefix plus a counter starting at 0.
        return new BoxesThreadPoolCreate(new ThreadPoolExecutor(properties.getCorePoolSize(),
                properties.getMaxPoolSize(), properties.getKeepAliveSeconds(), TimeUnit.SECONDS,
                new LinkedBlockingQueue<>(properties.getQueueCapacity()),
                new ThreadFactoryBuilder().setNameFormat(properties.getThreadNamePrefix() + "%d").build()));
    }
}
