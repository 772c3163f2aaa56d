/*
 * Shows the user's unfinished tasks in a RecyclerView. initView builds the list with TaskAdapter,
 * a vertical LinearLayoutManager and TaskItemDecoration. initData observes the activity-scoped
 * AnswerViewModel's task LiveData. Each emitted list is copied into mData as COMMON TaskItems and
 * the adapter is refreshed, or the error image is shown if the list is empty. A TaskFinishEvent
 * delivered on the main thread asks the view model to reload, and the new data comes back through
 * the same observer.
 */
package com.belranex.answer.task;

import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.svkj.music.as.R;
import com.belranex.answer.home.AnswerViewModel;
import com.belranex.answer.middle.base.BaseFragment;
import com.belranex.answer.model.UserTask;

import app.ad.state.TaskFinishEvent;
import app.common.base.task.TaskItem;
import app.common.base.task.TaskType;

import java.util.ArrayList;
import java.util.List;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.jvm.functions.Function0;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public final class TaskFragment extends BaseFragment {
    private static final String TAG = "TaskFragment::";

    public static final Companion Companion = new Companion();

    public static final class Companion {
        public Companion() {
        }
    }

    /**
     * This is an inner class, not a static one, so it reads the fragment's mData and getActivity()
     * directly.
     */
    public final class TaskAdapter extends RecyclerView.Adapter<TaskBaseViewHolder> {

        @Override
        public TaskBaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view;
            TaskBaseViewHolder viewHolder;

            // The view type is a TaskType ordinal (see getItemViewType), so each enum value
            // chooses a layout and holder class.
            if (viewType == TaskType.COMMON.ordinal()) {
                view = LayoutInflater.from(getActivity()).inflate(com.svkj.music.as.R.layout.layout_task_common_item, parent, false);
                viewHolder = new TaskCommonViewHolder(view);
            } else if (viewType == TaskType.DIVIDE_MONEY.ordinal()) {
                view = LayoutInflater.from(getActivity()).inflate(com.svkj.music.as.R.layout.layout_task_divide_money_item, parent, false);
                viewHolder = new TaskDivideMoneyViewHolder(view);
            } else if (viewType == TaskType.NEXT_LEVEL.ordinal()) {
                view = LayoutInflater.from(getActivity()).inflate(com.svkj.music.as.R.layout.layout_task_next_level_item, parent, false);
                viewHolder = new TaskNextLevelViewHolder(view);
            } else {
                view = LayoutInflater.from(getActivity()).inflate(com.svkj.music.as.R.layout.layout_task_common_item, parent, false);
                viewHolder = new TaskCommonViewHolder(view);
            }

            return viewHolder;
        }

        @Override
        public void onBindViewHolder(TaskBaseViewHolder holder, int position) {
            holder.bindData(position, mData.get(position));
        }

        @Override
        public int getItemViewType(int position) {
            // initData only adds COMMON items, so rows filled from the view model all use the
            // common layout.
            return mData.get(position).getType().ordinal();
        }

        @Override
        public long getItemId(int position) {
            // The position is used as the id, so an id belongs to a slot in the list rather than
            // to a particular task.
            return position;
        }

        @Override
        public int getItemCount() {
            return mData.size();
        }
    }

    /**
     * Lazily resolves the AnswerViewModel on the first getMViewModel() call, when getActivity() is
     * available. Scoping it to the activity shares one instance with other fragments of that
     * activity.
     */
    private final Lazy viewModelDelegate;
    private TaskAdapter mAdapter;
    private final List<TaskItem> mData = new ArrayList<>();

    {
        this.viewModelDelegate = LazyKt.lazy(new Function0<AnswerViewModel>() {
            @Override
            public AnswerViewModel invoke() {
                FragmentActivity activity = getActivity();
                return new ViewModelProvider(activity).get(AnswerViewModel.class);
            }
        });
    }

    /**
     * getView() must already be non-null here, so this only works after the fragment's view has
     * been created.
     */
    private final void initRecyclerView() {
        mAdapter = new TaskAdapter();

        RecyclerView recyclerView = getView().findViewById(R.id.rv_task);
        recyclerView.setAdapter(mAdapter);

        FragmentActivity activity = getActivity();
        // LinearLayoutManager defaults to a vertical list.
        LinearLayoutManager layoutManager = new LinearLayoutManager(activity);

        RecyclerView recyclerView2 = getView().findViewById(R.id.rv_task);
        recyclerView2.setLayoutManager(layoutManager);

        recyclerView2 = getView().findViewById(R.id.rv_task);
        recyclerView2.addItemDecoration(new TaskItemDecoration());
    }

    /**
     * Nothing is returned here. The refreshed tasks arrive later through the mTaskData observer
     * registered in initData.
     */
    private final void requestData() {
        getMViewModel().getUnFinishedUserTasks();
    }

    /**
     * The null checks let this run even if the layout lacks either view.
     */
    private final void showContent() {
        ImageView loadingView = getView().findViewById(R.id.iv_error);
        if (loadingView != null) {
            loadingView.setVisibility(View.GONE);
        }

        ViewGroup contentView = getView().findViewById(R.id.cl_content);
        if (contentView != null) {
            contentView.setVisibility(View.VISIBLE);
        }

    }

    /**
     * This is the inverse of showContent: the error image is shown and the list container is
     * hidden.
     */
    private final void showError() {
        ImageView loadingView = getView().findViewById(R.id.iv_error);
        if (loadingView != null) {
            loadingView.setVisibility(View.VISIBLE);
        }

        ViewGroup contentView = getView().findViewById(R.id.cl_content);
        if (contentView != null) {
            contentView.setVisibility(View.GONE);
        }
    }

    @Override
    public void initData() {
        super.initData();

        // Observed with this fragment's view as lifecycle owner, so updates end with the view.
        getMViewModel().getMTaskData().observe(getViewLifecycleOwner(), new Observer<ArrayList<UserTask>>() {
            @Override
            public final void onChanged(ArrayList<UserTask> data) {
                // An empty list returns before mData is cleared, so the old rows stay in the
                // adapter, hidden behind the error view.
                if (data.isEmpty()) {
                    showError();
                    return;
                }

                showContent();

                // The list is replaced whole. For example, three UserTasks become three COMMON
                // items, replacing any earlier ones.
                mData.clear();
                for (UserTask userTask : data) {
                    mData.add(new TaskItem(TaskType.COMMON, userTask));
                }
                // If data arrives before initView creates the adapter, mData is still filled and
                // the adapter reads it once it is created.
                if (mAdapter != null) {
                    mAdapter.notifyDataSetChanged();
                }
            }
        });
    }

    @Override
    public void initView() {
        super.initView();

        initRecyclerView();
    }

    /**
     * The first call triggers the lazy ViewModelProvider lookup, and later calls return the same
     * instance.
     */
    private AnswerViewModel getMViewModel() {
        return (AnswerViewModel) viewModelDelegate.getValue();
    }

    @Override
    public int getLayoutId() {
        return com.svkj.music.as.R.layout.fragment_task;
    }

    /**
     * EventBus delivers this event on the main thread, so requestData and the resulting UI updates
     * run there.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public final void onFinishTaskEvent(final TaskFinishEvent event) {
        Log.d(TAG, "onFinishTaskEvent: ");
        requestData();
    }

    /**
     * Opts the fragment into event registration, which EventBus needs before it will call
     * onFinishTaskEvent.
     */
    @Override
    public boolean needRegisterEvent() {
        return true;
    }
}
