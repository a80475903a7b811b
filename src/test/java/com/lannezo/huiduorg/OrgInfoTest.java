/*
 * Fills an org's info, shelf and rules through ORGManager before the Mine tab opens, then checks
 * that the tab shows them. It also checks that a change made while another tab is showing appears
 * once the Mine tab is shown again.
 */
package com.lannezo.huiduorg;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lannezo.robot.app.appbean.base.Response;
import com.lannezo.robot.app.appbean.cartoon.IsbnBookResult;
import com.lannezo.robot.app.biz.ORGManager;
import com.lannezo.robot.phone.core.AppFacade;

import org.junit.Test;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;

public class OrgInfoTest extends MineTestBase {

    @Test
    public void mineShowsTheOrgFromTheServerAndRefreshesOnReturn() throws Exception {
        registerAndLogin("小蜗牛绘本馆", "0571-88886666");
        call(new Op() {
            public void run(AppFacade.TaskCallback<Response<?>> cb) {
                // A null image is passed along with the address parts, and the tab later shows
                // province, city, district and detail joined together.
                ORGManager.getInstance().updateOrgInfo(null, "浙江省", "杭州市", "西湖区", "文三路1号", "亲子共读", cb);
            }
        });
        call(new Op() {
            public void run(AppFacade.TaskCallback<Response<?>> cb) {
                IsbnBookResult.Book b = new IsbnBookResult.Book();
                b.bookid = 101;
                b.num = 3;
                // One book with bookid 101 and num 3 gives the shelf count of 3 checked below.
                ORGManager.getInstance().sendCollectBook(true, Arrays.asList(b), cb);
            }
        });
        call(new Op() {
            public void run(AppFacade.TaskCallback<Response<?>> cb) {
                ORGManager.getInstance().addRule("借阅时长", "7天", "借书规则", cb);
            }
        });

        openMine();
        waitForText(R.id.user_name, "小蜗牛绘本馆");
        assertEquals("浙江省杭州市西湖区文三路1号", text(R.id.user_location));
        assertEquals("亲子共读", text(R.id.user_desc));
        assertEquals("3", text(R.id.tv_own_books_num));
        assertEquals("0", text(R.id.tv_follow_num));
        LinearLayout rules = (LinearLayout) mine().getView().findViewById(R.id.linear_rule);
        // Two rows come before the added rule, so there are three rows in all.
        assertEquals(3, rules.getChildCount());
        assertEquals("收书数量 : 1 本 ", row(rules, 0));
        assertEquals("收书折扣 : 10 折 ", row(rules, 1));
        assertEquals("借阅时长 : 7天", row(rules, 2));

        // changed elsewhere: the tab shows it when it comes back
        call(new Op() {
            public void run(AppFacade.TaskCallback<Response<?>> cb) {
                ORGManager.getInstance().updateOrgInfo(null, null, null, null, null, "周末故事会", cb);
            }
        });
        // Switching to option_1 and back to option_3 shows the Mine tab again, and it reads the
        // updated description.
        main.findViewById(R.id.option_1).performClick();
        main.findViewById(R.id.option_3).performClick();
        waitForText(R.id.user_desc, "周末故事会");
        // Reloading adds no rule rows, so the count stays at three.
        assertEquals(3, ((LinearLayout) mine().getView().findViewById(R.id.linear_rule)).getChildCount());
    }

    private static String row(LinearLayout rules, int i) {
        // Joins the row's name text and value text with one space.
        View v = rules.getChildAt(i);
        return ((TextView) v.findViewById(R.id.tv_rule_name)).getText() + " "
                + ((TextView) v.findViewById(R.id.tv_rule_value)).getText();
    }
}
