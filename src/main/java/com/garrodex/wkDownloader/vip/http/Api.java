/*
 * Retrofit interface for the account and VIP endpoints. Each method returns an RxJava Observable
 * of Response wrapping the data type, and nothing is sent until the Observable is subscribed.
 * Paths are relative to the client's base URL. Form-encoded POSTs send either named @Field values
 * or a whole map whose keys become the form fields, so map keys must match the names given in each
 * comment. POSTs without @FormUrlEncoded send no form body.
 */
package com.garrodex.wkDownloader.vip.http;

import com.garrodex.wkDownloader.vip.entity.PayInfo;
import com.garrodex.wkDownloader.vip.entity.UserInfo;

import java.util.Map;

import io.reactivex.rxjava3.core.Observable;
import retrofit2.http.Field;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

/**
 * 用户与会员接口。需要登录的接口由 HttpClient 自动带上 token 请求头。
 */
public interface Api {

    /** 账号密码登录：user 为秘钥 / 手机号 / 邮箱 */
    @FormUrlEncoded
    @POST("user/login")
    Observable<Response<UserInfo>> login(@FieldMap Map<String, String> map);

    /** 短信验证码登录：phone, code */
    @FormUrlEncoded
    @POST("user/smsLogin")
    Observable<Response<UserInfo>> smsLogin(@FieldMap Map<String, String> map);

    /** 免注册：生成一个账号，data 为登录秘钥 */
    @POST("user/randomRegister")
    Observable<Response<String>> randomRegister();

    /** 秘钥登录 */
    @FormUrlEncoded
    @POST("user/randomLogin")
    Observable<Response<UserInfo>> randomLogin(@Field("key") String key);

    /** 第三方登录：openId, avatar, type, nickname */
    @FormUrlEncoded
    @POST("user/loginWithApp")
    Observable<Response<UserInfo>> loginWithApp(@FieldMap Map<String, String> map);

    /** 绑定第三方账号：openId, avatar, nickname, type */
    @FormUrlEncoded
    @POST("user/bindApp")
    Observable<Response<UserInfo>> bindApp(@FieldMap Map<String, String> map);

    /**
     * Takes no parameters, so which account it returns depends only on the session sent with the
     * request.
     */
    @GET("user/info")
    Observable<Response<UserInfo>> info();

    /** 修改昵称 */
    @FormUrlEncoded
    @POST("user/setNick")
    Observable<Response<UserInfo>> setNick(@Field("nick") String nick);

    /** 修改密码：oldPass（未设置过密码时为空）, pass */
    @FormUrlEncoded
    @POST("user/editPass")
    Observable<Response<Object>> editPass(@FieldMap Map<String, String> map);

    /** 注销账号 */
    @POST("user/closeAccount")
    Observable<Response<Object>> closeAccount();

    /** code 200：该手机号已有账号 */
    @FormUrlEncoded
    @POST("user/forgetPassByPhoneQuery")
    Observable<Response<Object>> forgetPassByPhoneQuery(@Field("phone") String phone);

    /** phone, code；data 为找回的账号信息 */
    @FormUrlEncoded
    @POST("user/forgetPassByPhone")
    Observable<Response<String>> forgetPassByPhone(@FieldMap Map<String, String> map);

    /** code 200：该邮箱已有账号 */
    @FormUrlEncoded
    @POST("user/forgetPassByEmailQuery")
    Observable<Response<Object>> forgetPassByEmailQuery(@Field("email") String email);

    /** 发送邮箱验证码，data 为校验串 check */
    @FormUrlEncoded
    @POST("user/sendEmailCode")
    Observable<Response<String>> sendEmailCode(@Field("email") String email);

    /** email, code, check；data 为找回的账号信息 */
    @FormUrlEncoded
    @POST("user/forgetPassByEmail")
    Observable<Response<String>> forgetPassByEmail(@FieldMap Map<String, String> map);

    /** phone, code */
    @FormUrlEncoded
    @POST("user/bindPhone")
    Observable<Response<Object>> bindPhone(@FieldMap Map<String, String> map);

    /** email, code, check */
    @FormUrlEncoded
    @POST("user/bindEmail")
    Observable<Response<Object>> bindEmail(@FieldMap Map<String, String> map);

    /** 激活码激活 */
    @FormUrlEncoded
    @POST("vip/activateCode")
    Observable<Response<Object>> activateCode(@Field("code") String code);

    /** 商品与支付方式（shops / payMode） */
    @GET("vip/getShops")
    Observable<Response<Object>> getShops();

    /**
     * Sends the form fields shopId, modeId and channel, all as strings, so an int shop id such as
     * 312 must be passed as "312". The reply wraps a PayInfo.
     */
    @FormUrlEncoded
    @POST("vip/create_order")
    Observable<Response<PayInfo>> create_order(@Field("shopId") String shopId,
                                               @Field("modeId") String modeId,
                                               @Field("channel") String channel);

    /**
     * Takes the same fields as create_order plus channelName, and returns the same PayInfo reply.
     */
    @FormUrlEncoded
    @POST("vip/create_order_v2")
    Observable<Response<PayInfo>> create_order_v2(@Field("shopId") String shopId,
                                                  @Field("modeId") String modeId,
                                                  @Field("channel") String channel,
                                                  @Field("channelName") String channelName);

    /**
     * Unlike the form-encoded order calls, this is a GET with the order number in the query string
     * as order=...; its reply type is OrderAttachResponse rather than PayInfo.
     */
    @GET("vip/getOrderAttach")
    Observable<Response<OrderAttachResponse>> getOrderAttach(@Query("order") String orderNo);
}
