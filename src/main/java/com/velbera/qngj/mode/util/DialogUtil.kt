/*
 * Builds two ready-made dialogs: a confirm and cancel message box whose buttons go to the caller's
 * listener, and a one-item menu that opens ForgetPwdActivity when picked. Each call builds and
 * shows a new dialog at once, and nothing is kept between calls.
 */
package com.velbera.qngj.mode.util

import android.content.Context
import com.velbera.qngj.mode.common.BaseDialog
import com.velbera.qngj.ui.activity.ForgetPwdActivity
import com.velbera.qngj.ui.dialog.MenuDialog
import com.velbera.qngj.ui.dialog.MessageDialog
import org.jetbrains.anko.startActivity

class DialogUtil {

    companion object {
        /**
         * 提示dialog
         */
        fun tipDialog(context: Context, content: String, callBack: MessageDialog.OnListener) {
            MessageDialog.Builder(context)
                    .setTitle("提示")
                    .setMessage(content)
                    .setConfirm("确定")
                    .setCancel("取消")
                    .setListener(callBack)
                    .show()
        }
        fun resetPwd(context: Context){
            MenuDialog.Builder(context)
                .setList(listOf("忘记密码"))
                .setListener(object : MenuDialog.OnListener<Any> {
                    // Runs for any position; with a single entry the position is 0, so it is not
                    // checked.
                    override fun onSelected(dialog: BaseDialog, position: Int, data: Any?) {
                        context.startActivity<ForgetPwdActivity>()
                    }
                })
                .show()
        }

    }
}
