package com.sylera.account.bridge;

import android.os.IInterface;

/**
 * Extending IInterface means implementers must supply asBinder for Binder transport.
 */
public interface IAccountStateBridge extends IInterface
{
}
