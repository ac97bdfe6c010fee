// Stand-in for the Google User Messaging Platform (consent SDK): why a consent request failed.
package com.google.android.ump;

public class FormError {
}
