/*
 * Captures every argument of Navigation so that composition can replay the call later. The nine
 * fields hold the sign-in flag, the view models, the zoom and volume intervals and the deeplink
 * parser. invoke passes them back unchanged, together with the composer it is given.
 */
package com.dorritix.acs

import androidx.compose.runtime.Composer
import androidx.compose.runtime.updateChangedFlags
import com.dorritix.acs.addon.AddonViewModel
import com.dorritix.acs.auth.ui.AuthViewModel
import com.dorritix.acs.call.ui.utils.callcontrolinterval.VolumeControlInterval
import com.dorritix.acs.call.ui.utils.callcontrolinterval.ZoomControlInterval
import com.dorritix.acs.contacts.ui.ContactsViewModel
import com.dorritix.acs.deeplinks.DeeplinkParser
import com.dorritix.acs.join.MeetingScanViewModel
import com.dorritix.acs.user.ui.UserViewModel

// Recomposition entry that re-invokes Navigation with the captured arguments.
public class NavigationContent(
    val signedIn: Boolean,
    val authModel: AuthViewModel,
    val addonModel: AddonViewModel,
    val userModel: UserViewModel,
    val contactsModel: ContactsViewModel,
    val meetingScanModel: MeetingScanViewModel,
    val zoomInterval: ZoomControlInterval,
    val volumeInterval: VolumeControlInterval,
    val parser: DeeplinkParser,
    changed: Int,
) : Function2<Composer, Int, Unit> {
    public override operator fun invoke(composer: Composer, changed: Int) {
        // The changed value handed to invoke is not forwarded, and the constructor's changed
        // argument is not stored. Navigation always receives updateChangedFlags(1), whatever flags
        // the caller supplies.
        Navigation(
          this.signedIn,
          this.authModel,
          this.addonModel,
          this.userModel,
          this.contactsModel,
          this.meetingScanModel,
          this.zoomInterval,
          this.volumeInterval,
          this.parser,
          composer,
          updateChangedFlags(1),
        )
    }
}
