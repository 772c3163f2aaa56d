/*
 * Runs the quiz home screen. It loads a question through the activity-scoped AnswerViewModel,
 * slides its two choices in, sends a tapped choice for checking, and answers the verdict with a
 * sound effect, a dialog and the next question. On every fifth question with rewards enabled, the
 * dialog callback sets REWARD_TYPE and shows a rewarded ad instead of going on. onRewardCloseEvent
 * reads that type, with MONEY and NO, when a FlagHolder event arrives. The background music and
 * question speech players are created in initData, paused and resumed as the fragment's visibility
 * changes, and released in onDestroyView.
 */
package com.belranex.answer.home

import android.util.Log
import android.view.Gravity
import android.view.View
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import com.airbnb.lottie.LottieAnimationView
import com.tencent.mmkv.MMKV
import com.testlife.keeplive.activity.MyTTDelegateActivity
import com.svkj.music.`as`.R
import com.belranex.answer.main.MainFragment
import com.belranex.answer.middle.base.BaseFragment
import com.belranex.answer.model.SelectionBean
import com.belranex.answer.view.MainProgressView
import com.belranex.answer.view.MainTopMarqueeView
import app.ad.state.EmptyHolder
import app.ad.state.FlagHolder
import app.base.biz.event.LoginSuccessEvent
import app.base.biz.event.LogoutEvent
import lib.common.anim.ViewAnimatorProvider
import lib.common.anim.state.AnimationState
import lib.common.anim.config.AnimationConfig
import lib.common.anim.property.ViewProperties
import app.base.biz.helper.media.MediaPlayManager
import app.base.biz.helper.media.SoundEffect
import app.base.biz.helper.media.SpeechPlayManager
import app.base.biz.helper.dialog.DialogHelper
import app.common.base.util.text.HighlightTextBuilder
import app.media.settings.AppConfig
import app.ui.util.ViewAnimUtils.fadeIn
import app.ui.util.ViewAnimUtils.fadeOut
import app.ui.util.ContextExtensionKt.getBaseAdActivity
import app.ui.util.ViewAnimUtils.isFadeable
import app.ui.util.ContextExtensionKt.showRewardToast
import app.ui.util.ContextExtensionKt.showToast
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class HomeFragment : BaseFragment() {
    /**
     * The ViewModel comes from the host activity's store, so it outlives this view and is shared
     * with other fragments of that activity. The first access throws if the fragment is detached.
     */
    private val mViewModel by lazy {
        ViewModelProvider(activity!!).get(AnswerViewModel::class.java)
    }

    /**
     * These are null between onDestroyView and the next initData, which is why every later use
     * goes through ?.
     */
    private var mMediaPlayManager: MediaPlayManager? = null
    private var mSpeechPlayManager: SpeechPlayManager? = null


    /**
     * Both answer buttons jump to the start state, an offset of 1080 on translation Y, and then
     * animate to the end state at 0, so each new question's choices slide into place.
     */
    private val mStartState = AnimationState("start").apply { add(ViewProperties.TRANSLATION_Y, 1080f) }
    private val mEndState = AnimationState("end").apply { add(ViewProperties.TRANSLATION_Y, 0f) }

    /**
     * Cleared on each answer tap and set again only when the next question loads, so taps during a
     * check, its dialog or after a failed check do nothing.
     */
    private var mAnswerButtonClickable = true

    /**
     * Holds the last dialog built by showDailyWithdrawDialog, which is reused while the user bean
     * is null.
     */
    private var mDailyWithdrawDialog: AlertDialog?=null

    companion object {
        private const val TAG = "HomeFragment::"
        /**
         * Companion fields are shared by every instance and survive view recreation. REWARD_TYPE
         * records what the pending ad is for. "1" and "2" are set below for the wrong and right
         * paths, and "5" makes onRewardCloseEvent do nothing.
         */
        var REWARD_TYPE = "1"
        var MONEY = 0.0
        var NO = ""
    }

    // Looks up a view in the fragment's layout; the result may be null
    private fun <T : View> findViewById(id: Int) = view!!.findViewById<T>(id)

    override fun getLayoutId(): Int {
        return com.svkj.music.`as`.R.layout.fragment_home
    }

    override fun initData() {
        super.initData()
        // Created here rather than in field initializers, because onDestroyView releases and
        // clears them and each new view needs fresh ones.
        mMediaPlayManager = MediaPlayManager(activity!!)
        mMediaPlayManager!!.playBackground()
        mSpeechPlayManager = SpeechPlayManager(activity!!)
        // The observer lives with this view, so updates stop when the view is destroyed and the
        // next view adds its own.
        mViewModel.mUserBean.observe(viewLifecycleOwner, Observer {
            // The views are written only while this lookup finds them. For example,
            // todayCorrectCount 37 shows as "37/100". After each update an EmptyHolder is posted
            // on the default EventBus.
            if (findViewById<TextView>(R.id.tv_main_daily_withdraw) != null) {
                findViewById<TextView>(R.id.tv_main_daily_withdraw).text = "${it.todayCorrectCount}/100"
                findViewById<TextView>(R.id.tv_question_right_num).text = "${it.totalCorrectCount}"
                findViewById<TextView>(R.id.tv_continue_count).text = "${it.continueTime}"
                EventBus.getDefault().post(EmptyHolder())
            }
        })

        // The question is requested only after the user-data observer is attached.
        requestQuestion()
    }

    override fun initView() {
        super.initView()
        // With rewards disabled, the reward views are hidden once here. hideRedAnimationView and
        // showRedAnimationView return early in that case, so these views stay hidden.
        if (!AppConfig.instance.isRewardEnabled()) {
            hideAdContent()
        }
        fadeIn(findViewById<TextView>(R.id.tv_answer1))
        fadeIn(findViewById<TextView>(R.id.tv_answer2))
        fadeOut(findViewById<ImageView>(R.id.iv_daily_withdraw))
        fadeOut(findViewById<ImageView>(R.id.iv_main_red_tips))
        fadeOut(findViewById<ImageView>(R.id.iv_answer_more))
        findViewById<TextView>(R.id.tv_answer1).setOnClickListener {
            // Taps are ignored while the view is fadeable, that is, tapped a moment ago.
            if (isFadeable(it)) return@setOnClickListener
            onAnswerClick("A")
        }
        findViewById<TextView>(R.id.tv_answer2).setOnClickListener {
            if (isFadeable(it)) return@setOnClickListener
            onAnswerClick("B")
        }
        findViewById<ImageView>(R.id.iv_daily_withdraw).setOnClickListener {
            if (isFadeable(it)) return@setOnClickListener
            // Withdrawing needs a login, and a false checkLogin leaves the tap unhandled.
            if (!mViewModel.checkLogin(activity!!)) return@setOnClickListener
            showDailyWithdrawDialog()
        }
        findViewById<ImageView>(R.id.iv_main_red_tips).setOnClickListener {
            if (isFadeable(it)) return@setOnClickListener
            if (!mViewModel.checkLogin(activity!!)) return@setOnClickListener
            if (mViewModel.mCurrentQuestionBean.value == null) return@setOnClickListener
            // Level and correct count are parsed from strings, with 0 for null or non-numeric
            // text. With level 10 and correct 7, a toast names 3. Only an equal pair switches to
            // the mine page.
            val level =
                mViewModel.mCurrentQuestionBean.value!!.questionLevel?.toIntOrNull() ?: 0
            val correct =
                mViewModel.mCurrentQuestionBean.value!!.correctCount?.toIntOrNull() ?: 0
            if (level == correct)
                getMainFragment().switchMineFragment()
            else
                showToast(activity, "继续答对${level - correct}题，再次提现哦")
        }
        findViewById<LottieAnimationView>(R.id.lottie_view_red).setOnClickListener {
            if (isFadeable(it)) return@setOnClickListener
            getMainFragment().switchMineFragment()
        }

        findViewById<ImageView>(R.id.iv_answer_more).setOnClickListener {
            if (isFadeable(it)) return@setOnClickListener
            DialogHelper.showMoreDialog(activity!!)
        }

        // The danmu checkbox starts from the ViewModel's value, checked when there is none yet.
        // Each change is written back through setDanMuOpen.
        findViewById<CheckBox>(R.id.cb_dan_mu).isChecked = mViewModel.mDanMuOpen.value ?: true
        findViewById<CheckBox>(R.id.cb_dan_mu).setOnCheckedChangeListener { _, isChecked ->
            mViewModel.setDanMuOpen(isChecked)
        }
    }

    private fun hideAdContent() {
        findViewById<ImageView>(R.id.iv_answer_more).visibility = View.GONE
        findViewById<TextView>(R.id.tv_continue_count).visibility = View.GONE
        findViewById<ImageView>(R.id.iv_main_red_tips).visibility = View.GONE
        findViewById<TextView>(R.id.tv_main_red_tips).visibility = View.INVISIBLE
        findViewById<ImageView>(R.id.iv_main_red_tips).visibility = View.INVISIBLE
        findViewById<LottieAnimationView>(R.id.lottie_view_red).visibility = View.GONE
        findViewById<MainProgressView>(R.id.main_progress_view).visibility = View.GONE
        findViewById<TextView>(R.id.tv_main_bottom_tips).visibility = View.GONE
        findViewById<CheckBox>(R.id.cb_dan_mu).visibility = View.GONE
    }

    /**
     * Acts on an ad that closed with its reward earned, chosen by REWARD_TYPE. "1" and "2" go
     * through seeAd. "3" and "4" either claim a reward or offer a withdraw dialog. Any other value
     * does nothing.
     */
    private fun getAdReward() {
        Log.d(TAG, "getAdReward: type: $REWARD_TYPE, money: $MONEY, no: $NO")
        when (REWARD_TYPE) {
            "1", "2" -> {
                // In the success callback, type "1" revives the game by restarting audio and
                // loading a question, and type "2" finishes the right answer as if no ad had been
                // shown. The failure callback only restarts audio and loads a question.
                mViewModel.seeAd(REWARD_TYPE, {
                    if(REWARD_TYPE == "1"){
                        showToast(activity, "复活成功")
                        mMediaPlayManager?.playBackground()
                        mSpeechPlayManager?.resume()
                        requestQuestion()
                    }else{
                        showRewardToast()
                        answerSuccessFinish()
                    }
                }, {
                    mMediaPlayManager?.playBackground()
                    mSpeechPlayManager?.resume()
                    requestQuestion()
                })
            }
            "3","4"->{
                // With no money pending, the type is mapped for seeAdRedOrTask ("3" to "1", "4" to
                // "2") and sent along with NO. A successful claim refreshes user info. A positive
                // MONEY instead shows the withdraw dialog, but only when redForceSeeAd is on.
                if (MONEY <= 0.0) {
                    val type = if(REWARD_TYPE == "3") "1" else "2"
                    Log.d(TAG, "getAdReward: 开始领取奖励 $type")
                    mViewModel.seeAdRedOrTask(type, NO, {
                        showToast(activity, "领取成功")
                        mViewModel.getUserInfo()
                    }, { showToast(activity, "领取失败") })
                }else{
                    if(AppConfig.instance.isRedForceSeeAd())
                        DialogHelper.showWithdrawDialog(requireActivity(), MONEY, REWARD_TYPE)
                }
            }
        }

    }

    /**
     * Plays the error effect, pauses speech and shows the wrong-answer dialog with the number of
     * correct answers still needed to reach the level. statistic then records the answer with "1"
     * as its second argument, where the success path passes "0".
     */
    private fun onAnswerFailure() {
        Log.d(TAG, "onAnswerFailure: ")
        mMediaPlayManager?.playEffect(SoundEffect.ERROR)
        mSpeechPlayManager?.pause()

        // Relies on a current question, which onAnswerClick checks before sending the answer.
        val level =
            mViewModel.mCurrentQuestionBean.value!!.questionLevel?.toIntOrNull() ?: 0
        val correct = //答对题目数目
            mViewModel.mCurrentQuestionBean.value!!.correctCount?.toIntOrNull() ?: 0
        DialogHelper.showAnswerWrongDialog(activity!!, level - correct) {
            val questionNum =
                mViewModel.mCurrentQuestionBean.value!!.questionNum
            val floorMoney = mViewModel.mUserBean.value?.floorMoney?.toInt() ?: 0
            // Questions run in fives: the one just before a multiple of 5 preloads the reward ad,
            // and a multiple of 5 shows it. For example, question 9 preloads, while question 10
            // sets REWARD_TYPE "1" and shows the ad instead of restarting audio and loading the
            // next question here.
            if (questionNum % 5 == 4 && AppConfig.instance.isRewardEnabled()) {
                (getBaseAdActivity(activity))?.preLoadReward(1)
            }
            if (questionNum % 5 == 0 && AppConfig.instance.isRewardEnabled()) {
                REWARD_TYPE = "1"
                showRewardTipsToast(questionNum, floorMoney)
                (getBaseAdActivity(activity))?.showReward(1)
            } else {
                mMediaPlayManager?.playBackground()
                mSpeechPlayManager?.resume()
                requestQuestion()
            }
        }
        mViewModel.statistic("1", "1")
    }

    private fun onAnswerSuccess(bean: SelectionBean) {
        Log.d(TAG, "onAnswerSuccess: ")
        // Without user data nothing happens, and the answer buttons stay locked.
        if (mViewModel.mUserBean.value == null) return
        mMediaPlayManager?.playEffect(SoundEffect.RIGHT)
        mSpeechPlayManager?.pause()

        DialogHelper.showAnswerRightDialog(activity!!, mViewModel.mUserBean.value!!, bean, mViewModel.mCurrentQuestionBean.value) {
            val questionNum = mViewModel.mCurrentQuestionBean.value!!.questionNum
            val floorMoney = mViewModel.mUserBean.value?.floorMoney?.toInt() ?: 0
            // Follows the same five-question rhythm as the wrong path, but REWARD_TYPE "2" makes a
            // rewarded close run answerSuccessFinish through getAdReward.
            if (questionNum % 5 == 4 && AppConfig.instance.isRewardEnabled()) {
                (getBaseAdActivity(activity))?.preLoadReward(1)
            }
            if (questionNum % 5 == 0 && AppConfig.instance.isRewardEnabled()) {
                REWARD_TYPE = "2"
                showRewardTipsToast(questionNum ,floorMoney)
                (getBaseAdActivity(activity))?.showReward(1)
            } else {
                answerSuccessFinish()
            }
        }
        mViewModel.statistic("1", "0")
    }

    /**
     * Plays the parent's success animation and, with rewards on, the coin effect, then loads the
     * next question. Only the audio restart waits.
     */
    private fun answerSuccessFinish() {
        getMainFragment().showSuccessAnimation()
        if(AppConfig.instance.isRewardEnabled()){
            mMediaPlayManager?.playEffect(SoundEffect.COIN)
        }
        // Background audio restarts after 3 s so the coin effect and success animation can play
        // first. This runs on the ViewModel scope, so it outlives this view; onDestroyView clears
        // the managers, so it then plays nothing.
        mViewModel.viewModelScope.launch {
            delay(3000)
            mMediaPlayManager?.playBackground()
            mSpeechPlayManager?.resume()
        }

        // The next question is requested right away, not after the 3 s delay.
        requestQuestion()
    }

    private fun showRewardTipsToast(questionNum: Int, floorMoney: Int) {
        // Tips show only up to question 25, so with the five-question rhythm only questions 0, 5,
        // 10, 15, 20 and 25 get one. The toast waits 300 ms on a Handler bound to the calling
        // thread's looper. When no ad activity is found, the tip text is empty.
        if (questionNum > 25) return
        android.os.Handler().postDelayed({
            val activity = activity
            val rewardTips = (getBaseAdActivity(activity))?.getRewardTips(questionNum) ?: ""
            showRewardToast(activity, rewardTips, floorMoney.toString())
        }, 300)
    }

    /**
     * Swaps the looping Lottie view back to the static tip text and icon. It is skipped when
     * rewards are disabled, so hideAdContent's state holds.
     */
    private fun hideRedAnimationView() {
        if(!AppConfig.instance.isRewardEnabled()) return
        findViewById<LottieAnimationView>(R.id.lottie_view_red).visibility = View.GONE
        findViewById<TextView>(R.id.tv_main_red_tips).visibility = View.VISIBLE
        findViewById<ImageView>(R.id.iv_main_red_tips).visibility = View.VISIBLE
    }

    private fun showRedAnimationView() {
        if(!AppConfig.instance.isRewardEnabled()) return
        findViewById<LottieAnimationView>(R.id.lottie_view_red).visibility = View.VISIBLE
        findViewById<TextView>(R.id.tv_main_red_tips).visibility = View.INVISIBLE
        findViewById<ImageView>(R.id.iv_main_red_tips).visibility = View.INVISIBLE
        // The animation loads from the app's assets, taking images from the named folder.
        // repeatCount -1 loops it until the view is hidden.
        findViewById<LottieAnimationView>(R.id.lottie_view_red).imageAssetsFolder = "images_tixian"
        findViewById<LottieAnimationView>(R.id.lottie_view_red).setAnimation("tixian_data.json")
        findViewById<LottieAnimationView>(R.id.lottie_view_red).repeatCount = -1
        findViewById<LottieAnimationView>(R.id.lottie_view_red).playAnimation()
    }

    /**
     * Asks the ViewModel for a question. On success it shows the content, re-enables answering,
     * stores the bean as current and fills the views. On failure it shows the error panel instead.
     */
    private fun requestQuestion() {
        mViewModel.getQuestion({
            dealWithFirstShow()
            showContent()
            mAnswerButtonClickable = true
            // Stored before the views are filled, so taps and dialogs read this question even if
            // filling fails below.
            mViewModel.mCurrentQuestionBean.value = it
            // Any exception in here, such as one from fewer than two items, is caught and printed.
            // The remaining view updates are skipped, but showAnswer still runs.
            try {
                findViewById<TextView>(R.id.tv_question_num).text = it.questionId
                findViewById<TextView>(R.id.tv_question).text = it.questionDesc
                findViewById<TextView>(R.id.tv_answer1).text = it.items[0]
                findViewById<TextView>(R.id.tv_answer2).text = it.items[1]
                val level = it.questionLevel?.toIntOrNull() ?: 0
                val correct = it.correctCount?.toIntOrNull() ?: 0
                findViewById<TextView>(R.id.tv_main_red_tips).text =
                    HighlightTextBuilder.highlight("$correct/$level", correct.toString())
                // This is float division, so level 0 yields NaN or infinity rather than an
                // exception. Level 10 with correct 7 gives 0.7, and the tip above reads "7/10"
                // with "7" highlighted.
                findViewById<MainProgressView>(R.id.main_progress_view).setRatio(correct * 1f / level)

                // A level that is met and not 0/0 shows the withdraw prompt and the looping
                // animation. Otherwise the remaining count, 3 for 7/10, is highlighted in the
                // bottom tip.
                if (correct == level && correct != 0) {
                    findViewById<TextView>(R.id.tv_main_bottom_tips).text = "恭喜获得提现机会，快去提现吧"
                    showRedAnimationView()
                } else {
                    hideRedAnimationView()
                    val num = level - correct
                    findViewById<TextView>(R.id.tv_main_bottom_tips).text =
                        HighlightTextBuilder.highlight("继续答对${num}道题，再次提现哦", num.toString(), "提现")
                }
                // Speech for the question plays only while the fragment is visible.
                if(!isHidden){
                    mSpeechPlayManager?.play(it.musicUrl)
                }
            }catch (e:Exception){
                e.printStackTrace()
            }

            showAnswer()
        }) {
            showError()
        }
    }

    private fun dealWithFirstShow() {
        // A key that was never written reads as false.
        val firstShow = MMKV.defaultMMKV().decodeBool("first_show", false)
        Log.d(TAG, "dealWithFirstShow: firstShow:$firstShow")
        if (!firstShow) {
            AppConfig.instance.isRewardEnabled()
        }
    }

    /**
     * The second button starts 50 ms after the first, so the two slide in staggered.
     */
    private fun showAnswer() {
        ViewAnimatorProvider.animate(findViewById<TextView>(R.id.tv_answer1))
            .state()
            .setTo(mStartState)
            .to(mEndState, AnimationConfig())

        ViewAnimatorProvider.animate(findViewById<TextView>(R.id.tv_answer2))
            .state()
            .setTo(mStartState)
            .to(mEndState, AnimationConfig().apply { setDelay(50L) })
    }

    private fun showContent() {
        // Each call sets both panels, so the error panel and the content swap visibility together.
        findViewById<ConstraintLayout>(R.id.cl_error)?.visibility = View.GONE
        findViewById<ConstraintLayout>(R.id.cl_content)?.visibility = View.VISIBLE
    }

    private fun showError() {
        findViewById<ConstraintLayout>(R.id.cl_error)?.visibility = View.VISIBLE
        findViewById<ConstraintLayout>(R.id.cl_content)?.visibility = View.GONE
    }

    override fun needRegisterEvent(): Boolean {
        return true
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onRewardCloseEvent(event: FlagHolder) {
        Log.d(TAG, "onRewardCloseEvent: type: $REWARD_TYPE")
        if(REWARD_TYPE == "5") return
        if(event.enabled){
            getAdReward()
        }else{
            mMediaPlayManager?.playBackground()
            mSpeechPlayManager?.resume()
            requestQuestion()
            // Even when the reward was not earned, a positive money amount for types "3"/"4" still
            // offers the withdraw dialog, if redForceSeeAd is on.
            if(MONEY > 0.0 && (REWARD_TYPE == "3" || REWARD_TYPE == "4")){
                if(AppConfig.instance.isRedForceSeeAd())
                    DialogHelper.showWithdrawDialog(requireActivity(), MONEY, REWARD_TYPE)
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onLoginSuccessEvent(event: LoginSuccessEvent) {
        Log.d(TAG, "onLoginSuccessEvent: ")
        mViewModel.refreshToken()
        mViewModel.getUserInfo()
        mViewModel.getTenRedEnvelope()
        requestQuestion()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onLoginOutEvent(event: LogoutEvent) {
        Log.d(TAG, "onLoginOutEvent: ")
        mViewModel.logout()
        mViewModel.getUserInfo()
        mViewModel.getTenRedEnvelope()
        requestQuestion()
    }

    private fun getMainFragment(): MainFragment {
        // The cast throws unless this fragment's parent is a MainFragment.
        return this.parentFragment as MainFragment
    }

    override fun onPause() {
        super.onPause()
        onHomePause()
    }

    /**
     * Shared by onPause and by hiding. It pauses both players and stops the top marquee, returning
     * early when the marquee is not in the layout.
     */
    private fun onHomePause() {
        mMediaPlayManager?.pause()
        mSpeechPlayManager?.pause()
        val marqueeView = findViewById<MainTopMarqueeView>(R.id.main_top_marquee_view) ?: return
        marqueeView.stopScroll()
    }

    override fun onResume() {
        super.onResume()
        onHomeResume()
    }

    private fun onHomeResume() {
        // The isHidden check keeps a hidden fragment quiet when the activity resumes.
        // onHiddenChanged calls this again once the fragment is shown.
        if (!isHidden) {
            mMediaPlayManager?.resume()
            mSpeechPlayManager?.resume()
            val marqueeView = findViewById<MainTopMarqueeView>(R.id.main_top_marquee_view) ?: return
            marqueeView.startScroll()
        }
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        if (hidden) {
            onHomePause()
        } else {
            onHomeResume()
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // The managers are released and cleared with the view. initData creates new ones on the
        // next view.
        mMediaPlayManager?.release()
        mSpeechPlayManager?.release()
        mMediaPlayManager = null
        mSpeechPlayManager = null
    }

    /**
     * The guards run in order: a current question, a login, no check in flight, then the one-time
     * permission prompt. Only after all of them is answering locked and the choice ("A" or "B")
     * sent with the question id.
     */
    private fun onAnswerClick(id: String) {
        Log.d(TAG, "onAnswerClick: mAnswerButtonClickable: $mAnswerButtonClickable")
        if (mViewModel.mCurrentQuestionBean.value == null) return
        if (!mViewModel.checkLogin(activity!!)) return
        if (!mAnswerButtonClickable) return
        if(checkPermission()) return
        mAnswerButtonClickable = false
        mViewModel.checkAnswer(id, mViewModel.mCurrentQuestionBean.value!!.questionId, {
            // it.result picks the path. A failed request shows the error panel and leaves
            // answering locked until a question loads.
            if (it.result) {
                onAnswerSuccess(it)
            } else {
                onAnswerFailure()
            }
        }) {
            showError()
        }
    }

    /**
     * Returns true only for the first tap after login with rewards enabled. "permission_show"
     * defaults to true, so that tap asks for permissions, stores false and is consumed. Later
     * taps, and taps while logged out or with rewards disabled, return false without touching the
     * flag.
     */
    private fun checkPermission(): Boolean{
        if(!AppConfig.instance.isRewardEnabled()) return false
        if(!mViewModel.hasLogin()) return false
        val permissionShow = MMKV.defaultMMKV().decodeBool("permission_show", true)
        Log.d(TAG, "onCreate: permissionShow: $permissionShow")
        if (permissionShow) {
            MyTTDelegateActivity.requestPermissionIfNecessary(requireActivity())
            MMKV.defaultMMKV().encode("permission_show", false)
            return true
        }
        return false
    }

    private fun showDailyWithdrawDialog() {
        // Each tap shows a new dialog with the user data current at that time. A null user bean
        // shows the last one again, and is a no-op before the first.
        if(mViewModel.mUserBean.value != null){
            mDailyWithdrawDialog = DialogHelper.createDailyWithdrawDialog(activity!!, mViewModel.mUserBean.value!!) {
                getMainFragment().switchMineFragment()
            }
        }else{
            mDailyWithdrawDialog?.show()
        }
    }

    /**
     * This is a local no-arg overload, separate from the imported showRewardToast(activity, …). It
     * shows the custom reward layout centred on screen for a short duration.
     */
    private fun showRewardToast(){
        val toast = Toast(activity)
        toast.setGravity(Gravity.CENTER, 0, 0)
        toast.duration = Toast.LENGTH_SHORT
        toast.view =
            View.inflate(
                activity,
                com.svkj.music.`as`.R.layout.layout_reward_toast,
                null
            )
        toast.show()
    }
}
