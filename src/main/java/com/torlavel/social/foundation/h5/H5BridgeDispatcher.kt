/*
 * Takes one raw message from an H5 page, runs the matching handler and builds the JSON reply. The
 * raw string is validated first. It is then admitted against the shared H5DocumentSession, which
 * records each request id and pending request. An admitted request must pass revalidate before
 * execute runs, usually under a timeout. Most admitted paths end in session.completeRequest, and a
 * reply is sent only when that call returns true. A successful result may carry a post-reply
 * action, which marks the session terminal.
 */
package com.torlavel.social.foundation.h5

import java.util.concurrent.CancellationException
import kotlinx.coroutines.withTimeoutOrNull
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.put

internal class H5BridgeDispatcher(
    private val session: H5DocumentSession,
    private val timeoutMs: Long = DEFAULT_TIMEOUT_MS,
    private val revalidate: suspend () -> Boolean,
    private val execute: suspend (H5BridgeRequest, H5BridgeRequestBinding) -> H5BridgeResult,
) {
    init {
        // A zero or negative timeout throws IllegalArgumentException at construction.
        require(timeoutMs > 0L)
    }

    suspend fun dispatch(raw: String): H5BridgeReply? {
        val validation = H5BridgeValidator.validate(raw)
        // Invalid input without a request id yields null, because no reply could be matched to a
        // request.
        val request = (validation as? H5ValidatedRequest)?.request
            ?: return (validation as? H5InvalidRequest)?.let { invalid ->
                invalid.requestId?.let {
                    H5BridgeReply(H5BridgeValidator.buildErrorJson(invalid.code, it))
                }
            }
        val requestId = request.requestId
        val requestMethod = request.method
        val admitted = when (val current = session.state) {
            is H5SessionState.Active -> if (current.terminalRequestId != null) H5SessionStability else when {
                requestId in session.requestIds -> H5BridgeRequestAdmission.DuplicateRequest
                // Once 1024 ids are recorded, new ids are refused, which maps to InternalError.
                session.requestIds.size >= 1024 -> H5WhitelistStability
                else -> {
                    // The id is recorded before the readiness check. A request refused as
                    // BridgeNotReady still uses up its id, so a retry with the same id is answered
                    // as a duplicate (InvalidParams).
                    session.requestIds += requestId
                    if (!current.bridgeReady && !requestMethod.isAllowedBeforeBridgeReady) {
                        H5BridgeDefaults
                    } else {
                    // The binding captures the document id and credential revision at admission,
                    // so a change during execution can be detected later.
                    val binding = H5BridgeRequestBinding(
                        documentId = current.binding.documentId,
                        credentialRevision = current.binding.credential.credentialRevision,
                    )
                    session.pendingRequests[requestId] = H5DocumentSession.PendingRequest(
                        method = requestMethod,
                        binding = binding,
                    )
                    H5BridgeAccepted(binding)
                    }
                }
            }
            else -> H5SessionStability
        }
        val binding = (admitted as? H5BridgeAccepted)?.binding
            ?: return H5BridgeReply(
                H5BridgeValidator.buildErrorJson(
                    when (admitted) {
                        is H5BridgeAccepted -> error("accepted admission has a binding")
                        H5BridgeRequestAdmission.DuplicateRequest -> H5BridgeErrorCode.InvalidParams
                        H5SessionStability -> H5BridgeErrorCode.BridgeRevoked
                        H5WhitelistStability -> H5BridgeErrorCode.InternalError
                        H5BridgeDefaults -> H5BridgeErrorCode.BridgeNotReady
                    },
                    requestId,
                ),
            )

        // A failed revalidation completes the request without marking the bridge ready.
        // BridgeRevoked is sent only if the session still held the request.
        if (!revalidate()) {
            return if (session.completeRequest(requestId, markBridgeReady = false)) {
                H5BridgeReply(
                    H5BridgeValidator.buildErrorJson(H5BridgeErrorCode.BridgeRevoked, requestId),
                )
            } else {
                null
            }
        }
        val result = try {
            // Share runs with no time limit. Other methods become InternalError if they exceed
            // timeoutMs, which is 30,000 ms by default.
            if (requestMethod == H5BridgeMethod.Share) {
                execute(request, binding)
            } else {
                withTimeoutOrNull(timeoutMs) {
                    execute(request, binding)
                } ?: H5BridgeResult.Error(H5BridgeErrorCode.InternalError)
            }
        } catch (cancellation: CancellationException) {
            // Cancellation is rethrown so coroutine cancellation still propagates. Any other
            // throwable becomes InternalError.
            throw cancellation
        } catch (_: Throwable) {
            H5BridgeResult.Error(H5BridgeErrorCode.InternalError)
        }
        val postReplyAction = (result as? H5BridgeResult.Success)
            ?.postReplyActionType
            ?.let { actionType ->
                val compatible = when (actionType) {
                    // Each action is accepted only from the method of the same name. A mismatch
                    // turns the success into an InternalError reply.
                    H5BridgePostReplyActionType.ForceLogout -> requestMethod == H5BridgeMethod.ForceLogout
                    H5BridgePostReplyActionType.CloseWebView -> requestMethod == H5BridgeMethod.CloseWebView
                }
                if (!compatible) {
                    return if (session.completeRequest(requestId, markBridgeReady = false)) {
                        H5BridgeReply(
                            H5BridgeValidator.buildErrorJson(H5BridgeErrorCode.InternalError, requestId),
                        )
                    } else {
                        null
                    }
                }
                val current = session.state as? H5SessionState.Active ?: return null
                val pending = session.pendingRequests[requestId] ?: return null
                // If the session went terminal, or the document or credential changed during
                // execution, null is returned. The request is left pending and no reply is sent.
                if (current.terminalRequestId != null ||
                    pending.binding != binding ||
                    current.binding.documentId != binding.documentId ||
                    current.binding.credential.credentialRevision != binding.credentialRevision
                ) {
                    return null
                }
                // Setting terminalRequestId makes every later dispatch answer BridgeRevoked.
                session.state = current.copy(terminalRequestId = requestId)
                H5BridgePostReplyAction(
                    type = actionType,
                    requestId = requestId,
                    binding = binding,
                )
            }
        // The result decides whether completion marks the bridge ready. A false return means the
        // session no longer tracks this id, so nothing is sent.
        if (!session.completeRequest(requestId, markBridgeReady = result.marksBridgeReady)) return null
        return when (result) {
            is H5BridgeResult.Success -> H5BridgeReply(
                buildJsonObject {
                    put("requestId", requestId)
                    put("result", result.payload)
                }.toString(),
                postReplyAction,
            )
            is H5BridgeResult.Error -> H5BridgeReply(
                H5BridgeValidator.buildErrorJson(result.code, requestId),
            )
        }
    }

    private companion object {
        const val DEFAULT_TIMEOUT_MS = 30_000L
    }
}
