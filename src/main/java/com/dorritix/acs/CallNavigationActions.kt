/*
 * Call actions that take one untyped argument. Id 0 casts it to a UserContact and starts an
 * outgoing call tagged CallSource.UserInApp. Any other id casts it to an IncomingCallUiModel and
 * accepts that call.
 */
package com.dorritix.acs

import android.content.Context
import androidx.lifecycle.LifecycleOwner
import com.dorritix.acs.call.domain.model.CallSource
import com.dorritix.acs.call.ui.CallViewModel
import com.dorritix.acs.call.ui.IncomingCallUiModel
import com.dorritix.acs.contacts.domain.model.UserContact

public class CallNavigationActions : Function1<Any?, Any?> {
  val classId: Int

  val model: CallViewModel

  val context: Context

  val owner: LifecycleOwner

  public constructor(
    model: CallViewModel,
    context: Context,
    owner: LifecycleOwner,
    classId: Int,
  ) : super() {
    this.model = model
    this.context = context
    this.owner = owner
    this.classId = classId
  }

  /**
   * Both branches pass the stored context and owner to the view model. An argument of the wrong
   * type throws ClassCastException.
   */
  public override operator fun invoke(argument: Any?): Any? {
    when(this.classId) {
      0 -> {
        val userContact = argument as UserContact
        this.model.startCall(
          this.context,
          userContact,
          this.owner,
          0,
          CallSource.UserInApp,
        )
        return Unit
      }
      else -> {
        val incomingCall = argument as IncomingCallUiModel
        this.model.acceptCall(incomingCall, this.context, this.owner)
        return Unit
      }
    }
  }
}
