/*
 * Declares a public interface with no members and one unbounded type parameter, Q.
 */
package kotlinx.coroutines.y1

public interface b<Q>
