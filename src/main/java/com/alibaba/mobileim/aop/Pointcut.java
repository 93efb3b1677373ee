package com.alibaba.mobileim.aop;

/**
 * The place an advice customizes, and the object it belongs to.
 */
public class Pointcut {
    private final PointCutEnum mPointCut;
    private final Object mTarget;

    public Pointcut(PointCutEnum pointCut, Object target) {
        mPointCut = pointCut;
        mTarget = target;
    }

    public PointCutEnum getPointCut() {
        return mPointCut;
    }

    public Object getTarget() {
        return mTarget;
    }
}
