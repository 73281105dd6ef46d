/*
 * Declares the HTTP surface the app uses to talk to its backend, as a Retrofit interface whose
 * methods each map one server path to one POST request. Almost every method sends its arguments as
 * a form-encoded body built from a string map, while the two upload methods send a multipart body
 * built from a map of OkHttp request bodies. Each method returns an unexecuted Retrofit Call, so
 * nothing goes over the network until a caller runs it synchronously or enqueues it. Typed results
 * are wrapped in the generic Bean container, and the remaining calls return the raw OkHttp
 * ResponseBody.
 */
package so.ofo.abroad.network;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.PartMap;

import so.ofo.abroad.bean.AddPassBean;
import so.ofo.abroad.bean.AdsList;
import so.ofo.abroad.bean.BannerBean;
import so.ofo.abroad.bean.Bean;
import so.ofo.abroad.bean.BikePriceBean;
import so.ofo.abroad.bean.BleAuthToken;
import so.ofo.abroad.bean.CancelRenewBean;
import so.ofo.abroad.bean.ChargeDspotInfoBean;
import so.ofo.abroad.bean.ChargeMarkersBean;
import so.ofo.abroad.bean.ChargeScooterInfoBean;
import so.ofo.abroad.bean.ChargerEarning;
import so.ofo.abroad.bean.CheckPaymentBean;
import so.ofo.abroad.bean.CountryBean;
import so.ofo.abroad.bean.CountryConfig;
import so.ofo.abroad.bean.CouponsBeanListBean;
import so.ofo.abroad.bean.DataObjectFence;
import so.ofo.abroad.bean.DataObjectParkingBean;
import so.ofo.abroad.bean.DataObjectRefundReason;
import so.ofo.abroad.bean.DelPayerRequestInfo;
import so.ofo.abroad.bean.DepositDetailBean;
import so.ofo.abroad.bean.DepositWithDrawBean;
import so.ofo.abroad.bean.EndPayBean;
import so.ofo.abroad.bean.ExtraDayBean;
import so.ofo.abroad.bean.FaceBookVerifyCode;
import so.ofo.abroad.bean.FeedbackBean;
import so.ofo.abroad.bean.FreeWeekBean;
import so.ofo.abroad.bean.GdprBean;
import so.ofo.abroad.bean.InboxBean;
import so.ofo.abroad.bean.InviteRecordBean;
import so.ofo.abroad.bean.LTABillBean;
import so.ofo.abroad.bean.LTAFenceOrderBean;
import so.ofo.abroad.bean.Lock;
import so.ofo.abroad.bean.LoginInfo;
import so.ofo.abroad.bean.LtaBean;
import so.ofo.abroad.bean.MiningPassDetailBean;
import so.ofo.abroad.bean.MyScooterBean;
import so.ofo.abroad.bean.NoSignupBean;
import so.ofo.abroad.bean.OneLastStepBean;
import so.ofo.abroad.bean.PassPolicy;
import so.ofo.abroad.bean.PayMethod;
import so.ofo.abroad.bean.PaymentAccount;
import so.ofo.abroad.bean.PaymentInfo;
import so.ofo.abroad.bean.PaymentInformation;
import so.ofo.abroad.bean.PopupBean;
import so.ofo.abroad.bean.PreAuthRequestInfo;
import so.ofo.abroad.bean.PreLoginBean;
import so.ofo.abroad.bean.PromotionsBean;
import so.ofo.abroad.bean.RateResultBean;
import so.ofo.abroad.bean.RebalanceFeeBean;
import so.ofo.abroad.bean.ReportConfig;
import so.ofo.abroad.bean.ReserveBikeBean;
import so.ofo.abroad.bean.ReserveInfoBean;
import so.ofo.abroad.bean.RideShareBean;
import so.ofo.abroad.bean.ShareBean;
import so.ofo.abroad.bean.SupportPayPal;
import so.ofo.abroad.bean.TripsBean;
import so.ofo.abroad.bean.TripsGroupBean;
import so.ofo.abroad.bean.UseBikeBean;
import so.ofo.abroad.bean.UseBikeNotice;
import so.ofo.abroad.bean.VerifyCode;
import so.ofo.abroad.bean.VerifyNumberBean;
import so.ofo.abroad.bean.Wallet;
import so.ofo.abroad.bean.WalletDetail;
import so.ofo.abroad.bean.WalletTopUp;

