/*
 * Declares, for Retrofit, the HTTP calls the app makes to its backend: phone and SMS login, EID
 * setup and identity checks, guest real-name checks on orders, order and lock operations, room
 * wifi, messages, a friend list, and OCR and face verification. Each method only describes a
 * request, and Retrofit builds the implementation. Nothing is sent until the caller executes or
 * enqueues the returned Call, and a Call can run only once. Most methods are form-encoded POSTs in
 * which each @Field becomes one name=value pair; a few instead send a serialized body, query
 * parameters or multipart parts. The interface also carries shared string constants.
 */
package com.velbera.qngj.mode.net;

import com.velbera.qngj.mode.net.bean.AccessTokenBean;
import com.velbera.qngj.mode.net.bean.AddPersonBean;
import com.velbera.qngj.mode.net.bean.AddPersonOrder;
import com.velbera.qngj.mode.net.bean.BodyMode;
import com.velbera.qngj.mode.net.bean.CheckOutBean;
import com.velbera.qngj.mode.net.bean.CodeOrderBean;
import com.velbera.qngj.mode.net.bean.CommonBean;
import com.velbera.qngj.mode.net.bean.CsBean;
import com.velbera.qngj.mode.net.bean.EidCommonBean;
import com.velbera.qngj.mode.net.bean.EidInfoBean;
import com.velbera.qngj.mode.net.bean.FaceCheckResult;
import com.velbera.qngj.mode.net.bean.IdCardCheckBean;
import com.velbera.qngj.mode.net.bean.ImageCheckSubBean;
import com.velbera.qngj.mode.net.bean.ImageTypeBean;
import com.velbera.qngj.mode.net.bean.LockInfoV2Bean;
import com.velbera.qngj.mode.net.bean.LoginBean;
import com.velbera.qngj.mode.net.bean.LookTypeBean;
import com.velbera.qngj.mode.net.bean.MyOrderBean;
import com.velbera.qngj.mode.net.bean.PersonFaceBean;
import com.velbera.qngj.mode.net.bean.PersonListBean;
import com.velbera.qngj.mode.net.bean.SmsBean;
import com.velbera.qngj.mode.net.bean.SubmitIssueBean;
import com.velbera.qngj.mode.net.bean.SwitchLookBean;
import com.velbera.qngj.mode.net.bean.TempPwdBean;
import com.velbera.qngj.mode.net.bean.TruePersonBean;
import com.velbera.qngj.mode.net.bean.UserInfoBean;
import com.velbera.qngj.mode.net.bean.VersionCheckBean;
import com.velbera.qngj.mode.net.bean.WifiListBean;

import java.util.List;

import okhttp3.MultipartBody;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.Query;

/**
 * Retrofit.create turns this interface into a proxy. Every path starts with a slash, so each is
 * resolved against the host of the base URL, and any path the base URL carries is dropped. Bean
 * return types need a converter factory registered on the Retrofit instance. The methods returning
 * ResponseBody get the raw body and must read and close it themselves. For the form methods, a
 * null argument leaves that field out of the request instead of sending an empty value.
 */
public interface WebApi {
    //手机登录相关接口

    //手机用户号码登录
    //条件：手机号+密码
    @FormUrlEncoded
    @POST("/newAccount/mobile/mobilePassLogin")
    Call<LoginBean>mobilePassLogin(@Field("phone") String phone,@Field("password")String password);



    //条件：手机号+短信验证码
    @FormUrlEncoded
    @POST("/newAccount/mobile/mobileSmsLogin")
    Call<LoginBean>mobileSmsLogin(@Field("phone") String phone,@Field("code")String code);

    //获取短信验证码
    @FormUrlEncoded
    @POST("/newAccount/register/smsCode")
    Call<SmsBean>smsCode(@Field("phone") String phone,@Field("id")String id);


//获取初始密码
@FormUrlEncoded
@POST("/rooms/lock/getGuoMinLockInfoV2")
Call<LockInfoV2Bean> getGuoMinLockInfoV2(@Field("mac") String mac);


