package com.belvibex.crm.core.persistence;

import android.content.SharedPreferences;

import com.belvibex.crm.core.helpers.LogHelper;
import com.belvibex.crm.core.models.response.auth.AuthenticationModel;
import com.belvibex.crm.core.models.response.user.UserResource;
import com.belvibex.crm.core.models.response.user.UserUpdateResource;

import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

/**
 * Static helpers over one SharedPreferences file. Every store method ends with commit(), which
 * writes to disk synchronously before returning. Missing strings read back as "" and missing longs
 * as 0, and callers must treat those values as absent.
 */
public class AuthSharedPrefsManager {

    private static final String TAG = AuthSharedPrefsManager.class.getSimpleName();

    /**
     * Log messages for missing values. They are logged at info level, not thrown, so a missing
     * value never interrupts the caller.
     */
    private static final String AUTHENTICATION_NAME_NOT_FOUND = "Authentication Name not found.";
    private static final String AUTHENTICATION_PASSWORD_NOT_FOUND = "Authentication Password not found.";
    private static final String AUTHENTICATION_TOKEN_TIMESTAMP = "Authentication Token timestamp not found.";

    private static final String AUTHENTICATION_TOKEN_NOT_FOUND = "Authentication Token not found.";

    private static final String AUTHENTICATION_EMAIL_NOT_FOUND = "Authentication Email not found.";

    /**
     * Key for reading and storing the timestamp for authentication credentials in the {@link
     * android.content.SharedPreferences}.
     */
    public static final String KEY_AUTHENTICATION_TOKEN_TIMESTAMP = "tokenTimestamp";

    /**
     * Key for reading and storing the authentication password in the {@link
     * android.content.SharedPreferences}.
     */
    private static final String KEY_AUTHENTICATION_PASSWORD = "authenticationPassword";
    /**
     * Key for reading and storing the authentication email in the {@link android.content.SharedPreferences}.
     */
    private static final String KEY_AUTHENTICATION_EMAIL = "authenticationEmail";

    /**
     * Key for reading and storing the timestamp for user data in the {@link android.content.SharedPreferences}.
     */
    private static final String KEY_USER_DATA_TIMESTAMP = "userDataTimestamp";

    /**
     * Key for reading and storing the first name in the {@link android.content.SharedPreferences}.
     */
    private static final String KEY_FIRST_NAME = "first_name";
    /**
     * Key for reading and storing the last name in the {@link android.content.SharedPreferences}.
     */
    private static final String KEY_LAST_NAME = "last_name";
    /**
     * Key for reading and storing the phone primary in the {@link android.content.SharedPreferences}.
     */
    private static final String KEY_PHONE_PRIMARY = "phone_primary";
    /**
     * Key for reading and storing the member expiration date in the {@link android.content.SharedPreferences}.
     */
    private static final String KEY_MEMBER_EXPIRATION_DATE = "member_expiration_date";
    /**
     * Key for reading and storing the BB pin in the {@link android.content.SharedPreferences}.
     */
    private static final String KEY_BB_PIN = "bb_pin";
    /**
     * Key for reading and storing the WhatsApp flag in the {@link android.content.SharedPreferences}.
     */
    private static final String KEY_HAS_WHATSAPP = "has_whatsapp";
    /**
     * Key for reading and storing the user id in the {@link android.content.SharedPreferences}.
     */
    private static final String KEY_USER_ID = "user_id";

    /**
     * Key for reading and storing the username in the {@link android.content.SharedPreferences}.
     */
    private static final String KEY_AUTHENTICATION_USERNAME = "authenticationUsername";

    /**
     * Key for reading and storing the name in the {@link android.content.SharedPreferences}.
     */
    private static final String KEY_AUTHENTICATION_NAME = "authenticationName";

    /**
     * Key for reading and storing the authentication token in the {@link
     * android.content.SharedPreferences}.
     */
    private static final String KEY_AUTHENTICATION_TOKEN = "authenticationToken";

    /**
     * Key for reading the stock persistence master hash in the {@link
     * android.content.SharedPreferences}.
     */
    private static final String KEY_MASTER_HASH = "stock_persistence_master_hash";

    /**
     * Key for reading and storing the user role.
     */
    private static final String KEY_USER_ROLE = "user_role";

