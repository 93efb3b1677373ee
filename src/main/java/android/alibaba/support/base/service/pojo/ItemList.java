/*
 * A key-value pair of two public strings, both starting null.
 */
package android.alibaba.support.base.service.pojo;

public class ItemList {
	public String key;
	public String value;
}
