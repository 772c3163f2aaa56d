/*
 * Holds the answer game's home state and turns each remote repository call into a coroutine on
 * viewModelScope. Most request methods do the network work on Dispatchers.IO. They then either
 * post results into LiveData or launch a Main coroutine that runs the caller's success or error
 * callback. Token, user id, the bullet-screen flag and the current money live in MMKV and are
 * mirrored into LiveData, so the methods that set LiveData.value must run on the main thread.
 * getQuestion chains first-run login, the question fetch, a user refresh and the task list, and
 * getSwitch copies server flags into top-level settings such as interstitialTime.
 */
package com.belranex.answer.home

import android.content.Context
import android.util.Log
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.answer.core.api.AnswerRepository
import app.answer.core.media.channel.ChannelUtils
import app.media.settings.AppConfig.*
import app.ad.state.EmptyHolder
import com.tencent.mmkv.MMKV
import com.testlife.keeplive.ad.log
import com.belranex.answer.main.SplashFragment
import com.belranex.answer.model.BulletScreenBean
import com.belranex.answer.model.LuckDrawBean
import com.belranex.answer.model.OpenRedBean
import com.belranex.answer.model.QuestionBean
import com.belranex.answer.model.SelectionBean
import com.belranex.answer.model.UserBean
import com.belranex.answer.model.UserTask
import com.belranex.answer.model.WxLoginBean
import com.belranex.answer.net.BaseResponse
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.greenrobot.eventbus.EventBus

class AnswerViewModel : ViewModel() {
    /**
     * One shared MMKV instance backs all persistence here. The literal keys "token" and "user_id"
     * read in getToken and getUserId are the same strings as TOKEN and USER_ID, so reads and
     * writes hit the same entries.
     */
    private val mmkv = MMKV.defaultMMKV()

    private val mRemoteRepository by lazy { AnswerRepository() }

    /**
     * Read from MMKV when the view model is constructed, and true when the key has never been
     * written.
     */
    val mDanMuOpen = MutableLiveData(isDanMuOpen())
    /**
     * Starts at 10, and nothing in this class changes it.
     */
    val mRedOpenCount = MutableLiveData(10)
    /**
     * Filled by getUserInfo, completedTask and getQuestion through postValue, and reset to
     * UserBean.zero by logout.
     */
    val mUserBean = MutableLiveData<UserBean>()
    /**
     * Ten wait times in fixed order, so index 0 is oneWaitTime and index 9 is tenWaitTime.
     */
    val mTenRedData = MutableLiveData<ArrayList<Long>>()
    /**
     * mToken and mUserId snapshot MMKV at construction. Requests read mUserId.value, so a missing
     * id goes out as "".
     */
    val mToken = MutableLiveData(getToken())
    val mUserId = MutableLiveData(getUserId())
    var mCurrentQuestionBean = MutableLiveData<QuestionBean>()
    var mTaskData = MutableLiveData<ArrayList<UserTask>>()
    var mFinishCount = MutableLiveData<Int>(0)

    fun getToken(): String {
        // decodeString can return null, so a missing key and a stored "" both come back as "".
        return mmkv.decodeString("token", "") ?: ""
    }

    private fun isDanMuOpen(): Boolean {
        val b = mmkv.decodeBool(KEY_DAN_MU_OPEN, true)
        return b
    }

    fun getUserId(): String {
        return mmkv.decodeString("user_id", "") ?: ""
    }

    /**
     * Sets LiveData.value directly, so callers must be on the main thread. The UI value changes
     * first and is then persisted.
     */
    fun setDanMuOpen(danMuOpen: Boolean) {
        this.mDanMuOpen.value = danMuOpen
        mmkv.encode(KEY_DAN_MU_OPEN, danMuOpen)
    }

    /**
     * Runs and forgets. The user id is read before the launch, so it is the id at call time, and
     * the response is only logged.
     */
    fun statistic(type: String, correct: String = "") {
        Log.d(TAG, "statistic: correct: $correct, type: $type")
        val userId = getUserId()
        viewModelScope.launch(Dispatchers.IO) {
            val response = mRemoteRepository.statistic(correct, type, userId)
            Log.d(TAG, "completedTask: $response")
        }
    }

