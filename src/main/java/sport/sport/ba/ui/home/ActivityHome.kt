/*
 * Runs the home screen. It has a navigation drawer whose tree menu is built from MenuData, a
 * persistent search box that fetches tag suggestions, and a main container whose fragment is
 * swapped by menu picks and searches. On create it requests GDPR consent, locks the drawer closed
 * and sets up search. It then takes the menu from the launching intent or from the service, and
 * createMenu builds the tree and unlocks the drawer. Each drawer node click runs through the
 * listener set in addNode into onItemMenuSelected, which replaces the fragment or starts another
 * activity. tagsMap links suggestion titles from onSugestionsGet to onResultClick.
 */
package sport.sport.ba.ui.home

import android.annotation.SuppressLint
import android.content.Intent
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.appcompat.app.ActionBarDrawerToggle
import androidx.core.content.ContextCompat
import androidx.core.view.GravityCompat
import androidx.core.view.ViewCompat
import androidx.drawerlayout.widget.DrawerLayout

import com.google.android.material.appbar.AppBarLayout
import com.quinny898.library.persistentsearch.SearchBox
import com.quinny898.library.persistentsearch.SearchResult
import com.squareup.picasso.Picasso
import com.unnamed.b.atv.model.TreeNode
import com.unnamed.b.atv.view.AndroidTreeView

import sport.sport.ba.ApplicationConfig
import sport.sport.ba.R
import sport.sport.ba.model.ItemMenu
import sport.sport.ba.model.data.MenuCompetitor
import sport.sport.ba.model.data.MenuData
import sport.sport.ba.model.data.MenuLeague
import sport.sport.ba.model.data.Suggestion
import sport.sport.ba.model.data.favourite.Favourite
import sport.sport.ba.model.data.favourite.FavouriteOut
import sport.sport.ba.model.type.MenuItemType
import sport.sport.ba.model.type.TablesType
import sport.sport.ba.service.DotmetricsTrackers
import sport.sport.ba.service.ads.GDPRConsentAnswerListener
import sport.sport.ba.service.ads.GDPRConsentService
import sport.sport.ba.service.fcm.FirebaseNotificationHelper
import sport.sport.ba.service.fcm.FirebaseNotificationNewSystem
import sport.sport.ba.service.utils.AppUtils
import sport.sport.ba.service.utils.DateUtil
import sport.sport.ba.service.utils.DynamicImageView
import sport.sport.ba.service.utils.PrefUtils
import sport.sport.ba.service.utils.TabLayoutInterface
import sport.sport.ba.service.utils.startUserProfile
import sport.sport.ba.service.utils.userProfileImageUrl
import sport.sport.ba.service.viewholders.MenuItemViewHolder
import sport.sport.ba.ui.ActivityBase
import sport.sport.ba.ui.about.ActivityContacts
import sport.sport.ba.ui.about.ActivityImpresium
import sport.sport.ba.ui.about.ActivitySettings
import sport.sport.ba.ui.about.notification.ActivityNotificationSettings
import sport.sport.ba.ui.features.forum.ActivityForum
import sport.sport.ba.ui.search.FragmentSearch
import sport.sport.ba.ui.sign.ActivitySignIn
import sport.sport.ba.ui.tables.FragmentSearchTableScores

/**
 * Acts as its own listener for drawer menu rows, the search box, its menu button, app bar
 * scrolling and the GDPR consent answer, so all of these callbacks lead back into the methods
 * below.
 */
