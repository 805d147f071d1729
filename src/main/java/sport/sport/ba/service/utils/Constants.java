package sport.sport.ba.service.utils;

/**
 * Constants for passing data while intent and other action on app
 */
public class Constants {

    /**
     * These strings are keys for saved preferences or passed data. Changing a value leaves
     * anything stored under the old value unread.
     */
    public static final String SPONSORS = "sponsors_data";

    public static final String TOKEN = "token";

    public static final String IS_AUTH_CHANGE = "isAuthChange";

    public static int IS_FAVOURITE_FOR_RESULT = 99;

    public static final String TERMS_OF_USE_URL = "https://newsportal.example/strana/privatnost";

    /**
     * Key of the saved date when the interstitial ad was last shown.
     */
    public static final String DATE_INTERSTITIAL_SHOW = "dateintersittialshow";

    /**
     * Keys for the GDPR consent status and the saved date when the consent was last shown.
     */
    public static final String GDPR_CONSENT_STATUS = "gdpr_consent_status_2";
    /**
     * needShowGDPRConsent treats a missing date as "show", so renaming this key shows the consent
     * again to every user.
     */
    public static final String DATE_GDPR_CONSENT_STATUS_SHOW = "date_gdpr_consent_status_show_2";

    public static final String IS_FROM_HOME_NOTIFICATION_FAVOURITE = "isfromfavourite";

    public static final String IS_TAG = "istag";
}
