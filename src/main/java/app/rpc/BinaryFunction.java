/*
 * Two-argument Object function, marked with Kotlin's Function interface.
 */
package app.rpc;

public interface BinaryFunction extends kotlin.Function {
    Object apply(Object first, Object second);
}
