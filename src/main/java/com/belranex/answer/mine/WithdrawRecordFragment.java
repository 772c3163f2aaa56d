/*
 * Shows the withdrawal record screen: a back arrow that closes it, a RecyclerView with a vertical
 * linear layout and TaskItemDecoration, and a shared status panel for empty and error states.
 * showContent, showEmpty and showError each set the visibility of both the list and the panel, so
 * only one of them is visible at a time. initView sets up the list and then calls showEmpty, so
 * the screen opens on the no-records message with the list hidden. The adapter reports ten rows
 * and binds no data, so each row shows its layout as inflated.
 */
package com.belranex.answer.mine;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.svkj.music.as.R;
import com.belranex.answer.middle.base.BaseFragment;
import com.belranex.answer.task.TaskItemDecoration;

import app.ui.util.ViewAnimUtils;

import kotlin.jvm.internal.Intrinsics;

public final class WithdrawRecordFragment extends BaseFragment {

    @Override
    public int getLayoutId() {
        return R.layout.fragment_withdraw_record;
    }

    @Override
    public void initView() {
        super.initView();
        ViewAnimUtils.fadeOut(((ImageView) getView().findViewById(R.id.iv_withdraw_record_back)));
        ((ImageView) getView().findViewById(R.id.iv_withdraw_record_back)).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                WithdrawRecordFragment.this.finish();
            }
        });
        initRecyclerView();
        showEmpty();
    }

    /**
     * The adapter, layout manager and decoration all go on the same recycler_view. The layout
     * manager needs the activity, so this must run while the fragment is attached.
     */
    private final void initRecyclerView() {
        RecyclerView recyclerView = (RecyclerView) getView().findViewById(R.id.recycler_view);
        Intrinsics.checkNotNullExpressionValue(recyclerView, "recycler_view");
        recyclerView.setAdapter(new RecordAdapter());
        RecyclerView recyclerView2 = (RecyclerView) getView().findViewById(R.id.recycler_view);
        Intrinsics.checkNotNullExpressionValue(recyclerView2, "recycler_view");
        FragmentActivity activity = getActivity();
        Intrinsics.checkNotNull(activity);
        recyclerView2.setLayoutManager(new LinearLayoutManager(activity));
        ((RecyclerView) getView().findViewById(R.id.recycler_view)).addItemDecoration(new TaskItemDecoration());
    }

    /**
     * Shows the list and hides the status panel; the panel's icon and text are left as they were.
     */
    private final void showContent() {
        RecyclerView recyclerView = (RecyclerView) getView().findViewById(R.id.recycler_view);
        Intrinsics.checkNotNullExpressionValue(recyclerView, "recycler_view");
        recyclerView.setVisibility(View.VISIBLE);
        ConstraintLayout constraintLayout = (ConstraintLayout) getView().findViewById(R.id.cl_status);
        Intrinsics.checkNotNullExpressionValue(constraintLayout, "cl_status");
        constraintLayout.setVisibility(View.GONE);
    }

    /**
     * Hides the list and shows the status panel with the no-data icon and a message saying there
     * are no withdrawal records yet.
     */
    private final void showEmpty() {
        RecyclerView recyclerView = (RecyclerView) getView().findViewById(R.id.recycler_view);
        Intrinsics.checkNotNullExpressionValue(recyclerView, "recycler_view");
        recyclerView.setVisibility(View.GONE);
        ConstraintLayout constraintLayout = (ConstraintLayout) getView().findViewById(R.id.cl_status);
        Intrinsics.checkNotNullExpressionValue(constraintLayout, "cl_status");
        constraintLayout.setVisibility(View.VISIBLE);
        ((ImageView) getView().findViewById(R.id.iv_error)).setImageResource(R.mipmap.icon_no_data);
        TextView textView = (TextView) getView().findViewById(R.id.tv_status);
        Intrinsics.checkNotNullExpressionValue(textView, "tv_status");
        textView.setText("暂无提现记录");
    }

    /**
     * Performs the same switch as showEmpty, but with the network-error icon and a network-error
     * message.
     */
    private final void showError() {
        RecyclerView recyclerView = (RecyclerView) getView().findViewById(R.id.recycler_view);
        Intrinsics.checkNotNullExpressionValue(recyclerView, "recycler_view");
        recyclerView.setVisibility(View.GONE);
        ConstraintLayout constraintLayout = (ConstraintLayout) getView().findViewById(R.id.cl_status);
        Intrinsics.checkNotNullExpressionValue(constraintLayout, "cl_status");
        constraintLayout.setVisibility(View.VISIBLE);
        ((ImageView) getView().findViewById(R.id.iv_error)).setImageResource(R.mipmap.icon_net_error);
        TextView textView = (TextView) getView().findViewById(R.id.tv_status);
        Intrinsics.checkNotNullExpressionValue(textView, "tv_status");
        textView.setText("哎呀，网线好像被偷走了");
    }

    /**
     * Declared as an inner (non-static) class so it can call the fragment's getActivity when
     * inflating rows.
     */
    public final class RecordAdapter extends RecyclerView.Adapter<ViewHolder> {
        public RecordAdapter() {
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
            Intrinsics.checkNotNullParameter(viewGroup, "parent");
            FragmentActivity activity = getActivity();
            Intrinsics.checkNotNull(activity);
            // attachToRoot is false because RecyclerView adds the row itself. The parent is still
            // passed so the row's layout params resolve against it.
            View inflate = LayoutInflater.from(activity).inflate(R.layout.layout_withdraw_record_item, viewGroup, false);
            Intrinsics.checkNotNullExpressionValue(inflate, "LayoutInflater.from(acti…cord_item, parent, false)");
            return new ViewHolder(inflate);
        }

        @Override
        public int getItemCount() {
            // A fixed count that ignores any data. With the list hidden by showEmpty, these rows
            // are not visible when the screen opens.
            return 10;
        }

        @Override
        public void onBindViewHolder(ViewHolder viewHolder, int i) {
            // Binding sets nothing, so every row keeps the content of its inflated layout.
            Intrinsics.checkNotNullParameter(viewHolder, "holder");
        }
    }

    /**
     * Holds only the item view; no child views are cached.
     */
    public static final class ViewHolder extends RecyclerView.ViewHolder {
        public ViewHolder(View view) {
            super(view);
            Intrinsics.checkNotNullParameter(view, "itemView");
        }
    }
}
