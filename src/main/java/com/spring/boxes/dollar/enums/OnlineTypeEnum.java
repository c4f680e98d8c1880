/*
 * Route status values stored in GatewayInfo.status: ONLINE is 1 and OFFLINE is 0.
 */
package com.spring.boxes.dollar.enums;

import lombok.AllArgsConstructor;
import lombok.Getter;

/**
 * 上下线状态
 */
@Getter
@AllArgsConstructor
public enum OnlineTypeEnum {

    ONLINE(1),
    OFFLINE(0);

    private final int value;
}
