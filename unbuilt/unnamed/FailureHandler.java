/*
 * Callback contract for handling a failure within a given scope; the handler itself may throw.
 */
package unnamed;

public interface FailureHandler extends BaseHandler {
    void handleFailure(Scope scope, Throwable th) throws Throwable;
}
