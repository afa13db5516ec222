// Stand-in for the Flutter embedding (not served): a reply or event as it crosses a channel,
// a success value or an error; "not implemented" crosses as null. See README.
package io.flutter.plugin.common;

public final class Envelope {
    public final boolean isError;
    public final Object result;
    public final String errorCode;
    public final String errorMessage;
    public final Object errorDetails;

    private Envelope(boolean isError, Object result, String errorCode, String errorMessage, Object errorDetails) {
        this.isError = isError;
        this.result = result;
        this.errorCode = errorCode;
        this.errorMessage = errorMessage;
        this.errorDetails = errorDetails;
    }

    public static Envelope success(Object result) {
        return new Envelope(false, result, null, null, null);
    }

    public static Envelope error(String errorCode, String errorMessage, Object errorDetails) {
        return new Envelope(true, null, errorCode, errorMessage, errorDetails);
    }

    @Override
    public String toString() {
        return isError ? "error(" + errorCode + ", " + errorMessage + ")" : "success(" + result + ")";
    }
}
