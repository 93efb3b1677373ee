package android.alibaba.support.base.model;

import java.util.ArrayList;

/**
 * One entry of a pick-from-list screen: a title with an optional icon and a type key; a group
 * entry holds its children.
 */
public class ItemExpandList {

    public String title;
    public String type;
    public int imageId;
    /** False for a row the user can't pick. */
    public boolean isAbleClick = true;
    public boolean isChild;
    public ArrayList<ItemExpandList> childs;
}