    //通过手机号登录后，完善用户名
    @FormUrlEncoded
    @POST("/newAccount/mobile/mobileUpdateNickName")
    Call<CommonBean>mobileUpdateNickName(@Field("mobile_id") String mobileId,@Field("nick_name")String nickName);



    //EID码登入接口2-通过EID
    @FormUrlEncoded
    @POST("/newAccount/eid/checkEID")
    Call<ResponseBody>checkEID(@Field("phone") String phone,@Field("pwd")String pwd);



    //EID码登入接口2-更新EID码
    //验证码更新码
    @FormUrlEncoded
    @POST("/newAccount/eid/updatePinTypeTwo")
    Call<EidCommonBean>updatePinTypeTwo(@Field("phone") String phone,@Field("pwd")String pwd,@Field("code")String code);

    //EID码登入接口2-更新EID码
    //设置登入码
    @FormUrlEncoded
    @POST("/newAccount/eid/updatePinTypeOne")
    Call<EidCommonBean>updatePinTypeOne(@Field("phone") String phone,@Field("pwd")String pwd,@Field("oldPwd")String oldPwd);


    //EID码登入接口2-绑定eid
    @FormUrlEncoded
    @POST("/newAccount/eid/insertEID")
    Call<EidCommonBean>insertEID(@Field("name") String name,@Field("card")String card,
                                 @Field("phone") String phone,@Field("head_img")String head_img,@Field("pwd")String pwd);


    //EID码登入接口2-查询是否绑定了eid
    @FormUrlEncoded
    @POST("/newAccount/eid/getEIDIsNull")
    Call<EidCommonBean>getEIDIsNull(@Field("phone") String phone);


    //EID码登入接口2-获取模糊信息
    @FormUrlEncoded
    @POST("/newAccount/eid/getFuzzyInformation")
    Call<EidInfoBean>getFuzzyInformation(@Field("phone") String phone);





    //EID码登入接口1，根据身份证和名字认证，获取eid
    //身份证验证
    @FormUrlEncoded
    @POST("/newAccount/authentication/eid_identity")
    Call<EidCommonBean>eid_identity(@Field("name") String name, @Field("card")String card,
                                              @Field("codeName") String codeName,@Field("code")String code);

    //EID码登入接口1，根据身份证和名字认证，获取eid
    //唯一码验证
    @FormUrlEncoded
    @POST("/newAccount/authentication/eidCode")
    Call<EidCommonBean>eidCode(@Field("codeName") String codeName);


    //EID码登入接口1，根据身份证和名字认证，获取eid
    //人脸验证
    @FormUrlEncoded
    @POST("/newAccount/authentication/eid_faceVerification")
    Call<EidCommonBean>eid_faceVerification(@Field("name") String name, @Field("card")String card,
                                            @Field("head_img") String head_img,@Field("codeName")String codeName,@Field("code")String code);



    //兼容老版的应用-客栈认证相关接口
    //未实名认证，验证身份证和名字，获取已经住房支持
    @FormUrlEncoded
    @POST("/newAccount/authentication/rrhy_two")
    Call<TruePersonBean>rrhy_two(@Field("order_id") String order_id,@Field("name")String name,@Field("card")String card);

    //已经实名认证了，验证身份证和名字
    @FormUrlEncoded
    @POST("/newAccount/authentication/oauth_Coderrhy_two")
    Call<TruePersonBean>oauth_Coderrhy_two(@Field("order_id") String order_id,@Field("name")String name,@Field("card")String card);


    //兼容老版的应用-客栈认证相关接口
    //未实名认证，验证身份证和名字，获取已经住房支持，并且上传图片
    @FormUrlEncoded
    @POST("/newAccount/authentication/mobileRrhy_three")
    Call<PersonFaceBean>mobileRrhy_three(@Field("mobile_id") String mobile_id,@Field("order_id") String order_id,
                                                   @Field("head_img") String head_img,@Field("name")String name,
                                                   @Field("card")String card);


