/*
 * Route record for one path: id, an int status taken from OnlineTypeEnum, and an optional
 * transform config.
 */
package com.spring.boxes.dollar.support.mutant.beans;

import lombok.Data;

/**
 * 网关路由
 */
@Data
public class GatewayInfo {

    private long id;

    private String path;

    private int status;

    private MutantInfo mutantInfo;
}
