/*
 * Lists teacher accounts in a swipeable recycler view and lets the user add, edit or delete them.
 * start passes an initial TeacherListResult through the intent, and initView shows it under a
 * header row when it is non-empty. The add icon and each row's modify link open
 * TeacherAccountActivity for a result. A RESULT_OK reply reloads the list from
 * ORGManager.getTeacherList. Delete asks for confirmation, calls ORGManager.delTeacher and, on
 * success, removes the row locally without a reload.
 */
package com.lannezo.huiduorg.teacher;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.lannezo.huiduorg.R;
import com.lannezo.huiduorg.dialog.DialogHelper;
import com.lannezo.robot.app.appbean.base.Response;
import com.lannezo.robot.app.appbean.orgbean.TeacherListResult;
import com.lannezo.robot.app.biz.ORGManager;
import com.lannezo.robot.app.util.RecyclerViewWrapper;
import com.lannezo.robot.app.util.recyleview.HeaderAndFooterAdapter;
import com.lannezo.robot.phone.core.AppFacade;
import com.lannezo.robot.phone.util.AppUtils;
import com.lannezo.robot.phone.util.IntentUtil;
import com.tubb.smrv.SwipeMenuRecyclerView;

import java.io.Serializable;

public class TeacherListActivity extends com.lannezo.huiduorg.base.BaseActivity {

    /**
     * This request code is shared with TeacherAccountActivity.start, and onActivityResult reloads
     * the list only for this code.
     */
    public final static int REQ_CODE = 2001;
    @Bind(R.id.iv_right)
    ImageView right;
    @Bind(R.id.tv_titlebar_title)
    TextView tvTitle;
    @Bind(R.id.listView)
    SwipeMenuRecyclerView listView;
    /**
     * This is the initial data from the intent. When it is null, the list starts empty and no
     * header is added.
     */
    TeacherListResult teacherResult;
    TeacherAdapter adapter;


    public static void start(Context context, Serializable extra) {

        Intent it = new Intent(context, TeacherListActivity.class);
        IntentUtil.putSerializableParam(it, extra);
        context.startActivity(it);
    }

    private void initView() {
        tvTitle.setText("教师管理");
        right.setVisibility(View.VISIBLE);
        right.setImageResource(R.drawable.add_new);
        teacherResult = (TeacherListResult) IntentUtil.getSerializableParam(this);
        adapter = new TeacherAdapter(this, listView, new LinearLayoutManager(this));
        // The header is added only when there is initial data. teacherlist is dereferenced here,
        // so a non-null result needs a non-null list.
        if (teacherResult != null && !teacherResult.teacherlist.isEmpty()) {
            // The header reuses the row layout's account and password ids and relabels them as
            // column titles.
            View view = LayoutInflater.from(this).inflate(R.layout.item_teacher_head, null);
            TextView account = (TextView) view.findViewById(R.id.tv_teacher_account);
            TextView pw = (TextView) view.findViewById(R.id.tv_teacher_password);
            account.setText("账号");
            pw.setText("密码");
            adapter.addHeaderView(view);
            adapter.addItems(teacherResult.teacherlist);
        }
    }

    @OnClick(R.id.iv_right)
    public void AddTeacher() {
        // Add mode passes a null record, and the form then sends -1 as the teacher id.
        TeacherAccountActivity.start(this, true, null);
    }

