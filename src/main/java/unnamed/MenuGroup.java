/*
 * A menu node of the group kind that holds a list of MenuGroupItem children.
 */
package unnamed;

import java.util.ArrayList;

/**
 * 自助业务菜单分组
 * 
 */
public class MenuGroup extends MenuNode {

	/**
	 * Stays null until setChildren is called; getChildren hands back this same list object.
	 */
	private ArrayList<MenuGroupItem> children;

	public ArrayList<MenuGroupItem> getChildren() {
		return children;
	}

	public void setChildren(ArrayList<MenuGroupItem> children) {
		this.children = children;
	}

	@Override
	public int getKind() {
		return KIND_GROUP;
	}

}
