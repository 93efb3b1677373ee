package android.alibaba.onetouch.riskmanager.goods.sdk.pojo;

import android.alibaba.onetouch.riskmanager.base.component.model.SwitcherCheckComponentModel;

import java.io.Serializable;
import java.util.ArrayList;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

/**
 * One check entry of a step: an input, a multi-line input, an edit checkbox or a linked radio
 * whose sub-entries sit in checkItems. The interface accessors only read or write the public
 * fields.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class CheckItems implements SwitcherCheckComponentModel,
		Serializable {

	public String title;

	public String name;

	public String value;

	public String itemKey;

	public String placeHolder;

	public String remark;

	public int wordLimit;

	public String itemType;

	/**
	 * Sub-entries of a LINK_RADIO entry.
	 */
	public ArrayList<CheckItems> checkItems;

	@Override
	public String getTitle() {
		return title;
	}

	@Override
	public void setTitle(String title) {
		this.title = title;
	}

	@Override
	public String getName() {
		return name;
	}

	@Override
	public void setName(String name) {
		this.name = name;
	}

	@Override
	public String getValue() {
		return value;
	}

	@Override
	public void setValue(String value) {
		this.value = value;
	}

	@Override
	public String getItemKey() {
		return itemKey;
	}

	@Override
	public void setItemKey(String itemKey) {
		this.itemKey = itemKey;
	}

	@Override
	public String getPlaceHolder() {
		return placeHolder;
	}

	@Override
	public void setPlaceHolder(String placeHolder) {
		this.placeHolder = placeHolder;
	}

	@Override
	public String getRemark() {
		return remark;
	}

	@Override
	public void setRemark(String remark) {
		this.remark = remark;
	}

	@Override
	public int getWordLimit() {
		return wordLimit;
	}

	@Override
	public void setWordLimit(int wordLimit) {
		this.wordLimit = wordLimit;
	}

	@Override
	public String getItemType() {
		return itemType;
	}

	@Override
	public void setItemType(String itemType) {
		this.itemType = itemType;
	}

	/**
	 * Raw list type to match the interface. The elements are CheckItems.
	 */
	@Override
	public ArrayList getCheckItems() {
		return checkItems;
	}

	public void setCheckItems(ArrayList<CheckItems> checkItems) {
		this.checkItems = checkItems;
	}
}
