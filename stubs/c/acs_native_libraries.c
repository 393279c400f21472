/* Stands in for the native libraries of the ACS calling SDK (c++_shared, skypert, RtmMediaManagerDyn,
 * ACSCallingShared, rt-java-bindings; not served): empty libraries, so that the SDK's
 * System.loadLibrary calls succeed on the host. The core's entry points are the Java stand-in
 * NativeLibrary (stubs/java/com/azure/android/communication/calling/NativeLibrary.java). */
int acs_native_library_stand_in;
