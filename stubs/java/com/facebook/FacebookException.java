// Stand-in for the Facebook Login SDK (a sign-in service, not rebuilt here): an error whose text
// is its message.
package com.facebook;

public class FacebookException extends RuntimeException {
    public FacebookException(String message) { super(message); }

    @Override
    public String toString() { return getMessage(); }
}
