// Stand-in for the IronSource SDK (an ad service, not rebuilt here).
package com.ironsource.mediationsdk.logger;

/**
 * Holds only a message, unlike the IronSource SDK's IronSourceError, which also carries an error
 * code.
 */
public class IronSourceError {
    private final String errorMessage;

    public IronSourceError(String errorMessage) { this.errorMessage = errorMessage; }

    @Override
    public String toString() { return errorMessage; }
}
