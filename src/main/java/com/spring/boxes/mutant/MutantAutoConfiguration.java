/*
 * Registers the Spring beans that evaluate mutant expressions and look up gateway routes. Creating
 * the function loader bean also changes the global AviatorEvaluator: it adds a context-backed
 * function loader and several static helper namespaces, so expressions anywhere in the process can
 * call them. Each resolver bean is created only when no bean of its type exists yet. The mixup
 * resolver uses the executor built from the bound thread pool properties. The resolver template
 * receives the Redis-backed gateway cache options together with the application context.
 */
package com.spring.boxes.mutant;

import com.googlecode.aviator.AviatorEvaluator;
import com.googlecode.aviator.spring.SpringContextFunctionLoader;
import com.spring.boxes.dollar.support.aviator.AviatorFunction;
import com.spring.boxes.dollar.support.mutant.resolver.type.DefaultResolver;
import com.spring.boxes.dollar.support.mutant.resolver.type.MixupResolver;
import com.spring.boxes.dollar.support.mutant.resolver.type.Mvel2Resolver;
import com.spring.boxes.dollar.support.mutant.resolver.type.PathAviResolver;
import com.spring.boxes.dollar.support.mutant.resolver.type.QLExpressResolver;
import com.spring.boxes.dollar.support.thread.BoxesThreadPoolCreate;
import com.spring.boxes.mutant.configure.MutantThreadPoolProperties;
import com.spring.boxes.mutant.options.GatewayCacheOptions;
import com.spring.boxes.mutant.resolver.ResolverTemplate;

import java.util.concurrent.ExecutorService;

import lombok.Data;
import lombok.extern.slf4j.Slf4j;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.lang3.ArrayUtils;
import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.math.NumberUtils;
import org.apache.commons.lang3.time.DateFormatUtils;
import org.apache.commons.lang3.time.DateUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.autoconfigure.condition.ConditionalOnMissingBean;
import org.springframework.boot.context.properties.EnableConfigurationProperties;
import org.springframework.context.ApplicationContext;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.data.redis.core.StringRedisTemplate;

/**
 * 创建重要的bean
 */
@Data
@Slf4j
@Configuration
@EnableConfigurationProperties(MutantThreadPoolProperties.class)
public class MutantAutoConfiguration {

    /**
     * Handed to the Aviator function loader and to the resolver template, so both look up beans in
     * the same context.
     */
    @Autowired
    private ApplicationContext applicationContext;

    /**
     * Used only to build the gateway cache options; every route read and write made through that
     * bean goes through this template.
     */
    @Autowired
    private StringRedisTemplate stringRedisTemplate;

    @Autowired
    private MutantThreadPoolProperties mutantThreadPoolProperties;

    /**
     *
     * aviator 常用函数注册
     *
     *
     * @return 函数加载器
     */
    @Bean
    public SpringContextFunctionLoader springContextFunctionLoader() {
        // Registration is on the static AviatorEvaluator, so it applies to every expression
        // evaluated in the JVM, not only to those run by this context's beans.
        SpringContextFunctionLoader springContextFunctionLoader = new SpringContextFunctionLoader(this.applicationContext);
        AviatorEvaluator.addFunctionLoader(springContextFunctionLoader);
        // Each namespace exposes the static methods of its class under a prefix, so an expression
        // can call stringUtils.isBlank(x). A failure in one call skips the registrations after it,
        // but it is only logged, and the loader bean is still returned.
        try {
            // 注册 mutant aviator
            AviatorEvaluator.addStaticFunctions("mutant", AviatorFunction.class);

            // apache commons 常用函数
            AviatorEvaluator.addStaticFunctions("stringUtils", StringUtils.class);
            AviatorEvaluator.addStaticFunctions("numberUtils", NumberUtils.class);
            AviatorEvaluator.addStaticFunctions("dateFormatUtils", DateFormatUtils.class);
            AviatorEvaluator.addStaticFunctions("dateUtils", DateUtils.class);
            AviatorEvaluator.addStaticFunctions("arrayUtils", ArrayUtils.class);
            AviatorEvaluator.addStaticFunctions("collectionUtils", CollectionUtils.class);
        } catch (Exception e) {
            log.error(e.getLocalizedMessage(), e);
        }
        return springContextFunctionLoader;
    }


    @Bean
    @ConditionalOnMissingBean
    public DefaultResolver defaultResolver() {
        return new DefaultResolver();
    }

    @Bean
    @ConditionalOnMissingBean
    public MixupResolver mixupResolver() {
        MixupResolver mixupResolver = new MixupResolver();
        // Inside a @Configuration class this call goes through the bean proxy, so the resolver
        // gets the singleton executor named mutantExecutorService rather than a second pool.
        mixupResolver.setExecutorService(mutantExecutorService());
        return mixupResolver;
    }

    @Bean
    @ConditionalOnMissingBean
    public Mvel2Resolver mvel2Resolver() {
        return new Mvel2Resolver();
    }

    @Bean
    @ConditionalOnMissingBean
    public PathAviResolver pathAviResolver() {
        return new PathAviResolver();
    }

    @Bean
    @ConditionalOnMissingBean
    public QLExpressResolver qLExpressResolver() {
        return new QLExpressResolver();
    }

    @Bean
    @ConditionalOnMissingBean
    public ResolverTemplate resolverTemplate() {
        return new ResolverTemplate(gatewayOptions(), this.applicationContext);
    }

    @Bean
    @ConditionalOnMissingBean
    public GatewayCacheOptions gatewayOptions() {
        return GatewayCacheOptions.newInstance(this.stringRedisTemplate);
    }


    @Bean(name = "mutantExecutorService")
    public ExecutorService mutantExecutorService() {
        // The pool settings come from MutantThreadPoolProperties, bound through
        // @EnableConfigurationProperties. Unlike the resolvers, this bean has no missing-bean
        // condition.
        return BoxesThreadPoolCreate.create(this.mutantThreadPoolProperties).getExecutorService();
    }
}
