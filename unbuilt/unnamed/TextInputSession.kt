/*
 * Starts text input from an attached node. It looks up the view root and the host, and starts
 * input on the view root only when the host has no entry under TextInputKey. Every path ends by
 * throwing or by a call that does not return.
 */
package unnamed

val TextInputKey: SessionGate = SessionGate(GateSource(23), 1)

suspend fun SessionNode.establishTextInputSession(
    request: SessionRequest
): Nothing {
    if (sessionNode.isAttached) {
        val viewRoot = NodeUtils.findViewRoot(this)
        val textInputHost = NodeUtils.findHostNode(this).session as TextInputHost
        if (NodeUtils.findSessionEntry(textInputHost, TextInputKey) == null) {
            viewRoot.startSessionInput(request)
        }
        // This is reached only when an entry already exists, because startSessionInput returns
        // Nothing.
        SessionErrors.alreadyEstablished()
    }
    Checks.failState("establishTextInputSession called from an unattached node")
}

suspend fun ViewBridge.startSessionInput(
    target: suspend (Any?) -> Any?
): Nothing {
    (this as HostView).startInput(target)
}
