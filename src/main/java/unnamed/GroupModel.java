package unnamed;

import android.content.ContentValues;
import android.database.Cursor;

import com.alibaba.mobileim.gingko.presenter.contact.IGroup;
import com.alibaba.mobileim.gingko.presenter.contact.IWxContact;
import com.pnf.dex2jar3;

import java.util.ArrayList;
import java.util.List;

public class GroupModel extends IntHolder implements IGroup {
	public static final int DEFAULT_FLAG = 0x00000001;
	
	private long groupId;
	private long parentId;
	private String groupName;

	private List<IWxContact> contacts = new ArrayList<IWxContact>();

	public void setGroupId(long groupId) {
		this.groupId = groupId;
	}

	public void setParentId(long parentId) {
		this.parentId = parentId;
	}

	public void setGroupName(String groupName) {
		this.groupName = groupName;
	}

	@Override
	public long getId() {
		dex2jar3.b(dex2jar3.a() ? 1 : 0);
		return groupId;
	}

	@Override
	public String getName() {
		return groupName;
	}

	@Override
	public long getParentId() {
		dex2jar3.b(dex2jar3.a() ? 1 : 0);
		return parentId;
	}

	public void loadFromCursor(Cursor c) {
		dex2jar3.b(dex2jar3.a() ? 1 : 0);
		groupId = c.getLong(c.getColumnIndex("groupId"));
		groupName = c.getString(c.getColumnIndex("groupName"));
		parentId = c.getLong(c.getColumnIndex("parentId"));
	}
	
	public ContentValues toContentValues() {
		dex2jar3.b(dex2jar3.a() ? 1 : 0);
		ContentValues value = new ContentValues();
		value.put("groupId", groupId);
		value.put("groupName", groupName);
		value.put("parentId", parentId);
		return value;
	}

	@Override
	public List<IWxContact> getContacts() {
		return contacts;
	}

	public void setContacts(List<IWxContact> contacts) {
		this.contacts = contacts;
	}
}