    /**
     * Store logged in user access level
     *
     * @param sharedPreferencesEditor Shared Preferences Editor
     * @param accessLevel Access level.
     */
    public static void storeUserAccesLevel(SharedPreferences.Editor sharedPreferencesEditor, int accessLevel) {

        // Stored as a long under the same key as storeAuthCredentialsRole, so the int is widened.
        // The key must be read back with getLong; getInt on it throws ClassCastException.
        sharedPreferencesEditor.putLong(KEY_USER_ROLE, accessLevel);
        sharedPreferencesEditor.commit();
    }

    /**
     * Store the provided authentication username.
     *
     * @param sharedPreferencesEditor Shared Preferences Editor
     * @param authenticationUsername Username
     */
    public static void storeAuthenticationUsername(SharedPreferences.Editor sharedPreferencesEditor,
                                                   String authenticationUsername) {

        sharedPreferencesEditor.putString(KEY_AUTHENTICATION_USERNAME, authenticationUsername);
        sharedPreferencesEditor.commit();
    }

    /**
     * Provides the username from the {@link SharedPreferences}.
     *
     * @param sharedPreferences The {@link SharedPreferences} from which to read the data.
     * @return The username, or an empty string if not found in the {@link SharedPreferences}.
     */
    public static String getAuthenticationUsername(SharedPreferences sharedPreferences) {

        // A stored "" and a missing key both come back as "" here; the branch only logs.
        String authenticationUsername = sharedPreferences.getString(KEY_AUTHENTICATION_USERNAME, "");

        if (authenticationUsername.isEmpty()) {
            LogHelper.i(TAG, KEY_AUTHENTICATION_USERNAME);
            authenticationUsername = "";
        }

        return authenticationUsername;
    }

    /**
     * Store the provided authentication name.
     *
     * @param sharedPreferencesEditor Shared Preferences Editor
     * @param authenticationName Authentication Name
     */
    public static void storeAuthenticationName(SharedPreferences.Editor sharedPreferencesEditor,
                                               String authenticationName) {

        sharedPreferencesEditor.putString(KEY_AUTHENTICATION_NAME, authenticationName);
        sharedPreferencesEditor.commit();
    }

    /**
     * Provides the authentication name from the {@link SharedPreferences}.
     *
     * @param sharedPreferences The {@link SharedPreferences} from which to read the data.
     * @return The name, or an empty string if not found in the {@link SharedPreferences}.
     */
    public static String getAuthenticationName(SharedPreferences sharedPreferences) {

        String authenticationName = sharedPreferences.getString(KEY_AUTHENTICATION_NAME, "");

        if (authenticationName.isEmpty()) {
            LogHelper.i(TAG, AUTHENTICATION_NAME_NOT_FOUND);
            authenticationName = "";
        }

        return authenticationName;
    }

    /**
     * Store the provided authentication email
     *
     * @param sharedPreferencesEditor Shared Preferences Editor
     * @param authenticationEmail Authentication Email
     */
    public static void storeAuthenticationEmail(SharedPreferences.Editor sharedPreferencesEditor,
                                                String authenticationEmail) {

        sharedPreferencesEditor.putString(KEY_AUTHENTICATION_EMAIL, authenticationEmail);
        sharedPreferencesEditor.commit();
    }

    /**
     * Provides the authentication email from the {@link SharedPreferences}.
     *
     * @param sharedPreferences The {@link SharedPreferences} from which to read the data.
     * @return The email, or an empty string if not found in the {@link SharedPreferences}.
     */
    public static String getAuthenticationEmail(SharedPreferences sharedPreferences) {

        String authenticationEmail = sharedPreferences.getString(KEY_AUTHENTICATION_EMAIL, "");

        if (authenticationEmail.isEmpty()) {
            LogHelper.i(TAG, AUTHENTICATION_EMAIL_NOT_FOUND);
            authenticationEmail = "";
        }

        return authenticationEmail;
    }

    /**
     * Store the provided authentication password
     *
     * @param sharedPreferencesEditor Shared Preferences Editor
     * @param authenticationPassword Authentication Password
     */
    public static void storeAuthenticationPassword(SharedPreferences.Editor sharedPreferencesEditor,
                                                   String authenticationPassword) {

        sharedPreferencesEditor.putString(KEY_AUTHENTICATION_PASSWORD, authenticationPassword);
        sharedPreferencesEditor.commit();
    }

