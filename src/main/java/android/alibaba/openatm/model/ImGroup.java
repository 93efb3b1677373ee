/*
 * Named contact group with its own id and a parent id, holding ImUser contacts that can be added,
 * removed by id and sorted by a comparator.
 */
package android.alibaba.openatm.model;

import java.util.Comparator;
import java.util.List;

public interface ImGroup {

    String getName();

    void addContact(ImUser contact);

    void removeContact(String id);

    String getId();

    String getParentId();

    List<ImUser> getContacts();

    void sortContacts(Comparator<ImUser> comparableType);

    public static final int MODIFY_GROUPNAME = 1;

    public static final int MOVE_GROUP = 2;

}
