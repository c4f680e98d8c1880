package com.spring.boxes.dollar;

/**
 * 字符串工具, 沿用 commons-lang3
 */
public class StringUtils extends org.apache.commons.lang3.StringUtils {
}