public interface APIService {

    /**
     * 单车定位的时候落圈
     *
     */
    @FormUrlEncoded
    @POST("/nearbyofoCar")
    Call<ResponseBody> getNearbyofoCar(@FieldMap HashMap<String, String> params);

    /**
     * 所有注册方式获取验证码的接口
     *
     */
    @FormUrlEncoded
    @POST("/verifyCode")
    Call<Bean<VerifyCode>> getVerifyCode(@FieldMap HashMap<String, String> params);

    /**
     * 各类注册验证接口
     *
     */
    @FormUrlEncoded
    @POST("/verifyCode_v2")
    Call<Bean<VerifyCode>> verifyInfo(@FieldMap HashMap<String, String> params);

    /**
     * 登录接口
     *
     */
    @FormUrlEncoded
    @POST("/api/login_v2")
    Call<Bean<LoginInfo>> login(@FieldMap HashMap<String, String> params);

    /**
     * Facebook登录获取服务端返回的验证码
     *
     */
    @FormUrlEncoded
    @POST("/api/fbLogin")
    Call<Bean<FaceBookVerifyCode>> facebookVerifyCode(@FieldMap HashMap<String, String> params);

    /**
     * 注册接口
     *
     */
    @FormUrlEncoded
    @POST("/api/register")
    Call<Bean<LoginInfo>> register(@FieldMap HashMap<String, String> params);

    /**
     * 注销接口
     *
     */
    @FormUrlEncoded
    @POST("/logout")
    Call<ResponseBody> logout(@FieldMap HashMap<String, String> params);

    /**
     * 绑定推送Token
     *
     */
    @FormUrlEncoded
    @POST("/bindPushToken")
    Call<Bean> bindPushToken(@FieldMap HashMap<String, String> params);

    /**
     * Returns the body as raw bytes with no converter involved, so the caller parses it itself and
     * must close the ResponseBody, or the underlying connection is not released. A Call can be
     * executed or enqueued only once, and a retry needs clone() first.
     */
    @FormUrlEncoded
    @POST("/updateVersion")
    Call<ResponseBody> getUpdateVersion(@FieldMap HashMap<String, String> params);

    /**
     * Like getUpdateVersion, the result is an unconverted ResponseBody, so a change in the
     * server's user payload shows up only where the caller parses the string, not in this
     * signature. The response must be read or closed after use.
     */
    @FormUrlEncoded
    @POST("/userInfo")
    Call<ResponseBody> getUser(@FieldMap HashMap<String, String> params);

    /**
     * 获取后台的短信验证是否开启
     *
     */
    @FormUrlEncoded
    @POST("/api/prelogin")
    Call<Bean<PreLoginBean>> getIsShowInputEmail(@FieldMap HashMap<String, String> params);

    /**
     * 更新个人资料头像
     *
     */
    @Multipart
    @POST("/modifyPortrait")
    Call<ResponseBody> modifyPortrait(@PartMap HashMap<String, RequestBody> params);

    /**
     * 获取地区数据
     *
     */
    @FormUrlEncoded
    @POST("/country")
    Call<Bean<CountryBean>> getLocation(@FieldMap HashMap<String, String> params);

    /**
     * 更新个人资料邮箱
     *
     */
    @FormUrlEncoded
    @POST("/modifyEmail")
    Call<ResponseBody> modifyEmail(@FieldMap HashMap<String, String> params);

    /**
     * 更新个人资料昵称
     *
     */
    @FormUrlEncoded
    @POST("/modifyNickname")
    Call<ResponseBody> modifyNickname(@FieldMap HashMap<String, String> params);

    /**
     * 获取常规我的钱包余额信息
     *
     */
    @FormUrlEncoded
    @POST("/api/wallet")
    Call<Bean<Wallet>> getMyWallet(@FieldMap HashMap<String, String> params);

    /**
     * 获取我的钱包余额信息
     *
     */

    @FormUrlEncoded
    @POST("/api/topup/list")
    Call<Bean<WalletTopUp>> getTopUpList(@FieldMap HashMap<String, String> params);

    /**
     * 获取充值页面的充值信息
     *
     */

