/*
 * Describes one step, implementing StepComponentModel: a name, a description, a list of capture
 * items, a list of check items and a flag for hiding the description. getItemType returns the
 * constant "_STEP". The interface getters return the lists as raw ArrayList. The typed setters are
 * not interface overrides.
 */
package android.alibaba.onetouch.riskmanager.goods.sdk.pojo;

import android.alibaba.onetouch.riskmanager.base.component.model.StepComponentModel;

import java.io.Serializable;
import java.util.ArrayList;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

@JsonIgnoreProperties
public class CheckStep implements StepComponentModel,
		Serializable {

	public String name;

	public String description;

	/**
	 * Capture items of this step; getElementList returns this same list, untyped.
	 */
	public ArrayList<CheckCaptureItem> elementList;

	/**
	 * Check items of this step; getCheckList returns this same list, untyped.
	 */
	public ArrayList<CheckItems> checkList;

	/**
	 * Public, and also exposed through isNonShowDesc and setNonShowDesc.
	 */
	public boolean mNonShowDesc;

	@Override
	public String getItemType() {
		return "_STEP";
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
	public String getDescription() {
		return description;
	}

	@Override
	public void setDescription(String description) {
		this.description = description;
	}

	/**
	 * Raw ArrayList, so callers receive the list without its CheckCaptureItem type.
	 */
	@Override
	public ArrayList getElementList() {
		return elementList;
	}

	public void setElementList(ArrayList<CheckCaptureItem> elementList) {
		this.elementList = elementList;
	}

	@Override
	public ArrayList getCheckList() {
		return checkList;
	}

	public void setCheckList(ArrayList<CheckItems> checkList) {
		this.checkList = checkList;
	}

	@Override
	public boolean isNonShowDesc() {
		return mNonShowDesc;
	}

	@Override
	public void setNonShowDesc(boolean isNonShowDesc) {
		this.mNonShowDesc = isNonShowDesc;
	}
}