    /**
     * Provides the authentication password from the {@link SharedPreferences}.
     *
     * @param sharedPreferences The {@link SharedPreferences} from which to read the data.
     * @return The password, or an empty string if not found in the {@link SharedPreferences}.
     */
    public static String getAuthenticationPassword(SharedPreferences sharedPreferences) {

        String authenticationPassword = sharedPreferences.getString(KEY_AUTHENTICATION_PASSWORD, "");

        if (authenticationPassword.isEmpty()) {
            LogHelper.i(TAG, AUTHENTICATION_PASSWORD_NOT_FOUND);
            authenticationPassword = "";
        }

        return authenticationPassword;
    }

    /**
     * Stores the provided authentication token in the {@link SharedPreferences} with the key {@link
     * AuthSharedPrefsManager#KEY_AUTHENTICATION_TOKEN}.
     *
     * @param sharedPreferencesEditor The {@link SharedPreferences.Editor} to which to write the data in the {@link
     * SharedPreferences}.
     * @param authenticationToken The authentication token to be stored.
     */
    public static void storeAuthenticationToken(SharedPreferences.Editor sharedPreferencesEditor,
                                                String authenticationToken) {

        sharedPreferencesEditor.putString(KEY_AUTHENTICATION_TOKEN, authenticationToken);
        sharedPreferencesEditor.commit();
    }

    /**
     * Provide the authentication token from the {@link SharedPreferences}.
     *
     * @param sharedPreferences The {@link SharedPreferences} from which to read the data.
     * @return The token, or an empty string if not found in the {@link SharedPreferences}.
     */
    public static String getAuthenticationToken(SharedPreferences sharedPreferences) {

        // Never returns null. When no token is stored the result is "", so callers test isEmpty()
        // rather than null.
        String authToken = sharedPreferences.getString(KEY_AUTHENTICATION_TOKEN, "");

        if (authToken.isEmpty()) {
            LogHelper.i(TAG, AUTHENTICATION_TOKEN_NOT_FOUND);
            authToken = "";
        }

        return authToken;
    }

    /**
     * Stores the authentication expiry timestamp in the {@link SharedPreferences} with the key {@link
     * AuthSharedPrefsManager#KEY_AUTHENTICATION_TOKEN_TIMESTAMP}.
     *
     * @param sharedPreferencesEditor The {@link SharedPreferences.Editor} to which the timestamp will be written.
     * @param expiresInDays Number of days from now until the credentials expire.
     */
    public static void storeAuthCredentialsTimestamp(SharedPreferences.Editor sharedPreferencesEditor,
                                                     int expiresInDays) {

        // Expiry is now plus expiresInDays calendar days, stored as epoch milliseconds. For
        // example, a call with 30 at 09:00 gives 09:00 thirty days later, in the device's default
        // time zone.
        Date expiryDate = createAuthCredentialsTimestamp(expiresInDays);

        sharedPreferencesEditor.putLong(KEY_AUTHENTICATION_TOKEN_TIMESTAMP, expiryDate.getTime());
        sharedPreferencesEditor.commit();
    }

    /**
     * Provides the timestamp for the given key from the {@link SharedPreferences}.
     *
     * @param sharedPreferences The {@link SharedPreferences} from which to read the data.
     * @param timestampKey The key which identifies the timestamp to be read from the {@link
     * SharedPreferences}.
     * @return The timestamp instance, or null if not found in the {@link SharedPreferences}.
     */
    public static Date getTimestampFor(SharedPreferences sharedPreferences, String timestampKey) {

        Date timestamp = null;

        // 0 is the missing-value sentinel, so a stored value of exactly 0 (the epoch) also reads
        // as null. The key must hold a long; another stored type makes getLong throw
        // ClassCastException.
        long timestampValue = sharedPreferences.getLong(timestampKey, 0);
        if (timestampValue == 0) {
            LogHelper.i(TAG, timestampKey);
        } else {
            timestamp = new Date(timestampValue);
        }

        return timestamp;
    }

