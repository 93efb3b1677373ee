/*
 * Declares an empty subclass of FragmentParentBase that inherits its behavior unchanged.
 */
package android.alibaba.support.base.fragment;

public class FragmentParentList extends FragmentParentBase {
}
