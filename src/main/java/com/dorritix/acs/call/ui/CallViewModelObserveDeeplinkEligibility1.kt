package com.dorritix.acs.call.ui

// R8 lambda class of CallViewModel: its body stands in CallViewModel (the deeplink eligibility combine in init).
class CallViewModelObserveDeeplinkEligibility1