    /**
     * Both callbacks are optional. A null response reaches onError as a null message.
     */
    fun uploadSingleFile(
        path: List<String>,
        onSuccess: ((BaseResponse<String>?) -> Unit)? = null,
        onError: ((String?) -> Unit)? = null
    ) {
        viewModelScope.launch(Dispatchers.IO) {
            val response = mRemoteRepository.uploadSingleFile(path)
            log("uploadSingleFile: ${response?.result}", TAG)
            // A nested launch is used instead of withContext, so the IO coroutine ends without
            // waiting for the callback on Main.
            if (response != null && response.code == 100) viewModelScope.launch(Dispatchers.Main) {
                onSuccess?.invoke(response)
            } else viewModelScope.launch(Dispatchers.Main) {
                onError?.invoke(response?.msg)
            }
        }
    }

    /**
     * Success here depends only on a non-null result; the response code is not checked.
     */
    fun checkAnswer(
        selection: String,
        id: String,
        onSuccess: (SelectionBean) -> Unit,
        onError: () -> Unit
    ) {
        viewModelScope.launch(Dispatchers.IO) {
            val response = mRemoteRepository.checkAnswer(mUserId.value ?: "", selection, id)
            val selectionBean = response?.result
            viewModelScope.launch(Dispatchers.Main) {
                if (selectionBean == null) onError()
                else onSuccess(selectionBean)
            }
        }
    }

    /**
     * Writes "" rather than removing the key, and getToken treats that the same as a missing key.
     */
    fun clearToken() {
        saveToken("")
    }

    fun clearUserId() {
        saveUserId("")
    }

    /**
     * The two requests run one after the other, so the fetched balance already reflects the
     * completed task.
     */
    fun completedTask(taskNo: String, onSuccess: () -> Unit, onError: () -> Unit) {
        viewModelScope.launch(Dispatchers.IO) {
            val completedTask = mRemoteRepository.completedTask(taskNo)
            val userInfo = mRemoteRepository.getUserInfo(mUserId.value ?: "")
            userInfo?.let { mUserBean.postValue(it) }
            // A failed user info request keeps the previously cached balance.
            userInfo?.let { mmkv.encode(KEY_CURRENT_MONEY, it.currentMoney) }
            viewModelScope.launch(Dispatchers.Main) {
                // Success depends only on the completedTask code. The user info refresh and the
                // cached money above run either way.
                if (completedTask != null && completedTask.code == 100) {
                    onSuccess()
                } else onError()
            }
        }
    }

    /**
     * Only reports the outcome. The local token, user id and cached money are left as they are,
     * and logout is what clears those.
     */
    fun deleteSelf(onSuccess: () -> Unit, onError: () -> Unit) {
        viewModelScope.launch(Dispatchers.IO) {
            val response = mRemoteRepository.deleteSelf()
            Log.d(TAG, "deleteSelf: $response")
            viewModelScope.launch(Dispatchers.Main) {
                if (response != null && response.code == 100) {
                    onSuccess()
                } else onError()
            }
        }
    }

    fun getBulletScreens(
        onSuccess: (List<BulletScreenBean>) -> Unit,
    ) {
        viewModelScope.launch(Dispatchers.IO) {
            val bulletScreens = mRemoteRepository.getBulletScreens()
            // When the list is null or empty, only a log line runs and the caller gets no callback
            // at all.
            if (bulletScreens.isNullOrEmpty()) {
                viewModelScope.launch(Dispatchers.Main) {
                    Log.d(TAG, "getBulletScreens: empty")
                }
            } else {
                viewModelScope.launch(Dispatchers.Main) {
                    onSuccess(bulletScreens)
                }
            }
        }
    }

