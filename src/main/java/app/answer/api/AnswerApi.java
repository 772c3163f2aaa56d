/*
 * Declares the quiz backend's Retrofit endpoints as Kotlin suspend functions: each method takes a
 * trailing Continuation and returns Object, which is either the decoded BaseResponse or the
 * coroutine suspension marker. POST methods send a JSON RequestBody built by the caller, GET
 * methods pass their values as query parameters, and one multipart method uploads files. The
 * leading slash makes every path resolve against the host root of the base URL, dropping any path
 * the base URL carries.
 */
package app.answer.api;

import com.belranex.answer.model.BulletScreenBean;
import com.belranex.answer.model.LuckDrawBean;
import com.belranex.answer.model.OpenRedBean;
import com.belranex.answer.model.QuestionBean;
import com.belranex.answer.model.SelectionBean;
import com.belranex.answer.model.SwitchBean;
import com.belranex.answer.model.TenRedBean;
import com.belranex.answer.model.UnFinishedBean;
import com.belranex.answer.model.UserBean;
import com.belranex.answer.model.WxLoginBean;
import com.belranex.answer.net.BaseResponse;

import kotlin.coroutines.Continuation;

import java.util.List;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.Query;

public interface AnswerApi {

    /**
     * The body is sent as given, so the caller must already have serialized the JSON into the
     * RequestBody; the header fixes its Content-Type.
     */
    @Headers("Content-Type: application/json")
    @POST("/api/question/wx/login")
    Object wxLogin(
            @Body RequestBody body,
            Continuation<? super BaseResponse<WxLoginBean>> continuation
    );

    @Headers("Content-Type: application/json")
    @POST("/api/question/userTask/completedTask")
    Object completeTask(
            @Body RequestBody body,
            Continuation<? super BaseResponse<String>> continuation
    );

    @Headers("Content-Type: application/json")
    @POST("/api/question/user/seeAdRedOrTask")
    Object seeAdRedOrTask(
            @Body RequestBody body,
            Continuation<? super BaseResponse<String>> continuation
    );

    /**
     * The userId goes out as a query parameter, so getUserInfo("42", cont) requests getInfo with
     * userId=42.
     */
    @GET("/api/question/user/getInfo?")
    Object getUserInfo(
            @Query("userId") String userId,
            Continuation<? super BaseResponse<UserBean>> continuation
    );

    @GET("/api/question/user/openLuckDraw?")
    Object openLuckDraw(
            @Query("userId") String userId,
            Continuation<? super BaseResponse<LuckDrawBean>> continuation
    );

    /**
     * Sends no request parameters of its own; only the continuation is passed.
     */
    @GET("/api/question/userTask/getUnFinishedUserTasks?")
    Object getUnFinishedTasks(
            Continuation<? super BaseResponse<UnFinishedBean>> continuation
    );

    @GET("/api/question/user/getBulletScreens?")
    Object getBulletScreens(
            Continuation<? super BaseResponse<List<BulletScreenBean>>> continuation
    );

    /**
     * The type string is sent unchanged as the type query parameter.
     */
    @GET("/api/question/system/getSwitch?")
    Object getSwitch(
            @Query("type") String type,
            Continuation<? super BaseResponse<SwitchBean>> continuation
    );

    @GET("/api/question/redEnvelope/getTenRedEnvelope?")
    Object getTenRedEnvelope(
            @Query("userId") String userId,
            Continuation<? super BaseResponse<TenRedBean>> continuation
    );

    @Headers("Content-Type: application/json")
    @POST("/api/question/redEnvelope/openRedEnvelope")
    Object openRedEnvelope(
            @Body RequestBody body,
            Continuation<? super BaseResponse<OpenRedBean>> continuation
    );

    /**
     * Unlike the POST report endpoints, this is a GET that carries only the type query parameter.
     */
    @GET("/api/question/user/seeAd?")
    Object seeAd(
            @Query("type") String type,
            Continuation<? super BaseResponse<String>> continuation
    );

    @Headers("Content-Type: application/json")
    @POST("/api/question/question/getQuestion")
    Object getQuestion(
            @Body RequestBody body,
            Continuation<? super BaseResponse<QuestionBean>> continuation
    );

    @Headers("Content-Type: application/json")
    @POST("/api/question/question/checkSelection")
    Object checkSelection(
            @Body RequestBody body,
            Continuation<? super BaseResponse<SelectionBean>> continuation
    );

    @Headers("Content-Type: application/json")
    @POST("/api/question/statistic/data")
    Object reportStatistics(
            @Body RequestBody body,
            Continuation<? super BaseResponse<String>> continuation
    );

    @Headers("Content-Type: application/json")
    @POST("/api/question/user/deleteMyself")
    Object deleteMyself(
            @Body RequestBody body,
            Continuation<? super BaseResponse<String>> continuation
    );

    /**
     * Each MultipartBody.Part in the list becomes one section of the multipart/form-data body, and
     * the caller builds the parts, including their names and media types.
     */
    @Multipart
    @POST("/api/question/question/upload")
    Object uploadFiles(
            @Part List<MultipartBody.Part> files, // 文件
            Continuation<? super BaseResponse<String>> continuation
    );
}
