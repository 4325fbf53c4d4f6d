package remote;

/**
 * Wraps an object (an activity, a context, a value) so that it can be handed across the
 * measurement service's interface.
 */
public final class RemoteWrapper {
    public final Object value;

    private RemoteWrapper(Object value) {
        this.value = value;
    }

    public static RemoteWrapper wrap(Object value) {
        return new RemoteWrapper(value);
    }
}
