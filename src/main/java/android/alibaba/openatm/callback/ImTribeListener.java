/*
 * Listener for tribe events. Each callback receives the tribe as an ImUser, and six of the eight
 * also receive the operator who caused the event.
 */
package android.alibaba.openatm.callback;

import android.alibaba.openatm.model.ImUser;

public interface ImTribeListener {

	void onInvite(ImUser tribe, ImUser operator);

	void onTribeInfoUpdated(ImUser tribe);

	void onUserJoin(ImUser tribe, ImUser operator);

	void onUserRemoved(ImUser tribe, ImUser operator);

	void onUserQuit(ImUser tribe, ImUser operator);

	void onTribeDestroyed(ImUser tribe);

	void onTribeManagerChanged(ImUser tribe, ImUser operator);

	void onTribeRoleChanged(ImUser tribe, ImUser operator);

}
