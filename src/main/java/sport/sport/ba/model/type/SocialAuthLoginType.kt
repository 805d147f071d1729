/*
 * Social login providers, spelled in lower case as their name strings read.
 */
package sport.sport.ba.model.type

enum class SocialAuthLoginType {
    facebook, google
}
