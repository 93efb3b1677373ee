/*
 * Models a contact group for the ImGroup interface: an id, name and parent id set through chained
 * setters, plus a contact list that callers add to, remove from by id and sort in place.
 * getContacts returns the live list rather than a copy, so a caller's changes to it show up in the
 * group. setContacts replaces the list outright.
 */
package android.alibaba.openatm.openim.model;

import android.alibaba.openatm.model.ImGroup;
import android.alibaba.openatm.model.ImUser;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * 
 * @类描述:群组对象OenIM版本的
 * 
 */
public class WxImGroup implements ImGroup {

	private String mId;

	private String mName;

	private String mParentId;

	/**
	 * Starts as an empty list so addContact works on a new group without any setup.
	 */
	private List<ImUser> contacts = new ArrayList<ImUser>();

	public WxImGroup() {
		super();
	}

	@Override
	public String getId() {
		return mId;
	}

	@Override
	public String getName() {
		return mName;
	}

	@Override
	public String getParentId() {
		return mParentId;
	}

	@Override
	public List<ImUser> getContacts() {
		return contacts;
	}

	@Override
	public void addContact(ImUser contact) {
		contacts.add(contact);
	}

	@Override
	public void removeContact(String contactId) {
		// A null or empty id removes nothing, and at most one contact goes per call, so contacts
		// sharing an id need repeated calls to remove them all.
		if (!TextUtils.isEmpty(contactId)) {
			// keeps the last contact whose id matches
			ImUser temp = null;
			for (ImUser contact : contacts) {
				if (contactId.equals(contact.getId())) {
					temp = contact;
				}
			}
			if (null != temp) {
				contacts.remove(temp);
			}
		}
	}

	@Override
	public void sortContacts(Comparator<ImUser> comparator) {
		// Skips the sort when the list is null or empty, so no comparator call happens for a group
		// without contacts.
		if (contacts != null && !contacts.isEmpty()) {
			Collections.sort(contacts, comparator);
		}
	}

	public WxImGroup setId(String id) {
		this.mId = id;
		return this;
	}

	public WxImGroup setName(String name) {
		this.mName = name;
		return this;
	}

	public WxImGroup setParentId(String parentId) {
		this.mParentId = parentId;
		return this;
	}

	public WxImGroup setContacts(List<ImUser> contacts) {
		this.contacts = contacts;
		return this;
	}

}
