/*
 * Takes the teacher list of the mine page through adding, changing and deleting entries, reading
 * the list back as text after each step. rows flattens the visible rows of the RecyclerView into
 * account|password; pairs, and waitForRows waits until that text equals the expected one.
 * submitTeacher fills the form opened by the add button or a row's modify button and submits it
 * through the base class's submitForResult. openTeachers clicks the teacher entry on main and
 * returns the activity it started.
 */
package com.lannezo.huiduorg;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class TeachersTest extends MineTestBase {

    @Test
    public void fromAnEmptyListTeachersAreAddedChangedAndDeleted() throws Exception {
        registerAndLogin("小书房", "01012345678");
        openMine();
        final Activity list = openTeachers();
        // An empty string means the RecyclerView holds no child views at all, not even the head
        // row that shows when the list is opened again at the end.
        assertEquals("", rows(list));

        click(list, R.id.iv_right);
        submitTeacher(list, "teacher01", "123456");
        waitForRows(list, "teacher01|123456;");
        click(list, R.id.iv_right);
        submitTeacher(list, "teacher02", "abcdef");
        waitForRows(list, "teacher01|123456;teacher02|abcdef;");

        row(list, 0).findViewById(R.id.tv_modify).performClick();
        // A null account leaves the account field as the form shows it, so only the password
        // changes: teacher01 keeps its name and gets 654321.
        submitTeacher(list, null, "654321");
        waitForRows(list, "teacher01|654321;teacher02|abcdef;");

        // the second row goes, after the question
        row(list, 1).findViewById(R.id.tv_delete).performClick();
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(ask.isShowing());
        // The positive button of the latest dialog confirms the question; only then does the list
        // drop to the single teacher01 row.
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitForRows(list, "teacher01|654321;");

        // opened again, the list has its head row
        assertEquals("账号|密码;teacher01|654321;", rows(openTeachers()));
    }

    private Activity openTeachers() throws Exception {
        click(main, R.id.tv_teacher);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return Shadows.shadowOf(main).peekNextStartedActivity() != null;
            }
        });
        Activity list = next(main);
        // Running the main looper's queued tasks lets the new list lay out its rows before rows()
        // reads them.
        ShadowLooper.idleMainLooper();
        return list;
    }

    private void submitTeacher(Activity list, final String account, final String password) throws Exception {
        submitForResult(list, new Form() {
            public void fill(Activity screen) {
                // The password is always set; a null account skips the account field, as when an
                // existing teacher is changed.
                if (account != null) {
                    ((EditText) screen.findViewById(R.id.et_teacher_acc)).setText(account);
                }
                ((EditText) screen.findViewById(R.id.et_teacher_pw)).setText(password);
            }
        });
    }

    private void waitForRows(final Activity list, final String expected) throws Exception {
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return expected.equals(rows(list));
            }
        });
    }

    private static View row(Activity list, int index) {
        // The index counts the RecyclerView's laid-out child views, not the adapter's items.
        return ((RecyclerView) list.findViewById(R.id.listView)).getChildAt(index);
    }

    private static String rows(Activity list) {
        RecyclerView view = (RecyclerView) list.findViewById(R.id.listView);
        StringBuilder sb = new StringBuilder();
        // Each child adds its account and password as account|password;, so two rows give
        // teacher01|123456;teacher02|abcdef; and no children give an empty string.
        for (int i = 0; i < view.getChildCount(); i++) {
            View row = view.getChildAt(i);
            sb.append(((TextView) row.findViewById(R.id.tv_teacher_account)).getText()).append('|')
                    .append(((TextView) row.findViewById(R.id.tv_teacher_password)).getText()).append(';');
        }
        return sb.toString();
    }
}
