/*
 * Builds timestamped error records, each a type tag plus a readable message. The static factories
 * fix the type and wording for each failure case, so callers only supply the details. Instances
 * are plain data with public fields, which ExceptionRepository converts to JSON with Gson and
 * back. Renaming a field changes the stored format, so records saved earlier will no longer fill
 * the renamed field.
 */
package com.zenvelix.magnetmaze.logging;

import com.zenvelix.magnetmaze.domain.UserState;

import java.util.Date;

public class CriticalException
{
    public static final String USER_DISABLED_TYPE = "UserDisabled";
    /**
     * Every factory except getUserDisabledException uses this type, so only the message text tells
     * those cases apart.
     */
    public static final String USER_STATE_NULL = "UserStateNull";
    public static final String NULL_IN_SHOW_PREMIUM_IMAGES = "NullInShowPremiumImages";

    public String type;
    public String message;
    /**
     * Set to the construction time, so a record carries when it was created, not when it was
     * stored or read back.
     */
    public Date dateTime;

    public CriticalException(String type, String message)
    {
        this.message = message;
        this.type = type;
        this.dateTime = new Date();
    }

    public static CriticalException getUserDisabledException()
    {
        return new CriticalException(USER_DISABLED_TYPE, "User has been disabled");
    }

    public static CriticalException getUserStateNullCannotDeserializeException(String str)
    {
        return new CriticalException(USER_STATE_NULL, "Reinitializing user state on get. Cannot deserialize: " + str);
    }

    public static CriticalException getUserStateNullUserCheckFailedException()
    {
        return new CriticalException(USER_STATE_NULL, "Start activity user check failed");
    }

    public static CriticalException getUserStateNullReinitializeFailedException()
    {
        return new CriticalException(USER_STATE_NULL, "Reinitialize failed.");
    }

    /**
     * A null str becomes an empty reason, so the message ends with a bare colon and space rather
     * than the word null, as the other factories would print. retryCount is printed as given, so 2
     * gives "Retry #2".
     */
    public static CriticalException getUserStateNullRetryException(int retryCount, String str)
    {
        String reason = str == null ? "" : str;
        return new CriticalException(USER_STATE_NULL, "Retry get user state. Retry #" + retryCount + ". Cannot deserialize: " + reason);
    }

    public static CriticalException getUserStateNullResetUserException(String str)
    {
        return new CriticalException(USER_STATE_NULL, "Reinitializing user state on get. Reset to: " + str);
    }

    public static CriticalException getUserStateNullCannotCheckPremiumException()
    {
        return new CriticalException(USER_STATE_NULL, "Cannot check premium");
    }

    public static CriticalException getUserStateNullCannotMigrateException()
    {
        return new CriticalException(USER_STATE_NULL, "Cannot migrate");
    }

    /**
     * ex must not be null. If its getMessage() returns null, Java string concatenation puts the
     * text null into the message.
     */
    public static CriticalException getUserStateNullInvestigateExceptionThrownException(Exception ex)
    {
        return new CriticalException(CriticalException.USER_STATE_NULL, "Reinitialize failed. And exception thrown: " + ex.getMessage());
    }

    public static CriticalException getUserStateNullEncryptionTestException(String str)
    {
        return new CriticalException(CriticalException.USER_STATE_NULL, "Reinitialize failed. Encryption test: " + str);
    }

    public static CriticalException getUserStateNullDecryptionTestException(String str)
    {
        return new CriticalException(CriticalException.USER_STATE_NULL, "Reinitialize failed. Decryption test: " + str);
    }

    public static CriticalException getUserStateNullSerializeTestException(String str)
    {
        return new CriticalException(CriticalException.USER_STATE_NULL, "Reinitialize failed. Serialize test: " + str);
    }

    /**
     * Both arguments must be non-null because their reference fields are read directly. The
     * message puts the two references side by side for comparison.
     */
    public static CriticalException getUserStateNullDeserializeTestException(UserState user, UserState deserialisedUser)
    {
        return new CriticalException(CriticalException.USER_STATE_NULL, "Reinitialize failed. Deserialize test, source user reference: " + user.reference + ", deserialised user reference: " + deserialisedUser.reference);
    }

    public static CriticalException getUserStateNullReadWriteTestException(String str)
    {
        return new CriticalException(CriticalException.USER_STATE_NULL, "Reinitialize failed. Write and read test, reads: " + str);
    }

    public static CriticalException getUserStateNullEncryptionKeyTestException(String str)
    {
        return new CriticalException(CriticalException.USER_STATE_NULL, "Reinitialize failed. Encryption key: " + str);
    }
}
