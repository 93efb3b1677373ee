/*
 * Pairs an EventType with an optional code and message. The one-argument constructor leaves code
 * at 0 and message null, and both stay public and writable.
 */
package unnamed;

import anet.channel.entity.EventType;

public class EventData {
    EventType eventType;
    public int code;
    public String message;

    public EventData(EventType eventType) {
        this.eventType = eventType;
    }


    public EventData(EventType eventType, int code, String message) {
        this.eventType = eventType;
        this.code = code;
        this.message = message;
    }

    public EventType getEventType() {
        return eventType;
    }
}
