/*
 * Lists the organisation's book collect and send records in pages, lets the user filter them by
 * kind and expand a record to see its books, and starts a scan screen for collecting or sending
 * books. onCreateView only binds the views. onResume then builds a fresh RecordAdapter and filter
 * state through initView, so whatever was listed before is dropped on every resume. Pages are
 * requested by the adapter's load listener and by a filter choice, both through loadRecords, which
 * reads the current recordType. A row's books are fetched on its first tap and stay in the row's
 * layout until the row is bound again.
 */
package com.lannezo.huiduorg.mainfragment;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.lannezo.huiduorg.R;
import com.lannezo.huiduorg.base.BaseFragment;
import com.lannezo.huiduorg.dialog.DialogHelper;
import com.lannezo.huiduorg.collsend.ContinutyScanActivity;
import com.lannezo.huiduorg.util.scanview.PopupUtil;
import com.lannezo.robot.app.appbean.base.Response;
import com.lannezo.robot.app.appbean.orgbean.CollSendDetailResult;
import com.lannezo.robot.app.appbean.orgbean.CollSendListResult;
import com.lannezo.robot.app.biz.ORGManager;
import com.lannezo.robot.app.util.RecyclerViewWrapper;
import com.lannezo.robot.phone.core.AppFacade;
import com.lannezo.robot.phone.util.AppUtils;

import java.util.ArrayList;

public class ReciveDivergeFragment extends BaseFragment {

    @Bind(R.id.recyleview)
    RecyclerView recyclerView;

    @Bind(R.id.tv_titlebar_title)
    TextView tvTitle;

    @Bind(R.id.iv_titlebar_back)
    ImageView back;

    @Bind(R.id.no_record)
    ImageView no_record;

    RecordAdapter adapter;
    /**
     * Holds the popup last shown by selectType, so that the popup's own click listener can dismiss
     * it.
     */
    PopupWindow typePopup;

    // 2 = all records, 0 = collected, 1 = sent
    int recordType;


