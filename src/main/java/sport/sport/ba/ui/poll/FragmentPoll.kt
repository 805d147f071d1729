/*
 * Shows one poll or quiz, loaded by id, and picks which group of views is visible from the poll's
 * type, its view state and its start and finish times. initView binds the views and requests the
 * poll. The response goes to setUpSponsor and setUpPoll. setUpPoll stores the PollContext in the
 * poll field, hides every content container, then runs the show, section or finish routine, and
 * each of these makes its own views visible. User actions (starting a quiz, voting, browsing own
 * answers) send requests whose responses come back into setUpPoll or setUpMyAnswer, so the screen
 * is always rebuilt from the latest server response. One CountDownTimer, held in countTimer,
 * counts down to the poll's finish time. It is replaced on each setUpTimer call and cancelled in
 * onDestroy.
 */
package sport.sport.ba.ui.poll

import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.os.CountDownTimer
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewTreeObserver
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ListView
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView

import com.bumptech.glide.Glide
import com.squareup.picasso.Picasso

import de.hdodenhof.circleimageview.CircleImageView

import java.util.Date

import kotlin.math.roundToInt

import sport.sport.ba.R
import sport.sport.ba.model.poll.FinishedPollOption
import sport.sport.ba.model.poll.PollContext
import sport.sport.ba.model.poll.PollMyAnswer
import sport.sport.ba.model.poll.PollSection
import sport.sport.ba.model.poll.PollType
import sport.sport.ba.model.poll.PollView
import sport.sport.ba.service.utils.AppUtils
import sport.sport.ba.service.utils.NonScrollListView
import sport.sport.ba.service.utils.convertToDate
import sport.sport.ba.service.utils.openDefaultBrowserUrl
import sport.sport.ba.service.utils.pollMediumUrl
import sport.sport.ba.service.utils.pollSmallUrl
import sport.sport.ba.service.utils.reformatDate
import sport.sport.ba.service.utils.showAlertDialogMessage
import sport.sport.ba.service.utils.toHtml
import sport.sport.ba.ui.FragmentBase
import sport.sport.ba.ui.poll.adapter.ActivePollOptionsAdapter
import sport.sport.ba.ui.poll.adapter.FinishedPollOptionsAdapter
import sport.sport.ba.ui.poll.adapter.MyAnswerPollOptionsAdapter

/**
 * Build it through newInstance, because initView reads the id with requireArguments and throws
 * when no arguments bundle was set.
 */
class FragmentPoll : FragmentBase() {

    /**
     * Background image view, dimmed by a foreground overlay in adjustView and stretched to the
     * full content height in setUpBackground.
     */
    var pollContainer: ImageView? = null

    private var containerAll: RelativeLayout? = null
    private var sponsorLogo: CircleImageView? = null
    private var sponsorName: TextView? = null
    private var containerNotStartedFinished: LinearLayout? = null
    private var titleSF: TextView? = null
    private var descriptionSF: TextView? = null
    private var containerSection: LinearLayout? = null
    private var sectionTitle: TextView? = null
    private var sectionListView: ListView? = null
    private var sectionDescription: TextView? = null
    private var startQuizContainer: LinearLayout? = null
    private var startQuizTitle: TextView? = null
    private var startQuizEditText: EditText? = null
    private var startQuizButton: Button? = null
    private var progressBar: ProgressBar? = null
    private var quizResultContainer: RelativeLayout? = null
    private var quizResultProgressBar: ProgressBar? = null
    private var messageFromBackend: TextView? = null
    private var quizResultCorrect: TextView? = null
    private var quizResultTotal: TextView? = null
    private var quizShowResults: TextView? = null
    private var quizShowYourResults: TextView? = null
    private var containerMyAnswers: RelativeLayout? = null
    private var myAnswerTitle: TextView? = null
    private var myAnswerOptionList: ListView? = null
    private var myAnswerPreviousSection: RelativeLayout? = null
    private var myAnswerNextSection: RelativeLayout? = null
    private var containerCurrentAnswerPosition: LinearLayout? = null
    private var timer: TextView? = null
    /**
     * Keeps the running countdown so it can be cancelled before a new one starts and when the
     * fragment is destroyed.
     */
    private var countTimer: CountDownTimer? = null

