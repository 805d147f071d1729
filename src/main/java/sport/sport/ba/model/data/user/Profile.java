/*
 * Gson model for the user's profile. It is read from responses and also built on the client for
 * the update body. The no-arg constructor serves Gson. The eight-argument constructor sets only
 * the fields a user can edit and leaves id, status, username, photo, countries and cantons null,
 * so the update body carries only the editable fields. There are no setters, so an edited profile
 * is a new instance.
 */
package sport.sport.ba.model.data.user;

import com.google.gson.annotations.SerializedName;

import java.util.List;
import java.util.Map;

/**
 * The logged-in user's own profile (profile, update-profile, update-password). The same object is
 * sent back as the JSON body of update-profile; Gson leaves null fields out of that body.
 */
public class Profile {

    @SerializedName("id")
    private Integer id;
    @SerializedName("status")
    private Integer status;
    @SerializedName("username")
    private String username;
    @SerializedName("photo")
    private String photo;
    @SerializedName("name")
    private String name;
    @SerializedName("email")
    private String email;
    /**
     * An unrecognised gender string in the JSON leaves this enum null, so readers must handle
     * null.
     */
    @SerializedName("gender")
    private GenderType gender;
    @SerializedName("year")
    private String year;
    /**
     * These ids are Integer rather than int so they can be absent, be null, and be left out of the
     * body.
     */
    @SerializedName("country_id")
    private Integer countryId;
    @SerializedName("canton_id")
    private Integer cantonId;
    @SerializedName("forum_username")
    private String forumUsername;
    @SerializedName("betting_username")
    private String bettingUsername;
    /**
     * Only responses fill the country list; the editing constructor never sets it.
     */
    @SerializedName("countries")
    private List<Country> countries;
    /**
     * Canton names by key; FragmentProfile indexes their values by cantonId.
     */
    @SerializedName("cantons")
    private Map<String, String> cantons;

    public Profile() {
    }

    /**
     * Arguments passed as null are dropped from the update body, so only the values given here are
     * sent.
     */
    public Profile(String name, String email, GenderType gender, String year, Integer countryId,
                   Integer cantonId, String forumUsername, String bettingUsername) {
        this.name = name;
        this.email = email;
        this.gender = gender;
        this.year = year;
        this.countryId = countryId;
        this.cantonId = cantonId;
        this.forumUsername = forumUsername;
        this.bettingUsername = bettingUsername;
    }

    public Integer getId() {
        return id;
    }

    public Integer getStatus() {
        return status;
    }

    public String getUsername() {
        return username;
    }

    public String getPhoto() {
        return photo;
    }

    public String getName() {
        return name;
    }

    public String getEmail() {
        return email;
    }

    public GenderType getGender() {
        return gender;
    }

    public String getYear() {
        return year;
    }

    public Integer getCountryId() {
        return countryId;
    }

    public Integer getCantonId() {
        return cantonId;
    }

    public String getForumUsername() {
        return forumUsername;
    }

    public String getBettingUsername() {
        return bettingUsername;
    }

    public List<Country> getCountries() {
        return countries;
    }

    public Map<String, String> getCantons() {
        return cantons;
    }
}
