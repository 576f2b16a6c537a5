/*
 * Opens the report-reason dialog for one content item and sends the chosen reason as a report.
 * classify and type are fixed per instance, while tableId and divcol identify the item. Both the
 * dialog and the sending presenter are created on first use and then reused.
 */
package com.selveno.bdreport.views;

import android.content.Context;

import com.selveno.bdbase.activity.BaseActivity;
import com.selveno.bdreport.entity.ReportType;
import com.selveno.bdreport.entity.SendReportParam;

import app.push.PrivacyPrefs;
import app.report.ReportPresenter;
import app.toast.ToastUtil;
import callbacks.VoidCallback;

public class ReportDialog {
    public final Context context;
    public ReportView dialog;
    public ReportPresenter sender;
    public int classify;
    public String type;


    public ReportDialog(Context context, int classify, String type){
        this.context = context;
        this.classify = classify;
        this.type = type;
    }

    public void showReportDialog(String tableId, String divcol) {

        // Without privacy consent no dialog opens. A BaseActivity context is asked to show the
        // agreement, and any other context gets nothing.
        if (!PrivacyPrefs.isAgreed(context)) {
            if (context instanceof BaseActivity)
                ((BaseActivity) context).requestPrivacyAgreement();
            return;
        }

        // Built only once. The listener is attached on every call, so it reports this call's
        // tableId and divcol.
        if (dialog == null) {
            dialog = new ReportView(context);
        }
        dialog.setListener(new ReportView.OnReportTypeListener() {
            @Override
            public void onReportTypeSelected(ReportType type) {
                sendReport(type, tableId, divcol);
                // Using hide rather than dismiss keeps the dialog for reuse, and the next show
                // resets its selection.
                dialog.hide();
            }
        });
        dialog.show();
    }

    public final void sendReport(ReportType type, String tableId, String divcol) {
        SendReportParam param = new SendReportParam();
        param.setClassify(this.classify);
        param.setType(this.type);
        param.setCategory(type.getCode());
        param.setCategoryText(type.getName());
        param.setTableId(tableId);
        param.setDivcol(divcol);
        // del is always 0 for reports sent from here.
        param.setDel(0);
        // Created on the first send and reused afterwards. Its callback shows a success toast, or
        // the error message if sending fails.
        if (sender == null) sender = new ReportPresenter(context, new VoidCallback() {
            @Override
            public void onDone() {
                ToastUtil.show("举报成功");
            }

            @Override
            public void error(int code, String message) {
                ToastUtil.show(message);
            }

            @Override
            public void finish() {

            }
        });
        sender.sendReport(param);
    }
}
