/*
 * Calls library classes of the robot app directly, without any screen: message paging in
 * DBOperation, the name index of FeaIndexDb, Java serialization of beans built from JSON, a
 * recommendation built from a searched audio, and RecyclerViewWrapper's notice when it is cleared.
 * Each case builds its own data and checks one result.
 */
package com.lannezo.robot.app;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.lannezo.imlib.MsgBean;
import com.lannezo.robot.app.appbean.account.DoobaListenBean;
import com.lannezo.robot.app.appbean.cartoon.BookRecommendResult;
import com.lannezo.robot.app.appbean.cartoon.MyBookResult;
import com.lannezo.robot.app.appbean.cartoon.SearchAudioResult;
import com.lannezo.robot.app.biz.DBOperation;
import com.lannezo.robot.app.util.RecyclerViewWrapper;
import com.lannezo.robot.app.util.feature.FeaIndexDb;
import com.lannezo.robot.phone.core.AppFacade;
import com.lannezo.robot.phone.util.JsonHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Library code of com.lannezo.robot.app that no screen of the app reaches. */
@RunWith(RobolectricTestRunner.class)
public class AppLibraryTest {

    @Test
    public void anOlderPageOfMessagesStartsRightBeforeTheRowsAlreadyLoaded() {
        AppFacade.getPrefs().setUserId(7);
        // The group name and the partner id are derived from nanoTime, so rows already in the
        // database from other runs do not fall into these pages.
        String group = "g" + System.nanoTime();
        int partner = (int) (System.nanoTime() % 100000);
        // Thirty messages m1 to m30 are filed in order under both the group and the 7_ partner
        // key.
        for (int i = 1; i <= 30; i++) {
            DBOperation.use().importSingleMsg(group, new MsgBean(7, "m" + i, 0, "s", true));
            DBOperation.use().importSingleMsg("7_" + partner, new MsgBean(7, "m" + i, 0, "s", true));
        }
        // With 10 rows already shown and a page size of 10, the newest ten m21 to m30 are skipped.
        // The older page is therefore m11 to m20 in ascending order: m11 at index 0 and m20 at
        // index 9.
        for (List<MsgBean> page : Arrays.asList(DBOperation.use().loadMoreGroupMsg(group, 10, 10),
                DBOperation.use().loadMoreOtherMsg(partner, 10, 10))) {
            assertEquals("m11", page.get(0).getContent());
            assertEquals("m20", page.get(9).getContent());
        }
    }

    @Test
    public void aNameMissingFromTheMappingIsNotFound() {
        FeaIndexDb db = new FeaIndexDb();
        // createAndInit must report success on a fresh file in the cache folder before add and
        // indexOf are used.
        assertTrue(db.createAndInit(new File(RuntimeEnvironment.getApplication().getCacheDir(), "m.fead").getPath()));
        db.add("a");
        db.add("b");
        // Indexes count from 0 in order of add, so a is 0 and b is 1; a name never added gives -1.
        assertEquals(1, db.indexOf("b"));
        assertEquals(-1, db.indexOf("c"));
    }

    @Test
    public void beansWithTrackAndAudioListsSerialize() throws Exception {
        // Each JSON nests a list, tracks with trackList and audiolist, so writing the objects also
        // covers the nested element types. Any type that cannot be serialized throws
        // NotSerializableException and fails the case.
        DoobaListenBean listen = JsonHelper.fromJson("{\"albumid\":\"1\",\"tracks\":[{\"page\":0,\"trackList\":[{\"trackid\":\"t\"}]}]}",
                DoobaListenBean.class);
        MyBookResult.Book book = JsonHelper.fromJson("{\"bookid\":3,\"audiolist\":[{\"id\":4,\"url\":\"u\"}]}", MyBookResult.Book.class);
        // The bytes go to a throwaway buffer; the case only checks that writeObject does not
        // throw.
        ObjectOutputStream out = new ObjectOutputStream(new ByteArrayOutputStream());
        out.writeObject(listen);
        out.writeObject(book);
    }

    @Test
    public void aRecommendationFromASearchedRecordingKeepsItsBook() {
        SearchAudioResult.Audio audio = new SearchAudioResult.Audio();
        audio.bookid = 12;
        // The Recommend constructor copies bookid from the audio: 12 goes in and 12 comes out.
        assertEquals(12, new BookRecommendResult.Recommend(audio).bookid);
    }

    @Test
    public void clearingWithAnEmptyBatchTellsTheList() {
        RecyclerView list = new RecyclerView(RuntimeEnvironment.getApplication());
        // The anonymous subclass gives bare holders and binds nothing, since only the adapter's
        // notices are checked.
        RecyclerViewWrapper<String> wrapper = new RecyclerViewWrapper<String>(RuntimeEnvironment.getApplication(), list,
                new LinearLayoutManager(RuntimeEnvironment.getApplication())) {
            protected RecyclerView.ViewHolder createViewHolder(ViewGroup parent) {
                return new RecyclerView.ViewHolder(new View(parent.getContext())) { };
            }

            protected void bindViewHolder(RecyclerView.ViewHolder holder, String item) {
            }
        };
        // The two items are added before the observer is registered, so that add is not counted.
        wrapper.addItems(new ArrayList<>(Arrays.asList("a", "b")));
        final AtomicInteger changes = new AtomicInteger();
        list.getAdapter().registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            public void onChanged() {
                changes.incrementAndGet();
            }
        });
        // The true argument clears the list. Even with an empty batch, the adapter must send
        // exactly one onChanged.
        wrapper.addItems(Collections.<String>emptyList(), true);
        assertEquals(1, changes.get());
    }
}
