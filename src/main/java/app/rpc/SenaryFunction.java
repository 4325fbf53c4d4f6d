/*
 * Six-argument Object function, marked with Kotlin's Function interface.
 */
package app.rpc;

public interface SenaryFunction extends kotlin.Function {
    Object apply(Object first, Object second, Object third, Object fourth, Object fifth, Object sixth);
}
