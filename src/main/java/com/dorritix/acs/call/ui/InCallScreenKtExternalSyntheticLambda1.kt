/*
 * Calls the stored function with the stored model when invoked; both classId branches make the
 * same call, so classId changes nothing here.
 */
package com.dorritix.acs.call.ui

class InCallScreenKtExternalSyntheticLambda1(
    private val function: (IncomingCallUiModel) -> Unit,
    private val model: IncomingCallUiModel,
    private val classId: Int,
) : () -> Unit {
    override fun invoke() {
        when (classId) {
            0 -> {
                function(this.model)
                return
            }
            else -> {
                function(this.model)
                return
            }
        }
    }
}