    @FormUrlEncoded
    @POST("/api/topup")
    Call<Bean<PaymentInfo>> topUp(@FieldMap HashMap<String, String> params);

    /**
     * 获取押金充值页面的充值信息
     *
     */

    @FormUrlEncoded
    @POST("/api/topup/freeDeposit")
    Call<Bean<PaymentInfo>> freeDeposit(@FieldMap HashMap<String, String> params);

    /**
     * 获取自动充值触发页面的判断是否需要充值
     *
     */

    @FormUrlEncoded
    @POST("/api/payment/check")
    Call<Bean<PaymentInfo>> paymentCheck(@FieldMap HashMap<String, String> params);

    /**
     * 获取费用明细列表
     *
     */
    @FormUrlEncoded
    @POST("/walletDetails")
    Call<Bean<List<WalletDetail>>> getWalletDetailList(@FieldMap HashMap<String, String> params);

    /**
     * 获取押金金额列表信息
     *
     */
    @FormUrlEncoded
    @POST("/api/deposit/detail")
    Call<Bean<DepositDetailBean>> getDepositDetail(@FieldMap HashMap<String, String> params);


    /**
     * 获取押金金额支付信息
     *
     */
    @FormUrlEncoded
    @POST("/deposit")
    Call<Bean<PaymentInfo>> deposit(@FieldMap HashMap<String, String> params);

    /**
     * 退押金弹窗信息
     *
     */
    @FormUrlEncoded
    @POST("/depositWithdraw")
    Call<Bean<DepositWithDrawBean>> depositWithdraw(@FieldMap HashMap<String, String> params);

    /**
     * 将钱包中的nonRefundableBalance转移到walletBalance中
     *
     */
    @FormUrlEncoded
    @POST("/api/deposit/transfterToBalance")
    Call<Bean> transfterToBalance(@FieldMap HashMap<String, String> params);

    /**
     * 获取优惠列表的优惠券信息
     *
     */
    @FormUrlEncoded
    @POST("/couponList")
    Call<Bean<CouponsBeanListBean>> getCouponsList(@FieldMap HashMap<String, String> params);

    /**
     * 获取重定位的数据信息，是否需要支付费用
     *
     */
    @FormUrlEncoded
    @POST("/rebalanceFee")
    Call<Bean<RebalanceFeeBean>> getRebanlenceFee(@FieldMap HashMap<String, String> params);

    /**
     * 获取单车基础数据
     *
     */
    @FormUrlEncoded
    @POST("/api/recommend/fence")
    Call<Bean<DataObjectFence>> getFenceList(@FieldMap HashMap<String, String> params);

    /**
     * 获取停车点基础数据
     *
     */
    @FormUrlEncoded
    @POST("/api/recommend/parking")
    Call<Bean<DataObjectParkingBean>> getParkingList(@FieldMap HashMap<String, String> params);

    /**
     * 扫码后是否可以解锁的判断
     *
     */
    @FormUrlEncoded
    @POST("/carno")
    Call<Bean<UseBikeBean>> getUseBikeInfo(@FieldMap HashMap<String, String> params);

    /**
     * 单车扣费分享接口
     *
     */
    @FormUrlEncoded
    @POST("/api/share/shareRide")
    Call<ResponseBody> shareRide(@FieldMap HashMap<String, String> params);

    /**
     * 得到修车的理由列表
     *
     */
    @FormUrlEncoded
    @POST("/repairReasonList")
    Call<ResponseBody> getRepairList(@FieldMap HashMap<String, String> params);

    /**
     * 修车的提交接口
     *
     */
    @FormUrlEncoded
    @POST("/api/v2/repair")
    Call<Bean> sendRepair(@FieldMap HashMap<String, String> params);

    /**
     * 发送反馈接口
     *
     */
    @FormUrlEncoded
    @POST("/feedback")
    Call<Bean> submitFeedback(@FieldMap HashMap<String, String> params);

    /**
     * 获取反馈列表
     *
     */
    @FormUrlEncoded
    @POST("/feedlist")
    Call<Bean<FeedbackBean>> getFeedbackList(@FieldMap HashMap<String, String> params);

    /**
     * 用于使用单车中的行程
     *
     */
    @FormUrlEncoded
    @POST("/tripList")
    Call<Bean<TripsGroupBean>> getTripList(@FieldMap HashMap<String, String> params);

