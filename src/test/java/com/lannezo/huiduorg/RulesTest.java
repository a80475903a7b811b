/*
 * Edits the organisation's rules from the Mine screen and checks what Mine shows afterwards.
 * mineRules flattens Mine's rule rows into "name|value;" text, so a whole list can be compared as
 * one string. rowOf finds an edit-screen row by its name among the RecyclerView's attached
 * children. The first test changes the count and discount, adds, changes and deletes extra rules,
 * saves, and expects Mine to show the result after a pause and resume. The second test checks how
 * the minus and plus buttons treat fields that have been emptied.
 */
package com.lannezo.huiduorg;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class RulesTest extends MineTestBase {

    @Test
    public void headRulesAndExtraRulesAreEditedAndMineShowsThem() throws Exception {
        registerAndLogin("小书房", "01012345678");
        openMine();
        // A freshly registered org shows a book count of 1 and a discount of 10, with no extra
        // rules.
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return "收书数量 :|1 本 ;收书折扣 :|10 折 ;".equals(mineRules());
            }
        });
        click(main, R.id.iv_edit_rule);
        final Activity edit = next(main);

        // + on the book count, a typed discount; leaving asks first, staying keeps the edits
        click(edit, R.id.iv_books_add);
        ((EditText) edit.findViewById(R.id.et_discount_num)).setText("8.5");
        click(edit, R.id.iv_titlebar_back);
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(ask.isShowing());
        // The negative button of the leave prompt keeps the edit screen open, with the + and the
        // typed 8.5 still in place.
        ask.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        assertTrue(!edit.isFinishing());

        // a new rule
        click(edit, R.id.tv_add_rule);
        submitRule(edit, "借书押金", "50");
        waitForRow(edit, "借书押金", "50");

        // change it
        rowOf(edit, "借书押金").findViewById(R.id.tv_modify).performClick();
        submitRule(edit, "借书押金", "30");
        waitForRow(edit, "借书押金", "30");

        // another one, deleted at once
        click(edit, R.id.tv_add_rule);
        submitRule(edit, "年卡", "200");
        waitForRow(edit, "年卡", "200");
        rowOf(edit, "年卡").findViewById(R.id.tv_delete).performClick();
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return rowOf(edit, "年卡") == null;
            }
        });
        // The adapter holds two rows besides the extra rules, so after the second rule is deleted
        // a count of 3 leaves exactly one extra rule.
        assertEquals(1, list(edit).getAdapter().getItemCount() - 2);

        // save the head rules
        edit.findViewById(R.id.iv_right).performClick();
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return edit.isFinishing();
            }
        });

        // Pausing and resuming the main activity makes Mine reload. The expected text holds count
        // 1 + 1 = 2, the typed discount 8.5, and the remaining rule at its changed value 30.
        mainController.pause().resume();
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return "收书数量 :|2 本 ;收书折扣 :|8.5 折 ;借书押金 :|30;".equals(mineRules());
            }
        });
    }

    @Test
    public void aClearedCountOrDiscountCountsAsZeroForMinusAndPlus() throws Exception {
        registerAndLogin("小书房", "01012345678");
        openMine();
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // Any non-empty rule list shows the rules have loaded, so the edit screen opens
                // with real values.
                return mineRules() != null && !mineRules().isEmpty();
            }
        });
        click(main, R.id.iv_edit_rule);
        Activity edit = next(main);
        EditText books = (EditText) edit.findViewById(R.id.et_books_num);
        EditText discount = (EditText) edit.findViewById(R.id.et_discount_num);
        // With the count emptied, minus then plus gives "1": the empty field is read as 0, and
        // minus does not take it below 0.
        books.setText("");
        click(edit, R.id.iv_books_minus);
        click(edit, R.id.iv_books_add);
        assertEquals("1", books.getText().toString());
        discount.setText("");
        // Minus on an empty discount answers with the floor toast, and plus then gives "0.1", so
        // the discount steps by 0.1 from zero.
        click(edit, R.id.iv_discount_minus);
        assertEquals("最少不能低于 0 折", lastToast());
        click(edit, R.id.iv_discount_add);
        assertEquals("0.1", discount.getText().toString());
    }

    private void submitRule(Activity edit, final String name, final String value) throws Exception {
        // Fills the add-or-modify rule form with a name and value; submitForResult carries the
        // result back to the edit screen.
        submitForResult(edit, new Form() {
            public void fill(Activity add) {
                ((EditText) add.findViewById(R.id.et_rule_name)).setText(name);
                ((EditText) add.findViewById(R.id.et_rule_value)).setText(value);
            }
        });
    }

    private void waitForRow(final Activity edit, final String name, final String value) throws Exception {
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                View row = rowOf(edit, name);
                return row != null && value.equals(((TextView) row.findViewById(R.id.tv_rule_value)).getText().toString());
            }
        });
    }

    private static RecyclerView list(Activity a) {
        return (RecyclerView) a.findViewById(R.id.listView);
    }

    /**
     * Only children attached to the RecyclerView are scanned, so a row scrolled out of view comes
     * back null, just like a deleted one.
     */
    private static View rowOf(Activity a, String name) {
        RecyclerView list = list(a);
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView tv = (TextView) list.getChildAt(i).findViewById(R.id.tv_rule_name);
            if (tv != null && name.equals(tv.getText().toString())) {
                return list.getChildAt(i);
            }
        }
        return null;
    }

    /**
     * Returns null until Mine's rule container exists, so the wait conditions can run before the
     * screen is built.
     */
    private String mineRules() {
        ViewGroup rules = (ViewGroup) main.findViewById(R.id.linear_rule);
        if (rules == null) {
            return null;
        }
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < rules.getChildCount(); i++) {
            View row = rules.getChildAt(i);
            // Each row adds its name, '|', its value text and ';'. For example, "收书数量 :" and "1 本
            // " become "收书数量 :|1 本 ;", including the value's trailing space.
            sb.append(((TextView) row.findViewById(R.id.tv_rule_name)).getText()).append('|')
                    .append(((TextView) row.findViewById(R.id.tv_rule_value)).getText()).append(';');
        }
        return sb.toString();
    }
}
