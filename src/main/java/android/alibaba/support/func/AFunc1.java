package android.alibaba.support.func;

/**
 * A callback with one argument, like rx's Action1. Beware of leaks: it often holds a screen.
 */
public interface AFunc1<T> {
  void call(T t);
}
