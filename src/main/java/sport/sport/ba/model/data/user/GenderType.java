/*
 * Lists the two gender values, M and Z, used for user data.
 */
package sport.sport.ba.model.data.user;

public enum GenderType {
    M, Z
}