    fun getQuestion(onSuccess: (QuestionBean) -> Unit, onError: () -> Unit) {
        viewModelScope.launch(Dispatchers.IO) {
            val token = getToken()
            // An empty token is taken as a first run. The code logs in with an empty code plus the
            // device values held on SplashFragment.
            if (token.isEmpty()) {
                Log.d(TAG, "getQuestion: token 为空，说明是第一次，需要登录")
                val response = mRemoteRepository.wxLogin(
                    "",
                    SplashFragment.OAID,
                    SplashFragment.position,
                    SplashFragment.phoneNum
                )
                val wxLoginBean = response?.result
                if (wxLoginBean == null) {
                    viewModelScope.launch(Dispatchers.Main) {
                        onError()
                        Log.d(TAG, "getQuestion: 登录失败！")
                    }
                    // Stops the whole coroutine, so after a failed login onError is the only
                    // callback and no question is fetched.
                    return@launch
                }
                Log.d(TAG, "getQuestion: 登录成功!")
                withContext(Dispatchers.Main) {
                    // saveToken and saveUserId set LiveData.value, which must happen on the main
                    // thread, so they run on Main, and this coroutine waits for them.
                    saveToken(wxLoginBean.token ?: "")
                    saveUserId(wxLoginBean.userId ?: "")
                    // getUserInfo starts its own IO coroutine, and nothing waits for it. It may
                    // finish before or after the user info fetch below, and both post to
                    // mUserBean.
                    getUserInfo()
                }
            }
            // This also runs after a fresh login, once saveToken and saveUserId have set mUserId.
            delay(550L)
            // The question, the user info and the task list below run in order on this coroutine.
            val apiResponse = mRemoteRepository.getQuestion(mUserId.value ?: "")
            val questionBean = apiResponse?.result

            // Fetched whether or not the question came back, so the balance refreshes even when
            // onError follows.
            val userInfo = mRemoteRepository.getUserInfo(mUserId.value ?: "")
            userInfo?.let { mUserBean.postValue(it) }
            userInfo?.let { mmkv.encode(KEY_CURRENT_MONEY, it.currentMoney) }

            // Launches separately and is not awaited, so mTaskData may update after onSuccess has
            // run.
            getUnFinishedUserTasks()

            viewModelScope.launch(Dispatchers.Main) {
                // The callback choice depends only on questionBean. Failed user info or task
                // requests do not change it.
                if (questionBean == null) {
                    onError()
                } else onSuccess(questionBean)
            }
        }
    }

    /**
     * Maps the channel name to a numeric code. For example, "xiaomi" gives "2", and any unlisted
     * or unknown channel gives "5". The inner val shadows the outer one only inside the when.
     */
    fun getSwitch(onResult: (Boolean) -> Unit) {
        val channel = when (val channel = ChannelUtils.channel()) {
            "huawei" -> "1"
            "xiaomi" -> "2"
            "vivo" -> "3"
            "oppo" -> "4"
            else -> "5"
        }
        viewModelScope.launch(Dispatchers.IO) {
            val switchBean = mRemoteRepository.getSwitch(channel)
            // A null response gives onResult(false) and leaves every flag at its previous value.
            if (switchBean == null) {
                viewModelScope.launch(Dispatchers.Main) {
                    onResult(false)
                }
            } else {
                viewModelScope.launch(Dispatchers.Main) {
                    Log.d(TAG, "getSwitch: $switchBean")
                    run {
                        // When the server omits countDownSecond, interstitialTime falls back to 180.
                        interstitialTime = (switchBean.countDownSecond ?: 180)
                        // These four flags are true only when the server sends exactly "1". A
                        // missing value becomes "" and so false.
                        forceLogin = (switchBean.forceLogin ?: "") == "1"
                        pickMoney = (switchBean.pickMoney ?: "") == "1"
                        redForceSeeAd = (switchBean.redForceSeeAd ?: "") == "1"
                        answerCountDown = (switchBean.answerCountDown ?: "") == "1"
                        // Precedence matters here. `?:` binds tighter than `==`, so this reads
                        // `(openScreenAd ?: "0") == "0"`: true for "0" or no value. It differs
                        // from the `(x ?: "") == "1"` pattern on the lines above.
                        openScreenAd = switchBean.openScreenAd ?: "0" == "0"
                        // With the same precedence, a missing videoAd becomes "0" and so true,
                        // while "1" gives false.
                        videoAd = switchBean.videoAd ?: "0" == "0"
                        insertScreenAd = switchBean.insertScreenAd ?: "0" == "0"
                        Log.d(
                            TAG,
                            "INTERSTITIAL_TIME: $interstitialTime, FORCE_LOGIN: $forceLogin, PICK_MONEY: $pickMoney, RED_FORCE_SEE_AD: $redForceSeeAd, ANSWER_COUNT_DOWN: $answerCountDown, "
                        )
                        Log.d(
                            TAG,
                            "OPEN_SCREEN_AD: $openScreenAd, VIDEO_AD: $videoAd, INSERT_SCREEN_AD: $insertScreenAd"
                        )
                    }
                    // Every flag is assigned before the callback, so onResult sees the updated
                    // settings. The result is true only when value is exactly "0".
                    if (switchBean.value == "0") onResult(true)
                    else onResult(false)
                }
            }
        }
    }

