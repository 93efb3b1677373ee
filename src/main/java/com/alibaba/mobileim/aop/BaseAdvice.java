package com.alibaba.mobileim.aop;

/**
 * Base of the advices that customize a point cut of the SDK.
 */
public class BaseAdvice {
    protected Pointcut pointcut;

    public BaseAdvice(Pointcut pointcut) {
        this.pointcut = pointcut;
    }

    public Pointcut getPointcut() {
        return pointcut;
    }
}