    /**
     * Called from onResume, so every resume builds a new adapter, empties it and resets the filter
     * to 2 and its label to 全部.
     */
    public void initView() {
        back.setVisibility(View.GONE);
        tvTitle.setText("收发书");
        recordType = 2;
        ((TextView) getView().findViewById(R.id.coll_send_type)).setText("全部");
        adapter = new RecordAdapter(getActivity(), recyclerView, new LinearLayoutManager(getActivity()));
        adapter.clearItems();
        // The wrapper reports (limit, offset) while loadRecords takes (offset, limit), so the
        // order is swapped here. Paged loads pass false and never clear the list.
        adapter.setLoadListener(new RecyclerViewWrapper.PageLoadListener() {
            @Override
            public void onLoadMore(int limit, int offset) {
                loadRecords(offset, limit, false);
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        initView();
    }

    /**
     * When isRefresh is true, the list is emptied before the request so the new filter's records
     * don't mix with the old ones. The progress dialog stays up until one of the callbacks
     * dismisses it.
     */
    public void loadRecords(final int offset, int limit, boolean isRefresh) {
        if (isRefresh)
            adapter.clearItems();
        DialogHelper.getInstance().show(getActivity(), false);
        ORGManager.getInstance().getCollSendList(recordType, offset, limit, new AppFacade.TaskCallback() {
            public void handleCollSendList(String tag, Response<CollSendListResult> response) {
                DialogHelper.getInstance().dismiss();
                if (response.isSuccess() && response.result != null) {
                    // The second argument is true only for the page that starts at offset 0.
                    adapter.addItems(response.result.collsendlist, offset == 0);
                }
                // This check also runs when the reply failed or had no result. For example, after
                // a refresh has cleared the list, a failed reply leaves 0 items, which shows the
                // empty image and the 暂无记录 toast. taskFail never reaches this check, so a network
                // failure leaves visibility as it was.
                if (adapter.getAdapter().getItemCount() == 0) {
                    AppUtils.showToastMessage("暂无记录");
                    no_record.setVisibility(View.VISIBLE);
                    recyclerView.setVisibility(View.GONE);
                } else {
                    no_record.setVisibility(View.GONE);
                    recyclerView.setVisibility(View.VISIBLE);
                }

            }

            @Override
            public void taskOk(String tag, Object obj) {
                handleCollSendList(tag, (Response<CollSendListResult>) obj);
            }

            @Override
            public void taskFail(String tag, int errCode, Object errObj) {
                DialogHelper.getInstance().dismiss();
                AppUtils.showToastMessage("网络加载失败.");
            }
        });
    }

    @OnClick(R.id.coll_send_type)
    public void selectType(final View view) {
        final TextView typeView = (TextView) view;
        ArrayList<Integer> ids = new ArrayList<Integer>();
        ids.add(R.id.all_type);
        ids.add(R.id.coll_type);
        ids.add(R.id.send_type);

        typePopup = PopupUtil.showPopup(view,
                getActivity(),
                R.layout.item_select_type_pop,
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        typePopup.dismiss();
                        // Any id other than the first two falls through default to the send
                        // filter, recordType 1. Every choice then reloads the first 20 records
                        // from offset 0 with the list cleared.
                        switch (view.getId()) {
                            case R.id.all_type:
                                recordType = 2;
                                typeView.setText("全部");
                                break;
                            case R.id.coll_type:
                                recordType = 0;
                                typeView.setText("收书记录");
                                break;
                            case R.id.send_type:
                            default:
                                typeView.setText("发书记录");
                                recordType = 1;
                                break;
                        }
                        loadRecords(0, 20, true);
                    }
                },
                null,
                ids,
                ViewGroup.LayoutParams.WRAP_CONTENT,
                true);
    }


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_recive, container, false);
        ButterKnife.bind(this, view);
        return view;
    }


    @OnClick(R.id.iv_recive_book)
    public void collectBook() {
        // Launches the scan screen with true, while sendBook passes false; both use request code
        // 1001.
        ContinutyScanActivity.launch(getActivity(), true, 1001);
    }


    /**
     * Shows pages of CollSendListResult.Recommend records through RecyclerViewWrapper, and
     * supplies only row creation and binding.
     */
    public class RecordAdapter extends RecyclerViewWrapper<CollSendListResult.Recommend> {

        public RecordAdapter(Context context, RecyclerView recycler, RecyclerView.LayoutManager layoutManager) {
            super(context, recycler, layoutManager);
        }

        @Override
        protected RecyclerView.ViewHolder createViewHolder(ViewGroup parent) {
            // The row is inflated against parent without being attached, so it keeps its layout
            // params and the RecyclerView adds it itself.
            View view = LayoutInflater.from(context).inflate(R.layout.item_coll_send_layout, parent, false);
            return new ViewHolder(view);
        }

        @Override
        protected void bindViewHolder(final RecyclerView.ViewHolder holder, final CollSendListResult.Recommend item) {
            final ViewHolder viewHolder = (ViewHolder) holder;
            // The listener is replaced on every bind, so it always carries the id of the item now
            // shown in this row.
            viewHolder.clickLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    toggleDetail(viewHolder.ShowDetail, viewHolder.detailLayout, item.id);
                }
            });
            // A bound row starts folded with its detail empty, like a new row.
            viewHolder.detailLayout.removeViews(1, viewHolder.detailLayout.getChildCount() - 1);
            viewHolder.detailLayout.setVisibility(View.GONE);
            viewHolder.ShowDetail.setImageResource(R.drawable.down_arrow);
            viewHolder.time.setText(AppUtils.formatDate(item.time, "yyyy-MM-dd  HH:mm"));
            viewHolder.num.setText(item.num + "本");
            // A type of 1 gets the collect icon, and any other value gets the send icon.
            viewHolder.type.setImageResource(item.type == 1 ? R.drawable.coll_icon : R.drawable.send_icon);
        }

        private void toggleDetail(final ImageView icon, final LinearLayout detailLayout, final String id) {
            // Child 0 of detailLayout is the one child that bindViewHolder keeps, so a count of 1
            // means no book rows have been loaded yet. For example, a first tap that loads 3 books
            // leaves 4 children and shows them, and a second tap only hides them.
            if (detailLayout.getChildCount() == 1) {
                DialogHelper.getInstance().show(context, false);
                ORGManager.getInstance().getCollSendDetail(id, new AppFacade.TaskCallback() {
                    public void handleDetailResponse(String tag, Response<CollSendDetailResult> response) {
                        DialogHelper.getInstance().dismiss();
                        // A success with an empty booklist adds no rows but still opens the
                        // section. The count stays 1, so the next tap fetches again.
                        if (response.isSuccess() && response.result != null && response.result.booklist != null) {
                            for (CollSendDetailResult.Recommend recommend : response.result.booklist) {
                                View view = LayoutInflater.from(context).inflate(R.layout.item_collsend_detail_layout, null);
                                ImageView image = (ImageView) view.findViewById(R.id.iv_image);
                                TextView name = (TextView) view.findViewById(R.id.tv_name);
                                TextView sum = (TextView) view.findViewById(R.id.tv_sum);
                                loadImage(recommend.image, image, R.drawable.loading_drawable);
                                name.setText(recommend.name);
                                sum.setText(recommend.num + "本");
                                detailLayout.addView(view);
                            }
                            detailLayout.setVisibility(View.VISIBLE);
                            icon.setImageResource(R.drawable.up_arrow);
                        } else {
                            // On any other reply, the section stays as it was and the arrow is
                            // unchanged.
                            AppUtils.showToastMessage("加载失败了," + response.desc);
                        }
                    }

                    @Override
                    public void taskOk(String tag, Object obj) {
                        handleDetailResponse(tag, (Response<CollSendDetailResult>) obj);
                    }

                    @Override
                    public void taskFail(String tag, int errCode, Object errObj) {
                        DialogHelper.getInstance().dismiss();
                        AppUtils.showToastMessage("加载失败了,网络异常");
                    }
                });
            } else {
                // Once rows are loaded, taps only flip the visibility and the arrow, and no
                // request is made.
                if (detailLayout.getVisibility() == View.GONE) {
                    detailLayout.setVisibility(View.VISIBLE);
                    icon.setImageResource(R.drawable.up_arrow);
                } else {
                    detailLayout.setVisibility(View.GONE);
                    icon.setImageResource(R.drawable.down_arrow);
                }
            }


        }

        /**
         * Holds the six views of one record row, which ButterKnife fills in the constructor.
         */
        public class ViewHolder extends RecyclerView.ViewHolder {


            @Bind(R.id.btn_click_layout)
            View clickLayout;

            @Bind(R.id.iv_icon)
            ImageView ShowDetail;

            @Bind(R.id.coll_detail_layout)
            LinearLayout detailLayout;

            @Bind(R.id.iv_type)
            ImageView type;

            @Bind(R.id.tv_time)
            TextView time;

            @Bind(R.id.tv_num)
            TextView num;

            public ViewHolder(View itemView) {
                super(itemView);
                ButterKnife.bind(this, itemView);
            }
        }

    }


    @OnClick(R.id.iv_diverge_book)
    public void sendBook() {
        ContinutyScanActivity.launch(getActivity(), false, 1001);
    }
}
