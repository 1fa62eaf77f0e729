/*
 * Shows a bottom sheet where the user picks one payment method and confirms a purchase. onCreate
 * calls setupViews once, which adds one row per PayItem through addPay and fills the name, price
 * and HTML description. Tapping a row moves selectPay to it. Tapping pay either opens the faka
 * address as a view intent or asks the server to create an order, then routes the returned PayInfo
 * by channel to a QR popup, a browser page or an external URL. Each of these routes ends in a
 * result popup that hands this dialog and the stored PayInfo to queryPayResultCallback.
 */
package com.garrodex.wkDownloader.vip.userPopup

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.text.Html
import android.text.SpannableStringBuilder
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.text.style.URLSpan
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat

import autodispose2.AutoDispose
import autodispose2.androidx.lifecycle.AndroidLifecycleScopeProvider

import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.luck.picture.lib.utils.ToastUtils
import com.lxj.xpopup.XPopup
import com.garrodex.magertdownload.util.RxPlugin
import com.garrodex.wkDownloader.R
import com.garrodex.wkDownloader.activity.BrowserActivity
import com.garrodex.wkDownloader.utils.Utils
import com.garrodex.wkDownloader.vip.entity.PayInfo
import com.garrodex.wkDownloader.vip.entity.PayItem
import com.garrodex.wkDownloader.vip.helper.PopupHelper
import com.garrodex.wkDownloader.vip.http.HttpClient
import com.garrodex.wkDownloader.vip.http.Response
import com.garrodex.wkDownloader.vip.manager.ChannelManager

import io.reactivex.rxjava3.core.Observable

/**
 * selectPay is an index into pays and must be a valid index when pay is tapped, because
 * pays[selectPay] is read with no bounds check. isMoreVip is only logged here. price fills both
 * the price and money views, and id is sent as the order id.
 */
