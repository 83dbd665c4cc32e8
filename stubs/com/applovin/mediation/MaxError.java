// Stand-in for AppLovin MAX (com.applovin.mediation.MaxError): the error a failed load reports.
package com.applovin.mediation;

public class MaxError {
    private final String message;

    public MaxError(String message) {
        this.message = message;
    }

    @Override
    public String toString() {
        return "MaxError: " + message;
    }
}
