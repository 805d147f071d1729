/*
 * Collects the string keys, numeric limits and server addresses shared across the app, together
 * with helpers that build image, gallery, shirt, poll and notification topic strings. Every
 * address helper appends its argument to a fixed path under DOMAIN_SPORT, so changing that one
 * constant moves all of them together. Several keys repeat a literal under a second name, so an
 * extra written with one name can be read back with the other.
 */
package sport.sport.ba.service.utils

const val DOMAIN_SPORT = "https://portal.example"
/**
 * Resolves to DOMAIN_SPORT followed by /api/v2/, keeping a trailing slash so a relative path
 * appended to it lands under v2.
 */
const val BASE_URL_N = "$DOMAIN_SPORT/api/v2/"
const val FORUM_URL = "forum_url"

const val LIST_LIMIT_NEWS = 100

const val LOGO = "https://portal.example/assets/img/logo.png"

/**
 * Holds the same value as LIST_LIMIT_NEWS, but the two are separate constants, so changing one
 * leaves the other at 100.
 */
const val LIST_NEWS_LIMIT_NUM = 100
const val KEY_MAGAZINE_ENABLE = "magazinenable"

const val MULTIPART_FORM_DATA = "multipart/form-data"
/**
 * ARG_NEWS_ID and EXTRAS_NEWS_ID are the same literal, as are ARG_NEWS with EXTRAS_NEWS and
 * ARG_CATEGORY_COLOR with EXTRAS_CATEGORY_COLOR, so changing the value of one breaks any reader
 * that uses its twin.
 */
const val ARG_NEWS_ID = "newsId"
const val ARG_CATEGORY_ID = "categoryId"
const val ARG_SEARCH_TEXT = "searchText"
const val ARG_TAG = "mTag"
const val ARG_TAG_TITLE = "tagTitle"
const val ARG_CATEGORY_COLOR = "categoryColor"
const val ARG_IS_FROM_TAG = "isfromtah"
const val ARG_IS_VIDEO = "isVideo"
const val ARG_ERROR_CODE = "errorCode"
const val ARG_NEWS = "news"
const val ARG_SPORT = "sport"
const val ARG_MOST_VIEWED = "mostviewed"
const val ARG_MOST_COMMENTED = "mostcommented"
const val CURRENT_LOGGED_USER_ID = "currentuserloggedid"
const val CURRENT_LOGGED_USER_PROFILE_USERNAME = "currenrusernameprofile"
const val USER_PROFILE_USERNAME = "usernameprofile"
const val N_ICON = "icon"
const val N_COMMENT_TAG_READABLE = "Notification Comment TAG"
const val N_COMMENT_MESSAGE = "message"
const val N_COMMENT_TITLE = "title"
const val N_COMMENT_USERNAME = "user_username"
const val N_COMMENT_USER_AVATAR = "user_avatar"
const val N_COMMENT_ID = "comment_id"
const val N_URL = "url"

const val N_SPONSOR_TYPE = "sponsor"
const val N_NOTIFICATION_TYPE = "type"

const val EXTRAS_NEWS_ID = "newsId"
const val EXTRAS_NEWS = "news"
const val EXTRAS_CATEGORY_COLOR = "categoryColor"
const val EXTRAS__IS_FROM_COMMENT = "isfromcomment"
const val EXTRAS_NOTIFICATION = "notification"
const val EXTRAS_LIVE_ID = "extrasLiveId"
const val EXTRAS_LIVE_MATCH_ID = "extrasLiveMatchId"
const val MAGAZIN_CATEGORY_NAME = "Magazin"
const val EXTRAS_TITLE = "extrasTitle"
const val EXTRAS_NEWS_TITLE = "newstitle"
const val EXTRAS_COMMENT_ID = "commentid"

const val COMMENTS = "Komentari"
const val DETAILS_NEWS = "Detalji novosti"
const val NEWS_BY_CATEGORY = "Novosti po kategoriji"

const val IMPRESSUM_FRAGMENT_TAG = "FragmentImpresium"
const val IMPRESSUM = "Impressium"
const val HOME_TAG = "Naslovica"
const val TAG = "FragmentNews"

const val SPORT_CACHE_CONTROL_KEY = "Sport-Cache-Control"
const val SPORT_CACHE_NO_CACHE_VALUE = "no-cache"
/**
 * Expands to the single header line Sport-Cache-Control: no-cache, built from the key and value
 * above so the three stay in step.
 */
const val SPORT_NO_CACHE_HEADER = "$SPORT_CACHE_CONTROL_KEY: $SPORT_CACHE_NO_CACHE_VALUE"

const val POLL_GROUP_CODE = "poll_group_code"
const val POLL_GROUP_DEFAULT = "global"

const val IS_FROM_CONFIRM_REGISTRATION = "isfromconfirmregi"
const val FORMAT_CALL = "camelcase"

const val STANDING_TOURNAMENT_ID = "standing_tournament_id"
const val STANDING_MATCH_ID = "standing_match_id"
const val STANDING_COMPETITOR_ID = "standing_competitor_id"
const val STANDING_COMPETITOR = "standing_competitor"
const val STANDING_PLAYER_ID = "standing_player_id"
const val URL_RESET_PASSWORD = "$DOMAIN_SPORT/password/reset"

