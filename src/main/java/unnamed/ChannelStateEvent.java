/*
 * EventData that adds a success flag to the event type, code and info passed to its parent.
 */
package unnamed;

import anet.channel.entity.EventType;

public class ChannelStateEvent extends EventData {
    public boolean success;

    public ChannelStateEvent(EventType eventType, boolean success, int code, String info) {
        super(eventType, code, info);
        this.success = success;
    }
}
