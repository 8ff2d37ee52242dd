/*
 * Request body carrying an openid, an order id and the reserved people, each with name, phone and
 * ID.
 */
package com.velbera.qngj.mode.net.bean

class BodyMode(
        val openid:String,
        val order_id:String,
        val orderUserList:List<PersonMode>)
{
    class PersonMode(val reserve_name: String,
                     val reserve_phone: String,
                     val reserve_id_num: String,
                     val reserve_id_type: String)
}