    /**
     * Store users role - "Member" etc ...
     *
     * @param sharedPreferencesEditor A {@link SharedPreferences.Editor}.
     * @param role Role id.
     */
    public static void storeAuthCredentialsRole(SharedPreferences.Editor sharedPreferencesEditor, long role) {

        // Same key as storeUserAccesLevel, so whichever of the two runs last wins.
        sharedPreferencesEditor.putLong(KEY_USER_ROLE, role);
        sharedPreferencesEditor.commit();
    }

    /**
     * Get users current role.
     *
     * @param sharedPreferences A SharedPreferences to read the data from.
     * @return Role or 0 if not set.
     */
    public static long getAuthCredentialsRole(SharedPreferences sharedPreferences) {

        // 0 means no role is stored; deleteSession removes this key.
        return sharedPreferences.getLong(KEY_USER_ROLE, 0);
    }

    /**
     * Deletes the stored session data of the logged in user.
     *
     * @param sharedPreferencesEditor Shared Preferences Editor
     */
    public static void deleteSession(SharedPreferences.Editor sharedPreferencesEditor) {

        // clean values
        sharedPreferencesEditor.remove(KEY_AUTHENTICATION_EMAIL);
        sharedPreferencesEditor.remove(KEY_AUTHENTICATION_PASSWORD);
        sharedPreferencesEditor.remove(KEY_AUTHENTICATION_NAME);
        sharedPreferencesEditor.remove(KEY_AUTHENTICATION_TOKEN);
        sharedPreferencesEditor.remove(KEY_AUTHENTICATION_TOKEN_TIMESTAMP);
        sharedPreferencesEditor.remove(KEY_AUTHENTICATION_USERNAME);
        sharedPreferencesEditor.remove(KEY_USER_ROLE);
        sharedPreferencesEditor.remove(KEY_FIRST_NAME);
        sharedPreferencesEditor.remove(KEY_LAST_NAME);
        sharedPreferencesEditor.remove(KEY_PHONE_PRIMARY);
        sharedPreferencesEditor.remove(KEY_MEMBER_EXPIRATION_DATE);
        sharedPreferencesEditor.remove(KEY_BB_PIN);
        sharedPreferencesEditor.remove(KEY_HAS_WHATSAPP);
        sharedPreferencesEditor.remove(KEY_USER_DATA_TIMESTAMP);

        // One commit applies every removal above at once. KEY_MASTER_HASH is not removed, so
        // getCacheMasterHash still returns the old hash after this call.
        sharedPreferencesEditor.commit();
    }

    /**
     * Checks if the stored timestamp for the given key lies before the current time.
     *
     * @return True if the timestamp has expired, false if it has not or no timestamp is stored.
     */
    public static boolean checkIfExpired(SharedPreferences sharedPreferences, String timestampKey) {

        // A missing timestamp counts as not expired. Callers that need the value to exist must
        // also check getTimestampFor for null, as hasUserData does.
        boolean isExpired = false;

        Date timestamp = getTimestampFor(sharedPreferences, timestampKey);
        if (timestamp != null) {
            Date now = new Date();
            // The comparison is strictly after, so at the exact expiry millisecond the value still
            // counts as valid.
            isExpired = now.after(timestamp);
        }

        return isExpired;
    }

    /**
     * Creates a timestamp for the authentication credentials expiry {@link Date}.
     *
     * @return The expiry {@link Date} to be stored in the {@link SharedPreferences} or used for checking other expiries
     * associated with the authentication credentials.
     */
    public static Date createAuthCredentialsTimestamp(int expireInDay) {

        // Also used for the user-data refresh expiry, not only for credentials.
        Date timestamp = null;

        // Next expiry is set at the given timestamp
        Calendar instance = new GregorianCalendar();
        // add() carries across month and year ends, so day 360 plus 10 lands early in the next
        // year. Zero gives the current moment, which checkIfExpired reports as expired as soon as
        // time moves on. A negative count gives a past date, which is expired at once. Days follow
        // the default time zone, so across a daylight-saving change one day may be 23 or 25 hours.
        instance.add(Calendar.DAY_OF_YEAR, expireInDay);
        timestamp = instance.getTime();

        return timestamp;
    }

