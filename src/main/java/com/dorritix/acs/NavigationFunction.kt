/*
 * Runs one of several no-argument actions on a bound receiver, chosen by classId when invoke is
 * called. Each branch casts the receiver held by the function reference to the type that branch
 * expects, so a receiver that does not match its classId fails with a ClassCastException. Branches
 * return either Unit or the result of the call they make.
 */
package com.dorritix.acs

import android.view.View
import android.view.contentcapture.ContentCaptureSession
import androidx.activity.OnBackPressedDispatcher
import androidx.compose.foundation.FocusableNode
import androidx.compose.foundation.text.contextmenu.provider.TextContextMenuDataProvider
import androidx.compose.ui.focus.FocusEventModifierNode
import androidx.compose.ui.focus.FocusStateImpl
import androidx.compose.ui.node.Nodes
import androidx.compose.ui.node.visitAncestors
import androidx.core.content.edit
import androidx.lifecycle.viewModelScope
import androidx.work.impl.OperationImpl
import com.dorritix.acs.auth.ui.AuthViewModel
import com.dorritix.acs.call.ui.CallViewModel
import com.dorritix.acs.user.ui.UserViewModel
import com.dorritix.common.Loading
import com.dorritix.common.Uninitialized
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import org.slf4j.helpers.Util
import kotlin.jvm.internal.FunctionReferenceImpl

/**
 * All constructor arguments except classId go straight to FunctionReferenceImpl, and classId only
 * selects the branch in invoke.
 */
class NavigationFunction(arity: Int, thisRef: Any?, owner: Class<*>, funcName: String, desc: String, flags: Int, val classId: Int) : FunctionReferenceImpl(arity, thisRef, owner, funcName, desc, flags), Function0<Any?> {
    override fun invoke(): Any? {
        when (classId) {
            // Kind 0, AuthViewModel.loadUserProfile, moved to its owner.
            1 -> {
                // Branches 1 and 2 do the same thing: they refresh which back callbacks are
                // enabled on the dispatcher.
                val vm = receiver as OnBackPressedDispatcher
                vm.updateEnabledCallbacks()
                return Unit
            }
            2 -> {
                val vm = receiver as OnBackPressedDispatcher
                vm.updateEnabledCallbacks()
                return Unit
            }
            3 -> {
                val vm = receiver as FocusableNode
                return vm.focusTargetNode.requestFocus()
            }
            4 -> {
                val vm = receiver as TextContextMenuDataProvider
                return vm.data()
            }
            5 -> {
                val vm = receiver as androidx.compose.ui.focus.FocusInvalidationManager
                // The pending sets and the owner all come from the manager, and both sets are
                // emptied at the end on every path, so each pass handles a node once.
                val focusTargetNodes = vm.focusTargetNodes
                val focusEventNodes = vm.focusEventNodes
                val focusOwner = vm.focusOwner

                val activeNode = focusOwner.activeFocusTargetNode
                // With no focused target, every pending event node is told it is Inactive. If the
                // active node is detached, no node is notified, but the sets are still cleared
                // below.
                if (activeNode == null) {
                    focusEventNodes.forEach {
                        it.onFocusEvent(FocusStateImpl.Inactive)
                    }
                } else if (activeNode.isAttached) {
                    if (focusTargetNodes.contains(activeNode)) {
                        activeNode.invalidateFocus()
                    }
                    val focusState = activeNode.focusState
                    var activeParentFound = 0

                    // Walks from the active node itself up through its ancestors, counting focus targets.
                    activeNode.visitAncestors(Nodes.FocusTarget.mask or Nodes.FocusEvent.mask, includeSelf = true) {
                        // The count includes the active node's own target. An event node on the
                        // active node sees 1 and gets its real state, while one above another
                        // target sees 2 and gets ActiveParent.
                        if (it.kindSet and Nodes.FocusTarget.mask != 0) activeParentFound++
                        if (it is FocusEventModifierNode && focusEventNodes.contains(it)) {
                            if (activeParentFound > 1) {
                                it.onFocusEvent(FocusStateImpl.ActiveParent)
                            } else {
                                it.onFocusEvent(focusState)
                            }
                            // Removing handled nodes leaves only those off the active path, and
                            // the next loop marks them Inactive.
                            focusEventNodes -= it
                        }
                    }

                    focusEventNodes.forEach {
                        it.onFocusEvent(FocusStateImpl.Inactive)
                    }
                }

                if (focusOwner.activeFocusTargetNode == null || focusOwner.rootFocusNode.focusState == FocusStateImpl.Inactive) {
                    focusOwner.clearOwnerFocus()
                }

                focusTargetNodes.clear()
                focusEventNodes.clear()
                // Resetting the flag lets the next change schedule a new pass.
                vm.isInvalidationScheduled = false
                return Unit
            }
            6 -> {
                val vm = receiver as android.view.View

                // The view is marked important for content capture before its session is read.
                // With no session this branch returns null, and otherwise it returns a new
                // OperationImpl built from the session and the view.
                vm.setImportantForContentCapture(View.IMPORTANT_FOR_CONTENT_CAPTURE_YES)
                val session: ContentCaptureSession? = vm.contentCaptureSession
                return session?.let { session ->
                    OperationImpl(15, session, vm, false)
                }
            }
            8 -> {
                val vm = receiver as CallViewModel
                // The join job is cancelled and dropped before the state is reset and the deeplink
                // is cleared, so the view model keeps no reference to the old job.
                vm.joinFlowJob?.cancel()
                vm.joinFlowJob = null
                vm.resetState()
                vm.updateDeeplink(deeplink = null)
                return Unit
            }
            // The else branch, UserViewModel.signOut, moved to its owner.
            else -> return Unit
        }
    }

}