    /**
     * 用户点击行程的时候请求的接口
     *
     */
    @FormUrlEncoded
    @POST("/tripDetail")
    Call<Bean<TripsBean>> getUseBikeTripDetail(@FieldMap HashMap<String, String> params);

    /**
     * 删除行程
     *
     */
    @FormUrlEncoded
    @POST("/tripdel")
    Call<ResponseBody> tripDel(@FieldMap HashMap<String, String> params);

    /**
     * 记录评分引导页是否已经显示过
     *
     */
    @FormUrlEncoded
    @POST("/shareDone")
    Call<Bean> shareFinish(@FieldMap HashMap<String, String> params);

    /**
     * 写评价的接口
     *
     */
    @FormUrlEncoded
    @POST("/evaluate")
    Call<Bean<RateResultBean>> submitRate(@FieldMap HashMap<String, String> params);

    /**
     * 更具手机坐标定位得到CCC
     *
     */
    @FormUrlEncoded
    @POST("/location")
    Call<ResponseBody> getCCCByLocation(@FieldMap HashMap<String, String> params);

    /**
     * 获取活动列表的具体信息
     *
     */
    @FormUrlEncoded
    @POST("/activityList")
    Call<Bean<ArrayList<InboxBean>>> getActivityList(@FieldMap HashMap<String, String> params);

    /**
     * 分享还车的行程
     *
     */
    @FormUrlEncoded
    @POST("/share")
    Call<Bean<RideShareBean>> rideShare(@FieldMap HashMap<String, String> params);

    /**
     * 分享得到免费骑行的具体信息
     *
     */
    @FormUrlEncoded
    @POST("/api/share/freeweek")
    Call<Bean<ShareBean>> getFreeShareMsg(@FieldMap HashMap<String, String> params);

    /**
     * 检查Payment下版本号
     *
     */
    @FormUrlEncoded
    @POST("/paymentAvailable")
    Call<Bean<SupportPayPal>> paymentAvailable(@FieldMap HashMap<String, String> params);


    /**
     * 删除银行卡号
     *
     */
    @FormUrlEncoded
    @POST("/paymentRemove")
    Call<Bean> deletePayment(@FieldMap HashMap<String, String> params);


    /**
     * 删除银行卡号
     *
     */
    @FormUrlEncoded
    @POST("/api/payment/delete_payment")
    Call<Bean<DelPayerRequestInfo>> deletePayment2(@FieldMap HashMap<String, String> params);


    /**
     * 设置默认支付方式
     *
     */
    @FormUrlEncoded
    @POST("/paymentDefault")
    Call<Bean> setPaymentDefault(@FieldMap HashMap<String, String> params);

    /**
     * 绑定支付数据
     *
     */
    @FormUrlEncoded
    @POST("/api/payment/bind")
    Call<ResponseBody> addCreditCard(@FieldMap HashMap<String, String> params);

    /**
     * 获取最新的Token
     *
     */
    @FormUrlEncoded
    @POST("/lockGateway/getBluetoothToken")
    Call<Bean<BleAuthToken>> getBleAuthToken(@FieldMap HashMap<String, String> params);

    /**
     * 获取支付的渠道
     *
     */
    @FormUrlEncoded
    @POST("/api/payment/methods")
    Call<Bean<List<PayMethod>>> paymentMethod(@FieldMap HashMap<String, String> params);

    /**
     * 用户停车在ofo有效桩的地方
     *
     */
    @FormUrlEncoded
    @POST("/updateOrderInfo")
    Call<ResponseBody> updateOrderInfo(@FieldMap HashMap<String, String> params);

    /**
     * 获取是否结束订单、是否有使用时间、Ta的值判断
     *
     */
    @FormUrlEncoded
    @POST("/endAndPay")
    Call<Bean<EndPayBean>> getEndOrder(@FieldMap HashMap<String, String> params);

    /**
     * 获取是否结束订单、是否有使用时间、Ta的值判断
     *
     */
    @FormUrlEncoded
    @POST("/unfinished")
    Call<Bean<EndPayBean>> getUseBikeUnfinished(@FieldMap HashMap<String, String> params);

