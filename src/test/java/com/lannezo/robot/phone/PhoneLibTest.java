/*
 * Calls library classes of the phone layer directly. It covers the database upgrade from version
 * 5, CartoonBookEntity's audio check and local paths, EvPoint's two-point gesture, FileUtils with
 * no folder, RunnerCenter's runners, loading an incomplete book folder, and AvatarPicker's album
 * button. Each case builds what it needs under the test application's context and asserts one
 * outcome.
 */
package com.lannezo.robot.phone;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.widget.Button;

import com.google.gson.Gson;
import com.lannezo.huiduorg.R;
import com.lannezo.robot.phone.business.CartoonBookManager;
import com.lannezo.robot.phone.business.config.DatabaseHelpers;
import com.lannezo.robot.phone.business.data.catoonbook.CartoonBookEntity;
import com.lannezo.robot.phone.business.data.catoonbook.EvPoint;
import com.lannezo.robot.phone.task.RunnerCenter;
import com.lannezo.robot.phone.util.AvatarPicker;
import com.lannezo.robot.phone.util.FileUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import java.io.File;
import java.util.Collections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

/** Library code of com.lannezo.robot.phone that no app job reaches. */
@RunWith(RobolectricTestRunner.class)
public class PhoneLibTest {

    @Test
    public void aVersion5DatabaseUpgradedTo7GetsTheChatInfoTable() {
        Context context = RuntimeEnvironment.getApplication();
        // The database is deleted first, so the hand-built version 5 file is what the helper
        // opens.
        context.deleteDatabase("doobaDB");
        SQLiteDatabase old = context.openOrCreateDatabase("doobaDB", 0, null);
        // Only a bare MSG table and version 5 are set. Because the stored version is lower,
        // opening through the helper runs its upgrade path.
        old.execSQL("CREATE TABLE MSG (_id INTEGER PRIMARY KEY)");
        old.setVersion(5);
        old.close();
        SQLiteDatabase db = new DatabaseHelpers.UpgradeOpenHelper(context, null).getWritableDatabase();
        // The query throws if CHAT_INFO does not exist, so the check passes when it returns; its
        // cursor is closed at once.
        db.query("CHAT_INFO", null, null, null, null, null, null).close();
        db.close();
    }

    @Test
    public void aBookWithAPageHasAudio() {
        CartoonBookEntity book = new CartoonBookEntity();
        // PageInfo is an inner class, so it is created through the book. One page, even with no
        // audio link set, makes hasAudio true.
        book.setPageInfo(Collections.singletonList(book.new PageInfo()));
        assertTrue(book.hasAudio());
    }

    @Test
    public void localAudioIsThePageFileInsideTheFolder() {
        CartoonBookEntity book = new CartoonBookEntity();
        CartoonBookEntity.PageInfo page = book.new PageInfo();
        // The file name p1.mp3 from the remote link is kept and joined to the local folder, giving
        // /sdcard/lannezo/b/p1.mp3.
        page.setAudio("http://h/b/p1.mp3");
        book.setPageInfo(Collections.singletonList(page));
        book.setAudioPathToLocal("/sdcard/lannezo/b");
        assertEquals("/sdcard/lannezo/b/p1.mp3", page.getAudio());
    }

    @Test
    public void aTwoPointRegionOnA500WideImageHoldsItsMiddle() {
        // Gson fills the EvPoint's fields by name from the JSON.
        EvPoint middle = new Gson().fromJson("{\"x\":500,\"y\":500,\"sizeX\":1000,\"sizeY\":1000}", EvPoint.class);
        assertTrue(middle.match2PGesture("100|50|300|150|500|250"));
    }

    @Test
    public void noFolderNameListsNothing() {
        // A null folder name gives an empty list, not an exception.
        assertTrue(FileUtils.listFileNames(null, true).isEmpty());
    }

    @Test
    public void runnersStayWhileTheirThreadsStart() {
        // Each getter returns the same object on two calls, so the runners are created once and
        // then kept.
        assertSame(RunnerCenter.getPrimary(), RunnerCenter.getPrimary());
        assertSame(RunnerCenter.getSecondary(), RunnerCenter.getSecondary());
    }

    @Test
    public void aBookFolderWithInteractionButNoEtcbLoadsAsNone() {
        // mkdirs must succeed so that the folder really exists; with only interaction inside it,
        // loadBook gives null.
        assertTrue(new File(CartoonBookManager.getBookDir("partial"), "interaction").mkdirs());
        assertNull(CartoonBookManager.loadBook("partial"));
    }

    @Test
    public void tappingTheAlbumButtonOpensThePicker() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        Button album = new Button(activity);
        // The picker gets the album button's id on a plain view, and a bare Activity serves as its
        // host.
        album.setId(R.id.bn_select_pic_pics);
        new AvatarPicker(activity, null).onClick(album);
        Intent next = Shadows.shadowOf(activity).getNextStartedActivity();
        // The null check turns a missing intent into an assertion failure rather than a
        // NullPointerException.
        assertEquals(Intent.ACTION_PICK, next == null ? null : next.getAction());
    }
}
