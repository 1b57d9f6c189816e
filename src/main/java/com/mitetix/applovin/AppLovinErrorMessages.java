/*
 * Turns an integer AppLovin error code into a readable English message, and falls back to a
 * generic text containing the raw code when the code is not listed.
 */
package com.mitetix.applovin;

/**
 * Holds no state, so callers use the static method directly without creating an instance.
 */
public class AppLovinErrorMessages {

    /**
     * Returns a non-null string for every int input. Each case sets exactly one message and then
     * breaks, so no case runs on into the next.
     */
    public static String getErrorMessage(int error_code) {
        // This empty value is always replaced, because the default branch catches every code the
        // cases do not list.
        String errorStr = "";
        // 204 is the only positive code matched and the rest are negative. For example,
        // getErrorMessage(-1009) returns the no-connectivity message.
        switch (error_code) {
            case 204:
                errorStr = "No ads";
                break;
            case -1:
                errorStr = "The system is in an unexpected state.";
                break;

            case -6:
                errorStr = "There has been a failure to render an ad on screen.";
                break;

            case -7:
                errorStr = "The zone provided is invalid..";
                break;

            case -8:
                errorStr = "The provided ad token is invalid. The ad token must be returned from AppLovin S2S integration.";
                break;

            case -22:
                errorStr = "The SDK is currently disabled.";
                break;

            case -200:
                errorStr = "An attempt to cache a resource.";
                break;

            case -201:
                errorStr = "An attempt to cache an image resource.";
                break;

            case -202:
                errorStr = "An attempt to cache a video resource.";
                break;

            case -300:
                errorStr = "The developer called for a rewarded video before one was available.";
                break;

            case -400:
                errorStr = "An unknown server-side error occurred.";
                break;

            case -500:
                errorStr = "A reward validation request timed out (usually due to poor connectivity).";
                break;

            case -600:
                errorStr = "The user exited out of the ad early. You may or may not wish to grant a reward.";
                break;

            case -800:
                errorStr = "AppLovin servers have returned an invalid response.";
                break;

            case -900:
                errorStr = "A postback URL you attempted to dispatch was empty or nil.";
                break;

            case -1001:
                errorStr = "The network conditions prevented the SDK from receiving an ad.";
                break;

            case -1009:
                errorStr = "The device had no network connectivity at the time of an ad request.";
                break;

            // A code with no case, such as 5, yields "Unknown error code: 5", so the caller still
            // sees the numeric value.
            default:
                errorStr = "Unknown error code: " + error_code;
        }

        return errorStr;
    }
}
