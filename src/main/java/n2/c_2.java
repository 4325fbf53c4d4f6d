package n2;

/**
 * Marker for the function interfaces of app.rpc.
 */
public interface c_2 {
}
