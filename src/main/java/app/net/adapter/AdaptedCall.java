/*
 * Empty generic type; ExecutorCallAdapterFactory picks service methods returning it, and it
 * declares no members.
 */
package app.net.adapter;

public interface AdaptedCall<T> {

}