class ActivityHome : ActivityBase(), MenuItemViewHolder.MenuClickListener, SearchBox.SearchListener,
        SearchBox.MenuListener, TabLayoutInterface, AppBarLayout.OnOffsetChangedListener, GDPRConsentAnswerListener {

    override val layoutResId get() = R.layout.activity_home

    private var search: SearchBox? = null
    /**
     * Maps each suggestion title shown in the search box to the data string the search fragment
     * needs for a tag search. It is refilled on each suggestion response.
     */
    private val tagsMap = HashMap<String, String>()
    /**
     * Set when the user submits text from the keyboard, so that suggestion responses still in
     * flight are dropped instead of reopening the result list.
     */
    private var isFromSearchKeyboard = false
    var drawerLayout: androidx.drawerlayout.widget.DrawerLayout? = null
    private var appBarLayout: AppBarLayout? = null
    private var menu: AndroidTreeView? = null
    /**
     * Copy of the first menu data received, taken before the magazine entry is removed. The drawer
     * rebuilds the tree from it each time it starts opening.
     */
    var originalMenuData : MenuData?= null

    override fun onStart() {
        super.onStart()
        // session is assigned in onCreate, which runs before onStart, so the event is tagged
        // against the session created there.
        DotmetricsTrackers.tagEvent("Naslovica", session)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Consent is requested first. When the answer arrives, onGetGDPRConsentAnswer refreshes
        // the headline news.
        GDPRConsentService(this@ActivityHome, DateUtil.needShowGDPRConsent(this@ActivityHome),this@ActivityHome).requestConsent(this@ActivityHome)
        // The drawer is set up locked closed here and stays locked until createMenu has built a
        // menu to show.
        setDrawerLayout()
        initSearch()
        appBarLayout = findViewById(R.id.appBarLayout) as AppBarLayout
        getExtras()

        // On recreation the fragment manager restores the current fragment by itself, so the
        // headline is added only on a fresh start.
        if (savedInstanceState == null) {
            supportFragmentManager
                .beginTransaction()
                .replace(R.id.mainContainer, FragmentHeadline(), "FragmentHeadline")
                .commit()
        }
        checkNotification()
        ApplicationConfig.instance?.trackScreenView(getString(R.string.home__headline))

        // Creates the tracking session that onStart uses for its tag event.
        session = DotmetricsTrackers.create(this)
        FirebaseNotificationNewSystem(applicationContext, service).checkForFirebaseTokenOnApplicationStart()

        getSponsorsAndSave()
        setMenuIcon()

    }

    /**
     * Does nothing unless the fragment tagged "FragmentHeadline" is present, for example when the
     * user has already moved to another section.
     */
    override fun onGetGDPRConsentAnswer() {
        (supportFragmentManager.findFragmentByTag("FragmentHeadline") as? FragmentHeadline)?.refreshFragmentHeadLineNews()
    }


    private fun setMenuIcon() {
        val menuIcon = findViewById<DynamicImageView>(R.id.imageHeader)
        Picasso.with(this).load(R.drawable.img_header_menu_resized).into(menuIcon)
    }

    /**
     * Uses a menu passed in the launching intent under "extrasMenu" when there is one, and
     * otherwise fetches it. onNewIntent runs this again, so a new intent can supply a new menu.
     */
    private fun getExtras() {
        if (intent.extras != null && intent.extras!!.containsKey("extrasMenu")) {
            createMenu(intent.extras?.getParcelable("extrasMenu"))
        } else
            getFullMenu()
    }

    private fun getFullMenu() {
        // A stored token counts as logged in and selects the "menu-logged" variant. Otherwise the
        // plain "menu" is requested.
        val menuTypeService = if (PrefUtils.getStringSP(this, "token") != null) {
            "menu-logged"
        } else {
            "menu"
        }
        makeRequest(service?.getFullMenu(menuTypeService)) {
            createMenu(it)
        }
    }

    private fun setDrawerLayout() {
        drawerLayout = findViewById(R.id.drawerHome) as DrawerLayout
        val drawerToggle = object : ActionBarDrawerToggle(this@ActivityHome, drawerLayout,
                toolbar, R.string.app_name, R.string.app_name) {

            // Rebuilds the menu from the original data when the drawer starts opening
            override fun onDrawerStateChanged(newState: Int) {
                if (drawerLayout == null)
                    return

                // STATE_SETTLING while the drawer is not yet open is taken as the start of an
                // opening. The tree is rebuilt as new nodes, so nodes expanded during the previous
                // opening show collapsed again. It is built from a copy, since createMenu removes
                // the magazine from the data it is given.
                if (newState == DrawerLayout.STATE_SETTLING && !drawerLayout!!.isDrawerOpen(GravityCompat.START)) {
                    createMenu(originalMenuData?.let { MenuData(it) })
                }
                super.onDrawerStateChanged(newState)
            }
        }
        drawerLayout?.addDrawerListener(drawerToggle)
        // Syncs the toggle's icon with the drawer's current open or closed state.
        drawerToggle.syncState()
        // Keeps the drawer from being swiped open while no menu tree exists. createMenu unlocks
        // it.
        toggleDrawerLockMode(false)
    }


    /**
     * false gives LOCK_MODE_LOCKED_CLOSED and true gives LOCK_MODE_UNLOCKED.
     */
    private fun toggleDrawerLockMode(isEnabled: Boolean) {
        drawerLayout?.setDrawerLockMode(if (!isEnabled) DrawerLayout.LOCK_MODE_LOCKED_CLOSED else DrawerLayout.LOCK_MODE_UNLOCKED)
    }


    override fun onResume() {
        super.onResume()
        // The listener is added here and removed in onPause, so the search box only follows the
        // app bar while the screen is in the foreground.
        appBarLayout?.addOnOffsetChangedListener(this)
        checkIconOnResume()
    }

    override fun onPause() {
        super.onPause()
        appBarLayout?.removeOnOffsetChangedListener(this)
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        getExtras()
    }


    private fun initSearch() {
        search = findViewById(R.id.searchbox) as SearchBox
        search?.setLogoText(getString(R.string.search__hint))
        search?.setLogoTextColor(ContextCompat.getColor(this@ActivityHome, R.color.textSecondary))
        search?.setSearchListener(this)
        search?.setMenuListener(this)
        // A filter that accepts every entry makes the box show all suggestions the server
        // returned, with no local matching on the typed text.
        search?.setSearchFilter { _, _ -> true }
    }


    /**
     * Returns at once while the options menu is not yet inflated. onCreateOptionsMenu calls this
     * again once item is set.
     */
    private fun checkIconOnResume() {
        val imageView = item?.actionView?.findViewById<ImageView>(R.id.icon_profile) ?: return
        // Resets to the logged-out icon and hides the counter first, so a user who logged out
        // elsewhere sees the right state. A logged-in user's photo and count then load over it.
        imageView.setImageDrawable(resources.getDrawable(R.drawable.ic_profile_not_logged))
        imageView.setOnClickListener {
            if (AppUtils.isUserLogged(this)) {
                checkAndStartUserProfile()
            } else
                startActivity(Intent(this@ActivityHome, ActivitySignIn::class.java))
        }

        val counter = item?.actionView?.findViewById<TextView>(R.id.notification_counter)
        counter?.visibility = View.GONE
        if (!AppUtils.isUserLogged(this)) return
        // The not-logged icon also serves as the placeholder while the profile photo loads.
        makeRequest(service?.getProfile()) { it ->
            Picasso.with(this@ActivityHome)
                    .load(userProfileImageUrl(it?.photo))
                    .placeholder(resources.getDrawable(R.drawable.ic_profile_not_logged))
                    .into(imageView)
        }
        setNotificationCounter()
    }

    private fun setNotificationCounter() {
        val counter = item?.actionView?.findViewById<TextView>(R.id.notification_counter)
        makeRequest(service?.getUnreadNotifications()) {
            counter?.text = "${it.count}"
            // A count of 0 hides the badge. Any other count, such as 3, is shown as "3".
            counter?.visibility = if (it.count == 0) View.GONE else View.VISIBLE
        }
    }

    /**
     * Profile action item from the options menu. checkIconOnResume reads its action view for the
     * profile image and the notification counter.
     */
    private var item: MenuItem? = null
    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.menu_activity_home, menu)
        this.item = menu.findItem(R.id.menu_action_profile)
        checkIconOnResume()
        return super.onCreateOptionsMenu(menu)
    }

    /**
     * Closes the search box and the drawer first, then acts on the item's type. Headline, Tables,
     * AllLeagues and any other type replace the main container fragment. Forum, Contacts,
     * Impresium, Settings and Notification_Settings start another activity, and Terms_Of_Use opens
     * a page in the in-app browser.
     */
    override fun onItemMenuSelected(itemMenu: ItemMenu) {
        search?.hideCircularly(this)
        drawerLayout?.closeDrawer(GravityCompat.START)
        when (itemMenu.type) {
            MenuItemType.Headline -> {
                // Expands the app bar without animation so the new fragment starts with the full
                // header visible.
                appBarLayout?.setExpanded(true, false)
                setStatusBarColor(ContextCompat.getColor(this, R.color.colorPrimaryDark))
                supportFragmentManager
                        .beginTransaction()
                        .replace(R.id.mainContainer, FragmentHeadline(), "FragmentHeadline")
                        .commit()
            }
            MenuItemType.Forum -> {
                setStatusBarColor(ContextCompat.getColor(this, R.color.colorPrimaryDark))
                startActivity(Intent(this, ActivityForum::class.java))
            }
            MenuItemType.Tables -> {
                // Hides the toolbar logo for the tables screen. Only the Tables and AllLeagues
                // branches change the logo here.
                val toolbarLogo = toolbar?.findViewById<View>(R.id.toolbar_logo)
                toolbarLogo?.visibility = View.GONE
                appBarLayout?.setExpanded(true, false)
                setStatusBarColor(ContextCompat.getColor(this, R.color.colorPrimaryDark))
                supportFragmentManager
                        .beginTransaction()
                        .replace(R.id.mainContainer, FragmentSearchTableScores(), FragmentSearchTableScores.TAG)
                        .commit()
            }
            MenuItemType.Contacts -> startActivity(Intent(this, ActivityContacts::class.java))
            MenuItemType.Impresium -> startActivity(Intent(this, ActivityImpresium::class.java))
            MenuItemType.Settings -> startActivity(Intent(this, ActivitySettings::class.java))
            MenuItemType.Notification_Settings ->
                startActivity(Intent(this, ActivityNotificationSettings::class.java))
            MenuItemType.Terms_Of_Use ->
                AppUtils.openInsideBrowser(this, "https://portal.example/strana/privatnost")
            MenuItemType.AllLeagues -> {
                val toolbarLogo = toolbar?.findViewById<View>(R.id.toolbar_logo)
                toolbarLogo?.visibility = View.GONE
                appBarLayout?.setExpanded(true, false)
                setStatusBarColor(ContextCompat.getColor(this, R.color.colorPrimaryDark))
                val fragmentSearchTableScores = FragmentSearchTableScores()
                // itemMenu.id here is the sport id, because addAllNodes gives the AllLeagues entry
                // of each sport that sport's id.
                fragmentSearchTableScores.init(TablesType.allLeagues, ApplicationConfig.instance?.getCategory(itemMenu.id))
                supportFragmentManager
                        .beginTransaction()
                        .replace(R.id.mainContainer, fragmentSearchTableScores, FragmentSearchTableScores.TAG)
                        .commit()
            }
            else -> {
                appBarLayout?.setExpanded(true, false)
                supportFragmentManager
                        .beginTransaction()
                        .replace(R.id.mainContainer, FragmentMenuCategories.newInstance(itemMenu),
                                FragmentMenuCategories.TAG)
                        .commit()
            }
        }
        // Each selection is tracked under the item's display name, whichever branch ran.
        ApplicationConfig.instance?.trackScreenView(itemMenu.name)
    }


    /**
     * The tree view's auto toggle is turned off in createMenu, so nodes expand and collapse only
     * through these callbacks from the row view holders.
     */
    override fun onExpand(node: TreeNode) {
        menu?.expandNode(node)
    }

    override fun onCollapse(node: TreeNode) {
        menu?.collapseNode(node)
    }

    /**
     * The open search fragment is asked first and the tables fragment second. Each one's onBack
     * returns true to let the default back action run. If neither fragment is present, an open
     * drawer is closed, and only then does back leave the screen.
     */
    override fun onBackPressed() {
        if (supportFragmentManager.findFragmentByTag(FragmentSearch.TAG) != null) {
            if ((supportFragmentManager.findFragmentByTag(FragmentSearch.TAG) as FragmentSearch).onBack())
                super.onBackPressed()
        } else if (supportFragmentManager.findFragmentByTag(FragmentSearchTableScores.TAG) != null) {
            if ((supportFragmentManager.findFragmentByTag(FragmentSearchTableScores.TAG) as FragmentSearchTableScores).onBack())
                super.onBackPressed()
        } else if (drawerLayout?.isDrawerOpen(GravityCompat.START) == true) drawerLayout?.closeDrawer(GravityCompat.START)

        else
            super.onBackPressed()
    }


    /**
     * The profile action signs the user in or opens the profile, and the search action reveals the
     * search box from its menu icon. Both consume the event.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            R.id.menu_action_profile -> {
                if (AppUtils.isUserLogged(this))
                    checkAndStartUserProfile()
                else
                    startActivity(Intent(this@ActivityHome, ActivitySignIn::class.java))
                return true
            }
            R.id.menu_action_search -> {
                search?.revealFromMenuItem(R.id.menu_action_search, this)
                return true
            }
        }
        return super.onOptionsItemSelected(item)
    }

    /**
     * Uses the username saved in preferences when there is one. Otherwise it fetches the profile,
     * saves the username and opens the profile only if the save reports success. A missing profile
     * or username opens nothing.
     */
    private fun checkAndStartUserProfile() {
        val username = PrefUtils.getStringSP(this, "currenrusernameprofile")
        if (username != null) {
            startUserProfile(this, username)
        } else {
            makeRequest(service?.getProfile()) {
                it?.let {
                    it.username?.let {
                        if (PrefUtils.saveStringSP(this, "currenrusernameprofile", it)) {
                            startUserProfile(this@ActivityHome, it)
                        }
                    }
                }
            }
        }
    }

    /**
     * Opening the box puts the search fragment in the main container and clears the keyboard flag
     * so that suggestions show again.
     */
    override fun onSearchOpened() {
        isFromSearchKeyboard = false
        setStatusBarColor(ContextCompat.getColor(this, R.color.colorPrimaryDark))
        supportFragmentManager
                .beginTransaction()
                .replace(R.id.mainContainer, FragmentSearch(), FragmentSearch.TAG)
                .commit()
    }

    override fun onSearchCleared() {}
    override fun onSearchClosed() {}
    override fun onMenuClick() {
        drawerLayout?.openDrawer(GravityCompat.START)
    }

    /**
     * Only terms of three or more characters that are not already a known suggestion title start a
     * request. For example "ab" does nothing, while "abc" fetches suggestions unless "abc" is
     * already a key in tagsMap.
     */
    override fun onSearchTermChanged(searchText: String) {
        if (searchText.length > 2 && !tagsMap.containsKey(searchText)) {
            search?.showLoading(true)
            makeRequest(service?.searchTags(searchText)) {
                onSugestionsGet(it)
            }
        }
    }

    /**
     * The keyboard flag makes onSugestionsGet drop any response still pending. The typed text is
     * then passed to the search fragment as both arguments.
     */
    override fun onSearch(searchText: String) {
        isFromSearchKeyboard = true
        search?.showLoading(false)
        search?.clearResults()
        val fragment = supportFragmentManager.findFragmentByTag(FragmentSearch.TAG)
        (fragment as? FragmentSearch)?.searchByText(searchText, searchText)
    }

    /**
     * Looks up the clicked title in tagsMap to get the data for a tag search. A title missing from
     * the map passes null.
     */
    override fun onResultClick(searchResult: SearchResult) {
        isFromSearchKeyboard = false
        val fragment = supportFragmentManager.findFragmentByTag(FragmentSearch.TAG)
        (fragment as? FragmentSearch)?.searchByTag(searchResult.title, tagsMap[searchResult.title])
    }


    override fun getAppBarLayout() = appBarLayout


    /**
     * Moves the visible search box by the app bar's offset so it scrolls with the collapsing bar
     * instead of staying fixed over the content.
     */
    override fun onOffsetChanged(appBarLayout: AppBarLayout, verticalOffset: Int) {
        if (search?.isShown == true) {
            ViewCompat.setTranslationY(search!!, verticalOffset.toFloat())
        }
    }


    /**
     * Always stops the loading indicator, but ignores the data after a keyboard search. Otherwise
     * it replaces both the searchables and tagsMap with the new list. A repeated value keeps the
     * data of its last entry in the map.
     */
    private fun onSugestionsGet(data: Array<Suggestion>) {
        search?.showLoading(false)
        if (isFromSearchKeyboard)
            return
        search?.clearSearchable()
        tagsMap.clear()
        data.forEach {
            tagsMap[it.value] = it.data
            search?.addSearchable(SearchResult(it.value, null))
        }
        search?.updateResults()
    }


    /**
     * Ignores null data. Each call replaces the whole tree in the drawer container and unlocks the
     * drawer, so it runs both on first load and on every drawer opening.
     */
    @SuppressLint("RestrictedApi")
    fun createMenu(menuData: MenuData?) {
        if (menuData == null)
            return

        // Only the first data received is stored, copied before the magazine entry is removed from
        // menuData below.
        if (originalMenuData == null)
            originalMenuData = MenuData(menuData)
        val enableMagazine = PrefUtils.getBooleanSP(this, "magazinenable")
        // Hide the magazine section unless it is enabled
        if (!enableMagazine) {
            // Unless the "magazinenable" preference is set, the first sport named exactly
            // "Magazin" is removed from the data passed in.
            val sportMagazine =
                    menuData.sports.find { sportMagazine ->
                        sportMagazine.name == "Magazin"
                    }
            if(sportMagazine!= null)
            menuData.sports.remove(sportMagazine)
        }
        // Clears any previous tree view so repeated calls do not stack menus in the container.
        findViewById<RelativeLayout>(R.id.recyclerSlideMenu).removeAllViews()
        val root = TreeNode.root()
        addAllNodes(root, menuData)
        menu = AndroidTreeView(this@ActivityHome, root)
        // Auto toggle is off, so taps run the node click listener, and onExpand and onCollapse
        // control the expansion.
        menu?.setUseAutoToggle(false)
        menu?.setDefaultAnimation(true)
        menu?.setDefaultContainerStyle(R.style.MenuItemStyle)
        menu?.setDefaultViewHolder(MenuItemViewHolder::class.java)
        val containerView = findViewById<RelativeLayout>(R.id.recyclerSlideMenu)
        containerView.addView(menu?.view)
        toggleDrawerLockMode(true)
    }

    /**
     * Builds the drawer in a fixed order. Headline, forum and tables come first, then the user's
     * tournaments with their competitors, then each sport with its tournaments and their
     * competitors. The contact, impresium, settings, notification settings and terms entries close
     * the list.
     */
    private fun addAllNodes(root: TreeNode, menuData: MenuData) {
        val rowDividerLine = true
        val nullInt = 0
        addNode(root, nullInt, null, getString(R.string.home__headline), "", MenuItemType.Headline, "", false)
        addNode(root, nullInt, null, getString(R.string.home__forum), "", MenuItemType.Forum, "", false)
        addNode(root, nullInt, null, getString(R.string.home__tables), "", MenuItemType.Tables, "", false)
        var firstRowDividerLine = true
        // Only the first user tournament gets a divider. An exception while adding an entry skips
        // the rest of that entry and keeps the nodes already added. If the first entry is null it
        // fails before the flag is reset, so the next tournament gets the divider instead.
        menuData.userTournaments.forEach {leagueUserPro: MenuLeague? ->
            try {
                val leagueMenuNode = if(firstRowDividerLine) {
                    val node = addNode(root, leagueUserPro!!.id,  leagueUserPro.sr_tournament_id, leagueUserPro.name,
                            "", MenuItemType.Leagues, "", true)
                    firstRowDividerLine = false
                    node
                }else{
                    addNode(root, leagueUserPro!!.id,  leagueUserPro.sr_tournament_id, leagueUserPro.name,
                    "", MenuItemType.Leagues, "", false)

                }
                // Competitors of a user tournament become children of that tournament's node.
                leagueUserPro.competitors.forEach {
                    addNode(leagueMenuNode, it.id, null, it.name, it.tag, MenuItemType.Clubs, "", false)
                }
            } catch (ex: Exception) {}
        }
        var firstSportDividerLine = true
        menuData.sports.forEach { sportMenu ->
            try {
                 // Only the first sport row draws a divider line above it, separating the sports
                 // from the user tournaments.
                 val sportMenuNode = if(firstSportDividerLine) {
                    val node = addNode(root, sportMenu.id, null, sportMenu.name, "", MenuItemType.Sports, "", true)
                    firstSportDividerLine = false
                    node
                }else{
                    addNode(root, sportMenu.id, null, sportMenu.name, "", MenuItemType.Sports, "", false)
                }
                try {
                    sportMenu.tournaments.forEach { leagueMenu ->
                        val leagueMenuNode = addNode(sportMenuNode, leagueMenu.id, leagueMenu.sr_tournament_id, leagueMenu.name, "", MenuItemType.Leagues, "", false)
                        leagueMenu.competitors.forEach { clubMenu: MenuCompetitor ->
                            addNode(leagueMenuNode, clubMenu.id, null, clubMenu.name, clubMenu.tag, MenuItemType.Clubs, "", false)
                        }
                    }
                    // Sports whose hasViewMore is true get a last child entry with the literal
                    // label "Vidi sve lige". It carries the sport id for the AllLeagues branch of
                    // onItemMenuSelected.
                    if(sportMenu.hasViewMore == true){
                        addNode(sportMenuNode, sportMenu.id, null, "Vidi sve lige", "", MenuItemType.AllLeagues, "", false)

                    }
                } catch (ex: Exception) {}
            } catch (ex: Exception) {}
        }

        // This divider separates the fixed information entries from the sports above.
        addNode(root, nullInt, null, getString(R.string.home__contacts), "", MenuItemType.Contacts, "", rowDividerLine)
        addNode(root, nullInt, null, getString(R.string.home__impresium), "", MenuItemType.Impresium, "", false)
        addNode(root, nullInt, null, getString(R.string.home__settings), "", MenuItemType.Settings, "", false)
        addNode(root, nullInt, null, getString(R.string.home__notification_settings), "",
                MenuItemType.Notification_Settings, "", false)
        addNode(root, nullInt, null, getString(R.string.home__terms_of_user), "",
                MenuItemType.Terms_Of_Use, "", false)
    }

    /**
     * A null id becomes 0 in the ItemMenu. The click listener dispatches the item to
     * onItemMenuSelected. The node is returned so callers can hang children under it, and
     * filledLine is passed on to the row view holder.
     */
    private fun addNode(root: TreeNode, id: Int?, sr_tournament_id: Int?, name: String, tag: String, type: MenuItemType, img: String, filledLine: Boolean): TreeNode {
        val item = ItemMenu(id ?: 0, sr_tournament_id, name, tag, type, img)
        val itemNode = TreeNode(item)
        itemNode.setClickListener { _, _ ->
            onItemMenuSelected(item)
        }
        root.addChild(itemNode)
        itemNode.viewHolder = MenuItemViewHolder(this, this, itemNode, filledLine)
        return itemNode
    }

    /**
     * The sponsors response is saved as JSON under "sponsors_data" for later reading from
     * preferences.
     */
    private fun getSponsorsAndSave() {
        makeRequest(service?.getSponsors()) {
            PrefUtils.saveObjectToGson(this, it, "sponsors_data")
        }
    }


    /**
     * When the preferences ask for it, global notifications are enabled and the global topic
     * subscribed. A logged-in user with the "forcesubscribefav" flag set also gets their
     * favourites checked for forced subscription.
     */
    private fun checkNotification() {
        val firebaseNotificationDialog = FirebaseNotificationHelper()
        if (PrefUtils.isNotificationGlobalNeedForceSubscribe(this)) {
            PrefUtils.enableDisableNotificationGlobal(this@ActivityHome, true)
            firebaseNotificationDialog.subscribeOrUnToTopics("android_global-android", true)
        }
        if (PrefUtils.getStringSP(this, "token") != null
                && PrefUtils.getBooleanSP(this, "forcesubscribefav")) {
            makeRequest(service?.getFavourites()) {
                onGetFavouritesCheck(it, firebaseNotificationDialog)
            }
        }
    }

    private fun onGetFavouritesCheck(it: Favourite?, firebaseNotificationDialog: FirebaseNotificationHelper) {
        if (it == null) return
        // True only when the settings list is non-empty and its first entry has no subscribed
        // value. An empty or null list counts as already handled.
        val isSettingEmpty = it.settings != null && !it.settings!!.isEmpty() && it.settings!![0].subscribed == null
        // A null response returns above without clearing the flag, so the check runs again on the
        // next start. Already-set settings clear the flag at once.
        if (isSettingEmpty) {
            forceSubscribeForAllFavourites(it, firebaseNotificationDialog)
        } else
            PrefUtils.saveBooleanSP(this, "forcesubscribefav", false)
    }

    /**
     * Builds the upload payload with every favourite marked as subscribed before sending it.
     */
    private fun forceSubscribeForAllFavourites(it: Favourite, firebaseNotificationDialog: FirebaseNotificationHelper) {
        val favouriteOut = firebaseNotificationDialog.constructFavouriteOut(it, true)
        uploadFavourites(favouriteOut, it)
    }

    private fun uploadFavourites(favouriteOut: FavouriteOut?, favourite: Favourite) {
        makeRequest(service?.uploadFavourites(favouriteOut)) {
            // The flag is cleared only in this request callback, so the forced subscription is
            // retried on later starts until an upload completes.
            PrefUtils.saveBooleanSP(this, "forcesubscribefav", false)
            AppUtils.showMessageNotification(this, favourite)
        }
    }

}