    /**
     * The last PollContext passed to setUpPoll. The display helpers read it through poll?.let and
     * do nothing while it is null.
     */
    private var poll: PollContext? = null


    companion object {

        private const val ARGS_ID = "pull_id"
        /**
         * The id is stored under ARGS_ID and read back as the poll id in initView.
         */
        fun newInstance(id: Int) = FragmentPoll().apply {
            this.arguments = Bundle().apply {
                putInt(ARGS_ID, id)
            }
        }
    }


    override val layoutResId get() = R.layout.fragment_poll


    /**
     * The views must be bound before adjustView and before the request callback, since both write
     * to the view fields.
     */
    override fun initView(inflater: LayoutInflater, contentView: View, savedInstanceState: Bundle?) {
        setUpView(contentView)
        adjustView()

        // Request poll data
        makeRequest(getService()?.getPoll(requireArguments().getInt(ARGS_ID))) {
            // The sponsor header is set only from this first response. Later responses (quiz
            // start, votes) go only to setUpPoll, so the header keeps its first values.
            setUpSponsor(it)
            setUpPoll(it)
        }
    }

    override fun onDestroy() {
        // Cancelling here stops onTick and onFinish from touching the timer view after the
        // fragment is gone.
        countTimer?.cancel()
        super.onDestroy()
    }

    private fun setUpView(view: View) {
        timer = view.findViewById(R.id.timer)
        containerAll = view.findViewById(R.id.container_all)
        sponsorLogo = view.findViewById(R.id.sponsor_logo)
        sponsorName = view.findViewById(R.id.sponsor_name)
        pollContainer = view.findViewById(R.id.poll_container)
        containerNotStartedFinished = view.findViewById(R.id.container_title_description)
        titleSF = view.findViewById(R.id.poll_title)
        descriptionSF = view.findViewById(R.id.poll_description)
        containerSection = view.findViewById(R.id.container_sections)
        sectionTitle = view.findViewById(R.id.section_title)
        sectionListView = view.findViewById<NonScrollListView>(R.id.section_list_view)?.apply {
            isScrollContainer = false // To be able to scroll main page and not this listView;
        }
        sectionDescription = view.findViewById(R.id.section_description)
        startQuizContainer = view.findViewById(R.id.start_quiz_container)
        startQuizTitle = view.findViewById(R.id.start_quiz_title)
        startQuizEditText = view.findViewById(R.id.start_quiz_code)
        startQuizButton = view.findViewById(R.id.start_quiz_button)
        progressBar = view.findViewById(R.id.progress_bar)
        quizResultContainer = view.findViewById(R.id.quiz_result_container)
        quizResultProgressBar = view.findViewById(R.id.quiz_result_progress_bar)
        messageFromBackend = view.findViewById(R.id.messageFromBackend)
        quizResultCorrect = view.findViewById(R.id.quiz_result_correct)
        quizResultTotal = view.findViewById(R.id.quiz_result_total)
        quizShowResults = view.findViewById(R.id.quiz_show_results)
        quizShowYourResults = view.findViewById(R.id.quiz_show_your_results)
        containerMyAnswers = view.findViewById(R.id.container_my_answers)
        myAnswerTitle = view.findViewById(R.id.my_answer_title)
        myAnswerOptionList = view.findViewById<NonScrollListView>(R.id.my_answer_options_list)
        myAnswerPreviousSection = view.findViewById(R.id.previous_section_arrow)
        myAnswerNextSection = view.findViewById(R.id.next_section_arrow)
        containerCurrentAnswerPosition = view.findViewById(R.id.container_current_question_position)

    }

