package android.alibaba.support.func;

/**
 * A callback without arguments, like rx's Action0. Beware of leaks: it often holds a screen.
 */
public interface AFunc {
  void call();
}
