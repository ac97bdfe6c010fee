package callbacks

typealias AdCallbackImpl = nativead.NativeAdListener
