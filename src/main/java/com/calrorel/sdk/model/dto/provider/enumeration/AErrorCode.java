/*
 * Fixed set of ad SDK error codes, each holding a message string. toString returns that message
 * instead of the constant name, so string concatenation or logging of a code shows the message
 * text. name() still gives the identifier. valueOf only accepts the identifier, so
 * valueOf(code.toString()) throws IllegalArgumentException.
 */
package com.calrorel.sdk.model.dto.provider.enumeration;

/**
 * Structure for keeping different error codes, each with a message describing the error.
 */
public enum AErrorCode
{
    NO_FILL("No ads found."),

    INVALID_INIT_PROCEDURE("AirAdsSdk initialization was executed in "),

    INVALID_INIT_DETAILS("Publisher id or App id is null. Please call XMediate" +
            ".init(application, \"x-mediate publisher_id\", \"x-mediate app_id\"). For more details check" +
            " documentation"),

    BAD_REQUEST("Bad Ad Request."),

    INVALID_AD_SIZE("Unable to load Ad. Please Enter valid ad size"),

    PERSISTENCE_ERROR("Persistence operation wasn`t proceeded successfuly"),

    NO_CONNECTION("No internet connection detected."),

    AD_LOADING("Ad is loading up. Try again in a few minutes."),

    AD_SHOWING("Ad is showing up. Try again in a few minutes."),

    SERVER_ERROR("Unable to connect to XMediate server."),

    SERVER_NO_DATA("Unable to serve ad due to XMediate server return no data."),


    CANCELLED("Ad request was cancelled."),

    UNSPECIFIED("Unspecified error."),
    ;

    /**
     * Final and set once per constant by the private constructor, so a constant's message cannot
     * change at runtime.
     */
    private final String message;

    private AErrorCode(final String message)
    {
        this.message = message;
    }

    /**
     * Because of this override, code that needs the constant's identifier, such as for lookup or
     * persistence, must use name() rather than toString().
     */
    @Override
    public String toString()
    {
        return this.message;
    }
}
