/*
 * A bottom-anchored dialog that lists report reasons and lets the user pick one.
 * ReportTypePresenter loads the reasons into reportTypes. The inner adapter draws them and marks
 * the row at selectedIndex as selected, and tapping a row moves that index and enables the confirm
 * button. Confirm hands the chosen ReportType to the OnReportTypeListener, while close dismisses.
 * Every show clears the selection, so each opening starts with nothing picked and confirm
 * disabled.
 */
package com.selveno.bdreport.views;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.report.ReportTypePresenter;
import app.toast.ToastUtil;
import callbacks.ListCallback;

import com.selveno.bdreport.R;
import com.selveno.bdreport.entity.ReportType;
import com.selveno.bdviews.dialog.BaseDialog;

import java.util.ArrayList;
import java.util.List;

public class ReportView extends BaseDialog implements View.OnClickListener {
    public ReportTypePresenter presenter;
    public RecyclerView typeList;
    public TextView confirmButton;
    public ImageView closeButton;

    public ReportTypeAdapter adapter;
    /**
     * Index into reportTypes of the chosen row. NO_POSITION (-1) means nothing is picked, and
     * every check below tests for >= 0.
     */
    public int selectedIndex = RecyclerView.NO_POSITION;
    /**
     * Starts as an empty list so the adapter can count rows before loading, then is replaced by
     * the list the presenter delivers.
     */
    public List reportTypes;
    public OnReportTypeListener listener;

    /**
     * 用于绑定数据的ViewHolder
     */
    public static class ReportTypeViewHolder extends RecyclerView.ViewHolder{
        public TextView typeName;

        public ReportTypeViewHolder(View itemView) {
            super(itemView);
            typeName = itemView.findViewById(R.id.type_text);
        }
    }


    /**
     * 类型列表绑定adapter
     */
    public class ReportTypeAdapter extends RecyclerView.Adapter<ReportTypeViewHolder>{

        @NonNull
        @Override
        public ReportTypeViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.report_type_item, parent, false);
            return new ReportTypeViewHolder(itemView);
        }

        public void bindItem(ReportTypeViewHolder holder, int position) {
            ReportType type = (ReportType) reportTypes.get(position);
            holder.typeName.setText(type.getName());
            // The selected state drives the row's highlight, and only the row at selectedIndex
            // gets it.
            holder.typeName.setSelected(position == selectedIndex);
            holder.typeName.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Reads the holder's current position rather than the bound position, which
                    // can be stale after the list changes.
                    selectedIndex = holder.getAbsoluteAdapterPosition();
                    // A full refresh, so the old row loses its highlight and the new one gains it.
                    ReportView.this.adapter.notifyDataSetChanged();
                    updateConfirmButton();
                }
            });
        }

        @Override
        public void onBindViewHolder(@NonNull ReportTypeViewHolder holder, int position) {
            bindItem(holder,position);
        }

        @Override
        public int getItemCount() {
            return reportTypes.size();
        }
    }

    public ReportView(@NonNull Context context) {
        super(context);

        initViews(context);
    }

    private void initViews(Context context) {
        setContentView(R.layout.view_report);

        typeList = findViewById(R.id.report_types);
        confirmButton = findViewById(R.id.report_confirm);
        closeButton = findViewById(R.id.report_close);

        initWindow(true, Gravity.BOTTOM);

        // Set before the adapter is attached, so the first item count sees an empty list.
        reportTypes = new ArrayList();
        // The adapter is still null here, so this call only disables the confirm button; the null
        // check in resetSelection covers this.
        resetSelection();

        typeList.setLayoutManager(new LinearLayoutManager(context));
        adapter = new ReportTypeAdapter();
        typeList.setAdapter(adapter);

        presenter = new ReportTypePresenter(context, new ListCallback(){

            @Override
            public void onListLoaded(List list) {
                // The loaded list replaces the previous one wholesale, and selectedIndex is left
                // unchanged.
                reportTypes = list;
                adapter.notifyDataSetChanged();
            }

            @Override
            public void error(int code, String message) {
                // A load failure only shows the message, and the list stays as it was.
                ToastUtil.show(message);
            }

            @Override
            public void finish() {

            }
        });

        presenter.loadReportTypes();
        confirmButton.setOnClickListener(this);
        closeButton.setOnClickListener(this);

    }

    /**
     * 确认按钮根据触发状态更新UI
     */
    public final void updateConfirmButton() {
        // Confirm is highlighted and tappable only while a row is chosen.
        confirmButton.setSelected(selectedIndex>=0);
        confirmButton.setClickable(selectedIndex>=0);
    }

    /**
     * 恢复未选中状态
     */
    public final void resetSelection() {
        selectedIndex = RecyclerView.NO_POSITION;
        if (confirmButton != null) {
            confirmButton.setClickable(false);
            confirmButton.setSelected(false);
        }
        if (adapter != null) adapter.notifyDataSetChanged();
    }

    @Override
    public void onClick(View v) {
        if (v == closeButton) {
            dismiss();
        } else if (v == confirmButton) {
            // Does nothing unless a row is chosen and a listener is set. The dialog stays open, so
            // closing it is left to the listener.
            if (selectedIndex >=0 && reportTypes!=null && listener != null) {
                listener.onReportTypeSelected((ReportType) reportTypes.get(selectedIndex));
            }
        }
    }

    public void setListener(OnReportTypeListener listener) {
        this.listener = listener;
    }

    @Override
    public void show() {
        super.show();
        // Runs after super.show, so a dialog reopened after hide starts with no selection even
        // though its other state is kept.
        resetSelection();
    }

    /**
     * 选中类型后处理点击回调接口
     */
    public interface OnReportTypeListener{
        void onReportTypeSelected(ReportType type);
    }
}
