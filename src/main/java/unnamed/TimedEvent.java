/*
 * An EventData of a given type that carries public start and end times.
 */
package unnamed;

import anet.channel.entity.EventType;

public class TimedEvent extends EventData {
    public long startTime;
    public long endTime;

    public TimedEvent(EventType type) {
        super(type);
    }
}
