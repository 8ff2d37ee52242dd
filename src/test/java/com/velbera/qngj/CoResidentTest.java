/*
 * Drives the co-resident page of order QN1002 against the fake backend in server. The page lists
 * people with masked phone and ID numbers, and ticking a row then tapping the counted done button
 * adds that person to the order. The add form refuses empty fields, a bad phone and a duplicate
 * phone, then saves with the passport type. Select-all plus delete removes a person. Each stage
 * checks both the screen and the server's own copy of the order, and pause/resume is how the page
 * is made to load its list again.
 */
package com.velbera.qngj;

import static org.junit.Assert.*;

import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import com.google.gson.Gson;
import com.velbera.qngj.ui.activity.AddPersonActivity;
import com.velbera.qngj.ui.activity.AddPersonInfoActivity;
import com.velbera.qngj.ui.widget.layout.SettingBar;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** Co-residents of an order: list (masked), send the checked ones, add one (with its refusals), delete one. */
public class CoResidentTest extends AppTest {
    @Test
    public void listSendAddAndDelete() {
        loginAs("13800000001");
        ActivityController<AddPersonActivity> c = Robolectric.buildActivity(AddPersonActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), AddPersonActivity.class).putExtra("user_order_id", "QN1002")).setup();
        AddPersonActivity a = c.get();
        // The row label joins name and masked phone with four spaces, so the match must keep that
        // exact spacing.
        waitFor("list", () -> texts(a).contains("李四    138****0002"));
        assertTrue(texts(a).contains("身份证: 310104*********562"));
        TextView done = a.findViewById(R.id.add_person_btn);
        // No row is ticked yet, so done starts disabled; its label counts the ticked rows, as
        // "完成(1)" after one tick.
        assertFalse(done.isEnabled());
        ((RecyclerView) a.findViewById(R.id.person_recyclerView)).getChildAt(0).findViewById(R.id.cb).performClick();
        tap(a, "完成(1)");
        toast("添加成功");
        // Serialises the server's stored user list with Gson, so the check reads what the backend
        // kept rather than what the page shows.
        assertTrue(new Gson().toJson(server.orderView("QN1002").get("orderUserList")).contains("\"reserve_name\":\"李四\""));

        a.findViewById(R.id.add_person_ll).performClick();
        AddPersonInfoActivity info = next(AddPersonInfoActivity.class);
        EditText name = info.findViewById(R.id.name_et), phone = info.findViewById(R.id.phone_et), id = info.findViewById(R.id.id_card_et);
        TextView save = info.findViewById(R.id.commit_btn);
        phone.setText("13800000003");
        id.setText("440305199512087893");
        // Name, phone and ID are emptied one at a time while the other two stay filled, showing
        // that save needs all three.
        assertFalse("empty name", save.isEnabled());
        name.setText("王五");
        phone.setText("");
        assertFalse("empty phone", save.isEnabled());
        phone.setText("13800000003");
        id.setText("");
        assertFalse("empty id", save.isEnabled());
        id.setText("440305199512087893");
        // Ten digits keep save enabled; the format is only checked when save is tapped.
        phone.setText("1380000000");
        tap(info, "保存");
        toast("手机号格式不正确");
        // 13800000002 is 李四's number, already on the order, so it is refused as a duplicate.
        phone.setText("13800000002");
        tap(info, "保存");
        toast("该手机号已添加");
        info.findViewById(R.id.select_sb).performClick();
        tap(info, "护照");
        assertEquals("护照", ((SettingBar) info.findViewById(R.id.select_sb)).getLeftText().toString());
        // Choosing the passport type also changes the ID field's hint.
        assertEquals("请输入您的护照号码", id.getHint().toString());
        phone.setText("13800000003");
        tap(info, "保存");
        waitFor("added", info::isFinishing);

        // Pausing and resuming the page makes it fetch the list again, so the newly saved 王五
        // appears.
        c.pause().resume();
        waitFor("reload", () -> texts(a).contains("王五    138****0003"));
        a.findViewById(R.id.all_check_cb).performClick();
        // Select-all ticks both rows, so the done label reads "完成(2)"; deleting then leaves one
        // row and "完成(1)".
        waitFor("all", () -> "完成(2)".equals(done.getText().toString()));
        tap(a, "删除");
        toast("删除成功");
        waitFor("removed", () -> !texts(a).contains("李四    138****0002") && "完成(1)".equals(done.getText().toString()));
        // A second reload shows the deletion reached the server, not only the on-screen list.
        c.pause().resume();
        waitFor("server list", () -> texts(a).contains("王五    138****0003") && !texts(a).contains("李四    138****0002"));
    }
}
