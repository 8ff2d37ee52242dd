/*
 * Drives a guest check-in screen through three steps: confirming a name and document number with
 * the server, comparing a face photo, then unlocking the booked room by Bluetooth or by a
 * temporary password. initView reads the order from the intent, shows the requested step through
 * selectStep and attaches the listeners. Identity success calls selectStep(1), face success calls
 * selectStep(2), and entering step 2 fetches the lock serial, keys and temporary passwords into
 * shared fields. The unlock buttons read those fields, so they only act once step 2's requests
 * have answered. A fourth layout offers document scanning by camera or gallery, and its OCR result
 * fills the step-1 inputs.
 */
package com.velbera.qngj.ui.activity

import android.app.Activity
import android.content.Intent
import android.graphics.Typeface
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.Gravity
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.appcompat.widget.AppCompatButton
import androidx.cardview.widget.CardView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.inuker.bluetooth.library.nations.NSBLEClient
import com.inuker.bluetooth.library.nations.NSClient
import com.inuker.bluetooth.library.utils.BluetoothUtils
import com.lxj.xpopup.XPopup
import com.orhanobut.logger.Logger
import com.velbera.qngj.R
import com.velbera.qngj.mode.common.MyActivity
import com.velbera.qngj.mode.lib.id_card_camera.camera.IDCardCamera
import com.velbera.qngj.mode.net.BaseRetrofitCallback
import com.velbera.qngj.mode.net.RetrofitClient
import com.velbera.qngj.mode.net.bean.EidCommonBean
import com.velbera.qngj.mode.net.bean.IdCardCheckBean
import com.velbera.qngj.mode.net.bean.ImageTypeBean
import com.velbera.qngj.mode.net.bean.ImgCheckBean
import com.velbera.qngj.mode.net.bean.LockInfoV2Bean
import com.velbera.qngj.mode.net.bean.LookTypeBean
import com.velbera.qngj.mode.net.bean.PersonFaceBean
import com.velbera.qngj.mode.net.bean.SwitchLookBean
import com.velbera.qngj.mode.net.bean.TempPwdBean
import com.velbera.qngj.mode.net.bean.TruePersonBean
import com.velbera.qngj.mode.net.bean.WifiListBean
import com.velbera.qngj.mode.util.ClickTool
import com.velbera.qngj.mode.util.CommonTool
import com.velbera.qngj.mode.util.InterfaceTool
import com.velbera.qngj.mode.util.PictureSelectorUtils
import com.velbera.qngj.mode.util.XXPermissionsUtil
import com.velbera.qngj.mode.util.helper.InputTextHelper
import com.velbera.qngj.mode.util.sp.SpUtil
import com.velbera.qngj.ui.dialog.ConfirmIdCardDialog
import com.velbera.qngj.ui.dialog.InputIdCardDialog
import com.velbera.qngj.ui.dialog.PwdOpenLockDialog
import com.velbera.qngj.ui.widget.CircleProgress
import com.velbera.qngj.ui.widget.view.ClearEditText

import java.util.Timer
import java.util.TimerTask

import org.jetbrains.anko.startActivity

import retrofit2.Call

/**
 * Check-in state lives in mutable fields shared between callbacks: name and number come from the
 * last identity check, and sn, pwd, isV2, tempPwd and tempPwdV2 are filled by step 2's requests.
 */
class AuthenticationActivity : MyActivity() {
    /**
     * Kept so authenticationSept1 can dismiss the manual-entry dialog once the identity request
     * answers, on success and on failure alike.
     */
    var inputIdCardDialog: InputIdCardDialog? = null
    private var rrhy: Call<TruePersonBean>? = null
    /**
     * Request code for PersonFaceCheckActivity; onActivityResult runs the face comparison only for
     * this code together with RESULT_OK.
     */
    private val REQUSET_CODE_FACE: Int = 123
    private var faceCheckCall: Call<PersonFaceBean>? = null
    /**
     * From the not_current_user extra; when true, the identity and face checks go to
     * oauth_Coderrhy_two and mobileOauthCoderRrhyThree instead of rrhy_two and mobileRrhy_three.
     */
    private var notCurrentUser = false
    var orderId: String = ""
    /**
     * name and number are set by authenticationSept1 from the inputs or the manual dialog and
     * reused by personFaceCheck, so the face check sends the identity most recently submitted.
     */
    private var name: String = ""
    private var number: String = ""
    /**
     * Lock serial, taken from switchLock's mac; it stays empty until that request succeeds, and
     * while empty the open-lock button only shows the check-in-time toast.
     */
    var sn = ""
    /**
     * Bluetooth key passed to open: either the V2 activeKey or a brand-specific secret from
     * getLockType.
     */
    var pwd = ""
    /**
     * Set once getGuoMinLockInfoV2 returns a key; it makes open use bleCommand2, makes the
     * password dialog show tempPwdV2, and stops getLockType from replacing pwd.
     */
    var isV2 = false
    /**
     * tempPwd comes from editGuoMinLock and tempPwdV2 from editGuoMinLockV2; both start empty, and
     * the password button refuses to open its dialog while the relevant one is empty.
     */
    var tempPwd = ""
    var tempPwdV2 = ""
    /**
     * Document type sent with the image to imgCheck; -1 until a type is picked from the OCR list
     * or onActivityResult sets it from the request code.
     */
    var typeId = -1
    /**
     * From the house_name extra; shown as the title and compared exactly with net_house_name to
     * decide whether Wi-Fi details exist for this house.
     */
    var houseName = ""
    /** Runs the open-lock icon's 5000 ms reset; cancelled with the screen. */
    private val timer = Timer()
    override fun getLayoutId(): Int {
        return R.layout.activity_authentication
    }