    /**
     * Stores the authentication credentials in the shared preferences.
     *
     * @param sharedPreferencesEditor Shared Preferences editor.
     * @param token Session token
     * @param authenticationModel Authentication model.
     * @param credentialsExpireInDays Days to expire credentials
     */
    public static void storeAuthInSharedPrefs(SharedPreferences.Editor sharedPreferencesEditor, String token,
                                              AuthenticationModel authenticationModel, int credentialsExpireInDays) {
        // Store the token.
        AuthSharedPrefsManager.storeAuthenticationToken(sharedPreferencesEditor, token);

        // Store the email.
        AuthSharedPrefsManager.storeAuthenticationEmail(sharedPreferencesEditor, authenticationModel.getEmail());

        // Store the password.
        AuthSharedPrefsManager.storeAuthenticationPassword(sharedPreferencesEditor, authenticationModel.getPassword());

        // Store the credentials expiry.
        AuthSharedPrefsManager.storeAuthCredentialsTimestamp(sharedPreferencesEditor, credentialsExpireInDays);

        // Store the role id.
        AuthSharedPrefsManager.storeAuthCredentialsRole(sharedPreferencesEditor, authenticationModel.getRole());
    }

    /**
     * Stores user data to shared preferences.
     *
     * @param sharedPreferencesEditor Shared Preferences editor.
     * @param userResource User resource
     * @param refreshInDays Days until the stored user data expires.
     */
    public static void storeReUserInfoInSharedPrefs(SharedPreferences.Editor sharedPreferencesEditor,
                                                    UserResource userResource, int refreshInDays) {

        // Store the first name
        if (userResource.getFirstName() != null) {
            // Null fields are skipped, so the previously stored value for that key stays. This
            // method cannot clear a field.
            sharedPreferencesEditor.putString(KEY_FIRST_NAME, userResource.getFirstName());
        }

        // Store the last name.
        if (userResource.getLastName() != null) {
            sharedPreferencesEditor.putString(KEY_LAST_NAME, userResource.getLastName());
        }

        // Store the email.
        if (userResource.getEmail() != null) {
            // Writes the same key as the login email, so this replaces the email stored by
            // storeAuthInSharedPrefs.
            sharedPreferencesEditor.putString(KEY_AUTHENTICATION_EMAIL, userResource.getEmail());
        }

        // Store the primary phone.
        if (userResource.getPhonePrimary() != null) {
            sharedPreferencesEditor.putString(KEY_PHONE_PRIMARY, userResource.getPhonePrimary());
        }

        // Store the membership expiry date.
        if (userResource.getMembershipExpirationDate() != null) {
            sharedPreferencesEditor.putString(KEY_MEMBER_EXPIRATION_DATE,
                    userResource.getMembershipExpirationDate());
        }

        // Store the BB pin.
        if (userResource.getBbPin() != null) {
            sharedPreferencesEditor.putString(KEY_BB_PIN, userResource.getBbPin());
        }

        // Store the whatsapp flag.
        sharedPreferencesEditor.putBoolean(KEY_HAS_WHATSAPP, userResource.hasWhatsapp());

        // Store the main resource data expiry timestamp
        Date expiryDate = createAuthCredentialsTimestamp(refreshInDays);
        // Refreshing the expiry here is what keeps hasUserData true. It is written together with
        // the fields above.
        sharedPreferencesEditor.putLong(KEY_USER_DATA_TIMESTAMP, expiryDate.getTime());

        // All puts above are applied together by this single commit.
        sharedPreferencesEditor.commit();
    }

    /**
     * Stores user data to shared preferences.
     *
     * @param sharedPreferencesEditor Shared Preferences editor.
     * @param userResource User resource
     */
    public static void storeReUserInfoInSharedPrefs(SharedPreferences.Editor sharedPreferencesEditor,
                                                    UserUpdateResource userResource) {
        // Store the first name
        if (userResource.getFirstName() != null) {
            // Same skip-on-null rule as the other overload. This one writes no email and no
            // user-data timestamp, so the stored expiry is left unchanged.
            sharedPreferencesEditor.putString(KEY_FIRST_NAME, userResource.getFirstName());
        }

        // Store the last name.
        if (userResource.getLastName() != null) {
            sharedPreferencesEditor.putString(KEY_LAST_NAME, userResource.getLastName());
        }

        // Store the primary phone.
        if (userResource.getPrimaryPhone() != null) {
            sharedPreferencesEditor.putString(KEY_PHONE_PRIMARY, userResource.getPrimaryPhone());
        }

        // Store the BB pin.
        if (userResource.getBbPin() != null) {
            sharedPreferencesEditor.putString(KEY_BB_PIN, userResource.getBbPin());
        }

        // Store the whatsapp flag.
        sharedPreferencesEditor.putBoolean(KEY_HAS_WHATSAPP, userResource.hasWhatsapp());

        sharedPreferencesEditor.commit();
    }

