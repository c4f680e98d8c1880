/*
 * Starts the Spring Boot context. With exactly two arguments it fetches ResolverTemplate, parses
 * the second argument as a JSON map, prints the request and response transforms for the path given
 * in the first, then closes the context.
 */
package com.spring.boxes.example;

import com.spring.boxes.dollar.JSONUtils;
import com.spring.boxes.mutant.resolver.ResolverTemplate;

import java.util.Map;

import org.springframework.boot.SpringApplication;
import org.springframework.boot.autoconfigure.SpringBootApplication;
import org.springframework.context.ConfigurableApplicationContext;

/**
 * 示例: 参数为 path 与 JSON 对象时, 打印该路由转换后的请求与响应
 */
@SpringBootApplication
public class MutantExampleApplication {

    @SuppressWarnings("unchecked")
    public static void main(String[] args) {
        ConfigurableApplicationContext context = SpringApplication.run(MutantExampleApplication.class, args);
        // Any other argument count leaves the context running.
        if (args.length == 2) {
            ResolverTemplate resolverTemplate = context.getBean(ResolverTemplate.class);
            // Invalid or blank JSON yields null here, because fromJSON logs the failure and
            // returns null.
            Map<String, Object> source = JSONUtils.fromJSON(args[1], Map.class);
            System.out.println("request:  " + JSONUtils.toJSON(resolverTemplate.mutantRequest(args[0], source, null, null, false)));
            System.out.println("response: " + JSONUtils.toJSON(resolverTemplate.mutantResponse(args[0], source, null, null, false)));
            context.close();
        }
    }
}