    /**
     * A null response only logs, and mTenRedData keeps its old list.
     */
    fun getTenRedEnvelope() {
        viewModelScope.launch(Dispatchers.IO) {
            val response = mRemoteRepository.getTenRedEnvelope(mUserId.value ?: "")
            if (response == null) {
                viewModelScope.launch(Dispatchers.Main) {
                    Log.d(TAG, "getTenRedEnvelope: null")
                }
            } else {
                viewModelScope.launch(Dispatchers.Main) {
                    // Built on Main from ten fields, so the list always holds exactly ten entries.
                    val arrayListOf = arrayListOf<Long>()
                    arrayListOf.add(response.oneWaitTime)
                    arrayListOf.add(response.twoWaitTime)
                    arrayListOf.add(response.threeWaitTime)
                    arrayListOf.add(response.fourWaitTime)
                    arrayListOf.add(response.fiveWaitTime)
                    arrayListOf.add(response.sixWaitTime)
                    arrayListOf.add(response.sevenWaitTime)
                    arrayListOf.add(response.eightWaitTime)
                    arrayListOf.add(response.nineWaitTime)
                    arrayListOf.add(response.tenWaitTime)
                    kotlin.run {
                        Log.d(TAG, "getTenRedEnvelope: size: ${arrayListOf.size}")
                        mTenRedData.value = arrayListOf
                    }
                }
            }
        }
    }

    fun getUnFinishedUserTasks() {
        viewModelScope.launch(Dispatchers.IO) {
            val unFinishedBean = mRemoteRepository.getUnFinishedUserTasks()
            val userTaskList = unFinishedBean?.userTaskList
            // A failed request and an empty list are handled the same way: observers get an empty
            // list.
            if (unFinishedBean == null || userTaskList.isNullOrEmpty()) {
                viewModelScope.launch(Dispatchers.Main) {
                    mTaskData.value = arrayListOf()
                }
            } else {
                // Counts the tasks whose correct answers have reached their target. For example,
                // tasks at (3 of 3) and (1 of 5) give count 1.
                var count = 0
                userTaskList.forEach {
                    if (it.totalCorrect >= it.taskCount) count++
                }
                mFinishCount.postValue(count)
                viewModelScope.launch(Dispatchers.Main) {
                    mTaskData.value = userTaskList
                }
            }
        }
    }

    /**
     * On success this posts the user and caches currentMoney under KEY_CURRENT_MONEY. On failure
     * both stay as they were.
     */
    fun getUserInfo() {
        viewModelScope.launch(Dispatchers.IO) {
            val userInfo = mRemoteRepository.getUserInfo(mUserId.value ?: "")
            if (userInfo == null) viewModelScope.launch(Dispatchers.Main) {
                Log.d(TAG, "getUserInfo: failed")
            }
            else {
                viewModelScope.launch(Dispatchers.Main) {
                    Log.d(TAG, "getUserInfo: success")
                }
                mUserBean.postValue(userInfo!!)
                mmkv.encode(KEY_CURRENT_MONEY, userInfo.currentMoney)
            }
        }
    }

    /**
     * Checks only the in-memory mToken. A change written straight to MMKV is not seen until
     * refreshToken runs.
     */
    fun hasLogin(): Boolean {
        val token = mToken.value
        if (token.isNullOrEmpty()) return false
        return true
    }

    /**
     * Clears the persisted and LiveData token and id, resets the user and the cached money, then
     * posts an EmptyHolder on the default EventBus. It sets LiveData.value, so it must run on the
     * main thread.
     */
    fun logout() {
        clearToken()
        clearUserId()
        mUserBean.value = UserBean.zero
        mmkv.encode(KEY_CURRENT_MONEY, 0.0)
        EventBus.getDefault().post(EmptyHolder())
    }