    /**
     * Reads the intent extras, shows the requested step, pre-fills a saved identity, then attaches
     * the listeners and starts loading the OCR document types. The type list is the only part
     * bound later, when its response arrives.
     */
    override fun initView() {
        // orderId is sent with every identity, face and lock request made from this screen.
        orderId = getIntent().getStringExtra("user_order_id")
        // next_step defaults to 0, the identity step; selectStep changes nothing for values other
        // than 0, 1 and 2.
        val nextStep = getIntent().getIntExtra("next_step", 0)
        notCurrentUser = getIntent().getBooleanExtra("not_current_user", false)
        houseName = getIntent().getStringExtra("house_name")
        // Only used inside the toasts that tell the user when check-in becomes possible.
        val checkInTime = getIntent().getStringExtra("house_check_in_time")
        findViewById<TextView>(R.id.house_name).setText(houseName)

        selectStep(nextStep)

        // Pre-filled only when both values were saved; authenticationSept1 saves them when the
        // server does not report a match.
        val authName = SpUtil.getString("auth_name")
        val authIdCard = SpUtil.getString("auth_id_card")
        if (!TextUtils.isEmpty(authName)) {
            if (!TextUtils.isEmpty(authIdCard)) {
                findViewById<ClearEditText>(R.id.username_et).setText(authName)
                findViewById<ClearEditText>(R.id.number_et).setText(authIdCard)
            }
        }

        //设置输入捕捉器
        InputTextHelper.with(this)
            .addView(findViewById<ClearEditText>(R.id.username_et))
            .addView(findViewById<ClearEditText>(R.id.number_et))
            .setMain(findViewById<AppCompatButton>(R.id.next_btn))
            .build()
        // While the field has text it is bold with 0.3 em letter spacing; when empty it returns to
        // normal weight and no spacing, so the hint keeps the plain style.
        findViewById<ClearEditText>(R.id.number_et).addTextChangedListener(object :
            TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

            override fun afterTextChanged(s: Editable?) {
                if (!TextUtils.isEmpty(s)) {
                    findViewById<ClearEditText>(R.id.number_et).typeface =
                        Typeface.defaultFromStyle(Typeface.BOLD)
                    findViewById<ClearEditText>(R.id.number_et).letterSpacing = 0.3f
                } else {
                    findViewById<ClearEditText>(R.id.number_et).typeface =
                        Typeface.defaultFromStyle(Typeface.NORMAL)
                    findViewById<ClearEditText>(R.id.number_et).letterSpacing = 0f
                }
            }
        })
        // The name is checked before the number, so with both empty only the name toast appears;
        // the request is sent only when both are filled.
        findViewById<AppCompatButton>(R.id.next_btn).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                name = findViewById<ClearEditText>(R.id.username_et).getText().toString()
                number = findViewById<ClearEditText>(R.id.number_et).getText().toString()
                if (TextUtils.isEmpty(name)) {
                    toast("姓名不能为空")
                } else if (TextUtils.isEmpty(number)) {
                    toast("证件号码不能为空")
                } else {
                    authenticationSept1(orderId,name,number)
                }
            }

        })


        // Switches to the document-scanning layout and hides the three step layouts; the step
        // indicator is left unchanged.
        findViewById<TextView>(R.id.scan_tv).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                findViewById<LinearLayout>(R.id.authentication_step_4_layout).setVisibility(View.VISIBLE)
                findViewById<LinearLayout>(R.id.authentication_step_1_layout).setVisibility(View.GONE)
                findViewById<LinearLayout>(R.id.authentication_step_2_layout).setVisibility(View.GONE)
                findViewById<LinearLayout>(R.id.authentication_step_3_layout).setVisibility(View.GONE)
            }

        })

        // Loads the OCR document types into orc_type_recyclerView once the response arrives; only
        // onSuccess is overridden, so nothing here reacts to a failed load and the list stays
        // empty.
        RetrofitClient.client().XyOcrTypes().enqueue(object : BaseRetrofitCallback<ImageTypeBean>() {
            override fun onSuccess(call: Call<ImageTypeBean>, response: ImageTypeBean) {

                findViewById<RecyclerView>(R.id.orc_type_recyclerView).setLayoutManager(LinearLayoutManager(mContext))
                val mAdapter: TypeAdapter = TypeAdapter(R.layout.type_item, response.data)
                findViewById<RecyclerView>(R.id.orc_type_recyclerView).setAdapter(mAdapter)
                // 设置条目点击事件
                mAdapter.setOnItemClickListener(object : BaseQuickAdapter.OnItemClickListener {
                    override fun onItemClick(
                        adapter: BaseQuickAdapter<Any?, BaseViewHolder>?,
                        view: View?,
                        position: Int
                    ) {
                        // The chosen type's type_id becomes typeId before the landscape-scan
                        // prompt; permissionsCheck(2) then opens IDCardCamera with 3.
                        typeId = response.data[position].type_id
                        XPopup.Builder(context)
                            .asConfirm(
                                "", "是否允许使用横屏模式扫描证件?"
                            ) {
                                // Only the confirm button continues; cancelling leaves typeId
                                // already changed to the tapped type.
                                permissionsCheck(2)
                            }.show()
                    }
                })

            }
        })
        // card_ll_1 and card_ll_2 switch between the two step-4 panels and move the filled dot
        // between card_iv_1 and card_iv_2; card_iv_3 stays outlined in both cases.
        findViewById<LinearLayout>(R.id.card_ll_1).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {

                findViewById<LinearLayout>(R.id.authentication_step_4_layout_1).setVisibility(View.VISIBLE)
                findViewById<CardView>(R.id.authentication_step_4_layout_2).setVisibility(View.GONE)
                findViewById<ImageView>(R.id.card_iv_1).setImageResource(R.drawable.blue_point)
                findViewById<ImageView>(R.id.card_iv_2).setImageResource(R.drawable.blue_stroke_point)
                findViewById<ImageView>(R.id.card_iv_3).setImageResource(R.drawable.blue_stroke_point)

            }

        })

        findViewById<LinearLayout>(R.id.card_ll_2).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {

                findViewById<LinearLayout>(R.id.authentication_step_4_layout_1).setVisibility(View.GONE)
                findViewById<CardView>(R.id.authentication_step_4_layout_2).setVisibility(View.VISIBLE)
                findViewById<ImageView>(R.id.card_iv_1).setImageResource(R.drawable.blue_stroke_point)
                findViewById<ImageView>(R.id.card_iv_2).setImageResource(R.drawable.blue_point)
                findViewById<ImageView>(R.id.card_iv_3).setImageResource(R.drawable.blue_stroke_point)


            }

        })
        // Opens manual entry with empty fields; submitting it runs the identity check directly.
        findViewById<TextView>(R.id.input_idcard_btn).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                showInputIdCardDialog("", "")
            }

        })

        // Face step: once camera permission is granted, permissionsCheck(4) starts
        // PersonFaceCheckActivity for REQUSET_CODE_FACE.
        findViewById<AppCompatButton>(R.id.authentication_btn).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                permissionsCheck(4)
            }

        })
        // Needs both sn and pwd, which step 2 fills asynchronously; until then it only hides the
        // Wi-Fi link and shows the check-in-time toast.
        findViewById<ImageView>(R.id.open_lock_iv).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                if (TextUtils.isEmpty(sn) || TextUtils.isEmpty(pwd)) {
                    findViewById<TextView>(R.id.wifi_tv).setVisibility(View.GONE)
                    toast("您的订单还未到办理入住的时间，请在${checkInTime}办理入住。")
                } else {
                    if (BluetoothUtils.isBluetoothEnabled()) {
                        // A rejected fast click skips the unlock and the animation, but the Wi-Fi
                        // link below is still shown.
                        if (!ClickTool.isFastClick()) {
                            // The ring animates to 100 over 5000 ms, the same delay as the timer
                            // task, so the success icon appears as the ring fills.
                            findViewById<CircleProgress>(R.id.progress_bar).setAnimTime(5000)
                            findViewById<CircleProgress>(R.id.progress_bar).setValue(100f)
                            open(sn, pwd)
                            timer.schedule(object : TimerTask() {
                                override fun run() {
                                    // Timer runs its task on its own background thread, so the
                                    // view changes are posted to the UI thread.
                                    runOnUiThread(object : Runnable {
                                        override fun run() {
                                            findViewById<ImageView>(R.id.open_lock_iv).setImageResource(R.drawable.open_lock_succ)
                                            findViewById<CircleProgress>(R.id.progress_bar).setVisibility(View.GONE)
                                        }
                                    })
                                }
                            }, 5000)
                        }
                        findViewById<TextView>(R.id.wifi_tv).setVisibility(View.VISIBLE)
                    } else {
                        toast("蓝牙未开启,请开启蓝牙")
                        // Only asks for Bluetooth to be switched on; no unlock is attempted, so
                        // the user must tap again afterwards.
                        BluetoothUtils.openBluetooth()
                    }

                }
            }

        })
        findViewById<AppCompatButton>(R.id.pwd_open_lock).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                // Availability is judged by tempPwd, and by tempPwdV2 too when isV2 is set, as
                // the dialog then shows tempPwdV2.
                if (TextUtils.isEmpty(tempPwd) || isV2 && TextUtils.isEmpty(tempPwdV2)) {
                    findViewById<TextView>(R.id.wifi_tv).setVisibility(View.GONE)
                    toast("您的订单还未到办理入住的时间，请在${checkInTime}办理入住。")
                } else {
                    // The dialog receives tempPwdV2 when isV2 is set and tempPwd otherwise.
                    if (isV2) {
                        XPopup.Builder(context)
                            .asCustom(PwdOpenLockDialog(tempPwdV2, "", this@AuthenticationActivity))
                            .show()
                    } else {
                        XPopup.Builder(context)
                            .asCustom(PwdOpenLockDialog(tempPwd, "", this@AuthenticationActivity))
                            .show()
                    }
                    findViewById<TextView>(R.id.wifi_tv).setVisibility(View.VISIBLE)
                }
            }

        })
        // Fetches the Wi-Fi list for the user's mobile_id and opens WifiActivity only when isWifi
        // finds this house with at least one network; an empty list and a list without a match
        // both give the same no-Wi-Fi toast.
        findViewById<TextView>(R.id.wifi_tv).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                RetrofitClient.client().appGetHouseWifi(SpUtil.getString("mobile_id"))
                    .enqueue(object : BaseRetrofitCallback<WifiListBean>() {
                        override fun onSuccess(call: Call<WifiListBean>, response: WifiListBean) {
                            if (response.data != null && response.data.size > 0) {
                                if (isWifi(response)) {
                                    startActivity<WifiActivity>(
                                        "wifi_item_name" to houseName,
                                    )
                                } else {
                                    toast("暂无WIFI信息")
                                }
                            } else {
                                toast("暂无WIFI信息")
                            }

                        }

                        // After the base callback's own handling, a network-error toast is shown.
                        override fun onFailure(call: Call<WifiListBean>, e: Throwable) {
                            super.onFailure(call, e)
                            toast("网络异常")
                        }

                    })

            }

        })

        // Fixed document kinds for scanning: positions 0 and 2 open the camera after a landscape
        // prompt, while position 1 shows the second step-4 panel instead.
        val mAdapter: CardAdapter =
            CardAdapter(R.layout.type_item, listOf<String>("身份证", "港澳台通行证", "护照") as MutableList<String>)

        findViewById<RecyclerView>(R.id.sel_type_recyclerView).setLayoutManager(LinearLayoutManager(mContext))


        findViewById<RecyclerView>(R.id.sel_type_recyclerView).setAdapter(mAdapter)
        // 设置条目点击事件
        mAdapter.setOnItemClickListener(object : BaseQuickAdapter.OnItemClickListener {
            override fun onItemClick(adapter: BaseQuickAdapter<Any?, BaseViewHolder>?, view: View?, i: Int) {
                // Position 0 leads to permissionsCheck(1) and position 2 to permissionsCheck(3);
                // other positions do nothing.
                when (i) {
                    0 -> {
                        XPopup.Builder(context)
                            .asConfirm(
                                "", "是否允许使用横屏模式扫描证件?"
                            ) {
                                permissionsCheck(1)
                            }.show()
                    }
                    1 -> {
                        findViewById<CardView>(R.id.authentication_step_4_layout_2).setVisibility(View.VISIBLE)
                        findViewById<LinearLayout>(R.id.authentication_step_4_layout_1).setVisibility(View.GONE)
                    }
                    2 -> {
                        XPopup.Builder(context)
                            .asConfirm(
                                "", "是否允许使用横屏模式扫描证件?"
                            ) {
                                permissionsCheck(3)
                            }.show()
                    }

                }

            }

        })


    }

    /**
     * Returns true at the first entry whose net_house_name equals houseName and whose
     * houseWifiList is non-null and non-empty; entries for other houses are ignored even when they
     * list networks, and an empty list gives false.
     */
    fun isWifi(response: WifiListBean): Boolean {
        for (bean in response.data) {
            if (bean.net_house_name == houseName && bean.houseWifiList != null && bean.houseWifiList.size > 0) {
                return true
            }
        }
        return false
    }

    /**
     * Runs the action only after XXPermissionsUtil reports camera permission: 1, 2 and 3 open
     * IDCardCamera with 1, 3 and 4, and 4 starts the face activity. Other values do nothing, and a
     * refusal only shows a toast.
     */
    fun permissionsCheck(action: Int) {
        XXPermissionsUtil.camera(activity, object : XXPermissionsUtil.PermissionCallback {

            override fun Call() {
                when (action) {
                    1 -> {
                        IDCardCamera.create(activity)
                            .openCamera(1)
                    }
                    2 -> {
                        IDCardCamera.create(activity)
                            .openCamera(3)
                    }
                    3 -> {
                        IDCardCamera.create(activity)
                            .openCamera(4)
                    }
                    4 -> {
                        startActivityForResult(
                            Intent(mContext, PersonFaceCheckActivity::class.java),
                            REQUSET_CODE_FACE
                        )
                    }
                }
            }

            override fun Fail() {
                toast("权限申请失败")
            }

        })
    }

    /**
     * Shows one step layout and hides the other two and the scanning layout, then colours the
     * indicator: the current number gets the blue shape and a bold black label, and the lines
     * leading up to it turn blue.
     */
    fun selectStep(position: Int) {
        when (position) {
            // Unlike steps 1 and 2, step 0 does not set the visibility of number_iv_1 to
            // number_iv_3.
            0 -> {
                findViewById<LinearLayout>(R.id.authentication_step_1_layout).setVisibility(View.VISIBLE)
                findViewById<LinearLayout>(R.id.authentication_step_2_layout).setVisibility(View.GONE)
                findViewById<LinearLayout>(R.id.authentication_step_3_layout).setVisibility(View.GONE)
                findViewById<LinearLayout>(R.id.authentication_step_4_layout).setVisibility(View.GONE)

                findViewById<TextView>(R.id.number_tv_1).setBackgroundResource(R.drawable.blue_shape)
                findViewById<TextView>(R.id.number_tv_2).setBackgroundResource(R.drawable.gray_shape)
                findViewById<TextView>(R.id.number_tv_3).setBackgroundResource(R.drawable.gray_shape)

                findViewById<TextView>(R.id.step_text_1).setTextColor(resources.getColor(R.color.black))
                findViewById<TextView>(R.id.step_text_2).setTextColor(resources.getColor(R.color.gray))
                findViewById<TextView>(R.id.step_text_3).setTextColor(resources.getColor(R.color.gray))

                findViewById<TextView>(R.id.step_text_1).setTypeface(Typeface.defaultFromStyle(Typeface.BOLD))
                findViewById<TextView>(R.id.step_text_2).setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL))
                findViewById<TextView>(R.id.step_text_3).setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL))

                findViewById<ImageView>(R.id.line2).setBackgroundResource(R.drawable.auth_gray_line)
                findViewById<ImageView>(R.id.line3).setBackgroundResource(R.drawable.auth_gray_line)


            }
            1 -> {
                findViewById<LinearLayout>(R.id.authentication_step_1_layout).setVisibility(View.GONE)
                findViewById<LinearLayout>(R.id.authentication_step_2_layout).setVisibility(View.VISIBLE)
                findViewById<LinearLayout>(R.id.authentication_step_3_layout).setVisibility(View.GONE)
                findViewById<LinearLayout>(R.id.authentication_step_4_layout).setVisibility(View.GONE)

                findViewById<TextView>(R.id.number_tv_1).setBackgroundResource(R.drawable.gray_shape)
                findViewById<TextView>(R.id.number_tv_2).setBackgroundResource(R.drawable.blue_shape)
                findViewById<TextView>(R.id.number_tv_3).setBackgroundResource(R.drawable.gray_shape)

                findViewById<TextView>(R.id.step_text_1).setTextColor(resources.getColor(R.color.gray))
                findViewById<TextView>(R.id.step_text_2).setTextColor(resources.getColor(R.color.black))
                findViewById<TextView>(R.id.step_text_3).setTextColor(resources.getColor(R.color.gray))

                findViewById<TextView>(R.id.step_text_2).setTypeface(Typeface.defaultFromStyle(Typeface.BOLD))
                findViewById<TextView>(R.id.step_text_1).setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL))
                findViewById<TextView>(R.id.step_text_3).setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL))

                findViewById<ImageView>(R.id.line2).setBackgroundResource(R.drawable.auth_blue_line)
                findViewById<ImageView>(R.id.line3).setBackgroundResource(R.drawable.auth_gray_line)

                // number_iv marks finished steps: one is shown on step 1, two on step 2.
                findViewById<ImageView>(R.id.number_iv_1).setVisibility(View.VISIBLE)
                findViewById<ImageView>(R.id.number_iv_2).setVisibility(View.GONE)
                findViewById<ImageView>(R.id.number_iv_3).setVisibility(View.GONE)
            }
            // Entering step 2 also starts the lock requests; each call of selectStep(2) sends them
            // again and rewrites the lock fields.
            2 -> {
                findViewById<LinearLayout>(R.id.authentication_step_1_layout).setVisibility(View.GONE)
                findViewById<LinearLayout>(R.id.authentication_step_2_layout).setVisibility(View.GONE)
                findViewById<LinearLayout>(R.id.authentication_step_3_layout).setVisibility(View.VISIBLE)
                findViewById<LinearLayout>(R.id.authentication_step_4_layout).setVisibility(View.GONE)

                findViewById<TextView>(R.id.number_tv_1).setBackgroundResource(R.drawable.gray_shape)
                findViewById<TextView>(R.id.number_tv_2).setBackgroundResource(R.drawable.gray_shape)
                findViewById<TextView>(R.id.number_tv_3).setBackgroundResource(R.drawable.blue_shape)

                findViewById<TextView>(R.id.step_text_1).setTextColor(resources.getColor(R.color.gray))
                findViewById<TextView>(R.id.step_text_2).setTextColor(resources.getColor(R.color.gray))
                findViewById<TextView>(R.id.step_text_3).setTextColor(resources.getColor(R.color.black))

                findViewById<TextView>(R.id.step_text_3).setTypeface(Typeface.defaultFromStyle(Typeface.BOLD))
                findViewById<TextView>(R.id.step_text_2).setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL))
                findViewById<TextView>(R.id.step_text_1).setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL))

                findViewById<ImageView>(R.id.line2).setBackgroundResource(R.drawable.auth_blue_line)
                findViewById<ImageView>(R.id.line3).setBackgroundResource(R.drawable.auth_blue_line)

                findViewById<ImageView>(R.id.number_iv_1).setVisibility(View.VISIBLE)
                findViewById<ImageView>(R.id.number_iv_2).setVisibility(View.VISIBLE)
                findViewById<ImageView>(R.id.number_iv_3).setVisibility(View.GONE)


                //开锁
                RetrofitClient.client().switchLock(SpUtil.getString("mobile_id"), orderId).enqueue(object : BaseRetrofitCallback<SwitchLookBean>() {
                    // Chain: switchLock gives the serial, getGuoMinLockInfoV2 gives the V2 key,
                    // and only then editGuoMinLockV2 fetches tempPwdV2. A non-zero code or missing
                    // data at any link ends the chain, and no failure handler is overridden here.
                    override fun onSuccess(call: Call<SwitchLookBean>, response: SwitchLookBean) {
                        if (response.code == 0 && response.data != null) {
                            // A null mac here throws NullPointerException.
                            sn = response.data.mac!!

                            RetrofitClient.client().getGuoMinLockInfoV2(sn)
                                .enqueue(object : BaseRetrofitCallback<LockInfoV2Bean>() {
                                    override fun onSuccess(call: Call<LockInfoV2Bean>, response: LockInfoV2Bean) {
                                        if (response.code == 0 && !response.data.isNullOrEmpty()) {
                                            // Only the first entry of the lock-info list is used
                                            // for the key; an empty list means no V2 lock.
                                            pwd = response.data.get(0).activeKey!!

                                            // From here on open uses bleCommand2, and a later
                                            // getLockType answer no longer replaces pwd.
                                            isV2 = true
                                            //获取临时密码
                                            RetrofitClient.client().editGuoMinLockV2(
                                                SpUtil.getString("mobile_id"),
                                                orderId
                                            ).enqueue(object : BaseRetrofitCallback<TempPwdBean>() {
                                                override fun onSuccess(call: Call<TempPwdBean>, response: TempPwdBean) {
                                                    if (response.code == 0 && response.data != null) {
                                                        tempPwdV2 = response.data!!
                                                    }
                                                }

                                            })
                                        }
                                    }
                                })
                        }

                    }

                })
                //查询锁类型
                RetrofitClient.client().getLockType(SpUtil.getString("mobile_id"), orderId)
                    .enqueue(object : BaseRetrofitCallback<LookTypeBean>() {
                        // Sent at the same time as the switchLock chain; on success it also turns
                        // Bluetooth on and fetches the regular temporary password, whatever the
                        // brand.
                        override fun onSuccess(call: Call<LookTypeBean>, response: LookTypeBean) {
                            if (response.code == 0 && response.data != null) {

                                // pwd is replaced only for these two brand_name/brand_variety
                                // pairs, and not once the V2 key is set (isV2 picks the V2
                                // command for it). Otherwise it keeps its earlier value, which
                                // may be empty.
                                if (!isV2 && response.data.brand_name == "3" && response.data.brand_variety == "1") {
                                    pwd = response.data.hls_secret_key
                                }
                                if (!isV2 && response.data.brand_name == "2" && response.data.brand_variety == "1") {
                                    pwd = response.data.gm_secret_key
                                }
                                // Runs on every successful lock-type answer, before any unlock is
                                // attempted.
                                BluetoothUtils.openBluetooth()
                                RetrofitClient.client()
                                    .editGuoMinLock(SpUtil.getString("mobile_id"), orderId)
                                    .enqueue(object : BaseRetrofitCallback<TempPwdBean>() {
                                        override fun onSuccess(call: Call<TempPwdBean>, response: TempPwdBean) {
                                            if (response.code == 0 && response.data != null) {
                                                tempPwd = response.data!!
                                            }
                                        }

                                    })


                            } else {
                                // The only branch in step 2 that shows the server message to the
                                // user.
                                toast(response.msg)
                            }

                        }

                    })

            }

        }
    }

    /**
     * The EID query is sent on each resume, but only while the identity layout is visible.
     */
    override fun onResume() {
        super.onResume()
        if (findViewById<LinearLayout>(R.id.authentication_step_1_layout).getVisibility() == View.VISIBLE) {
            RetrofitClient.client().getEIDIsNull(SpUtil.getString("user_phone"))
                .enqueue(object : BaseRetrofitCallback<EidCommonBean>() {
                    override fun onSuccess(call: Call<EidCommonBean>, response: EidCommonBean) {
                        response.code
                    }
                })
        }


    }

    /**
     * Cancelling before super stops a pending reset task from touching the views after the screen
     * is gone; a cancelled Timer cannot take new tasks, which only matters if unlock were tapped
     * again.
     */
    override fun onDestroy() {
        timer.cancel()
        super.onDestroy()
    }

    /**
     * Holds three independent checks: the ID camera's result code, request code 2 for the gallery,
     * and the face request code. Each check that matches runs, so more than one can act on the
     * same result.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // 证件相机返回的结果码
        if (resultCode == IDCardCamera.RESULT_CODE) {
            val path = IDCardCamera.getImagePath(data)
            // action is read from the returned data: 1 opens manual entry and 2 opens the gallery.
            // data is asserted non-null in this branch.
            val action: Int = data!!.getIntExtra("action", -1)
            // Request codes 1 and 4 fix typeId to 2 and 13; any other code keeps the type chosen
            // from the OCR list.
            when (requestCode) {
                1 -> {
                    typeId = 2
                }
                4 -> {
                    typeId = 13
                }
            }
            // A non-empty image path is checked even when action also opens the manual dialog or
            // the gallery.
            if (!TextUtils.isEmpty(path)) {
                idCardCheck(path)
            }
            when (action) {
                1 -> showInputIdCardDialog("", "")
                2 -> {
                    // 打开相册
                    PictureSelectorUtils.ofImage(this)
                }
            }
        }

        when (requestCode) {
            2 -> {
                // Gallery images are always checked with typeId 2, whatever type was chosen
                // before.
                val list = PictureSelectorUtils.forResult(resultCode, data)
                if (!TextUtils.isEmpty(list)) {
                    typeId = 2
                    idCardCheck(list)
                }
            }
        }

        if (requestCode == REQUSET_CODE_FACE && resultCode == Activity.RESULT_OK) {
            val localPath =
                (data?.getStringExtra("file_path"))
            // Only a non-empty file_path from an OK result starts the face comparison.
            if (!TextUtils.isEmpty(localPath) && localPath != null) {
                personFaceCheck(localPath)
            }
        }

    }

    /**
     * Sends the photo as Base64 with the stored name and number to the endpoint chosen by
     * notCurrentUser. Only the exact message 系统判断为同一人 counts as a match and moves to step 2; any
     * other message is toasted. The progress dialog is hidden on success and on failure.
     */
    private fun personFaceCheck(fileName: String) {

        showDialog()
        val imageToBase64 = CommonTool.imageToBase64(mContext, fileName)
        // name and number are the values last sent to the identity check, typed or from the
        // manual dialog.
        faceCheckCall = if (!notCurrentUser) {
            RetrofitClient.client()
                .mobileRrhy_three(SpUtil.getString("mobile_id"), orderId, imageToBase64, name, number)
        } else {
            RetrofitClient.client()
                .mobileOauthCoderRrhyThree(SpUtil.getString("mobile_id"), orderId, imageToBase64, name, number)
        }
        faceCheckCall?.enqueue(object : BaseRetrofitCallback<PersonFaceBean>() {
            override fun onSuccess(call: Call<PersonFaceBean>, response: PersonFaceBean) {
                hideDialog()
                if (response.msg == "系统判断为同一人"){
                    toast("检测通过")
                    selectStep(2)
                }else{
                    toast(response.msg)
                }

            }

            override fun onFailure(call: Call<PersonFaceBean>, e: Throwable) {
                super.onFailure(call, e)
                toast("网络异常")
                hideDialog()
            }

        })
    }

    /**
     * Uploads the image with typeId through InterfaceTool.imgCheck; on code 0 with data, the
     * recognized name and card are shown for confirmation. Confirming returns to step 0 with both
     * inputs filled, so the user still has to press next. Choosing input opens manual entry
     * pre-filled instead. A failure only hides the progress dialog.
     */
    private fun idCardCheck(path: String) {
        showDialog()
        InterfaceTool.imgCheck(
            path, typeId.toString(),
            object : BaseRetrofitCallback<IdCardCheckBean>() {
                override fun onSuccess(
                    call: Call<IdCardCheckBean>,
                    response: IdCardCheckBean
                ) {
                    hideDialog()
                    if (response.code == 0 && response.data != null) {
                        val name = response.data.name
                        val card =response.data.card
                        ConfirmIdCardDialog(
                            name, card,
                            mContext,
                            object : ConfirmIdCardDialog.ConfirmCallback {
                                override fun ok() {
                                    selectStep(0)
                                    findViewById<ClearEditText>(R.id.username_et).setText(name)
                                    findViewById<ClearEditText>(R.id.number_et).setText(card)
                                }

                                override fun input() {
                                    showInputIdCardDialog(name, card)
                                }
                            }
                        ).let { XPopup.Builder(mContext).asCustom(it).show() }
                    } else {
                        toast(response.msg)
                    }

                }

                override fun onFailure(call: Call<IdCardCheckBean>, e: Throwable) {
                    super.onFailure(call, e)
                    hideDialog()
                }

            })
    }

    /**
     * Stores the dialog so the identity callbacks can dismiss it; its onSuccess calls
     * authenticationSept1 with the entered values, and next_btn's empty-field checks are not
     * repeated here.
     */
    fun showInputIdCardDialog(name: String, code: String) {
        inputIdCardDialog = InputIdCardDialog(
            activity,
            name, code,
            mContext,
            object : InputIdCardDialog.ResultBackCall{
                override fun onSuccess(name: String, number: String) {
                    authenticationSept1(orderId, name, number)
                }
            }
        ).also { XPopup.Builder(mContext).asCustom(it).show() }
    }


    /**
     * Stores name and number for the later face check, then sends them with the order to the
     * endpoint chosen by notCurrentUser. It advances to step 1 only when the message is exactly
     * 一致; any other message saves both values for initView to pre-fill next time and is toasted.
     */
    private fun authenticationSept1(orderId: String, name: String, number: String) {
        this.name = name; this.number = number
        showDialog()
        rrhy = RetrofitClient.client().rrhy_two(orderId, name, number)
        rrhy = if (!notCurrentUser) {
            RetrofitClient.client().rrhy_two(orderId, name, number)
        } else {
            RetrofitClient.client().oauth_Coderrhy_two(orderId, name, number)
        }
        rrhy?.enqueue(object : BaseRetrofitCallback<TruePersonBean>() {

            override fun onSuccess(call: Call<TruePersonBean>, response: TruePersonBean) {

                // The manual dialog is dismissed whenever one exists, even if this request came
                // from next_btn.
                if (inputIdCardDialog != null) {
                    inputIdCardDialog!!.dismiss()
                }
                hideDialog()
                if (response.msg == "一致") {
                    selectStep(1)
                } else {
                    SpUtil.put("auth_name", name)
                    SpUtil.put("auth_id_card", number)

                    toast(response.msg)
                }


            }

            override fun onFailure(call: Call<TruePersonBean>, e: Throwable) {
                super.onFailure(call, e)
                toast("网络异常")
                if (inputIdCardDialog != null) {
                    inputIdCardDialog!!.dismiss()
                }
                hideDialog()

            }


        })
    }

    override fun initData() {

    }

    /**
     * Scans every item and returns the content of the last one whose desc equals action, or an
     * empty string when none does; with two matching items, the second item's content is returned.
     */
    fun getResult(items: List<ImgCheckBean.CardsinfoBean.ItemsBean>, action: String): String {
        var result = ""
        for (item in items) {
            if (item.desc == action) {
                result = item.content
            }
        }
        return result

    }


    /**
     * Binds the fixed document labels to type_item with the text centred.
     */
    class CardAdapter(layoutID: Int, datas: MutableList<String>) :
        BaseQuickAdapter<String, BaseViewHolder>(layoutID, datas) {
        override fun convert(helper: BaseViewHolder, title: String) {
            val textView = helper.itemView.findViewById<TextView>(R.id.item_tv)
            textView.gravity = Gravity.CENTER
            helper.setText(R.id.item_tv, title)
        }
    }

    /**
     * Shows each OCR type's name in the same item layout; the tapped position indexes
     * response.data to get type_id.
     */
    class TypeAdapter(layoutID: Int, datas: MutableList<ImageTypeBean.DataBean>) :
        BaseQuickAdapter<ImageTypeBean.DataBean, BaseViewHolder>(layoutID, datas) {
        override fun convert(helper: BaseViewHolder, imageTypeBean: ImageTypeBean.DataBean) {
            helper.setText(R.id.item_tv, imageTypeBean.name)
        }
    }

    /**
     * Sends OP_OPEN with the serial and key, through bleCommand2 when isV2 is set and bleCommand
     * otherwise; both callbacks do the same work. Only the result 已关锁 with code 0 restores the tap
     * icon and makes the ring visible at zero for the next attempt, and failures are only logged.
     */
    fun open(sn: String?, password: String) {
        if (isV2) {
            NSBLEClient.bleCommand2(
                this, NSClient.OP_OPEN, sn, "", password,
                null, false,
                object : NSBLEClient.OnNSBLEConnectCallBack {
                    override fun onSuccess(code: Int, result: String) {
                        Logger.e(result + "___" + code)
                        if (result == "已关锁" && code == 0) {
                            findViewById<ImageView>(R.id.open_lock_iv).setImageResource(R.drawable.click_open_lock)
                            findViewById<CircleProgress>(R.id.progress_bar).setAnimTime(0)
                            findViewById<CircleProgress>(R.id.progress_bar).setValue(0f)
                            findViewById<CircleProgress>(R.id.progress_bar).setVisibility(View.VISIBLE)
                        }

                    }

                    override fun onFail(code: Int, errorMsg: String) {
                        Logger.e("错误码：" + code + "  错误信·息： " + errorMsg)
                    }

                })

        } else {
            NSBLEClient.bleCommand(
                this, NSClient.OP_OPEN, sn, "", password,
                null, false,
                object : NSBLEClient.OnNSBLEConnectCallBack {
                    override fun onSuccess(code: Int, result: String) {
                        Logger.e(result + "___" + code)
                        if (result == "已关锁" && code == 0) {
                            findViewById<ImageView>(R.id.open_lock_iv).setImageResource(R.drawable.click_open_lock)
                            findViewById<CircleProgress>(R.id.progress_bar).setAnimTime(0)
                            findViewById<CircleProgress>(R.id.progress_bar).setValue(0f)
                            findViewById<CircleProgress>(R.id.progress_bar).setVisibility(View.VISIBLE)
                        }
                    }

                    override fun onFail(code: Int, errorMsg: String) {
                        Logger.e("错误码：" + code + "  错误信·息： " + errorMsg)
                    }

                })

        }
    }
}