    //已经实名认证了，验证身份证和名字，获取已经住房支持，并且上传图片
    @FormUrlEncoded
    @POST("/newAccount/authentication/mobileOauthCoderRrhyThree")
    Call<PersonFaceBean>mobileOauthCoderRrhyThree(@Field("mobile_id") String mobile_id,@Field("order_id") String order_id,
                                                  @Field("head_img") String head_img,@Field("name")String name,
                                                  @Field("card")String card);


//查询微信订单
@FormUrlEncoded
@POST("/newOrder/newOrder/selectWxOrderByOauth_Code")
Call<CodeOrderBean>selectWxOrderByOauth_Code(@Field("openid") String openid,@Field("oauth_code")String oauth_code);



    //获取用户基本信息
    @FormUrlEncoded
    @POST("/newAccount/mobile/mobileInfo")
    Call<UserInfoBean>mobileInfo(@Field("mobile_id") String mobile_id);

    /**
     * Sends the new head image as the ordinary form field head_img, so the caller must already
     * hold it as text. Unlike insertMessege, nothing is uploaded as a file part, and the reply is
     * parsed as CommonBean.
     */
    @FormUrlEncoded
    @POST("/newAccount/mobile/mobileUpdateHeadImg")
    Call<CommonBean> mobileUpdateHeadImg(@Field("mobile_id") String mobileId, @Field("head_img")String headImg);

    //通过短信验证码修改密码
    @FormUrlEncoded
    @POST("/newAccount/mobile/mobileUpdatePasswordV1")
    Call<ResponseBody> mobileUpdatePasswordV1(@Field("phone") String phone, @Field("password")String password, @Field("code")String code);

    //通过用户id修改密码
    @FormUrlEncoded
    @POST("/newAccount/mobile/mobileUpdatePasswordV2")
    Call<ResponseBody> mobileUpdatePasswordV2(@Field("mobile_id") String mobileId, @Field("password")String password);



    //查询锁类型
    @FormUrlEncoded
    @POST("/rooms/lock/getLockType")
    Call<LookTypeBean>getLockType(@Field("openid") String openid,@Field("order_id") String order_id);

    //开锁时，切换被使用的锁
    @FormUrlEncoded
    @POST("/newOrder/newOrder/switchLock")
    Call<SwitchLookBean>switchLock(@Field("openid") String openid, @Field("order_id")String order_id);

    //开锁
    @FormUrlEncoded
    @POST("/newOrder/newOrder/editGuoMinLock")
    Call<TempPwdBean>editGuoMinLock(@Field("openid") String openid,@Field("order_id") String order_id);

    //开锁
    @FormUrlEncoded
    @POST("/newOrder/newOrder/editGuoMinLockV2")
    Call<TempPwdBean>editGuoMinLockV2(@Field("openid") String openid,@Field("order_id") String order_id);

    //获取房间wifi
    @FormUrlEncoded
    @POST("/rooms/houseWifi/appGetHouseWifi")
    Call<WifiListBean>appGetHouseWifi(@Field("openid") String openid);

    //查询我的订单
    @FormUrlEncoded
    @POST("/newOrder/newOrder/selectAppMyOrder")
    Call<MyOrderBean>selectAppMyOrder(@Field("openid") String openid);


    //查询所有订单
    @FormUrlEncoded
    @POST("/newOrder/newOrder/selectAppOrder")
    Call<MyOrderBean>selectAppOrder(@Field("openid") String openid);


    //版本更新相关接口
    @POST("/newAccount/app/getUpdateInfo")
    Call<VersionCheckBean>getUpdateInfo();


    //更新订单状态
    @FormUrlEncoded
    @POST("/newOrder/newOrder/updateStates")
    Call<CheckOutBean>updateStates(@Field("openid") String openid,@Field("order_id") String order_id,@Field("order_states")String order_states);

    /**
     * Takes the same openid and order_id pair as the lock and order-state calls above, so a caller
     * can reuse the values it already holds for the current order; the reply maps to CommonBean.
     */
    @FormUrlEncoded
    @POST("/newOrder/newOrder/appDeleteOrderUser")
    Call<CommonBean>appDeleteOrderUser(@Field("openid") String openid,@Field("order_id") String order_id);

    @POST("/newOrder/newOrder/insertOrderPeopleStay")
    Call<AddPersonOrder>insertOrderPeopleStay(@Body BodyMode bodyMode);