/**
 * Each image helper places the name after a size prefix, so clubLogoCompetitorsUrl("a.png") ends
 * in competitor/small_a.png; a null name is interpolated as the text null.
 */
fun clubLogoCompetitorsUrl(image: String?): String {
    return "$DOMAIN_SPORT/assets/pictures/standings/competitor/small_$image"
}
fun clubLogoCompetitorsUrlBig(image: String?): String {
    return "$DOMAIN_SPORT/assets/pictures/standings/competitor/big_$image"
}
fun categorySmallUrl(image: String?): String {
    return "$DOMAIN_SPORT/assets/pictures/standings/category/small_$image"
}
fun playerSmallUrl(image: String?): String {
    return "$DOMAIN_SPORT/assets/pictures/standings/player/small_$image"
}
fun playerBigUrl(image: String?): String {
    return "$DOMAIN_SPORT/assets/pictures/standings/player/big_$image"
}

fun userProfileImageUrl(image: String?): String {
    return "$DOMAIN_SPORT/assets/pictures/user/small_$image"
}

/**
 * A null galleryId becomes the path segment null, while name is required and placed last, giving
 * .../gallery/<galleryId>/<name>.
 */
fun galleryUrl(galleryId: String?, name: String): String {
    return "$DOMAIN_SPORT/assets/pictures/gallery/$galleryId/$name"
}
/**
 * Prefixes the tag with android_, so the tag global-android yields android_global-android, the
 * same string as ANDROID_GLOBAL_TOPIC.
 */
fun constructNotificationTopic(tag: String?): String {
    return "android_$tag"
}
/**
 * Inserts important_ between the android_ prefix and the tag, so tag x gives android_important_x,
 * distinct from the plain topic android_x.
 */
fun constructImportantNotificationTopic(tag: String?): String {
    return "android_important_$tag"
}

const val ASPECT_RATIO_FANTASY_DRESS_IMAGE = 0.76
const val ASPECT_RATIO_FANTASY_GROUND_IMAGE = 0.83
const val DOMAIN_SPORT_PLAYER = "$DOMAIN_SPORT/igrac/"
fun fantasyPlayerShirt(shirtName: String?): String {
    // Unlike the other image helpers, a null shirt name is replaced by an empty string, so the
    // result then ends in big_ with nothing after it.
    return "$DOMAIN_SPORT/assets/pictures/standings/competitor/shirts/big_${shirtName ?: ""}"
}
const val FANTASY_PLAYERS_SELECTED = "fantasyPlayerSelected"
const val FANTASY_PLAYER_FOR_RESULT = 156
const val FANTASY_PLAYER_OBJECT = "fantasyPlayerObject"
const val FANTASY_PLAYER_TAG_OBJECT = "fantasyPlayerTagObj"

const val N_ARTICLE_ID = "articleId"
const val N_ARTICLE_LIVE_ID = "liveId"
const val N_ARTICLE_TAG = "articleTag"
const val N_ARTICLE_COLOR = "articleColor"
const val N_ARTICLE_MESSAGE = "articleMessage"
const val N_ARTICLE_ATTACHMENT_URL = "attachmentUrl"
const val N_DEFAULT_TITLE = "Portal.example"

fun pollSmallUrl(image: String?): String {
    return "$DOMAIN_SPORT/assets/pictures/polls/small_$image"
}
fun pollMediumUrl(image: String?): String {
    return "$DOMAIN_SPORT/assets/pictures/polls/medium_$image"
}
/**
 * Takes no argument and returns one fixed address under assets/img rather than assets/pictures
 * like the shirt helper above.
 */
fun fantasyPlayerShirtBlank(): String {
    return "$DOMAIN_SPORT/assets/img/shirts/shirt_blank.png"
}

const val URL_MENU_LOGGED = "menu-logged"
const val URL_MENU_NOT_LOGGED = "menu"

const val FIREBASE_TOKEN = "fire_token_not"
const val NEED_FORCE_SUBSCRIBE_ANDROID_TOPIC_GLOBAL = "forcesubtopglo"
const val ANDROID_GLOBAL_TOPIC = "android_global-android"

const val NEED_FORCE_SUBSCRIBE_FAVOURITES = "forcesubscribefav"

const val THEME_TORUNAMENT_ID = "tournamentid"
const val EXTRAS_MENU_LIST = "extrasMenu"

const val FANTASY_LEAGUE_TEAM_ID = "fantasyLeagueTeamId"
const val FANTASY_LEAGUE_TEAM_IS_MY = "fantasyLeagueTeamIsMy"

const val DEFAULT_COLOR_HEX = "#000000"

// The same URLs built on the image name.
@JvmName("playerSmallUrlOf") fun String?.playerSmallUrl() = playerSmallUrl(this)
/**
 * JvmName is needed because an extension on String? compiles to a static method taking a String,
 * the same JVM signature as the top-level function it forwards to.
 */
@JvmName("clubLogoCompetitorsUrlOf") fun String?.clubLogoCompetitorsUrl() = clubLogoCompetitorsUrl(this)