    /**
     * 结束并支付弹窗的时候有异常的时候需要取消
     *
     */
    @FormUrlEncoded
    @POST("/updateOrderStatus")
    Call<ResponseBody> updateOrserStatus(@FieldMap HashMap<String, String> params);

    /**
     * 还单车的时候点击结束支付
     *
     */
    @FormUrlEncoded
    @POST("/pay")
    Call<Bean<TripsBean>> pay(@FieldMap HashMap<String, String> params);

    /**
     * 用户记录坐标
     *
     */
    @FormUrlEncoded
    @POST("/uploadPath")
    Call<Bean> uploadPath(@FieldMap HashMap<String, String> params);

    /**
     * 用于检查信用卡还有金额
     *
     */
    @FormUrlEncoded
    @POST("/v1/checkcard")
    Call<Bean<CheckPaymentBean>> checkPayment(@FieldMap HashMap<String, String> params);

    /**
     * 获取单车收费标准
     *
     */
    @FormUrlEncoded
    @POST("/api/charge/car")
    Call<Bean<BikePriceBean>> getBikePrice(@FieldMap HashMap<String, String> params);

    /**
     * 获取周期支付页面
     *
     */
    @FormUrlEncoded
    @POST("/api/pass/type")
    Call<Bean<PassPolicy>> getPolicyPass(@FieldMap HashMap<String, String> params);

    /**
     * 获取支付方式接口
     *
     */
    @FormUrlEncoded
    @POST("/api/payment/list")
    Call<Bean<ArrayList<PaymentAccount>>> getAllPayment(@FieldMap HashMap<String, String> params);

    //新的获取支付方式接口
    @FormUrlEncoded
    @POST("/api/payment/list_v2")
    Call<Bean<ArrayList<PaymentAccount>>> getPassAllPayment(@FieldMap HashMap<String, String> params);

    /**
     * 获取发送Pass支付的预订单
     *
     */
    @FormUrlEncoded
    @POST("/api/pass/purchase")
    Call<Bean<PaymentInfo>> purchasePass(@FieldMap HashMap<String, String> params);

    /**
     * 获取发送Pass续费的预订单
     *
     */
    @FormUrlEncoded
    @POST("/api/pass/renew")
    Call<Bean<PaymentInfo>> renewPass(@FieldMap HashMap<String, String> params);

    /**
     * 获取取消pass续费的数据
     *
     */
    @FormUrlEncoded
    @POST("/api/pass/cancelRenew")
    Call<Bean<CancelRenewBean>> getCanclePeriodicity(@FieldMap HashMap<String, String> params);

    /**
     * 获取取消pass期限数据
     *
     */
    @FormUrlEncoded
    @POST("/api/pass/autoRenew")
    Call<Bean> getChangePeriodicity(@FieldMap HashMap<String, String> params);

    /**
     * 获取取消pass已选门卡天数
     *
     */
    @FormUrlEncoded
    @POST("/api/pass/cancelStay")
    Call<Bean<ExtraDayBean>> getExtraDays(@FieldMap HashMap<String, String> params);

    /**
     * 获取配置的地址
     *
     */
    @FormUrlEncoded
    @POST("/countryConfig")
    Call<Bean<CountryConfig>> getCountryConfig(@FieldMap HashMap<String, String> params);

    /**
     * 充值确认
     *
     */

    @FormUrlEncoded
    @POST("/topUpConfirm")
    Call<Bean> topUpConfirm(@FieldMap HashMap<String, String> params);

    /**
     * 产生自动充值
     *
     */
    @FormUrlEncoded
    @POST("/api/topup/autoRechargeConfig")
    Call<Bean> uploadAutoRechargeConfig(@FieldMap HashMap<String, String> params);

    /**
     * 获取退款原因列表
     *
     */

    @FormUrlEncoded
    @POST("/api/payment/refundReasons")
    Call<Bean<DataObjectRefundReason>> getRefundReasons(@FieldMap HashMap<String, String> params);

    /**
     * 解锁前显示的预警信息
     *
     */
    @FormUrlEncoded
    @POST("/api/unlock/before")
    Call<Bean<UseBikeNotice>> getUseBikeNotice(@FieldMap HashMap<String, String> params);