    /**
     * Sends its three values as URL query parameters on a POST with an empty body, so they appear
     * in the request line rather than in a form body. The result type is AccessTokenBean, and
     * faceverify below requires an access_token query value, so a caller must hold a token string
     * before it can verify faces.
     */
    @POST("/oauth/2.0/token")
    Call<AccessTokenBean> token(@Query("grant_type") String grantType, @Query("client_id") String clientId
            , @Query("client_secret") String clientSecret);


    //新增好友相关接口


    @FormUrlEncoded
    @POST("/message/message/selectHouseMessage")
    Call<CsBean>selectHouseMessage(@Field("openid") String openid);


    @Multipart
    @POST("/message/message/insertMessege")
    Call<SubmitIssueBean> insertMessege(@Part List<MultipartBody.Part> params);


    /**
     * All five values travel as strings, including fellow_num and document_type, so any numeric or
     * coded value is formatted by the caller. The reply type AddPersonBean is shared with
     * deleteFriendByResidentId.
     */
    @FormUrlEncoded
    @POST("/newOrder/friendsListApi/addFriend")
    Call<AddPersonBean>addFriend(@Field("openid") String openid,@Field("fellow_name") String fellow_name,@Field("fellow_phone") String fellow_phone,@Field("fellow_num") String fellow_num,@Field("document_type") String document_type);

    /**
     * The only GET in the interface: openid goes in the query string, and Retrofit URL-encodes it,
     * so the caller passes it raw.
     */
    @GET("/newOrder/friendsListApi/queryFriendList")
    Call<PersonListBean>queryFriendList(@Query("openid") String openid);

    /**
     * Targets one entry by residentId together with openid. residentId is camelCase here, unlike
     * the snake_case keys elsewhere, and the key is sent exactly as written.
     */
    @FormUrlEncoded
    @POST("/newOrder/friendsListApi/deleteFriendByResidentId")
    Call<AddPersonBean>deleteFriendByResidentId(@Field("openid") String openid,@Field("residentId") String residentId);



    //图片识别相关接口
    @POST("/rest/2.0/face/v3/faceverify")
    Call<FaceCheckResult> faceverify(@Query("access_token") String access_token, @Body List<ImageCheckSubBean>body);

    /**
     * Sends the image as base64 text in the img_base64 form field, so a large picture makes a
     * large form body. typeId is also sent as a string; this call pairs with XyOcrTypes, which
     * takes no input and answers with an ImageTypeBean.
     */
    @FormUrlEncoded
    @POST("/newAccount/IDCardIdentificationApi/XyOcrBase64")
    Call<IdCardCheckBean> XyOcrBase64(@Field("typeId") String typeId, @Field("img_base64") String img_base64);


    /**
     * A POST with no parameters and an empty body, like getUpdateInfo.
     */
    @POST("/newAccount/IDCardIdentificationApi/XyOcrTypes")
    Call<ImageTypeBean> XyOcrTypes();



    /**
     * Interface fields are implicitly public static final, so these keys are compile-time
     * constants shared by any class that references them. Each value is the lowercase,
     * underscore-joined form of its name.
     */
    String USER_NICKNAME = "user_nickname";
    String HOUSE_CHECK_IN_TIME = "house_check_in_time";
    String USER_PHONE = "user_phone";
    String HOUSE_NAME = "house_name";
    String IS_FIRST_LAUNCHER = "is_first_launcher";
    /**
     * Its value matches the mobile_id form field used by mobileInfo and the other mobile calls, so
     * the same string names both.
     */
    String MOBILE_ID = "mobile_id";
    String USER_ORDER_ID = "user_order_id";
    String ADD_PERSON_PHONE_LIST = "add_person_phone_list";
    String WIFI_ITEM_NAME = "wifi_item_name";
    String WIFI_ITEM_POSITION = "wifi_item_position";
    String SHARE_CODE = "share_code";
    String NEXT_STEP = "next_step";
    String AUTH_NAME = "auth_name";
    String AUTH_CARD = "auth_card";
    String NOT_CURRENT_USER = "not_current_user";
    String CODE_NAME = "code_name";
    String CODE_CODE = "code_code";
}