    @OnClick(R.id.iv_titlebar_back)
    public void back() {
        finish();
    }


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_list);
        ButterKnife.bind(this);
        initView();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQ_CODE && resultCode == RESULT_OK) {
            // The reload is posted through runDelayed with a delay argument of 5 instead of
            // running inline inside onActivityResult.
            AppFacade.getPrefs().runDelayed(new Runnable() {
                @Override
                public void run() {
                    loadTeacherList();
                }
            }, 5);

        }
    }

    private void loadTeacherList() {
        DialogHelper.getInstance().show(this, false);
        ORGManager.getInstance().getTeacherList(new AppFacade.TaskCallback() {
            public void onSuccess(String tag, Response<TeacherListResult> response) {
                DialogHelper.getInstance().dismiss();
                if (response.isSuccess()) {
                    // Only a successful response touches the adapter. No header is added here, so
                    // a list that started empty stays without one after a reload.
                    adapter.addItems(response.result.teacherlist, true);
                } else {
                    AppUtils.reportDataError(response.desc);
                }

            }

            @Override
            public void taskFail(String tag, int errCode, Object errObj) {
                DialogHelper.getInstance().dismiss();
                AppUtils.showNetworkError();
            }

            @Override
            public void taskOk(String tag, Object obj) {
                onSuccess(tag, (Response) obj);
            }
        });
    }

    /**
     * An adapter over Recommend records built on RecyclerViewWrapper. createViewHolder inflates
     * one swipe row, and bindViewHolder fills that row and wires its modify and delete actions to
     * the record.
     */
    public class TeacherAdapter extends RecyclerViewWrapper<TeacherListResult.Recommend> {

        public TeacherAdapter(Context context, RecyclerView swipeMenuRecyclerView,
                              RecyclerView.LayoutManager layout) {
            super(context, swipeMenuRecyclerView, layout);

        }


        @Override
        protected RecyclerView.ViewHolder createViewHolder(ViewGroup parent) {

            View v = LayoutInflater.from(context).inflate(R.layout.item_swipe_teacher_view, parent, false);

            return new ViewHolder(v);
        }

        @Override
        protected void bindViewHolder(RecyclerView.ViewHolder holder, final TeacherListResult.Recommend recommend) {

            // Listeners are set again on every bind, so a recycled holder always acts on the
            // record it currently shows.
            final ViewHolder viewHolder = (ViewHolder) holder;
            viewHolder.account.setText(recommend.name);
            viewHolder.password.setText(recommend.password);


            viewHolder.modify.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View v) {
                    // Opens the form in edit mode with this row's record as the serializable
                    // extra.
                    TeacherAccountActivity.start(TeacherListActivity.this, false, recommend);
                }
            });

            viewHolder.del.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View v) {
                    // The delete request runs only from the confirm button. The cancel button just
                    // dismisses the dialog.
                    AppUtils.showDialog(context, "确定删除这个账号吗?", "提示", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                            deleteTeacher(recommend, viewHolder);

                        }
                    }, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    }, "确定", "取消", false);


                }
            });
        }

        class ViewHolder extends RecyclerView.ViewHolder {
            @Bind(R.id.tv_teacher_account)
            TextView account;

            @Bind(R.id.tv_teacher_password)
            TextView password;

            @Bind(R.id.tv_modify)
            TextView modify;

            @Bind(R.id.tv_delete)
            TextView del;

            ViewHolder(View v) {
                super(v);
                // The holder's fields are bound against the row view v rather than an activity.
                ButterKnife.bind(this, v);
            }
        }

        /**
         * The holder is passed along, so the removed position is read when the response arrives
         * rather than when delete was tapped.
         */
        public void deleteTeacher(final TeacherListResult.Recommend recommend, final ViewHolder holder) {
            DialogHelper.getInstance().show(context, false);
            ORGManager.getInstance().delTeacher(recommend.teacherid, new AppFacade.TaskCallback() {
                public void onSuccess(String tag, Response response) {
                    DialogHelper.getInstance().dismiss();
                    if (response.isSuccess()) {
                        removeItem(holder);
                    } else {
                        AppUtils.reportDataError(response.desc);
                    }
                }

                @Override
                public void taskFail(String tag, int errCode, Object errObj) {
                    DialogHelper.getInstance().dismiss();
                    AppUtils.showNetworkError();
                }

                @Override
                public void taskOk(String tag, Object obj) {
                    onSuccess(tag, (Response) obj);
                }
            });
        }

        // adapter positions are offset by the header views, if any
        private void removeItem(ViewHolder holder) {
            // For example, with one header, adapter position 3 gives index 2, and that index is
            // used both to drop the data item and for the removal notice.
            int position = holder.getAdapterPosition() - ((HeaderAndFooterAdapter) listView.getAdapter()).getHeaderViewsCount();
            removeItem(position);
            getAdapter().notifyItemRemoved(position);
        }
    }
}