    /**
     * Gets basic user data from shared preferences.
     *
     * @param sharedPreferences Shared preferences.
     * @return Basic user data.
     */
    public static UserResource getUserInfoFromPrefs(SharedPreferences sharedPreferences) {

        // Missing keys are set as "", never null, and hasUserData relies on that when it calls
        // isEmpty(). BB pin and WhatsApp are not read here; getReUserInfoFromPrefs adds them.
        UserResource userResource = new UserResource();

        userResource.setFirstName(sharedPreferences.getString(KEY_FIRST_NAME, ""));
        userResource.setLastName(sharedPreferences.getString(KEY_LAST_NAME, ""));
        userResource.setEmail(sharedPreferences.getString(KEY_AUTHENTICATION_EMAIL, ""));
        userResource.setPhonePrimary(sharedPreferences.getString(KEY_PHONE_PRIMARY, ""));
        userResource.setMembershipExpirationDate(sharedPreferences.getString(KEY_MEMBER_EXPIRATION_DATE, ""));

        return userResource;
    }

    /**
     * Gets full user data from shared preferences.
     *
     * @param sharedPreferences Shared preferences.
     * @return Full user data.
     */
    public static UserResource getReUserInfoFromPrefs(SharedPreferences sharedPreferences) {

        UserResource userResource = getUserInfoFromPrefs(sharedPreferences);

        userResource.setBbPin(sharedPreferences.getString(KEY_BB_PIN, ""));
        // WhatsApp defaults to false when the key is absent.
        userResource.setWhatsapp(sharedPreferences.getBoolean(KEY_HAS_WHATSAPP, false));

        return userResource;
    }

    /**
     * Checks if user resource data has expired.
     *
     * @param sharedPreferences Shared preferences.
     * @return Has expired.
     */
    public static boolean isUserDataExpired(SharedPreferences sharedPreferences) {

        // Returns false when no user-data timestamp is stored, so a false result alone does not
        // prove the data exists.
        return checkIfExpired(sharedPreferences, KEY_USER_DATA_TIMESTAMP);
    }

    /**
     * Checks if user resource data is stored in shared preferences.
     *
     * @param sharedPreferences Shared preferences.
     * @return Has the user data
     */
    public static boolean hasUserData(SharedPreferences sharedPreferences) {

        UserResource userResource = getUserInfoFromPrefs(sharedPreferences);
        // Requires email, first name and primary phone; last name and membership expiry date may
        // be empty. The separate timestamp check is needed because checkIfExpired treats a missing
        // timestamp as not expired.
        return !userResource.getEmail().isEmpty() &&
                !userResource.getFirstName().isEmpty() &&
                !userResource.getPhonePrimary().isEmpty() &&
                getTimestampFor(sharedPreferences, KEY_USER_DATA_TIMESTAMP) != null &&
                !checkIfExpired(sharedPreferences, KEY_USER_DATA_TIMESTAMP);
    }

    /**
     * Provides the cache master hash from the {@link SharedPreferences}.
     *
     * @param sharedPreferences The {@link SharedPreferences} from which to read the master hash data.
     * @return The master hash, or an empty string if not found in the {@link SharedPreferences}.
     */
    public static String getCacheMasterHash(SharedPreferences sharedPreferences) {

        // This class only reads the master hash, and deleteSession leaves it in place. Returns ""
        // when the key is absent.
        String masterHash = sharedPreferences.getString(KEY_MASTER_HASH, "");

        if (masterHash.isEmpty()) {
            masterHash = "";
        }

        return masterHash;
    }
}