    private fun adjustView() {
        // View.setForeground exists from API 23, so older devices show the background without the
        // dark overlay.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            pollContainer?.foreground = requireContext().getDrawable(R.color.colorBlackAlpha50)
        }
    }

    private fun setUpSponsor(poll: PollContext) {
        // A sponsor logo name is turned into a URL with pollSmallUrl; without one, a fixed default
        // logo URL is used.
        val picasso = Picasso.with(activity?.applicationContext)
        val logoUrl = poll.poll.sponsorLogo?.let { logoName ->
            pollSmallUrl(logoName)
        } ?: "https://media.example/assets/img/logo.png"

        picasso.load(logoUrl).into(sponsorLogo)

        // With no sponsor name, the app name is shown instead.
        val sponsorNameValue = poll.poll.sponsorName ?: getString(R.string.app_name)
        sponsorName?.text = sponsorNameValue

        val sponsorUrl = poll.poll.sponsorUrl
        // Click listeners are attached only when a sponsor URL exists. Both the logo and the name
        // open the same URL in the browser.
        if (sponsorUrl != null) {
            listOf(sponsorLogo, sponsorName).forEach {
                it?.setOnClickListener {
                    openDefaultBrowserUrl(requireContext(), sponsorUrl)
                }
            }
        }
    }

    /**
     * Waits for a layout pass so that containerAll has a measured height, then sets the background
     * view to that height and loads the background image into it, center-cropped. If the poll has
     * no background, nothing is loaded.
     */
    private fun setUpBackground(poll: PollContext) {
        containerAll?.apply {
            viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
                override fun onGlobalLayout() {
                    // The listener removes itself first, so the requestLayout below, which
                    // triggers another layout pass, does not run this code again.
                    viewTreeObserver.removeOnGlobalLayoutListener(this)
                    val height = this@apply.measuredHeight
                    poll.poll.background?.apply {
                        pollContainer?.apply {
                            this.layoutParams.height = height
                            this.requestLayout()
                        } ?: return
                        Glide.with(this@FragmentPoll.requireActivity())
                            .load(pollMediumUrl(this))
                            .centerCrop()
                            .into(pollContainer!!)
                    }
                }
            })
        } ?: return
    }

    /**
     * Entry point for every poll response. The keyboard is hidden (it may be open from quiz code
     * entry), the response replaces the stored poll, and all containers are hidden, so only the
     * branch chosen below shows content. An unknown type leaves everything hidden and gets no
     * background.
     */
    fun setUpPoll(poll: PollContext) {
        AppUtils.hideKeyboard(activity)
        this.poll = poll
        hideAllContainers()

        if (poll.poll.type == PollType.unknown)
            return

        // The server message header is handled the same way whatever pollView is.
        setUpMessageHeader()
        // A pollView value outside these three shows only the message header and the background.
        when (poll.pollView) {
            PollView._show -> setUpPollViewShow()
            PollView._section -> setUpPollViewSection()
            PollView._finish -> setUpPollViewFinish()
            else -> {}
        }

        // Runs after the content containers are made visible, so the height measured on the next
        // layout includes them.
        setUpBackground(poll)
    }

    /**
     * Only visibility changes here. A running countTimer keeps updating the hidden timer text
     * until it is cancelled or finishes.
     */
    private fun hideAllContainers() {
        listOf(
            timer, containerNotStartedFinished, containerSection, startQuizContainer,
            quizResultContainer, containerMyAnswers, messageFromBackend
        ).forEach {
            it?.visibility = View.GONE
        }
    }

    // Part for showing messages from backend
    private fun setUpMessageHeader() = poll?.let { poll ->
        messageFromBackend?.apply {
            // A null or empty message hides the header; otherwise it is shown with the message
            // text.
            visibility = if (poll.message.isNullOrEmpty()) View.GONE else View.VISIBLE
        }
        messageFromBackend?.text = poll.message
    }

    // Part for showing a started or not yet started quiz, or the description of a finished quiz or poll
    private fun setUpPollViewShow() = poll?.let<PollContext, Unit> { poll ->
        when {
            // The first matching branch wins. The first branch applies only to quizzes, so an
            // active poll is shown here only if isPollInFuture or isPollFinished holds for it.
            poll.poll.isPollActiveNow() && poll.poll.type == PollType.quiz ->
                showQuizIsStartedButNotYetInitialized()
            poll.poll.isPollInFuture() ->
                pollNotYetStarted()
            poll.poll.isPollFinished() ->
                when (poll.poll.type) {
                    PollType.quiz -> showQuizIsFinished()
                    PollType.poll -> showPollFinished()
                    else -> {} // Nothing to show;
                }
        }
    }

    private fun setUpPollViewSection() {
        showPollOrQuizSection()
    }

    // Part for "finished" status of poll, to show results of quiz or box users voted
    private fun setUpPollViewFinish() = poll?.let<PollContext, Unit> { poll ->
        val answers = poll.answers
        when (poll.poll.type) {
            PollType.quiz -> when {
                // A quiz shows its results while it is active or once any answers exist; otherwise
                // it shows only the finished description.
                poll.poll.isPollActiveNow() || !answers.isNullOrEmpty() -> showQuizResult()
                else -> showQuizIsFinished()
            }
            PollType.poll -> {
                when {
                    // An active poll with no answers yet shows the voting list. A future poll
                    // shows its start details. Every other case, including an active poll that
                    // already has answers, shows the results.
                    poll.poll.isPollActiveNow() && answers.isNullOrEmpty() -> showPollOrQuizSection()
                    poll.poll.isPollInFuture() -> pollNotYetStarted()
                    else -> showPollFinished()
                }
            }
            else -> {} // Nothing to show;
        }
    }

    // User can see details about not yet started poll;
    private fun pollNotYetStarted() = poll?.let { poll ->
        titleSF?.text = poll.poll.name

        descriptionSF?.apply {
            val pollName = getString(
                if (poll.poll.type == PollType.poll) R.string.poll_name else R.string.quiz_name
            )
            // The pattern puts a literal u between the date and the time, for example 05.03.2024 u
            // 18:30.
            val startedAt = poll.poll.startedAt.reformatDate("dd.MM.yyyy 'u' HH:mm")
            // The string resource is filled with the kind of item (poll or quiz) and the start
            // time, then rendered as HTML.
            text = getString(R.string.poll_not_yet_started, pollName, startedAt).toHtml()
        }

        containerNotStartedFinished?.visibility = View.VISIBLE
    }

    // User can see Quiz and enter CODE to start it;
    private fun showQuizIsStartedButNotYetInitialized() = poll?.let { poll ->
        setUpTimer()
        startQuizContainer?.visibility = View.VISIBLE
        startQuizEditText?.apply {
            // The code field is shown only when the poll needs a code.
            visibility = if (poll.poll.needCode()) View.VISIBLE else View.GONE
        }

        startQuizTitle?.text = poll.poll.name

        startQuizEditText?.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(editable: Editable?) {
                // Typing clears any length error set by the button handler.
                startQuizEditText?.error = null
            }

            override fun beforeTextChanged(arg0: CharSequence, arg1: Int, arg2: Int, arg3: Int) { }

            override fun onTextChanged(arg0: CharSequence, arg1: Int, arg2: Int, arg3: Int) { }
        })

        startQuizButton?.setOnClickListener {
            // The login check runs first, so a logged-out user gets the login dialog even if the
            // code is wrong.
            if (!AppUtils.isUserLogged(this@FragmentPoll.context)) {
                AppUtils.showDialogNeedLogin(this@FragmentPoll.context)
                return@setOnClickListener
            }

            val code = startQuizEditText?.text?.toString()
            // When a code is needed, its length must equal the quiz_code_length integer resource.
            // For example, if that resource is 6, entering 12345 sets an error and sends no
            // request.
            if (poll.poll.needCode() && (code == null || code.length != resources.getInteger(R.integer.quiz_code_length))) {
                startQuizEditText?.error = getString(R.string.quiz_code_length_error, resources.getInteger(R.integer.quiz_code_length))
            } else {
                // The response is a fresh PollContext. Passing it to setUpPoll redraws the screen
                // in whatever state the server returns, such as the first quiz section.
                makeRequest(getService()?.startQuiz(poll.poll.id, poll.poll.id, code), progressBar) {
                    setUpPoll(it)
                }
            }
        }
    }

    // Show details about finished quiz
    private fun showQuizIsFinished() = poll?.let { poll ->
        titleSF?.text = poll.poll.name
        descriptionSF?.text = getString(
            R.string.poll_finished,
            getString(if (poll.poll.type == PollType.poll) R.string.poll_name else R.string.quiz_name),
            poll.poll.finishedAt.reformatDate("dd.MM.yyyy 'u' HH:mm")
        ).toHtml()

        containerNotStartedFinished?.visibility = View.VISIBLE
    }

    // Show results of finished poll
    private fun showPollFinished() = poll?.let { poll ->
        val answers = poll.answers ?: emptyList()

        containerSection?.visibility = View.VISIBLE
        sectionDescription?.visibility = View.VISIBLE

        sectionTitle?.text = poll.section?.name
        // The voter count is the number of answers, or 0 when answers is null.
        sectionDescription?.text = getString(R.string.number_user_voted, poll.answers?.size ?: 0).toHtml()

        poll.sortedOptions?.let { options ->
            sectionListView?.apply {
                adapter = FinishedPollOptionsAdapter(
                    layoutInflater,
                    options.map { pollOption ->
                        val optionAnswers = answers.count { it.optionId == pollOption.id }.toDouble()
                        // Each option's share is rounded on its own. For example, 3 of 8 answers
                        // gives 37.5, which rounds to 38. Three options with one vote each give 33
                        // each, so the shown percentages can add up to 99.
                        val percent = if (answers.isEmpty()) 0 else (optionAnswers / answers.size * 100).roundToInt()
                        FinishedPollOption(pollOption, percent)
                    }
                ) {
                    // Tapping a finished option only prompts logged-out users to log in; for
                    // logged-in users it does nothing.
                    if (!AppUtils.isUserLogged(this@FragmentPoll.context)) {
                        AppUtils.showDialogNeedLogin(this@FragmentPoll.context)
                    }
                }
            }
        }
    }

    // Show active poll or quiz
    private fun showPollOrQuizSection() = poll?.let { poll ->
        if (poll.poll.type == PollType.quiz) {
            // Only quizzes get a countdown on the section screen; polls show no timer.
            setUpTimer()
        }

        containerSection?.visibility = View.VISIBLE

        sectionTitle?.text = poll.section?.name

        poll.sortedOptions?.let { options ->
            sectionListView?.apply {
                adapter = ActivePollOptionsAdapter(
                    layoutInflater,
                        options
                ) { pollOption ->
                    if (!AppUtils.isUserLogged(this@FragmentPoll.context)) {
                        AppUtils.showDialogNeedLogin(this@FragmentPoll.context)
                    } else {
                       // The vote sends the section id, the chosen option id and the group code.
                       // The response is passed back to setUpPoll, so the next section or the
                       // results appear as the server decides.
                       makeRequest(
                           getService()?.answerPoll(
                               poll.poll.id, poll.poll.id, poll.section?.id, pollOption.id, poll.groupCode
                           ), progressBar
                       ) {
                           setUpPoll(it)
                       }
                    }
                }
            }
        }
    }

    private fun setUpTimer() = poll?.let { poll ->
        timer?.visibility = View.VISIBLE

        // Milliseconds left until finishedAt. If that time has already passed, the value is zero
        // or negative and CountDownTimer.start goes straight to onFinish, which hides the timer.
        val diff = poll.poll.finishedAt.convertToDate().time - Date().time
        // Any earlier countdown is stopped so that only one timer writes to the text.
        countTimer?.cancel()
        countTimer = object : CountDownTimer(diff, 1000) {
             override fun onTick(millisUntilFinished: Long) {
                val totalSeconds = millisUntilFinished / 1000
                // Shows minutes and seconds only. For example, 3725 seconds left gives 3725 % 3600
                // = 125, displayed as 02:05, so whole hours are dropped.
                timer?.text = String.format("%02d:%02d", (totalSeconds % 3600) / 60, totalSeconds % 60)
            }

             override fun onFinish() {
                timer?.visibility = View.GONE
            }
        }.apply { start() }
    }

    /**
     * Shows how many answers were correct out of all answers. For example, 40 answers with 25
     * correct sets the bar to max 40 and progress 25. With no answers, both values are 0.
     */
    private fun showQuizResult() = poll?.let { poll ->
        quizResultContainer?.visibility = View.VISIBLE
        val answersOfAllUser = poll.answers
        val allUsersPlayed = answersOfAllUser?.size ?: 0
        val allUsersAnsweredRight = answersOfAllUser?.count { it.isCorrect } ?: 0


        quizResultProgressBar?.max = allUsersPlayed
        quizResultProgressBar?.progress = allUsersAnsweredRight

        quizResultTotal?.text = getString(R.string.quiz_result_total, allUsersPlayed)
        quizResultCorrect?.text = allUsersAnsweredRight.toString()

        quizShowResults?.setOnClickListener {
            context?.let {
                it.startActivity(Intent(it, ActivityQuizResults::class.java).apply {
                    // The group code is passed under the key poll_group_code for the results
                    // screen.
                    this.putExtra("poll_group_code", poll.groupCode)
                })
            }
        }

        quizShowYourResults?.setOnClickListener {
            // While the quiz is still active, a user's own answers are refused with an alert; they
            // can be fetched only after it ends.
            if (poll.poll.isPollActiveNow()) {
                val alertMessage = getString(R.string.quiz_almost_active)
                showAlertDialogMessage(context, R.string.error, alertMessage)
            } else {
                getMyAnswers()
            }
        }
    }

    /**
     * A null section leaves the choice of section to the server. The previous and next arrows call
     * this again with their section ids.
     */
    private fun getMyAnswers(section: Int? = null) = poll?.let { poll ->
        makeRequest(getService()?.showMyAnswers(poll.poll.id, poll.poll.id, section), progressBar) {
            // Hides the results view before showing the answers. The stored poll stays unchanged,
            // so the section strip below can still read poll.sections.
            hideAllContainers()
            setUpMyAnswer(it)
        }
    }

    private fun setUpMyAnswer(answer: PollMyAnswer) {
        containerMyAnswers?.visibility = View.VISIBLE
        myAnswerTitle?.text = answer.section.name

        // On the first section the arrow is hidden and its listener replaced with an empty one, so
        // a section id from an earlier response can't be requested.
        if (answer.previousSection == null) {
            myAnswerPreviousSection?.visibility = View.GONE
            myAnswerPreviousSection?.setOnClickListener {}
        } else {
            myAnswerPreviousSection?.visibility = View.VISIBLE
            myAnswerPreviousSection?.setOnClickListener {
                getMyAnswers(answer.previousSection?.id)
            }
        }

        if (answer.nextSection == null) {
            myAnswerNextSection?.visibility = View.GONE
            myAnswerNextSection?.setOnClickListener {}
        } else {
            myAnswerNextSection?.visibility = View.VISIBLE
            myAnswerNextSection?.setOnClickListener {
                getMyAnswers(answer.nextSection?.id)
            }
        }

        myAnswerOptionList?.apply {
            adapter = MyAnswerPollOptionsAdapter(
                layoutInflater, answer.sortedOptions ?: emptyList(), answer.answers
            )
        }

        // The strip lists the poll's sections in position order, with null sections giving an
        // empty strip.
        setUpContainerAnswerPosition(poll?.sections?.sortedBy { it.position } ?: emptyList(), answer)
    }

    private fun setUpContainerAnswerPosition(sections: List<PollSection>, answer: PollMyAnswer) {
        // The screen width is split evenly among the sections, for example 1080 px / 4 = 270 px
        // each. An empty list keeps the divisor at 1, and no segments are drawn.
        val sectionWidth = AppUtils.getScreenWidth(activity) / sections.size.coerceAtLeast(1)
        containerCurrentAnswerPosition?.apply {
            this.removeAllViews()
            sections.forEach {
                val textView = TextView(this@FragmentPoll.requireContext())
                // The 10 used for the segment height and for the left and right margins is in raw
                // pixels, not dp.
                textView.layoutParams = LinearLayout.LayoutParams(sectionWidth, 10).apply {
                        this.setMargins(10, 0, 10, 0)
                }

                textView.setBackgroundColor(
                    this@FragmentPoll.resources.getColor(
                        if (it.id == answer.section.id) R.color.colorOrangePoll else R.color.colorNoProgress
                    )
                )

                this.addView(textView)
            }
        }
    }
}