class PayConfirmDialog(
    context: Context,
    private val activity: AppCompatActivity,
    private val pays: ArrayList<PayItem>,
    private var selectPay: Int,
    private var isMoreVip: Boolean,
    private val queryPayResultCallback:(PayConfirmDialog,PayInfo?) -> Unit,
    private val price:String?,
    private val name:String?,
    private val id:String?,
    private val faka:String?
):BottomSheetDialog(context) {

    /**
     * Set from a successful order response. The result callbacks read it when they fire, not when
     * they are built, so they pass on the latest order.
     */
    private var payInfo: PayInfo? = null
    /**
     * Must be assigned before the dialog is first shown, because onCreate reads it once. Later
     * changes are not rendered.
     */
    var description:String = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.popup_confirm_pay)
        setupViews()
        // Opens the sheet fully expanded rather than at its collapsed height.
        behavior.state = BottomSheetBehavior.STATE_EXPANDED
    }


    /**
     * Rows are added first, in list order. The text and listeners below are wired only if the root
     * view is found.
     */
    private fun setupViews(){
        for (index in pays.indices) {
            val pay = pays[index]
            addPay(index, pay)
        }
        val root:FrameLayout? = findViewById(R.id.root)
        if(root != null){
            root.findViewById<TextView>(R.id.name).text = name
            root.findViewById<TextView>(R.id.price).text = price
            root.findViewById<TextView>(R.id.money).text = price
            // Parses description as HTML. An empty string gives an empty text with no spans.
            val html = Html.fromHtml(description)
            val ssb = SpannableStringBuilder(html)
            val urlSpans = ssb.getSpans(0, html.length, URLSpan::class.java)
            // Each URLSpan is swapped for a MyURLSpan over the same range and flags, so a tapped
            // link goes through MyURLSpan's intent launch and its failure toast.
            for (urlSpan in urlSpans) {
                ssb.setSpan(MyURLSpan(urlSpan.url), ssb.getSpanStart(urlSpan), ssb.getSpanEnd(urlSpan), ssb.getSpanFlags(urlSpan))
                ssb.removeSpan(urlSpan)
            }
            root.findViewById<TextView>(R.id.description).text = ssb
            // Without LinkMovementMethod the spans would show but taps on them would not reach
            // onClick.
            root.findViewById<TextView>(R.id.description).movementMethod = LinkMovementMethod.getInstance()
            root.findViewById<View>(R.id.close).setOnClickListener {
                dismiss()
            }
            root.findViewById<View>(R.id.pay).setOnClickListener {
                // Reads selectPay at tap time, so the row chosen last decides the method.
                val pay: PayItem = pays[selectPay]
                Log.d(TAG, "start pay isMoreVip %s$isMoreVip")
                Log.d(TAG, "start pay id %s" + pay.id)
                // The faka id skips the server. The faka address is opened directly, and a null
                // address only shows a toast and keeps the dialog open.
                if(pay.id == "faka"){
                   val faka = faka
                    if(faka == null){
                        ToastUtils.showToast(activity,"不支持该支付方式，请更换支付方式")
                    }else{
                        try{
                            Log.d(TAG,"faka: "+faka)
                            val intent = Intent().apply {
                                action = Intent.ACTION_VIEW
                                addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                                data = Uri.parse(this@PayConfirmDialog.faka)
                            }
                            activity.startActivity(intent)
                            // Dismisses only after startActivity returns. If no activity can
                            // handle the address, the dialog stays open and a toast shows.
                            dismiss()
                        }catch (e:ActivityNotFoundException){
                            ToastUtils.showToast(activity, "支付失败: $e")
                        }
                    }
                }else{
                    // Self channels call create_order with id, method id and channel. Other
                    // channels call create_order_v2, which also sends the channel name from
                    // ChannelManager.
                    val observable: Observable<Response<PayInfo>> = if(ChannelManager.getInstance().isSelfChannel()){
                        HttpClient.getApi().create_order(
                            id, pay.id,
                            pay.channel
                        )
                    }else{
                        HttpClient.getApi().create_order_v2(
                            id, pay.id,
                            pay.channel,
                            ChannelManager.getInstance().getChannel()
                        )
                    }

                    // The loading popup is closed in both the success and the error callbacks, so
                    // it never outlives the request.
                    val loadingPopup = XPopup.Builder(activity)
                        .asLoading("加载中...")
                    loadingPopup.show()
                    // The subscription is bound to the activity's lifecycle through AutoDispose,
                    // so it is disposed with the activity and its callbacks stop.
                    observable
                        .compose(RxPlugin.fromNewToMainThread())
                        .to(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(activity)))
                        .subscribe({ res: Response<PayInfo> ->
                            loadingPopup.dismiss()
                            val handler = Handler(Looper.getMainLooper())
                            // Any code other than 200 shows the server message as a failure. On
                            // 200 the method id is checked first, then the channel.
                            if (res.code == 200) {
                                payInfo = res.data as PayInfo?
                                if (pay.id == "wechat" || pay.id == "alipay") {
                                    // These payment ids need no further action here
                                } else if (pay.channel == "wechat_scan" || pay.channel == "alipay_scan") {

                                    // For scan channels the QR popup gets the pay value. The
                                    // result popup opens only through the QR popup's completion
                                    // lambda.
                                    WechatQrcodePayPopup.show(
                                        activity,
                                        payInfo?.getPay()
                                    ) {
                                        PopupHelper.showPayResult(activity) {
                                            queryPayResultCallback(this@PayConfirmDialog,this@PayConfirmDialog.payInfo)
                                        }
                                    }
                                } else if (pay.channel == "alipay") {
                                    Log.d(TAG, "payInfo.getPay() " + payInfo?.getPay())
                                    BrowserActivity.openUrl(
                                        activity,
                                        payInfo?.getPay().toString(),
                                        "支付宝支付"
                                    )
                                    // Opens the pay page first, then posts the result popup on the
                                    // main looper 300 ms later.
                                    handler.postDelayed(
                                        {
                                            PopupHelper.showPayResult(activity) {
                                                queryPayResultCallback(this@PayConfirmDialog,this@PayConfirmDialog.payInfo)
                                            }
                                        }, 300
                                    )
                                } else if (pay.channel == "wechat") {
                                    // Only this branch catches an exception from opening the URL.
                                    // When one is caught, no result popup is queued and a toast
                                    // shows instead.
                                    try {
                                        Utils.openUrl(activity, payInfo?.getPay().toString())
                                        handler.postDelayed(
                                            {
                                                PopupHelper.showPayResult(activity) {
                                                    queryPayResultCallback(this@PayConfirmDialog,this@PayConfirmDialog.payInfo)
                                                }
                                            }, 300
                                        )
                                    } catch (e: Exception) {
                                        e.printStackTrace()
                                        ToastUtils.showToast(activity, "支付失败$e")
                                    }
                                } else {
                                    // Reached for an unrecognized channel even though the order
                                    // was created, so payInfo is already stored.
                                    ToastUtils.showToast(activity, "未知支付渠道" + res.msg)
                                }
                            } else {
                                ToastUtils.showToast(activity, "支付失败" + res.msg)
                            }
                        },  { e: Throwable ->
                            loadingPopup.dismiss()
                            ToastUtils.showToast(activity, "支付失败$e")
                        } )
                }
            }
        }
    }

    /**
     * Opens mUrl as an ACTION_VIEW intent in a new task. Any exception, such as no handler or a
     * malformed URI, becomes a toast.
     */
    private inner class MyURLSpan(private val mUrl: String) : ClickableSpan() {
        override fun onClick(widget: View) {
            try {
                val intent = Intent().apply {
                    action = Intent.ACTION_VIEW
                    addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    data = Uri.parse(mUrl)
                }
                activity.startActivity(intent)
            } catch (e: Exception) {
                ToastUtils.showToast(activity, "下载失败，请联系客服下载")
            }
        }
    }



    /**
     * Inflates one row for payItem and appends it to the pays container. Its position there equals
     * index only if rows are added in list order into an empty container, as setupViews does.
     */
    private fun addPay(index:Int, payItem:PayItem){
        val root:View? = findViewById(android.R.id.content)
        if(root != null){
            val itemLayout: View = LayoutInflater.from(context).inflate(R.layout.vip_pay_item, null)
            val name = itemLayout.findViewById<TextView>(R.id.name)
            name.setTextColor(ContextCompat.getColor(context, R.color.textColor_deep))
            val description = itemLayout.findViewById<TextView>(R.id.description)
            name.setTextColor(ContextCompat.getColor(context, R.color.textColor_deep))
            val check = itemLayout.findViewById<ImageView>(R.id.check)
            val icon = itemLayout.findViewById<ImageView>(R.id.icon)
            // The label and icon come from the channel, not the id. An unmatched channel gets the
            // generic label and reuses the faka icon.
            when (payItem.channel) {
                "wechat" -> {
                    name.text = "微信支付"
                    description.text = "官方在线支付，方便安全快捷"
                    icon.setImageResource(R.drawable.pay_wechat2)
                }
                "wechat_scan" -> {
                    name.text = "微信扫码"
                    description.text = "打开微信使用扫一扫支付"
                    icon.setImageResource(R.drawable.pay_wescan2)
                }
                "alipay" -> {
                    name.text = "支付宝支付"
                    description.text = "在线支付，支持花呗"
                    icon.setImageResource(R.drawable.pay_alipay2)
                }
                "faka" -> {
                    name.text = "发卡网支付"
                    description.text = "方便手机里没有支付宝和微信的哦"
                    icon.setImageResource(R.drawable.pay_faka)
                }
                else ->{
                    name.text = "其它"
                    description.text = "以上方式都没有，试试这个"
                    icon.setImageResource(R.drawable.pay_faka)
                }
            }
            val params = LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            )
            root.findViewById<ViewGroup>(R.id.pays).addView(itemLayout, params)
            // Only the initially selected row gets the checked icon here. Other rows keep whatever
            // check image the layout sets by default.
            if (index == selectPay) {
                check.setImageResource(R.drawable.ic_baseline_radio_button_checked_24)
            }
            // Sets selectPay to this row's index and redraws every check icon by child position.
            // For example, with three rows and row 2 tapped, child 2 shows checked and children 0
            // and 1 show unchecked.
            itemLayout.setOnClickListener {
                selectPay = index
                val pays = root.findViewById<ViewGroup>(R.id.pays)
                for (i in 0 until pays.childCount) {
                    if (selectPay == i) {
                        pays.getChildAt(i).findViewById<ImageView>(R.id.check)
                            .setImageResource(R.drawable.ic_baseline_radio_button_checked_24)
                    } else {
                        pays.getChildAt(i).findViewById<ImageView>(R.id.check)
                            .setImageResource(R.drawable.ic_baseline_radio_button_unchecked_24)
                    }
                }
            }
        }
    }

    companion object{
        private const val TAG = "PayConfirmDialog"
    }

}
