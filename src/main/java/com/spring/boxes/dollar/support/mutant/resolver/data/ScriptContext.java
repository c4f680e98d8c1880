/*
 * Parsed from a route's JSON; the script resolvers run its text.
 */
package com.spring.boxes.dollar.support.mutant.resolver.data;

import lombok.Data;

/**
 * 脚本上下文
 */
@Data
public class ScriptContext {

    private String script;
}
