/*
 * Wraps each server endpoint in a suspend function that builds the request and passes the
 * coroutine's continuation straight to the matching AnswerApi method. POST-style calls build their
 * body with json from name and value pairs, and the rest hand their single value to AnswerApi
 * unchanged. call turns any thrown exception into a logged null. result builds on call and keeps
 * only the payload. One Retrofit instance is built per repository, and its interceptor reads the
 * token from MMKV on every request, so a token saved after construction is still sent.
 */
package app.answer.core.api

import android.util.Log
import app.answer.api.AnswerApi
import com.belranex.answer.AnswerApplication
import com.belranex.answer.model.BulletScreenBean
import com.belranex.answer.model.LuckDrawBean
import com.belranex.answer.model.OpenRedBean
import com.belranex.answer.model.QuestionBean
import com.belranex.answer.model.SelectionBean
import com.belranex.answer.model.SwitchBean
import com.belranex.answer.model.TenRedBean
import com.belranex.answer.model.UnFinishedBean
import com.belranex.answer.model.UserBean
import com.belranex.answer.model.WxLoginBean
import com.belranex.answer.net.BaseResponse
import com.google.gson.Gson
import com.svkj.music.`as`.R
import com.tencent.mmkv.MMKV
import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.OkHttpClient
import okhttp3.RequestBody
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import java.io.File
import kotlin.coroutines.Continuation
import kotlin.coroutines.intrinsics.suspendCoroutineUninterceptedOrReturn

/**
 * Calls the quiz server through AnswerApi. Every request carries the saved token in the "token"
 * header, which is how the server knows the user of the requests that name none. JSON bodies
 * leave out null values. Each call gives null when the request fails; the calls that return a
 * result also give null for any code but 100.
 */
class AnswerRepository {

    /**
     * The Retrofit converter and json both use this one instance, so hand-built bodies and parsed
     * responses follow the same Gson settings.
     */
    private val gson = Gson()

    private val api: AnswerApi = Retrofit.Builder()
        .baseUrl(AnswerApplication.getContext().getString(R.string.server_base_url))
        .client(OkHttpClient.Builder().addInterceptor { chain ->
            val token = MMKV.defaultMMKV().decodeString("token", "") ?: ""
            // header replaces any token header the request already had, so exactly one is sent.
            chain.proceed(chain.request().newBuilder().header("token", token).build())
        }.build())
        .addConverterFactory(GsonConverterFactory.create(gson))
        .build()
        .create(AnswerApi::class.java)

    /**
     * A null code still produces a body holding the other three fields.
     */
    suspend fun wxLogin(code: String?, oaid: String, position: String, phoneNum: String) =
        call<WxLoginBean> { api.wxLogin(json("code" to code, "oaid" to oaid, "position" to position, "phoneNum" to phoneNum), it) }

    suspend fun getQuestion(userId: String) = call<QuestionBean> { api.getQuestion(json("userId" to userId), it) }

    suspend fun checkAnswer(userId: String, selection: String, questionId: String) =
        call<SelectionBean> { api.checkSelection(json("userId" to userId, "selection" to selection, "questionId" to questionId), it) }

    suspend fun getUserInfo(userId: String): UserBean? = result { api.getUserInfo(userId, it) }

    suspend fun getUnFinishedUserTasks(): UnFinishedBean? = result { api.getUnFinishedTasks(it) }

    suspend fun completedTask(taskNo: String) = call<String> { api.completeTask(json("taskNo" to taskNo), it) }

    suspend fun seeAd(type: String) = call<String> { api.seeAd(type, it) }

    suspend fun seeAdRedOrTask(no: String, type: String) =
        call<String> { api.seeAdRedOrTask(json("no" to no, "type" to type), it) }

    suspend fun getTenRedEnvelope(userId: String): TenRedBean? = result { api.getTenRedEnvelope(userId, it) }

    suspend fun openRedEnvelope(userId: String, position: String) =
        call<OpenRedBean> { api.openRedEnvelope(json("userId" to userId, "position" to position), it) }

    suspend fun openLuckDraw(userId: String): LuckDrawBean? = result { api.openLuckDraw(userId, it) }

    suspend fun getSwitch(type: String): SwitchBean? = result { api.getSwitch(type, it) }

    suspend fun getBulletScreens(): List<BulletScreenBean>? = result { api.getBulletScreens(it) }

    suspend fun statistic(correct: String, type: String, userId: String) =
        call<String> { api.reportStatistics(json("correct" to correct, "type" to type, "userId" to userId), it) }

    /**
     * json with no pairs serialises an empty map, so the body is {}.
     */
    suspend fun deleteSelf() = call<String> { api.deleteMyself(json(), it) }

    /**
     * Sends each existing file as one part named "file".
     */
    suspend fun uploadSingleFile(paths: List<String?>) = call<String> { continuation ->
        val parts = paths.filterNotNull().map(::File).filter { it.isFile }.map {
            MultipartBody.Part.createFormData("file", it.name, RequestBody.create(MediaType.parse("image/*"), it))
        }
        api.uploadFiles(parts, continuation)
    }

    /**
     * Pairs become a map before Gson writes it. A name given twice keeps its last value, because
     * toMap lets later pairs overwrite earlier ones.
     */
    private fun json(vararg fields: Pair<String, String?>): RequestBody =
        RequestBody.create(MediaType.parse("application/json"), gson.toJson(fields.toMap()))

    /**
     * Runs one AnswerApi call, whose last parameter is the coroutine's continuation.
     */
    private suspend fun <T> call(request: (Continuation<BaseResponse<T>>) -> Any?): BaseResponse<T>? =
        try {
            // The raw continuation goes to the AnswerApi method, which either returns the response
            // at once or suspends and resumes later. A failure thrown either way surfaces here and
            // reaches the catch.
            suspendCoroutineUninterceptedOrReturn { request(it) }
        } catch (e: Exception) {
            Log.w(TAG, "request failed", e)
            null
        }

    /**
     * Example: a response with code 100 yields its result. Code 101, or a request that threw,
     * yields null, so a caller cannot tell a refused request from a failed one.
     */
    private suspend fun <T> result(request: (Continuation<BaseResponse<T>>) -> Any?): T? =
        call(request)?.takeIf { it.code == 100 }?.result

    companion object {
        private const val TAG = "AnswerRepository::"
    }
}
