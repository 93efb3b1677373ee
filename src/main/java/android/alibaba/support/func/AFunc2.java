package android.alibaba.support.func;

/**
 * @describe 比如rx里面的Func和Action，闭包，用于回调
 */

/**
 * 注意：使用 AFunc2 时候注意避免内存泄漏
 */

public interface AFunc2<T, U> {
  void call(T t, U u);
}