    /**
     * 结束行程前显示的预警信息
     *
     */
    @FormUrlEncoded
    @POST("/api/order/endBefore")
    Call<Bean<UseBikeNotice>> getEndOrderNotice(@FieldMap HashMap<String, String> params);

    /**
     * 上传图片接口
     *
     */
    @Multipart
    @POST("/api/upload/imgupload")
    Call<ResponseBody> uploadImage(@PartMap HashMap<String, RequestBody> params);

    /**
     * 获取交易详情
     *
     */
    @FormUrlEncoded
    @POST("/api/credit/records")
    Call<ResponseBody> getCreditRecords(@FieldMap HashMap<String, String> params);

    /**
     * 获取当前共享单车所在的停车点
     *
     */
    @FormUrlEncoded
    @POST("/crowdsourcing/nearby")
    Call<Bean<ChargeMarkersBean>> getChargeMarkers(@FieldMap HashMap<String, String> params);

    /**
     * 获取站点的基本信息
     *
     */
    @FormUrlEncoded
    @POST("/crowdsourcing/dspotInfo")
    Call<Bean<ChargeDspotInfoBean>> getDspotInfo(@FieldMap HashMap<String, String> params);

    /**
     * 获取当前共享单车费用
     *
     */
    @FormUrlEncoded
    @POST("/order/checkLta")
    Call<Bean<LtaBean>> checkLta(@FieldMap HashMap<String, String> params);

    /**
     * 创建共享单车订单
     *
     */
    @FormUrlEncoded
    @POST("/order/createFenceOrder")
    Call<Bean<LTAFenceOrderBean>> createFenceOrder(@FieldMap HashMap<String, String> params);

    /**
     * 查看共享单车是否在不动使用
     *
     */
    @FormUrlEncoded
    @POST("/unfinished")
    Call<Bean<LTABillBean>> getLTABill(@FieldMap HashMap<String, String> params);

    /**
     * Uses the raw Bean type with no payload parameter, so a caller can inspect only the wrapper's
     * own fields and gets no typed data back from the group confirmation. Like every form method
     * here, each key in params becomes a form field of the POST body.
     */
    @FormUrlEncoded
    @POST("/api/pass/groupConfirm")
    Call<Bean> purchaseGroupPass(@FieldMap HashMap<String, String> params);

    /**
     * Also returns a raw Bean, so success or failure has to be read from the wrapper alone. Which
     * member is removed depends only on the keys the caller puts into params, since the signature
     * fixes no field names.
     */
    @FormUrlEncoded
    @POST("/api/pass/groupDel")
    Call<Bean> removeGroupPassMember(@FieldMap HashMap<String, String> params);

    /**
     * Unlike the two group calls above, the response is converted into Bean<AddPassBean>, so the
     * added-member result arrives typed. Changing its JSON shape on the server means changing
     * AddPassBean, or the converter will not map it.
     */
    @FormUrlEncoded
    @POST("/api/pass/groupAdd")
    Call<Bean<AddPassBean>> addGroupPassMember(@FieldMap HashMap<String, String> params);


    /**
     * 导入蓝牙锁
     *
     */
    @FormUrlEncoded
    @POST("/getBtInfoBymacs")
    Call<Bean<ArrayList<Lock>>> getBtInfoBymacs(@FieldMap HashMap<String, String> params);

    /**
     * 获取蓝牙车密码
     *
     */

    @FormUrlEncoded
    @POST("/unlockBybt")
    Call<Bean<UseBikeBean>> unlockBybt(@FieldMap HashMap<String, String> params);

    /**
     * 修改蓝牙车密码
     *
     */
    @FormUrlEncoded
    @POST("/updateCarPwd")
    Call<ResponseBody> updateCarPwd(@FieldMap HashMap<String, String> params);

    /**
     * 重新获得蓝牙锁的开锁代码
     *
     */
    @FormUrlEncoded
    @POST("/order/regainCode")
    Call<Bean<UseBikeBean>> getPinCode(@FieldMap HashMap<String, String> params);


    /**
     * 页面导航类的资源包含广告主图
     *
     */
    @FormUrlEncoded
    @POST("/api/activity/oneLastStep")
    Call<Bean<OneLastStepBean>> oneLastStep(@FieldMap HashMap<String, String> params);

