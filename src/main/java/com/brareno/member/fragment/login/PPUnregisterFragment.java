/*
 * Shows the member's linked apps and, once the user confirms in a dialog, runs an anonymous
 * unregister request as this fragment's task. onCreate builds the list adapter; onViewCreated
 * wires the list, a listener that fetches the app list and refills the adapter, and the confirm
 * button. The whole list is requested once, as a single page of up to 9999 entries, when the view
 * is created. getTask supplies the unregister request, and the dialog's positive button calls
 * onTaskLoad.
 */
package com.brareno.member.fragment.login;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.brareno.R;
import com.brareno.app.request.api.model.App;
import com.brareno.base.callback.PPCallback;
import com.brareno.base.fragment.PPTaskFragment;
import com.brareno.base.task.PPWorkTask;
import com.brareno.base.util.PPDialogUtil;
import com.brareno.member.api.PPAppApi;
import com.brareno.member.api.PPLogoutApi;
import com.brareno.member.widget.PPListView;
import com.brareno.member.widget.adapter.PPCommonAdapter;
import com.brareno.member.widget.adapter.PPMoreAdapter;
import com.brareno.member.widget.adapter.model.PPCommonItem;
import com.brareno.network.api.model.PagingList;
import com.brareno.network.api.model.PagingParam;

import org.jetbrains.annotations.NotNull;

public class PPUnregisterFragment extends PPTaskFragment<Boolean>{
    private PPCommonAdapter<App> commonAdapter;

    @Override
    public String getTitle() {
        return getString(R.string.pp_unregister_member);
    }

    @Override
    public int getContentLayout() {
        return R.layout.pp_frag_unregister;
    }

    @Override
    protected PPWorkTask<?, ?> getTask() {
        // The request reports to the inherited ppCallback, whose result type matches the Boolean
        // task type of this fragment.
        return PPLogoutApi.requestUnregisterAnonymous(ppCallback);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Built in onCreate so the adapter already exists when onViewCreated attaches it to the
        // list and its footer.
        commonAdapter = new PPCommonAdapter<>(context);
        commonAdapter.setArrowShow(false);
    }

    @Override
    public void onViewCreated(@NotNull View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        final TextView tvListTitle = view.findViewById(R.id.pp_tv_list_title);
        PPListView listView = view.findViewById(R.id.pp_listview);
        Button btnConfirm = view.findViewById(R.id.pp_btn_confirm);

        commonAdapter.setHeightBaseOnChildren(listView);

        // make listView
        PPMoreAdapter.OnMoreListener<App> listener = new PPMoreAdapter.OnMoreListener<App>(){
            @Override
            public void onMore(PagingParam pagingParam, PPCallback<PagingList<App>> callback) {
                // Fetches the page described by pagingParam and hands the result to callback,
                // which for the initial load is the adapter's own callback.
                PPAppApi.requestMemberAppList(-1L, pagingParam, callback);
            }

            @Override
            public void onAddItem(PagingList<App> data) {

                // Clearing first means each response replaces the list instead of appending, so
                // null data or a null list leaves it empty with the title unchanged.
                commonAdapter.clear();

                if (data == null || data.getList() == null) {
                    return;
                }

                // The pixel size is read once per response and used for every item's image URL.
                int imageSizeL = context.getResources().getDimensionPixelSize(R.dimen.pp_img_profile_middle);

                for (App item : data.getList()) {
                    commonAdapter.add(new PPCommonItem(item.getImageUrl(imageSizeL), item.getAppTitle()));
                }

                // The title shows the server's total, not the number of items just added.
                tvListTitle.setText(getString(R.string.pp_unregister_list, data.getTotal()));
            }
        };

        // more footer view
        commonAdapter.setMoreFooterView(listView, listener);

        listView.setAdapter(commonAdapter);

        // Unregister btn event
        btnConfirm.setOnClickListener(v -> PPDialogUtil.makeConfirmWithCancelDialog(
                context,
                getString(R.string.pp_unregister_message),
                R.string.pp_btn_confirm,
                (dialog, which) -> {
                    // Only the positive button starts the request; any other button just closes
                    // the dialog.
                    if (DialogInterface.BUTTON_POSITIVE == which) {
                        onTaskLoad();
                    }
                })
        );

        // load the whole app list in one page
        listener.onMore(new PagingParam(0L, 9999L), commonAdapter.getCallback());
    }

    @Override
    public boolean isCloseButtonVisible() {
        // Keeps the close button visible on this screen.
        return true;
    }
}
