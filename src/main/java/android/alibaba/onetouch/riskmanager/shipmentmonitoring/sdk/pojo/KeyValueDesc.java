/*
 * Holds a key, a value and a description, each of its own generic type and each replaceable
 * through setters. equals requires the same runtime class and null-safe equality of all three
 * parts. hashCode folds them in the same order with the multiplier 31, so a triple with key "a"
 * and the other two parts null hashes to 97, then 3007, then 93217.
 */
package android.alibaba.onetouch.riskmanager.shipmentmonitoring.sdk.pojo;

/**
 * 功能 : key value desc 类
 */
public class KeyValueDesc<T,K,H> {

	public T getKey() {
		return key;
	}

	public void setKey(T key) {
		this.key = key;
	}

	public K getValue() {
		return value;
	}

	public void setValue(K value) {
		this.value = value;
	}

	public H getDesc() {
		return desc;
	}

	public void setDesc(H desc) {
		this.desc = desc;
	}

	private T key;
	private K value;
	private H desc;

	public KeyValueDesc(T k, K v,H h) {
		key = k;
		value = v;
		desc = h;
	}

	@Override
	public boolean equals(Object o) {
		if (this == o)
			return true;
		if (o == null || getClass() != o.getClass())
			return false;

		KeyValueDesc<?, ?, ?> keyValue = (KeyValueDesc<?, ?, ?>) o;

		if (key != null ? !key.equals(keyValue.key) : keyValue.key != null)
			return false;
		if (value != null ? !value.equals(keyValue.value) : keyValue.value != null)
			return false;
		return !(desc != null ? !desc.equals(keyValue.desc) : keyValue.desc != null);

	}

	@Override
	public int hashCode() {
		int result = key != null ? key.hashCode() : 0;
		result = 31 * result + (value != null ? value.hashCode() : 0);
		result = 31 * result + (desc != null ? desc.hashCode() : 0);
		return result;
	}
}
