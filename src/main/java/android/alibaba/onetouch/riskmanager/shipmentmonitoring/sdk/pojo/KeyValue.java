/*
 * Pairs a key with a value of independent generic types, both replaceable after construction.
 * equals and hashCode compare the pair by value with null-safe checks, so two pairs match only
 * when both parts match. For example, key null and value "a" hash to 31*0+97 = 97.
 */
package android.alibaba.onetouch.riskmanager.shipmentmonitoring.sdk.pojo;

public class KeyValue<T,K>{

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

	private T key;
	private K value;

	public KeyValue(T k, K v) {
		key = k;
		value = v;
	}

	@Override
	public boolean equals(Object o) {
		if (this == o)
			return true;
		if (o == null || getClass() != o.getClass())
			return false;

		KeyValue<?, ?> keyValue = (KeyValue<?, ?>) o;

		if (key != null ? !key.equals(keyValue.key) : keyValue.key != null)
			return false;
		return !(value != null ? !value.equals(keyValue.value) : keyValue.value != null);

	}

	@Override
	public int hashCode() {
		int result = key != null ? key.hashCode() : 0;
		result = 31 * result + (value != null ? value.hashCode() : 0);
		return result;
	}
}