    /**
     * get honey promotion status
     *
     */
    @FormUrlEncoded
    @POST("/api/activity/banner")
    Call<Bean<BannerBean>> getBanner(@FieldMap HashMap<String, String> params);

    /**
     * 兑换提交优惠券码
     *
     */
    @FormUrlEncoded
    @POST("/api/activity/coupon")
    Call<Bean<PromotionsBean>> exchangeCoupon(@FieldMap HashMap<String, String> params);

    /**
     * 获取三个月免费退款列表
     *
     */
    @FormUrlEncoded
    @POST("/api/pass/fwDetail")
    Call<Bean<FreeWeekBean>> getFWDetail(@FieldMap HashMap<String, String> params);

    /**
     * 充电 获取充电标识点和充电站点
     *
     */
    @FormUrlEncoded
    @POST("/crowdsourcing/earnings/list")
    Call<Bean<ChargerEarning>> getChargerEarnings(@FieldMap HashMap<String, String> params);

    /**
     * 充电有无押金信息判定
     *
     */
    @FormUrlEncoded
    @POST("/api/noSignUp/getToken")
    Call<Bean<NoSignupBean>> getNoSignupToken(@FieldMap HashMap<String, String> params);

    /**
     * 充电标记司机到达
     *
     */
    @FormUrlEncoded
    @POST("/crowdsourcing/ring")
    Call<Bean> ring(@FieldMap HashMap<String, String> params);

    /**
     * 充电是否支持周期通行证
     *
     */
    @FormUrlEncoded
    @POST("/api/pass/popup")
    Call<Bean<PopupBean>> getPassPopup(@FieldMap HashMap<String, String> params);

    /**
     * 充电获取支付链接
     *
     */
    @FormUrlEncoded
    @POST("/api/bluepay/order")
    Call<Bean<PaymentInformation>> payInfo(@FieldMap HashMap<String, String> params);

    /**
     * 充电 预授权验证
     *
     */
    @FormUrlEncoded
    @POST("/api/payment/add_payment")
    Call<Bean<PreAuthRequestInfo>> payMethodAuth(@FieldMap HashMap<String, String> params);

    /**
     * 获取站点的基本信息
     *
     */
    @FormUrlEncoded
    @POST("/crowdsourcing/scooterChargeInfo")
    Call<Bean<ChargeScooterInfoBean>> getScooterChargeInfo(@FieldMap HashMap<String, String> params);

    /**
     * 充电 标记
     *
     */
    @FormUrlEncoded
    @POST("/crowdsourcing/collect/in")
    Call<Bean> collect(@FieldMap HashMap<String, String> params);

    /**
     * 充电 标记司机到达
     *
     */
    @FormUrlEncoded
    @POST("/crowdsourcing/collect/missing")
    Call<Bean> missing(@FieldMap HashMap<String, String> params);

    /**
     * 充电 车辆部署
     *
     */
    @FormUrlEncoded
    @POST("/crowdsourcing/deploy")
    Call<Bean> deploy(@FieldMap HashMap<String, String> params);

    /**
     * 充电 获取我的车子的列表
     *
     */
    @FormUrlEncoded
    @POST("/crowdsourcing/collect/list")
    Call<Bean<ArrayList<MyScooterBean>>> myScooterList(@FieldMap HashMap<String, String> params);

    /**
     * 学生增加学生邮箱账号
     *
     */
    @FormUrlEncoded
    @POST("/api/pass/verifyEmail")
    Call<Bean> checkStudentEmail(@FieldMap HashMap<String, String> params);

    /**
     * 用于通行证支付增加订单
     *
     */
    @FormUrlEncoded
    @POST("/api/pass/addRecord")
    Call<ResponseBody> addPassRecord(@FieldMap HashMap<String, String> params);

    /**
     * 获取邀请码和邀请信息
     *
     */
    @FormUrlEncoded
    @POST("/api/invite_friends/record")
    Call<Bean<InviteRecordBean>> inviteFriendRecord(@FieldMap HashMap<String, String> params);

    /**
     * 输入邀请码确定接口
     *
     */
    @FormUrlEncoded
    @POST("/api/invite_friends")
    Call<Bean> inviteFriends(@FieldMap HashMap<String, String> params);