    fun openLuckDraw(onSuccess: (LuckDrawBean) -> Unit, onError: () -> Unit) {
        viewModelScope.launch(Dispatchers.IO) {
            // The repository result itself is the bean, so success means any non-null response.
            val response = mRemoteRepository.openLuckDraw(mUserId.value ?: "")
            if (response == null) viewModelScope.launch(Dispatchers.Main) { onError() }
            else viewModelScope.launch(Dispatchers.Main) { onSuccess(response) }
        }
    }

    /**
     * position is passed through unchanged to the repository together with the current user id.
     */
    fun openRedEnvelope(position: String, onSuccess: (OpenRedBean) -> Unit, onError: () -> Unit) {
        viewModelScope.launch(Dispatchers.IO) {
            val response = mRemoteRepository.openRedEnvelope(mUserId.value ?: "", position)
            val openRedBean = response?.result
            viewModelScope.launch(Dispatchers.Main) {
                if (openRedBean == null) {
                    onError()
                } else {
                    onSuccess(openRedBean)
                    // Runs after onSuccess, so mTenRedData changes once the caller has handled the
                    // opened envelope.
                    getTenRedEnvelope()
                }
            }
        }
    }

    /**
     * Reloads both LiveData values from MMKV, and it must run on the main thread.
     */
    fun refreshToken() {
        mToken.value = getToken()
        mUserId.value = getUserId()
    }

    /**
     * MMKV is written before the LiveData, so an observer that calls getToken already sees the new
     * value.
     */
    fun saveToken(token: String) {
        mmkv.encode(TOKEN, token)
        mToken.value = token
    }

    fun saveUserId(userId: String) {
        mmkv.encode(USER_ID, userId)
        mUserId.value = userId
    }

    /**
     * Success requires a non-null response with code 100, and anything else goes to onError.
     */
    fun seeAd(type: String, onSuccess: () -> Unit, onError: () -> Unit) {
        viewModelScope.launch(Dispatchers.IO) {
            val response = mRemoteRepository.seeAd(type)
            if (response != null && response.code == 100) viewModelScope.launch(Dispatchers.Main) {
                onSuccess()
            } else viewModelScope.launch(Dispatchers.Main) {
                onError()
            }
        }
    }

    fun seeAdRedOrTask(type: String, no: String, onSuccess: () -> Unit, onError: () -> Unit) {
        viewModelScope.launch(Dispatchers.IO) {
            // The arguments go to the repository as (no, type), the reverse of this method's
            // parameter order.
            val response = mRemoteRepository.seeAdRedOrTask(no, type)
            if (response != null && response.code == 100) viewModelScope.launch(Dispatchers.Main) {
                onSuccess()
            } else viewModelScope.launch(Dispatchers.Main) {
                onError()
            }
        }
    }

    /**
     * The error callback comes before the success callback in the parameter list. Unlike the login
     * inside getQuestion, this path does not refresh the user info.
     */
    fun wxLogin(
        context: Context,
        code: String?,
        onError: () -> Unit,
        onSuccess: (WxLoginBean) -> Unit,
    ) {
        viewModelScope.launch(Dispatchers.IO) {
            val response = mRemoteRepository.wxLogin(
                code,
                SplashFragment.OAID,
                SplashFragment.position,
                SplashFragment.phoneNum
            )
            val wxLoginBean = response?.result
            viewModelScope.launch(Dispatchers.Main) {
                if (wxLoginBean == null) {
                    onError()
                } else {
                    // Token and user id are saved on Main before onSuccess, so mToken and mUserId
                    // are already updated when the callback reads them.
                    saveToken(wxLoginBean.token ?: "")
                    saveUserId(wxLoginBean.userId ?: "")
                    onSuccess(wxLoginBean)
                }
            }
        }
    }

    fun checkLogin(context: Context): Boolean {
        // Always returns true, whatever the context or login state.
        return true // 不确认登录
    }

    /**
     * KEY_CURRENT_MONEY is public, and the other keys are private to this class.
     */
    companion object {
        const val KEY_CURRENT_MONEY = "current_money"
        private const val USER_ID = "user_id"

        private const val KEY_DAN_MU_OPEN = "dan_mu_open"
        private const val TAG = "AnswerViewModel::"
        private const val TOKEN = "token"
    }
}
