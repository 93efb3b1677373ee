package android.nirvana.core.bus.event;

/**
 * This interface describes the behavior of a event bus
 */
public interface Bus {
    public void register(Object object);
    public void unregister(Object object);
    /**
     * Subscribers are registered and unregistered as plain objects, and any object can be posted
     * as an event.
     */
    public void post(Object event);
}
