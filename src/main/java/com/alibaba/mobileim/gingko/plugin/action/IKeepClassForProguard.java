package com.alibaba.mobileim.gingko.plugin.action;

/**
 * Marks a class whose members are read by name (reflection or JSON binding), so a shrinker must
 * keep them as they are.
 */
public interface IKeepClassForProguard {
}
