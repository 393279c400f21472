/*
 * Immutable pair of flags that tells whether the microphone is on and whether the screen is being
 * shared. Equality and hash code cover both flags.
 */
package com.sylera.ipc;

public final class CallPrivacyIndicatorContract$State
{
	public final boolean isMicrophoneOn;
	public final boolean isSharingScreen;

	public CallPrivacyIndicatorContract$State( boolean isMicrophoneOn,
											   boolean isSharingScreen )
	{
		this.isMicrophoneOn = isMicrophoneOn;
		this.isSharingScreen = isSharingScreen;
	}

	@Override
	public boolean equals( Object o )
	{
		if ( this == o )
			return true;
		if ( ! ( o instanceof CallPrivacyIndicatorContract$State ) )
			return false;
		CallPrivacyIndicatorContract$State state =
				( CallPrivacyIndicatorContract$State ) o;
		// The two flags are compared one after the other; the states are equal only if both flags
		// match.
		if ( isMicrophoneOn != state.isMicrophoneOn )
		{
			return false;
		}
		return isSharingScreen == state.isSharingScreen;
	}

	@Override
	public int hashCode( )
	{
		// Example: microphone on and no sharing gives 31 * 1231 + 1237 = 39398, because
		// Boolean.hashCode returns 1231 for true and 1237 for false.
		int result = Boolean.hashCode( isMicrophoneOn );
		result = 31 * result + Boolean.hashCode( isSharingScreen );
		return result;
	}

	@Override
	public String toString( )
	{
		return "State(isMicrophoneOn=" + isMicrophoneOn +
			   ", isSharingScreen=" + isSharingScreen + ")";
	}
}