    /**
     * 淘宝预授权
     *
     */
    @FormUrlEncoded
    @POST("/api/payment_gateway/gateway_bind_result")
    Call<Bean<TripsBean>> bindResult(@FieldMap HashMap<String, String> params);

    /**
     * 淘宝预支付
     *
     */
    @FormUrlEncoded
    @POST("/api/payment_gateway/gateway_pay_result")
    Call<Bean<TripsBean>> payResult(@FieldMap HashMap<String, String> params);

    /**
     * 增加举报类型
     *
     */
    @FormUrlEncoded
    @POST("/api/report/types")
    Call<Bean<ReportConfig>> getReportTypes(@FieldMap HashMap<String, String> params);

    /**
     * 不合法停车
     *
     */
    @FormUrlEncoded
    @POST("api/report/illegalparking")
    Call<Bean> reportIllegaParking(@FieldMap HashMap<String, String> params);

    /**
     * 未授权关锁
     *
     */
    @FormUrlEncoded
    @POST("/api/report/locked")
    Call<Bean> reportUnauthorizedLock(@FieldMap HashMap<String, String> params);

    /**
     * 举报车辆损坏
     *
     */
    @FormUrlEncoded
    @POST("/api/report/damaged")
    Call<Bean> reportRepair(@FieldMap HashMap<String, String> params);

    /**
     * 团体周期通行证
     *
     */
    @FormUrlEncoded
    @POST("/api/pass/type")
    Call<Bean<PassPolicy>> getGroupPassData(@FieldMap HashMap<String, String> params);

    /**
     * 校验车牌号
     *
     */

    @FormUrlEncoded
    @POST("/api/checkcar")
    Call<Bean<VerifyNumberBean>> verifyBikeNumber(@FieldMap HashMap<String, String> params);

    /**
     * 根据id确定预约的车子
     *
     */
    @FormUrlEncoded
    @POST("/api/bicycle/reservate")
    Call<Bean<ReserveBikeBean>> reserveBike(@FieldMap HashMap<String, String> params);

    /**
     * 用于取消预约的接口
     *
     */
    @FormUrlEncoded
    @POST("/api/bicycle/cancel")
    Call<Bean<ReserveBikeBean>> reserveCancel(@FieldMap HashMap<String, String> params);

    /**
     * 获取预约订单的时间
     *
     */
    @FormUrlEncoded
    @POST("/api/bicycle/reservateinfo")
    Call<Bean<ReserveInfoBean>> getReserveInfo(@FieldMap HashMap<String, String> params);

    /**
     * 获取登陆接口，用来判断是否有GDPR
     *
     */
    @FormUrlEncoded
    @POST("/api/gdpr")
    Call<Bean<GdprBean>> getGDPR(@FieldMap HashMap<String, String> params);

    /**
     * 挖矿pass支付
     *
     */
    @FormUrlEncoded
    @POST("/api/pass/gmp/pay")
    Call<Bean<PaymentInfo>> payMiningPass(@FieldMap HashMap<String, String> params);

    /**
     * 获取挖矿pass详情
     *
     */
    @FormUrlEncoded
    @POST("/api/pass/gmp/updDetail")
    Call<Bean<MiningPassDetailBean>> getMiningPass(@FieldMap HashMap<String, String> params);

    /**
     * 取消挖矿pass
     *
     */
    @FormUrlEncoded
    @POST("/api/pass/gmp/cancel")
    Call<Bean> gmpCancel(@FieldMap HashMap<String, String> params);

    /**
     * 获取是否已显示GDPR
     *
     */
    @FormUrlEncoded
    @POST("/api/gdpr/show")
    Call<Bean<GdprBean>> hasShowGDPR(@FieldMap HashMap<String, String> params);

    /**
     * 挖矿Pass下次再说
     *
     */
    @FormUrlEncoded
    @POST("/api/pass/gmp/later")
    Call<Bean> gmpLater(@FieldMap HashMap<String, String> params);

    /**
     * 更新用户信息
     *
     */
    @FormUrlEncoded
    @POST("/api/user/update")
    Call<Bean> updateUserInfo(@FieldMap HashMap<String, String> params);

    /**
     * 获取客户端图标启动服务端图片
     *
     */
    @FormUrlEncoded
    @POST("/ads")
    Call<Bean<AdsList>> getAds(@FieldMap HashMap<String, String> params);

}
